/*
 * Drives the editor against a running controller stub to check that what the card holds can be
 * read back into the app. A helper puts the app on the card's Wi-Fi, and the select button's
 * dialog then offers two things: its positive button applies the card's screen parameters and its
 * negative button reads the card's program. The program tests first build and send a two-area
 * program with sendTwoAreas. They then clear the app's own state, start the editor afresh and read
 * the program back with readProgram. Screen settings sit in one shared object, so the @After
 * method puts back the 320 x 32 type-1 screen for the next test.
 */
package com.example.drawerlayoutdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weltera.protocol.LedCommands;
import com.weltera.wifiled.R;

import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** J27, J28: on the card's Wi-Fi the select button offers to read the card's parameters and its program. */
@RunWith(RobolectricTestRunner.class)
public class ReadBackTest {
    /**
     * The rule gives each test a card it can reach over the network; read(name) returns what the
     * card has stored under that name, or null before anything arrives.
     */
    @Rule public ControllerStub card = new ControllerStub();

    /** Starts the app as on the card's network (SSID "RHX-LED"). */
    static MainActivity onCardWifi() {
        MainActivity main = (MainActivity) StartApp.start();
        // The app's own name for the current network and the shadowed Wi-Fi info are both set to
        // the card's SSID, so every check the app makes sees the card's network.
        LedCommands.currentName = "RHX-LED";
        WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("RHX-LED");
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(new ArrayList<>());
        return main;
    }

    /** Taps select: on the card's network it offers read back, module list and read program. */
    static AlertDialog select(MainActivity main) {
        main.findViewById(R.id.select).performClick();
        // Idling the main looper runs the click's posted work, so the dialog exists before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Idles the main looper until a new dialog shows (up to 10 s). */
    static AlertDialog awaitDialog(AlertDialog previous) throws InterruptedException {
        // Each pass idles the looper and then sleeps 100 ms, so 100 passes give about 10 s for the
        // card's reply to turn into a dialog.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // A dialog only counts if it differs from the one passed in and is showing; otherwise
            // the choice dialog itself would be taken for the answer.
            if (d != null && d != previous && d.isShowing()) return d;
            Thread.sleep(100);
        }
        // On timeout the result is null, which the caller's assertNotNull turns into a readable
        // failure.
        return null;
    }

    @Test
    public void read_back_offers_the_cards_size_and_applies_it() throws Exception {
        byte[] frame = new byte[136];  // the card was set up for a 64 x 16 screen of type 2: 97 08 type+1 w h OE dataOE colour
        // Read by the trailing comment, byte 3 is the type plus one, so type 2, and the width and
        // height bytes 0 64 and 0 16 give 64 and 16; the remaining bytes up to 135 stay zero
        // except the last.
        byte[] head = {(byte) 0xAA, 0x55, (byte) 0xAA, 0x55, 0, 0, (byte) 0x97, 8, 3, 0, 64, 0, 16, 1, 0, 0, 1};
        System.arraycopy(head, 0, frame, 0, head.length);
        frame[135] = 4;
        // The frame is written straight to the stub before the app starts, so it is already the
        // card's answer when the app asks for its parameters.
        try (Socket s = new Socket(System.getProperty("led.host"), Integer.getInteger("led.port"))) {
            OutputStream out = s.getOutputStream();
            out.write(frame);
            // Reading one byte blocks until the stub replies, which ensures it has taken the whole
            // frame before the socket closes.
            s.getInputStream().read();
        }
        MainActivity main = onCardWifi();
        AlertDialog choice = select(main);
        // The positive button of the select dialog is the read-back choice.
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog apply = awaitDialog(choice);
        assertNotNull("no offer to use the card's parameters", apply);
        // Accepting the offer applies the card's size and type to the editor; the idle lets the
        // resize run before the layout params are checked.
        apply.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout.LayoutParams size = (LinearLayout.LayoutParams) main.currentProgram.getLayoutParams();
        assertEquals(64, size.width);
        assertEquals(16, size.height);
        assertEquals(2, main.device.getDeviceType());
    }

