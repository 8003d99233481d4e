/*
 * Watches for the broadcast that closes system dialogs. setCallback must run before register or
 * unregister, because both do nothing until it creates the receiver.
 */
package com.example.drawerlayoutdemo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class CloseDialogWatcher {

	CloseDialogCallback callback;
	private Context context;
	private IntentFilter filter;
	private CloseDialogReceiver receiver;

	public CloseDialogWatcher(Context context) {
		this.context = context;
		filter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void register() {
		if (receiver != null) {
			context.registerReceiver(receiver, filter);
		}
	}

	public void setCallback(CloseDialogCallback cb) {
		callback = cb;
		// A new receiver is built on every call and is given this watcher.
		receiver = new CloseDialogReceiver(this);
	}

	/**
	 * Each register should be paired with exactly one unregister, because the platform throws if
	 * the receiver is not registered.
	 */
	public void unregister() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}
}
