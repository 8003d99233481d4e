/*
 * Runs on a separate thread and calls discoverDevice through the listener and handler chain. When
 * that returns true, it posts message 1 to mainHandler, the same step ConnectTask takes.
 */
package com.example.drawerlayoutdemo;

import android.os.Message;

class ReadBackTask implements Runnable {
    final ReadBackClickListener owner;

    ReadBackTask(ReadBackClickListener readBackClickListener) {
        this.owner = readBackClickListener;
    }


    @Override
    public void run() {
        if (this.owner.owner.activity.discoverDevice()) {
            Message message = this.owner.owner.activity.mainHandler.obtainMessage(1);
            this.owner.owner.activity.mainHandler.sendMessage(message);
        }
    }
}
