/*
 * Clears all programs after resetting the current program index to 0, so the index is already 0
 * while clearPrograms runs.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

class ResetIndexListener implements DialogInterface.OnClickListener{
	
	final MainActivity mainActivity;
	
	ResetIndexListener(MainActivity mainActivity){
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		mainActivity.currentProgramIndex = 0;
		mainActivity.clearPrograms();
	}
}
