/*
 * Relays clicks on its view to the host through FenQuFragment's onFenQuClick callback, with no
 * handling of its own.
 */
package com.weltera.view;

import android.view.View;

class YAddListener implements View.OnClickListener
{
    final FenQuFragment fragment;
    YAddListener(FenQuFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View view) {
        // fragment.callback must be set before any click arrives.
        fragment.callback.onFenQuClick(view);
    }
}