    /** Adds a text area beside the first, types a text into each and sends the program; returns the areas' bounds. */
    int[][] sendTwoAreas(MainActivity main) throws Exception {
        // The add button's list pops up; item 0 is a text area, so the program then holds two text
        // areas.
        main.findViewById(R.id.rightbn).performClick();  // add -> text
        ListView adds = (ListView) main.popupWindow.getContentView().findViewById(R.id.add_listview);
        adds.performItemClick(adds.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        int w = main.device.getScreenWidth(), h = main.device.getScreenHeight();
        // On the default 320 x 32 screen this gives 0 to 106 and 106 to 320, full height, since
        // 320 / 3 truncates to 106.
        int[][] bounds = {{0, 0, w / 3, h}, {w / 3, 0, w, h}};  // the user drags them apart
        for (int i = 0; i < 2; i++) {
            View area = main.currentProgram.getChildAt(i);
            // Both the layout params and the actual layout are set, so the width holds on the next
            // layout pass and the bounds are what the send reads.
            area.setLayoutParams(new ViewGroup.LayoutParams(bounds[i][2] - bounds[i][0], h));
            area.layout(bounds[i][0], bounds[i][1], bounds[i][2], bounds[i][3]);
            // A down and up at (1, 1) select the area, so the text typed into et_input goes to
            // that area.
            area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));  // tap it, type its text
            area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) main.findViewById(R.id.et_input)).setText("area" + i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Rendering the screen is needed here because the areas draw their text when drawn, and
        // that drawing feeds what is sent.
        StartApp.screenshot(main, "target/readback-sent.png");  // the screen draws the areas, as on a phone
        main.findViewById(R.id.send).performClick();
        // Waits up to about 10 s for the card to store program.bin; the assert below then includes
        // the card's log to explain a failure.
        for (int i = 0; i < 100 && card.read("program.bin") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertNotNull("program not sent: " + card.read("log.txt"), card.read("program.bin"));
        return bounds;
    }

    /** Starts the editor afresh, chooses "read program" and confirms; waits for the program on the canvas. */
    static MainActivity readProgram() throws Exception {
        MainActivity main = onCardWifi();
        // A fresh start must show only the default empty area and the frame; if so, any extra
        // child after the read came from the card.
        assertEquals(2, main.currentProgram.getChildCount());  // one empty area and the frame
        // The negative button of the select dialog is the read-program choice, and a confirmation
        // dialog follows it.
        select(main).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait ends once the canvas holds two areas and the frame, or after about 10 s; the
        // caller asserts the count.
        for (int i = 0; i < 100 && main.currentProgram.getChildCount() != 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return main;
    }

    @Test
    public void read_program_brings_back_the_sent_areas() throws Exception {
        int[][] bounds = sendTwoAreas(onCardWifi());
        MainActivity main = readProgram();
        assertEquals(3, main.currentProgram.getChildCount());
        for (int i = 0; i < 2; i++) {
            // The areas come back in reverse order, so the first one sent (0 to 106) is child 1
            // and the second is child 0.
            View area = main.currentProgram.getChildAt(1 - i);
            assertEquals(bounds[i][0], area.getLeft());
            assertEquals(bounds[i][2], area.getRight());
            // The text typed into each area before sending must come back in that area's content.
            assertEquals("area" + i, ((BitmapItem) ((AreaView) area).content).getText());
        }
    }

    /** The card type, the timer's on and off times and an afternoon play period come back as sent. */
    @Test
    public void read_program_restores_card_type_timer_and_play_period() throws Exception {
        TimeZone zone = TimeZone.getDefault();  // an afternoon here and now
        // The offset is (51 - UTC hour) % 24 - 12, always between -12 and +11, and local time then
        // always falls in hour 15; at 10 UTC, for example, 41 % 24 - 12 = +5.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (51 - Calendar.getInstance(
                TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY)) % 24 - 12)));
        try {
            MainActivity main = onCardWifi();
            main.device.setDeviceType(11);
            main.prefs.edit().putBoolean("openCheckBox1State", true).putInt("open1hour", 7).putInt("open1minute", 5)
                    .putInt("close1hour", 22).putInt("close1minute", 30).commit();
            main.currentProgram.setProgramFlag((byte) 1);
            // Calendar months count from zero, so 4 is May; the period runs from 14:00 on the 1st
            // to 23:30 on the 2nd.
            main.currentProgram.getStartCalendar().set(2030, 4, 1, 14, 0, 0);
            main.currentProgram.getEndCalendar().set(2030, 4, 2, 23, 30, 0);
            sendTwoAreas(main);
            // The type is reset and the preferences cleared after sending, so the values checked
            // later can only come from the card.
            main.device.setDeviceType(1);
            main.prefs.edit().clear().commit();

            main = readProgram();
            assertEquals(11, main.device.getDeviceType());
            assertEquals(7, main.prefs.getInt("open1hour", 0));
            assertEquals(5, main.prefs.getInt("open1minute", 0));
            assertEquals(22, main.prefs.getInt("close1hour", 0));
            assertEquals(30, main.prefs.getInt("close1minute", 0));
            assertEquals(14, main.currentProgram.getStartCalendar().get(Calendar.HOUR_OF_DAY));
            assertEquals(1, main.currentProgram.getStartCalendar().get(Calendar.DATE));
            assertEquals(23, main.currentProgram.getEndCalendar().get(Calendar.HOUR_OF_DAY));
            assertEquals(2, main.currentProgram.getEndCalendar().get(Calendar.DATE));
        } finally {
            // The default zone is put back even when an assert fails, so later tests see the
            // machine's zone.
            TimeZone.setDefault(zone);
        }
    }

    /** A timer with only its second period on comes back with that period. */
    @Test
    public void read_program_restores_the_second_timer_period_alone() throws Exception {
        MainActivity main = onCardWifi();
        main.prefs.edit().putBoolean("openCheckBox2State", true).putInt("open2hour", 6).putInt("open2minute", 15)
                .putInt("close2hour", 21).putInt("close2minute", 45).commit();
        sendTwoAreas(main);
        main.prefs.edit().clear().commit();

        main = readProgram();
        // Only the second period was stored, so it has to come back switched on with its own
        // times.
        assertTrue(main.prefs.getBoolean("openCheckBox2State", false));
        assertEquals(6, main.prefs.getInt("open2hour", 0));
        assertEquals(15, main.prefs.getInt("open2minute", 0));
        assertEquals(21, main.prefs.getInt("close2hour", 0));
        assertEquals(45, main.prefs.getInt("close2minute", 0));
    }

    @After
    public void keepTheDefaultScreen() {  // the screen settings live in one object for the whole run
        // The read-back test applies 64 x 16 and type 2 to this shared config, which would
        // otherwise carry over into later tests.
        LedCommands.config.setScreenWidth(320);
        LedCommands.config.setScreenHeight(32);
        LedCommands.config.setDeviceType(1);
    }
}
