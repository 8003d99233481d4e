/*
 * Tests how programs are saved as XML under appDir/Pro on mounted external storage, reopened
 * through ProgramListActivity, copied to the storage root and deleted. It also tests that the
 * device cache is written to files/jsons on a back-twice exit and read back on the next start.
 * Results of the picker, crop and list screens are fed back to MainActivity by hand with
 * receiveResult. Saved files are compared through the regex extracts areas() and programTags(),
 * and areas() sorts its matches so their order in the file does not matter. The ControllerStub
 * rule runs for every test so joinCard() has a card to read. Static state in LedCommands is reset
 * after each test.
 */
package com.example.drawerlayoutdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltera.led.AppConfig;
import com.weltera.led.ImagePicker;
import com.weltera.protocol.LedCommands;
import com.weltera.wifiled.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** J11-J14: programs saved as XML under Pro/, opened, copied out, deleted; exit and start again; JSON export. */
@RunWith(RobolectricTestRunner.class)
public class ProgramFilesTest {
    @Rule public ControllerStub card = new ControllerStub();

    @Before
    public void phone_storage_is_mounted() {
        // Storage is marked as mounted before each test, since saving, listing and copying all
        // work on external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File pro(String name) {
        // pro("") gives the Pro folder itself, which the missing-folder test deletes.
        return new File(Environment.getExternalStorageDirectory(), AppConfig.appDir + "/Pro/" + name);
    }

    static String read(File file) throws Exception {
        // Read as UTF-8 so non-ASCII text in a saved program compares correctly.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** The Area elements of a saved program, each with its Info, in a fixed order. */
    static List<String> areas(String xml) {
        List<String> areas = new ArrayList<>();
        // Without DOTALL, `.` does not match a line break. An Area element is found only if it
        // starts and ends on one line, and the non-greedy `.*?` stops at its first closing tag.
        Matcher m = Pattern.compile("<Area .*?</Area>").matcher(xml);
        while (m.find()) areas.add(m.group());
        Collections.sort(areas);
        return areas;
    }

    /** The picture page's open button, "album", the album's answer, then the crop screen's answer. */
    static void pickPicture(MainActivity main) throws Exception {
        main.findViewById(R.id.open_picture).performClick();
        idle();
        // Item 1 of the source dialog is the album; the dialog's list positions decide which
        // source is chosen.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        // An 8×8 red PNG in the app's external files folder serves as the album's answer through
        // its file URI.
        File picked = new File(main.getExternalFilesDir(null), "album.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent album = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(main).getNextStartedActivity();
        // The crop screen never runs, so the test puts the cropped file at ImagePicker.cropUri's
        // path itself before reporting RESULT_OK.
        Files.copy(picked.toPath(), new File(ImagePicker.cropUri.getPath()).toPath());
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
        idle();
    }

    /** save_program button, the name typed into the dialog, OK. */
    static File save(MainActivity main, String name) {
        main.findViewById(R.id.save_program).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.save_program_input)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Returns the path the save is expected to have written without checking that it exists;
        // reading it fails if the save did not happen.
        return pro(name + ".xml");
    }

    /** open_program button: the program list as the app starts it. */
    static ProgramListActivity openList(MainActivity main) {
        main.findViewById(R.id.open_program).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ProgramListActivity.class, intent).setup().get();
    }

    /** Taps a file of the list and chooses 0 open, 1 copy to the storage, 2 delete. */
    static void choose(ProgramListActivity list, String file, int action) {
        ListView view = (ListView) list.findViewById(R.id.id_program_list);
        // indexOf gives -1 for a name not in the list, and performItemClick is called with no
        // view, only the position and id.
        int position = list.programNames.indexOf(file);
        view.performItemClick(null, position, position);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        idle();
    }

