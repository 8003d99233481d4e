/*
 * Opens the start-side navigation drawer when it is closed; a click while it is already open does
 * nothing.
 */
package com.example.drawerlayoutdemo;

import android.view.Gravity;
import android.view.View;

class DrawerToggleListener implements View.OnClickListener {
	final MainActivity mainActivity;

	DrawerToggleListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		if (!mainActivity.drawerLayout.isDrawerOpen(Gravity.START)) {
			mainActivity.drawerLayout.openDrawer(Gravity.START);
		}
	}
}
