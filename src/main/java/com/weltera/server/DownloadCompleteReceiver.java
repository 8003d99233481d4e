/*
 * Waits for the download manager's completion broadcast for one stored download ID, then looks up
 * that download's local file and opens it with the package-archive viewer. setDownloadInfo has to
 * run before the broadcast arrives. onReceive compares against the stored ID, which is 0 until
 * then, and queries through the stored manager.
 */
package com.weltera.server;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver {
	
	long downloadId = 0;
	DownloadManager dm;
	Context context;
	
	public void setDownloadInfo(long id, DownloadManager dm) {
		this.downloadId = id;
		this.dm = dm;
	}
	
	private void openApk(String apkPath, String apkUri) {
		File apkFile = new File(apkPath);   
        if(!apkFile.exists()) { return; }   
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //VIEW 相对应的文件类型为：MIME/Android-package 文件 (APK 文件) 的 MIME 类型为 application/vnd.android.package-archive。
        intent.setDataAndType(Uri.parse(apkUri), "application/vnd.android.package-archive");
        context.startActivity(intent); 
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept so that openApk can start the install activity from this context.
		this.context = context;
		// A broadcast without the extra yields -1, and any ID other than the stored one is
		// ignored.
		long myDownloadReference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		if (downloadId == myDownloadReference) {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(myDownloadReference);
			Cursor c = dm.query(query);
			if (c.moveToFirst()) {
				int fileNameColumn = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
				int uriColumn = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
				String filePath = c.getString(fileNameColumn);
				String uriString = c.getString(uriColumn);
				openApk(filePath, uriString);
			}
			// Closed whether or not a row was found.
			c.close();
		}
	}

}
