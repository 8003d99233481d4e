/*
 * Handles a click that lowers brightness by one step. It decrements the seek bar, shows the new
 * level (progress plus 50) and sends a four-byte command through the activity's sendInBackground.
 * The last two bytes of that command hold the level, high byte first.
 */
package com.example.drawerlayoutdemo;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

class BrightnessDownListener implements View.OnClickListener {
    final MessageHandler owner;

    private final SeekBar brightnessBar;
    private final TextView valueText;

    BrightnessDownListener(MessageHandler owner, SeekBar seekBar, TextView textView) {
        this.owner = owner;
        this.brightnessBar = seekBar;
        this.valueText = textView;
    }


    @Override
    public void onClick(View view) {
        byte[] command = new byte[4];
        command[0] = ((byte) 135);
        command[1] = 2;
        // The bar moves before the bytes are built, so the command carries the new position.
        // SeekBar clamps at zero, so at progress 0 the level stays 50 and the same value is sent
        // again.
        this.brightnessBar
                .setProgress(-1 + this.brightnessBar.getProgress());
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
