package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

/**
 * Dialog button handler that performs no action when the button is clicked.
 */
class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
    final FontActivity activity;

    NoOpClickListener(FontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
