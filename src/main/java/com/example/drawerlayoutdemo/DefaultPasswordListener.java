package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

/**
 * Stores "12345678" as the password for the current SSID, commits, then passes the same string to
 * sendName.
 */
class DefaultPasswordListener implements DialogInterface.OnClickListener {
    final MessageHandler owner;

    DefaultPasswordListener(MessageHandler owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        this.owner.mainActivity.preferencesEditor.putString(
                this.owner.mainActivity.getSsid(), "12345678");
        this.owner.mainActivity.preferencesEditor
                .commit();
        this.owner.mainActivity.sendName("12345678");
    }
}
