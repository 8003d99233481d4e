/*
 * Reports background font-download and update-check results on the UI. msg.what picks a toast, the
 * font screen or the new-version dialog, whose buttons are wired to the download and cancel
 * listeners with this handler. After any message the activity's progress dialog is closed if it is
 * showing.
 */
package com.example.drawerlayoutdemo;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.weltera.wifiled.R;

/**
 * 处理后台更新消息的Handler
 */
class UpdateHandler extends Handler {

	final MainActivity mainActivity;

	UpdateHandler(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 0:
				// obj must be a non-null Boolean, since a null would throw on unboxing. true
				// refreshes the download status and opens FontActivity with fontList; false only
				// shows a toast.
				boolean resultaction = (Boolean) (msg.obj);
				if (resultaction == true) {
					mainActivity.refreshDownloadStatus();//刷新字库的显示
					// 跳转到字库界面
					Intent intentA = new Intent(mainActivity, FontActivity.class);
					intentA.putExtra("Font", mainActivity.fontList);
					mainActivity.startActivity(intentA);
				} else {
					Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getResources().getString(R.string.Download_Complete), Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getResources().getString(R.string.URL_error), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getResources().getString(R.string.File_exists), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// obj must be a VersionInfo; the dialog appears only when isNewerVersion judges it
				// newer than the installed packageInfo.
				final VersionInfo versionInfo = (VersionInfo) msg.obj;
				if (mainActivity.isNewerVersion(versionInfo, mainActivity.packageInfo)) {

					Resources resources = mainActivity.getResources();
					// Current and new version names on two lines, separated by CRLF.
					String message = resources.getString(R.string.current_version) + mainActivity.packageInfo.versionName
							+ "\r\n" + resources.getString(R.string.new_version) + versionInfo.getVersionName();
					AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
					builder.setTitle(resources.getString(R.string.has_new_versino));
					builder.setMessage(message);
					// Positive starts the APK download with this version via
					// DownloadClickListener; negative does nothing more.
					builder.setPositiveButton(resources.getString(R.string.update), new DownloadClickListener(this,versionInfo));
					builder.setNegativeButton(resources.getString(R.string.Cancel), new CancelClickListener(this));
					builder.create().show();
				} else {
					Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.is_new_version),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 4:
				Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getResources().getString(R.string.json_error), Toast.LENGTH_SHORT).show();
				break;
			// Negative codes are failures: -1 is a failed download, -2 is no network.
			case -1:
				Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getResources().getString(R.string.Download_failed), Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getResources().getString(R.string.No_Network), Toast.LENGTH_SHORT).show();
				// 没有网络
				break;
			default:
				break;
		}
		// Runs after every code, including unknown ones, so the spinner closes whatever the
		// result.
		if (mainActivity.progressDialog != null && mainActivity.progressDialog.isShowing()) {
			mainActivity.progressDialog.dismiss();
		}
	}
}
