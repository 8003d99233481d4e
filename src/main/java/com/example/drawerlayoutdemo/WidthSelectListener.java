/*
 * Selection handler that turns the chosen position into a screen width in steps of 16, halved for
 * device type 10, then stores it in cardConfig and sends the config. For example, position 3 gives
 * 64, or 32 on type 10.
 */
package com.example.drawerlayoutdemo;

import android.view.View;
import android.widget.AdapterView;

public class WidthSelectListener implements AdapterView.OnItemSelectedListener
{
    final SystemSet systemSet;

    public WidthSelectListener(SystemSet systemSet)
    {
        this.systemSet = systemSet;
    }
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        int screenWidth = (position + 1) * 16;
        if (this.systemSet.cardConfig.getDeviceType() == 10) {
            screenWidth /= 2;
        }
        this.systemSet.cardConfig.setScreenWidth(screenWidth);
        this.systemSet.sendConfig();
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
