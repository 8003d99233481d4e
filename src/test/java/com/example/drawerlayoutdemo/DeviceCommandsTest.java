/*
 * Exercises the overflow-menu commands against the controller stub. Each test fakes a connection
 * to an SSID beginning "RHX", opens the settings popup, picks an item or fills its dialog, and
 * waits until the stub's state.json shows the effect. The app runs on Robolectric's main looper
 * while the stub is a real process, so waitFor alternates real sleeps with idling the looper. That
 * lets the network reply and the UI callbacks both progress. The static helpers (startOnCardWifi,
 * choose, waitFor, dialog, press) are shared with CardPasswordTest and FontLibraryTest.
 */
package com.example.drawerlayoutdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.weltera.wifiled.R;

import java.time.Instant;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** J16-J26: the controller commands of the overflow menu, sent to the stand-in from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCommandsTest {

    @Rule
    public ControllerStub card = new ControllerStub();

    /** Starts the app on the controller's Wi-Fi (an SSID starting "RHX"). */
    static MainActivity startOnCardWifi() {
        MainActivity main = (MainActivity) StartApp.start();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is set on the same WifiManager that the activity's wifiHelper hands out, so app
        // code reading the connection info sees this network.
        shadowOf(info).setSSID("RHX-LED");
        shadowOf(main.wifiHelper.getWifiManager()).setConnectionInfo(info);
        return main;
    }

    /** Taps the settings button and chooses an item of the menu it opens. */
    static void choose(Activity main, int item) {
        main.findViewById(R.id.system_set).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // performIdentifierAction returns false when the item is missing or unhandled, so the
        // assert catches a menu without the item. The idle then runs whatever the handler posted.
        assertTrue(menu.getMenu().performIdentifierAction(item, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before the first sleep, so an already-true condition returns at
        // once. Otherwise there are at most 200 rounds of 50 ms, about 10 s plus the idling time.
        // The final call re-checks the condition, so a timeout fails the assert instead of hanging
        // the test.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    boolean cardSays(String field) throws Exception {
        String state = card.read("state.json");
        // state.json does not exist until the stub first writes it; the null from read() counts as
        // "not yet".
        return state != null && state.contains(field);
    }

    static AlertDialog dialog() {
        // This is the latest dialog Robolectric recorded, which may already be dismissed. Callers
        // that expect a new dialog check isShowing() or compare identity.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void power_off_then_on() throws Exception {
        MainActivity main = startOnCardWifi();
        choose(main, R.id.m_a_mnu_poweroff);
        waitFor(() -> cardSays("\"power\": \"off\""));
        choose(main, R.id.m_a_mnu_poweron);
        waitFor(() -> cardSays("\"power\": \"on\""));
        // The success toast is awaited separately because it comes from the app handling the
        // card's reply, which can lag behind the card's state change.
        waitFor(() -> main.getString(R.string.send_ok).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void set_clock_sends_todays_date() throws Exception {
        MainActivity main = startOnCardWifi();
        // Without this line, the date sent would come from Robolectric's emulated clock and would
        // not match LocalDate.now().
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli()); // the emulated clock is the machine's
        choose(main, R.id.m_a_mnu_checktime);
        LocalDate today = LocalDate.now();
        waitFor(() -> cardSays("\"clock\": \"" + today + " "));
        // getValue() runs from 1 (Monday) to 7 (Sunday), and % 7 turns Sunday into 0 while leaving
        // the others unchanged, for example Wednesday gives 3. The closing quote ensures the
        // weekday digit ends the field.
        assertTrue(cardSays(" weekday " + today.getDayOfWeek().getValue() % 7 + "\""));
    }

    @Test
    public void brightness_from_its_dialog() throws Exception {
        MainActivity main = startOnCardWifi();
        choose(main, R.id.m_a_mnu_smld);
        AlertDialog dialog = dialog();
        ((Spinner) dialog.findViewById(R.id.liangdu)).setSelection(3);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The trailing comma keeps "47" from also matching a longer number such as 470.
        waitFor(() -> cardSays("\"brightness\": 47,"));
        // The default 0 differs from the chosen index 3, so the assert passes only if the
        // selection was actually stored under "liangdu".
        assertEquals(3, main.prefs.getInt("liangdu", 0));
    }

    @Test
    public void frame_rate_from_its_dialog() throws Exception {
        MainActivity main = startOnCardWifi();
        choose(main, R.id.m_a_mnu_smdp);
        AlertDialog dialog = dialog();
        ((Spinner) dialog.findViewById(R.id.frequency)).setSelection(7);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> cardSays("\"frame_rate\": 12,"));
        // The default 6 differs from 7, so the assert fails unless the app saved the new index.
        assertEquals(7, main.prefs.getInt("frequency", 6));
    }

    @Test
    public void wifi_name_from_its_dialog() throws Exception {
        MainActivity main = startOnCardWifi();
        choose(main, R.id.m_a_mnu_chgname);
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.newwifiname)).setText("RHX-Shop");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> cardSays("\"wifi_name\": \"RHX-Shop\""));
    }

    @Test
    public void wifi_password_is_sent_saved_and_rejoined() throws Exception {
        MainActivity main = startOnCardWifi();
        WifiManager wifi = main.wifiHelper.getWifiManager();
        WifiConfiguration old = new WifiConfiguration();
        // Android's WifiConfiguration keeps an ASCII SSID and passphrase in double quotes, which
        // is why the quotes are part of the values.
        old.SSID = "\"RHX-LED\"";
        old.preSharedKey = "\"12345678\"";
        // Because a configuration for the network already exists, the size check below shows the
        // app ended with one entry for it rather than a second one.
        wifi.addNetwork(old);
        choose(main, R.id.m_a_mnu_chgpwd);
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.oldpassword)).setText("12345678");
        ((EditText) dialog.findViewById(R.id.newpassword)).setText("secret99");
        ((EditText) dialog.findViewById(R.id.nextpassword)).setText("secret99");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> cardSays("\"wifi_password\": \"secret99\""));
        assertEquals("secret99", main.prefs.getString("RHX-LED", null));
        assertEquals(1, wifi.getConfiguredNetworks().size());
        // getLastEnabledNetwork().first is the network id enabled last. Its configuration shows
        // which key the app rejoined with.
        WifiConfiguration joined = shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first);
        assertEquals("\"RHX-LED\"", joined.SSID);
        assertEquals("\"secret99\"", joined.preSharedKey);
        // the card is now locked with that password; the phone that gave it still commands it
        choose(main, R.id.m_a_mnu_poweroff);
        waitFor(() -> cardSays("\"power\": \"off\""));
    }

    @Test
    public void screen_test_modes_then_quit() throws Exception {
        MainActivity main = startOnCardWifi();
        choose(main, R.id.m_a_mnu_m_ceshi);
        AlertDialog dialog = dialog();
        dialog.findViewById(R.id.m_a_test_left).performClick();
        // The expected numbers are the modes the stub records after each button. The positive
        // button ends the test mode, which the stub reports as 0.
        waitFor(() -> cardSays("\"test_mode\": 1,"));
        dialog.findViewById(R.id.m_a_test_right).performClick();
        waitFor(() -> cardSays("\"test_mode\": 4,"));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> cardSays("\"test_mode\": 0,"));
    }

    @Test
    public void fine_tune_steps_and_saves() throws Exception {
        MainActivity main = startOnCardWifi();
        choose(main, R.id.m_a_mnu_m_weitiao);
        waitFor(() -> dialog() != null && dialog().isShowing());
        AlertDialog dialog = dialog();
        TextView value = (TextView) dialog.findViewById(R.id.m_a_mnu_m_weitiao_text);
        assertEquals("100", value.getText().toString());
        // 600 ms is more than that limit, so the add click below falls outside the throttle window
        // that opened with the dialog and is actually sent.
        Thread.sleep(600); // the buttons send at most every 500 ms
        dialog.findViewById(R.id.m_a_mnu_m_weitiao_add).performClick();
        // The label changes at once on the click, while the send reaches the card later, which is
        // why the card's value is awaited rather than asserted.
        assertEquals("101", value.getText().toString());
        waitFor(() -> cardSays("\"tune\": 101,"));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> cardSays("\"tune_saved\": 101"));
    }

    @Test
    public void card_initialisation_after_confirming() throws Exception {
        MainActivity main = startOnCardWifi();
        choose(main, R.id.m_a_mnu_poweroff);
        // Turning the power off first means the final "on" can only come from the initialisation,
        // not from a state that was already on.
        waitFor(() -> cardSays("\"power\": \"off\""));
        choose(main, R.id.m_a_mnu_m_initcard);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> cardSays("\"power\": \"on\""));
    }
}
