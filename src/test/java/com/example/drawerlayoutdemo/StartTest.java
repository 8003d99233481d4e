/*
 * Starts the app through the splash and checks the editor it opens. The canvas holds exactly one
 * ProgramLayout and the drawer lists one program. The pager has three pages, the first titled
 * MainActivity.zimuText, and the send, select and zoom controls exist with the expected widget
 * types.
 */
package com.example.drawerlayoutdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ZoomControls;

import com.weltera.wifiled.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the launcher splash hands over to the editing screen with one empty program. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splash_opens_the_editor_with_the_first_program() {
        MainActivity main = (MainActivity) StartApp.start();
        LinearLayout canvas = (LinearLayout) main.findViewById(R.id.content_view_group);
        // Only one child means the app starts with a single program and no extra layouts.
        assertEquals(1, canvas.getChildCount());
        assertTrue(canvas.getChildAt(0) instanceof ProgramLayout);
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        assertEquals(1, drawer.getAdapter().getCount());
        // The drawer entry is the program label with its number appended, so the first program is
        // the label followed by "1".
        assertEquals(main.getString(R.string.program) + "1", drawer.getAdapter().getItem(0));
        ViewPager pager = (ViewPager) main.findViewById(R.id.id_vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(MainActivity.zimuText, pager.getAdapter().getPageTitle(0));
        assertTrue(main.findViewById(R.id.send) instanceof Button);
        assertTrue(main.findViewById(R.id.select) instanceof Button);
        assertTrue(main.findViewById(R.id.zoom) instanceof ZoomControls);
    }
}
