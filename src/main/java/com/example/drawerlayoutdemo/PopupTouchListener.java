/*
 * Any touch on the popup content clears its focusability and dismisses it, consuming the event;
 * the next add-menu click makes the popup focusable again.
 */
package com.example.drawerlayoutdemo;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {

	final AddMenuClickListener popupHolder;

	PopupTouchListener(AddMenuClickListener popupHolder) {
		this.popupHolder = popupHolder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		popupHolder.mainActivity.popupWindow.setFocusable(false);
		popupHolder.mainActivity.popupWindow.dismiss();
		return true;
	}
}
