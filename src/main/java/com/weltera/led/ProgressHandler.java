/*
 * Turns messages into dialog updates: what 100 passes bundle values size and len, and what 200
 * adds len2 as the offset; other codes are ignored.
 */
package com.weltera.led;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
	final LoadingDialog dialog;

	ProgressHandler(LoadingDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 100) {
			dialog.updateProgress(msg.getData().getInt("size"), msg.getData().getInt("len"));
		}
		else if (msg.what == 200)
		{
			dialog.updateProgress(msg.getData().getInt("size"), msg.getData().getInt("len"), msg.getData().getInt("len2"));
		}
	}
}
