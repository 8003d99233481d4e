/*
 * Confirm button of the dialog that MainHandler builds for code 2. The text in the inputpassword
 * field becomes defaultPassword. If it is long enough, it is stored under pendingText, and a
 * WifiConnectTask starts while a progress dialog shows.
 */
package com.example.drawerlayoutdemo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltera.wifiled.R;

/**
 * Saves the entered password for the chosen network (pendingText) and starts a connection attempt.
 */
class PasswordInputListener implements DialogInterface.OnClickListener {
    final MainHandler owner;

    private final LinearLayout layout;

    PasswordInputListener(MainHandler mainHandler, LinearLayout linearLayout) {
        this.owner = mainHandler;
        this.layout = linearLayout;
    }


    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        EditText passwordEdit = (EditText) this.layout
                .findViewById(R.id.inputpassword);
        owner.activity.defaultPassword = passwordEdit.getText()
                .toString();
        // Eight characters is the minimum. A shorter entry shows a toast and posts code 2 to
        // mainHandler, which reopens the password dialog, so the prompt repeats until the entry is
        // long enough or the user dismisses it.
        if (this.owner.activity.defaultPassword.length() < 8) {
            Toast.makeText(this.owner.activity,
                    R.string.wifipasswordlen,
                    Toast.LENGTH_SHORT).show();
            this.owner.activity.mainHandler.sendMessage(this.owner.activity.mainHandler
                    .obtainMessage(2));
            return;
        }

        // commit() writes synchronously, so the value is stored before WifiConnectTask starts.
        this.owner.activity.preferencesEditor.putString(
                MainActivity.pendingText, passwordEdit.getText()
                        .toString());
        this.owner.activity.preferencesEditor.commit();
        // The dialog is kept on the activity so MainHandler can dismiss it when any message
        // arrives. The final true makes it cancelable.
        this.owner.activity.connectProgressDialog = ProgressDialog
                .show(this.owner.activity,
                        "wait",
                        this.owner.activity.getResources().getString(R.string.Connecting)
                                + "...", true, true);
        new WifiConnectTask(this.owner.activity, false).start();
    }
}
