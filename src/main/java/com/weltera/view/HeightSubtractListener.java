/*
 * Forwards each click to the fragment's callback, the host activity, by calling onFenQuClick with
 * the clicked view.
 */
package com.weltera.view;

import android.view.View;

class HeightSubtractListener implements View.OnClickListener{
	final FenQuFragment fragment;

	HeightSubtractListener(FenQuFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.callback.onFenQuClick(v);
	}
}
