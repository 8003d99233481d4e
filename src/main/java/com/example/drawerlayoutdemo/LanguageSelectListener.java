/*
 * Applies the language picked from a list. The index selects a locale and the resources are
 * updated, then the index is stored as languageIndex and the activity finishes with
 * restartOnDestroy set.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;
import android.content.res.Configuration;

import com.weltera.led.LogUtil;

import java.util.Locale;

class LanguageSelectListener implements DialogInterface.OnClickListener{
	final MainActivity mainActivity;

	LanguageSelectListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Configuration config = mainActivity.getResources().getConfiguration();
		// Indexes outside 0 to 6 keep the current locale but are still saved below.
		switch (which) {
			case 0:    //简体中文
				config.locale = Locale.CHINA;
				break;
			case 1:    //繁体中文
				config.locale = Locale.TAIWAN;
				break;
			case 2:    //英语
				config.locale = Locale.ENGLISH;
				break;
			case 3:   //阿拉伯语
				config.locale = new Locale("ar");
				break;
			case 4:   //西班牙语
				config.locale = new Locale("es");
				break;
			case 5:   //葡萄牙语
				config.locale = new Locale("pt");
				break;
			case 6:   //俄罗斯
				config.locale = new Locale("ru","ru","RU");
				break;
		}
		
		mainActivity.resources.updateConfiguration(config, mainActivity.resources.getDisplayMetrics());
		// Set before finish() so the flag is already in place when the activity is destroyed.
		mainActivity.restartOnDestroy = true;
		mainActivity.preferencesEditor.putInt("languageIndex", which);
		// commit() writes synchronously, so the choice is on disk before the activity goes away.
		mainActivity.preferencesEditor.commit();
		mainActivity.finish();
		LogUtil.logDebug("MainActivity", "which = " + which);
	}
	
}
