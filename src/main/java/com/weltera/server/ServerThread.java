/*
 * Runs once on its own thread. It downloads the version file under FontFiles.fontBaseUrl into
 * memory, parses it as JSON, and posts the outcome to the caller's Handler, which delivers it on
 * the Handler's own thread.
 */
package com.weltera.server;

import android.os.Handler;
import android.os.Message;

import com.example.drawerlayoutdemo.VersionInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Version check: reads the server's version file and posts 3 with a VersionInfo, 4 when the file
 * is no valid JSON, -2 when the server cannot be reached.
 */
public class ServerThread extends Thread {

	private Handler handler;

	public ServerThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			InputStream is = new URL(FontFiles.fontBaseUrl + "/version.json").openStream();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Reads in 1024-byte chunks until read returns -1, writing only the len bytes actually
			// read, so a short last chunk adds no stale bytes.
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			is.close();
			JSONObject json = new JSONObject(os.toString("UTF-8"));
			VersionInfo versionInfo = new VersionInfo();
			// versionCode, versionName and addr are required: a missing key makes getInt or
			// getString throw JSONException, which gives 4. content is optional and becomes an
			// empty string when absent.
			versionInfo.versionCode = json.getInt("versionCode");
			versionInfo.versionName = json.getString("versionName");
			versionInfo.addr = json.getString("addr");
			versionInfo.content = json.optString("content");
			msg.what = 3;
			msg.obj = versionInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = 4;
		} catch (IOException e) {
			e.printStackTrace();
			msg.what = -2;
		}
		// Sent after the try, so both the success path and each caught failure reach the handler
		// with exactly one message.
		handler.sendMessage(msg);
	}
}
