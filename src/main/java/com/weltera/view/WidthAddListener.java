/*
 * Forwards each click on its view unchanged to the FenQuFragment's callback, so the host decides
 * what the click does.
 */
package com.weltera.view;

import android.view.View;

class WidthAddListener implements View.OnClickListener
{
    final FenQuFragment fragment;
    WidthAddListener(FenQuFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View view) {
        // Passes the tab view itself; nothing is kept here between clicks.
        fragment.callback.onFenQuClick(view);
    }
}
