/*
 * Forwards any click on the view it is set on to the FenQuFragment's callback, leaving the host to
 * act on that view.
 */
package com.weltera.view;

import android.view.View;

class HeightAddListener implements View.OnClickListener
{
    final FenQuFragment fragment;
    HeightAddListener(FenQuFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View view) {
        // Every view sharing this listener reports through the same callback method.
        fragment.callback.onFenQuClick(view);
    }
}
