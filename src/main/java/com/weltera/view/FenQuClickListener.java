package com.weltera.view;

import android.view.View;

class FenQuClickListener implements View.OnClickListener
{
    final FenQuFragment fragment;
    FenQuClickListener(FenQuFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.callback.onFenQuClick(view);
    }
}
