/*
 * Robolectric tests that start MainActivity through StartApp, add each kind of area from the add
 * popup, and check two things: that the matching attribute fragment shows, and that its controls
 * change both the area's content object and the pixels the area draws. The static helpers are
 * shared by these tests and by other classes. add returns the area behind the selected frame,
 * choose and tap idle the main looper so posted listeners run before asserting, and render with
 * has reads colours back from a drawn bitmap. LedCommands.config is static state that several
 * tests change, so the After method and a try/finally put it back. The picture test registers
 * MediaProvider under MediaStore's authority and uses ShadowMedia, so picked and cropped files
 * decode as real pixels.
 */
package com.example.drawerlayoutdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.weltera.protocol.LedCommands;
import com.weltera.view.DialAttributeFragment;
import com.weltera.view.DigitalTimeFragment;
import com.weltera.view.PictureAttributeFragment;
import com.weltera.view.TimeAttributeFragment;
import com.weltera.view.ZimuAttributeFragment;
import com.weltera.wifiled.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** J2-J6: areas added from the add button, edited through their attribute panels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AreaPanelsTest {

    /**
     * LedCommands.config is static and outlives each test, so a test that sets colour 1 or 2 would
     * leave it set for whichever test runs next. Resetting it to 0 after every test keeps the
     * order of tests from mattering.
     */
    @After
    public void singleColourCard() {
        LedCommands.config.setColor((byte) 0);
    }

    /** Taps the add button and the popup's item; returns the area now under the frame. */
    static AreaView add(MainActivity main, int item) {
        // areaMap is keyed by the frame view, so looking up selectedView finds the area that the
        // add just created and selected; the cast assumes the selected entry is an AreaView.
        SendProgramTest.addArea(main, item);
        return (AreaView) main.areaMap.get(main.selectedView);
    }

    /**
     * A Spinner reports a selection to its listener from the main looper, so the idle is what
     * makes the panel apply the choice; without it the asserts would still read the old values.
     */
    static void choose(MainActivity main, int spinner, int position) {
        ((Spinner) main.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap render(View view) {
        // The bitmap takes the view's laid-out size, so the view must already have a non-zero
        // width and height; createBitmap rejects zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Compares whole ARGB ints, so only pixels of exactly that opaque colour count and blended
     * antialiased edges do not. Returns on the first match, or false once every pixel has been
     * checked without one.
     */
    static boolean has(Bitmap bitmap, int colour) {
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == colour) return true;
        return false;
    }

    @Test
    public void each_kind_lands_on_the_canvas_with_its_panel() {
        MainActivity main = (MainActivity) StartApp.start();
        Class<?>[] panels = {ZimuAttributeFragment.class, DialAttributeFragment.class, DigitalTimeFragment.class,
                PictureAttributeFragment.class, TimeAttributeFragment.class};
        // Area type bytes expected for popup items 0 to 4 in order, paired by index with panels;
        // for example item 1 gives type 4 and a DialAttributeFragment.
        byte[] types = {1, 4, 5, 3, 6};
        for (int item = 0; item < 5; item++) {
            AreaView area = add(main, item);
            assertEquals(types[item], area.areaType);
            // Every new area goes in at child index 0, ahead of the earlier areas, and reaches the
            // canvas's right edge.
            assertEquals(0, main.currentProgram.indexOfChild(area));
            assertTrue(area.getWidth() > 0 && area.getRight() == main.currentProgram.getWidth());
            // The first entry of fragments is the panel page for the selected area; it must be
            // attached and visible, not just created.
            Fragment page = (Fragment) main.fragments.get(0);
            assertTrue(panels[item].isInstance(page));
            assertTrue(page.getView().isShown());
        }
        // Seven children: the one area a fresh program starts with, the five added here, and the
        // drag frame.
        assertEquals(7, main.currentProgram.getChildCount());

        // Picks the picture item by its menu id rather than by position, going through the popup's
        // own click listener; the newest area is again child 0 and gets type 3, the same as item 3
        // above.
        main.findViewById(R.id.stretch_all).performClick();
        PopupMenu addMenu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(addMenu).getOnMenuItemClickListener().onMenuItemClick(addMenu.getMenu().findItem(R.id.mnupic));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((DragFrameView) main.currentProgram.getChildAt(0)).areaType);
        assertTrue(main.fragments.get(0) instanceof PictureAttributeFragment);
    }

    @Test
    public void a_dial_beside_the_text_takes_the_square_slot_of_the_chosen_layout() {
        MainActivity main = (MainActivity) StartApp.start();
        // Adding a dial leaves the layout dialog in main.dialog. Picking layout 0 gives the dial a
        // square as wide as the canvas is high, at the right edge, and the other area, now child
        // 1, ends where the dial starts.
        AreaView dial = add(main, 1);
        GridView layouts = (GridView) main.dialog.findViewById(R.id.gv_image);
        shadowOf(layouts).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.currentProgram.getHeight(), dial.getWidth());
        assertEquals(main.currentProgram.getWidth(), dial.getRight());
        assertEquals(dial.getLeft(), main.currentProgram.getChildAt(1).getRight());
    }

    @Test
    public void typed_text_colour_size_and_bold_redraw_the_text_area() {
        // Colour setting 1, under which the text draws in red and colour index 1 draws in green.
        LedCommands.config.setColor((byte) 1);
        MainActivity main = (MainActivity) StartApp.start();
        AreaView area = add(main, 0);
        ((EditText) main.findViewById(R.id.et_input)).setText("HELLO 123");
        shadowOf(Looper.getMainLooper()).idle();
        // A text area's content is a BitmapItem; the typed text reaches it only after the idle
        // above.
        BitmapItem text = (BitmapItem) area.content;
        assertEquals("HELLO 123", text.getText());
        Bitmap red = render(area);
        assertTrue(has(red, Color.RED));

        // Colour position 1 stores index 1 and size position 4 stores 16; the clock fallback test
        // below relies on the same pairing of 16 with position 4.
        choose(main, R.id.spinner_fontcolor, 1);
        choose(main, R.id.spinner_fontsize, 4);
        assertEquals(1, text.getColorIndex());
        assertEquals(16, (int) text.getTextSize());
        Bitmap green = render(area);
        assertTrue(has(green, Color.GREEN));
        // No red pixel may remain: the whole text redraws in the new colour.
        assertFalse(has(green, Color.RED));

        // Show-type position 1 stores run type 2, so spinner positions need not equal the stored
        // values; bold plus the new run type must change the drawing compared with the green
        // render.
        main.findViewById(R.id.font_bold).performClick();
        choose(main, R.id.spinner_showtype, 1);
        assertTrue(text.isBold());
        assertEquals(2, text.getRunType());
        assertFalse(render(area).sameAs(green));
    }

    @Test
    public void digital_time_shows_the_chosen_formats_and_colour_on_one_line() {
        LedCommands.config.setColor((byte) 1);
        MainActivity main = (MainActivity) StartApp.start();
        AreaView area = add(main, 2);
        DigitalTimeInfo clock = (DigitalTimeInfo) area.content;
        // Width is read before the date is turned on, so the growth after these changes can be
        // checked.
        int width = area.getWidth();
        main.findViewById(R.id.cb_data).performClick();
        choose(main, R.id.data_type, 4);
        choose(main, R.id.time_type, 3);
        choose(main, R.id.time_color, 1);
        // Idle after the last click, so every listener queued by these changes has run before the
        // content is read.
        main.findViewById(R.id.datetime_sl).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(clock.isDataVisible() && clock.isLeftAligned());
        assertTrue(area.getWidth() > width);
        // The render runs before the text checks. The patterns then require a date with a
        // four-digit year and a two-digit hours:minutes:seconds time, and each assert message
        // prints the actual text on failure.
        Bitmap shown = render(area);
        assertTrue(clock.dateText, clock.dateText.matches("\\d{4}-\\d{2}-\\d{2}"));
        assertTrue(clock.timeText, clock.timeText.matches("\\d{2}:\\d{2}:\\d{2}"));
        // Both colours must show in the one render, so the time colour choice recolours only part
        // of the line.
        assertTrue(has(shown, Color.GREEN) && has(shown, Color.RED));
    }

    @Test
    public void date_and_week_on_one_line_send_the_week_after_the_date() {
        MainActivity main = (MainActivity) StartApp.start();
        AreaView area = add(main, 2);
        DigitalTimeInfo clock = (DigitalTimeInfo) area.content;
        main.findViewById(R.id.cb_data).performClick();
        main.findViewById(R.id.cb_week).performClick();
        // cb_time is clicked as well, toggling the time from its starting state before the
        // single-line switch.
        main.findViewById(R.id.cb_time).performClick();
        main.findViewById(R.id.datetime_sl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rendered only for its side effect, which sets dataX, weekX and dataWidth. The date
        // starting at 0 and the week at or past the date's width means the week follows the date
        // without overlapping it.
        render(area);
        assertEquals(0, clock.dataX);
        assertTrue(clock.weekX + " within the date's " + clock.dataWidth, clock.weekX >= clock.dataWidth);
    }

    @Test
    public void dial_redraws_with_new_tick_shape_size_and_colour() {
        LedCommands.config.setColor((byte) 1);
        MainActivity main = (MainActivity) StartApp.start();
        AreaView area = add(main, 1);
        ClockFace dial = (ClockFace) area.content;
        // The default dial is drawn first, so the later render has something to differ from.
        Bitmap circles = render(area);
        choose(main, R.id.a369_spinner_type, 1);
        choose(main, R.id.a369_spinner_size, 3);
        choose(main, R.id.a369_spinner_color, 1);
        // Type position 1 stores shape 1 and size position 3 stores radius 4; colour position 1
        // draws green under colour setting 1.
        assertEquals(1, dial.getTickShape());
        assertEquals(4, (int) dial.getTickRadius());
        Bitmap squares = render(area);
        assertFalse(squares.sameAs(circles));
        assertTrue(has(squares, Color.GREEN));
    }

    @Test
    public void dial_preview_leaves_the_canvas_unrotated_and_a_colour_card_gets_every_second_hand_line_doubled()
            throws Exception {
        MainActivity main = (MainActivity) StartApp.start();
        AreaView area = add(main, 1);
        ClockFace dial = (ClockFace) area.content;
        Canvas preview = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        // drawPreview must leave the canvas matrix as it found it; an identity matrix afterwards
        // shows that no rotation or translation was left behind.
        dial.drawPreview(preview, 64, 64);
        assertTrue(preview.getMatrix().isIdentity());

        // The area is drawn once before initRender runs with the device type changed.
        render(area);
        LedCommands.config.setDeviceType(10);  // the colour card: all coordinates doubled
        // The finally puts device type 1 back even if initRender throws, since config is static
        // and shared with later tests.
        try {
            dial.initRender();
        } finally {
            LedCommands.config.setDeviceType(1);
        }
        byte[] data = Files.readAllBytes(new File(main.getFilesDir(), "clockdata.bin").toPath());
        int at = dial.getFilePointer();  // line 0 and line 1 both start at the doubled centre
        assertEquals(data[at + 4], data[at]);
        assertEquals(data[at + 5], data[at + 1]);
    }

    @Test
    public void digital_time_loaded_from_its_saved_settings_draws_at_the_saved_size() {
        MainActivity main = (MainActivity) StartApp.start();
        AreaView area = add(main, 2);
        ((DigitalTimeInfo) area.content).setTextSize(24);
        AreaView loaded = new AreaView(main, (byte) 5);
        loaded.applyText(area.resolve(""), (byte) 0, null);
        DigitalTimeInfo clock = (DigitalTimeInfo) loaded.content;
        assertEquals(24, (int) clock.getTextSizeF());
        assertEquals(24f, clock.getDataPaint().getTextSize(), 0f);
        assertEquals(24f, clock.getTimePaint().getTextSize(), 0f);
    }

    @Test
    public void an_area_of_a_type_without_content_is_built_and_draws_its_border() {
        MainActivity main = (MainActivity) StartApp.start();
        // Type 2 is none of the types the add popup makes, so this area has no content object. It
        // sits in no parent, so it gets layout params and is laid out by hand at 32 by 16 before
        // drawing; with the border on, red pixels must appear.
        AreaView plain = new AreaView(main, (byte) 2);
        plain.setLayoutParams(new ViewGroup.LayoutParams(32, 16));
        plain.layout(0, 0, 32, 16);
        plain.setShowBorder(true);
        assertTrue(has(render(plain), Color.RED));
    }

    /** A clock size the size list (8..260) lacks, e.g. from a program file, shows as 16. */
    @Test
    public void clock_size_past_the_size_list_falls_back_to_16() {
        MainActivity main = (MainActivity) StartApp.start();
        AreaView clock = add(main, 2);
        // Adding a text area moves the selection away, so the tap below makes the clock's panel
        // load again from its content.
        add(main, 0);
        ((DigitalTimeInfo) clock.content).setTextSize(300);
        // 300 is past the end of the list, so the panel stores 16 back into the clock and selects
        // position 4, where 16 sits.
        tap(clock);
        assertEquals(16, (int) ((DigitalTimeInfo) clock.content).getTextSizeF());
        assertEquals(4, ((Spinner) main.findViewById(R.id.spinner_fontsize)).getSelectedItemPosition());
    }

    /** The system recreates the editor (a rotation) with the text, dial or clock panel shown; editing goes on. */
    @Test
    public void panels_come_back_when_the_system_recreates_the_editor() {
        ActivityController<MainActivity> editor = StartApp.startEditor();
        // Items 0, 1 and 2 are text, dial and clock; each is added, and then the activity is
        // recreated with that panel shown.
        for (int item = 0; item < 3; item++) {
            add(editor.get(), item);
            editor.recreate();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // editor.get() now returns the instance made by the last recreate, which is the one that
        // must keep editing.
        MainActivity main = editor.get();
        AreaView dial = add(main, 1);
        // The spinner is found inside the page itself, so the change must reach the ClockFace of
        // the area added to the recreated activity.
        View page = ((Fragment) main.fragments.get(0)).getView();
        assertTrue(page.isShown());
        ((Spinner) page.findViewById(R.id.a369_spinner_type)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ClockFace) dial.content).getTickShape());
    }

    static File picture(File file, int colour) throws Exception {
        // An 8 by 8 image of one colour, saved as PNG. PNG is lossless, so decoding gives back
        // exactly that colour, and the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** MediaStore reads the picture as Android does (Robolectric's own answer is a blank bitmap). */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream is opened through the resolver, so the file URIs used here decode from
            // disk; try-with-resources closes it, and decodeStream returns null for data it cannot
            // decode.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Android's media provider, which scans the camera's output file before the camera starts; it answers
     * with a URI of that same file (a content URI on a device, where the camera writes to the same file).
     */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers any call with the file named by arg, as a file URI under EXTRA_STREAM; method
         * and extras are ignored, and the operations below answer nothing.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /** Opens the picture source dialog, picks a source and returns the request it started. */
    static ShadowActivity.IntentForResult source(MainActivity main, int choice) {
        // choice is the row of the source dialog: 0 starts the camera request and 1 the gallery
        // pick, as the picture test checks. The returned request is taken off the activity's
        // queue.
        main.findViewById(R.id.open_picture).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Answers the crop screen the way it does: the cropped picture is written to its output. */
    static Uri crop(MainActivity main, Uri from, int colour) throws Exception {
        // Takes the crop request off the queue; it must be the crop action on the URI that was
        // just picked or photographed.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(from, crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written to the output the app named, and the result carries no data, so
        // the area can only get the picture from that output.
        picture(new File(output.getPath()), colour);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        return output;
    }

    @Test
    @Config(shadows = ShadowMedia.class)
    public void picture_from_gallery_or_camera_is_cropped_into_its_area() throws Exception {
        // Registers MediaProvider under MediaStore's authority, so the app's calls to the media
        // provider get an answer.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MainActivity main = (MainActivity) StartApp.start();
        AreaView area = add(main, 3);
        LedImage image = (LedImage) area.content;
        ShadowActivity.IntentForResult pick = source(main, 1);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Writes a solid red picture into the cache directory and gives its file URI as the
        // gallery's answer.
        Uri chosen = Uri.fromFile(picture(new File(main.getCacheDir(), "chosen.png"), Color.RED));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        // The pick's result starts the crop; answering that crop with RESULT_CANCELED must leave
        // getImageUri null.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(image.getImageUri());  // a cancelled crop leaves the area as it was
        // The same pick again starts a fresh crop request, which crop answers with the red
        // picture.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        Uri cropped = crop(main, chosen, Color.RED);
        assertEquals(cropped.toString(), image.getImageUri());
        // The centre pixel of the drawn area must be exactly red, so the cropped picture fills the
        // middle of the area.
        assertEquals(Color.RED, render(area).getPixel(area.getWidth() / 2, area.getHeight() / 2));

        // The packed bits are read before inverting; after choosing reverse position 1, the first
        // packed byte must be the exact bitwise complement.
        byte[] lit = image.packBits();
        choose(main, R.id.pic_reverse, 1);
        assertTrue(image.getInverted());
        assertEquals((byte) ~lit[0], image.packBits()[0]);

        ShadowActivity.IntentForResult camera = source(main, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera request carries the output file. The test writes a blue picture there and
        // answers OK with no data, and the crop that follows must start from that photo URI.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(photo.getPath()), Color.BLUE);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(main, photo, Color.BLUE);
        // Blue now replaces the earlier red, so a second picture overwrites the first.
        assertEquals(Color.BLUE, render(area).getPixel(area.getWidth() / 2, area.getHeight() / 2));
    }

    /** Taps an area on the canvas: its panel opens for it. */
    static void tap(View area) {
        // Down and up at the area's own origin, at the same time and with no move between them;
        // the idle lets the panel swap run.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void full_colour_dial_and_clock_keep_their_colours_when_selected_again() {
        // Colour setting 2. Dial colour position 2 and time colour position 3 are stored as hour
        // tick mode 2 and time gap 3.
        LedCommands.config.setColor((byte) 2);
        MainActivity main = (MainActivity) StartApp.start();
        AreaView dialArea = add(main, 1);
        choose(main, R.id.a369_spinner_color, 2);
        AreaView clockArea = add(main, 2);
        choose(main, R.id.time_color, 3);
        // Adding a text area moves the selection off both, so each tap below reloads a panel, and
        // its spinner must show the stored position rather than a default.
        add(main, 0);

        tap(dialArea);
        assertEquals(2, ((ClockFace) dialArea.content).getHourTickMode());
        assertEquals(2, ((Spinner) main.findViewById(R.id.a369_spinner_color)).getSelectedItemPosition());
        tap(clockArea);
        assertEquals(3, ((DigitalTimeInfo) clockArea.content).getTimeGap());
        assertEquals(3, ((Spinner) main.findViewById(R.id.time_color)).getSelectedItemPosition());
    }
}