    /** Opens a saved program through the list and hands the list's answer back to the editor. */
    static void open(MainActivity main, String file) throws InterruptedException {
        ProgramListActivity list = openList(main);
        choose(list, file, 0);
        assertTrue(list.isFinishing());
        // Robolectric does not pass a finished activity's result back by itself. receiveResult
        // matches this intent against the one the editor started to find the request code, then
        // delivers the list's result code and data.
        shadowOf(main).receiveResult(new Intent(main, ProgramListActivity.class), shadowOf(list).getResultCode(),
                shadowOf(list).getResultIntent());
        Thread.sleep(300); // loadProgram's DelayedUpdateThread shows the first program after 100 ms
        idle();
    }

    @Test
    public void save_writes_text_time_dial_and_picture_to_Pro() throws Exception {
        MainActivity main = (MainActivity) StartApp.start();
        // The area types come from SendProgramTest.addArea, and the assertions below check for the
        // types 1, 3, 4 and 5 among the saved areas.
        SendProgramTest.addArea(main, 0);
        SendProgramTest.addArea(main, 1);
        SendProgramTest.addArea(main, 2);
        SendProgramTest.addArea(main, 3);
        pickPicture(main);
        File file = save(main, "demo");
        List<String> areas = areas(read(file));
        assertEquals(5, areas.size());
        String all = areas.toString();
        for (String type : new String[] {"1", "3", "4", "5"}) assertTrue(all.contains("<Area areaType=\"" + type + "\""));
        assertTrue(all.contains("textValue=\"" + MainActivity.defaultDisplayText + "\""));
        assertTrue(all.contains("uriString=\"" + ImagePicker.cropUri + "\""));
    }

    /** Moves every area of the current program and gives each attribute a value other than its default. */
    static void vary(MainActivity main) {
        // This changes static configuration; the @After method puts the colour back to 0.
        LedCommands.config.setColor((byte) 1);
        ProgramLayout program = main.currentProgram;
        program.setProgramFlag((byte) 1);
        program.setWeekFlag((byte) 0x7c);
        program.setLenTime(60);
        program.setLacePicIdx(3);
        program.setLaceStyleIdx(2);
        program.setLaceSpeedIdx(1);
        for (int i = 0; i < program.getChildCount(); i++) {
            // The layout can hold children other than areas, and only AreaView children are
            // changed.
            if (!(program.getChildAt(i) instanceof AreaView)) continue;
            AreaView area = (AreaView) program.getChildAt(i);
            // Each child gets its own 40×28 frame shifted by 8 px per index, for example index 2
            // spans 16 to 56. A mixed-up position would therefore show in the XML.
            area.layout(8 * i, 2, 8 * i + 40, 30);
            area.setShowBorder(true);
            area.setRunTypeIndex((byte) 2);
            area.setColorIndex((byte) 1);
            if (area.content instanceof BitmapItem) {
                BitmapItem text = (BitmapItem) area.content;
                // "<", "&" and ">" must be escaped in XML, so this text tests escaping on the
                // save-and-open round trip.
                text.setText("Hi <&> there");
                text.setEffect((byte) 2, null);
                text.setTextSize(20);
                text.setColorIndex((byte) 2);
                text.setRunType((byte) 5);
                text.setRunSpeed((byte) 4);
                text.setStopTime((short) 7);
                text.setSpacing(3);
                text.setBold(true);
                text.setStrikeThrough(true);
                text.setUnderline(true);
                text.setReversed(true);
                // A negative offset checks that the sign survives saving and loading.
                text.setScrollOffset(-2);
            } else if (area.content instanceof LedImage) {
                LedImage picture = (LedImage) area.content;
                picture.setRunType((byte) 5);
                picture.setRunSpeed((byte) 2);
                picture.setStopTime((short) 9);
                picture.setInverted(true);
            } else if (area.content instanceof ClockFace) {
                ClockFace dial = (ClockFace) area.content;
                dial.setTickRadius((byte) 3);
                dial.setHourTickMode((byte) 1);
                dial.setTickShape((byte) 1);
                dial.setMinorTickRadius((byte) 2);
                dial.setMinorTickMode((byte) 2);
                dial.setMinorTickShape((byte) 1);
                dial.setHourHandLength((byte) 5);
                dial.setRingSetting((byte) 1);
                dial.setMinuteHandLength((byte) 6);
                dial.setSecondHandMode((byte) 2);
                dial.setDisplayMode((byte) 1);
            } else if (area.content instanceof DigitalTimeInfo) {
                DigitalTimeInfo time = (DigitalTimeInfo) area.content;
                time.setFontStyle((byte) 1, null);
                time.setTextSize(12);
                time.setDateFormat((byte) 3);
                time.setWeekFormat((byte) 1);
                time.setTimeFormat((byte) 1);
                time.setDataGap((byte) 1);
                time.setWeekGap((byte) 2);
                time.setTimeGap((byte) 1);
                time.setLeftAligned(true);
                time.setDataVisible(true);
                time.setWeekVisible(true);
                time.setTimeVisible(false);
            }
        }
    }

