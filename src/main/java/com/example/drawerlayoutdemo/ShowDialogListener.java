/*
 * Dialog button listener that writes true into the mShowing field of the dialog's direct
 * superclass, the reverse of the false that the brightness and frequency listeners write. A lookup
 * or access failure is only printed.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class ShowDialogListener implements DialogInterface.OnClickListener {

	final MainActivity mainActivity;

	ShowDialogListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 通过反射标记对话框为显示状态，使其可以被关闭
		try {
			Field mShowing = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			mShowing.setAccessible(true);
			mShowing.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
