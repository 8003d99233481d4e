/*
 * On click, sends the two-byte command -105, 1 through the main activity's sendInBackground.
 */
package com.example.drawerlayoutdemo;

import android.view.View;

//模式1
class SetModeOneClickListener implements View.OnClickListener {
	final MenuItemClickListener menuListener;

	SetModeOneClickListener(MenuItemClickListener menuListener) {
		this.menuListener = menuListener;
	}

	public void onClick(View view) {
		byte[] command = new byte[2];
		command[0] = -105;
		command[1] = 1;
		this.menuListener.mainActivity.sendInBackground(command);
	}
}
