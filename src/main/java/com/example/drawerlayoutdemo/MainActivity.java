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
import com.weltera.data.DataManager;
import com.weltera.protocol.LedCommands;
import com.weltera.led.AppConfig;
import com.weltera.led.LoadingDialog;
import com.weltera.led.LogUtil;
import com.weltera.wifiled.R;
import com.viewpagerindicator.TabPageIndicator;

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

/**
 * Main editing screen: holds program canvases in programContainer, adds typed areas to the current
 * one, checks their layout and sends the result to the device. It also receives the callbacks of
 * the area, position, picture, text, time and date panels.
 */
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
	ImageView imageView;
	ImageView imageViewE;
	ImageView imageViewD;
	ImageView imageViewI;
	ImageView imageViewJ;
	ImageView imageViewK;
	ImageView addProgramButton;
	ImageView deleteProgramButton;
	ImageView hideViewPagerButton;
	TextView programNameView;
	Button actionButton;
	Button sendButton;
	TabPageIndicator tabIndicator;
	ViewPager viewPager;
	com.weltera.view.FenQuFragment fenQuFragment;
	com.weltera.view.PictureFragment pictureFragment;
	com.weltera.view.ZimuFragment zimuFragment;
	com.weltera.view.DigitalTimeFragment digitalTimeFragment;
	com.weltera.view.EffectFragment effectFragment;
	com.weltera.view.DateTimeFragment dateTimeFragment;
	com.weltera.view.AreaListFragment areaListFragment;
	com.weltera.view.PositionFragment positionFragment;
	LinearLayout programContainer;
	DisplayMetrics displayMetrics;
	UpdateHandler deviceHelper;
	ProgressDialog updateProgressDialog;
	PackageManager packageManager;
	PackageInfo packageInfo;
	public String canvasNamePrefix;
	AreaLayout currentProgram;
	ZoomControls zoomControls;
	int dragOffset;
	int dragCount;
	int currentIndex;
	int gridHeight;
	DragFrameView selectedView;
	HashMap areaMap;
	long lastTime;
	MessageHandler connection;
	Socket deviceSocket;
	PopupMenu overflowMenu;
	IntentFilter registerFilter;
	IntentFilter downloadFilter;
	WifiStateReceiver connectionTask;
	com.weltera.server.DownloadCompleteReceiver serverHelper;
	PopupWindow popupWindow;
	PopupWindow popupConfirm;
	Button button;
	RandomAccessFile dataFile;
	ArrayList otherList;
	private boolean hintShown;
	SharedPreferences prefs;
	SharedPreferences.Editor preferencesEditor;
	private TextView titleText;
	EditText confirmPasswordEdit;
	EditText passwordEdit;
	EditText oldPasswordEdit;
	EditText wifiNameEdit;
	private long lastActionTime;
	private SocketChannel socketChannel;
	private ScanResultHandler connectionHelper;
	Resources resources;
	DrawerLayout drawerLayout;
	ListView listView;
	DataManager dataManager;
	List entryList;
	ProgressDialog progressDialog;
	ProgressDialog sendProgressDialog;
	ProgressDialog waitProgressDialog;
	MainHandler mainHandler;
	StatusReceiver statusReceiver;
	/**
	 * Shared with LedCommands. createProgramPage and clearPrograms keep device.programs in the
	 * same order as the children of programContainer.
	 */
	DisplayConfig device = LedCommands.config;
	List programList = new ArrayList<String>();
	ArrayList layoutList = new ArrayList();
	ArrayList itemList = new ArrayList();
	ArrayList extraList = new ArrayList();
	String currentText = "";
	Dialog dialog = null;
	private int sizeLarge = 20;
	private int sizeMedium = 16;
	private int sizeSmall = 8;
	int counter = 0;
	LoadingDialog loadingDialog = null;
	String defaultPassword = "12345678";
	ArrayList fontList = null;
	ArrayList fontListBackup = null;
	int ledWidth = 320;
	int ledHeight = 32;
	byte modeByte = 0;
	byte stateByte = 0;
	byte typeByte = 0;
	byte enabledByte = 1;
	private String pendingName = null;
	private boolean busy = false;
	boolean flagReady = false;
	int selectedIndex = 0;
	int bytesWritten = 0;
	int progressMax = 100;
	int intervalSeconds = 60;
	long startTime = 0L;
	PrintStream printStream = null;
	InputStream inputStream = null;
	String receivedText = "";
	boolean connected = false;
	private boolean firstLaunch = true;
	private int retryCount = 0;
	private int errorCount = 0;
	private String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
			Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.VIBRATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * The layout is inflated with a null root because an AlertDialog gets no parent view; the lint
	 * warning is suppressed for that reason.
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
	 * mkdir creates only the last directory level. The path is returned whether or not it exists
	 * afterwards.
	 */
	final String getProgramDirectory() {
 
		File file;
		String path = Environment.getExternalStorageDirectory().toString()
				+ "/" + AppConfig.programDirectory;
		file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		return path;
	}

	/**
	 * Precondition: programContainer has at least one child, since the last child is fetched and
	 * cast without a check. Tab names are rebuilt as prefix plus a 1-based index, so 3 canvases
	 * give prefix1, prefix2 and prefix3. The last one is selected and shown.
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
		currentProgram = (AreaLayout) programContainer.getChildAt(programList
				.size() - 1);
		selectedView = currentProgram.getDrag();
		areaMap = currentProgram.getMap();
	}

	private void createProgramPage() {
		int size = programContainer.getChildCount();
		// Rebuilt from the views first, so the new canvas gets the name prefix(n+1) from the true
		// count.
		device.programs.clear();
		for (int i = 0; i < size; i++) {
			device.programs.add((AreaLayout) programContainer.getChildAt(i));
		}

		// size is the count before adding, so up to 255 existing canvases can get one more, a
		// maximum of 256.
		if (size <= 0xFF) {

			// Earlier canvases are hidden so that only the new one is visible.
			for (int i = 0; i < size; i++) {
				programContainer.getChildAt(i).setVisibility(View.GONE);
			}

			currentProgram = new AreaLayout(this, canvasNamePrefix
					+ (device.programs.size() + 1));

			currentProgram.setLayoutParams(new LinearLayout.LayoutParams(device
					.getScreenWidth(), device.getScreenHeight()));

			programContainer.addView(currentProgram);
			device.programs.add(currentProgram);
			selectedView = new DragFrameView(this);
			selectedView.setOnTouchListener(this);
			currentProgram.addView(selectedView);
			areaMap = new HashMap<Object, Object>();
			// Index of the new canvas, e.g. 4 children give 3.
			bytesWritten = programContainer.getChildCount() - 1;
			currentProgram.setMap(areaMap);

			selectNewProgramTab();
			onCanvasDragChanged(currentProgram);

		} else {
			Toast.makeText(this, R.string.JiemuXianzhi, Toast.LENGTH_LONG)
					.show();
		}

	}

	final void clearPrograms() {
		programContainer.removeAllViews();
		device.programs.clear();
		addCanvas();
		programNameView.setText(getProgramTitle());
	}

	/**
	 * Each intent names a vendor component. startActivity throws when that component is absent,
	 * and the catch then tries the next intent. The last fallback is the standard app-details
	 * screen. Request code 1000 is used throughout.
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
				startActivityForResult(createAppDetailsIntent(), 1000);
			}

		}
	}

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
	 * GINGERBREAD is API 9 and FROYO is API 8, so the two branches cover every SDK level. API 9
	 * and up use the public app-details action; older levels open the settings class directly.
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
	 * Needs a screen of at least 48x16. The new area is 48 px wide and full height.
	 */
	final void addDigitalArea() {
		if (device.getScreenWidth() < 48

				|| device.getScreenHeight() < 16) {

			Toast.makeText(this, R.string.nospace, Toast.LENGTH_LONG).show();

		} else {

			int digitalAreaCount = 0;
			DragFrameView frameView;

			// Every child is cast to DragFrameView, so the canvas must hold only DragFrameView
			// instances. Types 5 and 4 share one budget: a canvas holds at most two of them
			// combined.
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

			final AreaView areaView = new AreaView(this, (byte) 5);

			final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(48,

					device.getScreenHeight());

			areaView.setLayoutParams(params);

			areaView.setBackgroundColor(Color.GRAY);

			areaView.setOnTouchListener(new DragTouchListener(this));

			// Added at index 0, below the existing children, which keeps the drag frame drawn on
			// top. selectedIndex matches this index.
			currentProgram.addView(areaView, 0);

			selectedIndex = 0;

			selectedView.setLayoutParams(params);

			// Puts the frame in the bottom-right corner. On a 320x32 canvas the 48-wide area gives
			// bounds (272, 0, 320, 32).
			selectedView.layout(currentProgram.getWidth()

					- areaView.getLayoutParams().width, currentProgram
					.getHeight()

					- areaView.getLayoutParams().height,

			currentProgram.getWidth(), currentProgram
					.getHeight());

			// 添加布局

			areaMap.put(selectedView, areaView);

			LogUtil.log("MainActivity", "drag.width = " + selectedView.getWidth());

			showDialPanel(selectedView);

		}

		// Runs even when the area was refused for lack of space.
		if (currentProgram.getChildCount() >= 3 && !hintShown) {

			checkLayoutLimit(1);

		}

	}

	/**
	 * No minimum size check here. The area is half the screen width, e.g. 160 of 320, at full
	 * height.
	 */
	final void addTypeThreeArea() {

		final AreaView areaView = new AreaView(this, (byte) 3);

		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(device.getScreenWidth() / 2,

				device.getScreenHeight());

		areaView.setLayoutParams(params);

		areaView.setBackgroundColor(Color.GRAY);

		areaView.setOnTouchListener(new DragTouchListener(this));

		currentProgram.addView(areaView, 0);

		selectedIndex = 0;

		// Copies the params so the frame and the area do not share one LayoutParams instance.
		selectedView.setLayoutParams(new ViewGroup.LayoutParams(params));

		selectedView.layout(currentProgram.getWidth()

				- areaView.getLayoutParams().width, currentProgram
				.getHeight()

				- areaView.getLayoutParams().height,

		currentProgram.getWidth(), currentProgram.getHeight());

		// 添加布局

		areaMap.put(selectedView, areaView);

		showTimePanel(selectedView);

		if (currentProgram.getChildCount() >= 3 && !hintShown) {

			checkLayoutLimit(1);

		}
	}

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

			LogUtil.log("MainActivity", "drag.width = " + selectedView.getWidth());

			showPicPanel(selectedView);

		}

	}

	/**
	 * Marks every listed font as not downloaded, then as downloaded when a file with exactly its
	 * name is in the font directory. If parsing fails, fontList keeps its earlier value.
	 */
	@SuppressWarnings("unchecked")
	final void refreshDownloadStatus() {
		
		try {

			fontList = com.weltera.server.FontXmlParser.parseFontList(new FileInputStream(

					new File(externalStorageDir, "/" + AppConfig.fontDirectory

							+ "/fontsIndex.ttf")));

			fontListBackup = fontList;

		} catch (final FileNotFoundException e) {

			e.printStackTrace();

		} catch (final Exception e) {

			e.printStackTrace();

		}

		String[] fontFileNames = new File(externalStorageDir, "/" + AppConfig.fontDirectory + "/").list();

		if (fontList != null) {
			for (final com.weltera.server.Font font : (ArrayList<com.weltera.server.Font>) fontList) {
				font.setState(com.weltera.server.DownloadState.NODOWNLOAD);

			}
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
	 * Each failed check re-enables the send button and then throws. The message names the program
	 * and the rule it broke.
	 */
	final void validateProgramLayout() {

		try {

			final int count = programContainer.getChildCount();

			for (int i = 0; i < count; i++) {

				final AreaLayout program = (AreaLayout) programContainer.getChildAt(i);

				// 空节目不允许发送
				if (program == null || program.getChildCount() <= 1) {

					sendButton.setEnabled(true);

					throw new Exception(program.getProgramName() + " "

					+ getResources().getString(R.string.ContainEmptyProgram));

				}

				final int size = program.getChildCount();

				final List<DragFrameView> list = new ArrayList<DragFrameView>();
				DragFrameView frameView;

				for (int j = 0; j < size; j++) {

					frameView = (DragFrameView) program.getChildAt(j);

					// Areas of type 0 are left out of every check below.
					if (frameView.getAreaType() != 0) {

						list.add(frameView);

					}

				}

				// 检查数字区域安全

				for (final DragFrameView temp : list) {

					if (temp.getAreaType() == 5) {

						if (((DigitalTimeInfo) ((AreaView) temp)
								.getInfoLists().get(0)).isOutOfArea(device
								.getScreenHeight())) {

							sendButton.setEnabled(true);

							throw new Exception(program.getProgramName()
									+ " : "
									+ getResources().getString(
									R.string.digitalOutOfArea));

						}
					}
				}

				// Rect.contains with four values is true only if the area lies entirely within the
				// screen.
				final Rect widthAjq = new Rect(0, 0, device.getScreenWidth(),

						device.getScreenHeight());

				// 检查区域安全

				for (int k = 0; k < list.size(); k++) {

					final DragFrameView frameView_2 = list.get(k);

					if (frameView_2.areaType != 0) {

						if (!widthAjq.contains(frameView_2.getLeft(),

								frameView_2.getTop(), frameView_2.getRight(),

								frameView_2.getBottom())) {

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

					final DragFrameView frq = list.get(k);

					for (int n = k + 1; n < list.size(); n++) {

						final DragFrameView temp = list.get(n);

						// Both rects are rebuilt for each pair because Rect.intersect overwrites
						// rect with the overlap. Areas that only share an edge do not count as
						// overlapping.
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

	final void sendProgramData() {

		// The dialog is built once and reused. It cannot be dismissed by the user while sending.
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

				// Waits a further 100 ms when writing took under one second.
				if (usedTime < 1000) {

					sleepQuietly(100);

					usedTime = usedTime + 100;

				}

				// writeDataFile produces data.bin, and its length decides whether sending goes
				// ahead.
				File file = new File(getFilesDir(), "data.bin");

				RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");

				lastTime = randomAccessFile.length();

				randomAccessFile.close();

				// The limit is 0x200000 = 2,097,152 bytes (2 MiB). Larger data is refused and
				// nothing is sent.
				if (lastTime <= 0x200000) {

					Handler handler = loadingDialog.getHandler();

					// The loading dialog's handler receives what=100 with the byte count in "len"
					// and "size" set to 1.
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

				// Any failure while writing or measuring the file ends here, and the send button
				// becomes usable again.
				Toast.makeText(this, R.string.pleaseMoveScreen,

				Toast.LENGTH_LONG).show();

				sendButton.setEnabled(true);

				return;

			}

		}

		// Shown before the upload thread starts.
		loadingDialog.show();

		FirmwareUploader fileUploader = new FirmwareUploader(this);

		fileUploader.start();

	}

}
