/*
 * Copies the LED screen settings held in MainActivity's fields onto its device when the dialog
 * button is pressed, then resets the program canvas. Every ProgramLayout in programContainer is
 * emptied and gets back only its drag view. The adapter selection then returns to 0 and
 * clearPrograms runs. The first program becomes current again: its drag view and area map are
 * taken and its lace picture index is reset before onCanvasDragChanged is called.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;
import android.view.ViewGroup;

import com.weltera.led.LogUtil;

class ApplyParamsListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ApplyParamsListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.device.setScreenWidth(this.activity.ledWidth);
		this.activity.device.setScreenHeight(this.activity.ledHeight);
		this.activity.device.setColor(this.activity.ledColor);
		this.activity.device.setOe(this.activity.ledOe);
		this.activity.device.setDataOe(this.activity.dataOe);
		this.activity.device.setDeviceType(this.activity.ledType);
		LogUtil.logDebug("MainActivity", new StringBuilder(String.valueOf(this.activity.ledWidth)).append(" ")
				.append(this.activity.ledHeight).append(" ").append(this.activity.ledColor).append(" ")
				.append(this.activity.ledOe).append(" ").append(this.activity.dataOe).append(" ")
				.append(this.activity.ledType).toString());
		// childCount is read once before the loop. With no children the loop goes straight to
		// resetting the adapter selection to 0 and refreshing the list.
		int childCount = this.activity.programContainer.getChildCount();
		// rebuild every program layout with an empty drag view
		for (int i = 0;; i++) {
			if (i >= childCount) {
				this.activity.programAdapter.setSelectedPosition(0);
				this.activity.programAdapter.notifyDataSetChanged();
				break;
			}
			this.activity.currentProgram = ((ProgramLayout) this.activity.programContainer.getChildAt(i));
			this.activity.selectedView = this.activity.currentProgram.getDrag();
			this.activity.currentProgram.clearLayout();
			// Zero-size layout params and a zero layout box leave the re-added drag view with no
			// area on screen.
			this.activity.selectedView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
			this.activity.selectedView.layout(0, 0, 0, 0);
			this.activity.currentProgram.addView(this.activity.selectedView);
		}
		this.activity.clearPrograms();
		this.activity.currentProgram = ((ProgramLayout) this.activity.programContainer.getChildAt(0));
		this.activity.selectedView = this.activity.currentProgram.getDrag();
		this.activity.areaMap = this.activity.currentProgram.getMap();
		this.activity.currentProgram.setLacePicIdx(0);
		this.activity.onCanvasDragChanged(this.activity.currentProgram);
	}
}
