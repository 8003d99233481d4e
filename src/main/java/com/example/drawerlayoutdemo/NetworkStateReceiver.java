/*
 * When its broadcast arrives, checks the active network and shows a message on the font activity.
 * One message appears when there is no active network and another when the active network is
 * mobile data.
 */
package com.example.drawerlayoutdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltera.wifiled.R;

class NetworkStateReceiver extends BroadcastReceiver {
    final FontActivity activity;

    NetworkStateReceiver(FontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // "connectivity" is the name of the connectivity service, and a null active network means
        // no connection is up.
        NetworkInfo networkinfo = ((ConnectivityManager) activity.getSystemService("connectivity"))
                .getActiveNetworkInfo();
        // With no network, the no-network message is shown and the type check is skipped.
        if (networkinfo == null) {
            activity.showMessage(activity.getResources().getString(R.string.No_Network));
            return;
        }
        // Only mobile data shows a message. Wi-Fi and other types show nothing.
        switch (networkinfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                activity.showMessage(activity.getResources().getString(R.string.Netword_Info));
                break;

            default:
                break;
        }
    }
}
