/*
 * Click handler that starts connecting to a module. If Wi-Fi can be enabled, it checks the state.
 * When disabled, it shows a wait dialog and hands off to WifiStateWaiter; when enabled, it sends
 * message 1 to scanResultHandler directly. Other states, such as enabling, do nothing. On API 27,
 * if the current SSID does not start with currentName, it opens the system Wi-Fi settings instead.
 */
package com.example.drawerlayoutdemo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.View;

import com.weltera.protocol.LedCommands;
import com.weltera.wifiled.R;

public class WifiToggleListener implements View.OnClickListener {
    final MainActivity activity;

    public WifiToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 连接wifi
     */
    @Override
    public void onClick(View view) {
        // When enableWifi returns false, a permission dialog is shown instead.
        if (activity.wifiHelper.enableWifi()) {
            // Every version except 27 passes. On 27, the SSID must start with
            // LedCommands.currentName, which is empty after a disconnect, so then any SSID passes.
            if ((activity.getSsid().startsWith(LedCommands.currentName))
                    || Build.VERSION.SDK_INT != 27) {
                int currentWifiState = activity.wifiHelper.getWifiManager().getWifiState();
                switch (currentWifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:  //无线网络不可用
                        // ScanResultHandler dismisses this dialog on its next message, which
                        // WifiStateWaiter sends once Wi-Fi is enabled.
                        activity.wifiProgressDialog = ProgressDialog
                                .show(
                                        activity,
                                        "wait",
                                        activity.getResources().getString(R.string.Turning_WIFI_on)
                                                + "...", true, true);
                        new Thread(new WifiStateWaiter(this)).start();
                        break;

                    case WifiManager.WIFI_STATE_ENABLED:  //无线网络可用
                        activity.scanResultHandler.sendEmptyMessage(1);
                        break;
                }
            } else {
                activity.startActivity(new Intent(
                        "android.settings.WIFI_SETTINGS"));
            }
        } else {
            activity.showWifiPermissionDialog();
        }
    }
}
