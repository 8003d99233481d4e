/*
 * On the dialog button click, sends the fixed two-byte command {0x98, 0xA5} through the menu
 * listener's activity; it serves as the confirm button of the card initialization dialog.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

class SendFixedCommandListener implements DialogInterface.OnClickListener {

    final MenuItemClickListener menuListener;

    SendFixedCommandListener(MenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	byte[] cmd = new byte[2];
    	cmd[0] = (byte) 0x98;
    	cmd[1] = (byte) 0xA5;
    	menuListener.mainActivity.sendInBackground(cmd);
    }
}
