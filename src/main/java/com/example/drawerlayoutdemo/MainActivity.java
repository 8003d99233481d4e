/*
 * Edits LED display programs, packs them into a binary file for upload, and reads stored programs
 * back from a device over a socket. Each program page is a ProgramLayout in programContainer that
 * holds area views plus one drag frame (selectedView, areaType 0). areaMap links that frame to the
 * area being edited, and onTouch, onFenQuClick, applyBounds and the attribute panels in the
 * ViewPager all act through that link. Sending validates every page, then writeDataFile builds
 * data.bin: header, per-program area and content tables, clock and digital-time resources, the
 * writeFile metadata block and checksums. fetchDeviceData and applyDeviceData rebuild pages from a
 * device's stored metadata, while exportProgram and loadFromXml save and restore pages as XML.
 */
package com.example.drawerlayoutdemo;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;
import com.weltera.adapter.HighlightListAdapter;
import com.weltera.protocol.LedCommands;
import com.weltera.led.AppConfig;
import com.weltera.led.LoadingDialog;
import com.weltera.led.LogUtil;
import com.weltera.wifiled.R;
import com.viewpagerindicator.TabPageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import com.weltera.view.DigitalTimeAttributeCallBack;
import com.weltera.view.FenQuActionListener;
import com.weltera.view.OnDateTimeChangeListener;
import com.weltera.view.PictureAttributeCallBack;
import com.weltera.view.PositionCallBack;
import com.weltera.view.ZimuAttributeCallBack;
import java.io.IOException;
import java.util.Calendar;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.widget.Spinner;
import com.weltera.protocol.DeviceInfo;
import com.weltera.server.SocketClient;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import android.graphics.Point;
import android.provider.MediaStore;
import com.weltera.view.FenQuFragment;
import com.weltera.view.TimeAttributeFragment;
import java.nio.charset.Charset;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.Gravity;
import com.weltera.server.ScreenXmlWriter;
import com.weltera.view.PositionFragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import org.json.JSONException;
import com.weltera.server.DeviceJson;
import com.weltera.server.DownloadCompleteReceiver;
import com.weltera.wifi.WifiService;
import android.util.Xml;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TimePicker;
import com.weltera.view.DialAttributeFragment;
import com.weltera.view.DigitalTimeFragment;
import com.weltera.view.FragmentListAdapter;
import com.weltera.view.PictureAttributeFragment;
import com.weltera.view.ZimuAttributeFragment;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.Menu;
import com.weltera.led.ImagePicker;
import com.weltera.server.MyService;
import java.util.Locale;
import java.util.Map;
import com.nineoldandroids.view.ViewHelper;

