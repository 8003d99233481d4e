/*
 * Relays clicks to the FenQuFragment's callback, so the host decides what the clicked view does.
 */
package com.weltera.view;

import android.view.View;

class StretchUpDownListener implements View.OnClickListener
{
    final FenQuFragment fragment;
    StretchUpDownListener(FenQuFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.callback.onFenQuClick(view);
    }
}
