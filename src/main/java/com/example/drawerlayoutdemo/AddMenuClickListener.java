/*
 * Toggles the add-area drop-down. The popup window is built on the first click and kept on the
 * activity, and later clicks show or dismiss it. The touch, item and key listeners receive this
 * object so they can reach the activity's popup.
 */
package com.example.drawerlayoutdemo;

import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weltera.wifiled.R;

class AddMenuClickListener implements View.OnClickListener {

	final MainActivity mainActivity;

	AddMenuClickListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		View popupView = mainActivity.getLayoutInflater().inflate(R.layout.add_listview_layout, null);
		if (mainActivity.popupWindow == null) {
			// Half the screen wide, e.g. 540 px on a 1080 px display.
			mainActivity.popupWindow = new PopupWindow(popupView, mainActivity.displayMetrics.widthPixels / 2, WindowManager.LayoutParams.WRAP_CONTENT);
		}

		mainActivity.popupWindow.setFocusable(true);
		ListView listView = (ListView) popupView.findViewById(R.id.add_listview);
		if (!mainActivity.popupWindow.isShowing()) {
			// The x offset is half the screen minus 10, e.g. 530 px on a 1080 px wide display.
			mainActivity.popupWindow.showAsDropDown((View) v.getParent(), mainActivity.displayMetrics.widthPixels / 2 - 10, 0);
		}else {
			mainActivity.popupWindow.dismiss();
		}
		mainActivity.popupWindow.getContentView().setOnTouchListener(new PopupTouchListener(this));
		listView.setOnItemClickListener(new PopupItemClickListener(this));
		listView.setOnKeyListener(new PopupKeyListener(this));
	}
}
