/*
 * Relays clicks on its view to the host through FenQuFragment's callback, adding no logic of its
 * own.
 */
package com.weltera.view;

import android.view.View;

class StretchLeftRightListener implements View.OnClickListener
{
    final FenQuFragment fragment;
    StretchLeftRightListener(FenQuFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed on, and the callback must be set first.
        fragment.callback.onFenQuClick(view);
    }
}
