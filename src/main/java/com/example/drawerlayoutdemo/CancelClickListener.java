/*
 * Negative-button handler for the update dialog; its empty body leaves only the dialog's own
 * dismissal.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{
	
	final UpdateHandler handler;

	CancelClickListener(UpdateHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
