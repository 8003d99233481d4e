/*
 * Dismisses the add-area popup on any key event; returning false leaves the key for the list's
 * normal handling.
 */
package com.example.drawerlayoutdemo;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {
	final AddMenuClickListener popupHolder;

	PopupKeyListener(AddMenuClickListener popupHolder) {
		this.popupHolder = popupHolder;
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		popupHolder.mainActivity.popupWindow.dismiss();
		return false;
	}
}
