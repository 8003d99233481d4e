/*
 * Starts a program upload from MainActivity, gating it on the chosen card name and checkWifiReady,
 * then calling validateProgramLayout before sendProgramData.
 */
package com.example.drawerlayoutdemo;

import android.view.View;
import android.widget.Toast;

import com.weltera.protocol.LedCommands;
import com.weltera.wifiled.R;

public class SendProgramClickListener implements View.OnClickListener {

    final MainActivity activity;

    public SendProgramClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Sending needs a connected network whose name starts with "RHX". The button is disabled
        // before sending. On any exception sendButton is enabled again and the exception message
        // is shown.
        activity.programContainer.invalidate();
        try {
            if (!LedCommands.currentName.startsWith("RHX")) {
                Toast.makeText(activity, R.string.Please_select_the_control_card, Toast.LENGTH_LONG).show();
                return;
            }

            if (activity.checkWifiReady()) {
                // The clicked view is disabled here, while the catch re-enables
                // activity.sendButton. The two are the same only when this listener is set on that
                // button.
                view.setEnabled(false);
                activity.validateProgramLayout();
                // An exception from validateProgramLayout skips sending and re-enables the button.
                activity.sendProgramData();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            activity.sendButton.setEnabled(true);
            Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
