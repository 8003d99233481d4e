package com.example.drawerlayoutdemo;

import static com.example.drawerlayoutdemo.DeviceCommandsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.weltera.protocol.LedCommands;
import com.weltera.wifiled.R;


import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

/** J29: on a card with a password, the system settings screen sends the screen settings and tests the screen. */
@RunWith(RobolectricTestRunner.class)
public class SystemSetTest {
    @Rule public ControllerStub card = new ControllerStub("--card-password", "secret12");

    /** Opens menu -> system settings from the editor on the card's Wi-Fi. */
    static SystemSet open(MainActivity main) {
        main.systemSetButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.m_a_mnu_set));
        // The menu starts SystemSet for a result, so the intent is read from the for-result queue
        // and the activity is built by hand.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        SystemSet set = Robolectric.buildActivity(SystemSet.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return set;
    }

    /**
     * Robolectric's spinner fires onItemSelected inside setSelection as well as on layout, so opening the screen
     * sends the unchanged settings several times, each on its own thread: waits until the card has heard them all.
     */
    void settle() throws Exception {
        String log = "";
        // The loop stops once two reads one second apart match, or after 20 tries (about 20 s).
        // Starting from "" forces at least one read and sleep unless the log is empty. A log that
        // reads A and then A again ends the wait.
        for (int i = 0; i < 20 && !log.equals(card.read("log.txt")); i++) {
            log = card.read("log.txt");
            Thread.sleep(1000);
        }
    }

    /** The layout's button with that label. */
    static View button(SystemSet set, int label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        set.getWindow().getDecorView().findViewsWithText(found, set.getString(label), View.FIND_VIEWS_WITH_TEXT);
        // The first view whose text matches the label is returned.
        return found.get(0);
    }

    @Test
    public void screen_size_test_and_stop_reach_the_card_and_resize_the_canvas() throws Exception {
        MainActivity main = ReadBackTest.onCardWifi();
        // The password is stored before open, so the settings screen has it when it starts.
        main.preferencesEditor.putString(main.getSsid(), "secret12").commit();  // the card's password, as the editor keeps it
        SystemSet set = open(main);
        settle();
        ((Spinner) set.findViewById(R.id.width1)).setSelection(3);  // 64
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) set.findViewById(R.id.height1)).setSelection(1);  // 32
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf turns a missing state.json into "null" instead of failing. (?s) lets .*
        // cross the lines of the formatted JSON, with width required before height.
        waitFor(() -> String.valueOf(card.read("state.json")).matches("(?s).*\"width\": 64,.*\"height\": 32,.*"));

        button(set, R.string.test).performClick();
        // The test button leaves test_mode 5 on the card, and the stop button resets it to 0.
        waitFor(() -> card.read("state.json").contains("\"test_mode\": 5"));
        button(set, R.string.stop).performClick();
        waitFor(() -> card.read("state.json").contains("\"test_mode\": 0"));

        // Back finishes SystemSet with a result. The test hands that result to the editor itself,
        // because Robolectric does not deliver it, and the editor resizes its current program to
        // 64 by 32.
        set.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowActivity shadow = shadowOf(set);
        assertTrue(set.isFinishing());
        shadowOf(main).receiveResult(new Intent(main, SystemSet.class), shadow.getResultCode(), shadow.getResultIntent());
        LinearLayout.LayoutParams size = (LinearLayout.LayoutParams) main.currentProgram.getLayoutParams();
        assertEquals(64, size.width);
        assertEquals(32, size.height);
    }

    /** Card types 2 and 6 send their scan tables one after another, each closed by a zero byte; no sender stays. */
    @Test
    public void card_types_2_and_6_send_whole_scan_tables() throws Exception {
        // Recording the sender threads from earlier tests lets the final check require only that
        // none started here still run.
        java.util.Set<Thread> earlier = ControllerStub.running(SystemSetSender.class);  // from the tests before
        MainActivity main = ReadBackTest.onCardWifi();
        main.preferencesEditor.putString(main.getSsid(), "secret12").commit();
        SystemSet set = open(main);
        settle();
        Spinner type = (Spinner) set.findViewById(R.id.fastsetspinner);
        type.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        settle();  // bytes 28 to 53 of the settings: the tables of type 2, the zero, then 0xFF
        // Types 2 and 6 share the first two eight-byte tables and differ only in the third.
        assertTrue(card.read("state.json").contains("0001020304050607" + "0001020304050607" + "0706050403020100" + "00ff"));
        type.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        settle();
        assertTrue(card.read("state.json").contains("0001020304050607" + "0001020304050607" + "0604020007050301" + "00ff"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));  // the time a toast of a sender may show
        // The check passes once every running sender was already running before this test.
        waitFor(() -> earlier.containsAll(ControllerStub.running(SystemSetSender.class)));
    }

    @After
    public void keepTheDefaultScreen() {  // the screen settings live in one object for the whole run
        // Without this reset, a later test would start with the 64x32 screen or the other device
        // type chosen here.
        LedCommands.config.setScreenWidth(320);
        LedCommands.config.setScreenHeight(32);
        LedCommands.config.setDeviceType(1);
    }
}
