/*
 * Serializes the shared command cache to JSON and writes it over the file "jsons" in the app's
 * internal files directory. It then parses the same text back and logs each entry as a round-trip
 * check; every failure is only printed.
 */
package com.example.drawerlayoutdemo;

import android.view.View;

import com.weltera.protocol.DeviceInfo;
import com.weltera.protocol.LedCommands;
import com.weltera.server.DeviceJson;
import com.weltera.led.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 导出Json类 文件生成//生成Json文件
 */
@SuppressWarnings("unused")
class ExportJsonListener implements View.OnClickListener {
	final MainActivity mainActivity;

	ExportJsonListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		// The FileNotFoundException catch must precede the IOException catch, because it is a
		// subclass and catching it after its parent does not compile.
		try {
			String jsonEx = DeviceJson.toJson(LedCommands.cache);
			File jsonFile = new File(mainActivity.getFilesDir(),"jsons");
			FileOutputStream fout = new FileOutputStream(jsonFile);
			fout.write(jsonEx.getBytes());
			fout.close();
			HashMap<String, DeviceInfo> jsonMaps = DeviceJson.fromJson(jsonEx);
			// 测试打印转换后的JSON
			for (String key : jsonMaps.keySet()) {
				LogUtil.logDebug("MainActivity", key + " : " + jsonMaps.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
