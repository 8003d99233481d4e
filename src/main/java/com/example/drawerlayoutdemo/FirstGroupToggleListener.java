package com.example.drawerlayoutdemo;

import android.view.View;

/**
 * Enables both group-one fields while the group-one checkbox is checked and disables them
 * otherwise.
 */
class FirstGroupToggleListener implements View.OnClickListener {
    final Dskgj activity;

    FirstGroupToggleListener(Dskgj activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.groupOneCheck.isChecked()) {
            activity.groupOneFieldA.setEnabled(true);
            activity.groupOneFieldB.setEnabled(true);
            return;
        }
        activity.groupOneFieldA.setEnabled(false);
        activity.groupOneFieldB.setEnabled(false);
    }
}
