/*
 * Saves the frame-rate position chosen in a dialog's spinner and closes the dialog. It then sends
 * a two-byte command whose second byte comes from that position, and clears the dialog's showing
 * flag by reflection.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;
import android.widget.Spinner;

import java.lang.reflect.Field;

class FrequencyListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
	private final Spinner spinner;

    FrequencyListener(MainActivity mainActivity, Spinner spinner) {
        this.mainActivity = mainActivity;
        this.spinner = spinner;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int selectedItemPosition = spinner.getSelectedItemPosition();
		mainActivity.preferencesEditor.putInt("frequency", selectedItemPosition);
		mainActivity.preferencesEditor.commit();
		dialog.dismiss();
		byte[] smdpCmd= new byte[2];
		smdpCmd[0]=(byte) 0x86;//帧频率字节
		
		
		// Positions 0 to 7 map to 0, 2, 4, 5, 6, 8, 10 and 12, so position 3 sends {0x86, 5}. A -1
		// from an empty selection, or any larger index, falls to 0.
		switch (selectedItemPosition) {
		case 0:
			smdpCmd[1]=0;
			break;
		case 1:
			smdpCmd[1]=2;
			break;
		case 2:
			smdpCmd[1]=4;
			break;
		case 3:
			smdpCmd[1]=5;
			break;
		case 4:
			smdpCmd[1]=6;
			break;
		case 5:
			smdpCmd[1]=8;
			break;
		case 6:
			smdpCmd[1]=10;
			break;
		case 7:
			smdpCmd[1]=12;
			break;

		default:
			smdpCmd[1]=0;
			break;
		}
		mainActivity.sendInBackground(smdpCmd);

		// 通过反射让对话框保持关闭状态
		try {
			// The same reflective write as the brightness dialog; if the field is missing on the
			// direct superclass, the error is only printed.
			Field mShowing = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			mShowing.setAccessible(true);
			mShowing.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
