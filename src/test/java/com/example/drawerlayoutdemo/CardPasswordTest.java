/*
 * Checks that a controller started with the "--card-password lock5678" arguments refuses a command
 * sent with a wrong password and accepts commands once the right one is typed. The test starts on
 * the card's Wi-Fi through the helpers of DeviceCommandsTest. It then drives the password dialog
 * twice and reads the stub's log.txt and state.json to see what reached the card.
 */
package com.example.drawerlayoutdemo;

import static com.example.drawerlayoutdemo.DeviceCommandsTest.choose;
import static com.example.drawerlayoutdemo.DeviceCommandsTest.dialog;
import static com.example.drawerlayoutdemo.DeviceCommandsTest.press;
import static com.example.drawerlayoutdemo.DeviceCommandsTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.weltera.wifiled.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J23: a card with a password asks for it on any command; a wrong one is refused, the right one lets commands through. */
@RunWith(RobolectricTestRunner.class)
public class CardPasswordTest {

    @Rule
    public ControllerStub card = new ControllerStub("--card-password", "lock5678");

    @Test
    public void card_password_is_asked_for_and_checked() throws Exception {
        MainActivity main = DeviceCommandsTest.startOnCardWifi();
        // The value is stored under the key main.getSsid() and differs from "lock5678", so the
        // saved password cannot satisfy the card and the password dialog has to appear.
        main.prefs.edit().putString(main.getSsid(), "密码12345678").commit();  // the app first tries the saved one
        choose(main, R.id.m_a_mnu_poweroff);
        waitFor(() -> dialog() != null && dialog().isShowing());
        AlertDialog asked = dialog();
        ((EditText) asked.findViewById(R.id.inputpassword)).setText("wrong678");
        press(asked, DialogInterface.BUTTON_POSITIVE);
        // A wrong password brings up a new dialog instance, so the wait asks for a showing dialog
        // other than `asked`, not merely for any showing dialog.
        waitFor(() -> dialog() != asked && dialog().isShowing());
        // The stub writes the bytes it received to log.txt, so this confirms that the wrong
        // attempt actually reached the card.
        assertTrue(card.read("log.txt").contains("-> aa 55 aa 55 00 00 51 a3 04"));
        ((EditText) dialog().findViewById(R.id.inputpassword)).setText("lock5678");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> main.getString(R.string.send_ok).equals(ShadowToast.getTextOfLatestToast()));
        // After the right password, state.json still reads "on", so the first power-off choice did
        // not take effect. Only the second choice below turns the power off, which shows that
        // commands now pass.
        assertTrue(card.read("state.json").contains("\"power\": \"on\""));
        choose(main, R.id.m_a_mnu_poweroff);
        waitFor(() -> card.read("state.json").contains("\"power\": \"off\""));
    }
}