    /** The DisplayScreen and Program start tags of a saved program. */
    static String programTags(String xml) {
        // Only the first match is taken. Without DOTALL, both tags must sit on one line, and the
        // method returns null when they are missing.
        Matcher m = Pattern.compile("<DisplayScreen .*?><Program .*?>").matcher(xml);
        return m.find() ? m.group() : null;
    }

    @Test
    public void new_then_open_demo_brings_back_the_same_areas() throws Exception {
        MainActivity main = (MainActivity) StartApp.start();
        SendProgramTest.addArea(main, 1);
        SendProgramTest.addArea(main, 2);
        SendProgramTest.addArea(main, 3);
        pickPicture(main);
        vary(main);
        String saved = read(save(main, "demo"));
        // new_program clears the editor, which is why saving "empty" right after gives a single
        // area.
        main.findViewById(R.id.new_program).performClick();
        idle();
        assertEquals(1, areas(read(save(main, "empty"))).size());
        open(main, "demo.xml");
        // The reopened program is saved under a new name and compared with the original by its
        // start tags and its sorted areas.
        String reopened = read(save(main, "again"));
        assertEquals(programTags(saved), programTags(reopened));
        assertEquals(areas(saved), areas(reopened));
    }

    /** Opened from the second program, the editor shows the first: "next" then goes to the second. */
    @Test
    public void opening_from_the_second_program_starts_at_the_first() throws Exception {
        MainActivity main = (MainActivity) StartApp.start();
        // Adds a second program, so the saved file holds two programs.
        main.findViewById(R.id.add_program).performClick();
        idle();
        save(main, "two");
        open(main, "two.xml");
        ViewPager pager = (ViewPager) main.findViewById(R.id.id_vp);
        // The pager is moved to its last tab before "next" is pressed. The asserts then expect the
        // second program's view to be visible and named program + "2".
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle();
        main.findViewById(R.id.program_next).performClick();
        idle();
        assertEquals(View.VISIBLE, main.programContainer.getChildAt(1).getVisibility());
        assertEquals(main.getString(R.string.program) + "2", ((TextView) main.findViewById(R.id.programName)).getText().toString());
    }

    @Test
    public void copy_puts_demo_on_the_storage_root_and_delete_removes_it() throws Exception {
        MainActivity main = (MainActivity) StartApp.start();
        String saved = read(save(main, "demo"));
        ProgramListActivity list = openList(main);
        choose(list, "demo.xml", 1);
        // The copy on the storage root must match the saved file character for character.
        assertEquals(saved, read(new File(Environment.getExternalStorageDirectory(), "demo.xml")));
        choose(list, "demo.xml", 2);
        assertFalse(list.programNames.contains("demo.xml"));
        // The adapter count must equal the names list, so the view was refreshed after the delete.
        assertEquals(list.programNames.size(), ((ListView) list.findViewById(R.id.id_program_list)).getAdapter().getCount());
        assertFalse(pro("demo.xml").exists());
    }

