/*
 * Follows the same commit-on-blur rule as the other focus listeners: the text is parsed as an int
 * and, if valid, reported with its view to the fragment's callback.
 */
package com.weltera.view;

import android.view.View;
import android.widget.EditText;

class StartYFocusCommitListener implements View.OnFocusChangeListener {
    final FenQuFragment fragment;

    StartYFocusCommitListener(FenQuFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText et = (EditText) v;
        String textVal = et.getText().toString();
        // The value is committed only when focus is lost, so typing alone never calls back.
        if (!hasFocus) {
            // 失去焦点
            int val;
            try {
                // For example, "-5" commits -5, while "5 " with a trailing space does not parse
                // and is dropped.
                val = Integer.parseInt(textVal);
            } catch (NumberFormatException e) {
                return;
            }
            fragment.callback.onFieldValueChanged(v,val);
        }
    }

}
