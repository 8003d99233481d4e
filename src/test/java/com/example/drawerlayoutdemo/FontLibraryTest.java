/*
 * Tests the font screen against the download server stub, whose base URL comes from the server.url
 * property. Native graphics mode makes drawing produce real pixels, so two fonts give different
 * bitmaps. The LegacyDownloadRequest shadow resolves download destinations under external storage.
 * The test plays DownloadManager's part by hand: it takes the request the screen queued from the
 * static FontActivity.downloadManager and FontActivity.downloadIds, copies the file from the
 * server, sets the status and broadcasts completion. The last test calls FileDownloader directly
 * and collects the message codes it sends to a handler.
 */
package com.example.drawerlayoutdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.weltera.led.AppConfig;
import com.weltera.server.DownloadState;
import com.weltera.server.FileDownloader;
import com.weltera.server.Font;
import com.weltera.wifiled.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J34: the font library from the download server's stand-in; a downloaded font draws the text of a text area. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LegacyDownloadRequest.class)
public class FontLibraryTest {
    @Rule public ServerStub server = new ServerStub();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap draw(View v) {
        // The view must already be laid out, because Bitmap.createBitmap throws
        // IllegalArgumentException for a zero width or height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void the_menu_lists_the_server_fonts_and_a_downloaded_one_draws_text() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        DeviceCommandsTest.choose(main, R.id.m_a_mnu_addfont);
        Intent next = null;
        // The menu action may start the font screen only after background work, so the loop keeps
        // idling for up to 100 rounds of 100 ms until an intent with a component appears.
        for (int i = 0; i < 100 && (next == null || next.getComponent() == null); i++) {
            Thread.sleep(100);
            idle();
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(FontActivity.class.getName(), next.getComponent().getClassName());
        // Pausing and stopping the editor matches it being covered by the font screen; it is
        // brought back at the restart below.
        app.pause().stop();

        ActivityController<FontActivity> library = Robolectric.buildActivity(FontActivity.class, next).setup();
        // getChildAt(0) exists only because setup() has laid out the list. It is the first visible
        // row, which is the first font of the server's list.
        View row = ((ListView) library.get().findViewById(R.id.fontlist)).getChildAt(0);
        assertEquals("DejaVu Sans 无衬线体", ((TextView) row.findViewById(R.id.fonttitle)).getText().toString());
        Button status = (Button) row.findViewById(R.id.status);
        assertEquals(main.getString(R.string.DownLoad), status.getText().toString());
        status.performClick();

        // Android's part: DownloadManager fetches the file to the asked place and says so
        long id = FontActivity.downloadIds.iterator().next();
        DownloadManager.Request request = shadowOf(FontActivity.downloadManager).getRequest(id);
        Uri from = shadowOf(request).getUri(), to = shadowOf(request).getDestination();
        assertEquals(System.getProperty("server.url") + "/fonts/DejaVuSans.ttf", from.toString());
        // The destination lies under external storage at RHX/fonts because LegacyDownloadRequest
        // resolves the public folder there.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "RHX/fonts/DejaVuSans.ttf").getPath(), to.getPath());
        try (InputStream in = new URL(from.toString()).openStream()) {
            // REPLACE_EXISTING prevents a FileAlreadyExistsException when a file with that name is
            // already at the destination.
            Files.copy(in, new File(to.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the download id so the screen's receiver can match it against the
        // ids it started and read the status from the request.
        library.get().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        assertEquals(main.getString(R.string.Complete), status.getText().toString());
        library.get().finish();
        library.pause().stop().destroy();

        app.restart().resume().visible();
        idle();
        Spinner fonts = (Spinner) main.findViewById(R.id.spinner_font);
        // Arrays.asList over a fixed array gives a list whose entries can be set but which cannot
        // grow, sized to the spinner's count.
        List<String> names = Arrays.asList(new String[fonts.getCount()]);
        for (int i = 0; i < fonts.getCount(); i++) names.set(i, (String) fonts.getItemAtPosition(i));
        assertTrue(names.toString(), names.contains("DejaVu Sans"));
        View canvas = main.findViewById(R.id.content_view_group);
        fonts.setSelection(names.indexOf("serif"));
        idle();
        // The text is drawn in "serif" first, so the comparison shows that choosing the downloaded
        // font changed the pixels.
        Bitmap serif = draw(canvas);
        fonts.setSelection(names.indexOf("DejaVu Sans"));
        idle();
        assertFalse(draw(canvas).sameAs(serif));   // the text is drawn again, in the downloaded font
    }

    /** A failed download removes what was fetched and offers the download again. */
    @Test
    public void a_failed_download_removes_its_file() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();   // the font screen covers the editor
        Font font = new Font("DejaVuSans.ttf", "DejaVu Sans");
        // The font starts in the not-downloaded state, so its row offers the download button that
        // the click below presses.
        font.setState(DownloadState.NODOWNLOAD);
        Intent fonts = new Intent().putExtra("Font", new ArrayList<Font>(Arrays.asList(font)));
        FontActivity library = Robolectric.buildActivity(FontActivity.class, fonts).setup().get();
        Button status = (Button) ((ListView) library.findViewById(R.id.fontlist)).getChildAt(0).findViewById(R.id.status);
        status.performClick();
        long id = FontActivity.downloadIds.iterator().next();
        DownloadManager.Request request = shadowOf(FontActivity.downloadManager).getRequest(id);
        File partial = new File(shadowOf(request).getDestination().getPath());
        // Puts 100 bytes at the destination so the test can see the failure handling delete them.
        Files.write(partial.toPath(), new byte[100]);
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        library.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        assertFalse(partial.exists());
        assertEquals(library.getString(R.string.DownLoad), status.getText().toString());
    }

    /** A download the font screen did not start (the app update's) leaves the screen as it is. */
    @Test
    public void another_download_completing_leaves_the_font_screen_running() {
        FontActivity library = Robolectric.buildActivity(FontActivity.class).setup().get();
        // The id 99 was never requested by this screen, so the receiver must leave the screen
        // running.
        library.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L));
        idle();
        assertFalse(library.isFinishing());
        assertNotNull(library.findViewById(R.id.fontlist));
    }

    /** A font the server lacks fails to download and leaves no file, so asking again does not find it "already there". */
    @Test
    public void a_failed_font_fetch_leaves_no_file() {
        List<Integer> said = new ArrayList<Integer>();
        // Each message's `what` is recorded, but messages are delivered only when the main looper
        // idles below.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                said.add(msg.what);
            }
        };
        // The font folder exists beforehand, so the fetch can fail only because the server lacks
        // the file.
        new File(Environment.getExternalStorageDirectory(), AppConfig.fontDir).mkdirs();
        // run() executes the download on this thread, one after the other. The second run must
        // report -1 too, giving [-1, -1], which it would not if the first run had left a file
        // behind.
        for (int i = 0; i < 2; i++)
            new FileDownloader(System.getProperty("server.url") + "/fonts/Missing.ttf", "/" + AppConfig.fontDir + "/Missing.ttf", handler, false).run();
        idle();
        assertEquals(Arrays.asList(-1, -1), said);
    }
}
