package com.example.drawerlayoutdemo;

import android.os.Message;

class ReadProgramRunnable implements Runnable{
	ReadProgramRunnable(ConfirmReadClickListener owner){
		this.owner=owner;
	}
	/**
	 * Runs on a worker thread and reports only through messages to mainHandler, so the handler's
	 * thread reacts.
	 */
	public void run() {
		int r = owner.owner.owner.activity.fetchDeviceData();
		// 6 on success, otherwise 7 carrying the result code
		if(r==0){
			Message msg = owner.owner.owner.activity.mainHandler.obtainMessage(6);
			owner.owner.owner.activity.mainHandler.sendMessage(msg);
		}else{
			Message msg = owner.owner.owner.activity.mainHandler.obtainMessage(7);
			msg.arg1 = r;
			owner.owner.owner.activity.mainHandler.sendMessage(msg);
		}		
	}
	final ConfirmReadClickListener owner;
}
