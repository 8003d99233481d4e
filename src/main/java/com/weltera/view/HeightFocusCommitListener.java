/*
 * Commits a whole number typed into an EditText when the field loses focus, passing it with the
 * field's view to the FenQuFragment's callback; gaining focus does nothing.
 */
package com.weltera.view;

import android.view.View;
import android.widget.EditText;

class HeightFocusCommitListener implements View.OnFocusChangeListener {
    final FenQuFragment fragment;

    HeightFocusCommitListener(FenQuFragment fragment)
    {
        this.fragment=fragment;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast means this listener may be set only on EditText views.
        EditText et = (EditText) v;
        String textVal = et.getText().toString();
        if (!hasFocus) {
            // 失去焦点
            int val;
            try {
                // For example, "40" commits 40 and "-3" commits -3, while an empty field or "4.5"
                // is left uncommitted.
                val = Integer.parseInt(textVal);
            } catch (NumberFormatException e) {
                // Text that cannot be parsed returns early, and no callback is made.
                return;
            }
            // The view is passed along with the value, identifying the source field.
            fragment.callback.onFieldValueChanged(v,val);

        }
    }
}
