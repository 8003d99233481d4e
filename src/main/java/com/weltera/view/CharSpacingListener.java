/*
 * Copies every seek bar position into the spacing of the fragment's current item, including
 * positions set from code, such as the one loadAttribute sets.
 */
package com.weltera.view;

import android.widget.SeekBar;

class CharSpacingListener implements SeekBar.OnSeekBarChangeListener {
	final ZimuAttributeFragment fragment;
	CharSpacingListener(ZimuAttributeFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		fragment.attribute.setSpacing(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
