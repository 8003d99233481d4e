/*
 * Handles message 1 once Wi-Fi is on. It waits for scan results, collects SSIDs that start with
 * RHX, then picks a dialog. On an RHX network it offers read back, module list and program
 * reading. With no RHX networks found it opens the system Wi-Fi settings; otherwise it lists the
 * modules to choose from. Other codes only close wifiProgressDialog.
 */
package com.example.drawerlayoutdemo;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;

import com.weltera.protocol.LedCommands;
import com.weltera.wifiled.R;

import java.util.ArrayList;
import java.util.List;

class ScanResultHandler extends Handler {
    final MainActivity activity;

    ScanResultHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }


    @Override
    public void handleMessage(Message message) {
        // Dismisses wifiProgressDialog on every message.
        if ((this.activity.wifiProgressDialog != null)
                && (this.activity.wifiProgressDialog.isShowing()))
            this.activity.wifiProgressDialog.dismiss();
        switch (message.what) {

            default:
                break;
            case 1:
                this.activity.wifiHelper.enableWifi();
                // Polls scanWifi every 100 ms until it returns non-null. This loop runs inside
                // handleMessage, so nothing else on this handler's thread runs until a list
                // arrives.
                while (true) {
                    this.activity.scanResults = this.activity.wifiHelper
                            .scanWifi();
                    if (this.activity.scanResults != null) {
                        ArrayList<String> list = new ArrayList<String>();

                        for (ScanResult scanResult : (List<ScanResult>) this.activity.scanResults) {
                            String ssid = scanResult.SSID;
                            // SSIDs shorter than LedCommands.headerLength are dropped even if they
                            // start with RHX.
                            if (ssid != null && ssid.length() >= LedCommands.headerLength) {
                                if (ssid.startsWith("RHX")) {
                                    list.add(ssid);
                                }
                            }
                        }

                        // This check comes before the empty-list check, so the three-button dialog
                        // appears even when the scan found no RHX network; the list is still
                        // passed to ModuleListClickListener.
                        if (this.activity.getSsid().startsWith("RHX")) {
                            new AlertDialog.Builder(this.activity).setTitle(R.string.rors).setPositiveButton(
                                    R.string.readback, new ReadBackClickListener(this)).setNeutralButton(R.string.opensetting, new ModuleListClickListener(this, list)).setNegativeButton(R.string.readProgram, new ReadProgramClickListener(this)).create().show();
                            return;
                        }

                        if (list.size() == 0) {
                            this.activity.startActivity(new Intent(
                                    "android.settings.WIFI_SETTINGS"));
                            return;
                        }

                        // The title adds the count in brackets; with three modules, the select
                        // text is followed by (3).
                        String[] nameList = list.toArray(new String[0]);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                        builder.setIcon(R.drawable.wifi).setTitle(
                                this.activity.getResources().getString(R.string.Select_the_module)
                                        + "(" + list.size() + ")").setItems(nameList, new ModuleChoiceClickListener(this, nameList));
                        builder.create().show();
                        return;
                    }

                    this.activity.sleepQuietly(100L);
                }
        }
    }
}
