/*
 * On a long click, shares the ewm drawable's URI as an image/png through a chooser titled "二维码".
 * It returns true only when the chooser starts; if anything throws it returns false, so the long
 * click counts as unhandled.
 */
package com.example.drawerlayoutdemo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.weltera.wifiled.R;

class QrCodeShareLongClickListener implements View.OnLongClickListener {
	final MenuItemClickListener menuListener;

	QrCodeShareLongClickListener(MenuItemClickListener menuListener) {
		this.menuListener = menuListener;
	}

	public boolean onLongClick(View view) {
		boolean handled = false;
		try {
			String str = this.menuListener.mainActivity.getResourceUri(R.drawable.ewm);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.SEND");
			intent.setType("image/png");
			intent.putExtra("android.intent.extra.STREAM", Uri.parse(str));
			intent = Intent.createChooser(intent, "二维码");
			this.menuListener.mainActivity.startActivity(intent);
			handled = true;
		} catch (Exception e) {
			e.printStackTrace();
			handled = false;
		}
		return handled;
	}
}
