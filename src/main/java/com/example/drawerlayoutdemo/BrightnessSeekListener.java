/*
 * Reacts to the brightness seek bar and shows the level, progress plus 50, on every change. While
 * the user drags, a command goes out at most once per 2000 ms, timed through the activity's
 * lastBrightnessSendTime. Releasing the bar always sends the final position, so the device ends on
 * the level where the user let go.
 */
package com.example.drawerlayoutdemo;

import android.widget.SeekBar;
import android.widget.TextView;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MessageHandler owner;

    private final TextView valueText;
    private final SeekBar brightnessBar;

    BrightnessSeekListener(MessageHandler owner, TextView textView, SeekBar seekBar) {
        this.owner = owner;
        this.valueText = textView;
        this.brightnessBar = seekBar;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        this.valueText.setText(String
                .valueOf(50 + this.brightnessBar.getProgress()));
        // The timestamp is updated before sending, so a change 1500 ms after a send is only shown,
        // not sent.
        if (System.currentTimeMillis() - this.owner.mainActivity.lastBrightnessSendTime > 2000L) {
            this.owner.mainActivity.lastBrightnessSendTime = System.currentTimeMillis();
            byte[] command;
            command = new byte[4];
            command[0] = ((byte) 135);
            command[1] = 2;
            // The level is split high byte first: progress 300 gives 350, which becomes bytes 1
            // and 94.
            command[2] = ((byte) ((progress + 50) / 256));
            command[3] = ((byte) ((progress + 50) % 256));
            this.owner.mainActivity.sendInBackground(
                    command);
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        byte[] command;
        command = new byte[4];
        command[0] = ((byte) 135);
        command[1] = 2;
        command[2] = ((byte) ((seekBar.getProgress() + 50) / 256));
        command[3] = ((byte) ((seekBar.getProgress() + 50) % 256));
        this.valueText
                .setText(String.valueOf(50 + this.brightnessBar.getProgress()));
        this.owner.mainActivity.sendInBackground(
                command);
    }
}
