/*
 * Relays a broadcast to CloseDialogWatcher's callback, holding no state beyond the watcher.
 */
package com.example.drawerlayoutdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ACTION_CLOSE_SYSTEM_DIALOGS (sent for the Home and Recents keys, among others) for
 * CloseDialogWatcher and passes it to the watcher's callback.
 */
class CloseDialogReceiver extends BroadcastReceiver {
	final CloseDialogWatcher watcher;

	CloseDialogReceiver(CloseDialogWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is never read, so every broadcast this receiver gets triggers the callback.
		watcher.callback.onCloseDialog();
	}
}
