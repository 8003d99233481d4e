/*
 * Zooms the current program view in, keeping X and Y equal and reading the current scale from X.
 */
package com.example.drawerlayoutdemo;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

class ZoomInListener implements View.OnClickListener {
    final MainActivity activity;

    ZoomInListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        float scale = ViewHelper.getScaleX(activity.currentProgram);
        // From 1 up to below 4 the scale grows by 1, below 1 it grows by 0.1, and at 4 or more
        // nothing changes. For example, 0.7 becomes 0.8 and 3 becomes 4.
        if (scale < 4F && scale >= 1.0F) {
            float newScale = scale + 1.0F;
            ViewHelper.setScaleX(activity.currentProgram, newScale);
            ViewHelper.setScaleY(activity.currentProgram, newScale);
        } else if (scale < 1.0F) {
            float newScale = (float) (scale + 0.1D);
            ViewHelper.setScaleX(activity.currentProgram, newScale);
            ViewHelper.setScaleY(activity.currentProgram, newScale);
        }
    }
}
