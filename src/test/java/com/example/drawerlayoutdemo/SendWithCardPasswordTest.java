package com.example.drawerlayoutdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.weltera.wifiled.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J15 with J23: a card with its own password answers the upload with its challenge; the app asks for the password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendWithCardPasswordTest {
    @Rule public ControllerStub card = new ControllerStub("--card-password", "87654321");

    /** Idles the main looper until an alert dialog other than the given one shows (up to 30 s). */
    static AlertDialog waitForDialogAfter(AlertDialog shown) throws InterruptedException {
        // The limit is 300 passes with a 100 ms sleep each, about 30 s, after which null is
        // returned.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // The identity check skips the earlier dialog if it still shows; passing null accepts
            // any dialog that is showing.
            if (latest != null && latest != shown && latest.isShowing()) return latest;
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void send_asks_for_the_card_password_and_uploads_after_it() throws Exception {
        MainActivity main = SendProgramTest.startOnCardNetwork();
        // the card already challenges the parameter query on joining its network; the user leaves that prompt
        AlertDialog atJoin = waitForDialogAfter(null);
        atJoin.dismiss();

        SendProgramTest.draw(main);
        // Clearing old toasts means waitForToast can only see the toast this send produces.
        ShadowToast.reset();
        main.sendButton.performClick();
        AlertDialog asked = waitForDialogAfter(atJoin);
        assertNotSame(atJoin, asked);
        // While the prompt is open, no program file has reached the card and the send button is
        // enabled again.
        assertNull(card.read("program.bin"));
        assertTrue(main.sendButton.isEnabled());
        ((EditText) asked.findViewById(R.id.inputpassword)).setText("87654321");
        asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.send_ok), SendProgramTest.waitForToast()); // the card took the password

        // The password is now known to the app, so a second send needs no prompt and leaves the
        // data on the card.
        assertEquals(main.getString(R.string.send_ok), SendProgramTest.send(main));
        SendProgramTest.assertCardHoldsDataBin(main, card);
    }
}
