/*
 * Turns the brightness level picked in a dialog's spinner into a two-byte command. On the button
 * click it saves the spinner position and closes the dialog. It then builds the command and passes
 * it to the activity's background sender, and finally writes the dialog's showing flag by
 * reflection.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;
import android.widget.Spinner;

import java.lang.reflect.Field;

class BrightnessListener implements DialogInterface.OnClickListener {
	private final Spinner spinner;
    final MainActivity mainActivity;

    BrightnessListener(MainActivity mainActivity, Spinner spinner) {
        this.mainActivity = mainActivity;
        this.spinner = spinner;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {

		int selectedItemPosition = spinner.getSelectedItemPosition();
		// The stored value is the spinner index, not the byte derived from it.
		mainActivity.preferencesEditor.putInt("liangdu", selectedItemPosition);
		mainActivity.preferencesEditor.commit();
		dialog.dismiss();
		byte[] smldCmd = new byte[2];
		smldCmd[0] = 0x0A;// 亮度帧的标识字节
		// Positions 1 to 16 step by 0x10 through values ending in F: 3 gives 0x2F and 16 gives
		// 0x100 - 1 = 0xFF. Values above 0x7F keep their bit pattern but read as negative Java
		// bytes, so 0xFF is -1.
		switch (selectedItemPosition) {
		case 0:
			smldCmd[1] = (byte) 0x00;
			break;
		case 1:
			smldCmd[1] = (byte) 0x0F;
			break;
		case 2:
			smldCmd[1] = (byte) 0x1F;
			break;
		case 3:
			smldCmd[1] = (byte) 0x2F;
			break;
		case 4:
			smldCmd[1] = (byte) 0x3F;
			break;
		case 5:
			smldCmd[1] = (byte) 0x4F;
			break;
		case 6:
			smldCmd[1] = (byte) 0x5F;
			break;
		case 7:
			smldCmd[1] = (byte) 0x6F;
			break;
		case 8:
			smldCmd[1] = (byte) 0x7F;
			break;
		case 9:
			smldCmd[1] = (byte) (0x90 - 1);
			break;
		case 10:
			smldCmd[1] = (byte) (0xA0 - 1);
			break;
		case 11:
			smldCmd[1] = (byte) (0xB0 - 1);
			break;
		case 12:
			smldCmd[1] = (byte) (0xC0 - 1);
			break;
		case 13:
			smldCmd[1] = (byte) (0xD0 - 1);
			break;
		case 14:
			smldCmd[1] = (byte) (0xE0 - 1);
			break;
		case 15:
			smldCmd[1] = (byte) (0xF0 - 1);
			break;
		case 16:
			smldCmd[1] = (byte) (0x100 - 1);
			break;

		// Position 0, the -1 that getSelectedItemPosition returns with nothing selected, and any
		// index above 16 all send 0x00.
		default:
			smldCmd[1] = (byte) 0x00;
			break;
		}
		mainActivity.sendInBackground(smldCmd);

		// 通过反射让对话框保持关闭状态
		try {

			// getDeclaredField searches only the dialog's direct superclass. If the field is not
			// found there, the exception is printed and the command has already been sent.
			Field mShowing = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			mShowing.setAccessible(true);
			mShowing.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
