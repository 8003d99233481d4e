/*
 * Dialog button handler that sends the three-byte instruction 0x87, 3, 1 through sendInBackground.
 * It differs from PowerOffListener only in the last byte, which is 1 here and 0 there.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

class PowerOnListener implements DialogInterface.OnClickListener {
    final MessageHandler owner;

    PowerOnListener(MessageHandler owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        byte[] instruction;
        instruction=new byte[3];
        instruction[0]=(byte)0x87;
        instruction[1]=3;
        instruction[2]=(byte)1;
        this.owner.mainActivity.sendInBackground(instruction);
    }
}
