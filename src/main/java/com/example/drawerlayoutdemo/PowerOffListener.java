/*
 * Dialog button handler that sends the three-byte instruction 0x87, 3, 0 through sendInBackground.
 * It differs from PowerOnListener only in the last byte, which is 0 here and 1 there.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

class PowerOffListener implements DialogInterface.OnClickListener {
    final MessageHandler owner;

    PowerOffListener(MessageHandler owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        byte[] instruction;

        instruction=new byte[3];
        instruction[0]=(byte)0x87;
        instruction[1]=3;
        instruction[2]=(byte)0;
        this.owner.mainActivity.sendInBackground(instruction);
    }
}
