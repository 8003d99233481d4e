/*
 * Dialog button handler that opens the system Wi-Fi settings screen through the
 * android.settings.WIFI_SETTINGS action, the same intent that ScanResultHandler and
 * WifiToggleListener launch.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;
import android.content.Intent;

class WifiSettingsListener2 implements DialogInterface.OnClickListener {
    final MessageHandler owner;

    WifiSettingsListener2(MessageHandler owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        this.owner.mainActivity
                .startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }
}
