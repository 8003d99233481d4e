/*
 * Robolectric tests of the version check at start-up. Each test starts MainActivity through
 * StartApp, waits with await until the dialog or toast appears, then checks it. The first test
 * uses the version file ServerStub already serves; the others write version.json first. Where the
 * comparison matters, the installed versionCode is set through the shadow package manager before
 * start.
 */
package com.example.drawerlayoutdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.weltera.wifiled.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J35: at start the app asks the download server's stand-in for its version and offers a newer one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyDownloadRequest.class)
public class AppUpdateTest {
    /**
     * JUnit builds a new test instance, and so a new ServerStub, for each test.
     */
    @Rule public ServerStub server = new ServerStub();

    /** Idles the main looper until the version check's answer is on the screen. */
    static void await(java.util.function.BooleanSupplier shown) throws InterruptedException {
        // Polls up to 100 times with 100 ms sleeps, about ten seconds at most. Each round idles
        // the main looper so the Handler message from the background thread is delivered. It
        // returns quietly on timeout and leaves the failure to the assert that follows.
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String dialogTitle() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog has been shown or it has no title, so the check in await is
        // simply false, not an exception, before the answer arrives.
        return d == null || shadowOf(d).getTitle() == null ? null : shadowOf(d).getTitle().toString();
    }

    @Test
    public void a_newer_version_is_offered_and_update_downloads_it() throws Exception {
        MainActivity main = (MainActivity) StartApp.start();
        await(() -> main.getString(R.string.has_new_versino).equals(dialogTitle()));
        assertEquals(main.getString(R.string.has_new_versino), dialogTitle());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The message must end with the new_version text followed by the served versionName, 1.1.
        assertTrue(shadowOf(offer).getMessage().toString().endsWith(main.getString(R.string.new_version) + "1.1"));
        // Idling afterwards runs any work the click posted before DownloadManager is inspected.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download request must have been queued.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        Cursor apk = downloads.query(new DownloadManager.Query());
        apk.moveToFirst();
        // The download URL must be the addr from the version file.
        assertEquals("http://127.0.0.1:25680/ledcontrol.apk", apk.getString(apk.getColumnIndex(DownloadManager.COLUMN_URI)));
        // The APK must be saved as RHX/ledcontrol.apk under external storage.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "RHX/ledcontrol.apk")).toString(),
                apk.getString(apk.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
    }

    /** Version codes count as numbers: 10 is newer than 9. */
    @Test
    public void version_code_10_is_newer_than_9() throws Exception {
        // Set before the app starts, so the version check compares a served 10 against an
        // installed 9.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.weltera.wifiled").versionCode = 9;
        server.write("version.json", "{\"versionCode\": 10, \"versionName\": \"1.0\", \"addr\": \"http://127.0.0.1:25680/ledcontrol.apk\"}");
        MainActivity main = (MainActivity) StartApp.start();
        await(() -> main.getString(R.string.has_new_versino).equals(dialogTitle()));
        assertEquals(main.getString(R.string.has_new_versino), dialogTitle());
    }

    @Test
    public void the_same_version_says_the_app_is_up_to_date() throws Exception {
        // With a served versionCode of 1, the test expects the is_new_version toast.
        server.write("version.json", "{\"versionCode\": 1, \"versionName\": \"1.0\", \"addr\": \"http://127.0.0.1:25680/ledcontrol.apk\"}");
        MainActivity main = (MainActivity) StartApp.start();
        await(() -> main.getString(R.string.is_new_version).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(main.getString(R.string.is_new_version), ShadowToast.getTextOfLatestToast());
    }
}
