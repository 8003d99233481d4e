/*
 * Opens the system location settings screen from a dialog button. Request code 1001 comes back to
 * the activity with the result when the user returns.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 位置设置开关点击监听器
 * 点击后跳转到系统位置设置页面
 */
class LocationSettingsListener implements DialogInterface.OnClickListener {

    final MainActivity mainActivity;

    LocationSettingsListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        mainActivity.startActivityForResult(intent, 1001);
    }
}
