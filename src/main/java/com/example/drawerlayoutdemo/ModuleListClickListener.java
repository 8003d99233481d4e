/*
 * Handles a click on the module-list dialog. With no modules found it opens the system Wi-Fi
 * settings; otherwise it shows a second dialog listing them, whose choice goes to
 * ModuleItemClickListener.
 */
package com.example.drawerlayoutdemo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.weltera.wifiled.R;

import java.util.ArrayList;

class ModuleListClickListener implements DialogInterface.OnClickListener{
	private final ArrayList<String> modules;	
	ModuleListClickListener(ScanResultHandler owner,ArrayList<String> modules) {
		this.owner = owner;
		this.modules = modules;
	}
	public void onClick(DialogInterface dialog,int which) {
		if(modules.size()==0){
			owner.activity.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
		}else{
			// The same array feeds the dialog items and ModuleItemClickListener, so a clicked
			// index maps to the name shown.
			String arr[] = modules.toArray(new String[0]);
			AlertDialog.Builder builder= new AlertDialog.Builder(owner.activity);
			// With three modules, the title is the localized text followed by (3).
			builder.setIcon(R.drawable.wifi).setTitle(owner.activity.getResources().getString(R.string.Select_the_module) + "(" + modules.size() + ")").setItems(arr, new ModuleItemClickListener(this, arr));
			builder.create().show();				
		}			
	}
	final ScanResultHandler owner;
}
