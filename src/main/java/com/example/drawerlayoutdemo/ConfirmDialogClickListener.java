/*
 * On any button of its dialog, sends the one-byte command 8 through the main activity's
 * sendInBackground; which button was pressed is not checked.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
	final MenuItemClickListener menuListener;

	ConfirmDialogClickListener(MenuItemClickListener menuListener) {
		this.menuListener = menuListener;
	}
   
	public void onClick(DialogInterface dialog, int which) {
		byte[] command = new byte[1];
		command[0] = 8;
		this.menuListener.mainActivity.sendInBackground(command);
	}
}
