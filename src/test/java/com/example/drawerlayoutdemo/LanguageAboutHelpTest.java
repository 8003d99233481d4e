/*
 * Drives the app through Robolectric controllers. splash() runs Logo and takes the intent it
 * starts, and start() builds MainActivity from that intent. chooseLanguage() picks a language,
 * checks that the activity finishes, destroys it and starts again from the restart intent it left.
 * screenTexts() joins four localised strings so a single comparison covers each language. The
 * other tests follow the About dialog's QR-code share and the location and permission dialogs that
 * lead to system settings screens.
 */
package com.example.drawerlayoutdemo;

import static com.example.drawerlayoutdemo.DeviceCommandsTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltera.wifiled.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** J36 language, J37 About, J38 permission help: from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LanguageAboutHelpTest {

    /** Starts the app as StartApp.start() does, keeping the controller so the system can destroy it. */
    static ActivityController<MainActivity> start(Intent next) {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Advances emulated time by 1 s so that work the activity posts with a delay at startup
        // has run before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return app;
    }

    static Intent splash() {
        Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
        // Five emulated seconds let the splash's delayed start of the next activity fire. If it
        // has not fired, getNextStartedActivity() returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return shadowOf(logo).getNextStartedActivity();
    }

    /** Chooses a language from the menu; the app finishes, and the system destroys it; returns the restart. */
    static ActivityController<MainActivity> chooseLanguage(ActivityController<MainActivity> app, int which) {
        choose(app.get(), R.id.m_a_mnu_language);
        // clickOnItem picks the list entry at that position, and the `expected` array below
        // follows the same positions.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        assertTrue(app.get().isFinishing());
        // The controller is destroyed before the restart intent is read, as the system would do.
        // The shadow keeps a record of the intent after destruction.
        app.pause().stop().destroy();
        Intent restart = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        return start(restart);
    }

    /** The send button, the first program's name, the first tab and the menu's About (the About dialog's title). */
    static String screenTexts(MainActivity main) {
        // The click opens the popup menu, so getLatestPopupMenu() below returns this menu.
        main.findViewById(R.id.system_set).performClick();
        // split("\r")[0] keeps only the part of the button text before a carriage return.
        return ((Button) main.findViewById(R.id.send)).getText().toString().split("\r")[0] + " "
                + ((ListView) main.findViewById(R.id.left_drawer)).getAdapter().getItem(0) + " "
                + ((ViewPager) main.findViewById(R.id.id_vp)).getAdapter().getPageTitle(0) + " "
                + ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.m_a_mnu_about).getTitle();
    }

    @Test
    public void each_language_then_english() {
        String[] expected = {"发送 节目1 字幕 关于", "傳送 節目1 字幕 關於", "Send Program1 Text About",
                "إرسال برنامج1 نص حول", "Enviar Programa1 Texto Acerca de", "Enviar Programa1 Texto Sobre",
                "Отправить Программа1 Текст О программе"};
        ActivityController<MainActivity> app = start(splash());
        assertEquals(expected[2], screenTexts(app.get()));
        // English (2) was already checked at start. The loop ends on 2, which also checks
        // switching back from another language.
        for (int which : new int[] {0, 1, 3, 4, 5, 6, 2}) {
            app = chooseLanguage(app, which);
            assertEquals(expected[which], screenTexts(app.get()));
        }
    }

    @Test
    public void about_shows_version_and_shares_the_qr_code() {
        MainActivity main = (MainActivity) StartApp.start();
        choose(main, R.id.m_a_mnu_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // The version text has a prefix, so only its ending is compared.
        assertTrue(((TextView) about.findViewById(R.id.about_ver)).getText().toString().endsWith("1.0"));
        ImageView qr = (ImageView) about.findViewById(R.id.about_img);
        assertEquals(R.drawable.ewm, shadowOf(qr.getDrawable()).getCreatedFromResId());
        // performLongClick returns true only when a listener handled it. The started activity is
        // then a chooser wrapping an ACTION_SEND.
        assertTrue(qr.performLongClick());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("android.resource://com.weltera.wifiled/drawable/ewm"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void refusing_location_leads_to_the_settings() {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the app's start shows a dialog whose positive button leads to the location
        // settings.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = (MainActivity) StartApp.start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This simulates returning from the settings with GPS now on, which makes the app request
        // its permissions.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        int[] answers = new int[asked.length];
        // This needs at least two requested permissions. The first two are denied, and any others
        // stay 0, which is PERMISSION_GRANTED.
        answers[0] = answers[1] = PackageManager.PERMISSION_DENIED;
        // Request code 1 is passed directly, so the app's handler must accept that code.
        main.onRequestPermissionsResult(1, asked, answers);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        // The message is checked for a fixed substring rather than a resource, so this holds only
        // while the app's text contains it.
        assertTrue(shadowOf(help).getMessage().toString().contains("定位权限"));
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent appSettings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        // The settings screen is opened for the app's own package through a package: URI.
        assertEquals("package:com.weltera.wifiled", appSettings.getDataString());
    }
}
