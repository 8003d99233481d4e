package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

class ModuleItemClickListener implements DialogInterface.OnClickListener{
	private final String[] names;
	ModuleItemClickListener(ModuleListClickListener owner,String[] names){
		this.owner = owner;
		this.names = names;
	}
	/**
	 * names[which] relies on the array given to setItems, so the index always lies within range.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// Choosing the network already joined only sends message 6 ("Connected") and starts no connect task.
		if(owner.owner.activity.getSsid().equals(names[which])){
			owner.owner.activity.sendHandlerMessage(6);
		}else{
			// pendingText is static and is set before the connect task starts.
			MainActivity.pendingText = names[which];
			// asks its password; PasswordInputListener starts the connect task
			owner.owner.activity.mainHandler.sendEmptyMessage(2);
		}
	
	}
	final ModuleListClickListener owner;
}
