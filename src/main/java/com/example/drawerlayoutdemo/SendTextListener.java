/*
 * Sends the new Wi-Fi name as a 0x80 command: byte 0x80, the length, then one byte per character.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

class SendTextListener implements DialogInterface.OnClickListener {

	final MainActivity mainActivity;

	SendTextListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		mainActivity.getSsid();
		String text = mainActivity.newWifiNameEdit.getText().toString();
		// The text must be non-empty and one byte per char under the default charset (UTF-8 on
		// Android), so only ASCII passes; "LED1" gives 0x80, 4, 'L', 'E', 'D', '1'.
		if(text.length() == text.getBytes().length && text.length()!=0){
			byte[] textByte = new byte[text.length() + 2];
			textByte[0] = (byte) 0x80;
			textByte[1] = (byte) text.length();
			for (int m = 0; m < text.length(); m++) {
				textByte[m + 2] = (byte) text.charAt(m);
			}
			mainActivity.sendInBackground(textByte);
		}
	}
}
