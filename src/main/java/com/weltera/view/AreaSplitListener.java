/*
 * Forwards every click to the host activity through the fragment's callback.onFenQuClick, handing
 * over the clicked view.
 */
package com.weltera.view;

import android.view.View;

class AreaSplitListener implements View.OnClickListener{
	final FenQuFragment fragment;

	AreaSplitListener(FenQuFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.callback.onFenQuClick(v);
	}
}
