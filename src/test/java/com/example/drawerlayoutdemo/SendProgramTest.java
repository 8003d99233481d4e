/*
 * Tests the send button from layout check to upload, along with the text rendering that feeds the
 * data. A helper starts the app as if Android had reported a connected Wi-Fi on the card's
 * network. The window is then drawn into a bitmap, because text areas render their text only when
 * drawn. Another helper taps Send and waits for the toast that ends the attempt. The upload tests
 * check the progress dialog, the button state and the stored data.bin against what the stub
 * received. They also check that bad layouts and an unreachable card are refused. Native graphics
 * mode makes text measurement and pixel checks use real rendering.
 */
package com.example.drawerlayoutdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltera.led.Glyph;
import com.weltera.led.LoadingDialog;
import com.weltera.led.TextImageRenderer;
import com.weltera.wifiled.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J15: the send button checks the program, builds data.bin from it and uploads it to the card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendProgramTest {
    @Rule public ControllerStub card = new ControllerStub();

    /** Starts the app on a phone joined to the card's network "RHX-LED", as Android tells it. */
    static MainActivity startOnCardNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // Android reports the SSID wrapped in double quotes, so it is set that way here.
        shadowOf(info).setSSID("\"RHX-LED\"");
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Setting the type name makes the network info name itself WIFI as well as carry the Wi-Fi
        // type.
        ReflectionHelpers.setField(network, "mTypeName", "WIFI");
        Intent state = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        state.putExtra(WifiManager.EXTRA_NETWORK_INFO, network);
        // Being sticky, the broadcast is also delivered to receivers the app registers later, at
        // start-up.
        app.sendStickyBroadcast(state);
        MainActivity main = (MainActivity) StartApp.start();
        draw(main);
        return main;
    }

    /** Draws the window as the phone's display does; a text area renders its text when drawn. */
    static void draw(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        // The bitmap matches the decor view's size, so every area is drawn once with its real
        // bounds.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Adds an area from the add button's list (0 text, 2 digital time). */
    static void addArea(MainActivity main, int item) {
        main.rightButton.performClick();
        ListView list = (ListView) main.popupWindow.getContentView().findViewById(R.id.add_listview);
        // The item is clicked by position with no child view, which still selects the entry: 0
        // adds text and 2 adds digital time.
        list.performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Deletes the selected area from the area panel and confirms. */
    static void deleteArea(MainActivity main) {
        main.findViewById(R.id.delete_area).performClick();
        // The delete asks first; clicking the latest dialog's positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until a toast shows (up to 60 s); returns its text. */
    static String waitForToast() throws InterruptedException {
        // Waits up to 600 x 100 ms; on timeout the latest toast text is returned, which may be
        // null.
        for (int i = 0; i < 600 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps Send on the drawn screen and returns the toast that answers it. */
    static String send(MainActivity main) throws InterruptedException {
        // Clearing old toasts first means the one returned answers this send and not an earlier
        // one.
        ShadowToast.reset();
        draw(main);
        main.sendButton.performClick();
        return waitForToast();
    }

    /**
     * data.bin is the file the app built in its files directory; the card's copy must match it
     * byte for byte, read back through ISO-8859-1.
     */
    static void assertCardHoldsDataBin(MainActivity main, ControllerStub card) throws Exception {
        byte[] written = Files.readAllBytes(new File(main.getFilesDir(), "data.bin").toPath());
        assertArrayEquals(written, card.read("program.bin").getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    public void send_button_uploads_text_and_clock_with_progress_and_shows_send_ok() throws Exception {
        MainActivity main = startOnCardNetwork();
        // Each tap narrows the text area by 8, so six taps take it from 320 to 272 and leave the
        // right-hand 48 pixels free.
        for (int i = 0; i < 6; i++) main.findViewById(R.id.stp_w_subtract).performClick(); // text: 320 -> 272 wide
        addArea(main, 2); // the digital time goes to the free right-hand corner
        draw(main);
        ShadowToast.reset();
        main.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LoadingDialog progress = main.loadingDialog;
        // Straight after the tap the progress dialog shows and Send is disabled, so a second tap
        // cannot start another upload.
        assertTrue(progress.isShowing());
        assertFalse(main.sendButton.isEnabled());

        assertEquals(main.getString(R.string.send_ok), waitForToast());
        // When done, the progress reads 100%, the dialog closes and Send is enabled again.
        assertEquals("100%", ((TextView) progress.findViewById(R.id.progress_percent)).getText().toString());
        assertFalse(progress.isShowing());
        assertTrue(main.sendButton.isEnabled());
        assertCardHoldsDataBin(main, card);
        assertTrue(card.read("log.txt").contains("78 -> 03"));
        // The file length is not a multiple of 1460, so the upload must send a short last block.
        assertTrue(new File(main.getFilesDir(), "data.bin").length() % 1460 != 0);  // a short last block
        // The (?s) flag lets the pattern span the whole multi-line log, so any skipped or unknown
        // entry fails the test.
        assertFalse(card.read("log.txt").matches("(?s).*(skipped|unknown).*"));  // and no bytes past data.bin's end
    }

    @Test
    public void send_keeps_the_shown_program_and_writes_the_saved_brightness_and_timer() throws Exception {
        // as BrightnessListener and the timer screen (Dskgj) save them: brightness step 5, first period 8:00-20:30
        RuntimeEnvironment.getApplication().getSharedPreferences("WelteRa", Context.MODE_PRIVATE).edit()
                .putInt("liangdu", 5).putBoolean("openCheckBox1State", true).putInt("open1hour", 8)
                .putInt("close1hour", 20).putInt("close1minute", 30).putBoolean("openCheckBox2State", false).commit();
        MainActivity main = startOnCardNetwork();
        // A second program is added and the program tab's previous button goes back, so the first
        // program is shown, not the newest.
        main.findViewById(R.id.add_program).performClick();
        draw(main);
        ((ViewPager) main.findViewById(R.id.id_vp)).setCurrentItem(2); // the program tab
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.program_prev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(main.programContainer.getChildAt(0), main.currentProgram);

        assertEquals(main.getString(R.string.send_ok), send(main));
        // Sending must keep the shown program and its name, not switch to another program.
        assertSame(main.programContainer.getChildAt(0), main.currentProgram);
        assertEquals(main.getString(R.string.program) + "1", main.programNameView.getText().toString());
        String received = card.read("program.bin");
        assertTrue(received.contains("1*5"));
        // The first period's minute was never stored, so it is read as 0 and written as 8:0; the
        // switched-off second period is written with zero times.
        assertTrue(received.contains("1*1|8:0|20:30,0|00:00|00:00"));
    }

    @Test
    public void send_refuses_bad_layouts_and_reports_a_missing_card() throws Exception {
        MainActivity main = startOnCardNetwork();
        String overlap = "Program1 " + main.getString(R.string.OverlapArea);
        addArea(main, 2); // the digital time lies over the full-screen text
        // Both areas cover the top-right corner, so the check refuses to send and names the
        // program.
        assertEquals(overlap, send(main));
        deleteArea(main);
        // 8 + 320 = 328 reaches past the 320-pixel screen, and this is reported with the same
        // overlap message.
        main.currentProgram.getChildAt(0).layout(8, 0, 328, 32); // the text reaches past the right edge
        assertEquals(overlap, send(main));
        deleteArea(main);
        // With the last area deleted the program is empty, which is refused too.
        assertEquals("Program1 " + main.getString(R.string.ContainEmptyProgram), send(main));
        assertTrue(main.sendButton.isEnabled());
        // None of the refused sends reached the card.
        assertNull(card.read("program.bin"));

        addArea(main, 0);
        // Ending the stub's process and waiting for it makes the connect fail for sure.
        card.process.destroy();
        card.process.waitFor();
        assertEquals(main.getString(R.string.m_connectfailed), send(main));
        assertTrue(main.sendButton.isEnabled());
    }

    /** A text area's text is cut into one cell per character; the cells cover the text as drawn, to its last pixel. */
    @Test
    public void text_cells_cover_the_drawn_text() {
        TextImageRenderer text = new TextImageRenderer();
        text.paint = new Paint();
        text.paint.setTextSize(16);
        // With hinting off the advances stay fractional, so rounding in each cell would add up
        // along the text.
        text.paint.setHinting(Paint.HINTING_OFF);   // fractional advances, e.g. "I" 4.4 pixels
        text.text = "Illuminated signs";
        text.boxWidth = 320;
        text.boxHeight = 16;
        text.renderBitmap(false);
        Glyph last = (Glyph) text.glyphs.get(text.glyphs.size() - 1);
        // The last cell's right edge must equal the measured width truncated to int, so the cells
        // reach the text's last pixel.
        assertEquals((int) text.paint.measureText(text.text), last.src.right);
    }

    /** A character turned half round (rotation 2) keeps its width: a 4-pixel glyph in an 8-pixel cell sits at x 2 to 5. */
    @Test
    public void a_half_turned_glyph_is_centred_in_its_cell() {
        // The white strip is the source; the cell bitmap starts fully transparent, so any pixel
        // not drawn reads as 0.
        Bitmap strip = Bitmap.createBitmap(8, 16, Bitmap.Config.ARGB_8888);
        strip.eraseColor(Color.WHITE);
        Glyph glyph = new Glyph();
        glyph.src.set(0, 0, 4, 16);
        glyph.dest.set(0, 0, 8, 16);
        Bitmap cell = Bitmap.createBitmap(8, 16, Bitmap.Config.ARGB_8888);
        glyph.draw(strip, new Canvas(cell), 2, 4);
        // The 4-pixel glyph in the 8-pixel cell gets (8 - 4) / 2 = 2 pixels on each side, so along
        // row 8 only x 2 to 5 are white.
        for (int x = 0; x < 8; x++) assertEquals("x " + x, x >= 2 && x < 6 ? Color.WHITE : 0, cell.getPixel(x, 8));
    }
}
