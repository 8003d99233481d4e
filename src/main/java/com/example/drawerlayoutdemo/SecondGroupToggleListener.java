package com.example.drawerlayoutdemo;

import android.view.View;

/**
 * Enables both group-two time pickers while the group-two checkbox is checked and disables them
 * otherwise.
 */
class SecondGroupToggleListener implements View.OnClickListener {
    final Dskgj activity;

    SecondGroupToggleListener(Dskgj activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.groupTwoCheck.isChecked()) {
            activity.onTimePicker2.setEnabled(true);
            activity.offTimePicker2.setEnabled(true);
            return;
        }
        activity.onTimePicker2.setEnabled(false);
        activity.offTimePicker2.setEnabled(false);
    }
}
