package com.example.drawerlayoutdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltera.adapter.FontListAdapter;

/**
 * For a finished font download, removes its id from the pending set, notifies the font list with its
 * position and vibrates for one second.
 */
class DownloadCompleteReceiver extends BroadcastReceiver {
    final FontActivity activity;

    DownloadCompleteReceiver(FontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Yields -1 when the extra is missing.
        long downloadId = intent.getLongExtra("extra_download_id", -1L);
        // Only the font downloads started here have a position; the app update's download is not one.
        if (!FontActivity.downloadIds.remove(Long.valueOf(downloadId))) return;
        FontListAdapter.postMessage(0, (Integer) FontActivity.downloadPositions.get(downloadId));
        activity.vibrator.vibrate(1000L);
    }
}
