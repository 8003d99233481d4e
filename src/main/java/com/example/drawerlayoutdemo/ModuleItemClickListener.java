package com.example.drawerlayoutdemo;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.weltera.wifiled.R;

class ModuleItemClickListener implements DialogInterface.OnClickListener{
	private final String[] names;
	ModuleItemClickListener(ModuleListClickListener owner1,String[] namesP){
		owner = owner1;
		names = namesP;
	}
	/**
	 * names[which] relies on the array given to setItems, so the index always lies within range.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// Choosing the network already joined only sends message 5 and starts no connect task.
		if(owner.owner.activity.getSsid().equals(names[which])){
			owner.owner.activity.sendHandlerMessage(5);
		}else{
			// pendingText is static and is set before the connect task starts.
			MainActivity.pendingText = names[which];
			// Indeterminate, cancelable progress dialog.
			owner.owner.activity.connectProgressDialog = ProgressDialog.show(owner.owner.activity, "wait", owner.owner.activity.getResources().getString(R.string.Connecting)+"...", true, true);
			WifiConnectTask pollTask = new WifiConnectTask(owner.owner.activity,false);
			pollTask.start();
		}
	
	}
	final ModuleListClickListener owner;
}
