/*
 * Robolectric tests that start the app and edit the canvas the way a user does. Step buttons,
 * typed fields, stretch, dragging and splitting change where areas sit, and zoom buttons and
 * pinches scale the canvas. The program panel sets a border, lace settings and start and end
 * times, and programs are added, switched and removed from the drawer or from the program panel.
 * Every helper that clicks ends by idling the main looper, so work the app posts runs before the
 * next assert. Geometry is checked by comparing the bounds of the area from areaMap with those of
 * the selected frame, on the fresh program's 320 by 32 canvas.
 */
package com.example.drawerlayoutdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.weltera.wifiled.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** J7-J10: move, size and split areas, zoom the canvas, program properties, programs; from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AreaProgramEditTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(MainActivity m, int id) {
        m.findViewById(id).performClick();
        idle();
    }

    /** Taps a tab of the panel pager: 0 text, 1 area, 2 program. */
    private static void tab(MainActivity m, int index) {
        ((ViewGroup) ((ViewGroup) m.findViewById(R.id.id_indicator)).getChildAt(0)).getChildAt(index).performClick();
        idle();
    }

    /** Area panel: Add area, then the menu item. */
    private static void addArea(MainActivity m, int item) {
        click(m, R.id.stretch_all);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is driven through its own click listener, with the item found by id, as a tap
        // on the item would be.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        idle();
    }

    /** Area panel: Split, then the layout picture at index. */
    private static void split(MainActivity m, int index) {
        click(m, R.id.area_split);
        GridView layouts = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_image);
        // A real item view from the adapter is passed, with position and id both equal to index,
        // so the grid's listener sees what a tap would give it.
        layouts.performItemClick(layouts.getAdapter().getView(index, null, layouts), index, index);
        idle();
    }

    private static void confirm() {
        // Presses the positive button of the newest alert dialog; the delete and new actions wait
        // for this before acting, as the tests show.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Rect bounds(View v) {
        return new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    private static Rect selected(MainActivity m) {
        // areaMap is keyed by the frame view, so this gives the area the frame is on, not the
        // frame itself.
        return bounds((View) m.areaMap.get(m.selectedView));
    }

    /** The areas of the shown program, the drag frame left out. */
    private static int areaCount(MainActivity m) {
        return m.currentProgram.getChildCount() - 1;
    }

    /**
     * A text area split with layout 0 gives two areas side by side, 0 to 160 and 160 to 320, with
     * the left one selected.
     */
    private static MainActivity twoAreasSideBySide() {
        MainActivity m = (MainActivity) StartApp.start();
        addArea(m, R.id.mnutext);
        split(m, 0);
        return m;
    }

    @Test
    public void split_into_two_gives_the_chosen_layout() {
        MainActivity m = (MainActivity) StartApp.start();
        addArea(m, R.id.mnutext);
        split(m, 1);
        // Layout 1 stacks the two halves, 0 to 16 on top and 16 to 32 below, and the frame stays
        // on the first child.
        assertEquals(new Rect(0, 0, 320, 16), bounds(m.currentProgram.getChildAt(0)));
        assertEquals(new Rect(0, 16, 320, 32), bounds(m.currentProgram.getChildAt(1)));
        assertEquals(new Rect(0, 0, 320, 16), bounds(m.selectedView));
    }

    @Test
    public void split_puts_a_dial_into_its_square_slot_and_refuses_two_dials() {
        MainActivity m = (MainActivity) StartApp.start();
        addArea(m, R.id.mnudial);
        split(m, 0);
        // The dial gets a 32 by 32 square at the right edge of the 32-high canvas, and the text
        // area fills the 288 pixels to its left.
        assertEquals(new Rect(288, 0, 320, 32), bounds(m.currentProgram.getChildAt(0)));
        assertEquals(new Rect(0, 0, 288, 32), bounds(m.currentProgram.getChildAt(1)));

        addArea(m, R.id.mnudial);
        // The latest dialog is recorded before the split click; the same one still being latest
        // afterwards shows that the split opened no new dialog, and a toast gives the reason.
        Dialog layouts = ShadowDialog.getLatestDialog();
        click(m, R.id.area_split);
        assertSame(layouts, ShadowDialog.getLatestDialog());
        assertEquals(m.getString(R.string.rectcannotlayout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void steps_stretch_and_typed_values_move_and_size_the_selected_area() {
        MainActivity m = twoAreasSideBySide();
        tab(m, 1);
        // Tab 1 is the area panel, with the left half selected.
        assertEquals(new Rect(0, 0, 160, 32), selected(m));
        click(m, R.id.stp_w_subtract);
        click(m, R.id.stp_h_subtract);
        click(m, R.id.stp_x_add);
        click(m, R.id.stp_y_add);
        // From 0 to 160, width down 8 and x up 8 keep the right edge at 160, and height down 1 and
        // y up 1 keep the bottom at 32. So width and x step by 8, and height and y by 1.
        assertEquals(new Rect(8, 1, 160, 32), selected(m));
        click(m, R.id.stp_w_add);
        click(m, R.id.stp_x_subtract);
        click(m, R.id.stp_y_subtract);
        click(m, R.id.stp_h_add);
        // The opposite steps, taken in another order, bring the area back exactly.
        assertEquals(new Rect(0, 0, 160, 32), selected(m));

        click(m, R.id.stp_w_subtract);
        click(m, R.id.stp_x_add);
        click(m, R.id.stretch_lr);
        // Shrunk to 8 to 160, the area is widened again by stretch_lr to 0 to 160: out to the
        // canvas's left edge and up to the neighbour that starts at 160.
        assertEquals(new Rect(0, 0, 160, 32), selected(m));

        EditText x = (EditText) m.findViewById(R.id.start_x);
        EditText y = (EditText) m.findViewById(R.id.start_y);
        EditText w = (EditText) m.findViewById(R.id.width);
        EditText h = (EditText) m.findViewById(R.id.height);
        // Each value is typed and then the focus moves on; width 64, x 40, height 16 and y 8 give
        // the rectangle from 40,8 to 104,24.
        type(w, "64", x);
        type(x, "40", h);
        type(h, "16", y);
        type(y, "8", x);
        assertEquals(new Rect(40, 8, 104, 24), selected(m));
        // The x field keeps the typed value after the later fields change the area.
        assertEquals("40", x.getText().toString());
        click(m, R.id.stretch_ud);
        // stretch_ud fills the canvas height and leaves x and width as typed.
        assertEquals(new Rect(40, 0, 104, 32), selected(m));
    }

    /** Types into a field, then moves the focus on, as the keyboard's next does. */
    private static void type(EditText field, String text, EditText next) {
        // Focus goes to the field first and then away; the tests rely on the area changing once
        // focus leaves the field.
        field.requestFocus();
        field.setText(text);
        next.requestFocus();
        idle();
    }

    @Test
    public void next_selects_the_other_area_and_delete_removes_it_after_confirming() {
        MainActivity m = twoAreasSideBySide();
        click(m, R.id.area_next);
        // area_next moves both the selection and the frame onto the right half.
        assertEquals(new Rect(160, 0, 320, 32), selected(m));
        assertEquals(new Rect(160, 0, 320, 32), bounds(m.selectedView));

        click(m, R.id.delete_area);
        // Delete only asks at first: two areas remain until the dialog is confirmed, after which
        // the left one is left and selected.
        assertEquals(2, areaCount(m));
        confirm();
        assertEquals(1, areaCount(m));
        assertEquals(new Rect(0, 0, 160, 32), bounds(m.currentProgram.getChildAt(0)));
        assertEquals(new Rect(0, 0, 160, 32), bounds(m.selectedView));
    }

    @Test
    public void dragging_the_frame_moves_the_area() {
        MainActivity m = twoAreasSideBySide();
        // Two height steps leave a 2-pixel gap under the area, which is room for the drag down.
        click(m, R.id.stp_h_subtract);
        click(m, R.id.stp_h_subtract);
        View frame = m.selectedView;
        // The finger moves 13 right and 2 down, and the area lands at x 16, the nearest multiple
        // of 8, and at y 2. So the horizontal move ends on a multiple of 8 while the vertical one
        // is kept as is, and the start_x field shows 16 as well.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 80, 15, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 93, 17, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 93, 17, 0));
        idle();
        assertEquals(new Rect(16, 2, 176, 32), selected(m));
        assertEquals(new Rect(16, 2, 176, 32), bounds(m.currentProgram.getChildAt(0)));
        assertEquals("16", ((TextView) m.findViewById(R.id.start_x)).getText().toString());
    }

    @Test
    public void a_touch_on_an_areas_corner_resizes_it_and_one_inside_moves_it() {
        MainActivity m = (MainActivity) StartApp.start();
        // The fresh program's only area, found through the selected frame.
        DragFrameView area = (DragFrameView) m.areaMap.get(m.selectedView);
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 3, 3, 0));
        // A down at 3,3 on the top-left handle gives mode 2 and one inside gives mode 1; the up
        // ends the first gesture before the second down.
        assertEquals(2, area.mode);  // the top-left corner's handle
        area.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 3, 3, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 100, 16, 0));
        assertEquals(1, area.mode);
    }

    private static MotionEvent touch(int action, float... xy) {
        // Coordinates come as x,y pairs, one per pointer, with pointer ids counting up from 0 in
        // order; a trailing odd value is dropped.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // This obtain form with pointer arrays is needed for more than one pointer; precision is 1
        // on both axes, with no meta state, buttons, device, edge flags, source or flags.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void zoom_buttons_and_pinch_scale_the_canvas() {
        MainActivity m = (MainActivity) StartApp.start();
        ViewGroup zoom = (ViewGroup) m.findViewById(R.id.zoom);
        // Child 1 zooms in and child 0 zooms out; one in gives 2, and two outs bring the scale to
        // 0.9.
        zoom.getChildAt(1).performClick();
        assertEquals(2f, m.currentProgram.getScaleX(), 0.001f);
        assertEquals(2f, m.currentProgram.getScaleY(), 0.001f);
        zoom.getChildAt(0).performClick();
        zoom.getChildAt(0).performClick();
        assertEquals(0.9f, m.currentProgram.getScaleX(), 0.001f);

        // two fingers below the canvas, spread from 100 to 150 pixels apart
        View container = m.programContainer;
        float y = container.getHeight() - 2;
        container.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, y));
        // The second finger's down carries pointer index 1 in the index bits of the action.
        container.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, y, 110, y));
        container.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, y, 160, y));
        // Fingers 100 apart and then 150 apart add 150/100 - 1 = 0.5 plus a further 0.1 to the
        // 0.9, giving 1.5.
        assertEquals(0.9f + 0.5f + 0.1f, m.currentProgram.getScaleX(), 0.001f);
        assertEquals(0.9f + 0.5f + 0.1f, m.currentProgram.getScaleY(), 0.001f);

        // pinched in to 10 pixels apart, then to 2: a step that would reach zero keeps the scale
        container.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, y, 20, y));
        // From 150 to 10 apart, the scale drops by 1 - 10/150 and by 0.1, to about 0.467. From 10
        // to 2 apart, the drop of 1 - 2/10 + 0.1 = 0.9 is larger than 0.467, so the scale stays
        // where it is.
        assertEquals(1.5f - (1 - 10f / 150) - 0.1f, m.currentProgram.getScaleX(), 0.001f);
        container.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, y, 12, y));
        assertEquals(1.5f - (1 - 10f / 150) - 0.1f, m.currentProgram.getScaleX(), 0.001f);
    }

    @Test
    public void lace_picture_draws_a_border_and_keeps_areas_inside_it() {
        MainActivity m = (MainActivity) StartApp.start();
        tab(m, 2);
        ((Spinner) m.findViewById(R.id.lacePic)).setSelection(5); // r_solid_1, one pixel high
        idle();
        // The border is drawn into the canvas background: the plain blue stays in the middle,
        // while the top, bottom, left and right edge pixels differ from it.
        Bitmap background = ((BitmapDrawable) m.currentProgram.getBackground()).getBitmap();
        int plain = Color.argb(255, 65, 181, 255);
        assertNotEquals(plain, background.getPixel(160, 0));
        assertNotEquals(plain, background.getPixel(0, 16));
        assertNotEquals(plain, background.getPixel(319, 16));
        assertNotEquals(plain, background.getPixel(160, 31));
        assertEquals(plain, background.getPixel(160, 16));
        // The area shrinks to 0,1 to 320,31, keeping one pixel clear at the top and bottom.
        assertEquals(new Rect(0, 1, 320, 31), selected(m));

        ((Spinner) m.findViewById(R.id.lace_style)).setSelection(2);
        ((Spinner) m.findViewById(R.id.lace_speed)).setSelection(4);
        idle();
        // Style position 2 and speed position 4 are stored on the program as indices 2 and 4.
        assertEquals(2, m.currentProgram.getLaceStyleIdx());
        assertEquals(4, m.currentProgram.getLaceSpeedIdx());

        tab(m, 1);
        addArea(m, R.id.mnutext);
        // An area added later also starts inside the border, and the frame matches it.
        assertEquals(new Rect(0, 1, 320, 31), bounds(m.currentProgram.getChildAt(0)));
        assertEquals(new Rect(0, 1, 320, 31), bounds(m.selectedView));
    }

    private static void pickTime(MainActivity m, int row, int year, int month, int day, int hour, int minute) {
        // The month is passed zero-based, as DatePicker takes it, and the row shows it one higher;
        // minutes are shown without padding.
        click(m, row);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, month, day);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setHour(hour);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void start_and_end_time_chosen_in_the_picker_show_in_their_rows() {
        MainActivity m = (MainActivity) StartApp.start();
        tab(m, 2);
        pickTime(m, R.id.start_time, 2025, 5, 1, 8, 30);
        pickTime(m, R.id.end_time, 2025, 11, 31, 22, 5);
        // Month 5 and minute 30 show as 6 and 30, and month 11 and minute 5 show as 12 and 5.
        assertEquals("2025/6/1 8:30", ((Rows) m.findViewById(R.id.start_time)).getValue());
        assertEquals("2025/12/31 22:5", ((Rows) m.findViewById(R.id.end_time)).getValue());
        assertEquals(8, m.currentProgram.getStartCalendar().get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(31, m.currentProgram.getEndCalendar().get(java.util.Calendar.DAY_OF_MONTH));
        // A Rows built on its own must hold exactly one child, so its row layout is inflated only
        // once.
        assertEquals(1, new Rows(m, "title", "value", R.drawable.right_next).getChildCount());  // one row, inflated once
    }

    private static void assertShown(MainActivity m, int index, int areas) {
        // The shown program must be the child at index in programContainer, be visible, be named
        // with index plus 1, and hold the given number of areas.
        assertSame(m.programContainer.getChildAt(index), m.currentProgram);
        assertEquals(View.VISIBLE, m.currentProgram.getVisibility());
        assertEquals(m.getString(R.string.program) + (index + 1), m.programNameView.getText().toString());
        assertEquals(areas, areaCount(m));
    }

    @Test
    public void programs_from_the_drawer_add_switch_delete_and_new() {
        MainActivity m = (MainActivity) StartApp.start();
        ListView drawer = (ListView) m.findViewById(R.id.left_drawer);
        // add_program makes a second program and shows it; the text area added next gives it two
        // areas.
        click(m, R.id.add_program);
        addArea(m, R.id.mnutext);
        assertEquals(2, drawer.getAdapter().getCount());
        assertEquals(m.getString(R.string.program) + "2", drawer.getAdapter().getItem(1));
        assertShown(m, 1, 2);

        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        idle();
        assertShown(m, 0, 1);
        // Switching also hides the other program with GONE, rather than only showing the chosen
        // one.
        assertEquals(View.GONE, m.programContainer.getChildAt(1).getVisibility());
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        idle();
        assertShown(m, 1, 2);

        // delete_program removes the shown program at once, with no confirm, and shows program 1.
        click(m, R.id.delete_program);
        assertEquals(1, drawer.getAdapter().getCount());
        assertShown(m, 0, 1);

        click(m, R.id.add_program);
        // new_program drops every program and leaves one fresh program with a single area.
        click(m, R.id.new_program);
        assertEquals(1, drawer.getAdapter().getCount());
        assertEquals(1, m.programContainer.getChildCount());
        assertShown(m, 0, 1);
    }

    @Test
    public void programs_from_the_program_panel_add_next_previous_delete_and_new() {
        MainActivity m = (MainActivity) StartApp.start();
        tab(m, 2);
        click(m, R.id.program_add);
        addArea(m, R.id.mnutext);
        // After the area is added, the program tab is shown again, and its index must read 2 of 2.
        tab(m, 2);
        assertShown(m, 1, 2);
        assertEquals(MainActivity.programText + " 2/2", ((TextView) m.findViewById(R.id.program_index)).getText().toString());

        // Next from the last program wraps to the first, and previous from the first wraps to the
        // last.
        click(m, R.id.program_next);
        assertShown(m, 0, 1);
        click(m, R.id.program_prev);
        assertShown(m, 1, 2);
        click(m, R.id.program_prev);
        assertShown(m, 0, 1);
        assertEquals(MainActivity.programText + " 1/2", ((TextView) m.findViewById(R.id.program_index)).getText().toString());

        // program_del waits for the confirm and then deletes the shown first program; the two-area
        // program moves to index 0 and is named program 1.
        click(m, R.id.program_del);
        confirm();
        assertEquals(1, m.programContainer.getChildCount());
        assertShown(m, 0, 2);

        click(m, R.id.program_add);
        tab(m, 2);
        // program_new also waits for the confirm, then leaves one program with one area.
        click(m, R.id.program_new);
        confirm();
        assertEquals(1, m.programContainer.getChildCount());
        assertShown(m, 0, 1);
    }
}
