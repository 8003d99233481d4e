/*
 * Only afterTextChanged acts, so the item receives the whole field text after each edit; the other
 * two callbacks are empty.
 */
package com.weltera.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Copies the typed text into the current item.
 */
class InputTextWatcher implements TextWatcher {
	final ZimuAttributeFragment fragment;

	InputTextWatcher(ZimuAttributeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Until the fragment has an item, typing changes only the field.
		if (fragment.attribute != null)
			fragment.attribute.setText(s.toString());
	}
}
