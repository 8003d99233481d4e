/*
 * Holds a plain title string, which FragmentListAdapter returns as the page title; it is null
 * until setTitle is called.
 */
package com.weltera.view;

import android.support.v4.app.Fragment;

/**
 * Base of the attribute pages; the title is shown on the page's tab.
 */
public class TitledFragment extends Fragment {
	private String title;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
