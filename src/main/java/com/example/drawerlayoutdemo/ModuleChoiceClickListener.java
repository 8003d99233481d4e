package com.example.drawerlayoutdemo;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.weltera.wifiled.R;

class ModuleChoiceClickListener implements DialogInterface.OnClickListener{
	private final String[] names;
	ModuleChoiceClickListener(ScanResultHandler owner1,String[] namesP){
		owner = owner1;
		names = namesP;
	}
	public void onClick(DialogInterface dialog, int which) {
		// If the chosen name equals the current SSID, no connection is attempted.
		if(owner.activity.getSsid().equals(names[which])){
			owner.activity.sendHandlerMessage(5);
		}else{
			// Static field with a single slot, also written by ModuleItemClickListener, so the
			// last choice wins.
			MainActivity.pendingText = names[which];
			owner.activity.connectProgressDialog = ProgressDialog.show(owner.activity, "wait", owner.activity.getResources().getString(R.string.Connecting)+"...", true, true);
			WifiConnectTask pollTask = new WifiConnectTask(owner.activity,false);
			pollTask.start();
		}
	
	}
	final ScanResultHandler owner;
}
