/*
 * Confirms a new pairing password, which must match the confirmation and be at least 8 characters.
 * On success it is saved under the SSID and sent as a 'w' command, and the Wi-Fi profile for that
 * SSID is rebuilt and reconnected. On failure the fields are cleared and the dialog is kept open.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;
import android.widget.Toast;

import com.weltera.wifiled.R;

import java.lang.reflect.Field;

class PasswordSaveListener implements DialogInterface.OnClickListener{
	final MainActivity mainActivity;

	PasswordSaveListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String ssid = mainActivity.getSsid();
		String password = "";
		// A mismatch fails quietly; only a too-short entry shows a toast.
		boolean check = mainActivity.newPasswordEdit.getText().toString().equals(mainActivity.confirmPasswordEdit.getText().toString());
		if (mainActivity.newPasswordEdit.getText().length() < 8) {
			check = false;
			Toast.makeText(mainActivity, R.string.wifipasswordlen, Toast.LENGTH_SHORT).show();
		}
		if (check) {
			password = mainActivity.newPasswordEdit.getText().toString();
			//保存配对密码到SharedPreferences
			mainActivity.preferencesEditor.putString(ssid, password);
			mainActivity.preferencesEditor.commit();
			// 不足8位时用~补齐到8位
			if(password.length() < 8){
				String tmppassword = password + "~~~~~~~~";
				password = tmppassword.substring(0,8);
			}

			// Layout is 'w', the length, then one low byte per char, e.g. "abcdefgh" gives 10
			// bytes: 'w', 8, 'a' through 'h'.
			byte[] passwordByte = new byte[password.length()+2];
			passwordByte[0] = 'w';
			passwordByte[1] = (byte) password.length();
			for(int m=0;m<password.length();m++){
				passwordByte[m+2]= (byte) password.charAt(m);
			}
			mainActivity.sendInBackground(passwordByte);
			mainActivity.wifiHelper.removeNetwork(ssid);
			mainActivity.wifiHelper.loadConfiguredNetworks();
			try {
				// Setting mShowing to true lets the dialog's automatic dismissal after the button
				// click close it.
				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mainActivity.wifiHelper.connectWithPassword(ssid, mainActivity.newPasswordEdit.getText().toString());
		}else{
			mainActivity.oldPasswordEdit.setText("");
			mainActivity.newPasswordEdit.setText("");
			mainActivity.confirmPasswordEdit.setText("");
			try {
				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				// With mShowing false, that dismissal treats the dialog as already hidden, so it
				// stays up for another try.
				field.set(dialog, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
