/*
 * Clears both time groups, zeroes part of the activity's send buffer, then shows a progress dialog
 * and starts a SendThread to send the buffer.
 */
package com.example.drawerlayoutdemo;

import android.app.ProgressDialog;
import android.view.View;

import com.weltera.wifiled.R;

class ClearAndSendListener implements View.OnClickListener {
    final Dskgj activity;

    ClearAndSendListener(Dskgj activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.groupOneCheck.setChecked(false);
        activity.groupTwoCheck.setChecked(false);
        // Zeroes indices 7 to 14 inclusive, which is eight bytes, so sendData must hold at least
        // 15 entries.
        for (int i = 7; i < 15; i++) {
            activity.sendData[i] = 0;
        }

        // The dialog is stored on the activity so that SendResultHandler can dismiss it once the
        // thread reports a result; setCancelable lets the user close it early.
        activity.progressDialog = ProgressDialog.show(activity,
                (new StringBuilder(String.valueOf(activity.getResources().getString(R.string.sending)))).append("...")
                        .toString(),
                (new StringBuilder(String.valueOf(activity.getResources().getString(R.string.sending_1)))).append("...")
                        .toString());
        activity.progressDialog.setCancelable(true);
        (new SendThread(activity)).start();
    }
}
