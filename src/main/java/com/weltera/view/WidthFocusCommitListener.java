/*
 * When focus is lost, parses the EditText's text as an int and reports it with the field's view
 * through the FenQuFragment's callback; when focus is gained, nothing happens.
 */
package com.weltera.view;

import android.view.View;
import android.widget.EditText;

class WidthFocusCommitListener implements View.OnFocusChangeListener {
    final FenQuFragment fragment;

    WidthFocusCommitListener(FenQuFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast limits this listener to EditText views.
        EditText et = (EditText) v;
        String textVal = et.getText().toString();
        if (!hasFocus) {
            // 失去焦点
            int val;
            // For example, "12" commits 12, while "" or "99999999999" fails to parse and is
            // ignored without notice.
            try {
                val = Integer.parseInt(textVal);
            } catch (NumberFormatException e) {
                return;
            }
            fragment.callback.onFieldValueChanged(v,val);
        }
    }
}
