package com.example.drawerlayoutdemo;

import android.view.View;

/**
 * Enables both group-one time pickers while the group-one checkbox is checked and disables them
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
            activity.onTimePicker1.setEnabled(true);
            activity.offTimePicker1.setEnabled(true);
            return;
        }
        activity.onTimePicker1.setEnabled(false);
        activity.offTimePicker1.setEnabled(false);
    }
}
