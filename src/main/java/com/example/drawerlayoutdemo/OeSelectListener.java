/*
 * Spinner listener on the SystemSet screen that writes the OE setting into the shared cardConfig.
 */
package com.example.drawerlayoutdemo;

import android.view.View;
import android.widget.AdapterView;

/**
 * Uses the selected position as the OE byte and sends the whole config immediately.
 */
public class OeSelectListener implements AdapterView.OnItemSelectedListener
{
    final SystemSet systemSet;

    public OeSelectListener(SystemSet systemSet)
    {
        this.systemSet = systemSet;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // The cast keeps only the low eight bits, so spinner positions have to be in the same
        // order as the OE codes.
        systemSet.cardConfig.setOe((byte) position);
        systemSet.sendConfig();
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
