/*
 * On a dialog button press, opens the system Wi-Fi settings screen through the
 * android.settings.WIFI_SETTINGS intent action, started from the activity.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;
import android.content.Intent;

class WifiSettingsListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	WifiSettingsListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("android.settings.WIFI_SETTINGS");
		this.activity.startActivity(intent);
	}
}
