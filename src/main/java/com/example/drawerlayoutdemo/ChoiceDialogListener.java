/*
 * Handles the photo-source list dialog: the dialog is dismissed first, then item 0 starts camera
 * capture and item 1 the album chooser, while any other index does nothing.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

import com.weltera.led.ImagePicker;

//图片来源选择（R.array.picture_select：拍照、相册）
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
				ImagePicker.takePhoto(mainActivity);//拍照
				break;
			case 1:
				ImagePicker.chooseFromAlbum(mainActivity);//相册
				break;
			default:
				break;
		}
	}
}
