/*
 * Turns the height spinner position into a pixel height in cardConfig, halving it for device type
 * 10, and sends the config on every selection.
 */
package com.example.drawerlayoutdemo;

import android.view.View;
import android.widget.AdapterView;

public class HeightSelectListener implements AdapterView.OnItemSelectedListener {
    final SystemSet systemSet;

    public HeightSelectListener(SystemSet systemSet)
    {
        this.systemSet = systemSet;
    }
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position n gives (n + 1) * 16. For example, position 3 gives 64, halved to 32 for device
        // type 10.
        int screenHeight = (position + 1) * 16;//0x10
        if (this.systemSet.cardConfig.getDeviceType() == 10)
        {
            screenHeight /= 2;
        }
        // DeviceTypeSelectListener writes the same cardConfig field, so whichever listener ran
        // last sets the height.
        this.systemSet.cardConfig.setScreenHeight(screenHeight);
        this.systemSet.sendConfig();
    }

    public void onNothingSelected(AdapterView<?> parent) {}
}
