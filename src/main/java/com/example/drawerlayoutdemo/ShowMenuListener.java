/*
 * Click handler that only shows the activity's shared overflow menu.
 */
package com.example.drawerlayoutdemo;

import android.view.View;

class ShowMenuListener implements View.OnClickListener{
	
	final MainActivity mainActivity;
	
	ShowMenuListener(MainActivity mainActivity){
		this.mainActivity = mainActivity;
	}
	
	@Override
	public void onClick(View v) {
		mainActivity.overflowMenu.show();
	}
}
