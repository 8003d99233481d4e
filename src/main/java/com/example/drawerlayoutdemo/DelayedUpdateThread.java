package com.example.drawerlayoutdemo;

class DelayedUpdateThread extends Thread
{
  final MainActivity activity;

  DelayedUpdateThread(MainActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Runs on its own thread. Message 5 is sent only after access$1900 returns.
   */
  public void run()
  {
    MainActivity.access$1900(this.activity, 100L);
    this.activity.connection.sendEmptyMessage(5);
  }
}
