/*
 * Sends each click on its view to the host through the FenQuFragment's callback; the callback must
 * be set before the first click.
 */
package com.weltera.view;

import android.view.View;

class WidthSubtractListener implements View.OnClickListener
{
    /**
     * Apart from the fragment reference there is no state, so one instance can serve many views.
     */
    final FenQuFragment fragment;
    WidthSubtractListener(FenQuFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.callback.onFenQuClick(view);
    }
}
