/*
 * Runs on a thread started by WifiToggleListener when Wi-Fi is disabled. It asks to enable Wi-Fi,
 * polls every 10 ms until the state is WIFI_STATE_ENABLED, then sends message 1 to
 * scanResultHandler to start the scan. An interrupt is only printed, and polling continues.
 */
package com.example.drawerlayoutdemo;

import android.net.wifi.WifiManager;

class WifiStateWaiter implements Runnable {
    final WifiToggleListener owner;

    WifiStateWaiter(WifiToggleListener wifiToggleListener) {
        this.owner = wifiToggleListener;
    }


    @Override
    public void run() {
        owner.activity.wifiHelper
                .enableWifi();

        while (owner.activity.wifiHelper.getWifiManager()
                .getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        owner.activity.scanResultHandler.sendEmptyMessage(1);
    }
}
