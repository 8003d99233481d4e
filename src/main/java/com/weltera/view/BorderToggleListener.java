/*
 * Mirrors the fragment's border checkbox on each click: its checked state enables or disables the
 * run-type and colour controls and shows or hides the area border.
 */
package com.weltera.view;

import android.view.View;

class BorderToggleListener implements View.OnClickListener {
    final FenQuFragment fragment;
    BorderToggleListener(FenQuFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View v){

        boolean isShow = fragment.borderCheck.isChecked();
        fragment.areaBorderRunType.setClickable(isShow);
        fragment.areaBorderColor.setClickable(isShow);
        fragment.areaBorder.setShowBorder(isShow);
    }
}
