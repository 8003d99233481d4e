/*
 * Dialog button handler that reads the typed Wi-Fi password. It rejects a password shorter than
 * eight characters; otherwise it stores the password in preferences under the current SSID and
 * passes it to sendName.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.weltera.wifiled.R;

class PasswordConfirmListener implements DialogInterface.OnClickListener {
    final MessageHandler owner;

    private final EditText passwordInput;

    PasswordConfirmListener(MessageHandler owner, EditText editText) {
        this.owner = owner;
        this.passwordInput = editText;
    }


    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        // defaultPassword is assigned before the check, so a rejected short entry still stays in
        // the shared field.
        this.owner.mainActivity.defaultPassword = passwordInput
                .getText().toString();
        if (this.owner.mainActivity.defaultPassword.length() < 8) {
            Toast.makeText(this.owner.mainActivity,
                    R.string.wifipasswordlen,
                    Toast.LENGTH_SHORT).show();
            // Example: "abc1234" has seven characters, so it shows the toast, sends 78 through
            // sendHandlerMessage and stores nothing.
            this.owner.mainActivity.sendHandlerMessage(78);
            return;
        }


        this.owner.mainActivity.preferencesEditor.putString(
                this.owner.mainActivity.getSsid(),
                this.owner.mainActivity.defaultPassword);
        // commit() writes synchronously, so the value is stored before sendName runs.
        this.owner.mainActivity.preferencesEditor
                .commit();
        this.owner.mainActivity.sendName(
                this.owner.mainActivity.defaultPassword);
    }
}
