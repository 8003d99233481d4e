/*
 * Pages are read straight from the list on every call, so the count, items and titles always match
 * its current contents. Every element must be a TitledFragment, or the cast in getPageTitle fails.
 */
package com.weltera.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over the shared list of attribute pages. The host clears and refills the list with
 * its own page instances and then calls notifyDataSetChanged, so every page is reported as changed
 * and each page is found again by its instance rather than by its position.
 */
public class FragmentListAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ((TitledFragment) fragments.get(position)).getTitle();
	}

	@Override
	public long getItemId(int position) {
		// FragmentPagerAdapter tags each page from this id. A new instance at the same position
		// therefore gets a new id and is added, rather than the old fragment under that position
		// being reused.
		return System.identityHashCode(fragments.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
