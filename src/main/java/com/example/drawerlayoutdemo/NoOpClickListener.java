/*
 * Dialog button listener that does nothing. AlertDialog buttons close the dialog themselves, so
 * the button keeps only that default behaviour.
 */
package com.example.drawerlayoutdemo;

import android.app.Activity;
import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final Activity mainActivity;

    NoOpClickListener(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No operation - just dismiss the dialog
    }
}
