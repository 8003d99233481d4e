/*
 * Carries area-page clicks, committed field values with their source view, and chosen menu item
 * ids to the host.
 */
package com.weltera.view;

import android.view.View;

/**
 * The host activity of FenQuFragment must implement this, or attach fails.
 */
public interface FenQuActionListener {
	void onFenQuClick(View v);

	void onFieldValueChanged(View v, int value);

	void onMenuItemSelected(int itemId);
}
