/*
 * Dialog button listener whose onClick does nothing, so pressing the button only closes the
 * dialog.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final MessageHandler owner;

    CancelListener(MessageHandler owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
    }
}
