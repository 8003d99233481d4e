package com.weltera.view;

import android.view.View;

class FenQuCardClickListener implements View.OnClickListener
{
    final FenQuFragment fragment;
    FenQuCardClickListener(FenQuFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View view) {
        // Every view sharing this listener reports through the same callback method.
        fragment.callback.onFenQuClick(view);
    }
}
