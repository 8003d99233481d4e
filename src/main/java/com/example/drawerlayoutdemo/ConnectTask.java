/*
 * Runs on a separate thread. When the activity's discoverDevice returns true, it posts message 1
 * to mainHandler, which then calls confirmSaveChanges.
 */
package com.example.drawerlayoutdemo;

import android.os.Message;

class ConnectTask implements Runnable {
    final WifiStateReceiver owner;

    ConnectTask(WifiStateReceiver wifiStateReceiver) {
        this.owner = wifiStateReceiver;
    }


    @Override
    public void run() {
        if (this.owner.activity.discoverDevice()) {
            Message message = this.owner.activity.mainHandler
                    .obtainMessage(1);
            this.owner.activity.mainHandler.sendMessage(message);
        }
    }
}
