/*
 * Shows the logo layout and schedules the next screen.
 */
package com.example.drawerlayoutdemo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.weltera.wifiled.R;

/**
 * Launcher splash: shows the logo screen, then SplashStarter opens MainActivity after a short
 * delay.
 */
public class Logo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		// The delay is 2000 milliseconds. The Handler uses the UI thread's looper, so
		// SplashStarter runs there.
		new Handler().postDelayed(new SplashStarter(this), 2000L);
	}
}
