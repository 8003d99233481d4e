package com.example.drawerlayoutdemo;

import android.view.View;

/**
 * Enables both group-two fields while the group-two checkbox is checked and disables them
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
            activity.groupTwoFieldA.setEnabled(true);
            activity.groupTwoFieldB.setEnabled(true);
            return;
        }
        activity.groupTwoFieldA.setEnabled(false);
        activity.groupTwoFieldB.setEnabled(false);
    }
}
