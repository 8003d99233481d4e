/*
 * Starts font downloads into the font directory under external storage, and deletes font files
 * from it. Both entry points first check that the given name resolves strictly inside that
 * directory, and return silently if it does not. Each download runs on its own new thread and
 * reports through the caller's Handler via FileDownloader.
 */
package com.weltera.server;

import android.os.Environment;
import android.os.Handler;

import com.example.drawerlayoutdemo.MainActivity;
import com.weltera.led.AppConfig;

import java.io.File;
import java.io.IOException;

/**
 * Font file download and removal
 * 
 */
public class FontFiles {
	
	// the download server's address; the system property server.url points a run at another machine
	public static final String fontBaseUrl = System.getProperty("server.url", "http://downloads.example/soft");

	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. For example,
	 * "../x.ttf" resolves beside the directory and fails the prefix test, giving false; any I/O
	 * error also gives false.
	 */
	private static boolean isInsideDir(File dir, String name) {
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = new File(dir, name).getCanonicalPath();
			return filePath.startsWith(dirPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Deletes a downloaded font file
	 * @param fontFileName
	 */
	public static void deleteFontFile(String fontFileName) {
		String savePath = "/" + AppConfig.fontDir + "/" + fontFileName;
		// This check is rooted at MainActivity.externalStorageDir, while downloadFont checks
		// against Environment's external storage directory.
		File fontDir = new File(MainActivity.externalStorageDir, "/" + AppConfig.fontDir);
		if (!isInsideDir(fontDir, fontFileName)) {
			return;
		}
		File file = new File(MainActivity.externalStorageDir, savePath);
		if (file.exists()) {
			file.delete();
		}
	}
	
	public static void downloadFont(String fontFileName, Handler handler, boolean overwrite) {
		File fontDir = new File(Environment.getExternalStorageDirectory(), "/" + AppConfig.fontDir);
		if (!isInsideDir(fontDir, fontFileName)) {
			return;
		}
		// The directory must exist before FileDownloader opens its output file there.
		fontDir.mkdirs();
		// The file name is placed in the URL unencoded.
		String url = fontBaseUrl + "/fonts/" + fontFileName;
		String savePath = "/" + AppConfig.fontDir + "/" + fontFileName;
		FileDownloader fd = new FileDownloader(url, savePath, handler, overwrite);
		new Thread(fd).start();
	}
	
}
