/*
 * Handles the positive button of the read-program confirmation by resetting the activity's
 * readBackBytes list and starting ReadProgramRunnable on a new thread.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

import java.util.ArrayList;

class ConfirmReadClickListener implements DialogInterface.OnClickListener{
	ConfirmReadClickListener(ReadProgramClickListener owner){
		this.owner = owner;
	}
	public void onClick(DialogInterface dialog, int which) {
		// readBackBytes is created if missing and emptied before the background read starts.
		if(owner.owner.activity.readBackBytes == null){
			owner.owner.activity.readBackBytes = new ArrayList<>();
		}
		owner.owner.activity.readBackBytes.clear();
		// onClick returns at once; the outcome arrives later on mainHandler as message 6 or 7.
		new Thread(new ReadProgramRunnable(this)).start();	
	}
	final ReadProgramClickListener owner;
}
