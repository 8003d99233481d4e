/*
 * Dialog click listener that finishes the font activity, whichever button was pressed.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

class ExitOnClickListener implements DialogInterface.OnClickListener {
    final FontActivity activity;

    ExitOnClickListener(FontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
