/*
 * Hands every click on its view to the fragment's callback, the host activity, by calling
 * onFenQuClick with that view.
 */
package com.weltera.view;

import android.view.View;

class DeleteAreaListener implements View.OnClickListener{
	final FenQuFragment fragment;

	DeleteAreaListener(FenQuFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.callback.onFenQuClick(v);
	}
}
