/*
 * Negative button of the password dialog that MainHandler shows for code 2. It opens the
 * cancelable connecting dialog first, then commits the fixed password so it is written before the
 * WifiConnectTask thread begins. The progress dialog stays until MainHandler receives any message.
 */
package com.example.drawerlayoutdemo;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.weltera.wifiled.R;

/**
 * Stores "12345678" for the chosen network (pendingText) and starts WifiConnectTask. Unlike PasswordInputListener,
 * it leaves defaultPassword unchanged.
 */
class ResetPasswordListener implements DialogInterface.OnClickListener {
    final MainHandler owner;

    ResetPasswordListener(MainHandler mainHandler) {
        this.owner = mainHandler;
    }


    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        this.owner.activity.connectProgressDialog = ProgressDialog
                .show(this.owner.activity,
                        "wait",
                        this.owner.activity.getResources().getString(R.string.Connecting)
                                + "...", true, true);
        this.owner.activity.preferencesEditor.putString(
                MainActivity.pendingText, "12345678");
        this.owner.activity.preferencesEditor.commit();
        new WifiConnectTask(this.owner.activity, false).start();
    }
}
