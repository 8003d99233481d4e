/*
 * Handler that, on message 1, builds and shows the password dialog. It inflates the input layout,
 * gives its EditText to PasswordConfirmListener2 for the confirm button, and gives the other
 * button to SystemSetDefaultPasswordListener; both share this handler's SystemSet. Any other
 * message is ignored.
 */
package com.example.drawerlayoutdemo;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.weltera.wifiled.R;

class PasswordHandler
        extends Handler
{
    final SystemSet systemSet;

    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so creating
     * this on the UI thread lets worker threads post message 1 and still have the dialog built and
     * shown there.
     */
    PasswordHandler(SystemSet systemSet)
    {
        this.systemSet = systemSet;
    }

    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 0x1: {
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.systemSet);
                View editView = View.inflate(this.systemSet, R.layout.inputpassword, null);
                EditText editText = (EditText) editView.findViewById(R.id.inputpassword);

                PasswordConfirmListener2 setDevicePassword = new PasswordConfirmListener2(PasswordHandler.this, editText);
                SystemSetDefaultPasswordListener defaultDevicePassword = new SystemSetDefaultPasswordListener(PasswordHandler.this);

                localBuilder.setTitle(R.string.Input_password).setView(editView).setPositiveButton(R.string.Determine,
                            setDevicePassword).setNegativeButton(R.string.Original_password, defaultDevicePassword);
                localBuilder.create().show();
                return;
            }

            default:
                return;
        }
    }
}
