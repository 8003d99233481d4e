/*
 * Moves the current item back one page, then calls the host's onPageChanged through the fragment's
 * callback, as the next button does.
 */
package com.weltera.view;

import android.view.View;

class PrevScreenListener implements View.OnClickListener {
	final ZimuAttributeFragment fragment;

	PrevScreenListener(ZimuAttributeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.attribute.move(-1);
		fragment.callback.onPageChanged();
	}

}
