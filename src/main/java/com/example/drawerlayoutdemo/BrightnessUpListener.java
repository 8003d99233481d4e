/*
 * Handles a click that raises brightness by one step. It increments the seek bar, shows the new
 * level (progress plus 50) and sends a four-byte command through sendInBackground. The last two
 * bytes of that command hold the level, high byte first.
 */
package com.example.drawerlayoutdemo;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

class BrightnessUpListener implements View.OnClickListener {
    final MessageHandler owner;

    private final SeekBar brightnessBar;
    private final TextView valueText;

    BrightnessUpListener(MessageHandler owner, SeekBar seekBar, TextView textView) {
        this.owner = owner;
        this.brightnessBar = seekBar;
        this.valueText = textView;
    }


    @Override
    public void onClick(View view) {
        byte[] command = new byte[4];
        command[0] = ((byte) 135);
        command[1] = 2;
        // At the bar's maximum, setProgress clamps, so the same level is sent again. For example,
        // progress 10 becomes 11 and sends bytes 0 and 61.
        this.brightnessBar
                .setProgress(1 + this.brightnessBar.getProgress());
        command[2] = ((byte) ((50 + this.brightnessBar
                .getProgress()) / 256));
        command[3] = ((byte) ((50 + this.brightnessBar
                .getProgress()) % 256));
        this.valueText
                .setText(String.valueOf(50 + this.brightnessBar
                        .getProgress()));
        this.owner.mainActivity.sendInBackground(
                command);
    }
}
