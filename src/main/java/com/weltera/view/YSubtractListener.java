/*
 * Forwards each click to the host through fragment.callback.onFenQuClick, passing the clicked view
 * so the host can tell which control fired.
 */
package com.weltera.view;

import android.view.View;

class YSubtractListener implements View.OnClickListener
{
    /**
     * Holds the fragment rather than its callback, so later callback changes are seen.
     */
    final FenQuFragment fragment;
    YSubtractListener(FenQuFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.callback.onFenQuClick(view);
    }
}
