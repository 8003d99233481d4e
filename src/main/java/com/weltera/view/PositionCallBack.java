package com.weltera.view;

import android.view.View;

/**
 * The host activity of PositionFragment must implement this, or attach fails.
 */
public interface PositionCallBack {
	void onProgramEdit(View v);

	/**
	 * 1 = next program, anything else = previous.
	 */
	void onPageTurn(int button);

	void onItemSelected(int groupId, int position);
}
