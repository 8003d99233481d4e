/*
 * Dialog button listener that asks the activity to request location permissions, whichever button
 * was pressed.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {

    final MainActivity mainActivity;

    DialogConfirmListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mainActivity.requestLocationPermissions();
    }
}
