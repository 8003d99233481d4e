/*
 * On a dialog button click, sets the private field mShowing to true through reflection; the field
 * is looked up only in the dialog's direct superclass, and any failure is printed and ignored.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class DialogShowingClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DialogShowingClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, Boolean.valueOf(true));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
