/*
 * Moves the current item forward one page, then calls the host's onPageChanged through the
 * fragment's callback.
 */
package com.weltera.view;

import android.view.View;

class NextScreenListener implements View.OnClickListener{
	final ZimuAttributeFragment fragment;

	NextScreenListener(ZimuAttributeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.attribute.move(1);
		fragment.callback.onPageChanged();
	}
}
