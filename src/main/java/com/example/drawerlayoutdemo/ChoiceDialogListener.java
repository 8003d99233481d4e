package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

import com.weltera.led.DialogActions;

//WIFI选择清单
class ChoiceDialogListener implements DialogInterface.OnClickListener {
	final MainActivity mainActivity;

	ChoiceDialogListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
			case 0:
				DialogActions.refreshWifiList(mainActivity);//刷新列表
				break;
			case 1:
				DialogActions.connectWifi(mainActivity);//Wifi连接
				break;
			default:
				break;
		}
	}
}
