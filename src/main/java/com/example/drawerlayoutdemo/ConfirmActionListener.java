/*
 * Confirm-button handler that deletes the program at the activity's current program index; which
 * button was pressed is ignored.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

class ConfirmActionListener implements DialogInterface.OnClickListener{
	
	final MainActivity mainActivity;
	
	ConfirmActionListener(MainActivity mainActivity){
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		mainActivity.deleteProgram(mainActivity.currentProgramIndex);
	}
	
}
