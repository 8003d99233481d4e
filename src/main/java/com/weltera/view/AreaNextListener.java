/*
 * Passes each click on its view to the fragment's callback, the host activity, through
 * onFenQuClick with the clicked view.
 */
package com.weltera.view;

import android.view.View;

class AreaNextListener implements View.OnClickListener{
	final FenQuFragment fragment;

	AreaNextListener(FenQuFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.callback.onFenQuClick(v);
	}
}
