/*
 * Forces the private mShowing field of the dialog's direct superclass to true by reflection. If
 * that class does not declare the field, the exception is printed and nothing changes.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class DialogShowListener implements DialogInterface.OnClickListener{
	
	final MainActivity mainActivity;
	DialogShowListener(MainActivity mainActivity){
		this.mainActivity = mainActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
