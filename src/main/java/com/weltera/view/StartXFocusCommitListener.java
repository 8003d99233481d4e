/*
 * Passes the integer in the EditText to the FenQuFragment's callback when the field loses focus,
 * together with the field's view so the host knows which value changed.
 */
package com.weltera.view;

import android.view.View;
import android.widget.EditText;

class StartXFocusCommitListener implements View.OnFocusChangeListener {
    final FenQuFragment fragment;

    StartXFocusCommitListener(FenQuFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // This listener must be attached only to EditText views; any other view throws
        // ClassCastException.
        EditText et = (EditText) v;
        String textVal = et.getText().toString();
        // Gaining focus is ignored; the text read above is used only when focus is lost.
        if (!hasFocus) {
            // 失去焦点
            int val;
            // Empty text, a lone sign, decimals or values outside int range throw here. Nothing is
            // committed, and the field keeps its text.
            try {
                val = Integer.parseInt(textVal);
            } catch (NumberFormatException e) {
                return;
            }
            fragment.callback.onFieldValueChanged(v,val);
        }
    }
}