    /** A folder of the same name on the storage root: the copy fails and the list stays open. */
    @Test
    public void copy_onto_a_folder_of_that_name_leaves_the_list_open() throws Exception {
        MainActivity main = (MainActivity) StartApp.start();
        save(main, "demo");
        // A folder named demo.xml on the root makes the copy impossible while the original in Pro
        // stays in place.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "demo.xml").mkdirs());
        ProgramListActivity list = openList(main);
        choose(list, "demo.xml", 1);
        assertFalse(list.isFinishing());
        assertTrue(pro("demo.xml").exists());
    }

    /** Pro/ gone (e.g. removed with a file manager): the list says there is no file. */
    @Test
    public void program_list_without_a_Pro_folder_shows_no_file() throws Exception {
        MainActivity main = (MainActivity) StartApp.start();
        // File.delete removes only an empty folder. Nothing has been saved in this test, so Pro is
        // empty and the assert holds.
        assertTrue(pro("").delete());
        ProgramListActivity list = openList(main);
        assertTrue(list.findViewById(R.id.no_file).isShown());
        assertEquals(0, list.programNames.size());
    }

    /** The phone joins the card's network (SSID RHX...): the app reads the card's parameters and caches the card. */
    static void joinCard(MainActivity main) throws Exception {
        WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is given with the quotes Android adds. The BSSID becomes the key the cache is
        // checked by below.
        shadowOf(info).setSSID("\"RHX-LED\"");
        shadowOf(info).setBSSID("02:00:00:aa:bb:cc");
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Set by reflection so that getTypeName() on this NetworkInfo returns "WIFI".
        ReflectionHelpers.setField(network, "mTypeName", "WIFI");
        // "android.net.wifi.STATE_CHANGE" with the "networkInfo" extra is the Wi-Fi network-state
        // broadcast, which makes the app read the card's parameters.
        main.sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE").putExtra("networkInfo", network));
        // Waits for up to about 10 s for the stub's answer to fill the cache.
        for (int i = 0; i < 100 && LedCommands.cache.isEmpty(); i++) {
            idle();
            Thread.sleep(100);
        }
        idle();
        assertEquals(1, LedCommands.cache.size());
    }

    @Test
    public void back_twice_saves_the_program_and_the_next_start_brings_it_back() throws Exception {
        MainActivity main = (MainActivity) StartApp.start();
        joinCard(main);
        SendProgramTest.addArea(main, 1);
        SendProgramTest.addArea(main, 3); // a picture area still without a picture
        String before = read(save(main, "before"));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Only ACTION_DOWN events are sent. The first back press must not finish the activity, and
        // the second must.
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
        // The exit writes the device cache to files/jsons, and the file must not be empty.
        assertTrue(new File(main.getFilesDir(), "jsons").length() > 0);
        // The cache is cleared so that finding the card after the restart proves it was loaded
        // from files/jsons.
        LedCommands.cache.clear();
        MainActivity again = (MainActivity) StartApp.start();
        assertEquals(areas(before), areas(read(save(again, "after"))));
        assertTrue(LedCommands.cache.containsKey("02:00:00:aa:bb:cc"));
    }

    @Test
    public void export_writes_the_device_cache_as_json() throws Exception {
        MainActivity main = (MainActivity) StartApp.start();
        joinCard(main);
        // testbn writes the device cache to files/jsons, which is then read as a JSON array.
        main.findViewById(R.id.testbn).performClick();
        JSONObject cached = new JSONArray(read(new File(main.getFilesDir(), "jsons"))).getJSONObject(0);
        assertEquals("02:00:00:aa:bb:cc", cached.getString("mac"));
        // The stored int is compared after a byte cast, so 155 and (byte) 0x9B, which is -101,
        // count as equal.
        assertEquals((byte) 0x9B, (byte) cached.getInt("model"));
    }

    @After
    public void forget_static_state() {
        // Static state persists between tests. Clearing it keeps one test's cached card or colour
        // from reaching the next test.
        LedCommands.cache.clear();
        LedCommands.config.setColor((byte) 0);
    }
}
