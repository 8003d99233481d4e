/*
 * On click, sends the two-byte command -105, 4 to the device through the main activity's
 * sendInBackground.
 */
package com.example.drawerlayoutdemo;

import android.view.View;

//模式4
class SetModeFourClickListener implements View.OnClickListener {
	final MenuItemClickListener menuListener;

	SetModeFourClickListener(MenuItemClickListener menuListener) {
		this.menuListener = menuListener;
	}

	public void onClick(View view) {
		byte[] command = new byte[2];
		command[0] = -105;
		command[1] = 4;
		this.menuListener.mainActivity.sendInBackground(command);
	}
}
