/*
 * Passes the picked item's id to the fragment's callback, then closes addRectMenu.
 */
package com.weltera.view;

import android.view.MenuItem;
import android.widget.PopupMenu;

class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener
{
    final FenQuFragment fragment;
    PopupMenuItemClickListener(FenQuFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        fragment.callback.onMenuItemSelected(item.getItemId());
        fragment.addRectMenu.dismiss();
        // Returning false reports the click as unhandled to PopupMenu.
        return false;
    }
}
