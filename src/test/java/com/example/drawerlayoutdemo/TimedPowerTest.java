package com.example.drawerlayoutdemo;

import static com.example.drawerlayoutdemo.DeviceCommandsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Looper;
import android.widget.PopupMenu;
import android.widget.TimePicker;

import com.weltera.wifiled.R;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** J20: timed power on/off, chosen from the menu and sent to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TimedPowerTest {

    @Rule
    public ControllerStub card = new ControllerStub();


    /**
     * Sets both fields of one picker; for example, 12 and 5 appear on the card as "12:05".
     */
    static void setTime(Dskgj screen, int picker, int hour, int minute) {
        TimePicker p = (TimePicker) screen.findViewById(picker);
        p.setCurrentHour(hour);
        p.setCurrentMinute(minute);
    }

    @Test
    public void two_pairs_are_sent_then_cleared() throws Exception {
        MainActivity main = (MainActivity) StartApp.start();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The phone is made to look connected to the SSID "RHX-LED" through both the Wi-Fi
        // connection info and the connected Wi-Fi network state.
        shadowOf(info).setSSID("RHX-LED");
        shadowOf(main.wifiHelper.getWifiManager()).setConnectionInfo(info);
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        main.findViewById(R.id.system_set).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // performIdentifierAction returns true only when the menu handled the item, which here
        // starts Dskgj.
        assertTrue(menu.getMenu().performIdentifierAction(R.id.m_a_mnu_timingpower, 0));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Dskgj.class.getName(), started.getComponent().getClassName());
        Dskgj screen = Robolectric.buildActivity(Dskgj.class, started).setup().get();

        screen.findViewById(R.id.dskgj_send).performClick();
        // With no pair ticked, send only shows this toast.
        assertEquals(screen.getString(R.string.Please_select_set_time), ShadowToast.getTextOfLatestToast());

        // Pair one runs from 07:30 to 12:05 and pair two from 14:00 to 23:45, each enabled by its
        // checkbox.
        screen.findViewById(R.id.dskgj_check1).performClick();
        setTime(screen, R.id.dskgj_open1, 7, 30);
        setTime(screen, R.id.dskgj_close1, 12, 5);
        screen.findViewById(R.id.dskgj_check2).performClick();
        setTime(screen, R.id.dskgj_open2, 14, 0);
        setTime(screen, R.id.dskgj_close2, 23, 45);
        screen.findViewById(R.id.dskgj_send).performClick();
        waitFor(() -> screen.getString(R.string.send_ok).equals(ShadowToast.getTextOfLatestToast()));
        // All whitespace is removed, so the JSON layout does not matter. Times are compared
        // zero-padded as HH:MM.
        assertTrue(card.read("state.json").replaceAll("\\s", "").contains(
                "\"timer\":{\"on1\":\"07:30\",\"off1\":\"12:05\",\"on2\":\"14:00\",\"off2\":\"23:45\"}"));

        // The reset keeps the wait below from matching the earlier send_ok toast.
        ShadowToast.reset();
        screen.findViewById(R.id.dskgj_clear).performClick();
        waitFor(() -> screen.getString(R.string.send_ok).equals(ShadowToast.getTextOfLatestToast()));
        // Clearing sends all four times as 00:00.
        assertTrue(card.read("state.json").replaceAll("\\s", "").contains(
                "\"timer\":{\"on1\":\"00:00\",\"off1\":\"00:00\",\"on2\":\"00:00\",\"off2\":\"00:00\"}"));
    }
}
