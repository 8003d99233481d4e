/*
 * Runs when the dialog's negative button is pressed. It saves the default password under the
 * current Wi-Fi network name with its quote marks removed, then sends that password as a string
 * packet through the SystemSet held by the handler.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

/**
 * Negative button of the SystemSet password dialog: stores and sends the default password.
 */
class SystemSetDefaultPasswordListener implements DialogInterface.OnClickListener
{
    final PasswordHandler handler;

    SystemSetDefaultPasswordListener(PasswordHandler handler)
    {
        this.handler = handler;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Store and send the default password
        handler.systemSet.preferencesEditor.putString(handler.systemSet.wm.getConnectionInfo().getSSID().replace("\"", ""), "12345678");
        // commit() writes the preference synchronously, so the password is saved before the packet
        // is sent.
        handler.systemSet.preferencesEditor.commit();
        handler.systemSet.sendBytes(handler.systemSet.buildStringPacket("12345678"));
    }
}
