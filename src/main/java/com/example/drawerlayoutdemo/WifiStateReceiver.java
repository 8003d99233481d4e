/*
 * Reacts to Wi-Fi state-change broadcasts. It updates the select button, LedCommands.currentName,
 * and the activity's lastSsid and connected flag. When a newly joined network's name contains RHX,
 * it starts ConnectTask on a new thread, unless the name equals lastSsid. That way a repeated
 * broadcast for the same network does not start discovery again. pendingText, the network being
 * joined, is cleared on every connected broadcast that has a readable SSID.
 */
package com.example.drawerlayoutdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.widget.Toast;

import com.weltera.led.LogUtil;
import com.weltera.protocol.LedCommands;
import com.weltera.wifiled.R;

/**
 * Follows Wi-Fi state broadcasts. It keeps selectButton, currentName and lastSsid in step with the
 * connected network.
 */
class WifiStateReceiver extends BroadcastReceiver {
    final MainActivity activity;

    WifiStateReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Only STATE_CHANGE is handled, and nothing happens while selectButton is null.
        if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {
            NetworkInfo networkInfo = (NetworkInfo) intent
                    .getParcelableExtra("networkInfo");
            if (this.activity.selectButton != null) {
                this.activity.selectButton
                        .setText(networkInfo.getState() + "");
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED
                        && networkInfo.getTypeName().equals("WIFI")) {
                    WifiInfo wifiInfo;
                    // From API 28 the connection info comes from WifiManager.getConnectionInfo
                    // rather than the broadcast's wifiInfo extra.
                    if(Build.VERSION.SDK_INT>=28){
                        wifiInfo= this.activity.wifiHelper.getWifiManager().getConnectionInfo();
                    }else {
                        wifiInfo = (WifiInfo) intent
                                .getParcelableExtra("wifiInfo");
                    }
                    if ((wifiInfo != null)
                            && (wifiInfo.getSSID() != null)) {
                        // Quotes are removed before any comparison, so "RHX01" in quotes becomes
                        // RHX01.
                        String ssid = wifiInfo.getSSID().replace("\"",
                                "");
                        LogUtil.logDebug("curWifi", ssid);
                        // <unknown ssid> is the placeholder WifiManager reports when the name is
                        // unavailable; it is handled like having no network.
                        if (!ssid.equals("<unknown ssid>")) {

                            if (ssid.contains("RHX")) {
                                this.activity.selectButton.setText(ssid);
                            } else {

                                this.activity.selectButton
                                        .setText(this.activity
                                                .getResources().getString(
                                                        R.string.select)
                                                + "\n\r" + ssid);
                            }
                            LedCommands.currentName = ssid;
                            // There are three outcomes. If pendingText names another network, only
                            // pendingText is cleared. Otherwise, an RHX network sets connected and
                            // starts ConnectTask when it differs from lastSsid. A non-RHX network
                            // after connected is set shows a toast. For example, pendingText RHX02
                            // with ssid RHX01 takes the first branch, so no ConnectTask starts.
                            if ((MainActivity.pendingText.length() > 0)
                                    && (!ssid
                                    .equals(MainActivity.pendingText)))
                                MainActivity.pendingText = "";
                            else if (ssid.contains("RHX")) {
                                this.activity.connected = true;
                                if (!ssid.equals(this.activity.lastSsid)) {
                                    new Thread(new ConnectTask(this)).start();
                                }
                            } else if (this.activity.connected) {
                                Toast.makeText(
                                        this.activity,
                                        "WiFi被切换\r\n请重新连接或关闭手机WiFi助理及其他自动上网的app",
                                        Toast.LENGTH_LONG).show();
                            }
                            // lastSsid is updated only after the comparison above, so the next
                            // broadcast for the same network skips ConnectTask.
                            MainActivity.pendingText = "";
                            this.activity.lastSsid = ssid;
                        } else {
                            LedCommands.currentName = "";
                            this.activity.selectButton.setText(this.activity
                                    .getResources().getString(R.string.select));
                        }
                    }
                } else {
                    // Only DISCONNECTED resets currentName and lastSsid. Intermediate states such
                    // as CONNECTING just leave the state text set above.
                    if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                        LedCommands.currentName = "";
                        this.activity.lastSsid = "";
                        this.activity.selectButton.setText(this.activity
                                .getResources().getString(R.string.select));
                    }
                }
            }
        }
    }
}
