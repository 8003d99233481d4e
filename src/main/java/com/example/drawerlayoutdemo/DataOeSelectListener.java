/*
 * Spinner listener on the SystemSet screen that writes the data OE setting into the shared
 * cardConfig.
 */
package com.example.drawerlayoutdemo;

import android.view.View;
import android.widget.AdapterView;

/**
 * Uses the selected position as the data OE byte and sends the whole config immediately.
 */
public class DataOeSelectListener implements AdapterView.OnItemSelectedListener
{
    final SystemSet systemSet;

    public DataOeSelectListener(SystemSet systemSet)
    {
        this.systemSet = systemSet;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // The cast keeps only the low eight bits of position, so the spinner entries have to be in
        // the same order as the data OE codes.
        systemSet.cardConfig.setDataOe((byte)position);
        systemSet.sendConfig();
    }

    public void onNothingSelected(AdapterView<?> parent) {}
}
