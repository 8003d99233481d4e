/*
 * Does all its work in onStartCommand: it reads the saved network name from the "WelteRa"
 * preferences, has WifiService reconnect to it when one is stored, and stops itself at once. It
 * offers no binding.
 */
package com.weltera.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.weltera.wifi.WifiService;

/**
 * Started by MainActivity.onDestroy when the phone was on the user's own network before it joined
 * a controller: rejoins the network saved in pref "userSSID", then stops.
 */
public class MyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences prefs = getSharedPreferences("WelteRa", Context.MODE_PRIVATE);
		String ssid = prefs.getString("userSSID", null);
		if (ssid != null) {
			new WifiService(this).connectToSavedNetwork(ssid);
		}
		stopSelf();
		// START_NOT_STICKY keeps the system from restarting the service after it is killed,
		// because its single reconnect attempt is already made.
		return START_NOT_STICKY;
	}
}
