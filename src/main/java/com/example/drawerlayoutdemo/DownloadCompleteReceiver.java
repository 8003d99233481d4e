package com.example.drawerlayoutdemo;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.weltera.adapter.FontListAdapter;

/**
 * For a finished font download, removes its id from the pending set, notifies the font list with its
 * position and result (0 done, -1 failed) and vibrates for one second.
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
        // The broadcast comes for a failed download too; the list drops a failed font and its file.
        Cursor cursor = FontActivity.downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        boolean done = cursor.moveToFirst()
                && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        cursor.close();
        FontListAdapter.postMessage(done ? 0 : -1, FontActivity.downloadPositions.get(downloadId));
        activity.vibrator.vibrate(1000L);
    }
}
