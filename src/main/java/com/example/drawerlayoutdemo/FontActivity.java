/*
 * Font download screen. It reads the font list from the launching intent, shows it through
 * FontListAdapter, and listens for download completion and connectivity changes while it exists.
 * downloadIds, downloadPositions and downloadManager are public statics, so other classes can
 * reach them, and they outlive any one instance of this activity.
 */
package com.example.drawerlayoutdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Toast;

import com.weltera.adapter.FontListAdapter;
import com.weltera.wifiled.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 字库界面: lists the fonts of the downloaded font index (extra "Font", a list of
 * com.weltera.server.Font); each row downloads or removes its font through FontListAdapter.
 */
public class FontActivity extends Activity {
	/** Ids of the font downloads still running */
	public static Collection<Long> downloadIds = new HashSet<Long>();
	/** List position of each running download */
	public static Map<Long, Integer> downloadPositions = new HashMap<Long, Integer>();
	public static DownloadManager downloadManager;
	Vibrator vibrator;
	private ListView fontListView;
	private DownloadCompleteReceiver downloadReceiver;
	private NetworkStateReceiver networkReceiver;

	void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.font_activity);
		// Kept in a static field, so other code sees the manager of the most recently created
		// FontActivity.
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		ArrayList fonts = (ArrayList) getIntent().getSerializableExtra("Font");
		// Without the extra the screen shows an empty list instead of failing.
		if (fonts == null) {
			fonts = new ArrayList();
		}
		fontListView = (ListView) findViewById(R.id.fontlist);
		// The application context: DownloadHandler casts the adapter's context to MyApp.
		fontListView.setAdapter(new FontListAdapter(getApplicationContext(), fonts, R.layout.font_item));
		downloadReceiver = new DownloadCompleteReceiver(this);
		// Both receivers are registered here and released in onDestroy, so they live exactly as
		// long as the activity.
		registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		networkReceiver = new NetworkStateReceiver(this);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(downloadReceiver);
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While fonts are still downloading, Back asks before leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && !downloadIds.isEmpty()) {
			// Quit goes through ExitOnClickListener and Cancel through a no-op listener. Returning
			// true stops the default Back handling from also running.
			new AlertDialog.Builder(this)
					.setTitle(R.string.m_a_mnu_addfont)
					.setMessage(R.string.font_leave_downloading)
					.setPositiveButton(R.string.quit, new ExitOnClickListener(this))
					.setNegativeButton(R.string.Cancel, new NoOpClickListener(this))
					.create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
