/*
 * Zooms the current program view out, keeping X and Y equal and reading the current scale from X.
 */
package com.example.drawerlayoutdemo;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

class ZoomOutListener implements View.OnClickListener {
    final MainActivity activity;

    ZoomOutListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        float scale = ViewHelper.getScaleX(activity.currentProgram);
        // Above 1 the scale drops by 1, from 1 down to just above 0.2 it drops by 0.1, and at 0.2
        // or below nothing changes. For example, 3 goes to 2, then to 1, then to 0.9.
        if (scale > 1.0F) {
            float newScale = scale - 1.0F;
            ViewHelper.setScaleX(activity.currentProgram, newScale);
            ViewHelper.setScaleY(activity.currentProgram, newScale);
        } else if (scale > 0.2D) {
            float newScale = (float) (scale - 0.1D);
            ViewHelper.setScaleX(activity.currentProgram, newScale);
            ViewHelper.setScaleY(activity.currentProgram, newScale);
        }
    }
}
