/*
 * Hands every click on its view to FenQuFragment.callback.onFenQuClick, where the host tells the
 * controls apart by the view.
 */
package com.weltera.view;

import android.view.View;

class XAddListener implements View.OnClickListener
{
    final FenQuFragment fragment;
    XAddListener(FenQuFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View view) {
        // The callback is read on every click, so replacing it later takes effect.
        fragment.callback.onFenQuClick(view);
    }
}
