/*
 * Click handler for adding a program: it adds a canvas, closes the drawer on the start side, and
 * shows the updated program title.
 */
package com.example.drawerlayoutdemo;

import android.view.Gravity;
import android.view.View;

class AddProgramListener implements View.OnClickListener {

	final MainActivity activity;

	AddProgramListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * The canvas is added before the title is read, so getProgramTitle sees it.
	 */
	public void onClick(View view) {
		this.activity.addCanvas();
		this.activity.drawerLayout.closeDrawer(Gravity.START);
		this.activity.programNameView.setText(this.activity.getProgramTitle());
	}
}
