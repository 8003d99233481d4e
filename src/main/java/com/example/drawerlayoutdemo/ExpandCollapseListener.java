/*
 * Toggles the view pager between VISIBLE and GONE and swaps the button icon to match: up when
 * hidden, down when shown.
 */
package com.example.drawerlayoutdemo;

import android.view.View;

import com.weltera.wifiled.R;

class ExpandCollapseListener implements View.OnClickListener{
	
	final MainActivity mainActivity;
	
	ExpandCollapseListener(MainActivity mainActivity){
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		if (mainActivity.viewPager.getVisibility() == View.VISIBLE) {
			mainActivity.viewPager.setVisibility(View.GONE);
			mainActivity.hideViewPagerButton.setImageResource(R.drawable.ic_menu_up);
		} else {
			mainActivity.viewPager.setVisibility(View.VISIBLE);
			mainActivity.hideViewPagerButton.setImageResource(R.drawable.ic_menu_down);
		}
	}
}
