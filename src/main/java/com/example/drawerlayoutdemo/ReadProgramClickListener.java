/*
 * Asks for confirmation before reading the program back; only the positive button continues,
 * through ConfirmReadClickListener, while Cancel just closes the dialog.
 */
package com.example.drawerlayoutdemo;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.weltera.wifiled.R;

class ReadProgramClickListener implements DialogInterface.OnClickListener{
	ReadProgramClickListener(ScanResultHandler owner){
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		new AlertDialog.Builder( owner.activity)
		.setTitle(R.string.confirmReadProgram)
		.setPositiveButton(R.string.Determine, new ConfirmReadClickListener(this))
		.setNegativeButton(R.string.Cancel, null)
		.create().show(); 
	}
	final ScanResultHandler owner;
}
