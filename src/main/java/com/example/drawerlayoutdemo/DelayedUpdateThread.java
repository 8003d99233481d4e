package com.example.drawerlayoutdemo;

class DelayedUpdateThread extends Thread
{
  final MainActivity activity;

  DelayedUpdateThread(MainActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Runs on its own thread. Message 5 is sent only after sleepQuietly returns.
   */
  public void run()
  {
    this.activity.sleepQuietly(100L);
    this.activity.messageHandler.sendEmptyMessage(5);
  }
}
