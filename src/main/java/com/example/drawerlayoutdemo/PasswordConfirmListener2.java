/*
 * Confirm-button action of the password dialog: it takes the typed text, saves it in SystemSet's
 * preferences under the current Wi-Fi network name with its quotes stripped, commits, and sends it
 * to the device as a string packet.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;
import android.widget.EditText;

class PasswordConfirmListener2 implements DialogInterface.OnClickListener {
    final PasswordHandler handler;
    private final EditText input;

    PasswordConfirmListener2(PasswordHandler handler, EditText input)
    {
        this.handler = handler;
        this.input = input;
    }

    public void onClick(DialogInterface dialog, int actionId)
    {
        // An empty entry falls back to a fixed placeholder password
        String password = this.input.getText().toString();
        if (password.length() == 0)
            password = "~~~~~~~~";

        this.handler.systemSet.preferencesEditor.putString(
                this.handler.systemSet.wm.getConnectionInfo().getSSID().replace("\"", ""), password);
        // commit() writes synchronously, so the value is already stored when the packet goes out
        // on the next line.
        this.handler.systemSet.preferencesEditor.commit();
        handler.systemSet.sendBytes(this.handler.systemSet.buildStringPacket(password));
    }
}