public class MainActivity extends FragmentActivity
		implements 
		View.OnTouchListener,
		com.weltera.view.FenQuActionListener,
		com.weltera.view.PictureAttributeCallBack, 
		com.weltera.view.PositionCallBack, 
		com.weltera.view.ZimuAttributeCallBack,
		com.weltera.view.OnDateTimeChangeListener,
		com.weltera.view.DigitalTimeAttributeCallBack {

	public static String savedTextO;
	public static String savedTextP;
	public static String savedTextQ;
	public static String savedTextR;
	public static String savedTextS;
	public static String savedTextT;
	public static String savedTextU;
	public static String savedTextV;
	public static String savedTextW;
	public static String savedTextX;
	public static String savedTextZ;
	public static String stringN;
	public static String existFlag = "exist";
	public static String defaultText = "";
	public static String externalStorageDir = null;
	HighlightListAdapter programAdapter;
	ImageView imageViewE;
	ImageView imageViewD;
	ImageView imageViewI;
	ImageView imageViewJ;
	ImageView imageViewK;
	TextView programNameView;
	Button actionButton;
	Button sendButton;
	TabPageIndicator tabIndicator;
	ViewPager viewPager;
	com.weltera.view.PositionFragment positionFragment;
	LinearLayout programContainer;
	DisplayMetrics displayMetrics;
	UpdateHandler updateHandler;
	ProgressDialog updateProgressDialog;
	PackageManager packageManager;
	PackageInfo packageInfo;
	public String canvasNamePrefix;
	/**
	 * The page currently shown and edited. switchProgram, selectNewProgramTab, addCanvas,
	 * createProgramPage and loadFromXml reassign it, and every add, layout and panel method works
	 * on whichever page it holds at that moment.
	 */
	ProgramLayout currentProgram;
	ZoomControls zoomControls;
	int dragTouchX;
	int dragTouchY;
	/**
	 * The current page's drag frame. Most code expects its areaType to be 0, and when it is not,
	 * the panel methods replace it with the first key of areaMap. applyBounds and onTouch copy its
	 * bounds onto the area it is mapped to.
	 */
	DragFrameView selectedView;
	/**
	 * The current page's map from drag frame to the area it edits, shared with the page through
	 * setMap and getMap. It normally holds the single key selectedView, and the add, reorder and
	 * lace methods repoint that key to another area.
	 */
	HashMap areaMap;
	/**
	 * sendProgramData stores the byte length of data.bin here and compares it with the 2 MiB
	 * upload limit.
	 */
	long lastTime;
	MessageHandler messageHandler;
	Socket deviceSocket;
	PopupMenu overflowMenu;
	com.weltera.server.DownloadCompleteReceiver downloadReceiver;
	PopupWindow popupWindow;
	PopupWindow popupConfirm;
	Button button;
	/**
	 * Open writer for data.bin shared by writeDataFile, writeClockData, writePage and writeFile.
	 * The helpers append at its current file pointer, so they only work while writeDataFile has it
	 * open and positioned.
	 */
	RandomAccessFile dataFile;
	ArrayList otherList;
	/**
	 * Set to true while applyDeviceData rebuilds pages. The add methods call checkLayoutLimit only
	 * when it is false, so no preview dialog pops up during a readback.
	 */
	private boolean hintShown;
	SharedPreferences prefs;
	SharedPreferences.Editor preferencesEditor;
	private TextView titleText;
	EditText confirmPasswordEdit;
	EditText oldPasswordEdit;
	private SocketChannel socketChannel;
	ScanResultHandler scanResultHandler;
	Resources resources;
	DrawerLayout drawerLayout;
	ListView listView;
	List entryList;
	ProgressDialog progressDialog;
	ProgressDialog sendProgressDialog;
	MainHandler mainHandler;
	/**
	 * The shared LedCommands.config object. Screen size, colour, OE values and device type changed
	 * here are seen by every other user of that config. Its programs list mirrors the pages in
	 * programContainer.
	 */
	DisplayConfig device = LedCommands.config;
	/**
	 * Names shown in the drawer by programAdapter. selectNewProgramTab rebuilds it as
	 * canvasNamePrefix plus 1..n whenever a page is added or removed.
	 */
	List programList = new ArrayList<String>();
	ArrayList layoutList = new ArrayList();
	ArrayList itemList = new ArrayList();
	ArrayList extraList = new ArrayList();
	String currentText = "";
	Dialog dialog = null;
	int counter = 0;
	LoadingDialog loadingDialog = null;
	String defaultPassword = "12345678";
	ArrayList fontList = null;
	ArrayList fontListBackup = null;
	/**
	 * Screen parameters last reported by a device in discoverDevice. confirmSaveChanges compares
	 * them with device to decide whether to offer applying them.
	 */
	int ledWidth = 320;
	int ledHeight = 32;
	byte ledOe = 0;
	byte dataOe = 0;
	/**
	 * Child index in currentProgram of the area being worked on. The find*Limit methods skip this
	 * index, and the area_next action cycles it over area children.
	 */
	int selectedIndex = 0;
	/**
	 * Zero-based index of the shown page. setCurrentIndex wraps it at the ends, and
	 * getProgramTitle displays it plus one.
	 */
	int currentProgramIndex = 0;
	long startTime = 0L;
	PrintStream printStream = null;
	InputStream inputStream = null;
	String receivedText = "";
	boolean connected = false;
	private int retryCount = 0;
	private int errorCount = 0;
	/**
	 * Permissions requested at startup. onRequestPermissionsResult relies on this order: it maps
	 * indices 0-1, 2-3, 4, 7, 8 and 9 to the names in its warning text.
	 */
	private String[] requiredPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
			Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.VIBRATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	ProgressDialog connectProgressDialog;
	static String pendingText = "";
	String lastSsid;
	long lastSendTime;
	long currentSendTime;
	long lastBrightnessSendTime;

	/**
	 * Builds the save dialog from save_program. SaveProgramListener receives the inflated layout
	 * so it can read what the user typed when the positive button is pressed.
	 */
	final void showSaveProgramDialog() {
	 
		LayoutInflater factory = getLayoutInflater();
		@SuppressLint("InflateParams")
		final LinearLayout textEntryView = (LinearLayout) factory.inflate(
				R.layout.save_program, null);
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(getResources().getString(R.string.save_program)).setView(
				textEntryView).setPositiveButton(R.string.Determine,
				new SaveProgramListener(this,textEntryView))
				.setNegativeButton(R.string.Cancel,
						new CancelDialogListener(this));
		ad.create().show();
	}

	/**
	 * Returns the external storage path plus "/" and AppConfig.appDir, with no trailing separator,
	 * creating that directory first when it is missing. mkdir creates only the last level, so the
	 * storage root must already exist.
	 */
	final String getProgramDirectory() {
 
		File file;
		String path = Environment.getExternalStorageDirectory().toString()
				+ "/" + AppConfig.appDir;
		file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		return path;
	}

	/**
	 * Precondition: programContainer holds at least one page, because the last child is the one
	 * shown. Drawer names are rebuilt as prefix plus 1..n: with three pages they end in 1, 2 and 3
	 * and the third row is selected. currentProgram, selectedView and areaMap then point at that
	 * last page.
	 */
	@SuppressWarnings("unchecked")
	private void selectNewProgramTab() {
		programList.clear();
		for (int i = 0, count = programContainer.getChildCount(); i < count; i++) {
			programList.add(canvasNamePrefix + (i + 1));
		}
		programAdapter.setSelectedPosition(programList.size() - 1);
		programAdapter.notifyDataSetChanged();
		programContainer.getChildAt(programList.size() - 1).setVisibility(
				View.VISIBLE);
		currentProgram = (ProgramLayout) programContainer.getChildAt(programList
				.size() - 1);
		selectedView = currentProgram.getDrag();
		areaMap = currentProgram.getMap();
	}

	/**
	 * Adds an empty page (drag frame only, no default area) after all existing ones.
	 * applyDeviceData uses it for each program read back and then adds the areas itself.
	 * device.programs is first rebuilt from the container so its size numbers the new page: with
	 * three pages the new one is named prefix plus 4 and currentProgramIndex becomes 3.
	 */
	private void createProgramPage() {
		int size = programContainer.getChildCount();
		device.programs.clear();
		for (int i = 0; i < size; i++) {
			device.programs.add((ProgramLayout) programContainer.getChildAt(i));
		}

		// Up to 255 existing pages are accepted, so the container holds at most 256 after the add.
		// Past that only a toast is shown, and currentProgram and the selection stay unchanged.
		if (size <= 0xFF) {

			for (int i = 0; i < size; i++) {
				// Hiding the existing pages leaves only the new page visible in the container.
				programContainer.getChildAt(i).setVisibility(View.GONE);
			}

			currentProgram = new ProgramLayout(this, canvasNamePrefix
					+ (device.programs.size() + 1));

			currentProgram.setLayoutParams(new LinearLayout.LayoutParams(device
					.getScreenWidth(), device.getScreenHeight()));

			programContainer.addView(currentProgram);
			device.programs.add(currentProgram);
			// The new page gets one drag frame, and touches on it arrive at this activity's
			// onTouch.
			selectedView = new DragFrameView(this);
			selectedView.setOnTouchListener(this);
			currentProgram.addView(selectedView);
			areaMap = new HashMap<Object, Object>();
			currentProgramIndex = programContainer.getChildCount() - 1;
			currentProgram.setMap(areaMap);

			selectNewProgramTab();
			// The new page has no area yet, so onCanvasDragChanged maps the drag frame to the last
			// child it inspected, here the only child, and opens no panel.
			onCanvasDragChanged(currentProgram);

		} else {
			Toast.makeText(this, R.string.JiemuXianzhi, Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Drops every page and starts again with one default page from addCanvas. The title is
	 * refreshed after addCanvas because that call sets currentProgramIndex to the new page's
	 * index, 0.
	 */
	final void clearPrograms() {
		programContainer.removeAllViews();
		device.programs.clear();
		addCanvas();
		programNameView.setText(getProgramTitle());
	}

	/**
	 * Opens a vendor security-center permission editor through the action and class named below.
	 * It falls back first to a second editor class and then to the standard application details
	 * screen; any exception from starting one moves on to the next choice.
	 */
	final void openMiuiPermissionEditor() {
		try {
			Intent securityIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
			securityIntent.setClassName("com.miui.securitycenter",
					"com.miui.permcenter.permissions.PermissionsEditorActivity");
			securityIntent.putExtra("extra_pkgname", getPackageName());
			startActivityForResult(securityIntent, 1000);
		} catch (Exception e) {
			try {
				Intent securityIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
				securityIntent.setClassName("com.miui.securitycenter",
						"com.miui.permcenter.permissions.AppPermissionsEditorActivity");
				securityIntent.putExtra("extra_pkgname", getPackageName());
				startActivity(securityIntent);
			} catch (Exception e1) {
				// Last resort, reached only when both editor intents failed to start.
				startActivityForResult(createAppDetailsIntent(), 1000);
			}

		}
	}

	/**
	 * Same fallback pattern for another vendor's app-security screen: an action plus a
	 * package-name extra, then the application details screen when that action cannot be started.
	 */
	final void openMeizuPermissionSettings() {
		try {
			Intent meizuIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
			meizuIntent.addCategory(Intent.CATEGORY_DEFAULT);
			meizuIntent.putExtra("packageName", getPackageName());
			startActivityForResult(meizuIntent, 1000);
		} catch (Exception e) {
			e.printStackTrace();
			startActivityForResult(createAppDetailsIntent(), 1000);
		}
	}

	/**
	 * Starts a vendor permission manager by explicit component, falling back to the application
	 * details screen on any exception.
	 */
	final void openHuaweiPermissionSettings() {
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName comp = new ComponentName("com.huawei.systemmanager",
					"com.huawei.permissionmanager.ui.MainActivity");
			intent.setComponent(comp);
			startActivityForResult(intent, 1000);
		} catch (Exception e) {
			e.printStackTrace();
			startActivityForResult(createAppDetailsIntent(), 1000);
		}
	}

	/**
	 * Builds an intent for the system screen that shows this app's details, where permissions can
	 * be granted. API 9 and later use the APPLICATION_DETAILS_SETTINGS action with a package: URI.
	 * API 8 and earlier open the InstalledAppDetails activity with the package name as an extra.
	 * FLAG_ACTIVITY_NEW_TASK is set in both cases.
	 */
	final Intent createAppDetailsIntent() {

		Intent localIntent = new Intent();

		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

			localIntent
					.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");

			localIntent.setData(Uri.fromParts("package", getPackageName(), null));

		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {

			localIntent.setAction(Intent.ACTION_VIEW);

			localIntent.setClassName("com.android.settings",

					"com.android.settings.InstalledAppDetails");

			localIntent.putExtra("com.android.settings.ApplicationPkgName",

					getPackageName());
		}

		return localIntent;

	}

	/**
	 * Adds a type 5 area 48 pixels wide and screen-high to the current page. The screen must be at
	 * least 48 by 16. The area is refused with a toast when the page already holds two areas of
	 * type 4 or 5; checkLayoutLimit rejects layouts with more than one such area later anyway.
	 */
	final void addDigitalArea() {
		if (device.getScreenWidth() < 48

				|| device.getScreenHeight() < 16) {

			Toast.makeText(this, R.string.nospace, Toast.LENGTH_LONG).show();

		} else {

			int digitalAreaCount = 0;
			DragFrameView frameView;

			// Every child, the drag frame included, is cast to DragFrameView, and only types 4 and
			// 5 are counted.
			for (int k = 0; k < currentProgram.getChildCount(); k++) {

				frameView = (DragFrameView) currentProgram.getChildAt(k);

				if (frameView.areaType == 5 || frameView.areaType == 4) {

					digitalAreaCount++;

				}

			}

			if (digitalAreaCount >= 2) {

				Toast.makeText(this, R.string.oneProgram_only_oneTime,
						Toast.LENGTH_LONG).show();

				return;

			}

			// Areas are inserted at index 0 so the drag frame stays the last child, drawn above
			// them; selectedIndex 0 therefore names the area just added.
			final AreaView areaView = new AreaView(this, (byte) 5);

			final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(48,

					device.getScreenHeight());

			areaView.setLayoutParams(params);

			areaView.setBackgroundColor(Color.GRAY);

			areaView.setOnTouchListener(new DragTouchListener(this));

			currentProgram.addView(areaView, 0);

			selectedIndex = 0;

			selectedView.setLayoutParams(params);

			// Lays the drag frame out at the page's bottom-right corner using the new area's size:
			// on a 320 by 32 page it is placed at 272, 0, 320, 32.
			selectedView.layout(currentProgram.getWidth()

					- areaView.getLayoutParams().width, currentProgram
					.getHeight()

					- areaView.getLayoutParams().height,

			currentProgram.getWidth(), currentProgram
					.getHeight());

			// 添加布局

			areaMap.put(selectedView, areaView);

			LogUtil.logDebug("MainActivity", "drag.width = " + selectedView.getWidth());

			// Opens the digital-time panel; the frame passed here becomes that panel's dragRect.
			showDigitalTimePanel(selectedView);

		}

		// Once the page holds the drag frame and at least two areas, checkLayoutLimit(1) checks
		// the layout without warnings and may offer split previews. It is skipped while a readback
		// is rebuilding pages, and it also runs when the size test above refused the area.
		if (currentProgram.getChildCount() >= 3 && !hintShown) {

			checkLayoutLimit(1);

		}

	}

	/**
	 * Adds a type 3 area, half the screen wide and screen-high, at the bottom-right of the page,
	 * with no minimum-size or count check. On a 320-wide screen it is 160 wide and the frame sits
	 * from 160 to 320.
	 */
	final void addPictureArea() {

		final AreaView areaView = new AreaView(this, (byte) 3);

		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(device.getScreenWidth() / 2,

				device.getScreenHeight());

		areaView.setLayoutParams(params);

		areaView.setBackgroundColor(Color.GRAY);

		areaView.setOnTouchListener(new DragTouchListener(this));

		currentProgram.addView(areaView, 0);

		selectedIndex = 0;

		// The frame receives a copy of the area's layout params rather than the same object.
		selectedView.setLayoutParams(new ViewGroup.LayoutParams(params));

		selectedView.layout(currentProgram.getWidth()

				- areaView.getLayoutParams().width, currentProgram
				.getHeight()

				- areaView.getLayoutParams().height,

		currentProgram.getWidth(), currentProgram.getHeight());

		// 添加布局

		areaMap.put(selectedView, areaView);

		showPictureAttributePanel(selectedView);

		if (currentProgram.getChildCount() >= 3 && !hintShown) {

			checkLayoutLimit(1);

		}
	}

	/**
	 * Adds a type 6 area 48 wide and screen-high, with the same minimum-size test as
	 * addDigitalArea. There is no limit on how many exist and no checkLayoutLimit afterwards, and
	 * the time attribute panel is opened for it.
	 */
	final void addTypeSixArea() {

		if (device.getScreenWidth() < 48

				|| device.getScreenHeight() < 16) {

			Toast.makeText(this, R.string.nospace, Toast.LENGTH_LONG).show();

		}

		else {

			final AreaView areaView = new AreaView(this, (byte) 6);

			final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(48,

					device.getScreenHeight());

			areaView.setLayoutParams(params);

			areaView.setBackgroundColor(Color.GRAY);

			areaView.setOnTouchListener(new DragTouchListener(this));

			currentProgram.addView(areaView, 0);

			selectedIndex = 0;

			selectedView.setLayoutParams(params);

			selectedView.layout(currentProgram.getWidth()

					- areaView.getLayoutParams().width, currentProgram
					.getHeight()

					- areaView.getLayoutParams().height,

			currentProgram.getWidth(), currentProgram
					.getHeight());

			// 添加布局

			areaMap.put(selectedView, areaView);

			LogUtil.logDebug("MainActivity", "drag.width = " + selectedView.getWidth());

			showTimeAttributePanel(selectedView);

		}

	}

	/**
	 * Loads the font catalogue from fontsIndex.ttf in the font directory through FontXmlParser. It
	 * then marks each font DOWNLOAD when a file with exactly its file name is present in that
	 * directory, and NODOWNLOAD otherwise. fontListBackup receives the same list reference, not a
	 * copy. If parsing throws, the error is logged and fontList keeps its previous value.
	 */
	@SuppressWarnings("unchecked")
	final void refreshDownloadStatus() {
		
		try (FileInputStream fontIndex = new FileInputStream(

					new File(externalStorageDir, "/" + AppConfig.fontDir

							+ "/fontsIndex.ttf"))) {

			fontList = com.weltera.server.FontXmlParser.parseFontList(fontIndex);

			fontListBackup = fontList;

		} catch (final FileNotFoundException e) {

			e.printStackTrace();

		} catch (final Exception e) {

			e.printStackTrace();

		}

		String[] fontFileNames = new File(externalStorageDir, "/" + AppConfig.fontDir + "/").list();

		if (fontList != null) {
			// Every font is reset first, so a file deleted since the last call no longer counts as
			// downloaded.
			for (final com.weltera.server.Font font : (ArrayList<com.weltera.server.Font>) fontList) {
				font.setState(com.weltera.server.DownloadState.NODOWNLOAD);

			}
			// Each listed file is compared with every font, so the cost grows with files times
			// fonts; a duplicate match just sets DOWNLOAD again.
			for (int i = 0; i < fontFileNames.length; i++) {
				for (final com.weltera.server.Font font : (ArrayList<com.weltera.server.Font>) fontList) {

					if (font.getFileName().equals(fontFileNames[i])) {

						font.setState(com.weltera.server.DownloadState.DOWNLOAD);

					}

				}

			}
		}

	}

	/**
	 * Checks every page before sending and throws on the first problem, with the program name and
	 * a localized reason as the message. A page needs at least one area besides its drag frame,
	 * each type 5 area must pass isOutOfBounds for the screen height, each area must lie inside
	 * the screen rectangle, and no two areas may overlap. The checked Exception leaves through
	 * sneakyThrow, so callers receive it without a throws clause.
	 */
	final void validateProgramLayout() {

		try {

			final int count = programContainer.getChildCount();

			for (int i = 0; i < count; i++) {

				final ProgramLayout program = (ProgramLayout) programContainer.getChildAt(i);

				// 空节目不允许发送
				if (program == null || program.getChildCount() <= 1) {

					// Each failing check enables the send button again before throwing, so a
					// rejected send leaves it usable.
					sendButton.setEnabled(true);

					throw new Exception(program.getProgramName() + " "

					+ getResources().getString(R.string.ContainEmptyProgram));

				}

				final int size = program.getChildCount();

				final List<DragFrameView> list = new ArrayList<DragFrameView>();
				DragFrameView frameView;

				for (int j = 0; j < size; j++) {

					frameView = (DragFrameView) program.getChildAt(j);

					if (frameView.getAreaType() != 0) {

						list.add(frameView);

					}

				}

				// 检查数字区域安全

				for (final DragFrameView temp : list) {

					if (temp.getAreaType() == 5) {

						if (((DigitalTimeInfo) ((AreaView) temp)
								.getInfoLists().get(0)).isOutOfBounds(device
								.getScreenHeight())) {

							sendButton.setEnabled(true);

							throw new Exception(program.getProgramName()
									+ " : "
									+ getResources().getString(
									R.string.digitalOutOfArea));

						}
					}
				}

				// Rect.contains with four values also requires the area to have positive width and
				// height, so a zero-size area fails here, as does one reaching past the screen.
				final Rect widthAjq = new Rect(0, 0, device.getScreenWidth(),

						device.getScreenHeight());

				// 检查区域安全

				for (int k = 0; k < list.size(); k++) {

					final DragFrameView frameView_2 = list.get(k);

					if (frameView_2.areaType != 0) {

						if (!widthAjq.contains(frameView_2.getLeft(),

								frameView_2.getTop(), frameView_2.getRight(),

								frameView_2.getBottom())) {

							// checkLayoutLimit(1) runs before the throw, so a layout outside the
							// screen can still open the split-preview dialog.
							checkLayoutLimit(1);

							sendButton.setEnabled(true);

							throw new Exception(program.getProgramName() + " "

							+

							getResources().getString(R.string.OverlapArea));

						}

					}
				}

				// 检查区域交界

				for (int k = 0; k < list.size() - 1; k++) {

					// Each unordered pair is tested once: k runs up to size minus 2 and n starts
					// after k. Areas that only share an edge pass, because Rect.intersect needs a
					// positive overlap.
					final DragFrameView frq = list.get(k);

					for (int n = k + 1; n < list.size(); n++) {

						final DragFrameView temp = list.get(n);

						// Fresh Rects are built for every pair because Rect.intersect overwrites
						// the rect it is called on with the overlap.
						final Rect rect = new Rect(frq.getLeft(), frq.getTop(),
								frq.getRight(), frq.getBottom());

						final Rect rectT = new Rect(temp.getLeft(), temp.getTop(),
								temp.getRight(), temp.getBottom());

						if (rect.intersect(rectT)) {

							checkLayoutLimit(1);

							sendButton.setEnabled(true);

							throw new Exception(program.getProgramName() + " "

							+

							getResources().getString(R.string.OverlapArea));

						}

					}

				}

			}

		} catch (Throwable e) {

			// the checked exception is passed on to the caller undeclared
			throw sneakyThrow(e);

		}

	}

	/**
	 * Writes data.bin, checks its size and starts the upload. The loading dialog is created once
	 * and reused. A write that takes under one second is followed by a further 100 ms sleep. A
	 * file of at most 0x200000 bytes (2,097,152) posts message 100, with size 1 and len set to the
	 * byte count, to the dialog's handler. A larger file, or any exception while writing or
	 * measuring, shows a toast, enables the send button and returns before ProgramUploader starts.
	 */
	final void sendProgramData() {

		if (loadingDialog == null) {

			loadingDialog = LoadingDialog.create(this);
			loadingDialog.setMessage("发送中...");

			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(false);

		}

		if (loadingDialog != null) {

			try {

				long startTime = System.currentTimeMillis();

				writeDataFile();

				long stopTime = System.currentTimeMillis();

				long usedTime = stopTime - startTime;

				if (usedTime < 1000) {

					sleepQuietly(100);

					usedTime = usedTime + 100;

				}

				File file = new File(getFilesDir(), "data.bin");

				RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");

				lastTime = randomAccessFile.length();

				randomAccessFile.close();

				if (lastTime <= 0x200000) {

					Handler handler = loadingDialog.getHandler();

					Message message = new Message();

					message.what = 100;

					Bundle bundle = new Bundle();

					bundle.putInt("size", 1);

					bundle.putInt("len", (int) lastTime);

					message.setData(bundle);

					handler.sendMessage(message);

				} else {

					Toast.makeText(this, R.string.toobig, Toast.LENGTH_SHORT).show();

					sendButton.setEnabled(true);

					return;

				}

			} catch (Exception e) {

				Toast.makeText(this, R.string.pleaseMoveScreen,

				Toast.LENGTH_LONG).show();

				sendButton.setEnabled(true);

				return;

			}

		}

		// Reached only when the size check passed; the dialog is shown and the uploader thread
		// started.
		loadingDialog.show();

		ProgramUploader fileUploader = new ProgramUploader(this);

		fileUploader.start();

	}

    int focusIndex;

    ProgressDialog progressdialog;

    /*
     * 生成节目数据文件 data.bin，并复制到外部存储
     */
    private void writeDataFile() {
        // A non-empty data.bin from an earlier send is deleted, so the RandomAccessFile below
        // starts from an empty file and no bytes from the old one survive past the new end.
        File datafile = new File(getFilesDir(), "data.bin");
        if (datafile.length() != 0) {
            datafile.delete();
            datafile = new File(getFilesDir(), "data.bin");
        }
        try {
            // Builds the whole upload image in place. Every offset stored in the file is the
            // target position minus one: a block starting at byte 100 is recorded as 99. Slots are
            // written as zero first and patched once the block they point to is written, so the
            // order of seeks and writes below matters.
            int totalindex = 0;
            int devicetype = device.getDeviceType();
            dataFile = new RandomAccessFile(datafile, "rw");
            // Bytes 0 to 2 are left for the 24-bit total size written at the end, and offset 3
            // starts the range covered by the checksum.
            dataFile.seek(3);
            dataFile.write(0);
            dataFile.write(255);// 起始位标志
            // The int at offset 5 is patched later with the end of the header. o1index is reused
            // for the trailer.
            long o1index = dataFile.getFilePointer();
            dataFile.writeInt(0);                               // 4字节
            // device.toBytes() starts at offset 9, and its length decides where every later field
            // lands.
            dataFile.write(device.toBytes());            // 写入设备配置
            long tempindex;

            dataFile.writeInt(0);
            dataFile.writeByte(3);
            dataFile.writeByte(3);
            dataFile.writeByte(252);
            dataFile.writeByte(252);
            // This slot is patched only for device types 13 and 14, to point at the fixed block
            // written for them.
            long timeindex = dataFile.getFilePointer();
            dataFile.writeInt(0);
            dataFile.writeInt(4);
            //数据大小
            long datasizeindex = dataFile.getFilePointer();
            // The int just written is the data-size slot at datasizeindex, patched with the end of
            // the program data once all programs are written.
            dataFile.writeInt(0);
            // Device types 13 and 14 get a fixed block of byte constants, and their slot points at
            // it. The two blocks differ only in some middle bytes and the final byte. Other types
            // get four zero bytes instead.
            if (devicetype == 13 || devicetype == 14) {
                long tindex = dataFile.getFilePointer();
                dataFile.seek(timeindex);
                dataFile.writeInt((int) tindex - 1);
                dataFile.seek(tindex);
                if (devicetype == 13) {
                    dataFile.writeByte(1);
                    dataFile.writeByte(0);
                    dataFile.writeByte(39);
                    dataFile.writeByte(4);
                    dataFile.writeByte(4);
                    dataFile.writeByte(4);
                    dataFile.writeByte(0);
                    dataFile.writeByte(32);

                    dataFile.writeByte(0);
                    dataFile.writeByte(16);
                    dataFile.writeByte(0);
                    dataFile.writeByte(1);
                    dataFile.writeByte(2);
                    dataFile.writeByte(3);
                    dataFile.writeByte(4);
                    dataFile.writeByte(5);
                    dataFile.writeByte(6);
                    dataFile.writeByte(7);

                    dataFile.writeByte(0);
                    dataFile.writeByte(1);
                    dataFile.writeByte(2);
                    dataFile.writeByte(3);
                    dataFile.writeByte(12);
                    dataFile.writeByte(8);
                    dataFile.writeByte(4);
                    dataFile.writeByte(0);
                    dataFile.writeByte(13);
                    dataFile.writeByte(9);
                    dataFile.writeByte(5);
                    dataFile.writeByte(1);
                    dataFile.writeByte(14);
                    dataFile.writeByte(10);
                    dataFile.writeByte(6);
                    dataFile.writeByte(2);
                    dataFile.writeByte(15);
                    dataFile.writeByte(11);
                    dataFile.writeByte(7);
                    dataFile.writeByte(3);
                    dataFile.writeByte(0);
                    dataFile.writeByte(214);
                } else if (devicetype == 14) {
                    dataFile.writeByte(1);
                    dataFile.writeByte(0);
                    dataFile.writeByte(39);
                    dataFile.writeByte(4);
                    dataFile.writeByte(4);
                    dataFile.writeByte(4);
                    dataFile.writeByte(0);
                    dataFile.writeByte(32);

                    dataFile.writeByte(0);
                    dataFile.writeByte(16);
                    dataFile.writeByte(0);
                    dataFile.writeByte(1);
                    dataFile.writeByte(2);
                    dataFile.writeByte(3);
                    dataFile.writeByte(4);
                    dataFile.writeByte(5);
                    dataFile.writeByte(6);
                    dataFile.writeByte(7);

                    dataFile.writeByte(0);
                    dataFile.writeByte(1);
                    dataFile.writeByte(2);
                    dataFile.writeByte(3);
                    dataFile.writeByte(9);
                    dataFile.writeByte(8);
                    dataFile.writeByte(1);
                    dataFile.writeByte(0);
                    dataFile.writeByte(11);
                    dataFile.writeByte(10);
                    dataFile.writeByte(3);
                    dataFile.writeByte(2);
                    dataFile.writeByte(13);
                    dataFile.writeByte(12);
                    dataFile.writeByte(5);
                    dataFile.writeByte(4);
                    dataFile.writeByte(15);
                    dataFile.writeByte(14);
                    dataFile.writeByte(7);
                    dataFile.writeByte(6);
                    dataFile.writeByte(0);
                    dataFile.writeByte(253);
                }

            } else {
                dataFile.writeInt(0);
            }

            // Marks where the header ends; that position minus one is stored at offset 5.
            tempindex = dataFile.getFilePointer();
			/*记录数据大小*/
            dataFile.seek(5);
            dataFile.writeInt((int) tempindex - 1);
			
			/*写入节目总数*/
            dataFile.seek((int) tempindex);
            // The program count is written as a single byte by write(n), so only its low eight
            // bits are kept.
            short n = device.getProgramCount();
            LogUtil.logDebug("MainActivity", "n = " + n);
            dataFile.write(n);
            //数据长度初始流标
            dataFile.writeInt((int) (dataFile.getFilePointer() + n * 4 - 1));
            // The int just written points past the n-slot table. With n = 2 and the count byte at
            // 49, the table takes bytes 50 to 57, program 0 starts at 58, and 57 is stored.
            long tindex = 0;
            // For program 0 the pointer jumps over the remaining n-1 slots. For each later
            // program, the next slot receives tempindex, the end of the previous program, and
            // writing resumes one byte further on. The stored value therefore again equals the
            // start minus one, and the byte at tempindex is skipped.
            for (int p = 0; p < n; p++) {
                if (p == 0) {
                    tindex = dataFile.getFilePointer();
                    dataFile.seek(tindex + (n - 1) * 4);
                } else {
                    dataFile.seek(tindex);
                    dataFile.writeInt((int) tempindex);
                    tindex = dataFile.getFilePointer();
                    dataFile.seek(tempindex + 1);
                }
                ProgramLayout pl = (ProgramLayout) programContainer.getChildAt(p);
                // Only children with a non-zero areaType are areas, so the drag frame is left out.
                ArrayList alb = new ArrayList<>();
                for (int t = 0; t < pl.getChildCount(); t++) {
                    DragFrameView fv = (DragFrameView) pl.getChildAt(t);
                    if (fv.areaType != 0)
                        alb.add(fv);
                }
                //区域数目
                int areacount = alb.size();
                long[] indexs = new long[areacount];
                // The area count is a single byte.
                dataFile.write(areacount);
                tempindex = 0;
                long lindex = 0;
                long sindex = 0;
				/*写入标记标志*/
                dataFile.write(pl.getProgramFlag() | (pl.getLacePicIdx() > 0 ? 0x04 : 0));
                //花边数据起始位置的存放位置
                if (pl.getLacePicIdx() > 0) {
                    // The flag byte just written carries bit 0x04 when a lace pattern is selected.
                    // The lace offset slot sits right after the area offset table, which holds
                    // areacount ints of 4 bytes.
                    lindex = dataFile.getFilePointer() + areacount * 4;
                }

                // tempindex becomes the start of the first area block: after the area table, 8
                // more bytes and one more. Flag 1 adds 15 bytes for the schedule and flag 2 adds
                // two bytes for the play length.
                switch (pl.getProgramFlag()) {
                    case 0:
                        tempindex = dataFile.getFilePointer() + areacount * 4 + 8 + 1;
                        break;
                    case 1: {
                        //保存文件位置标记
                        long index = dataFile.getFilePointer();
                        //将文件长度设置到存放参数的位置
                        tempindex = dataFile.getFilePointer() + areacount * 4 + 8 + 1 + 15;
                        //跳到要保存的区域
                        dataFile.seek(tempindex - 15);
                        //保存星期参数
                        dataFile.write(pl.getWeekFlag());
                        //获取时间
                        Calendar sc = pl.getStartCalendar();
                        Calendar ec = pl.getEndCalendar();
                        // Dates go out as two year bytes, a fixed 20 then the year minus 2000, so
                        // 2024 is written 20, 24. Months get plus one because Calendar months
                        // start at 0. With the week byte and two time triples this fills the 15
                        // reserved bytes.
                        dataFile.write(20);
                        dataFile.write(sc.get(Calendar.YEAR) - 2000);
                        dataFile.write(sc.get(Calendar.MONTH) + 1);
                        dataFile.write(sc.get(Calendar.DAY_OF_MONTH));
                        dataFile.write(20);
                        dataFile.write(ec.get(Calendar.YEAR) - 2000);
                        dataFile.write(ec.get(Calendar.MONTH) + 1);
                        dataFile.write(ec.get(Calendar.DAY_OF_MONTH));
                        // Times are written as hour, minute and a zero seconds byte; the
                        // calendars' own seconds are not used.
                        dataFile.write(sc.get(Calendar.HOUR_OF_DAY));
                        dataFile.write(sc.get(Calendar.MINUTE));
                        dataFile.write(0);
                        dataFile.write(ec.get(Calendar.HOUR_OF_DAY));
                        dataFile.write(ec.get(Calendar.MINUTE));
                        dataFile.write(0);
                        // Going back to index leaves the pointer at the area table, which the area
                        // loop fills next.
                        dataFile.seek(index);
                        break;
                    }
                    case 2: {
                        long index = dataFile.getFilePointer();
                        // Flag 2 keeps only a two-byte play length in its reserved space.
                        tempindex = dataFile.getFilePointer() + areacount * 4 + 8 + 1 + 2;
                        dataFile.seek(tempindex - 2);
                        dataFile.writeShort(pl.getLenTime());
                        dataFile.seek(index);
                        break;
                    }
                }
                /*写入区域数据的起始位置标记*/
                for (int areaindex = 0; areaindex < areacount; areaindex++) {
                    // For each area, the current table slot gets the block start minus one, sindex
                    // remembers the next slot, and the area header is written at tempindex.
                    AreaView av = (AreaView) alb.get(areaindex);
                    if (areaindex != 0) {
                        dataFile.seek(sindex);
                    }
                    dataFile.writeInt((int) tempindex - 1);
                    sindex = dataFile.getFilePointer();
                    dataFile.seek(tempindex);

                    // Area type code in the file: types 1 and 3 share code 1, type 4 is written as
                    // 2 and type 5 as 3.
                    switch (av.areaType) {
                        case 1:
                        case 3:
                            dataFile.write(1);
                            break;
                        case 4:
                            dataFile.write(2);
                            break;
                        case 5:
                            dataFile.write(3);
                            break;
                    }

                    // Device type 10 stores every dimension doubled.
                    int scaleindex = 1;
                    if(device.getDeviceType() == 10)
                        scaleindex = 2;

                    dataFile.writeShort(av.getWidth() * scaleindex);
                    dataFile.writeShort(av.getHeight() * scaleindex);
                    // The horizontal position is measured from the page's right edge: on a
                    // 320-wide page an area with left 64 is written as 256.
                    dataFile.writeShort((((ProgramLayout) av.getParent()).getWidth() - av.getLeft()) * scaleindex);
                    dataFile.writeShort(av.getTop() * scaleindex);
                    dataFile.write(av.getInfoLists().size());
					/*写入区域边框的标记*/
                    dataFile.write(av.getAreaBorder());
                    dataFile.write(0);
					/*腾出一个字节的空间*/
                    dataFile.write(0);
                    // Points at the byte after this int (its position plus 4, minus one), where
                    // the info records start.
                    dataFile.writeInt((int) dataFile.getFilePointer() + 3);

                    int infocount = av.getInfoLists().size();
                    // Each info record holds five effect bytes, the content width and height as
                    // shorts, and a zero slot for its content offset. indexs keeps that slot's
                    // position by area index.
                    for (int i = 0; i < infocount; i++) {
                        FontPreviewBase fpb = (FontPreviewBase) av.getInfoLists().get(i);
                        dataFile.write(fpb.runType);
                        dataFile.write(fpb.runSpeed);
                        dataFile.write(fpb.stopTime);
                        dataFile.write(fpb.paddingLeft);
                        dataFile.write(fpb.paddingTop);
                        // The height that follows is the content height itself for run types 13 to
                        // 20; for other run types it is the content height divided by the area
                        // height.
                        dataFile.writeShort(fpb.getContentWidth() * scaleindex);
						/*判断字体的大小*/
						   if (fpb.runType >= 13 && fpb.runType <= 20) {
                            dataFile.writeShort(fpb.getContentHeight() * scaleindex);
                        } else {
                            dataFile.writeShort(fpb.getContentHeight() / av.height);
                        }

                        indexs[areaindex] = dataFile.getFilePointer();
                        dataFile.writeInt(0);
                    }
                    tempindex = dataFile.getFilePointer();
                }
                // The second pass writes each area's content after all headers, patching the slot
                // remembered in indexs with the content start minus one.
                for (int areaindex = 0; areaindex < areacount; areaindex++) {
                    AreaView av = (AreaView) alb.get(areaindex);
                    dataFile.seek(indexs[areaindex]);
                    dataFile.writeInt((int) tempindex - 1);
                    dataFile.seek(tempindex);

                    switch (av.areaType) {
                        case 1:
                            BitmapItem bi = ((BitmapItem) av.getInfoLists().get(0));
                            dataFile.write(bi.toBytes());
                            break;
                        case 3:
                            LedImage ti = (LedImage) av.getInfoLists().get(0);
                            dataFile.write(ti.packBits());
                            break;
                        case 4:
                            ((ClockFace) av.getInfoLists().get(0)).initRender();
                            // The clock is rendered first, then writeClockData appends its header
                            // and resource data at the current pointer.
                            writeClockData((ClockFace) av.getInfoLists().get(0));
                            break;
                        case 5:
                            ((DigitalTimeInfo) av.getInfoLists().get(0)).loadAssets();
                            // After loadAssets on the digital-time info, writePage appends its
                            // layout and font resources.
                            writePage((DigitalTimeInfo) av.getInfoLists().get(0));
                            break;
                    }
                    tempindex = dataFile.getFilePointer();
                }

                // laceHeight is reset for each program and ends up holding the height of the last
                // pattern written.
                laceHeight = 0;
                // Lace data is written only when this program selected a pattern; the slot found
                // earlier gets the data start minus one.
                if (lindex > 0) {
                    long index = dataFile.getFilePointer();
                    dataFile.seek(lindex);
                    dataFile.writeInt((int) index - 1);
                    dataFile.seek(index);
                    int scaleindex = 1;
                    if(device.getDeviceType() == 10)
                        scaleindex = 2;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inScaled false keeps the pattern at its stored pixel size regardless of
                    // screen density, so w and h are pattern pixels.
                    options.inScaled = false;
                    Bitmap srcbmp = null;
                    if (device.getDeviceType() == 10) {
                        srcbmp = BitmapFactory.decodeResource(getResources(), AppConfig.patternRaw[pl.getLacePicIdx()]
                                , options);
                    } else {
                        srcbmp = BitmapFactory.decodeResource(getResources(), AppConfig.patternRaw[pl.getLacePicIdx()]
                                , options);
                    }

                    Matrix matrix = new Matrix();
                    int w = srcbmp.getWidth();
                    int h = srcbmp.getHeight();
                    laceHeight = h;
                    laceWidth = w;
                    // Three rotated copies, at 90, 270 and 180 degrees, plus the original feed the
                    // four edge strips.
                    matrix.setRotate(90, w / 2, h / 2);
                    Bitmap bmp1 = Bitmap.createBitmap(srcbmp, 0, 0, w, h, matrix, true);
                    matrix.setRotate(270, w / 2, h / 2);
                    Bitmap bmp2 = Bitmap.createBitmap(srcbmp, 0, 0, w, h, matrix, true);
                    matrix.setRotate(180, w / 2, h / 2);
                    Bitmap bmp3 = Bitmap.createBitmap(srcbmp, 0, 0, w, h, matrix, true);

                    // Lace header: two zero bytes, width and height (write keeps only the low byte
                    // of each), style, speed plus one, and a constant 1.
                    dataFile.write(0);
                    dataFile.write(0);
                    dataFile.write(w*scaleindex);// 写入width
                    dataFile.write(h*scaleindex);// 写入height

                    dataFile.write(pl.getLaceStyleIdx());//花边显示效果
                    dataFile.write(pl.getLaceSpeedIdx() + 1);//花边播放速度
                    dataFile.write(1);



                    int[] pixels = new int[w * h];
                    //点阵数据
                    srcbmp.getPixels(pixels, 0, w, 0, 0, w, h);

                    // Edge data in order: the original pattern, the 180-degree copy, then the 270-
                    // and 90-degree copies. The last two are each drawn into a bitmap 8/scaleindex
                    // wide and w high, with the 90-degree one aligned to its right edge.
                    byte[] colordata1 = AppConfig.packColorsMode(pixels, w, h, device.getDeviceType(), true);
                    bmp3.getPixels(pixels, 0, w, 0, 0, w, h);// 转换180度旋转的图片
                    byte[] colordata2 = AppConfig.packColorsMode(pixels, w, h, device.getDeviceType(), true);

                    Bitmap bmp = Bitmap.createBitmap(8 / scaleindex, w, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas();
                    canvas.setBitmap(bmp);
                    canvas.drawColor(0XFF000000);
                    canvas.drawBitmap(bmp2, null, new Rect(0, 0, h, w), null);// 270度
                    int[] pixels1 = new int[8 / scaleindex * w];
                    bmp.getPixels(pixels1, 0, 8 / scaleindex, 0, 0, 8 / scaleindex, w);

                    byte[] colordata3 = AppConfig.packColorsMode(pixels1, 8 / scaleindex, w, device.getDeviceType(), true);

                    canvas.drawColor(0XFF000000);
                    canvas.drawBitmap(bmp1, null, new Rect(8 / scaleindex - h, 0, 8 / scaleindex, w), null);
                    bmp.getPixels(pixels1, 0, 8 / scaleindex, 0, 0, 8 / scaleindex, w);
                    byte[] colordata4 = AppConfig.packColorsMode(pixels1, 8 / scaleindex, w, device.getDeviceType(), true);
                    int temp1 = 0;

                    // The packed arrays are split into device.getColor()+1 equal planes and
                    // written plane by plane, interleaving the four edges. With color 1 each array
                    // is halved, and the output is the first half of all four edges followed by
                    // the second half of all four.
                    for (int c = 0; c < device.getColor() + 1; c++) {

                        temp1 = colordata1.length / (device.getColor() + 1);
                        for (int i = 0; i < temp1; i++) {
                            dataFile.write(colordata1[c * temp1 + i]);
                        }
                        for (int i = 0; i < temp1; i++) {
                            dataFile.write(colordata2[c * temp1 + i]);
                        }
                        temp1 = colordata3.length / (device.getColor() + 1);
                        for (int i = 0; i < temp1; i++) {
                            dataFile.write(colordata3[c * temp1 + i]);
                        }
                        for (int i = 0; i < temp1; i++) {
                            dataFile.write(colordata4[c * temp1 + i]);
                        }
                    }

                    // All five bitmaps are recycled, since each program creates fresh ones.
                    bmp.recycle();
                    bmp3.recycle();
                    bmp2.recycle();
                    bmp1.recycle();
                    srcbmp.recycle();
                }
                tempindex = dataFile.getFilePointer();
            }
            // With all programs written, the data-size slot gets the end minus one.
            tempindex = dataFile.getFilePointer();
            dataFile.seek(datasizeindex);
            dataFile.writeInt((int) tempindex - 1);
			/*写入data.bin后面的数据*/
            dataFile.seek((int) tempindex);
            // writeFile appends the metadata block at the pointer, followed by the end byte 4.
            writeFile(dataFile);
            dataFile.write(4);
			/*写入总数据的大小*/
            tempindex = dataFile.getFilePointer();

            // The total is one more than the current end position. Bytes 0 to 2 hold its low 24
            // bits big-endian, so 70,000 is written 0x01, 0x11, 0x70.
            totalindex = (int) (tempindex + 1);//总大小
            dataFile.seek(0);
            dataFile.write((totalindex >> 16) & 0xff);
            dataFile.write((totalindex >> 8) & 0xff);
            dataFile.write(totalindex & 0xff);
            //写入文件大小
            dataFile.seek(18);
            // Offset 18 gets the same total as a 4-byte value, overwriting whatever was written
            // there earlier.
            dataFile.writeInt(totalindex);
			/*累加和校验*/
            dataFile.seek(3);
            // Sums every byte from offset 3 to the last byte of the file as an unsigned value
            // (read returns 0 to 255). The sum is then appended as a 4-byte int at the end, where
            // the reads left the pointer.
            tempindex = 0;
            for (int i = 3; i < totalindex - 1; i++) {
                tempindex += dataFile.read();
            }
            dataFile.writeInt((int) tempindex);
			/*写入m,d,h,n,s和ms*/
            Calendar now = Calendar.getInstance();
            // Appends a seven-byte timestamp: zero-based month, day, hour, minute, second, and the
            // milliseconds split into high and low bytes, so 300 ms becomes 1, 44.
            dataFile.writeByte(now.get(Calendar.MONTH));
            dataFile.writeByte(now.get(Calendar.DAY_OF_MONTH));
            dataFile.writeByte(now.get(Calendar.HOUR_OF_DAY));
            dataFile.writeByte(now.get(Calendar.MINUTE));
            dataFile.writeByte(now.get(Calendar.SECOND));
            dataFile.writeByte(now.get(Calendar.MILLISECOND) / 256);
            dataFile.writeByte(now.get(Calendar.MILLISECOND) % 256);

            o1index = dataFile.getFilePointer();
			/*累加和继续加上最后11字节*/
            dataFile.seek(o1index - 11);
            // The running sum is extended by the last 11 bytes, the four sum bytes and the seven
            // timestamp bytes. Its low byte is then appended and added to the sum as well, and the
            // final sum follows as a 4-byte int.
            for (int i = 0; i < 11; i++) {
                tempindex += dataFile.read();
            }

            dataFile.write((int) tempindex & 0xff);
            o1index = dataFile.getFilePointer();
            dataFile.seek(o1index - 1);
            tempindex = dataFile.read() + tempindex;

            dataFile.writeInt((int) tempindex);
            // The file is closed, then copied to Marquee/Pro/data.bin under external storage.
            dataFile.close();
            // 将文件复制到外部存储

            AppConfig.copyFile(datafile.getPath(), Environment.getExternalStorageDirectory().toString() + "/Marquee/Pro/data.bin");
        } catch (FileNotFoundException e) {
            // Write errors are only logged, so sendProgramData goes on to measure whatever part of
            // data.bin was written.
            LogUtil.logDebug("MainActivity", "FileNotFoundException");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtil.logDebug("MainActivity", "IOException");
            e.printStackTrace();
        }
    }

    /**
     * Size of the last lace pattern packed by writeDataFile.
     */
    private int laceWidth = 0;
    private int laceHeight = 0;

	int pageIndex;
	PopupWindow secondPopupWindow;
	/**
	 * Receives the payload bytes collected by fetchDeviceData on success; applyDeviceData parses
	 * them.
	 */
	ArrayList readBackBytes;
	byte ledColor = 0;
	byte ledType = 1;	// Тип LED

	/**
	 * Reads a device's stored program data over TCP and appends it to readBackBytes. Returns 0 on
	 * success. Returns 1 for a connect failure, an exception, a reply timeout, a buffer overflow
	 * or bad chunk framing. Returns 2 when the status byte is 0, 4 for another status outside the
	 * accepted set, 3 for a size over 8 MiB, 5 when the first reply is missing or invalid, and 6
	 * for an invalid status frame. Requests are 17 bytes: a four-byte header, the command in bytes
	 * 6-7, a position in 8-11, a length in 12-15 and 0x04 at 16.
	 */
	final int fetchDeviceData(){
		ArrayList received = new ArrayList<>();
		Socket socket = new Socket();
		int result = 1;
		try
		{
			// The connect attempt gives up after 3000 ms.
			socket.connect(new InetSocketAddress(LedCommands.host, LedCommands.port), 3000);
			OutputStream outputStream = socket.getOutputStream();
			InputStream inputStream = socket.getInputStream();
			byte[] sentBytes = new byte[17];
			sentBytes[0] = (byte) 0xAA;
			sentBytes[1] = (byte) 0x55;
			sentBytes[2] = (byte) 0xAA;
			sentBytes[3] = (byte) 0x55;
			sentBytes[6] = (byte) 0xAC;
			sentBytes[7] = (byte) 0x01;
			sentBytes[11] = (byte) 0x21;
			sentBytes[15] = (byte) 0x04;
			sentBytes[16] = (byte) 0x04;
			byte[] frame = null;
			byte[] buffer = new byte[8192];
			// Each wait polls available() up to five times, 100 ms apart, about half a second in
			// all before giving up.
			int retryCount = 0;
			// The first request carries the initial command, with 0x04 in bytes 15 and 16.
			outputStream.write(sentBytes);
			do
			{
				int available = inputStream.available();
				if (available > 0)
				{
					if (available > 0)
					{
						frame = new byte[available];
						// read is given an array sized from available(), so it takes the bytes
						// already buffered.
						inputStream.read(frame);
					}
					if (isValidFrame(frame, available) && available > 0)
					{
						// The reply carries the handle used by the following requests
						sentBytes[8] = frame[11];
						// The handle from reply bytes 11-14 is copied into bytes 8-11, and byte 15
						// becomes 6 for the status request.
						sentBytes[9] = frame[12];
						sentBytes[10] = frame[13];
						sentBytes[11] = frame[14];
						sentBytes[15] = 6;
						outputStream.write(sentBytes);
						// The status reply is awaited with the same five polls.
						int infoRetryCount = 0;
						do
						{
							int infoAvailable = inputStream.available();
							if (infoAvailable > 0)
							{
								if (infoAvailable > 0)
								{
									frame = new byte[infoAvailable];
									inputStream.read(frame);
								}
								if (isValidFrame(frame, infoAvailable) && infoAvailable != 0)
								{
									// Only status bytes 50, 100, 150 or 200 go on to the transfer.
									if (frame[11] != 0 && (frame[11] == 0 || frame[11] == 50 || (frame[11] & 255) == 100
											|| (frame[11] & 255) == 150 || (frame[11] & 255) == 200))
									{
										// Reply bytes 3-6 become the read start position, and
										// bytes 13-16 the total size, big-endian.
										sentBytes[8] = frame[3];
										sentBytes[9] = frame[4];
										sentBytes[10] = frame[5];
										sentBytes[11] = frame[6];
										int datBytes = readBigEndianInt(frame, 13, 4);
										// Sizes from 0 to 8 MiB are accepted.
										if (datBytes >= 0 && datBytes <= 8 * 1024 * 1024)
										{
											chunkLoop:
											while (true)
											{
												int chunkSize;
												// Each chunk request asks for at most 8169 bytes,
												// which is the 8192-byte buffer minus the 23 framing
												// bytes. For example, 20,000 bytes arrive as 8169,
												// 8169 and 3662.
												if (datBytes > 8169)
													chunkSize = 8169;
												else
													chunkSize = datBytes;
												// The chunk size goes into bytes 12-15, big-endian.
												sentBytes[12] = (byte) (chunkSize >> 24 & 255);
												sentBytes[13] = (byte) (chunkSize >> 16 & 255);
												sentBytes[14] = (byte) (chunkSize >> 8 & 255);
												sentBytes[15] = (byte) (chunkSize & 255);
												outputStream.write(sentBytes);
												int total = 0;
												Arrays.fill(buffer, (byte) 0);
												readLoop:
												while (true)
												{
													int chunkRetryCount = 0;
													do
													{
														int chunkAvailable = inputStream.available();
														if (chunkAvailable > 0)
														{
															byte[] chunk = new byte[chunkAvailable];
															inputStream.read(chunk);
															// A reply larger than the space left in the buffer
															// aborts with 1.
															if (chunkAvailable > buffer.length - total)
															{
																outputStream.close();
																inputStream.close();
																socket.close();
																return 1;
															}
															for (int i = 0; i < chunkAvailable; i++)
															{
																buffer[total + i] = chunk[i];
															}
															total += chunkAvailable;
															// Each data chunk arrives wrapped in 23 bytes of framing
															if (total == chunkSize + 23)
															{
																// A complete chunk has its framing checked. Its
																// payload, bytes 11 up to total-13, is exactly
																// chunkSize bytes and is kept.
																if (!isValidFrame(buffer, total))
																{
																	outputStream.close();
																	inputStream.close();
																	socket.close();
																	return 1;
																}
																for (int i = 11; i < total - 12; i++)
																{
																	received.add(Byte.valueOf(buffer[i]));
																}
																// The position in bytes 8-11 always advances by 8169
																// and datBytes drops by 8169, so a shorter last
																// chunk ends the loop with datBytes at or below
																// zero.
																datBytes -= 8169;
																int offset = readBigEndianInt(sentBytes, 8, 4) + 8169;
																sentBytes[8] = (byte) (offset >> 24 & 255);
																sentBytes[9] = (byte) (offset >> 16 & 255);
																sentBytes[10] = (byte) (offset >> 8 & 255);
																sentBytes[11] = (byte) (offset & 255);
																if (datBytes <= 0)
																{
																	sleepQuietly(500L);
																	// Sends only the first 8 bytes, with bytes 6-7
																	// changed, as the closing request. readBackBytes
																	// grows only on this success path.
																	sentBytes[6] = 8;
																	sentBytes[7] = 4;
																	outputStream.write(sentBytes, 0, 8);
																	outputStream.close();
																	inputStream.close();
																	socket.close();
																	readBackBytes.addAll(received);
																	return 0;
																}
																continue chunkLoop;
															}
															// A partial chunk waits 500 ms before reading again,
															// and the empty-poll counter restarts on each pass.
															sleepQuietly(500L);
															continue readLoop;
														}
														chunkRetryCount++;
														sleepQuietly(100L);
													} while (chunkRetryCount < 5);
													return 1;
												}
											}
										}
										outputStream.close();
										inputStream.close();
										socket.close();
										return 3;
									}
									outputStream.close();
									inputStream.close();
									socket.close();
									return frame[11] == 0 ? 2 : 4;
								}
								outputStream.close();
								inputStream.close();
								socket.close();
								return 6;
							}
							infoRetryCount++;
							sleepQuietly(100L);
						} while (infoRetryCount < 5);
						return 1;
					}
					outputStream.close();
					inputStream.close();
					socket.close();
					return 5;
				}
				retryCount++;
				sleepQuietly(100L);
			} while (retryCount < 5);
			result = 5;
		}
		catch (Exception e)
		{
			// Any failure leaves the result at 1
		}
		return result;
	}

	/**
	 * Rebuilds all pages from readBackBytes, which has the layout of the metadata block writeFile
	 * produces: screen parameters, brightness, timer switches, then each program's info string and
	 * each area's description and item text. Offsets inside it count from the block start. A
	 * field-count mismatch shows a toast and returns early, with pages partly built and the
	 * preference edits not yet committed. Nothing happens when readBackBytes is empty.
	 */
	final void applyDeviceData(){
		if (readBackBytes.size() != 0)
		{
			programContainer.removeAllViews();
			device.programs.clear(); // 清空程序列表
			// hintShown stays true while pages are rebuilt, so the add paths skip
			// checkLayoutLimit.
			hintShown = true; // 提示正在读取

			// Bytes become unsigned values from 0 to 255, so multi-byte fields can be rebuilt by
			// multiplication.
			int[] numArray = new int[readBackBytes.size()];

			for (int index = 0; index < readBackBytes.size(); ++index)
			{
				numArray[index] = ((Byte) readBackBytes.get(index)).byteValue() & 255;
			}

			// Width and height are big-endian pairs at 10-11 and 12-13, followed by colour, OE,
			// data OE, scan code and, at 19, the frequency, in the same order writeFile uses.
			int screenWidth = numArray[10] * 256 + numArray[11]; // 屏幕宽度
			device.setScreenWidth(screenWidth);
			int screenHeight = numArray[12] * 256 + numArray[13]; // 屏幕高度
			device.setScreenHeight(screenHeight);
			device.setColor((byte) numArray[14]);
			device.setOe((byte) numArray[15]);
			device.setDataOe((byte) numArray[16]);
			device.setDeviceType(DisplayConfig.deviceTypeOf((byte) numArray[17]));  // byte 17 is the scan code
			preferencesEditor.putInt("frequency", numArray[19]);

			// Byte 21 is the length of a field at 22 that is skipped. writeFile writes 1 there, so
			// the brightness length sits at 23-24 and its text, such as "1*5", at 25, which stores
			// liangdu 5.
			int brightnessPos = numArray[21] + 22;
			String bdzdbString1 = decodeGbkString(numArray, brightnessPos + 2, numArray[brightnessPos] * 256 + numArray[brightnessPos + 1]);
			preferencesEditor.putInt("liangdu", Integer.parseInt(bdzdbString1.split("\\*")[1]));

			// Skip the brightness string and the following one-byte-length field
			int afterBrightness = brightnessPos + 2 + numArray[brightnessPos] * 256;
			// nextPos lands on the one-byte length of the screen name, and timerPos skips that
			// name to reach the two-byte length of the timer text.
			int nextPos = numArray[brightnessPos + 1] + afterBrightness;
			int timerPos = numArray[nextPos] + (nextPos + 1);
			int timerHigh = numArray[timerPos] * 256;
			String str1 = decodeGbkString(numArray, timerPos + 2, numArray[timerPos + 1] + timerHigh);
			// Timer text looks like "1*1|8:5|17:30,0|00:00|00:00": a leading 1 enables switching,
			// followed by two comma-separated periods, each with its own flag, open time and close
			// time.
			if (str1.substring(0, 1).equals("1")){
				String[] strArray3 = str1.substring(2).split(",");
				if (strArray3[0].substring(0, 1).equals("1")){
					String[] strArray4 = strArray3[0].split("\\|");
					preferencesEditor.putBoolean("openCheckBox1State", true);
					preferencesEditor.putInt("open1hour", Integer.parseInt(strArray4[1].split(":")[0]));
					preferencesEditor.putInt("open1minute", Integer.parseInt(strArray4[1].split(":")[1]));
					preferencesEditor.putInt("close1hour", Integer.parseInt(strArray4[2].split(":")[0]));
					preferencesEditor.putInt("close1minute", Integer.parseInt(strArray4[2].split(":")[1]));
				}else{
					preferencesEditor.putBoolean("openCheckBox1State", false);
				}
				if (strArray3[1].substring(0, 1).equals("1")){
					String[] strArray4 = strArray3[1].split("\\|");
					preferencesEditor.putBoolean("openCheckBox2State", true);
					preferencesEditor.putInt("open2hour", Integer.parseInt(strArray4[1].split(":")[0]));
					preferencesEditor.putInt("open2minute", Integer.parseInt(strArray4[1].split(":")[1]));
					preferencesEditor.putInt("close2hour", Integer.parseInt(strArray4[2].split(":")[0]));
					preferencesEditor.putInt("close2minute", Integer.parseInt(strArray4[2].split(":")[1]));
				}else{
					preferencesEditor.putBoolean("openCheckBox2State", false);
				}
			}else{
				preferencesEditor.putBoolean("openCheckBox1State", false);
				preferencesEditor.putBoolean("openCheckBox2State", false);
			}
			// 读取节目信息长度
			int programTablePos = bytesToInt(numArray, 6, 3);
			// Bytes 6-8 give the program table's offset: a count byte, then a 3-byte offset per
			// program.
			for (int programIndex = 0; programIndex < numArray[programTablePos]; programIndex++){	// 循环读取节目信息
				// Each program starts as an empty page. Its block holds the area count, 3-byte
				// area offsets, a 3-byte info length, a 3-byte field that is read and ignored, and
				// then the info text.
				createProgramPage();
				int programPos = bytesToInt(numArray, programTablePos + 1 + programIndex * 3, 3);
				int programInfoLength = bytesToInt(numArray, programPos + 1 + numArray[programPos] * 3, 3);
				bytesToInt(numArray, programPos + 1 + numArray[programPos] * 3 + 3, 3);
				String[] programFields = decodeGbkString(numArray, programPos + 1 + numArray[programPos] * 3 + 6, programInfoLength).split("\\|");
				// The info text must split into more than 30 fields. writeFile produces 34,
				// because split drops its trailing empty field.
				if (programFields.length <= 30){
					showToast("回读出错，请重试");
					hintShown = false;
					return;
				}
				// Field 1 is the flag and field 2 the play length. Fields 3 to 14 hold the start
				// and end dates and times, 15 the seven-character weekday string, 18 the lace
				// picture, 22 the speed and 23 the style.
				currentProgram.setProgramFlag(Byte.parseByte(programFields[1]));
				currentProgram.setLenTime(Integer.parseInt(programFields[2]));
				if (currentProgram.getProgramFlag() == 1){
					Calendar startCalendar = Calendar.getInstance();
					Calendar endCalendar =  Calendar.getInstance();
					startCalendar.set(Calendar.YEAR, Integer.parseInt(programFields[3]));
					// Months are restored as Calendar's zero-based value, since writeFile writes
					// Calendar.MONTH unchanged.
					startCalendar.set(Calendar.MONTH, Integer.parseInt(programFields[4]));
					startCalendar.set(Calendar.DATE, Integer.parseInt(programFields[5]));
					startCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(programFields[9]));
					startCalendar.set(Calendar.MINUTE, Integer.parseInt(programFields[10]));
					startCalendar.set(Calendar.SECOND, Integer.parseInt(programFields[11]));

					endCalendar.set(Calendar.YEAR, Integer.parseInt(programFields[6]));
					endCalendar.set(Calendar.MONTH, Integer.parseInt(programFields[7]));
					endCalendar.set(Calendar.DATE, Integer.parseInt(programFields[8]));
					endCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(programFields[12]));
					endCalendar.set(Calendar.MINUTE, Integer.parseInt(programFields[13]));
					endCalendar.set(Calendar.SECOND, Integer.parseInt(programFields[14]));

					currentProgram.setStartCalendar(startCalendar);
					currentProgram.setEndCalendar(endCalendar);
				}
				for (int day = 0; day < 7; day++) {
					// Weekdays 1 to 7 take their flags from the seven characters of field 15.
					currentProgram.setWeekDay(day + 1, programFields[15].substring(day, day + 1).equals("1"));
				}
				currentProgram.setLacePicIdx(Integer.parseInt(programFields[18]));
				currentProgram.setLaceSpeedIdx(Integer.parseInt(programFields[22]));
				currentProgram.setLaceStyleIdx(Integer.parseInt(programFields[23]));

				for (int areaIndex = 0; areaIndex < numArray[programPos]; areaIndex++){
					int areaPos = bytesToInt(numArray, programPos + 1 + areaIndex * 3, 3);
					// An area's block holds its item count, 3-byte item offsets, then the 3-byte
					// length of its description text and the text itself.
					String[] strAreaArray = decodeGbkString(numArray, areaPos + 1 + numArray[areaPos] * 3 + 3,
							bytesToInt(numArray, areaPos + 1 + numArray[areaPos] * 3, 3)).split("\\|");

					// The description must have exactly 10 fields: type code, a constant, top,
					// left, right, bottom, border, colour, run type and the word Area.
					if (strAreaArray.length != 10){
						showToast("回读出错，请重试");
						hintShown = false;
						return;
					}

					AreaView area;
					// Type codes map back through the inverse of convertModelType: 6 becomes 4, 7
					// becomes 5, 4 becomes 3, and anything else becomes 1.
					if (strAreaArray[0].equals("6")) {
						area = new AreaView(this, (byte) 4);
					}else if (strAreaArray[0].equals("7")) {
						area = new AreaView(this, (byte) 5);
					}else if (strAreaArray[0].equals("4")) {
						area = new AreaView(this, (byte) 3);
					}else{
						area = new AreaView(this, (byte) 1);
					}

					int left = Integer.parseInt(strAreaArray[3]);
					int top = Integer.parseInt(strAreaArray[2]);
					int right = Integer.parseInt(strAreaArray[4]);
					int bottom = Integer.parseInt(strAreaArray[5]);

					area.setLayoutParams(new ViewGroup.LayoutParams(right-left, bottom-top));
					area.setBackgroundColor(Color.GRAY);
					area.setOnTouchListener(new DragTouchListener(this));

					// Bounds are stored through setFrameBounds and useFrameBounds, because the
					// view has not had a layout pass yet.
					area.setFrameBounds(left, top, right, bottom);
					area.useFrameBounds = true;
					currentProgram.addView(area,0);

					area.setAreaBorder((byte)Integer.parseInt(strAreaArray[6]));
					area.setColorIndex((byte)Integer.parseInt(strAreaArray[7]));
					area.setRunTypeIndex((byte)Integer.parseInt(strAreaArray[8]));

					for (int index3 = 0; index3 < numArray[areaPos]; index3++){
						// Each item holds a 3-byte text length, a 3-byte picture length and the
						// text. The text is split on the "{)&(}" separator to find the font name:
						// field 0 for code 2 and field 2 for code 7.
						int itemPos = bytesToInt(numArray, areaPos + 1 + index3 * 3, 3);

						String zimu = decodeGbkString(numArray, itemPos + 6, bytesToInt(numArray, itemPos, 3));
						String[] zimuFiles = zimu.split("\\{\\)&\\(\\}");
						MyApp myApp = (MyApp) getApplicationContext();

						if (strAreaArray[0].equals("2")){
							int fontIndex1 = myApp.indexOfFont(zimuFiles[0]);
							area.applyText(zimu, (byte)fontIndex1, myApp.getTypeface(fontIndex1));
						}else if (strAreaArray[0].equals("7")){
							int fontIndex = myApp.indexOfFont(zimuFiles[2]);
							area.applyText(zimu, (byte)fontIndex, myApp.getTypeface(fontIndex));
						}else{
							area.applyText(zimu, (byte)0, null);
						}

						// 加载图片文件
						if(strAreaArray[0].equals("4")){
							// Picture areas carry raw image bytes right after the text. They are
							// written to a file in the program directory named after the last
							// segment of the old image URI, and the URI is pointed at that file
							// when any bytes exist.
							LedImage file = (LedImage)area.content;
							String url = file.getImageUri();
							if(url.lastIndexOf("/")>0)
								url = url.substring(url.lastIndexOf("/")+1);
							final String fileName = getProgramDirectory()+url;
							File f = new File(fileName);
							if(f.exists()){
								f.delete(); // 删除原文件
							}

							try (FileOutputStream out = new FileOutputStream(f)) {

								// 图片数据
								int pictLen = bytesToInt(numArray, itemPos + 3, 3);

								if(pictLen > 0) {
									byte[] chunk = new byte[pictLen];
									int pos = bytesToInt(numArray, itemPos, 3);
									for(int i1=0; i1<pictLen; i1++)
										chunk[i1] = (byte) numArray[itemPos + 6 + pos + i1];
									out.write(chunk);

									file.setImageUri(Uri.parse(fileName));
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			preferencesEditor.commit();

			// showPage(1) selects and shows the first program once all are rebuilt.
			showPage(1);

			hintShown = false; // 提示已完成
			return;
		}
	}

	/**
	 * Explains that Wi-Fi access is blocked and asks the user to join the device hotspot by hand;
	 * WifiSettingsListener handles the confirm button.
	 */
	final void showWifiPermissionDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("WiFi权限被禁用")
			.setMessage("请点击下面确认按钮，打开WiFi，手动选择RHX开头WiFi的热点")
			.setPositiveButton("确认", new WifiSettingsListener(this));
		builder.create().show();
	}

	/**
	 * Queries the connected device's parameters in at most two rounds, while count is 1 and 2.
	 * handleResponse may first run a password exchange: result 1 stops with false, and result 2
	 * sends the query again. Network errors and a null reply return false, and an invalid reply
	 * starts the next round. On success the reported values fill the led fields, and a DeviceInfo
	 * keyed by the Wi-Fi BSSID is cached.
	 */
	final boolean discoverDevice(){
		boolean found = false;
		int count = 0;
		while (++count < 3)
		{
			byte[] frame;
			try
			{
				frame = SocketClient.sendAndReceive(LedCommands.readParamsCommand);

				int result = this.handleResponse(frame);
				if (result == 2) {
					frame = SocketClient.sendAndReceive(LedCommands.readParamsCommand);
				} else if (result == 1) {
					return found;
				}
				if (frame == null) {
					return found;
				}
			}
			catch (UnknownHostException e)
			{
				e.printStackTrace();
				return found;
			}
			catch (SocketTimeoutException e)
			{
				return found;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return found;
			}
			if (!this.isValidResponse(frame)){
				continue;
			}
			// Three 0xFF bytes mean the device reported no values, so the current configuration is
			// copied instead.
			if ((frame[0] & 255) == 255 && (frame[1] & 255) == 255 && (frame[2] & 255) == 255)
			{
				ledWidth = device.getScreenWidth();
				ledHeight = device.getScreenHeight();
				ledColor = device.getColor();
				ledOe = device.getOe();
				dataOe = device.getDataOe();
				ledType = (byte) device.getDeviceType();
			}
			else
			{
				// Otherwise width and height are big-endian pairs; type code 15 reports twice the
				// real size, so both are halved.
				ledWidth = (frame[0] & 255) * 256 + (frame[1] & 255);
				ledHeight = (frame[2] & 255) * 256 + (frame[3] & 255);
				ledColor = frame[4];
				ledOe = frame[5];
				dataOe = frame[6];
				ledType = (byte) DisplayConfig.deviceTypeOf(frame[7]);
				// the double-size device sends twice its size
				if (frame[7] == 15)
				{
					ledWidth /= 2;
					ledHeight /= 2;
				}
			}

			DeviceInfo deviceInfo = new DeviceInfo();
			deviceInfo.setMac(wifiHelper.getConnectionInfo().getBSSID());
			deviceInfo.setModel(frame[9]);
			// The version is byte 10 minus 0x10 in hex, then byte 11 as two hex digits: bytes 0x12
			// and 0x05 give "  v2.05".
			deviceInfo.setName(modelNameFromCode(frame[9]) + String.format("  v%x.%02x", frame[10]-0x10,frame[11]));
			LedCommands.cache.put(deviceInfo.getMac(),deviceInfo);

			found = true;
			break;
		}

		return found;
	}

	/**
	 * Shows the apply dialog only when the discovered values differ from device. By operator
	 * precedence, a colour difference counts only when ledType is not 10, while width, height and
	 * type differences count on their own.
	 */
	final void confirmSaveChanges(){
		Resources resources = getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(resources.getString(R.string.Config_is_change));
		DialogInterface.OnClickListener applyListener = new ApplyParamsListener(this);
		builder.setPositiveButton(resources.getString(R.string.Determine), applyListener);
		DialogInterface.OnClickListener dismissListener = new DismissDialogListener(this);
		builder.setNegativeButton(resources.getString(R.string.Cancel), dismissListener);
		AlertDialog dialog2 = builder.create();

		if(ledWidth != device.getScreenWidth() || ledHeight != device.getScreenHeight() || (ledColor != device.getColor()) && ledType !=10 || ledType != device.getDeviceType()){
			dialog2.show();
		}
	}

	/**
	 * Returns 0 below API 23 or when nothing is missing. Returns 1 when API 28 or later finds the
	 * GPS provider off, in which case it shows the location dialog and requests nothing. Otherwise
	 * it returns the number of missing permissions, which are requested under request code 1.
	 */
	final int requestLocationPermissions(){
		int result = 0;
		//6.0才用动态权限
		if (Build.VERSION.SDK_INT >= 23) {
			if(Build.VERSION.SDK_INT>=28){
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setCancelable(false);
					builder.setTitle("开启定位").setMessage("请打开定位或GPS")
						.setPositiveButton(R.string.Determine, new LocationSettingsListener(this))
						.setNegativeButton("取消", new DialogConfirmListener(this))
						.create().show();
					result = 1;
					return result;
				}
			}
			List<String> mPermissionList = new ArrayList<>();
			for (int i = 0; i < requiredPermissions.length; i++) {
				if (android.support.v4.content.ContextCompat.checkSelfPermission(this, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
					mPermissionList.add(requiredPermissions[i]);
				}
			}
			String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
			try{
				android.support.v4.app.ActivityCompat.requestPermissions(this, permissions, 1);
			}catch(Exception e){
				e.printStackTrace();
			}
			result = mPermissionList.size();
		}
		return result;
	}

	/**
	 * Returns true only when Wi-Fi is already on and the SSID starts with the device hotspot
	 * prefix. When Wi-Fi is off it tries to enable it and shows a warning, or shows the permission
	 * dialog if enabling failed; both of those paths return false, so the caller has to check
	 * again later.
	 */
	final boolean checkWifiReady(){
		boolean result = false;
		if (!wifiHelper.getWifiManager().isWifiEnabled()) {
			if(wifiHelper.enableWifi()){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.ic_action_warning)
					.setTitle(R.string.Warning)
					.setMessage((getResources()).getString(R.string.Turning_WIFI_on) + "...");
				builder.create().show();
			}else{
				showWifiPermissionDialog();
			}
		} else {
			String ssid = this.getSsid(); // 获取SSID；
			// 判断热点名称前缀是否为"RHX"
			if(ssid.startsWith("RHX")){
				result = true;
			}
		}
		return result;
	}

	/**
	 * The spinner starts at the saved frequency, 6 when none is saved. FrequencyListener gets the
	 * spinner so it can read the choice.
	 */
	final void showFrequencyDialog(){
		LinearLayout freqLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.frequency, null);

		Spinner freqSpinner = (Spinner)freqLayout.findViewById(R.id.frequency);
		freqSpinner.setSelection(prefs.getInt("frequency", 6));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(freqLayout)
			.setPositiveButton(R.string.Modify, new FrequencyListener(this, freqSpinner))
			.setNegativeButton(R.string.Cancel, new ShowDialogListener(this));
		builder.show(); // 会自动创建
	}

	/**
	 * Candidate rectangles from computeLaceRects, stored in consecutive groups, one layout per
	 * group. dragOrder lists, as "|i|", the indices of rectangles meant for the fixed-size area.
	 */
	ArrayList<Rect> rectList = new ArrayList<Rect>();
	// 拖动布局类型 分割布局
	String dragOrder = "";
	FenQuFragment canvasPanel;

	/**
	 * The spinner starts at the saved brightness, 0 when none is saved; BrightnessListener reads
	 * it when Modify is pressed.
	 */
	final void showBrightnessDialog() {

		LayoutInflater inflater = getLayoutInflater();
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.liangdu, null);
		final Spinner sp = (Spinner) layout.findViewById(R.id.liangdu);
		sp.setSelection(prefs.getInt("liangdu", 0));
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				MainActivity.this);
		dialogBuilder
				.setView(layout)
				.setPositiveButton(R.string.Modify,
						new BrightnessListener(this, sp))
				.setNegativeButton(R.string.Cancel,
						new DialogShowingClickListener(this));
		dialogBuilder.show();
	
	}

	/**
	 * Returns the connected SSID without quotes, or "" when there is no helper, connection info or
	 * SSID. An empty SSID or the platform's "<unknown ssid>" falls back to
	 * LedCommands.currentName, also without quotes.
	 */
	final String getSsid() {
		String ss;
		if (wifiHelper == null) {
			ss = "";
		} else if (wifiHelper.getConnectionInfo() == null) {
			ss = "";
		} else if (wifiHelper.getConnectionInfo().getSSID() == null) {
			ss = "";
		} else {
			ss = wifiHelper.getConnectionInfo().getSSID().replace("\"", "");
			if (ss == null || ss.length() == 0 || ss.equals("<unknown ssid>")) {
				ss = LedCommands.currentName.replace("\"", "");
			}
		}
		return ss;
	}

	/**
	 * Returns the largest right edge among other areas that overlap the rect vertically and end at
	 * or left of its left edge, or 0 when there are none; the selected area is skipped. Neighbours
	 * ending at 64 and 128 give 128, the new left edge for a left-right stretch.
	 */
	private int findMaxRightEdge(Rect lacebounds) {
		int max = 0;
		for (int k = 0; k < currentProgram.getChildCount(); k++) {
			View v = currentProgram.getChildAt(k);
			final DragFrameView tmp = (DragFrameView) v;
			if (tmp.areaType == 0) {
				continue;
			}
			Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(),
					v.getBottom());
			if ((this.selectedIndex != k)
			// 高度有重叠的为有效元素
					&& ((((rect.top + rect.height()) > lacebounds.top) && (rect.top < (lacebounds.top + lacebounds
							.height()))) && (rect.left + rect.width() <= lacebounds.left)))
			{
				max = Math.max(max, rect.left + rect.width());
			}

		}
		return max;
	}

	/**
	 * Combines numByte bytes, high byte first, each taken unsigned: 00 00 1F E9 gives 8169.
	 * Math.pow supplies the place values, and OR works because each byte lands in its own bits.
	 */
	private int readBigEndianInt(byte b[], int startIndex, int numByte) {
		int result = 0;
		for (int j = numByte - 1, i = 0; j >= 0; j--, i++) {
			result = (result | (int) ((b[startIndex + i] & 0xff) * Math.pow(
					256.0, j)));
		}
		return result;
	}

	/**
	 * Returns null when the URI cannot be decoded into a bitmap.
	 */
	private Bitmap loadBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(
					MainActivity.this.getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Takes length values from startIndex, narrows each to a byte, and decodes them as GBK.
	 */
	private String decodeGbkString(int array[], int startIndex, int length) {
		byte[] bts = new byte[length];
		for (int k = 0; k < length; k++) {
			bts[k] = (byte) array[startIndex + k];
		}
		return new String(bts, Charset.forName("GBK"));
	}

	/**
	 * Gives the drag frame and its mapped area the same bounds, both as stored frame bounds and as
	 * current layout, sizes the area's handles to the frame, and passes the frame to canvasPanel.
	 * areaMap must hold an AreaView for selectedView.
	 */
	private void applyBounds(int l, int t, int r, int b) {
		this.selectedView.setFrameBounds(l, t, r, b);
		this.selectedView.layout(l, t, r, b);
		((AreaView) (this.areaMap.get(selectedView))).setFrameBounds(l, t, r, b);
		((AreaView) (this.areaMap.get(selectedView))).layout(l, t, r, b);
		((AreaView) (this.areaMap.get(selectedView))).setHandleSize(
				this.selectedView.getWidth(), this.selectedView.getHeight());
		this.selectedView.invalidate();
		((AreaView) (this.areaMap.get(selectedView))).invalidate();
		programContainer.invalidate();
		canvasPanel.setDragRect(selectedView);
	}

	/**
	 * Fills rectList with candidate splits for layoutType areas (1 to 4) inside the usable height,
	 * which is the screen minus the top and bottom lace strips. laceBounds.x is the width of a
	 * fixed-size area; when both x and y are at most 0, only even splits are produced. Column
	 * widths are rounded up to multiples of 8, so 320/3 = 106 becomes 112 and the third column
	 * gets 96.
	 */
	private void computeLaceRects(int layoutType, Point laceBounds) {
		int laceWidth = device.getScreenWidth();
		int laceHeight = device.getScreenHeight() - currentProgram.getLaceHeight() * 2;
		int laceHeader = currentProgram.getLaceHeight();
		dragOrder = "";
		// dragOrder is cleared before this early return, so layout type 0, or any type above 4,
		// leaves no rectangles and no markers.
		if ((layoutType == 0) || (layoutType > 4)) {
			return;
		}
		if (layoutType == 1) {
			rectList.add(new Rect(0, 0, laceWidth, laceHeight));
		}
		// 水平分割（2）
		if (layoutType == 2) {
			// 无分割区域
			if ((laceBounds.y <= 0) && (laceBounds.x <= 0)) {
				// Two areas with no fixed one give a left-right group and a top-bottom group, four
				// rectangles in all.
				addRect(0, 0, laceWidth / 2, laceHeight);
				addRect(laceWidth / 2, 0, laceWidth / 2, laceHeight);
				addRect(0, 0, laceWidth, laceHeight / 2);
				addRect(0, laceHeight / 2, laceWidth, laceHeight / 2);

			}
			// 左右分割
			else {
				// With a fixed area x wide, it goes on the right in the first group and on the
				// left in the second, and appendSeparator marks it each time.
				addRect(0, 0, laceWidth - laceBounds.x, laceHeight);
				addRect(laceWidth - laceBounds.x, 0, laceBounds.x, laceHeight);
				appendSeparator();
				addRect(0, 0, laceBounds.x, laceHeight);
				appendSeparator();
				addRect(laceBounds.x, 0, laceWidth - laceBounds.x, laceHeight);
			}

		}
		// 竖直分割（3）
		else if (layoutType == 3) {
			// No split
			if ((laceBounds.x <= 0) && (laceBounds.y <= 0)) {
				// Groups of three; the last column takes the remainder, so each row spans the full
				// width.
				int width = laceWidth / 3;
				if (width % 8 != 0) {
					width = (width / 8 + 1) * 8;
				}
				int lastWidth = laceWidth - width * 2;
				addRect(0, 0, width, laceHeight);
				addRect(width, 0, width, laceHeight);
				addRect(width + width, 0, lastWidth, laceHeight);

				int h = laceHeight / 3;
				addRect(0, 0, laceWidth, h);
				addRect(0, h, laceWidth, h);
				addRect(0, h * 2, laceWidth, laceHeight - h * 2);
				addRect(0, 0, laceWidth / 2, laceHeight / 2);
				addRect(laceWidth / 2, 0, laceWidth / 2, laceHeight / 2);
				addRect(0, laceHeight / 2, laceWidth, laceHeight / 2);

				addRect(0, 0, laceWidth, laceHeight / 2);
				addRect(0, laceHeight / 2, laceWidth / 2, laceHeight / 2);
				addRect(laceWidth / 2, laceHeight / 2, laceWidth / 2,
						laceHeight / 2);
				
				addRect(0, 0,laceWidth / 2, laceHeight / 2);
				addRect(laceWidth / 2, 0,laceWidth / 2, laceHeight);
				addRect(0, laceHeight / 2,laceWidth / 2, laceHeight / 2);
				addRect(0, 0, laceWidth / 2, laceHeight);
				addRect(laceWidth / 2, 0,laceWidth / 2, laceHeight / 2);
				addRect(laceWidth / 2, laceHeight / 2,laceWidth / 2, laceHeight / 2);
			}
			// 左右分割
			else {
				// 宽度上分为3（左-中-(左或中)）
				int leftWidth = (laceWidth - laceBounds.x) / 2;
				// Four groups of three beside a fixed area x wide. In each group, the rectangle
				// for the fixed area is marked by the appendSeparator that follows it.
				int topHeight = laceHeight / 2;
				if (leftWidth % 8 != 0) {
					leftWidth = (leftWidth / 8 + 1) * 8;
				}
				// 3-第一格式
				addRect(0, 0, leftWidth, laceHeight);
				addRect(leftWidth, 0, laceWidth - laceBounds.x - leftWidth,
						laceHeight);
				addRect(laceWidth - laceBounds.x, 0, laceBounds.x, laceHeight);
				appendSeparator();
				// 3-第二格式
				addRect(0, 0, laceWidth - laceBounds.x, topHeight);
				addRect(0, topHeight, laceWidth - laceBounds.x, topHeight);
				addRect(laceWidth - laceBounds.x, 0, laceBounds.x, laceHeight);
				// 3-第三格式
				appendSeparator();
				addRect(0, 0, laceBounds.x, laceHeight);
				// 3-第四格式
				appendSeparator();
				addRect(laceBounds.x, 0, leftWidth, laceHeight);
				addRect(laceBounds.x + leftWidth, 0, laceWidth - laceBounds.x
						- leftWidth, laceHeight);
				// 3-第五格式
				addRect(0, 0, laceBounds.x, laceHeight);
				// 3-第六格式
				appendSeparator();
				addRect(laceBounds.x, 0, laceWidth - laceBounds.x, topHeight);
				addRect(laceBounds.x, topHeight, laceWidth - laceBounds.x,
						topHeight);

			}

		}
		// 4分（4）
		else if (layoutType == 4) {
			// 宽度上分为4等分，高度上分为4等分
			int subWidth = laceWidth / 4;
			// With four areas the width is quartered and rounded up to a multiple of 8. The
			// four-column group is added only when at least 8 pixels remain after three columns.
			int subHeight = laceHeight / 4;
			if (subWidth % 8 != 0) {
				subWidth = (subWidth / 8 + 1) * 8;
			}
			if ((laceBounds.x <= 0) && (laceBounds.y <= 0)) {
				if (laceWidth - subWidth * 3 >= 8) {
					addRect(0, 0, subWidth, laceHeight);
					addRect(subWidth, 0, subWidth, laceHeight);
					addRect(subWidth * 2, 0, subWidth, laceHeight);
					addRect(subWidth * 3, 0, subWidth, laceHeight);
				}
				addRect(0, 0, laceWidth, subHeight);
				addRect(0, subHeight, laceWidth, subHeight);
				addRect(0, subHeight * 2, laceWidth, subHeight);
				addRect(0, subHeight * 3, laceWidth, laceHeight - subHeight * 3);
				// 垂直4等分
				int wt = laceWidth / 2;
				int ht = laceHeight / 2;
				addRect(0, 0, wt, ht);
				addRect(wt, 0, wt, ht);
				addRect(0, ht, wt, ht);
				addRect(wt, ht, wt, ht);
				// lefth is a quarter of the width rounded up to 8, and the three mixed groups are
				// added only when it is at least 8.
				int lefth = wt / 2;
				if (lefth % 8 != 0) {
					lefth = (lefth / 8 + 1) * 8;
				}

				if (lefth >= 8) {
					addRect(0, 0, wt, ht);
					addRect(wt, 0, lefth, laceHeight);
					addRect(wt + lefth, 0, laceWidth - wt - lefth, laceHeight);

					addRect(0, ht, wt, ht);
					addRect(0, 0, lefth, laceHeight);
					addRect(lefth, 0, wt, ht);
					addRect(lefth, ht, wt, ht);

					addRect(wt + lefth, 0, laceWidth - wt - lefth, laceHeight);
					addRect(0, 0, lefth, laceHeight);
					addRect(lefth, 0, wt - lefth, laceHeight);
					addRect(wt, 0, wt, ht);
					addRect(wt, ht, wt, ht);
				}

				// (2)
				addRect(0, 0, laceWidth / 2, laceHeight / 2);
				addRect(laceWidth / 2, 0, laceWidth / 2, laceHeight / 2);
				addRect(0, laceHeight / 2, laceWidth, laceHeight / 4);
				addRect(0, laceHeight - laceHeight / 4, laceWidth,
						laceHeight / 4);
				// (3)
				addRect(0, 0, laceWidth, laceHeight / 4);
				addRect(0, laceHeight / 4, laceWidth / 2, laceHeight / 2);
				addRect(laceWidth / 2, laceHeight / 4, laceWidth / 2,
						laceHeight / 2);
				addRect(0, laceHeight - laceHeight / 4, laceWidth,
						laceHeight / 4);

				// (4)
				addRect(0, 0, laceWidth, laceHeight / 4);
				addRect(0, laceHeight / 4, laceWidth, laceHeight / 4);
				addRect(0, laceHeight / 2, laceWidth / 2, laceHeight / 2);
				addRect(laceWidth / 2, laceHeight / 2, laceWidth / 2,
						laceHeight / 2);
			} else {
				// Beside a fixed area, the remaining width splits into three columns rounded up to
				// 8. If the last column would be 8 or less, 8 is taken from the middle or first
				// column, and when neither can spare it the layout is refused with a toast. A
				// 320-wide screen with a 48-wide fixed area gives 96, 88 and 88.
				int leftWidth = (laceWidth - laceBounds.x) / 3;
				if (leftWidth % 8 != 0) {
					leftWidth = (leftWidth / 8 + 1) * 8;
				}
				int width2 = (laceWidth - laceBounds.x - leftWidth) / 2;
				if (width2 % 8 != 0) {
					width2 = (width2 / 8 + 1) * 8;
				}
				int right = laceWidth - laceBounds.x - leftWidth - width2;
				if (right <= 8) {
					if (width2 > 8) {
						width2 -= 8;
						right = 8;
					} else if (leftWidth > 8) {
						leftWidth -= 8;
						right = 8;
					} else {
						Toast.makeText(this, R.string.rectcannotlayout,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// (6)
				addRect(0, 0, leftWidth, laceHeight);
				addRect(leftWidth, 0, width2, laceHeight);
				addRect(leftWidth + width2, 0, right, laceHeight);
				addRect(laceWidth - laceBounds.x, 0, laceBounds.x, laceHeight);
				appendSeparator();
				// (8)
				int laceWidth2 = laceWidth - laceBounds.x;

				int h1 = (laceHeight) / 3;
				addRect(0, 0, laceWidth2, h1);
				addRect(0, h1, laceWidth2, h1);
				addRect(0, h1 * 2, laceWidth2, laceHeight - h1 * 2);
				addRect(laceWidth - laceBounds.x, 0, laceBounds.x, laceHeight);
				appendSeparator();
				// (9)
				h1 = (laceHeight) / 2;
				addRect(0, 0, laceWidth2 / 2, h1);
				addRect(laceWidth2 / 2, 0, laceWidth2 / 2, h1);
				addRect(0, h1, laceWidth2, h1);
				addRect(laceWidth - laceBounds.x, 0, laceBounds.x, laceHeight);
				appendSeparator();

				// (10)
				addRect(0, 0, laceWidth2, h1);
				addRect(0, h1, laceWidth2 / 2, h1);
				addRect(laceWidth2 / 2, h1, laceWidth2 / 2, h1);
				addRect(laceWidth - laceBounds.x, 0, laceBounds.x, laceHeight);
				appendSeparator();
				// (11)
				addRect(0, 0, laceWidth2 / 2, h1);
				addRect(laceWidth2 / 2, 0, laceWidth2 / 2, laceHeight);
				addRect(0, h1, laceWidth2 / 2, h1);
				addRect(laceWidth - laceBounds.x, 0, laceBounds.x, laceHeight);
				appendSeparator();
				// (12)
				addRect(0, 0, laceWidth2 / 2, laceHeight);
				addRect(laceWidth2 / 2, 0, laceWidth2 / 2, h1);
				addRect(laceWidth2 / 2, h1, laceWidth2 / 2, h1);
				addRect(laceWidth - laceBounds.x, 0, laceBounds.x, laceHeight);
				appendSeparator();
				// (14)
				laceWidth2 = laceWidth - laceBounds.x;

				h1 = (laceHeight) / 3;
				addRect(0, 0, laceBounds.x, laceHeight);
				appendSeparator();
				addRect(laceBounds.x, 0, leftWidth, laceHeight);
				addRect(laceBounds.x + leftWidth, 0, width2, laceHeight);
				addRect(leftWidth + width2 + laceBounds.x, 0, right,
						laceHeight);
				addRect(0, 0, laceBounds.x, laceHeight);
				// (15)
				appendSeparator();
				addRect(laceBounds.x, 0, laceWidth2, h1);
				addRect(laceBounds.x, h1, laceWidth2, h1);
				addRect(laceBounds.x, h1 * 2, laceWidth2, laceHeight - h1 * 2);
				laceWidth2 = (laceWidth - laceBounds.x) / 2;
				h1 = (laceHeight) / 2;
				// 第一个为0,0
				addRect(0, 0, laceBounds.x, laceHeight);
				appendSeparator();
				addRect(laceBounds.x, 0, laceWidth2, h1);
				addRect(laceBounds.x + laceWidth2, 0, laceWidth2, h1);
				addRect(laceBounds.x, h1, laceWidth2 * 2, h1);
				// (17)
				addRect(0, 0, laceBounds.x, laceHeight);
				appendSeparator();
				addRect(laceBounds.x, 0, laceWidth2 * 2, h1);
				addRect(laceBounds.x, h1, laceWidth2, h1);
				addRect(laceBounds.x + laceWidth2, h1, laceWidth2, h1);
				// (18)
				addRect(0, 0, laceBounds.x, laceHeight);
				appendSeparator();
				addRect(laceBounds.x, 0, laceWidth2, h1);
				addRect(laceBounds.x + laceWidth2, 0, laceWidth2, laceHeight);
				addRect(laceBounds.x, h1, laceWidth2, h1);
				// (19)
				addRect(0, 0, laceBounds.x, laceHeight);
				appendSeparator();
				addRect(laceBounds.x, 0, laceWidth2, h1);
				addRect(laceBounds.x + laceWidth2, 0, laceWidth2, h1);
				addRect(laceBounds.x + laceWidth2, h1, laceWidth2, h1);
			}

		}
		// 偏移边框高度
		for (int i = 0; i < rectList.size(); i++) {
			Rect r = rectList.get(i);
			r.offset(0, laceHeader);
			rectList.set(i, r);
		}

	}

	/**
	 * Sleeps, logging an interruption instead of passing it on; catching InterruptedException
	 * clears the thread's interrupt flag.
	 */
	void sleepQuietly(long milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// Appends the clock header, the offset table and the clock resource data to the data file.
	private void writeClockData(ClockFace clock) {
		try {
			RandomAccessFile raf2 = new RandomAccessFile(new File(
					this.getFilesDir(), "clockdata.bin"), "r");
			// Header: an offset int, then the ring, second-hand and display modes each plus one,
			// and a zero byte. The stored offset is the start plus 33, so under the minus-one rule
			// the data begins 34 bytes after the header start, and the bytes in between are
			// skipped.
			int value = (int) dataFile.getFilePointer();
			value = value + 33 + 1 - 1;
			dataFile.writeInt(value);
			dataFile.write(clock.ringSetting + 1);
			dataFile.write(clock.secondHandMode + 1);
			dataFile.write(clock.displayMode +1 );
			dataFile.write(0);
			dataFile.seek(value + 1);
			int sum = 0;
			int pos_of_clock = (int) dataFile.getFilePointer();
			// sum2 is the size of the face image at the start of clockdata.bin: one bit per pixel,
			// twice that for colour 1, or half a byte per pixel on device type 10. A 64 by 64 face
			// takes 512 bytes, or 1024 with colour 1.
			int sum2 = clock.width * clock.height / 8;
			if (device.getColor() == 1) {
				sum2 *= 2;
			}
			if (LedCommands.config.getDeviceType() == 10) {
				sum2 = clock.width * clock.height / 2;
			}
			// The 720 covers this block's own table, one int plus 119 more ints plus 240 copied
			// bytes (4 + 476 + 240), so the first offset points past the table and the face image.
			sum = pos_of_clock + 720 + sum2 - 1;

			dataFile.writeInt(sum);
			raf2.seek(sum2);
			// Walks the 119 records after the face image. Each has 4 header bytes, the third and
			// fourth giving width and height, then width*height/8 bytes of data, and each record's
			// end becomes the next offset.
			for (int i = 1; i <= 119; i++) {
				raf2.read();
				raf2.read();
				int size1 = raf2.read();
				int size2 = raf2.read();
				int size3 = size1 * size2 / 8;
				int p2 = (int) raf2.getFilePointer();
				raf2.seek(p2 + size3);
				sum = sum + size3 + 4;
				dataFile.writeInt(sum);
				LogUtil.logDebug("MainActivity", "sum = " + size3 + " ,i = "
						+ i + ",p2=" + p2 + ",value = " + sum);
			}
			int pos = (int) raf2.getFilePointer();
			// Copies 240 bytes from the position clock.getFilePointer() gives, then the first
			// length-minus-240 bytes of the file from its start.
			raf2.seek(clock.getFilePointer());
			for (int i = 1; i <= 240; i++) {
				dataFile.write(raf2.read());
			}
			raf2.seek(0);
			int remaining = (int) (raf2.length() - 240);
			for (int i = 1; i <= remaining; i++) {
				dataFile.write(raf2.read());
			}

			raf2.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	ProgressDialog wifiProgressDialog;

	
	/**
	 * Writes the digital-time block: a bitmask of the parts shown, the size of a digit and of a
	 * wide character, an offset slot, a 24-byte reserved block, the date, time and week
	 * descriptors, then the asc.bin, week.bin and hz.bin resources. The reserved block is filled
	 * after asc.bin is copied, with the offsets of asc.bin and of the data after it, four spacing
	 * bytes and six coordinates. Bit 0 marks the date, bit 1 the time and bit 2 the week, so with
	 * all three shown the byte is 7.
	 */
	private void writePage(DigitalTimeInfo info) {
		try {
			int item = 0;
			if(info.showData) item |= 0x01;
			if(info.showTime) item |= 0x02;
			if(info.showWeek) item |= 0x04;
			int resolution = device.getDeviceType() == 10 ? 2 : 1;
			
			dataFile.write(item);
			
			// writeChar stores each size as a two-byte big-endian value, doubled on device type
			// 10.
			dataFile.writeChar((int) info.getDataPaint().measureText("0") * resolution);
			dataFile.writeChar((int) info.getTextSizeF() * resolution);
			
			dataFile.writeChar((int) info.getDataPaint().measureText("年") * resolution);
			dataFile.writeChar((int) info.getTextSizeF() * resolution);
			
			int dataLengthPos = (int) dataFile.getFilePointer();
			// The slot points just past itself and the 24 reserved bytes: 4 + 12 * 2 bytes on from
			// its own position, minus one.
			dataFile.writeInt(dataLengthPos + 4 + 12 * 2 - 1);
			
			// reserve the header block, it is filled in once the formats are written
			dataLengthPos = (int) dataFile.getFilePointer();
			dataFile.seek(dataLengthPos + 12 * 2);
			
			if(info.showData) {
				// Each date format writes its pattern length, then one byte per pattern letter:
				// format 0 writes 14, format 1 writes 12, formats 2 to 5 write 10 including
				// separators, and the rest write 8.
				switch (info.dateFormat) {
				case 0:
					dataFile.write(14);
					
					for(int i = 0; i < 4; i++) dataFile.write('Y');
					for(int i = 0; i < 2; i++) dataFile.write('n');
					for(int i = 0; i < 2; i++) dataFile.write('M');
					for(int i = 0; i < 2; i++) dataFile.write('y');
					for(int i = 0; i < 2; i++) dataFile.write('D');
					for(int i = 0; i < 2; i++) dataFile.write('r');
					
					break;
				case 1:
					dataFile.write(12);
					
					for(int i = 0; i < 2; i++) dataFile.write('Y');
					for(int i = 0; i < 2; i++) dataFile.write('n');
					for(int i = 0; i < 2; i++) dataFile.write('M');
					for(int i = 0; i < 2; i++) dataFile.write('y');
					for(int i = 0; i < 2; i++) dataFile.write('D');
					for(int i = 0; i < 2; i++) dataFile.write('r');
					
					break;
				case 2:
					dataFile.write(10);
					
					for(int i = 0; i < 2; i++) dataFile.write('M');
					
					dataFile.write('/');
					
					for(int i = 0; i < 2; i++) dataFile.write('D');
					
					dataFile.write('/');
					
					for(int i = 0; i < 4; i++) dataFile.write('Y');
					
					break;
				case 3:
					dataFile.write(10);
					
					for(int i = 0; i < 4; i++) dataFile.write('Y');
					
					dataFile.write('/');
					
					for(int i = 0; i < 2; i++) dataFile.write('M');
					
					dataFile.write('/');
					
					for(int i = 0; i < 2; i++) dataFile.write('D');
					
					break;
				case 4:
					dataFile.write(10);
					
					for(int i = 0; i < 4; i++) dataFile.write('Y');
					
					dataFile.write('-');
					
					for(int i = 0; i < 2; i++) dataFile.write('M');
					
					dataFile.write('-');
					
					for(int i = 0; i < 2; i++) dataFile.write('D');
					
					break;
				case 5:
					dataFile.write(10);
					
					for(int i = 0; i < 4; i++) dataFile.write('Y');
					
					dataFile.write('.');
					
					for(int i = 0; i < 2; i++) dataFile.write('M');
					
					dataFile.write('.');
					
					for(int i = 0; i < 2; i++) dataFile.write('D');
					
					break;
				case 6:
					dataFile.write(8);
					
					for(int i = 0; i < 2; i++) dataFile.write('Y');
					
					dataFile.write('.');
					
					for(int i = 0; i < 2; i++) dataFile.write('M');
					
					dataFile.write('.');
					
					for(int i = 0; i < 2; i++) dataFile.write('D');
					
					break;
				case 7:
					dataFile.write(8);
					
					for(int i = 0; i < 2; i++) dataFile.write('Y');
					
					dataFile.write('/');
					
					for(int i = 0; i < 2; i++) dataFile.write('M');
					
					dataFile.write('/');
					
					for(int i = 0; i < 2; i++) dataFile.write('D');
					
					break;
				default:
					dataFile.write(8);
					
					for(int i = 0; i < 2; i++) dataFile.write('Y');
					
					dataFile.write('/');
					
					for(int i = 0; i < 2; i++) dataFile.write('M');
					
					dataFile.write('/');
					
					for(int i = 0; i < 2; i++) dataFile.write('D');
					
					break;
				}
				
				
			} else {
				// A hidden part writes a single zero length byte in place of its pattern.
				dataFile.write(0);
			}
			
			if(info.showTime) {
				// Time formats 0 and 3 give 8 pattern bytes, format 1 gives 12 and format 2 gives
				// 5.
				switch (info.timeFormat) {
				case 0:
					dataFile.write(8);
					
					for(int i = 0; i < 2; i++) dataFile.write('H');
					for(int i = 0; i < 2; i++) dataFile.write('z');
					for(int i = 0; i < 2; i++) dataFile.write('m');
					for(int i = 0; i < 2; i++) dataFile.write('f');
					
					break;
				case 1:
					dataFile.write(12);
					
					for(int i = 0; i < 2; i++) dataFile.write('H');
					for(int i = 0; i < 2; i++) dataFile.write('z');
					for(int i = 0; i < 2; i++) dataFile.write('m');
					for(int i = 0; i < 2; i++) dataFile.write('f');
					for(int i = 0; i < 2; i++) dataFile.write('s');
					for(int i = 0; i < 2; i++) dataFile.write('S');
					
					break;
				case 2:
					dataFile.write(5);
					
					for(int i = 0; i < 2; i++) dataFile.write('H');
					
					dataFile.write(':');
					
					for(int i = 0; i < 2; i++) dataFile.write('m');
					break;
				case 3:
					dataFile.write(8);
					
					for(int i = 0; i < 2; i++) dataFile.write('H');
					
					dataFile.write(':');
					
					for(int i = 0; i < 2; i++) dataFile.write('m');
					
					dataFile.write(':');
					
					for(int i = 0; i < 2; i++) dataFile.write('s');
					
					break;
				}
			} else {
				dataFile.write(0);
			}
			
			if(info.showWeek) {
				// write keeps only the low byte of the week width and height.
				dataFile.write(info.weekWidth * resolution);
				dataFile.write((int) info.getTextSizeF() * resolution);
				
				RandomAccessFile out = new RandomAccessFile(new File(getFilesDir(), "week.bin"), "r");
				byte[] bytes = new byte[1024];
				while(true){
					int len = out.read(bytes, 0, 1024);
					if(len == -1) break;
					dataFile.write(bytes, 0, len);
				}
				out.close();
			} else {
				dataFile.write(0);
			}
			
			// asc.bin starts here, and that position minus one goes into the first int of the
			// reserved block.
			int filePointer = (int) dataFile.getFilePointer();
			dataFile.seek(dataLengthPos);
			dataFile.writeInt(filePointer - 1);
			
			dataLengthPos = (int) dataFile.getFilePointer();
			dataFile.seek(filePointer);
			
			RandomAccessFile out = new RandomAccessFile(new File(getFilesDir(), "asc.bin"), "r");
			byte[] bytes = new byte[1024];
			while(true){
				int len = out.read(bytes, 0, 1024);
				if(len == -1) break;
				dataFile.write(bytes, 0, len);
			}
			out.close();
			
			// The second reserved int takes the end of asc.bin minus one, which leaves the pointer
			// inside the reserved block for the spacing and coordinate fields.
			int eof = (int) dataFile.getFilePointer();
			dataFile.seek(dataLengthPos);
			dataFile.writeInt(eof - 1);
		
			/* 对齐 */
			if(LedCommands.config.getDeviceType() == AppConfig.modelCode()) {
				
				// For the model matching AppConfig.modelCode, the mode byte is 2, gaps are fixed
				// at 1, and all coordinates are rounded down to even numbers in info itself, so 7
				// becomes 6. Other devices write mode 1 and each gap plus one.
				dataFile.write(2);
				
				dataFile.write(1);
				dataFile.write(1);
				dataFile.write(1);
				
				info.dataX = info.dataX / 2 * 2;
				info.dataY = info.dataY / 2 * 2;
				
				info.weekX = info.weekX / 2 * 2;
				info.weekY = info.weekY / 2 * 2;
				
				info.timeX = info.timeX / 2 * 2;
				info.timeY = info.timeY / 2 * 2;
				
			} else {
				
				dataFile.write(1);
				dataFile.write(info.dataGap + 1);
				dataFile.write(info.weekGap + 1);
				dataFile.write(info.timeGap + 1);
				
			}			
			
			// Six two-byte coordinates, scaled by resolution, close the reserved block: 4 + 4 + 4
			// + 12 = 24 bytes.
			dataFile.writeChar(info.dataX * resolution);
			dataFile.writeChar(info.dataY * resolution);
			
			dataFile.writeChar(info.weekX * resolution);
			dataFile.writeChar(info.weekY * resolution);
			
			dataFile.writeChar(info.timeX * resolution);
			dataFile.writeChar(info.timeY * resolution);
			
			// hz.bin is appended after asc.bin, at the position that was the end of the file.
			dataFile.seek(eof);
			
			out = new RandomAccessFile(new File(getFilesDir(), "hz.bin"), "r");
			while(true){
				int len = out.read(bytes, 0, 1024);
				if(len == -1) break;
				dataFile.write(bytes, 0, len);
			}
			out.close();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the metadata block in memory, then appends it to file. Layout: two fixed bytes, a
	 * 4-byte total length, a 4-byte program-table offset of which only the first three bytes are
	 * filled, the screen parameters, brightness, screen name, timer and a trailing "0*0" field,
	 * then the program table. After that comes each program's info string and each area's
	 * description and item text. All offsets count from the block start and three-byte values are
	 * big-endian; applyDeviceData parses this same layout.
	 */
	private void writeFile(RandomAccessFile file) {
		ArrayList list = new ArrayList();
		
		list.add((byte) 0x64);
		list.add((byte) 0x01);
		
		// total length, patched at the end
		int lengthIndex = list.size();
		list.add((byte) 0);
		list.add((byte) 0);
		list.add((byte) 0);
		list.add((byte) 0);
		
		// offset of the program table, patched once the screen block is written
		int infoIndex = list.size();
		list.add((byte) 0);
		list.add((byte) 0);
		list.add((byte) 0);
		list.add((byte) 0);
		
		// Width and height are split into high and low bytes, so 320 becomes 1, 64.
		list.add((byte) (device.getScreenWidth() / 256));
		list.add((byte) (device.getScreenWidth() % 256));
		list.add((byte) (device.getScreenHeight() / 256));
		list.add((byte) (device.getScreenHeight() % 256));
		
		list.add(device.getColor());
		list.add(device.getOe());
		list.add(device.getDataOe());
		list.add(device.getScanType());
		
		list.add((byte) 0);
		
		// The frequency defaults to 6 when none is saved.
		list.add((byte) prefs.getInt("frequency", 0x06));
		
		list.add((byte) 0);
		list.add((byte) 0x01);
		list.add((byte) 53);
		
		// For example, liangdu 5 gives "1*5", 3 bytes, stored as length 0, 3.
		byte[] lianduBytes = ("1*" + prefs.getInt("liangdu", 0)).getBytes(Charset.forName("GBK"));
		list.add((byte) (lianduBytes.length / 256));
		list.add((byte) (lianduBytes.length % 256));
		
		for(int i = 0; i < lianduBytes.length; i++)
			list.add(lianduBytes[i]);
		

		// The screen name is fixed, and its length is stored in one byte.
		byte[] bytes = "Screen1".getBytes(Charset.forName("GBK"));
		
		list.add((byte) bytes.length);
		
		for(int i = 0; i < bytes.length; i++)
			list.add(bytes[i]);
		
	
		// The leading flag says whether any period is on; each period then carries its own flag.
		String timeSwitchBytes = (prefs.getBoolean("openCheckBox1State", false) || prefs.getBoolean("openCheckBox2State", false) ? "1*" : "0*");
		if(prefs.getBoolean("openCheckBox1State", false)) {
			// Hours and minutes are not zero-padded, so 8:05 is written "8:5".
			timeSwitchBytes += "1|" + prefs.getInt("open1hour", 0) + ":" + prefs.getInt("open1minute", 0) + "|" + prefs.getInt("close1hour", 0) + ":" + prefs.getInt("close1minute", 0);
		} else {
			timeSwitchBytes += "0|00:00|00:00";
		}
		
		if(prefs.getBoolean("openCheckBox2State", false)) {
			timeSwitchBytes += ",1|" + prefs.getInt("open2hour", 0) + ":" + prefs.getInt("open2minute", 0) + "|" + prefs.getInt("close2hour", 0) + ":" + prefs.getInt("close2minute", 0);
		} else {
			timeSwitchBytes += ",0|00:00|00:00";
		}
		
		bytes = timeSwitchBytes.getBytes(Charset.forName("GBK"));
		list.add((byte) (bytes.length / 256));
		list.add((byte) (bytes.length % 256));
		
		for(int i = 0; i < bytes.length; i++)
			list.add(bytes[i]);
		
		bytes = "0*0".getBytes(Charset.forName("GBK"));
		list.add((byte) (bytes.length / 256));
		list.add((byte) (bytes.length % 256));
		
		for(int i = 0; i < bytes.length; i++)
			list.add(bytes[i]);
		
		// The table offset is the list size at this point, which is where the program count byte
		// goes.
		list.set(infoIndex, (byte) (list.size() >> 16 & 0xFF));
		list.set(infoIndex + 1, (byte) (list.size() >> 8 & 0xFF));
		list.set(infoIndex + 2, (byte) (list.size() & 0xFF));
		
		list.add((byte) programContainer.getChildCount());
		
		int ptr = list.size();
		
		// One 3-byte slot per program, each patched as its program begins.
		for(int i = 0; i < programContainer.getChildCount(); i++) {
			list.add((byte) 0);
			list.add((byte) 0);
			list.add((byte) 0);
		}
		
		list.add((byte) 0x00);
		list.add((byte) 0x00);
		
		// the editor goes back to the program it showed once all are written
		int shownIndex = currentProgramIndex;
		// Each program is shown in turn through setCurrentIndex and switchProgram, so
		// currentProgram refers to it. This also refreshes the panels and closes the drawer once
		// per program.
		for(int index = 0; index < programContainer.getChildCount(); index++) {
			setCurrentIndex(index);
			switchProgram(index);
			
			list.set(ptr, (byte) (list.size() >> 16 & 0xFF));
			list.set(ptr + 1, (byte) (list.size() >> 8 & 0xFF));
			list.set(ptr + 2, (byte) (list.size() & 0xFF));
			ptr += 3;
			
			// The area count is childCount minus one, which matches the areas when the drag frame
			// is the only non-area child.
			list.add((byte) (currentProgram.getChildCount() - 1));
			
			int areaIndex = list.size();
			
			for(int i = 0; i < currentProgram.getChildCount() - 1; i++) {
				list.add((byte) 0);
				list.add((byte) 0);
				list.add((byte) 0);
			}
			
			
			int bg = countBC;
			
			// Fields: index, flag, play length, start and end dates, start and end times,
			// STRWEEKFLAG replaced by getWeekFlagString, then the week flag, lace fields and
			// padding zeros. Seven zeros are formatted with no separators into a single field, and
			// dates keep Calendar's zero-based month.
			bytes = String.format("%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|STRWEEKFLAG|%d|%d|%d|%d|%d|%d|%d|%d|%d%d%d%d%d%d%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|", index, currentProgram.getProgramFlag(), currentProgram.getLenTime(), 
					currentProgram.getStartCalendar().get(Calendar.YEAR), currentProgram.getStartCalendar().get(Calendar.MONTH), currentProgram.getStartCalendar().get(Calendar.DAY_OF_MONTH), currentProgram.getEndCalendar().get(Calendar.YEAR), currentProgram.getEndCalendar().get(Calendar.MONTH), currentProgram.getEndCalendar().get(Calendar.DAY_OF_MONTH), 
					currentProgram.getStartCalendar().get(Calendar.HOUR_OF_DAY), currentProgram.getStartCalendar().get(Calendar.MINUTE), currentProgram.getStartCalendar().get(Calendar.SECOND),
					currentProgram.getEndCalendar().get(Calendar.HOUR_OF_DAY), currentProgram.getEndCalendar().get(Calendar.MINUTE), currentProgram.getEndCalendar().get(Calendar.SECOND),
					currentProgram.getWeekFlag() & 0xFF, countBC > 0 ? 1 : 0, currentProgram.getLacePicIdx(), bg, bg, 1, currentProgram.getLaceSpeedIdx(), 
					currentProgram.getLaceStyleIdx(), 0, 0, 0, 0, 0, 0, 0, 0, 
					0, 0, 0, 0, 0, 0, 0, 0, 0).replace("STRWEEKFLAG", currentProgram.getWeekFlagString()).getBytes(Charset.forName("GBK"));
			
			// The length takes 3 bytes, followed by three zero bytes where applyDeviceData reads a
			// second value and ignores it.
			list.add((byte) (bytes.length >> 16 & 0xFF));
			list.add((byte) (bytes.length >> 8 & 0xFF));
			list.add((byte) (bytes.length & 0xFF));
			
			list.add((byte) 0x00);
			list.add((byte) 0x00);
			list.add((byte) 0x00);
			
			for(int k = 0; k < bytes.length; k++)
				list.add(bytes[k]);
			
			for(int i1 = 0; i1 < currentProgram.getChildCount(); i1++) {
				DragFrameView child = (DragFrameView) currentProgram.getChildAt(i1);
				if(child.areaType == 0) continue;
				
				list.set(areaIndex, (byte) (list.size() >> 16 & 0xFF));
				list.set(areaIndex + 1, (byte) (list.size() >> 8 & 0xFF));
				list.set(areaIndex + 2, (byte) (list.size() & 0xFF));
				areaIndex += 3;
				
				// Each area is written with exactly one item.
				list.add((byte) 1);
				
				int ptr1 = list.size();
				list.add((byte) 0);
				list.add((byte) 0);
				list.add((byte) 0);
				
				AreaView areaView = (AreaView) child;
				
				// The description holds the converted type code, a constant 1, top, left, right,
				// bottom, border, colour and run type; with "|Area" appended that makes 10 fields.
				String areaInfo = String.format("%d|%d|%d|%d|%d|%d|%d|%d|%d", convertModelType(child.areaType), 1, child.getTop(), child.getLeft(), child.getRight(), child.getBottom(), areaView.getAreaBorder(), areaView.getColorIndex(), areaView.getRunTypeIndex());
				byte[] nameBytes = (areaInfo + "|Area").getBytes(Charset.forName("GBK"));
				
				// Each quotient is narrowed to a byte, which keeps its low eight bits.
				list.add((byte) (nameBytes.length / 65536));
				list.add((byte) (nameBytes.length / 256));
				list.add((byte) (nameBytes.length % 256));
				
				for(int k = 0; k < nameBytes.length; k++)
					list.add(nameBytes[k]);
				
				for(int i2 = 0; i2 < 1; i2++) {
					String msg = null;
					if(areaView.areaType == 1 || areaView.areaType == 5) 
					{
						// Text (type 1) and digital-time (type 5) areas pass the font name from
						// their first info's flags to resolve; other types pass null.
						msg = ((MyApp)getApplicationContext()).getFontName(((FontPreviewBase)areaView.getInfoLists().get(0)).getFlags());
					} 
					
					bytes = areaView.resolve(msg).getBytes(Charset.forName("GBK"));
					
					list.set(ptr1, (byte) (list.size() >> 16 & 0xFF));
					list.set(ptr1 + 1, (byte) (list.size() >> 8 & 0xFF));
					list.set(ptr1 + 2, (byte) (list.size() & 0xFF));
					
					list.add((byte) (bytes.length >> 16 & 0xFF));
					list.add((byte) (bytes.length >> 8 & 0xFF));
					list.add((byte) (bytes.length & 0xFF));
					// These three zero bytes are the picture-length field applyDeviceData reads,
					// so no image bytes follow the text.
					list.add((byte) 0x00);
					list.add((byte) 0x00);
					list.add((byte) 0x00);
					
					for(int k = 0; k < bytes.length; k++)
						list.add(bytes[k]);
				}
			}
		}
		// The program that was shown before the loop is selected and shown again.
		setCurrentIndex(shownIndex);
		switchProgram(shownIndex);
		
		int size = list.size();
		
		// The whole block's length fills the four reserved bytes, big-endian.
		list.set(lengthIndex, (byte) (size >> 24 & 0xFF));
		list.set(lengthIndex + 1, (byte) (size >> 16 & 0xFF));
		list.set(lengthIndex + 2, (byte) (size >> 8 & 0xFF));
		list.set(lengthIndex + 3, (byte) (size & 0xFF));
		
		for(int i = 0; i < list.size(); i++) {
			try {
				// Each byte is written at the current pointer; a failed write is logged and the
				// loop goes on.
				file.seek(file.getFilePointer());
				file.writeByte(((Byte) list.get(i)).byteValue());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
    /**
     * Written into each program's info string, as 1 when positive in field 17 and as-is in fields
     * 19 and 20.
     */
    private int countBC = 0;
    
    

	ImageView sdcardImg;
	EditText newPasswordEdit;
	EditText newWifiNameEdit;



	/**
	 * Loads Pro/fileName from the program directory through loadFromXml and shows its first
	 * program. A missing file, or any exception while parsing, leaves one fresh default page
	 * instead. If programList is empty after loading, nothing more is selected.
	 */
	private void loadProgram(String fileName) {
		File fromFile;
		fromFile = new File(getProgramDirectory(), "Pro");
		File toFile = new File(fromFile, fileName);
		if (toFile != null && toFile.exists()) {

			try {
				loadFromXml(this, new FileInputStream(toFile));

				if (programList.size() > 0) {
					int childCount = programContainer.getChildCount();
					// All pages are set visible, then page 0 becomes current, its name is shown
					// and its panel opened before DelayedUpdateThread starts.
					for (int i = 0; i < childCount; i++) {
						programContainer.getChildAt(i).setVisibility(View.VISIBLE);
					}
					programAdapter.setSelectedPosition(0);
					currentProgramIndex = 0;
					programAdapter.notifyDataSetChanged();
					programContainer.getChildAt(0).setVisibility(View.VISIBLE);
					currentProgram = ((ProgramLayout) programContainer.getChildAt(0));
					selectedView = currentProgram.getDrag();
					areaMap = currentProgram.getMap();

					programNameView.setText(((ProgramLayout) programContainer.getChildAt(0)).getProgramName());

					onCanvasDragChanged(currentProgram);
					new DelayedUpdateThread(this).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
				programContainer.removeAllViews();
				device.programs.clear();
				addCanvas();
			}
		} else {
			programContainer.removeAllViews();
			device.programs.clear();
			addCanvas();
		}
	}

	/**
	 * Runs SendDataTask on a new thread for each call; nothing here waits for the sends or orders
	 * them.
	 */
	void sendInBackground(final byte[] data) {
		new Thread(new SendDataTask(this, data)).start();
	}

	/**
	 * With equal codes, names "1.10" and "1.9" compare as strings and "1.10" sorts first, so it
	 * does not count as newer.
	 */
	boolean isNewerVersion(VersionInfo version, PackageInfo AppVersion) {
		// The version codes are compared as numbers; only when they are equal are the version names
		// compared as strings. The result is false if either side is null.
		return (version != null && AppVersion != null) && (version.versionCode != AppVersion.versionCode
				? version.versionCode > AppVersion.versionCode
				: String.valueOf(version.versionName).compareTo(String.valueOf(AppVersion.versionName)) > 0);
	}

	/**
	 * Returns true only when ScreenXmlWriter.write completes without throwing; any error is logged
	 * and gives false.
	 */
	boolean exportProgram(File pro_file) {
		boolean exportSuccess = false;
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(pro_file);

			ScreenXmlWriter.write(device, fileOutputStream);

			exportSuccess = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return exportSuccess;
	}

	// 检查应答帧的帧头与帧尾
	private boolean isValidFrame(byte[] frame, int len) {
		// Compares three header bytes and the seven bytes before the last one with fixed values;
		// the final byte itself is not checked. len must be at least 8 and within the array.
		if ((frame[len - 2] & 0xff) != 0x88 || (frame[0] & 0xff) != 0xa5 || frame[1] != 0x00 || (frame[2] & 0xff) != 0x5a
				|| frame[len - 3] != 0x01 || (frame[len - 4] & 0xff) != 0xac || frame[len - 5] != 0x00 || (frame[len - 6] & 0xff) != 0xa5
				|| frame[len - 7] != 0x00 || (frame[len - 8] & 0xff) != 0xa5)
			return false;
		else
			return true;

	}

	/**
	 * The input views are looked up after show and kept in fields, so PasswordSaveListener can
	 * read them when Modify is pressed; titleText shows the current SSID.
	 */
	final void showChangePasswordDialog() {

		LinearLayout wifiSsidAndPassword = (LinearLayout) getLayoutInflater().inflate(R.layout.changewifipassword, null);
		AlertDialog.Builder wifiIfnoDialog = new AlertDialog.Builder(this);
		wifiIfnoDialog.setTitle(R.string.Modify_wifi_password).setView(wifiSsidAndPassword).setPositiveButton(R.string.Modify, new PasswordSaveListener(this))
				.setNegativeButton(R.string.Cancel, new DialogShowListener(this));
		wifiIfnoDialog.create().show();

		titleText = (TextView) wifiSsidAndPassword.findViewById(R.id.currentwifiname);
		titleText.setText(getResources().getString(R.string.Current_wifi_name) + getSsid());
		oldPasswordEdit = (EditText) wifiSsidAndPassword.findViewById(R.id.oldpassword);
		newPasswordEdit = (EditText) wifiSsidAndPassword.findViewById(R.id.newpassword);
		confirmPasswordEdit = (EditText) wifiSsidAndPassword.findViewById(R.id.nextpassword);
	}

	/**
	 * Same pattern for renaming the hotspot: newWifiNameEdit is kept for SendTextListener.
	 */
	final void showChangeWifiNameDialog() {

		LinearLayout changeWifiName = (LinearLayout) getLayoutInflater().inflate(R.layout.changewifiname, null);
		AlertDialog.Builder changeWifiNameBuilder = new AlertDialog.Builder(this);
		changeWifiNameBuilder.setTitle(R.string.Modify_wifi_name).setView(changeWifiName).setPositiveButton(R.string.Determine, new SendTextListener(this));

		changeWifiNameBuilder.create().show();
		titleText = (TextView) changeWifiName.findViewById(R.id.wifiname);
		titleText.setText(getResources().getString(R.string.Current_wifi_name) + getSsid());
		newWifiNameEdit = (EditText) changeWifiName.findViewById(R.id.newwifiname);
	}

	/**
	 * LanguageSelectListener receives the index chosen from language_arr.
	 */
	final void showLanguageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.xuanze).setItems(R.array.language_arr, new LanguageSelectListener(this));
		builder.create().show();
	}

	final String getProgramTitle() {
		// currentProgramIndex is zero-based, so index 0 shows as number 1.
		return resources.getString(R.string.program) + (currentProgramIndex + 1);
	}

	/**
	 * Returns this package's versionName; initViews shows it under the send label.
	 */
	final String getAppVersion() throws PackageManager.NameNotFoundException {
		PackageInfo myInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		return myInfo.versionName;
	}

	/**
	 * Computes candidate layouts for the current page's areas and draws each group as a 256 by 128
	 * preview into itemList. The first clock (type 4) or digital-time (type 5) area sets the fixed
	 * size. A clock becomes a square the height of the screen when the screen is wider than tall,
	 * otherwise 16 by 16. A digital area uses the full height and getContentWidth2. Without such
	 * an area the size stays 0, 0, and only even splits are made.
	 */
	private void buildPreviewBitmaps() {
		int areaSize = currentProgram.getChildCount() - 1;
		if (areaSize > 0) {
			int vw = device.getScreenWidth();
			int vh = device.getScreenHeight();
			Point size = new Point();
			for (int i = 0; i < areaSize; i++) {
				View layout = currentProgram.getChildAt(i);
				if (((DragFrameView) layout).getAreaType() == 4) {
					if (vw > vh) {
						size.x = vh;
						size.y = vh;
					} else {
						size.y = 16;
						size.x = 16;
					}
					break;
				} else if (((DragFrameView) layout).getAreaType() == 5) {
					size.y = vh;
					size.x = ((DigitalTimeInfo) ((AreaView) layout).getInfoLists().get(0)).getContentWidth2();
					break;
				}

			}

			rectList.clear();
			itemList.clear();
			computeLaceRects(areaSize, size);
			Bitmap bitmap;
			Rect r;
			Rect rect;
			Paint paint = new Paint();
			paint.setColor(0xffffffff);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			paint.setAntiAlias(true);

			// 每 areaSize 个矩形组成一张 256x128 的预览图
			for (int h = 0; h < rectList.size(); h = h + areaSize) {
				bitmap = Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888);
				Canvas canvas2 = new Canvas();
				canvas2.setBitmap(bitmap);
				canvas2.drawColor(0xFF000000);

				for (int i = h; i < h + areaSize; i++) {
					rect = rectList.get(i);
					// Scales screen coordinates to the preview: on a 320 by 32 screen the rect
					// 160, 0, 320, 32 becomes 128, 0, 256, 128. Rectangles marked in dragOrder
					// also get a "T".
					r = new Rect(rect.left * 256 / vw, rect.top * 128 / vh, rect.right * 256 / vw, rect.bottom * 128 / vh);
					if (dragOrder.indexOf("|" + i + "|") >= 0) {
						canvas2.drawText("T", (r.width() - 16) / 2 + r.left, (r.height() - 16) / 2 + r.top, paint);
					}
					canvas2.drawRect(r, paint);
				}

				itemList.add(bitmap);
			}

		}

	}

	/**
	 * Marks the rectangle added last, index size minus one, as the slot for the fixed-size area.
	 */
	private void appendSeparator() {
		String dragSeparator = "|" + (rectList.size() - 1) + "|";
		dragOrder = dragOrder + dragSeparator;
	}

	/**
	 * Draws the page background: a screen-sized bitmap filled with a fixed blue and, when a lace
	 * pattern is chosen, that pattern tiled along all four edges. Strip thickness is the pattern
	 * height. The top uses the pattern as is, the left the 270-degree copy, the right the
	 * 90-degree copy and the bottom the 180-degree copy. currentProgram.laceWidth and laceHeight
	 * get the pattern size, or 0 without lace, and the layout code uses laceHeight as the strip
	 * size.
	 */
	private void applyLaceBackground() {
		BitmapFactory.Options options;
		Bitmap background = null;
		Bitmap xBitmap = null;
		Bitmap p90;
		Bitmap p270;
		Bitmap p180;
		

		int laceType = currentProgram.getLacePicIdx();
		int imageWidth = 0;
		int imageHeight = 0;

		currentProgram.laceWidth = imageWidth;
		currentProgram.laceHeight = imageHeight;

		if (laceType > 0) {
			options = new BitmapFactory.Options();
			options.inScaled = false;
			if (device.getDeviceType() == 10) {
				xBitmap = BitmapFactory.decodeResource(getResources(), AppConfig.patternRaw[laceType], options);
			} else {
				xBitmap = BitmapFactory.decodeResource(getResources(), AppConfig.patternRaw[laceType], options);
			}
			Matrix m = new Matrix();
			imageWidth = xBitmap.getWidth();
			imageHeight = xBitmap.getHeight();
			currentProgram.laceWidth = imageWidth;
			currentProgram.laceHeight = imageHeight;

			m.setRotate(90, imageWidth / 2, imageHeight / 2);
			p90 = Bitmap.createBitmap(xBitmap, 0, 0, imageWidth, imageHeight, m, true);

			m.setRotate(270, imageWidth / 2, imageHeight / 2);
			p270 = Bitmap.createBitmap(xBitmap, 0, 0, imageWidth, imageHeight, m, true);

			m.setRotate(180, imageWidth / 2, imageHeight / 2);
			p180 = Bitmap.createBitmap(xBitmap, 0, 0, imageWidth, imageHeight, m, true);
		} else {
			p90 = null;
			p270 = null;
			p180 = null;
		}// end of if (laceType > 0)

		// 设置灯屏背景颜色
		background = Bitmap.createBitmap(device.getScreenWidth(), device.getScreenHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		Canvas canvas = new Canvas();
		canvas.setBitmap(background);
		canvas.drawColor(Color.argb(255, 65, 181, 255));

		if (laceType > 0) {
			Rect rect;
			paint.setShader(new BitmapShader(xBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			rect = new Rect(0, 0, device.getScreenWidth(), imageHeight);

			canvas.drawRect(rect, paint);

			paint.setShader(new BitmapShader(p270, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			rect = new Rect(0, 0, imageHeight, device.getScreenHeight());
			canvas.drawRect(rect, paint);

			// 绘制右边
			paint.setShader(new BitmapShader(p90, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			rect = new Rect(device.getScreenWidth() - imageHeight, 0, device.getScreenWidth(), device.getScreenHeight());
			canvas.drawRect(rect, paint);

			paint.setShader(new BitmapShader(p180, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			rect = new Rect(0, device.getScreenHeight() - imageHeight, device.getScreenWidth(), device.getScreenHeight());
			canvas.drawRect(rect, paint);

		}// end of if (laceType > 0)

		currentProgram.setBackground(background);
	}

	/**
	 * Returns the smallest left edge among other areas that overlap the rect vertically and start
	 * at or right of its right edge, or the screen width when there are none; the selected area is
	 * skipped.
	 */
	private int findRightLimit(Rect area) {
		int limit = device.getScreenWidth();
		for (int i = 0; i < currentProgram.getChildCount(); i++) {
			View view = currentProgram.getChildAt(i);
			if (((DragFrameView) view).areaType != 0) {
				Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
				// 有重叠的区域
				if (selectedIndex != i && (rect.top + rect.height() > area.top && rect.top < area.top + area.height())) {
					// 以接近矩形右边为目标
					if (rect.left >= area.left + area.width()) {
						limit = Math.min(limit, rect.left);
					}
				}
			}
		}
		return limit;
	}

	// 将int数组中的字节按高位在前转换为int类型
	private int bytesToInt(int[] b, int offset, int byteLen) {
		// Same as readBigEndianInt for values that are already unsigned: 0x01, 0x11, 0x70 gives
		// 70,000. Used for the 3-byte offsets in readback data.
		int i = 0;
		int v = 0;
		for (int n = byteLen - 1; n >= 0; n--, i++) {
			v = (int) (b[offset + i] * Math.pow(256, n)) | v;
		}
		return v;
	}

	/**
	 * Takes a width and height, not right and bottom edges.
	 */
	private void addRect(int left, int top, int width, int height) {
		rectList.add(new Rect(left, top, left + width, top + height));
	}

	// 以 data.bin 的长度生成前缀，后接固定的8个字节
	byte[] buildKey(String ssid) {
		// For a null SSID or one containing "@", builds 17 bytes. Byte 0 is 0xF0. The next eight
		// bytes hold the data.bin length as eight hex digits, most significant first, each byte
		// being 15 minus the digit in the high nibble and the digit in the low nibble. The last
		// eight bytes come from commandFrame120. A length of 0x1A3 gives five 0xF0 bytes, then
		// 0xE1, 0x5A, 0xC3. Any other SSID gets the commandFrame120 array itself.
		byte[] bytes;
		if (ssid == null || ssid.contains("@")) {
			bytes = new byte[17];
			long fileLen = new File(getFilesDir(), "data.bin").length();
			bytes[0] = (byte) 0xf0;
			for (int i = 8; i > 0; i--) {
				bytes[i] = (byte) (0x0f - fileLen % 16);
				bytes[i] = (byte) (bytes[i] * 16 + fileLen % 16);
				fileLen = fileLen / 16;
			}

			for (int i = 0; i < 8; i++) {
				bytes[i + 9] = LedCommands.commandFrame120[i];
			}
		} else {
			bytes = LedCommands.commandFrame120;
		}
		return bytes;
	}

	/**
	 * Frames data with AA 55 AA 55 00 00 in front and 0x04 at the end, so 3 data bytes give a
	 * 10-byte frame.
	 */
	byte[] wrapFrame(final byte[] data) {
		// 构建指令帧头及帧尾
		int frameLength = 6 + data.length + 1;
		byte[] commandFrame = new byte[frameLength];
		commandFrame[0] = (byte) 0xaa;
		commandFrame[1] = (byte) 0x55;
		commandFrame[2] = (byte) 0xaa;
		commandFrame[3] = (byte) 0x55;
		commandFrame[4] = (byte) 0x00;
		commandFrame[5] = (byte) 0x00;
		for (int i = 0; i < data.length; i++) {
			commandFrame[i + 6] = data[i];
		}
		commandFrame[commandFrame.length - 1] = (byte) 0x04;
		return commandFrame;
	}

	/**
	 * Returns the lowest bottom edge among other areas that overlap the rect horizontally and end
	 * at or above its top, or the top lace height when there are none; onFenQuClick uses it as the
	 * new top.
	 */
	private int findBottomLimit(Rect area) {
		int limit = currentProgram.laceHeight;

		for (int i = 0; i < currentProgram.getChildCount(); i++) {
			View layout = currentProgram.getChildAt(i);
			if (((DragFrameView) layout).areaType != 0) {
				Rect rect = new Rect(layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom());
				// 有重叠的区域
				if (selectedIndex != i && (rect.left + rect.width() > area.left && rect.top + rect.height() <= area.top && rect.left < area.left + area.width())) {
					// 以接近矩形上边为目标
					limit = Math.max(limit, rect.top + rect.height());
				}
			}
		}
		return limit;
	}

	// 12字节的应答：前三字节全为 0xff，或各字段都在允许范围内
	private boolean isValidResponse(byte[] a) {
		boolean isValid = false;
		if (a.length == 12) {
			if ((a[0] & 0xff) == 0xff && (a[1] & 0xff) == 0xff && (a[2] & 0xff) == 0xff) {
				isValid = true;
			} else {
				// Otherwise bytes 0-1 and 2-3 are big-endian counts capped at 20000 and 512. Bytes
				// 4 and 8 must be at most 2, bytes 5 and 6 each 0 or 1, and byte 7 one of the
				// listed codes or 0 to 9.
				int picCount = (a[0] & 0xff) * 256 + (a[1] & 0xff);
				int outCount = (a[2] & 0xff) * 256 + (a[3] & 0xff);
				if (picCount <= 20000 && outCount <= 512 && a[4] <= 2 && a[8] <= 2 && (a[5] == 0 || a[5] == 1) && (a[6] == 0 || a[6] == 1)
						&& (a[7] == 0x0f || a[7] == 0x11 || a[7] == 0x12 || a[7] == 0x14 || a[7] <= 0x09 || a[7] == 0x15) && a[7] >= 0) {
					isValid = true;
				} else {
					isValid = false;
				}
			}
		} else {
			isValid = false;
		}

		return isValid;
	}

	byte[] encodeName(String text) {
		// The buffer and the length byte count the bytes of the name in the default charset. The
		// length byte only holds counts up to 255.
		byte[] nameData = text.getBytes();
		byte[] data = new byte[nameData.length + 2];
		// "abc" becomes 0x81, 3, then its three bytes.
		data[0] = (byte) 0x81;
		data[1] = (byte) nameData.length;
		for (int i = 0; i < nameData.length; i++) {
			data[i + 2] = nameData[i];
		}

		return data;
	}

	/**
	 * Returns the highest top edge among other areas that overlap the rect horizontally and start
	 * at or below its bottom, or the screen height minus the bottom lace when there are none.
	 */
	private int findTopLimit(Rect area) {
		int limit = device.getScreenHeight() - currentProgram.laceHeight;

		for (int i = 0; i < currentProgram.getChildCount(); i++) {
			View layout = currentProgram.getChildAt(i);
			if (((DragFrameView) layout).areaType != 0) {
				Rect rect = new Rect(layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom());
				// 有重叠的区域
				if (selectedIndex != i && (rect.left + rect.width() > area.left && rect.top >= area.top + area.height() && rect.left < area.left + area.width())) {
					// 以接近矩形下边为目标
					limit = Math.min(limit, rect.top);
				}
			}
		}
		return limit;
	}

	/**
	 * Handles a 9-byte reply whose byte 6 is 0x51. Command 0xa3 posts message 78 and returns 1.
	 * Command 0xa0 sends the password saved under the current SSID key, or the default written in
	 * code, and handles that reply recursively. Any other command returns 2, and any other reply
	 * returns 0. discoverDevice stops on 1 and asks again on 2.
	 */
	int handleResponse(final byte[] response) throws IOException {
		if (response != null && response.length == 9 && (response[6] & 0xff) == 0x51) {
			int command = response[7] & 0xff;

			switch (command) {
			case 0xa3:
				sendHandlerMessage(78);
				return 1;

			case 0xa0:
				byte[] data = SocketClient.sendAndReceive(wrapFrame(encodeName(prefs.getString(getSsid(), "12345678"))));
				return handleResponse(data);
			}

			return 2;
		}

		return 0;
	}

	/**
	 * Shows only page which and makes it current; which must be a valid index. If the page's drag
	 * frame does not have areaType 0, the first key of areaMap becomes selectedView. The panel is
	 * then refreshed, and the drawer row is selected and the drawer closed.
	 */
	void switchProgram(int which) {
		int childCount = programContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			programContainer.getChildAt(i).setVisibility(View.GONE);
		}
		currentProgram = ((ProgramLayout) programContainer.getChildAt(which));
		currentProgram.setVisibility(View.VISIBLE);
		areaMap = currentProgram.getMap();
		selectedView = currentProgram.getDrag();

		// default select another view
		if (selectedView.areaType != 0) {
			selectedView = (DragFrameView) areaMap.keySet().iterator().next();
		}
		onCanvasDragChanged(currentProgram);

		programAdapter.setSelectedPosition(which);
		programAdapter.notifyDataSetChanged();
		drawerLayout.closeDrawer(Gravity.START);

		// The title number comes from currentProgramIndex + 1, not from which.
		programNameView.setText(getProgramTitle());
	}

	void sendName(String name) {
		sendInBackground(encodeName(name));
	}

	/**
	 * Refuses to delete the only page. Otherwise removes the page from both the container and
	 * device.programs and selects the last page, whatever index was removed: deleting page 0 of
	 * three shows the new last page, index 1. Out-of-range indices do nothing.
	 */
	void deleteProgram(int index) {
		int childCount = programContainer.getChildCount();
		if (childCount == 1) {
			Toast.makeText(this, R.string.min_one_program, Toast.LENGTH_LONG).show();
		} else if (index < childCount) {
			programContainer.removeViewAt(index);
			device.programs.remove(index);
			currentProgramIndex = programContainer.getChildCount() - 1;
			if (currentProgramIndex < 0) {
				currentProgramIndex = 0;
			}
			selectNewProgramTab();
			onCanvasDragChanged(currentProgram);
			programNameView.setText(getProgramTitle());
		}
	}

	void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Wraps by one step: an index equal to the page count becomes 0 and a negative one becomes the
	 * last page, so with three pages 3 gives 0 and -1 gives 2; larger values are kept.
	 * positionFragment is then told the index and the page count.
	 */
	void setCurrentIndex(int index) {
		this.currentProgramIndex = index;
		if (this.currentProgramIndex == programContainer.getChildCount()) {
			this.currentProgramIndex = 0;
		}
		if (this.currentProgramIndex < 0) {
			this.currentProgramIndex = programContainer.getChildCount() - 1;
		}
		positionFragment.setProgramIndex(this.currentProgramIndex, programContainer.getChildCount());
	}

	final String getResourceUri(int resId) {
		Resources resources = getResources();
		String uri = "android.resource://" + resources.getResourcePackageName(resId) + "/"
				+ resources.getResourceTypeName(resId) + "/" + resources.getResourceEntryName(resId);
		Toast.makeText(this, "Uri:" + uri, Toast.LENGTH_SHORT).show();
		return uri;
	}

	/**
	 * 检测分区布局是否合法，合法时显示预览图片列表
	 * 
	 * @param type
	 *            0 提示不合法的原因，其他值不提示
	 */

	private void checkLayoutLimit(int type) {
		// Needs at least one area besides the drag frame. More than five children, meaning more
		// than four areas, only warns when type is 0.
		if (currentProgram.getChildCount() > 1) {
			// 判断是否已重叠超过4次
			if (currentProgram.getChildCount() > 5) {
				if (type == 0) {
					Toast.makeText(this, getResources().getString(R.string.rectmorefour), Toast.LENGTH_LONG).show();
				}
			} else {
				int moreRecNum = 0;
				for (int i = 0; i < currentProgram.getChildCount(); i++) {
					DragFrameView layout = (DragFrameView) currentProgram.getChildAt(i);
					// At most one area of type 4 or 5 is allowed.
					if (layout.getAreaType() == 4|| layout.getAreaType() == 5) {
						moreRecNum++;
					}
				}
				if (moreRecNum > 1) {
					if (type == 0) {
						Toast.makeText(this, getResources().getString(R.string.rectcannotlayout), Toast.LENGTH_SHORT).show();
					}
					return;
				}
				// Only a layout that passes both checks gets previews and the selection dialog.
				buildPreviewBitmaps();
				// 显示图片列表
				showImageDialog();
			}
		}
	}

    Button selectButton;
    ImageView leftButton, rightButton, hideViewPagerButton, systemSetButton, addProgramButton, deleteProgramButton,
            saveProgramButton, openProgramButton, newProgramButton;
    WifiService wifiHelper;
    int maxValue = 100;
    int minValue = 60;

    /**
     * 按拖动顺序重新排列区域，并为每个区域应用矩形列表中对应的位置
     *
     * @param actionType 用于计算矩形列表起始位置的序号
     */
    final void reorderDragItems(int actionType) {
        // i is the number of areas and j the first rectangle of the chosen group, so group 1 with
        // two areas uses rectangles 2 and 3.
        int i = this.currentProgram.getChildCount() - 1;
        int[] array = new int[i];
        int j = actionType * i;
        if (this.selectedView.areaType != 0)
            this.selectedView = this.currentProgram.getDrag();
        int m = 0;
        for (int n = 0; n < this.currentProgram.getChildCount(); n++) {
            if (((DragFrameView) this.currentProgram.getChildAt(n)).areaType != 0) {
                array[m] = n;
                m++;
            }
        }
        // When markers exist, k becomes the position within the group of the first marked
        // rectangle, or -1 when the group has none.
        if (this.dragOrder.length() > 0) {
            int n = j;
            int k;
            while (true) {
                if (n >= j + i) {
                    k = -1;
                    break;
                }
                if (this.dragOrder.indexOf("|" + n + "|") != -1) {
                    k = n - j;
                    break;
                }
                n++;
            }
            m = 0;
            while (m < array.length) {
                AreaView localAreaView = (AreaView) this.currentProgram
                        .getChildAt(array[m]);
                // Only the first area whose areaType is 4 or 5 is moved into slot k. Areas after it
                // keep their collected order.
                if ((localAreaView.areaType != 4)
                        && (localAreaView.areaType != 5)) {
                    m++;
                    continue;
                }
                if (m != k && k != -1) {
                    n = array[m];
                    array[m] = array[k];
                    array[k] = n;
                }
                break;
            }
        }
        // Each area, in array order, is mapped to the drag frame and moved onto its rectangle, so
        // afterwards the frame stays mapped to the last area.
        int n = j;
        for (m = 0; m < array.length; m++) {
            int k = array[m];
            DragFrameView localDragFrameView = (DragFrameView) this.currentProgram
                    .getChildAt(k);
            this.areaMap.put(this.selectedView, localDragFrameView);
            Rect localRect = this.rectList.get(n);
            applyBounds(localRect.left, localRect.top, localRect.right,
                    localRect.bottom);
            n++;
        }

        // The synthetic down and up events go to child 0, the most recently inserted area, to
        // refresh the selection.
        View firstChild = currentProgram.getChildAt(0);

        // 模拟一次点击以刷新选中状态
        MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0F,
                0.0F, 0);
        firstChild.dispatchTouchEvent(motionEvent);

        motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0F, 0.0F,
                0);
        firstChild.dispatchTouchEvent(motionEvent);
    }

    /**
     * 发送Handler消息
     */
    final void sendHandlerMessage(int what) {
        this.messageHandler.sendMessage(this.messageHandler.obtainMessage(what));
    }

    /**
     * Maps area types to the codes stored in readback text: 5 to 7, 4 to 6, 3 to 4 and every other
     * type to 2. applyDeviceData maps them back.
     */
    private int convertModelType(int what) {
        int i = 2;
        switch (what) {
            case 5:
                i = 7;
                break;
            case 4:
                i = 6;
                break;
            case 3:
                i = 4;
                break;
        }
        return i;
    }

    /**
     * 根据设备代码查找型号名称，找不到时返回十六进制代码
     */
    private String modelNameFromCode(int code) {
        // Compares the uppercase hex of the code's low byte with the first field of each pair, and
        // the first match wins. The fallback formats the whole int, so code -1 is looked up as
        // "FF" but falls back to "ffffffff".
        String[] arrayOfString1 = "9B,RHX-32W320;9C,RHX-32W512;9D,RHX-32W1024;A2,RHX-32WU320;A3,RHX-32WU512;A4,RHX-32WU1024;9A,RH-32WA;67,RH-48W;A5,RHX-48WU512;A6,RHX-48WU1024;9E,RHX-48W512;9F,RHX-48W1024;64,RH-64W;A7,RHX-64WU512;A8,RHX-64WU1024;A9,RHX-128WU20K;AA,RHX-256WU20K;AB,RHX-512WU20K;A0,RHX-64W512;A1,RHX-64W1024;73,RHX-128WU20K;74,RHX-256WU20K;75,RHX-512WU20K;BA,RHX-512Y20K;9D,RHX-23Y1024;82,XB-WU2-512;83,XB-WUS3-512;84,XB-WUS4-512;85,XB-W2-320;86,XB-W2-512;87,XB-WU2-320;88,XB-W2-1024;89,XB-W3-512;90,XB-W3-1024;91,XB-W4-512;92,XB-W4-1024;76,XB-WUS8-20K;77,XB-WUS16-20K;78,XB-WUS32-20K;BD,RHX-128W512;BE,XB-W8-512;BF,RHX-Q4;C0,RHX-Q8;C5,RHX-128WU2048;C6,XB-W8U-2048;C7,RHX-512WUN1024;C8,RHX-64WU4096;C9,XB-W4U-4096;CA,RHX-512WU1024;"
                .split(";");
        for (int i = 0; i < arrayOfString1.length; i++) {
            String[] arrayOfString2 = arrayOfString1[i].split(",");
            if (arrayOfString2[0].equals(String.format("%x",
                    new Object[]{Byte.valueOf((byte) code)}).toUpperCase()))
                return arrayOfString2[1];
        }
        return String.format("%x", new Object[]{Integer.valueOf(code)});
    }

    private void updateWifiSsid() {
        // The remembered SSID and startServiceOnExit decide in onDestroy whether userSSID is saved
        // and MyService started.
        String str = this.wifiHelper.getConnectionInfo().getSSID();
        // A null SSID counts as the device's own network, and userSsid keeps its previous value.
        if (str != null)
            if (str.length() < LedCommands.headerLength) {
                this.userSsid = str;
                this.startServiceOnExit = true;
            } else if ((str.startsWith("RHX")) || (str.startsWith("\"RHX"))) {
                this.startServiceOnExit = false;
            } else {
                this.userSsid = str;
                this.startServiceOnExit = true;
            }
        else
            this.startServiceOnExit = false;
    }

    /**
     * Replaces LedCommands.cache with the devices parsed from the "jsons" file that exitApp
     * writes; a missing or empty file keeps the cache. ByteArrayOutputStream.toString decodes with
     * the platform default charset.
     */
    private void loadJsonFile() {
        File file = new File(getFilesDir(), "jsons");
        if ((file != null) && (file.exists()) && (file.length() > 0L)) {
            try {
                FileInputStream localFileInputStream = new FileInputStream(file);
                byte[] arrayOfByte = new byte[1024];
                ByteArrayOutputStream localBytes = new ByteArrayOutputStream();
                while (true) {
                    int i = localFileInputStream.read(arrayOfByte);
                    if (i == -1) {
                        LedCommands.cache.clear();
                        LedCommands.cache = DeviceJson.fromJson(localBytes
                                .toString());
                        localFileInputStream.close();
                        break;
                    }
                    // The file is read in 1024-byte chunks and the whole text is gathered and decoded
                    // before it is parsed once, so no character is split between chunks.
                    localBytes.write(arrayOfByte, 0, i);
                }
            } catch (FileNotFoundException localFileNotFoundException) {
                localFileNotFoundException.printStackTrace();
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            } catch (JSONException localJSONException) {
                localJSONException.printStackTrace();
            }
        }
    }

    /**
     * Records the external storage root, which refreshDownloadStatus uses for font lookups, and
     * starts ServerThread, which reports through UpdateHandler.
     */
    private void initStoragePath() {
        externalStorageDir = Environment.getExternalStorageDirectory().toString();
        this.updateHandler = new UpdateHandler(this);
        new com.weltera.server.ServerThread(this.updateHandler).start();
    }

    /**
     * When storage is mounted, creates the app directory and the program directory (mkdirs for
     * that nested one); the Pro subfolder of getProgramDirectory is created in any case.
     */
    private void createAppDirectories() {
        if (Environment.getExternalStorageState().equals("mounted")) {
            File localFile1 = new File(Environment
                    .getExternalStorageDirectory().getAbsolutePath(),
                    AppConfig.appDir + "/");
            if (!localFile1.exists())
                localFile1.mkdir();
            localFile1 = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath(), AppConfig.proDir);
            if (!localFile1.exists())
                localFile1.mkdirs();
        }
        File localFile2 = new File(getProgramDirectory(), "Pro");
        if ((localFile2 != null) && (!localFile2.exists()))
            localFile2.mkdir();
    }

    /**
     * packageInfo is left null when the package lookup fails.
     */
    private void initDisplayAndPackage() {
        this.displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        this.packageManager = getPackageManager();
        try {
            this.packageInfo = this.packageManager.getPackageInfo(getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            localNameNotFoundException.printStackTrace();
            this.packageInfo = null;
        }
    }

    /**
     * The receivers are registered in onResume and unregistered in onPause, so they must exist
     * before the first onResume.
     */
    private void initReceivers() {
        this.wifiStateIntentFilter = new IntentFilter("android.net.wifi.STATE_CHANGE");
        this.downloadIntentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
        this.wifiStateReceiver = new WifiStateReceiver(this);
        this.downloadReceiver = new DownloadCompleteReceiver();
    }

    /**
     * Must run before initViews: initViews loads the default program, and the panels it opens use
     * fragmentAdapter and tabIndicator.
     */
    private void initViewPager() {
        this.viewPager = ((ViewPager) findViewById(R.id.id_vp));
        this.tabIndicator = ((TabPageIndicator) findViewById(R.id.id_indicator));
        setupPanelPager();
    }

    private void setDrawerListeners() {
        this.drawerLayout.setDrawerListener(new DrawerStateListener(this));
        this.listView.setOnItemClickListener(new PositionClickListener(this));
    }

    /**
     * Binds views and listeners, then loads Pro/default.xml, saved by exitApp, which also opens
     * the first panel. If enableWifi fails, a toast asks for network permission.
     */
    private void initViews() {
        this.wifiHelper = new WifiService(this);

        if (!this.wifiHelper.enableWifi())
            Toast.makeText(this, "请打开本应用网络权限", Toast.LENGTH_LONG)
                    .show();
        this.mainHandler = new MainHandler(this);
        this.scanResultHandler = new ScanResultHandler(this);
        this.progressDialog = new ProgressDialog(this);
        this.wifiProgressDialog = new ProgressDialog(this);
        this.zoomControls = ((ZoomControls) findViewById(R.id.zoom));
        this.drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
        this.listView = ((ListView) findViewById(R.id.left_drawer));
        this.leftButton = ((ImageView) findViewById(R.id.leftbn));
        this.rightButton = ((ImageView) findViewById(R.id.rightbn));
        this.hideViewPagerButton = ((ImageView) findViewById(R.id.hide_viewpager_bn));
        this.systemSetButton = ((ImageView) findViewById(R.id.system_set));
        this.selectButton = ((Button) findViewById(R.id.select));
        this.sendButton = ((Button) findViewById(R.id.send));
        try {
            // The send button label carries the app version on a second line.
            this.sendButton.setText(getString(R.string.send) + "\r\n"
                    + getAppVersion());
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        this.programContainer = ((LinearLayout) findViewById(R.id.content_view_group));
        this.programNameView = ((TextView) findViewById(R.id.programName));
        this.addProgramButton = ((ImageView) findViewById(R.id.add_program));
        this.deleteProgramButton = ((ImageView) findViewById(R.id.delete_program));
        this.saveProgramButton = ((ImageView) findViewById(R.id.save_program));
        this.openProgramButton = ((ImageView) findViewById(R.id.open_program));
        this.newProgramButton = ((ImageView) findViewById(R.id.new_program));
        this.selectButton.setOnClickListener(new WifiToggleListener(this));
        this.sendButton.setOnClickListener(new SendProgramClickListener(this));
        this.programContainer.setOnTouchListener(new PinchDragListener(this));
        // messageHandler must be created before sendHandlerMessage is called, or obtainMessage will
        // throw NullPointerException.
        this.messageHandler = new MessageHandler(this);
        // programList starts with one placeholder entry; selectNewProgramTab replaces the names
        // once pages exist.
        for (int i = 0; i < 1; i++)
            this.programList.add("\ufffd\ufffd\u013f" + i);
        this.programAdapter = new HighlightListAdapter(this, this.programList);
        this.listView.setAdapter(this.programAdapter);
        this.button = ((Button) findViewById(R.id.testbn));
        this.overflowMenu = new PopupMenu(this, this.systemSetButton);
        this.overflowMenu.inflate(R.menu.mnu_main);
        this.overflowMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
        this.button.setOnClickListener(new ExportJsonListener(this));
        this.leftButton.setOnClickListener(new DrawerToggleListener(this));
        this.rightButton.setOnClickListener(new AddMenuClickListener(this));
        this.hideViewPagerButton.setOnClickListener(new ExpandCollapseListener(this));
        this.systemSetButton.setOnClickListener(new ShowMenuListener(this));
        // The right-hand drawer is locked closed.
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        loadProgram("default.xml");
        this.zoomControls.setOnZoomInClickListener(new ZoomInListener(this));
        this.zoomControls.setOnZoomOutClickListener(new ZoomOutListener(this));
        this.addProgramButton.setOnClickListener(new AddProgramListener(this));
        this.deleteProgramButton.setOnClickListener(new DeleteProgramListener(this));
        this.saveProgramButton.setOnClickListener(new ShowSaveDialogListener(this));
        this.openProgramButton.setOnClickListener(new OpenProgramListListener(this));
        this.newProgramButton.setOnClickListener(new NewProgramClickListener(this));
        this.programNameView.setOnClickListener(new ProgramNameClickListener(this));
    }

    // Reads a display configuration from XML and rebuilds the program pages with their areas.
    // Event types: 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG.
    public DisplayConfig loadFromXml(Context context, InputStream inputStream) throws IOException, XmlPullParserException {
        // The shared config is updated in place and returned, and every page is removed before
        // parsing starts.
        DisplayConfig displayConfig = LedCommands.config;
        displayConfig.programs.clear();
        this.programContainer.removeAllViews();
        MyApp myApp = (MyApp) this.getApplicationContext();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(inputStream, "UTF-8");
        for (int eventType = xmlPullParser.getEventType(); eventType != 1; eventType = xmlPullParser.next()) {
            switch (eventType) {
                case 2:
                    if ("DisplayScreen".equals(xmlPullParser.getName())) {
                        int attributeCount = xmlPullParser.getAttributeCount();
                        for (int index = 0; index < attributeCount; index++) {
                            if (xmlPullParser.getAttributeName(index).equals("fastSet")) {
                                displayConfig.setDeviceType(Integer.parseInt(xmlPullParser.getAttributeValue(index)));
                            } else if (xmlPullParser.getAttributeName(index).equals("screenWidth")) {
                                int screenWidth = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                // A non-positive width or height falls back to 320 or 32.
                                if (screenWidth <= 0) {
                                    screenWidth = 320;
                                }
                                displayConfig.setScreenWidth(screenWidth);
                            } else if (xmlPullParser.getAttributeName(index).equals("screenHeight")) {
                                int screenHeight = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                if (screenHeight <= 0) {
                                    screenHeight = 32;
                                }
                                displayConfig.setScreenHeight(screenHeight);
                            } else if (xmlPullParser.getAttributeName(index).equals("OE")) {
                                displayConfig.setOe(Byte.parseByte(xmlPullParser.getAttributeValue(index)));
                            } else if (xmlPullParser.getAttributeName(index).equals("dataOE")) {
                                displayConfig.setDataOe(Byte.parseByte(xmlPullParser.getAttributeValue(index)));
                            } else if (xmlPullParser.getAttributeName(index).equals("color")) {
                                displayConfig.setColor(Byte.parseByte(xmlPullParser.getAttributeValue(index)));
                            }
                        }
                        break;
                    }
                    if ("Program".equals(xmlPullParser.getName())) {
                        int attributeCount = xmlPullParser.getAttributeCount();
                        String programName = "";
                        byte playMode = 0;
                        Calendar startCalendar = Calendar.getInstance();
                        Calendar endCalendar = Calendar.getInstance();
                        // These defaults apply when a Program element omits an attribute.
                        byte weekFlag = -2;
                        int lenTime = 300;
                        int lacePic = 0;
                        int laceStyle = 0;
                        int laceSpeed = 0;
                        for (int index = 0; index < attributeCount; index++) {
                            if (xmlPullParser.getAttributeName(index).equals("programName")) {
                                programName = xmlPullParser.getAttributeValue(index);
                            } else if (xmlPullParser.getAttributeName(index).equals("playMode")) {
                                playMode = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                            } else if (xmlPullParser.getAttributeName(index).equals("startTime")) {
                                startCalendar.setTimeInMillis(Long.parseLong(xmlPullParser.getAttributeValue(index)));
                            } else if (xmlPullParser.getAttributeName(index).equals("endTime")) {
                                endCalendar.setTimeInMillis(Long.parseLong(xmlPullParser.getAttributeValue(index)));
                            } else if (xmlPullParser.getAttributeName(index).equals("weekFlag")) {
                                weekFlag = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                            } else if (xmlPullParser.getAttributeName(index).equals("lenTime")) {
                                lenTime = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                            } else if (xmlPullParser.getAttributeName(index).equals("lacePic")) {
                                lacePic = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                            } else if (xmlPullParser.getAttributeName(index).equals("laceStyle")) {
                                laceStyle = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                            } else if (xmlPullParser.getAttributeName(index).equals("laceSpeed")) {
                                laceSpeed = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                            }
                        }
                        int childCount = this.programContainer.getChildCount();
                        displayConfig.programs.clear();
                        for (int index = 0; index < childCount; index++) {
                            displayConfig.programs.add((ProgramLayout) this.programContainer.getChildAt(index));
                        }
                        for (int index = 0; index < childCount; index++) {
                            this.programContainer.getChildAt(index).setVisibility(8);
                        }
                        this.currentProgram = new ProgramLayout(context, programName);
                        this.currentProgram.setLayoutParams(new LinearLayout.LayoutParams(displayConfig.getScreenWidth(), displayConfig.getScreenHeight()));
                        this.currentProgram.setProgramFlag(playMode);
                        this.currentProgram.setStartCalendar(startCalendar);
                        this.currentProgram.setEndCalendar(endCalendar);
                        this.currentProgram.setWeekFlag(weekFlag);
                        this.currentProgram.setLenTime(lenTime);
                        this.currentProgram.setLacePicIdx(lacePic);
                        this.currentProgram.setLaceStyleIdx(laceStyle);
                        this.currentProgram.setLaceSpeedIdx(laceSpeed);
                        this.programContainer.addView(this.currentProgram);
                        displayConfig.programs.add(this.currentProgram);
                        this.selectedView = new DragFrameView(context);
                        this.selectedView.setOnTouchListener(this);
                        this.currentProgram.addView(this.selectedView);
                        this.areaMap = new HashMap<>();
                        this.currentProgram.setMap(this.areaMap);
                        this.selectNewProgramTab();
                        // Area attributes are declared once per program, so an Area that omits an
                        // attribute keeps the value from the previous Area in the same program.
                        byte areaType = 0;
                        int left = 0;
                        int top = 0;
                        int right = 0;
                        int bottom = 0;
                        byte runTypeIndex = 0;
                        byte colorIndex = 0;
                        byte showBorder = 0;
                        // Walk the program's children until its end tag.
                        for (; eventType != 3 || !"Program".equals(xmlPullParser.getName()); eventType = xmlPullParser.next()) {
                            switch (eventType) {
                                case 2:
                                    if ("Area".equals(xmlPullParser.getName())) {
                                        int areaAttributeCount = xmlPullParser.getAttributeCount();
                                        for (int index = 0; index < areaAttributeCount; index++) {
                                            if (xmlPullParser.getAttributeName(index).equals("areaType")) {
                                                areaType = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                            } else if (xmlPullParser.getAttributeName(index).equals("left")) {
                                                left = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                            } else if (xmlPullParser.getAttributeName(index).equals("top")) {
                                                top = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                            } else if (xmlPullParser.getAttributeName(index).equals("right")) {
                                                right = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                            } else if (xmlPullParser.getAttributeName(index).equals("bottom")) {
                                                bottom = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                            } else if (xmlPullParser.getAttributeName(index).equals("runTypeIndex")) {
                                                runTypeIndex = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                            } else if (xmlPullParser.getAttributeName(index).equals("colorIndex")) {
                                                colorIndex = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                            } else if (xmlPullParser.getAttributeName(index).equals("isShowBorder")) {
                                                showBorder = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                            }
                                        }
                                        break;
                                    }
                                    if ("Info".equals(xmlPullParser.getName())) {
                                        switch (areaType) {
                                            case 1: {
                                                byte runType = 1;
                                                byte runSpeed = 1;
                                                byte font = 0;
                                                byte fontColor = 0;
                                                short stopTime = 0;
                                                String textValue = "";
                                                float textSize = 16.0F;
                                                byte bold = 0;
                                                byte deleteLine = 0;
                                                byte underLine = 0;
                                                byte fontRotate = 0;
                                                int textY = 0;
                                                int charSpacing = 0;
                                                int infoAttributeCount = xmlPullParser.getAttributeCount();
                                                for (int index = 0; index < infoAttributeCount; index++) {
                                                    if (xmlPullParser.getAttributeName(index).equals("runType")) {
                                                        runType = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("runSpeed")) {
                                                        runSpeed = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("stopTime")) {
                                                        stopTime = Short.parseShort(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("textValue")) {
                                                        textValue = xmlPullParser.getAttributeValue(index);
                                                    } else if (xmlPullParser.getAttributeName(index).equals("font")) {
                                                        font = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("textSize")) {
                                                        textSize = Float.parseFloat(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("fontColor")) {
                                                        fontColor = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("bold")) {
                                                        bold = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("delete_line")) {
                                                        deleteLine = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("under_line")) {
                                                        underLine = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("font_rotate")) {
                                                        fontRotate = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("y")) {
                                                        textY = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("charSp")) {
                                                        charSpacing = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                                    }
                                                }
                                                // Only text areas are clamped. A left or top past
                                                // the screen becomes 0, and a right or bottom not
                                                // beyond left or top becomes the screen size minus
                                                // left or top. On a 320-wide screen, left 64 with
                                                // right 0 gives an area from 64 to 256.
                                                AreaView areaView = new AreaView(this, (byte) 1);
                                                // Keep the text area inside the screen.
                                                if (left >= displayConfig.getScreenWidth()) {
                                                    left = 0;
                                                }
                                                if (top >= displayConfig.getScreenHeight()) {
                                                    top = 0;
                                                }
                                                if (right <= left) {
                                                    right = displayConfig.getScreenWidth() - left;
                                                }
                                                if (bottom <= top) {
                                                    bottom = displayConfig.getScreenHeight() - top;
                                                }
                                                areaView.setLayoutParams(new ViewGroup.LayoutParams(right - left, bottom - top));
                                                // -7829368 is 0xFF888888, the same grey the add
                                                // methods use.
                                                areaView.setBackgroundColor(-7829368);
                                                areaView.setOnTouchListener(new DragTouchListener(this));
                                                areaView.setFrameBounds(left, top, right, bottom);
                                                areaView.useFrameBounds = true;
                                                this.currentProgram.addView(areaView, 0);
                                                if (showBorder == 0) {
                                                    areaView.setShowBorder(false);
                                                } else {
                                                    areaView.setShowBorder(true);
                                                }
                                                areaView.setRunTypeIndex(runTypeIndex);
                                                areaView.setColorIndex(colorIndex);
                                                BitmapItem textInfo = (BitmapItem) areaView.content;
                                                textInfo.setText(textValue);
                                                textInfo.setEffect(font, myApp.getTypeface(font));
                                                textInfo.setTextSize((int) textSize);
                                                textInfo.setColorIndex(fontColor);
                                                textInfo.setRunType((byte) runType);
                                                textInfo.setRunSpeed((byte) runSpeed);
                                                textInfo.setStopTime((short) stopTime);
                                                textInfo.setSpacing(charSpacing);
                                                if (bold == 0) {
                                                    textInfo.setBold(false);
                                                } else {
                                                    textInfo.setBold(true);
                                                }
                                                if (deleteLine == 0) {
                                                    textInfo.setStrikeThrough(false);
                                                } else {
                                                    textInfo.setStrikeThrough(true);
                                                }
                                                if (underLine == 0) {
                                                    textInfo.setUnderline(false);
                                                } else {
                                                    textInfo.setUnderline(true);
                                                }
                                                if (fontRotate == 0) {
                                                    textInfo.setReversed(false);
                                                } else {
                                                    textInfo.setReversed(true);
                                                }
                                                textInfo.setScrollOffset(textY);
                                                break;
                                            }
                                            case 3: {
                                                byte runType = 1;
                                                byte runSpeed = 1;
                                                short stopTime = 0;
                                                String uriString = null;
                                                byte reverse = 0;
                                                int infoAttributeCount = xmlPullParser.getAttributeCount();
                                                for (int index = 0; index < infoAttributeCount; index++) {
                                                    if (xmlPullParser.getAttributeName(index).equals("runType")) {
                                                        runType = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("runSpeed")) {
                                                        runSpeed = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("stopTime")) {
                                                        stopTime = Short.parseShort(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("uriString")) {
                                                        uriString = xmlPullParser.getAttributeValue(index);
                                                    } else if (xmlPullParser.getAttributeName(index).equals("isReverse")) {
                                                        reverse = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    }
                                                }
                                                // Picture, clock and digital areas keep the parsed
                                                // bounds as they are.
                                                AreaView areaView = new AreaView(this, (byte) 3);
                                                areaView.setLayoutParams(new ViewGroup.LayoutParams(right - left, bottom - top));
                                                areaView.setBackgroundColor(-7829368);
                                                areaView.setOnTouchListener(new DragTouchListener(this));
                                                areaView.setFrameBounds(left, top, right, bottom);
                                                areaView.useFrameBounds = true;
                                                this.currentProgram.addView(areaView, 0);
                                                if (showBorder == 0) {
                                                    areaView.setShowBorder(false);
                                                } else {
                                                    areaView.setShowBorder(true);
                                                }
                                                areaView.setRunTypeIndex(runTypeIndex);
                                                areaView.setColorIndex(colorIndex);
                                                LedImage ledImage = (LedImage) areaView.content;
                                                ledImage.setRunType((byte) runType);
                                                ledImage.setRunSpeed((byte) runSpeed);
                                                ledImage.setStopTime((short) stopTime);
                                                if (uriString != null) {
                                                    Uri uri = Uri.parse(uriString);
                                                    // The bitmap is loaded from the saved URI, and
                                                    // loadBitmap returns null if it cannot be read.
                                                    ledImage.setImage(this.loadBitmap(uri));
                                                    ledImage.setImageUri(uri);
                                                }
                                                if (reverse == 0) {
                                                    ledImage.setInverted(false);
                                                    break;
                                                }
                                                ledImage.setInverted(true);
                                                break;
                                            }
                                            case 4: {
                                                byte radius369 = 0;
                                                byte color369 = 0;
                                                byte type369 = 0;
                                                byte radiusInt = 0;
                                                byte intColor = 0;
                                                byte intType = 0;
                                                byte hourWidth = 2;
                                                byte hourColor = 0;
                                                byte minuteWidth = 1;
                                                byte minuteColor = 0;
                                                byte secondColor = 0;
                                                int infoAttributeCount = xmlPullParser.getAttributeCount();
                                                for (int index = 0; index < infoAttributeCount; index++) {
                                                    if (xmlPullParser.getAttributeName(index).equals("radius369")) {
                                                        radius369 = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("_369_color")) {
                                                        color369 = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("_369_type")) {
                                                        type369 = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("radiusInt")) {
                                                        radiusInt = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("int_color")) {
                                                        intColor = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("int_type")) {
                                                        intType = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("h_w")) {
                                                        hourWidth = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("hour_color")) {
                                                        hourColor = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("m_w")) {
                                                        minuteWidth = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("minute_color")) {
                                                        minuteColor = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("second_color")) {
                                                        secondColor = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    }
                                                }
                                                AreaView areaView = new AreaView(this, (byte) 4);
                                                areaView.setLayoutParams(new ViewGroup.LayoutParams(right - left, bottom - top));
                                                areaView.setBackgroundColor(-7829368);
                                                areaView.setOnTouchListener(new DragTouchListener(this));
                                                areaView.setFrameBounds(left, top, right, bottom);
                                                areaView.useFrameBounds = true;
                                                this.currentProgram.addView(areaView, 0);
                                                if (showBorder == 0) {
                                                    areaView.setShowBorder(false);
                                                } else {
                                                    areaView.setShowBorder(true);
                                                }
                                                areaView.setRunTypeIndex(runTypeIndex);
                                                areaView.setColorIndex(colorIndex);
                                                ClockFace clockFace = (ClockFace) areaView.content;
                                                // Clock attributes reach the ClockFace setters in
                                                // pairs: one value goes to a mode or shape setter
                                                // and also to the matching paint colour.
                                                clockFace.setTickRadius(radius369);
                                                clockFace.setHourTickMode(color369);
                                                clockFace.setPaintColor(clockFace.getMajorTickPaint(), color369);
                                                clockFace.setTickShape(type369);
                                                clockFace.setMinorTickRadius(radiusInt);
                                                clockFace.setMinorTickMode(intColor);
                                                clockFace.setPaintColor(clockFace.getMinorTickPaint(), intColor);
                                                clockFace.setMinorTickShape(intType);
                                                clockFace.setHourHandLength(hourWidth);
                                                clockFace.setRingSetting(hourColor);
                                                clockFace.setPaintColor(clockFace.getHourHandPaint(), hourColor);
                                                clockFace.setMinuteHandLength(minuteWidth);
                                                clockFace.setSecondHandMode(minuteColor);
                                                clockFace.setPaintColor(clockFace.getMinuteHandPaint(), minuteColor);
                                                clockFace.setDisplayMode(secondColor);
                                                clockFace.setPaintColor(clockFace.getSecondHandPaint(), secondColor);
                                                break;
                                            }
                                            case 5: {
                                                byte font = 0;
                                                float textSize = 16.0F;
                                                byte dataType = 0;
                                                byte weekType = 0;
                                                byte timeType = 0;
                                                byte dataColor = 0;
                                                byte weekColor = 0;
                                                byte timeColor = 0;
                                                byte showData = 0;
                                                byte showWeek = 0;
                                                byte showTime = 1;
                                                byte singleLine = 0;
                                                int infoAttributeCount = xmlPullParser.getAttributeCount();
                                                for (int index = 0; index < infoAttributeCount; index++) {
                                                    if (xmlPullParser.getAttributeName(index).equals("font")) {
                                                        font = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("textSize")) {
                                                        textSize = Float.parseFloat(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("dataType")) {
                                                        dataType = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("weekType")) {
                                                        weekType = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("timeType")) {
                                                        timeType = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("dataColor")) {
                                                        dataColor = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("weekColor")) {
                                                        weekColor = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("timeColor")) {
                                                        timeColor = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("isShowData")) {
                                                        showData = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("isShowWeek")) {
                                                        showWeek = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("isShowTime")) {
                                                        showTime = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("isSingleLine")) {
                                                        singleLine = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    }
                                                }
                                                AreaView areaView = new AreaView(this, (byte) 5);
                                                areaView.setLayoutParams(new ViewGroup.LayoutParams(right - left, bottom - top));
                                                areaView.setBackgroundColor(-7829368);
                                                areaView.setOnTouchListener(new DragTouchListener(this));
                                                areaView.setFrameBounds(left, top, right, bottom);
                                                areaView.useFrameBounds = true;
                                                this.currentProgram.addView(areaView, 0);
                                                if (showBorder == 0) {
                                                    areaView.setShowBorder(false);
                                                } else {
                                                    areaView.setShowBorder(true);
                                                }
                                                areaView.setRunTypeIndex(runTypeIndex);
                                                areaView.setColorIndex(colorIndex);
                                                DigitalTimeInfo digitalTimeInfo = (DigitalTimeInfo) areaView.content;
                                                // Likewise dataColor, weekColor and timeColor each
                                                // set a gap value and a paint colour, and
                                                // isSingleLine sets left alignment.
                                                digitalTimeInfo.setFontStyle(font, myApp.getTypeface(font));
                                                digitalTimeInfo.setTextSize((int) textSize);
                                                digitalTimeInfo.setDateFormat(dataType);
                                                digitalTimeInfo.setWeekFormat(weekType);
                                                digitalTimeInfo.setTimeFormat(timeType);
                                                digitalTimeInfo.setDataGap(dataColor);
                                                digitalTimeInfo.setPaintColor(digitalTimeInfo.getDataPaint(), dataColor);
                                                digitalTimeInfo.setWeekGap(weekColor);
                                                digitalTimeInfo.setLeftAligned(singleLine != 0);
                                                digitalTimeInfo.setPaintColor(digitalTimeInfo.getWeekPaint(), weekColor);
                                                digitalTimeInfo.setTimeGap(timeColor);
                                                digitalTimeInfo.setPaintColor(digitalTimeInfo.getTimePaint(), timeColor);
                                                if (showData == 0) {
                                                    digitalTimeInfo.setDataVisible(false);
                                                } else {
                                                    digitalTimeInfo.setDataVisible(true);
                                                }
                                                if (showWeek == 0) {
                                                    digitalTimeInfo.setWeekVisible(false);
                                                } else {
                                                    digitalTimeInfo.setWeekVisible(true);
                                                }
                                                if (showTime == 0) {
                                                    digitalTimeInfo.setTimeVisible(false);
                                                    break;
                                                }
                                                digitalTimeInfo.setTimeVisible(true);
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                case 3: {
                    "DisplayScreen".equals(xmlPullParser.getName());
                    break;
                }
                default:
                    break;
            }
        }
        return displayConfig;
    }
	
	

	/**
	 * Adapter over fragments; every show panel method refills fragments and then notifies it and
	 * tabIndicator.
	 */
	FragmentListAdapter fragmentAdapter;
	List scanResults;

	/**
	 * Pages of the attribute ViewPager: the attribute panel, canvasPanel and positionFragment for
	 * an area, with canvasPanel alone after setupPanelPager.
	 */
	ArrayList fragments = new ArrayList<>();
	ZimuAttributeFragment zimuAttributeFragment;
	PictureAttributeFragment pictureAttributeFragment;
	DialAttributeFragment dialAttributeFragment;
	TimeAttributeFragment timeAttributeFragment;
	
	ImageView imageView2;
	ImageView imageView3;

	long timeMillis;
	DigitalTimeFragment digitalTimeFragment;


	

	


	/**
	 * 滑块拖动，调整画面块大小及定位
	 */
	@Override
	public void onAttributesChanged(int dx, int dy, int dw) {

		// Resizes the area mapped to the drag frame, or selectedView itself when it is an area. dx
		// is the width, dy the height and dw the minimum height. The width is rounded up to a
		// multiple of 8, so 50 becomes 56, and an area pushed past the right edge shifts left
		// instead of shrinking. A width or minimum height larger than the screen only shows a
		// warning.
		DragFrameView dragRect;
		if (selectedView.areaType == 0)
			dragRect = (DragFrameView) areaMap.get(selectedView);
		else
			dragRect = selectedView;

		final Rect o = new Rect(dragRect.getLeft(), dragRect.getTop(),
				dragRect.getRight(), dragRect.getBottom());

		if (dx > device.getScreenWidth() || dw > device.getScreenHeight()) {
			showToast("当前时间格式发送后显示混乱，请调整格式或者缩小字体");
		} else {

			if (dx % 8 != 0) {
				dx = ((dx / 8) + 1) * 8;
			}

			int left = dragRect.getLeft();
			int top = dragRect.getTop();

			int right = left + dx;
			if (right > device.getScreenWidth()) {
				right = device.getScreenWidth();
				left = right - dx;
			}

			int bottom = top + dy;
			if (bottom - top < dw) {
				bottom = top + dw;
			}
			if (bottom > device.getScreenHeight())
				bottom = device.getScreenHeight();

			applyBounds(left, top, right, bottom);
		}

		// The old rectangle is invalidated in both cases.
		programContainer.invalidate(o);
	}

	@Override
	@SuppressLint({"Override", "NewApi"})
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Denied permission names are joined with leading commas, and substring(1) below drops the
		// first comma.
		String permissionsAlert = "";

		switch (requestCode) {
		case 1:
			boolean hasOpen = false;
			boolean hasWifi = false;

			// Only denied permissions matching the checked requiredPermissions indices add a name. Any
			// other denied permission adds nothing to the alert.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

					if ((permissions[i].equals(requiredPermissions[0]) || permissions[i].equals(requiredPermissions[1])) && !hasOpen) {
						// 定位权限
						hasOpen = true;
						permissionsAlert = permissionsAlert + ",定位权限";
					} else if ((permissions[i].equals(requiredPermissions[2]) || permissions[i].equals(requiredPermissions[3])) && !hasWifi) {
						// WiFi访问权限
						hasWifi = true;
						permissionsAlert = permissionsAlert + ",WiFi访问权限";
					} else if (permissions[i].equals(requiredPermissions[4])) {
						// 互联网访问权限
						permissionsAlert = permissionsAlert + ",互联网访问权限";
					} else if (permissions[i].equals(requiredPermissions[7])) {
						// 震动权限
						permissionsAlert = permissionsAlert + ",震动权限";
					} else if (permissions[i].equals(requiredPermissions[8])) {
						// 摄像头访问权限
						permissionsAlert = permissionsAlert + ",摄像头访问权限";
					} else if (permissions[i].equals(requiredPermissions[9])) {
						// 存储权限
						permissionsAlert = permissionsAlert + ",存储权限";
					}
				}
			}
			break;
		}

		// 提醒未开启的权限
		if (permissionsAlert.length() > 0) {
			String messagePermission =  "请启用以下权限 " + permissionsAlert.substring(1) + "，否则将影响本软件[发送],[回读],[寻机]等功能";
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle("开启权限")//
					.setMessage(messagePermission)//
					.setPositiveButton("去设置", new ManufacturerGuideListener(MainActivity.this))//
					.setNegativeButton("取消", new NoOpClickListener(MainActivity.this))//
					.create().show();
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	/**
	 * 内置区修改画面块的属性
	 */
	@Override
	public void onFieldValueChanged(View view, int value) {

		// A value of 0 is ignored. A drag frame without size first takes the mapped area's bounds,
		// or the full screen when there is none. start_x and width are rounded up to multiples of
		// 8 and kept inside the screen: start_x 13 with width 64 on a 320-wide screen gives 16 to
		// 80. Width is at least 8, and height and start_y are clamped to the screen.
		if (value == 0)
			return;
		int screenHeight = device.getScreenHeight();
		int screenWidth = device.getScreenWidth();
		if (selectedView.getWidth() <= 0 || selectedView.getHeight() <= 0) {
			DragFrameView dragRect = (DragFrameView) areaMap.get(selectedView);
			if (dragRect != null){
				
				selectedView.setLeft(dragRect.getLeft());
				selectedView.setTop(dragRect.getTop());
				selectedView.setRight(dragRect.getRight());
				selectedView.setBottom(dragRect.getBottom());
			}
			else{
			
				selectedView.setFrameBounds(0, 0, screenWidth, screenHeight);
			}
		}
		
		int left = selectedView.getLeft();
		int top = selectedView.getTop();
		int width = selectedView.getWidth();
		int height = selectedView.getHeight();
		int right = selectedView.getRight();
		int bottom = selectedView.getBottom();

		switch (view.getId()) {
		case R.id.start_x: // 起始X坐标
			if (value < 0)
				value = 0;

			if (value % 8 != 0) {
				left = ((value / 8) + 1) * 8;
			} else {
				left = value;
			}

			if (left + width > screenWidth)
				left = screenWidth - width;
			right = left + width;
			break;
		case R.id.width: // 宽度
			if (value < 8)
				value = 8;

			if (value % 8 != 0) {
				value = ((value / 8) + 1) * 8;
			}

			if (value + left > screenWidth) {
				value = screenWidth - left;
			}
			right = left + value;
			break;
		case R.id.height: // 高度
			if (value < 0)
				value = 0;

			if (value + top > screenHeight) {
				value = screenHeight - top;
			}
			bottom = top + value;
			break;
		case R.id.start_y: // 起始Y坐标
			if (value < 0)
				top = 0;
			else
				top = value;
			if (top + height > screenHeight)
				top = screenHeight - height;
			bottom = top + height;
			break;

		}

		applyBounds(left, top, right, bottom);

	}

	/**
	 * 时间定位选择器，选定起始和结束时间
	 */
	@Override
	public void onDateTimeChanged(View dateTimeView, DatePicker dp,
			TimePicker tp, int year, int month, int dayOfMonth, int hour,
			int minute) {
		// The toast shows the picker month plus one, while the calendars receive month as it was
		// passed in.
		String btnTime =  "" + dp.getYear() + "/" + (dp.getMonth()+1) 
						+ "/" + dp.getDayOfMonth()
						+ " " + tp.getCurrentHour() + ":" + tp.getCurrentMinute();
		
		Toast.makeText(this, btnTime, Toast.LENGTH_SHORT).show();

			switch (dateTimeView.getId()) {
			case R.id.start_time:
				Rows btn0 = (Rows) positionFragment
						.getView().findViewById(
								R.id.start_time);
				btn0.setValue(btnTime);
				currentProgram.getStartCalendar().set(year, month, dayOfMonth ,hour, minute);
				break;
			case R.id.end_time:
				Rows btn1 = (Rows) positionFragment
						.getView().findViewById(
								R.id.end_time);
				btn1.setValue(btnTime);
				currentProgram.getEndCalendar().set(year, month,
						dayOfMonth, hour, minute);
				break;
			}
	}

	/**
	 * item被点击的事件
	 */
	@Override
	public void onItemSelected(int groupId, int position) {

		// A new lace changes currentProgram.laceHeight, so any area reaching into the top or
		// bottom strip is moved or cut back inside by mapping the drag frame to it and calling
		// applyBounds. Children with zero width or height take the screen size. The frame stays
		// mapped to the last area that was moved.
		if (groupId == R.id.lacePic) {
			currentProgram.setLacePicIdx(position);

			applyLaceBackground();

			for (int ii = 0; ii < currentProgram.getChildCount(); ii++) {
				DragFrameView child = (DragFrameView) currentProgram
						.getChildAt(ii);
				int left = child.getLeft();
				int top = child.getTop();
				int right = child.getRight();
				int bottom = child.getBottom();
				if (right - left == 0)
					right = device.getScreenWidth();
				if (bottom - top == 0)
					bottom = device.getScreenHeight();

				if (child.areaType != 0) {
					boolean flag = false;
					if (child.getTop() < currentProgram.laceHeight) {
						flag = true;
						top = currentProgram.laceHeight;
					}

					if (child.getBottom() > device.getScreenHeight()
							- currentProgram.laceHeight) {
						flag = true;
						bottom = device.getScreenHeight()
								- currentProgram.laceHeight;
					}

					if (flag) {
						
						areaMap.put(selectedView, child);
						applyBounds(left, top, right, bottom);
					}
				}
			}

		}
	}

	/**
	 * 文本、动画、表盘、时间、图片 画面块的选择事件
	 */
	public void onCanvasDragChanged(ProgramLayout currentLayoutView) {

		// When the frame maps to nothing or to a type 0 view, the first area child is chosen; with
		// no area at all, the last child checked stays chosen. The panel shown then matches that
		// child's type.
		DragFrameView dragRect = (DragFrameView) areaMap.get(selectedView);
		if (dragRect == null || dragRect.areaType == 0) {
			for (int ii = 0; ii < currentProgram.getChildCount(); ii++) {
				dragRect = (DragFrameView) currentProgram.getChildAt(ii);
				if (dragRect.areaType != 0) {
					break;
				}
			}

			selectedView = currentProgram.getDrag();
			areaMap.put(selectedView, dragRect);
		}

		// Types 1, 3, 4, 5 and 6 each open their own attribute panel. Any other type opens none, but
		// the lace background is still applied.
		switch (dragRect.areaType) {
		case 1:
			showZimuAttributePanel(selectedView);
			break;
		case 3:
			showPictureAttributePanel(selectedView);
			break;
		case 4:
			showDialAttributePanel(selectedView);
			break;
		case 5:
			showDigitalTimePanel(selectedView);
			break;
		case 6:
			showTimeAttributePanel(selectedView);
			break;
		}

		applyLaceBackground();
	}

	/**
	 * 为当前画面块装载字幕属性页
	 * @param dragRect
	 */
	public void showZimuAttributePanel(DragFrameView dragRect) {

		// A selectedView that is itself an area is replaced by the first key of areaMap, after
		// mapping the page's drag frame to it if the map is empty.
		if (selectedView.areaType != 0){
			if (areaMap.size() == 0) {
				DragFrameView f2 = currentProgram.getDrag();
				areaMap.put(f2, selectedView);
			}
			selectedView = (DragFrameView) areaMap.keySet().iterator().next();
		}

		// Fragments are created once and reused. fragments is refilled with the text panel,
		// canvasPanel and positionFragment, and positionFragment receives the page and device
		// values shown in its controls.
		if (positionFragment == null)
			positionFragment = new PositionFragment();
		if (zimuAttributeFragment == null)
			zimuAttributeFragment = new ZimuAttributeFragment(this);
		if (canvasPanel == null)
			canvasPanel = new FenQuFragment(this);
		fragments.clear();

		positionFragment.setProgram(currentProgram);
		setCurrentIndex(currentProgramIndex);
		positionFragment.deviceType = device.getDeviceType();
		positionFragment.lacePicIdx = currentProgram.getLacePicIdx();
		positionFragment.laceSpeedIdx = currentProgram.getLaceSpeedIdx();
		positionFragment.laceStyleIdx = currentProgram.getLaceStyleIdx();
		positionFragment.colorMode = device.getColor();

		
		fragments.add(zimuAttributeFragment);
		fragments.add(canvasPanel);
		fragments.add(positionFragment);
		
		LogUtil.logDebug("MainActivity", "befor drag.getLeft = " + dragRect.getLeft() + " ,top = " + dragRect.getTop());
		// canvasPanel.setAreaBorder is called again below with the mapped area, so that later call
		// decides the final border target.
		if (selectedView.areaType == 0){
			zimuAttributeFragment.setAttribute(((BitmapItem) ((AreaView)(areaMap.get(selectedView))).content));
			canvasPanel.setAreaBorder((AreaView)(areaMap.get(selectedView)));
		}
		else{
			zimuAttributeFragment.setAttribute(((BitmapItem) ((AreaView)(selectedView)).content));
			canvasPanel.setAreaBorder((AreaView)(selectedView));
		}
		canvasPanel.setAreaBorder((AreaView)(areaMap.get(selectedView)));
		
		fragmentAdapter.notifyDataSetChanged();
		tabIndicator.notifyDataSetChanged();
		canvasPanel.setDragRect(selectedView);
	}


	/**
	 * 前后翻页
	 */
	@Override
	public void onPageTurn(int button) {
		// Button 1 moves to the next program. Any other value moves to the previous one.
		if (button == 1) {
			currentProgramIndex++;
		} else {
			currentProgramIndex--;
		}

		// setCurrentIndex wraps past either end, so moving next from the last page lands on page
		// 0.
		setCurrentIndex(currentProgramIndex);
		switchProgram(currentProgramIndex);

	}

	/**
	 * 为当前画面块装载表盘属性页
	 * @param dragRect
	 */
	public void showDialAttributePanel(DragFrameView dragRect) {

		// Same order as the text panel, using the dial fragment, which gets the mapped area's
		// ClockFace.
		if (selectedView.areaType != 0){
			if (areaMap.size() == 0) {
				DragFrameView f2 = currentProgram.getDrag();
				areaMap.put(f2, selectedView);
			}

			selectedView = (DragFrameView) areaMap.keySet().iterator().next();
		}

		if (positionFragment == null)
			positionFragment = new PositionFragment();
		if (dialAttributeFragment == null)
			dialAttributeFragment = new DialAttributeFragment(this);
		if (canvasPanel == null)
			canvasPanel = new FenQuFragment(this);
		fragments.clear();

		positionFragment.setProgram(currentProgram);
		setCurrentIndex(currentProgramIndex);
		positionFragment.deviceType = device.getDeviceType();
		positionFragment.lacePicIdx = currentProgram.getLacePicIdx();
		positionFragment.laceSpeedIdx = currentProgram.getLaceSpeedIdx();
		positionFragment.laceStyleIdx = currentProgram.getLaceStyleIdx();
		positionFragment.colorMode = device.getColor();

		fragments.add(dialAttributeFragment);
		fragments.add(canvasPanel);
		fragments.add(positionFragment);
		
		dialAttributeFragment.setClockInfo(((ClockFace)((AreaView)(areaMap.get(selectedView))).content));
		canvasPanel.setAreaBorder((AreaView)(areaMap.get(selectedView)));

		fragmentAdapter.notifyDataSetChanged();

		tabIndicator.notifyDataSetChanged();
		canvasPanel.setDragRect(selectedView);
	}

	/**
	 * 为当前画面块装载图片属性页
	 * @param dragRect
	 */
	public void showPictureAttributePanel(DragFrameView dragRect) {
		// Same as the text panel, using the picture fragment and the mapped area's LedImage;
		// canvasPanel gets the frame before the attribute is set.
		if (selectedView.areaType != 0){
			if (areaMap.size() == 0) {
				DragFrameView f2 = currentProgram.getDrag();
				areaMap.put(f2, selectedView);
			}

			selectedView = (DragFrameView) areaMap.keySet().iterator().next();
		}
		

		if (positionFragment == null)
			positionFragment = new PositionFragment();
		if (pictureAttributeFragment == null)
			pictureAttributeFragment = new PictureAttributeFragment(this);
		if (canvasPanel == null)
			canvasPanel = new FenQuFragment(this);
		fragments.clear();

		positionFragment.setProgram(currentProgram);
		setCurrentIndex(currentProgramIndex);
		positionFragment.deviceType = device.getDeviceType();
		positionFragment.lacePicIdx = currentProgram.getLacePicIdx();
		positionFragment.laceSpeedIdx = currentProgram.getLaceSpeedIdx();
		positionFragment.laceStyleIdx = currentProgram.getLaceStyleIdx();
		positionFragment.colorMode = device.getColor();

		fragments.add(pictureAttributeFragment);
		fragments.add(canvasPanel);
		fragments.add(positionFragment);
		
		canvasPanel.setDragRect(selectedView);
		pictureAttributeFragment.setAttribute(((LedImage)((AreaView)(areaMap.get(selectedView))).content));
		canvasPanel.setAreaBorder((AreaView)(areaMap.get(selectedView)));

		fragmentAdapter.notifyDataSetChanged();
		tabIndicator.notifyDataSetChanged();
	}

	/**
	 * 为当前画面块装载数字时间属性页
	 * @param dragRect
	 */
	public void showDigitalTimePanel(DragFrameView dragRect) {
		// Same pattern with DigitalTimeFragment, which receives the mapped DigitalTimeInfo and
		// also dragRect, the frame the caller passed.
		if (selectedView.areaType != 0){
			if (areaMap.size() == 0) {
				DragFrameView f2 = currentProgram.getDrag();
				areaMap.put(f2, selectedView);
			}

			selectedView = (DragFrameView) areaMap.keySet().iterator().next();
		}

		if (positionFragment == null)
			positionFragment = new PositionFragment();
		if (digitalTimeFragment == null)
			digitalTimeFragment = new DigitalTimeFragment(this);
		if (canvasPanel == null)
			canvasPanel = new FenQuFragment(this);
		fragments.clear();

		positionFragment.setProgram(currentProgram);
		setCurrentIndex(currentProgramIndex);
		positionFragment.deviceType = device.getDeviceType();
		positionFragment.lacePicIdx = currentProgram.getLacePicIdx();
		positionFragment.laceSpeedIdx = currentProgram.getLaceSpeedIdx();
		positionFragment.laceStyleIdx = currentProgram.getLaceStyleIdx();
		positionFragment.colorMode = device.getColor();

		
		fragments.add(digitalTimeFragment);
		fragments.add(canvasPanel);
		fragments.add(positionFragment);

		digitalTimeFragment.setAttribute(((DigitalTimeInfo)((AreaView)(areaMap.get(selectedView))).content));
		digitalTimeFragment.setDragRect(dragRect);
		canvasPanel.setAreaBorder((AreaView)(areaMap.get(selectedView)));

		fragmentAdapter.notifyDataSetChanged();
		tabIndicator.notifyDataSetChanged();
		canvasPanel.setDragRect(selectedView);
	}

	/**
	 * 为当前画面块装载时间属性页
	 * @param dragRect
	 */
	public void showTimeAttributePanel(DragFrameView dragRect) {
		// Same pattern with TimeAttributeFragment, which gets the mapped area's TextItem and
		// dragRect.
		if (selectedView.areaType != 0){
			if (areaMap.size() == 0) {
				DragFrameView f2 = currentProgram.getDrag();
				areaMap.put(f2, selectedView);
			}

			selectedView = (DragFrameView) areaMap.keySet().iterator().next();
		}

		if (positionFragment == null)
			positionFragment = new PositionFragment();
		if (timeAttributeFragment == null)
			timeAttributeFragment = new TimeAttributeFragment(this);
		if (canvasPanel == null)
			canvasPanel = new FenQuFragment(this);
		fragments.clear();

		positionFragment.setProgram(currentProgram);
		setCurrentIndex(currentProgramIndex);
		positionFragment.deviceType = device.getDeviceType();
		positionFragment.lacePicIdx = currentProgram.getLacePicIdx();
		positionFragment.laceSpeedIdx = currentProgram.getLaceSpeedIdx();
		positionFragment.laceStyleIdx = currentProgram.getLaceStyleIdx();
		positionFragment.colorMode = device.getColor();

		fragments.add(timeAttributeFragment);
		fragments.add(canvasPanel);
		fragments.add(positionFragment);

		timeAttributeFragment.setConfig(((TextItem)((AreaView)(areaMap.get(selectedView))).content));
		timeAttributeFragment.setTimeInfo(dragRect);
		canvasPanel.setAreaBorder((AreaView)(areaMap.get(selectedView)));

		fragmentAdapter.notifyDataSetChanged();
		tabIndicator.notifyDataSetChanged();
		canvasPanel.setDragRect(selectedView);
	}

	
	/**
	 * 增加画面块
	 * @param target
	 */
	@Override
	public void onMenuItemSelected(int target) {
		
		// The menu id chooses which area to add: text, digital time, picture or dial.
		switch (target) {
		case R.id.mnutext:
			addTextBlock();
			break;
		case R.id.mnutime:
			addDigitalArea();
			break;
		case R.id.mnupic:
			addPictureArea();
			break;
		case R.id.mnudial:
			addDialBlock();
			break;

		}
	}

	/**
	 * 增加节目页
	 */
	protected void addCanvas() {
		// device.programs is rebuilt first, so the new page's number follows the pages already
		// present.
		int childCount = programContainer.getChildCount();
		device.programs.clear();

		for (int i = 0; i < childCount; i++)
			device.programs
					.add((ProgramLayout) programContainer.getChildAt(i));

		// When more than 255 pages already exist, no page is added and the current page is left as
		// it is.
		if (childCount > 255) {
			Toast.makeText(this, R.string.JiemuXianzhi, Toast.LENGTH_LONG).show();
			return;
		} else {
			for (int i = 0; i < childCount; i++)
				programContainer.getChildAt(i).setVisibility(View.GONE);

			// add a program page;
			currentProgram = new ProgramLayout(this, canvasNamePrefix
					+ (device.programs.size() + 1));
			currentProgram.setLayoutParams(new LinearLayout.LayoutParams(device
					.getScreenWidth(), device.getScreenHeight()));
			programContainer.addView(currentProgram);

			device.programs.add(currentProgram);

			// add a dragRect;
			this.selectedView = new DragFrameView(this);
			selectedView.setOnTouchListener(this);
			currentProgram.addView(this.selectedView);

			areaMap = new HashMap();
			currentProgramIndex = programContainer.getChildCount() - 1;
			
			this.currentProgram.setMap(areaMap);

			selectNewProgramTab();

			onCanvasDragChanged(currentProgram);
		}
		// Only a page that was actually added receives the default full-screen text area.
		addDefaultBlock();
	}

	/**
	 * 增加铺满屏幕的画面块
	 */
	protected void addDefaultBlock() {

		// The area is created full-screen and inserted beneath the drag frame.
		AreaView clockFrameTemp = new AreaView(this, (byte) 1);

		ViewGroup.LayoutParams rect = new ViewGroup.LayoutParams(
				device.getScreenWidth(), device.getScreenHeight());
		clockFrameTemp.setLayoutParams(rect);
		clockFrameTemp.setBackgroundColor(0xff888888);
		clockFrameTemp.setOnTouchListener(new DragTouchListener(this));
		currentProgram.addView(clockFrameTemp, 0);

		// 设置拖动框的尺寸
		selectedView.setLayoutParams(new ViewGroup.LayoutParams(rect));

		selectedIndex = 0;
		// The frame's origin is the page's layout size minus the area's, which is 0, 0 for a
		// full-screen area.
		int xTemp = currentProgram.getLayoutParams().width
				- clockFrameTemp.getLayoutParams().width;
		int yTemp = currentProgram.getLayoutParams().height
				- clockFrameTemp.getLayoutParams().height;
		selectedView.layout(xTemp, yTemp, currentProgram.getLayoutParams().width, currentProgram.getLayoutParams().height);

		areaMap.put(selectedView, clockFrameTemp);

		showZimuAttributePanel(selectedView);

		// A fresh page holds just the drag frame and this area, so the check runs only when other
		// areas already exist.
		if (currentProgram.getChildCount() >= 3 && hintShown == false)
			checkLayoutLimit(1);

	}

	/**
	 * 增加文本画面块，去掉上下花边的高度
	 */
	protected void addTextBlock() {

		// The height leaves out both lace strips and the block is centred vertically: on a 32-high
		// page with 4-pixel lace it is 24 high, from 4 to 28.
		AreaView clockFrameTemp = new AreaView(this, (byte) 1);

		ViewGroup.LayoutParams rect = new ViewGroup.LayoutParams(
				device.getScreenWidth(),
				device.getScreenHeight() - currentProgram.getLaceHeight() * 2);
		clockFrameTemp.setLayoutParams(rect);
		clockFrameTemp.setBackgroundColor(0xff888888);
		clockFrameTemp.setOnTouchListener(new DragTouchListener(this));
		currentProgram.addView(clockFrameTemp, 0);

		
		// 设置拖动框的尺寸
		selectedIndex = 0;
		selectedView.setLayoutParams(new ViewGroup.LayoutParams(rect));
		selectedView.layout(currentProgram.getWidth() - clockFrameTemp.getLayoutParams().width,
				        (currentProgram.getHeight() - clockFrameTemp.getLayoutParams().height) / 2,
				        currentProgram.getWidth(), (currentProgram.getHeight() + clockFrameTemp.getLayoutParams().height) / 2);
		// Frame bounds are stored as well, so the area keeps them before its first layout pass.
		clockFrameTemp.setFrameBounds(selectedView.getLeft(), selectedView.getTop(), selectedView.getRight(), selectedView.getBottom());
		clockFrameTemp.useFrameBounds = true;
		areaMap.put(selectedView, clockFrameTemp);

		showZimuAttributePanel(selectedView);

		if (currentProgram.getChildCount() >= 3 && hintShown == false)
			checkLayoutLimit(1);

	}

	/**
	 * 增加表盘画面块，边长不超过128
	 */
	protected void addDialBlock() {

		AreaView clockFrameTemp = new AreaView(this, (byte) 4);

		// The dial is a square with side min(width, height, 128): a 320 by 32 screen gives 32,
		// laid out at 288, 0, 320, 32.
		int minimumSize = 128;
		int deviceWidth = device.getScreenWidth(), deviceHeight = device
				.getScreenHeight();
		if (deviceWidth > minimumSize)
			deviceWidth = minimumSize;
		if (deviceHeight > minimumSize)
			deviceHeight = minimumSize;

		minimumSize = Math.min(deviceWidth, deviceHeight);
		ViewGroup.LayoutParams rect = new ViewGroup.LayoutParams(
				minimumSize, minimumSize);
		clockFrameTemp.setLayoutParams(rect);
		clockFrameTemp.setBackgroundColor(0xff888888);
		clockFrameTemp.setOnTouchListener(new DragTouchListener(this));
		currentProgram.addView(clockFrameTemp, 0);

		// 设置拖动框的尺寸
		selectedIndex = 0;
		selectedView.setLayoutParams(new ViewGroup.LayoutParams(rect));
		selectedView.layout(currentProgram.getWidth() - clockFrameTemp.getLayoutParams().width,
				        currentProgram.getHeight() - clockFrameTemp.getLayoutParams().height,
				        currentProgram.getWidth(), currentProgram.getHeight());
		areaMap.put(selectedView, clockFrameTemp);

		showDialAttributePanel(selectedView);

		if (currentProgram.getChildCount() >= 3 && hintShown == false)
			checkLayoutLimit(1);
		
	}

	/**
	 * 初始化属性页
	 */
	public void setupPanelPager() {

		// The pager starts with canvasPanel only; the show panel methods add the others.
		fragments.clear();

		if (canvasPanel == null)
			canvasPanel = new FenQuFragment(this);
		fragments.add(canvasPanel);

		fragmentAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(fragmentAdapter);
		tabIndicator.setViewPager(viewPager, 0);

	}

	@Override
	public void onPageChanged() {

		// Redraws the area the frame edits, so areaMap must hold one for selectedView.
		final DragFrameView temp = (DragFrameView) areaMap.get(selectedView);
		temp.invalidate();
	}

	int indexAm = 0;

	// 添加内置图片
	public void showImageDialog() {
		// Shows the previews in itemList, filled by buildPreviewBitmaps, as a grid; a pick goes to
		// ItemSelectListener.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_image,
				null);
		dialog = new Dialog(this, R.style.split_dialog);
		dialog.setContentView(view);

		dialog.setCanceledOnTouchOutside(true);
		Window mWindow = dialog.getWindow();
		mWindow.setGravity(Gravity.CENTER);
		dialog.show();

		WindowManager.LayoutParams wl = mWindow.getAttributes();
		// 设置对话框的大小
		wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mWindow.setAttributes(wl);
		GridView view1 = (GridView) view.findViewById(R.id.gv_image);

		Bitmap[] imageList = new Bitmap[itemList.size()];
		for (int i = 0; i < itemList.size(); i++) {
			imageList[i] = (Bitmap) itemList.get(i);
		}
		view1.setAdapter(new ImageGalleryAdapter(MainActivity.this, imageList));
		view1.setOnItemClickListener(new ItemSelectListener(MainActivity.this));

	}

	/**
	 * True when a running process with this app's process name has foreground importance.
	 */
	public boolean isAppInForeground() {
		boolean isInForeground = false;
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
		for (RunningAppProcessInfo processInfo : processInfos) {
			if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && processInfo.processName.equals(getApplicationInfo().processName)) {
				isInForeground = true;
				break;
			}
		}
		return isInForeground;
	}

    // 字符串资源
    public static String programText;
    public static String zimuText;
    public static String areaText;
    public static String positionText;
    public static String clockText;
    public static String timeText;
    public static String pxText;
    public static String pyText;
    public static String pwText;
    public static String phText;
    public static String pictureText;
    public static String defaultDisplayText;
    IntentFilter wifiStateIntentFilter;
    IntentFilter downloadIntentFilter;
    WifiStateReceiver wifiStateReceiver;
    private boolean editMode;
    private long lastBackPressTime;// 上一次点击back按钮的时间
    private CloseDialogWatcher closeDialogWatcher;
    List fileList;
    List areaList = new ArrayList<>();
    private String userSsid = null;
    private boolean startServiceOnExit = false;
    boolean restartOnDestroy = false;
    private boolean inForeground = true;

    /**
     * Request codes matched in onActivityResult.
     */
    private static final int SCREEN_RESULT = 0;
    private static final int LOAD_PROGRAM = 1;
    private static final int PIC_TAKE = 5001;
    private static final int PIC_CHOOSE = 5002;
    private static final int PIC_CUT = 5003;
    private static final int PERMISSION_REQUEST = 1001;

    /**
     * Saves the current pages to Pro/default.xml, which initViews loads at the next start, and the
     * device cache to the "jsons" file read by loadJsonFile, then finishes. The loading dialog is
     * dismissed and cleared first.
     */
    public void exitApp() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        File file = new File(new File(getProgramDirectory(), "Pro"), "default.xml");
        exportProgram(file);
        try{
            String json = DeviceJson.toJson(LedCommands.cache);
            File sp = new File(getFilesDir(), "jsons");
            FileOutputStream fops = new FileOutputStream(sp);
            fops.write(json.getBytes());
            fops.close();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When settings return SystemSet.resultCode with isInvalidate true, all pages are
        // discarded and one default page is created.
        if (requestCode == SCREEN_RESULT && resultCode == SystemSet.resultCode) {
            LogUtil.logDebug("MainActivity", "screenWidht = " + device.getScreenWidth()
                    + ", screenHeight = " + device.getScreenHeight());
            boolean isInvalidate = data.getExtras().getBoolean("isInvalidate");
            if (isInvalidate) {
                clearPrograms();
            }
        } else if (requestCode == LOAD_PROGRAM) {
            // 取消选择时没有返回数据
            String fileName = (data == null || data.getExtras() == null) ? null : data.getExtras().getString("fileName");
            if(fileName != null){
                File sp = new File(getProgramDirectory(), "Pro");
                File file = new File(sp, fileName);
                if(file.exists()){
                    // A loaded file is remembered as currentProgramFileName.
                    preferencesEditor.putString("currentProgramFileName", fileName);
                    preferencesEditor.commit();
                    loadProgram(fileName);
                }else{
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.file_is_delete), Toast.LENGTH_SHORT).show();
                }

            }
        }
        else if (requestCode == PIC_TAKE) {//相机
            // The camera result is taken from ImagePicker.cameraUri, not from data. A cancelled
            // camera wrote no photo, so nothing is cropped.
            if(resultCode == RESULT_OK && ImagePicker.cameraUri != null){
                LogUtil.logError("TAG", "from camera :" + ImagePicker.cameraUri);
                ImagePicker.startCrop(MainActivity.this, ImagePicker.cameraUri);
            }
        } else if (requestCode == PIC_CHOOSE) {//相册
            if (data != null && data.getData() != null) {
                ImagePicker.startCrop(MainActivity.this, data.getData());
            }
        } else if (requestCode == PIC_CUT && resultCode == RESULT_OK) {//裁剪
            // Assumes selectedView maps to an AreaView whose content is a LedImage. The bitmap and
            // its URI are both set so they stay matched. A cancelled crop keeps the old picture.
            Bitmap bitmap = loadBitmap(ImagePicker.cropUri);
            ((LedImage) ((AreaView) areaMap.get(selectedView)).content).setImage(bitmap);
            ((LedImage) ((AreaView) areaMap.get(selectedView)).content).setImageUri(ImagePicker.cropUri);
        }else if (requestCode == PERMISSION_REQUEST) {
            // Returning with request code PERMISSION_REQUEST runs the permission request again.
            requestLocationPermissions();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Permissions are requested, preferences and resources loaded, and the saved language
        // applied before any string is read. Only then are directories, the device cache, storage,
        // display info, the pager, views, drawer listeners and receivers set up, in that order.
        // canvasNamePrefix must be set before initViews, which names pages with it.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        requestLocationPermissions();
        closeDialogWatcher = new CloseDialogWatcher(this);
        closeDialogWatcher.setCallback(new MainCallbackAdapter(MainActivity.this));
        prefs = getSharedPreferences("WelteRa", Context.MODE_PRIVATE);
        preferencesEditor = prefs.edit();
        resources = getResources();
        try {
            socketChannel = SocketChannel.open();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 语言
        Configuration cfg = getResources().getConfiguration();
        // A language index of 100, the default when none is saved, keeps the system locale.
        switch (prefs.getInt("languageIndex", 100)) {
            case 0:
                cfg.locale = Locale.CHINA;
                break;
            case 1:
                cfg.locale = Locale.TAIWAN;
                break;
            case 2:
                cfg.locale = Locale.ENGLISH;
                break;
            case 3:
                cfg.locale = new Locale("ar");//阿拉伯语
                break;
            case 4:
                cfg.locale = new Locale("es");//西班牙
                break;
            case 5:
                cfg.locale = new Locale("pt");//葡萄牙
                break;
            case 6:
                cfg.locale = new Locale("ru", "ru", "RU");//俄语
                break;

            default:
                break;
        }
        resources.updateConfiguration(cfg, resources.getDisplayMetrics());
        defaultDisplayText = resources.getString(R.string.DefaultDisplayText);
        programText = resources.getString(R.string.program);
        zimuText = resources.getString(R.string.zimu);
        areaText = resources.getString(R.string.area);
        positionText = resources.getString(R.string.position);
        clockText = resources.getString(R.string.clock);
        timeText = resources.getString(R.string.time);
        pxText = resources.getString(R.string.px);
        pyText = resources.getString(R.string.py);
        pwText = resources.getString(R.string.pw);
        phText = resources.getString(R.string.ph);
        canvasNamePrefix = resources.getString(R.string.program);
        pictureText = resources.getString(R.string.picture);
        editMode = false;

        createAppDirectories();
        loadJsonFile();
        initStoragePath();
        initDisplayAndPackage();
        initViewPager();
        initViews();
        setDrawerListeners();
        initReceivers();
        updateWifiSsid();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {

        // When restartOnDestroy is set, a new MainActivity is started. Otherwise, when wifiHelper
        // reports state 3, a remembered user network is saved as userSSID and MyService is
        // started; if the SSID seen at startup was the device hotspot or null, Wi-Fi is turned off
        // instead.
        LogUtil.logDebug("MainActivity", "onDestroy");
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        if(popupConfirm != null && popupConfirm.isShowing()){
            popupConfirm.dismiss();
        }

        if (restartOnDestroy){
            startActivity(new Intent(MainActivity.this,MainActivity.class));
        }else {
            if (wifiHelper != null && wifiHelper.getWifiState() == 3) {
                if (startServiceOnExit) {
                    preferencesEditor.putString("userSSID", userSsid);
                    preferencesEditor.commit();//保存
                    Intent intent = new Intent();
                    intent.setClass(this, MyService.class);
                    startService(intent);
                    LogUtil.logDebug("MainActivity", "userSSID = " + prefs.getString("userSSID", "rhx"));
                } else {
                    wifiHelper.disableWifi();
                }
            }
        }
        super.onDestroy();
    }

    // 编辑区域的选项点击事件
    @Override
    public void onFenQuClick(View view) {
        // All actions start from the drag frame's current bounds. Stretch up-down moves the top to
        // findBottomLimit, the lowest edge above, then the bottom to findTopLimit, the highest
        // edge below, filling the free vertical gap.
        int newLeft = selectedView.getLeft();
        int newTop = selectedView.getTop();
        int newRight = newLeft + selectedView.getWidth();
        int newBottom = newTop + selectedView.getHeight();
        int heightPX = device.getScreenHeight();
        int widthPX = device.getScreenWidth();
        switch (view.getId()) {
            case R.id.delete_area:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.delete)
                        .setMessage(R.string.confirmDelRect)
                        .setPositiveButton(R.string.Determine,
                                new DeleteAreaConfirmListener(this))
                        .setNegativeButton(R.string.Cancel, null).show();
                break;

            // Split area
            case R.id.area_split:
                checkLayoutLimit(0);
                break;

            // Stretch up and down
            case R.id.stretch_ud:
                // 检测选区范围
                int splitY = findBottomLimit(new Rect(newLeft, newTop, newRight,
                        newBottom));
                // 扩展区域
                applyBounds(newLeft, splitY, newRight, findTopLimit(new Rect(newLeft, splitY, newRight, newBottom)));
                break;

            // Stretch left and right
            case R.id.stretch_lr:
                // Stretch left-right moves the left edge to the nearest right edge on the left,
                // then the right edge to the nearest left edge on the right.
                int splitX = findMaxRightEdge(new Rect(newLeft, newTop, newRight, newBottom));
                applyBounds(splitX, newTop, findRightLimit(new Rect(splitX, newTop, newRight, newBottom)), newBottom);
                break;

            // 选中下一个区域
            case R.id.area_next:
                if(currentProgram.getChildCount() > 1){
                    // Cycles to the next child that is an area, wrapping to 0; a synthetic tap on
                    // it selects it through its touch listener.
                    do {
                        selectedIndex++;
                        if (selectedIndex >= currentProgram.getChildCount()) {
                            selectedIndex = 0;
                        }
                    } while (((DragFrameView) currentProgram.getChildAt(selectedIndex)).areaType == 0);
                    currentProgram.getChildAt(selectedIndex).dispatchTouchEvent(
                            MotionEvent.obtain(SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    currentProgram.getChildAt(selectedIndex).dispatchTouchEvent(
                            MotionEvent.obtain(SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                }
                break;


            // 向左移动
            case R.id.stp_x_subtract:
                // Moves step 8 pixels horizontally and 1 vertically. A move that would leave the
                // screen is skipped, but applyBounds still runs.
                if ((newLeft - 8) >= 0) {
                    newLeft -= 8;
                    newRight -= 8;
                }
                applyBounds(newLeft, newTop, newRight, newBottom);
                break;
            // 向右移动
            case R.id.stp_x_add:
                if ((newRight + 8) <= widthPX) {
                    newLeft += 8;
                    newRight += 8;
                }
                applyBounds(newLeft, newTop, newRight, newBottom);
                break;
            // 向上移动
            case R.id.stp_y_subtract:
                if ((newTop - 1) >= 0) {
                    newTop--;
                    newBottom--;
                }
                applyBounds(newLeft, newTop, newRight, newBottom);
                break;
            // 向下移动
            case R.id.stp_y_add:
                if ((newBottom + 1) <= heightPX) {
                    newBottom++;
                    newTop++;
                }
                applyBounds(newLeft, newTop, newRight, newBottom);
                break;
            // 缩小宽度
            case R.id.stp_w_subtract:
                // Width shrinks by 8 only while it exceeds 8, and height shrinks by 1 only while
                // it exceeds 1.
                if (newRight - newLeft > 8) {
                    newRight -= 8;
                }
                applyBounds(newLeft, newTop, newRight, newBottom);
                break;
            // 增加宽度
            case R.id.stp_w_add:
                if ((newRight + 8) <= widthPX) {
                    newRight += 8;
                }
                applyBounds(newLeft, newTop, newRight, newBottom);
                break;
            // 缩小高度
            case R.id.stp_h_subtract:
                if (newBottom - newTop > 1) {
                    newBottom -= 1;
                }
                applyBounds(newLeft, newTop, newRight, newBottom);
                break;
            // 增加高度
            case R.id.stp_h_add:
                if ((newBottom + 1) <= heightPX) {
                    newBottom += 1;
                }
                applyBounds(newLeft, newTop, newRight, newBottom);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the progress dialog and needs a second press within 2000 ms to call exitApp;
        // other keys get the default handling.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 点击返回键
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastBackPressTime) > 2000) {
                    Toast.makeText(MainActivity.this, R.string.Press_again_to_exit,
                            Toast.LENGTH_SHORT).show();
                    lastBackPressTime = currentTime;
                } else {
                    exitApp();
                }
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        // Releases the watcher and both receivers that onResume registered.
        closeDialogWatcher.unregister();
        unregisterReceiver(wifiStateReceiver);
        unregisterReceiver(downloadReceiver);
        super.onPause();
    }

    @Override
    public void onProgramEdit(View v) {
        switch (v.getId()) {
            case R.id.program_add:
                addCanvas();
                // The new canvas is selected and shown using currentProgramIndex as its index.
                setCurrentIndex(currentProgramIndex);
                switchProgram(currentProgramIndex);
                break;
            case R.id.program_del:
                new AlertDialog.Builder(this).setTitle(R.string.delete).setMessage(R.string.confirmDelProgram)
                        .setPositiveButton(R.string.Determine, new ConfirmActionListener(MainActivity.this))
                        .setNegativeButton(R.string.Cancel, null).show();
                break;
            case R.id.program_new:
                new AlertDialog.Builder(this).setMessage(R.string.confirmResetProgram)
                        .setPositiveButton(R.string.Determine, new ResetIndexListener(MainActivity.this))
                        .setNegativeButton(R.string.Cancel, null).show();
                break;
            case R.id.program_save:
                showSaveProgramDialog();
                break;
            case R.id.program_open:
                Intent intent = new Intent(this, ProgramListActivity.class);
                intent.putExtra("SDPath",getProgramDirectory());
                startActivityForResult(intent, LOAD_PROGRAM);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Registers the watcher and receivers again and sets the title from currentProgramIndex.
        super.onResume();
        closeDialogWatcher.register();
        programNameView.setText(getProgramTitle());
        registerReceiver(wifiStateReceiver, wifiStateIntentFilter);
        registerReceiver(downloadReceiver, downloadIntentFilter);
        LogUtil.logDebug("MainActivity", "onResume");
    }

    @Override
    protected void onStop() {
        LogUtil.logDebug("MainActivity", "onStop");
        super.onStop();
        // inForeground records whether a process of this app is still in the foreground after
        // stopping.
        inForeground = isAppInForeground();
    }


	// raw touch position of the last handled event
	int lastX;
	int lastY;
	// size of the parent of the dragged view
	int parentWidth;
	int parentHeight;
	/**
	 * Touches within 20 pixels of a frame edge select a resize mode instead of a move.
	 */
	private int edgeMargin = 20;
	/**
	 * Smallest width and height, 16 by 8, left when dragging a corner.
	 */
	private int gridWidth = 16;
	private int gridHeight = 8;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Drags and resizes the drag frame. ACTION_DOWN picks a mode from where the frame was
		// touched: 1 moves it, 2 drags the top-left corner and 5 the bottom-right corner.
		// ACTION_MOVE changes the frame by the finger's travel divided by the page's zoom.
		// ACTION_UP snaps to the 8-pixel grid and the lace strips, copies the bounds to the mapped
		// area and opens its panel. Every event is consumed.
		ViewGroup parent = (ViewGroup) v.getParent();
		parentWidth = parent.getWidth();

		parentHeight = parent.getHeight();

		int eventTyte = event.getAction();
		int h = 0;
		// h is the smallest area height: 16 on pages taller than 16, otherwise 2.
		if (currentProgram.getHeight() > 16) {
			h = 16;
		} else {
			h = 2;
		}
		switch (eventTyte) {
		case MotionEvent.ACTION_DOWN: // 按下
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();

			int x = (int) event.getX();
			int y = (int) event.getY();
			LogUtil.logDebug("MainActivity", "x = " + x + " ,y = " + y);
			LogUtil.logDebug("MainActivity", "width = " + v.getWidth() + " ,height = " + v.getHeight());
			// A touch counts as a move when it lies away from both side edges, or away from both
			// the top and bottom edges. The corner checks below run later and override it. On a
			// 320 by 32 frame, (5, 10) picks the top-left corner and (100, 5) a move.
			if ((x > edgeMargin && x < Math.abs(v.getWidth() - edgeMargin))
					|| (y > edgeMargin && y < Math.abs(v.getHeight() - edgeMargin))) {
				// 左右边界去除
				LogUtil.logDebug("MainActivity", "eventTyte = move");
				((DragFrameView) v).mode = 1;

			}
			if (x < edgeMargin && y < edgeMargin) { // 左上角
				LogUtil.logDebug("MainActivity", "eventTyte = left_up");

				((DragFrameView) v).mode = 2;
			}
			if (x > Math.abs(v.getWidth() - edgeMargin) && y > Math.abs(v.getHeight() - edgeMargin)) {
				LogUtil.logDebug("MainActivity", "eventTyte = right_down");
				((DragFrameView) v).mode = 5;
			}
			selectedView.isLocked = true;
			selectedView.isSelected = true;
			selectedView.invalidate();
			break;
		case MotionEvent.ACTION_MOVE: // 拖动
			// Travel is divided by the page's scale, so the frame follows the finger on a zoomed
			// page.
			int offsetX = (int) ((event.getRawX() - lastX) / ViewHelper.getScaleX(currentProgram));

			int offsetY = (int) ((event.getRawY() - lastY) / ViewHelper.getScaleY(currentProgram));
			int left, top, right, bottom;
			switch (((DragFrameView) v).mode) {
			case 2: // 左上角
				AreaView info = (AreaView) areaMap.get(selectedView);
				left = v.getLeft();
				top = v.getTop();
				right = v.getRight();
				bottom = v.getBottom();
				
				// The rule depends on the mapped area's type. Text and picture areas resize within
				// the grid minimum and the lace. Clocks stay at most 128 per side. Digital areas
				// move only the top edge and keep at least one item height. Type 6 keeps its
				// bounds, and any other type is laid out with zero bounds.
				switch (info.areaType) {
				case 1:
				case 3:
					left += offsetX;
					top += offsetY;
					if (left < 0) {
						left = 0; // 异常情况处，如触摸点超过了屏幕
					}
					if (top < 0) {
						top = 0;
					}
					if (left > v.getRight() - gridWidth) {
						left = v.getRight() - gridWidth;
					}
					if (top > v.getBottom() - gridHeight) {
						top = v.getBottom() - gridHeight;

					}
					
					if(top < currentProgram.laceHeight){
						top = currentProgram.laceHeight;
					}
					
					// A text or picture area stays at least h high.
					if (bottom - top < h) {
						top = bottom - h;
					}
					break;
				// Clocks move the top-left corner but stay at most 128 on each side.
				case 4:
					// this kind of area is at most 128 x 128
					left += offsetX;
					top += offsetY;
					if(right - left > 128){
						left = right - 128;
					}
					
					if(bottom - top > 128){
						top = bottom - 128;
					}
					if (left < 0) {
						left = 0; // 异常情况处，如触摸点超过了屏幕
					}
					if (top < 0) {
						top = 0;
					}
					if (left > v.getRight() - gridWidth) {
						left = v.getRight() - gridWidth;
					}
					if (top > v.getBottom() - gridHeight) {
						top = v.getBottom() - gridHeight;

					}
					break;
				// Digital areas follow only with the top edge and keep at least one item height.
				case 5:
					// height never goes below one item, item no higher than the screen
					int itemHeight = ((DigitalTimeInfo) info.content).getItemHeight();

					// The item height is capped at the screen height.
					if (itemHeight > device.getScreenHeight()) {
						itemHeight = device.getScreenHeight();
					}
					left = v.getLeft();
					top = v.getTop();
					right = v.getRight();
					bottom = v.getBottom();
					
					
					top += offsetY;

					if (top < 0) {
						top = 0; // 异常情况处，如触摸点超过了屏幕
					}
					if (top > v.getBottom() - itemHeight) {
						top = v.getBottom() - itemHeight;

					}
					if (bottom - top < itemHeight) {
						bottom = top + itemHeight;
					}
					
					break;
				case 6:
					// fixed size
					left = v.getLeft();
					top = v.getTop();
					right = v.getRight();
					bottom = v.getBottom();
					
					break;
				default:
					left = 0;
					top = 0;
					right = 0;
					bottom = 0;
					break;
				}
				
				v.layout(left, top, right, bottom);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			// Mode 3 drags the bottom-left corner: the left edge keeps the 16-pixel minimum width,
			// and the bottom stays between the 8-pixel minimum height and the page bottom.
			case 3: // 左下角
				left = v.getLeft() + offsetX;
				bottom = v.getBottom() + offsetY;
				if (left < 0) {
					left = 0;
				}
				if (left > v.getRight() - gridWidth) {
					left = v.getRight() - gridWidth;
				}
				if (bottom < v.getTop() + gridHeight) {
					bottom = v.getTop() + gridHeight;
				}
				if (bottom > currentProgram.getHeight()) {
					bottom = currentProgram.getHeight();
				}

				v.layout(left, v.getTop(), v.getRight(), bottom);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			// Mode 4 drags the top-right corner with the same minimums, the right edge capped at
			// the page width.
			case 4: // 右上角
				top = v.getTop() + offsetY;
				right = v.getRight() + offsetX;
				if (top < 0) {
					top = 0;
				}
				if (top > v.getBottom() - gridHeight) {
					top = v.getBottom() - gridHeight;
				}
				if (right < v.getLeft() + gridWidth) {
					right = v.getLeft() + gridWidth;
				}
				if (right > currentProgram.getWidth()) {
					right = currentProgram.getWidth();
				}

				v.layout(v.getLeft(), top, right, v.getBottom());
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			// Mode 5 drags the bottom-right corner. Text and picture areas grow within the page,
			// clocks grow to at most 128 per side, digital areas change only the bottom and never
			// get shorter than one item, and type 6 keeps its size.
			case 5: // 右下角
				AreaView info2 = (AreaView) areaMap.get(selectedView);
				left = v.getLeft();
				top = v.getTop();
				right = v.getRight();
				bottom = v.getBottom();
				switch (info2.areaType) {
				case 1:
				case 3:
					/**
					 * 右移的时候，增加区域，调整Y
					 */
					right = v.getRight() + offsetX;
					bottom = v.getBottom() + offsetY;
					if (right < v.getLeft() + gridWidth) {
						right = v.getLeft() + gridWidth;
					}
					if (right > currentProgram.getWidth()) {
						right = currentProgram.getWidth();
					}
					if (bottom < v.getTop() + gridHeight) {
						bottom = v.getTop() + gridHeight;
					}
					if (bottom > currentProgram.getHeight()) {
						bottom = currentProgram.getHeight();
					}
					
					break;
				case 4:
					/**
					 * 右移的时候，增加区域，调整Y
					 */
					right = v.getRight() + offsetX;
					bottom = v.getBottom() + offsetY;
					if (right < v.getLeft() + gridWidth) {
						right = v.getLeft() + gridWidth;
					}
					if (right - left > 128) {
						right = left + 128;
					}
					if (right > currentProgram.getWidth()) {
						right = currentProgram.getWidth();
					}
					if (bottom < v.getTop() + gridHeight) {
						bottom = v.getTop() + gridHeight;
					}
					
					if(bottom - top > 128){
						bottom = top + 128;
					}
					if (bottom > currentProgram.getHeight()) {
						bottom = currentProgram.getHeight();
					}
					
					break;
				case 5:
					/**
					 * 右移的时候，增加区域，调整Y
					 */
					int itemHeight2 = ((DigitalTimeInfo) info2.content).getItemHeight();
					left = v.getLeft();
					top = v.getTop();
					right = v.getRight();
					bottom = v.getBottom();
					bottom += offsetY;
					if (bottom < v.getTop() + itemHeight2) {
						bottom = v.getTop() + itemHeight2;
					}
					if (bottom > currentProgram.getHeight()) {
						bottom = currentProgram.getHeight();
					}

					break;
				case 6:
					left = v.getLeft();
					top = v.getTop();
					right = v.getRight();
					bottom = v.getBottom();
					break;
				default:
					left = 0;
					top = 0;
					right = 0;
					bottom = 0;
					break;
				}

				v.layout(left, top, right, bottom);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			// Mode 1 shifts the whole frame by the travel.
			case 1:
				/**
				 * 正常情况
				 */
				left = v.getLeft() + offsetX;
				top = v.getTop() + offsetY;
				right = v.getWidth() + left;
				bottom = v.getHeight() + top;
				if (left < 0) {
					left = 0; // 异常情况处，如触摸点超过了屏幕
					right = v.getWidth();
				}
				// A frame pushed past an edge stops with its side on that edge and keeps its size.
				if (right > parentWidth) {
					left = parentWidth - v.getWidth();
					right = parentWidth;
				}
				if (top < 0) {
					top = 0;
					bottom = v.getHeight();
				}
				if (bottom > parentHeight) {
					top = parentHeight - v.getHeight();
					bottom = parentHeight;
				}
				v.layout(left, top, right, bottom);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			}
			break;
		case MotionEvent.ACTION_UP: // 抬起
			// Snapping on release works from the frame's final bounds.
			left = v.getLeft();
			top = v.getTop();
			right = v.getRight();
			bottom = v.getBottom();
			switch (((DragFrameView) v).mode) {
			case 1:
				// A moved frame has its left edge rounded up to a multiple of 8, so 13 becomes 16,
				// and is pushed out of the lace strips with its height kept.
				if (left % 8 != 0) {
					left = (left / 8 + 1) * 8;
				}
				right = left + v.getWidth();

				if(top < currentProgram.laceHeight){
					top = currentProgram.laceHeight;
					bottom = top + v.getHeight();
				}
				if(bottom > currentProgram.getHeight() - currentProgram.laceHeight) {
					bottom = currentProgram.getHeight() - currentProgram.laceHeight;  
					top = bottom - v.getHeight();
				}
				break;
			case 2: // 左上角
			case 3: // 左下角

				// Left-corner drags round the left edge up to a multiple of 8 and keep the top
				// below the top lace.
				if (left % 8 != 0) {
					left = (left / 8 + 1) * 8;
				}
				if(top < currentProgram.laceHeight){
					top = currentProgram.laceHeight;
				}
				break;
			case 4: // 右上角
			case 5: // 右下角
				// Right-corner drags round the right edge up to a multiple of 8, keep the height
				// at least h, and keep the bottom above the bottom lace.
				if (right % 8 != 0) {
					right = (right / 8 + 1) * 8;
				}
				if (bottom - top < h) {
					bottom = top + h;
					
				}
				
				if(bottom > currentProgram.getHeight() - currentProgram.laceHeight) {
					bottom = currentProgram.getHeight() - currentProgram.laceHeight;
				}
				break;
			}
			
			v.layout(left, top, right, bottom);

			// The mapped area takes the frame's final bounds and handle size, and the panel for
			// its type opens.
			DragFrameView view = (DragFrameView) areaMap.get(selectedView);
			view.setHandleSize(v.getWidth(), v.getHeight());

			LogUtil.logDebug("MainActivity", "up---v.getleft = " + v.getLeft());
			view.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			switch (view.areaType) {
			case 1:
				showZimuAttributePanel((DragFrameView) v);
				break;
			case 3:
				showPictureAttributePanel((DragFrameView) v);
				break;
			case 4:
				showDialAttributePanel((DragFrameView) v);
				break;
			case 5:
				showDigitalTimePanel((DragFrameView) v);
				break;
			case 6:
				showTimeAttributePanel((DragFrameView) v);
				break;
			}

			((DragFrameView) v).mode = 0;
			selectedView.invalidate();
			break;
		}
		return true;
	}

	@Override
	public void onOpenPicture() {
		showPictureDialog();
	}

	/**
	 * Lists the picture_select choices; ChoiceDialogListener handles the pick.
	 */
	public void showPictureDialog() {
		String title = resources.getString(R.string.xuanze);
		String[] items = resources.getStringArray(R.array.picture_select);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(title)
				.setItems(items, new ChoiceDialogListener(this))
				.setNegativeButton(resources.getString(R.string.Cancel), null);
		builder.show();
	}
	

	/**
	 * Home or Recents closed the system dialogs: the current program is saved to Pro/default.xml
	 * as exitApp does, without finishing.
	 */
	public void onSystemDialogsClosed() {
		File file = new File(new File(getProgramDirectory(), "Pro"), "default.xml");
		exportProgram(file);
	}

	void reConnected(String msg) {
		showToast(msg);
	}

	void labelSaveJson() {
	}

	void saveAndWrite() {
	}

	/**
	 * Shows program n, counted from 1.
	 */
	void showPage(int n) {
		setCurrentIndex(n - 1);
		switchProgram(n - 1);
	}

	/**
	 * Rethrows t unchecked; the return type only lets callers write "throw sneakyThrow(e)".
	 */
	static RuntimeException sneakyThrow(Throwable t) {
		MainActivity.<RuntimeException>throwUnchecked(t);
		return null;
	}

	/**
	 * T is inferred as RuntimeException at the call in sneakyThrow, so no throws clause is needed
	 * there. The cast is erased at run time, so the original throwable is thrown unchanged,
	 * checked or not.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void throwUnchecked(Throwable t) throws T {
		throw (T) t;
	}
}
