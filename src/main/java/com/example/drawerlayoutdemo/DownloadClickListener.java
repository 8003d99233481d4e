/*
 * Starts the update download when the user accepts the new-version dialog. The version's address
 * is queued with the system DownloadManager, and the returned request id plus the manager are
 * handed to the activity's download receiver.
 */
package com.example.drawerlayoutdemo;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.weltera.led.AppConfig;

class DownloadClickListener implements DialogInterface.OnClickListener{
	
	final UpdateHandler handler;

	private final VersionInfo versionInfo;

	DownloadClickListener(UpdateHandler handler,VersionInfo versionInfo) {
		this.handler = handler;
		this.versionInfo = versionInfo;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Uri uri = Uri.parse(versionInfo.getAddr());
		DownloadManager dm = (DownloadManager) handler.mainActivity.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request rq = new DownloadManager.Request(uri);
		// Saved as ledcontrol.apk under the app directory in public external storage.
		rq.setDestinationInExternalPublicDir("/"+AppConfig.appDir+"/", "ledcontrol.apk");
		handler.mainActivity.downloadReceiver.setDownloadInfo(dm.enqueue(rq), dm);
	}
}
