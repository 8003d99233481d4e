package com.weltera.view;

import android.view.View;

/**
 * Opens the add-area menu anchored on the stretch-all button.
 */
class ShowDialogClickListener implements View.OnClickListener
{
    final FenQuFragment fragment;
    ShowDialogClickListener(FenQuFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.addRectMenu.show();
    }
}
