/*
 * Reacts to a network picked from a list dialog: a name equal to the activity's current SSID sends
 * message 6; any other name is stored in MainActivity.pendingText before message 2 is posted.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

class ModuleChoiceClickListener implements DialogInterface.OnClickListener{
	private final String[] names;
	ModuleChoiceClickListener(ScanResultHandler owner,String[] names){
		this.owner = owner;
		this.names = names;
	}
	public void onClick(DialogInterface dialog, int which) {
		// which indexes the same names array the dialog was built from.
		if(owner.activity.getSsid().equals(names[which])){
			owner.activity.sendHandlerMessage(6);
		}else{
			MainActivity.pendingText = names[which];
			// asks its password; PasswordInputListener starts the connect task
			owner.activity.mainHandler.sendEmptyMessage(2);
		}
	
	}
	final ScanResultHandler owner;
}
