/*
 * Holds the fragment only so a click can show its addRectMenu; the menu must already exist when
 * the button is clicked.
 */
package com.weltera.view;

import android.view.View;

/**
 * Opens the add-area menu, anchored on the "Add area" button (id stretch_all).
 */
class AddAreaMenuListener implements View.OnClickListener
{
    final FenQuFragment fragment;
    AddAreaMenuListener(FenQuFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.addRectMenu.show();
    }
}
