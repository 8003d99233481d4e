/*
 * Read-back button of the dialog ScanResultHandler shows when the current SSID starts with RHX. It
 * starts ReadBackTask on a new thread, so the dialog callback returns at once.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

class ReadBackClickListener implements DialogInterface.OnClickListener {
    final ScanResultHandler owner;

    ReadBackClickListener(ScanResultHandler scanResultHandler) {
        this.owner = scanResultHandler;
    }


    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        new Thread(new ReadBackTask(this)).start();
    }
}
