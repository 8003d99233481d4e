/*
 * Boots the app the way a launcher does and provides helpers that other tests reuse. start and
 * startEditor run the splash, build MainActivity from the intent the splash sent, and wait for the
 * start-up version check. screenshot renders the window to a PNG. describe prints the view tree
 * one view per line. The fixed qualifiers give a 360x640 dp mdpi screen, so screenshots keep the
 * same size.
 */
package com.example.drawerlayoutdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the launcher activity Logo the way Android does, lets the splash hand over to
 * MainActivity, saves a screenshot to target/start.png and prints what the screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    /** Starts Logo, runs the splash delay and starts the activity it hands over to. */
    static Activity start() {
        // Returns the activity that startEditor's controller holds, already set up.
        return startEditor().get();
    }

    /** As start, returning the editor's controller (to recreate it as the system does). */
    static ActivityController<MainActivity> startEditor() {
        Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
        // Five seconds of simulated time let the splash's delayed hand-over run. The intent it
        // sent is then read from Logo's shadow, because Robolectric only records started
        // activities and does not launch them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(logo).getNextStartedActivity();
        // Building with the splash's intent gives MainActivity the same extras it would receive on
        // a device.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // the start-up version check answers (update offer, or a toast) before anything else happens
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Each ServerThread gets at most 10 s to finish. An interrupt during the wait is put
            // back on the current thread instead of being lost.
            if (t instanceof com.weltera.server.ServerThread) {
                try {
                    t.join(10000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        // Idling one more second delivers to the main looper what those threads posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; at mdpi one dp is one pixel.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void describe(View v, String indent) {
        // Views with no id, such as View.NO_ID (-1), have no resource name and get an empty id.
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        String line = null;
        // Line breaks are removed so that each view stays on a single output line.
        if (v instanceof TextView) line = "\"" + ((TextView) v).getText().toString().replace("\n", " ").replace("\r", "") + "\"";
        else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            StringBuilder s = new StringBuilder("items:");
            // An adapter view prints its items from the adapter, for example "items: [a] [b]",
            // rather than its child views.
            for (int i = 0; i < ((AdapterView<?>) v).getAdapter().getCount(); i++) s.append(" [").append(((AdapterView<?>) v).getAdapter().getItem(i)).append(']');
            line = s.toString();
        } else if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
            StringBuilder s = new StringBuilder("pages:");
            for (int i = 0; i < ((ViewPager) v).getAdapter().getCount(); i++) s.append(" [").append(((ViewPager) v).getAdapter().getPageTitle(i)).append(']');
            line = s.toString();
        } else if (!id.isEmpty()) line = "";
        if (line != null) System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + " " + line
                + (v.isShown() ? "" : " (hidden)"));
        // Children of an AdapterView are not visited because its items were already printed from
        // the adapter; each level adds two spaces of indent.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void start_app() throws Exception {
        Activity main = start();
        screenshot(main, "target/start.png");
        System.out.println("Screen of " + main.getClass().getSimpleName() + " (screenshot: target/start.png):");
        describe(main.getWindow().getDecorView(), "");
    }
}
