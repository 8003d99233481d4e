/*
 * Reports clicks on its view to the host through the FenQuFragment's callback, and like the other
 * click relays keeps no state of its own.
 */
package com.weltera.view;

import android.view.View;

class XSubtractListener implements View.OnClickListener
{
    final FenQuFragment fragment;
    XSubtractListener(FenQuFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed as-is, so the callback receives the control that fired.
        fragment.callback.onFenQuClick(view);
    }
}
