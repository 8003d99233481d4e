package com.example.drawerlayoutdemo;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import com.weltera.adapter.HighlightListAdapter;
import com.weltera.led.AppConfig;
import com.weltera.led.LoadingDialog;
import com.weltera.protocol.LedCommands;
import com.weltera.server.DeviceJson;
import com.weltera.server.DownloadCompleteReceiver;
import com.weltera.view.DigitalTimeAttributeCallBack;
import com.weltera.view.FenQuActionListener;
import com.weltera.view.OnDateTimeChangeListener;
import com.weltera.view.PictureAttributeCallBack;
import com.weltera.view.PositionCallBack;
import com.weltera.view.ZimuAttributeCallBack;
import com.weltera.wifi.WifiService;
import com.weltera.wifiled.R;

public class MainActivity extends android.support.v4.a.x
        implements View.OnTouchListener, FenQuActionListener,
        PictureAttributeCallBack, PositionCallBack, ZimuAttributeCallBack,
        OnDateTimeChangeListener, DigitalTimeAttributeCallBack {
    public static String externalStorageDir = null;
    public static String defaultText = "";
    Button selectButton;
    ImageView imageView, rightButton, hideViewPagerButton, systemSetButton, addProgramButton, deleteProgramButton,
            saveProgramButton, openProgramButton, newProgramButton;
    ListView listView;
    LinearLayout programContainer;
    HighlightListAdapter programAdapter;
    List programList = new ArrayList<>();
    DrawerLayout drawerLayout;
    Button button;
    Button sendButton;
    DisplayMetrics displayMetrics;
    PopupMenu overflowMenu;
    DisplayConfig device = LedCommands.config;
    WifiService wifiHelper;
    List entryList;
    ArrayList itemList = new ArrayList<>();
    AreaLayout currentProgram;
    ArrayList rectList = new ArrayList<>();
    HashMap areaMap;
    int currentIndex, dragCount, dragOffset;
    DragFrameView selectedView;
    String dragOrder = "";
    ZoomControls zoomControls;
    long lastTime;
    MessageHandler connection;
    TextView programNameView;
    MainHandler mainHandler;
    Renderer renderer;
    PackageInfo packageInfo;
    PopupWindow popupWindow;
    ProgressDialog loadingDialog;
    LoadingDialog loadingDialogView = null;
    IntentFilter wifiStateFilter;
    StateReceiver connectionTask;
    PackageManager packageManager;
    String defaultPassword = "12345678";
    private String savedSsid = null;
    private boolean usingOtherWifi = false;
    UpdateHandler deviceHelper;
    DownloadCompleteReceiver serverHelper;
    IntentFilter downloadFilter;
    ProgressDialog progressDialog, secondProgressDialog;
    private SocketChannel socketChannel;
    private ConnectionMonitor connectionHandler;
    ViewPager viewPager;
    TabPageIndicator tabIndicator;
    int bytesWritten = 0;
    int maxValue = 100;
    int minValue = 60;

    /**
     * 按拖动顺序重新排列区域，并为每个区域应用矩形列表中对应的位置
     *
     * @param actionType 用于计算矩形列表起始位置的序号
     */
    final void reorderDragItems(int actionType) {
        // Each layout offers childCount-1 slots, and rectList holds them in consecutive groups,
        // one per actionType. For example, with 4 children and actionType 2, slots are 3 and rects
        // 6 to 8 are used, so rectList needs at least j+i entries.
        int i = this.currentProgram.getChildCount() - 1;
        int[] array = new int[i];
        int j = actionType * i;
        if (this.selectedView.areaType != 0)
            this.selectedView = this.currentProgram.getDrag();
        int m = 0;
        for (int n = 0; n < this.currentProgram.getChildCount(); n++) {
            // The array has room for only childCount-1 indices, so at most one child may have
            // areaType 0. Any slots left unfilled stay 0 and point at child 0.
            if (((DragFrameView) this.currentProgram.getChildAt(n)).areaType != 0) {
                array[m] = n;
                m++;
            }
        }
        if (this.dragOrder.length() > 0) {
            int n = j;
            int k;
            while (true) {
                if (n >= j + i) {
                    k = -1;
                    break;
                }
                // dragOrder marks absolute rect indices as "|n|". The first one that falls inside
                // this group gives k, a slot relative to j, or -1 if none does.
                if (this.dragOrder.indexOf("|" + n + "|") != -1) {
                    k = n - j;
                    break;
                }
                n++;
            }
            m = 0;
            while (m < array.length) {
                // This cast requires every counted child to be an AreaView, not just a
                // DragFrameView.
                AreaView localAreaView = (AreaView) this.currentProgram
                        .getChildAt(array[m]);
                // Only the first area whose runType is 4 or 5 is moved into slot k. Areas after it
                // keep their collected order.
                if ((localAreaView.runType != 4)
                        && (localAreaView.runType != 5)) {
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
        int n = j;
        for (m = 0; m < array.length; m++) {
            int k = array[m];
            DragFrameView localDragFrameView = (DragFrameView) this.currentProgram
                    .getChildAt(k);
            // The key is the same on every pass, so once the loop ends only the last area placed
            // stays mapped to selectedView.
            this.areaMap.put(this.selectedView, localDragFrameView);
            Rect localRect = (Rect) this.rectList.get(n);
            applyAreaBounds(localRect.left, localRect.top, localRect.right,
                    localRect.bottom);
            n++;
        }

        // A synthetic DOWN and then UP at the child's own (0,0) lets the first child handle a tap,
        // which refreshes the selection. UP must follow DOWN for the pair to act as a tap.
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
        Message localMessage = this.connection.obtainMessage(what);
        this.connection.sendMessage(localMessage);
    }

    /**
     * Maps 5 to 7, 4 to 6 and 3 to 4. Every other value, including 0 and negatives, gives 2.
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
        // Entries are "HEX,name" pairs separated by ";". A trailing ";" yields no empty entry,
        // because split drops trailing empty strings.
        String[] arrayOfString1 = "9B,RHX-32W320;9C,RHX-32W512;9D,RHX-32W1024;A2,RHX-32WU320;A3,RHX-32WU512;A4,RHX-32WU1024;9A,RH-32WA;67,RH-48W;A5,RHX-48WU512;A6,RHX-48WU1024;9E,RHX-48W512;9F,RHX-48W1024;64,RH-64W;A7,RHX-64WU512;A8,RHX-64WU1024;A9,RHX-128WU20K;AA,RHX-256WU20K;AB,RHX-512WU20K;A0,RHX-64W512;A1,RHX-64W1024;73,RHX-128WU20K;74,RHX-256WU20K;75,RHX-512WU20K;BA,RHX-512Y20K;9D,RHX-23Y1024;82,XB-WU2-512;83,XB-WUS3-512;84,XB-WUS4-512;85,XB-W2-320;86,XB-W2-512;87,XB-WU2-320;88,XB-W2-1024;89,XB-W3-512;90,XB-W3-1024;91,XB-W4-512;92,XB-W4-1024;76,XB-WUS8-20K;77,XB-WUS16-20K;78,XB-WUS32-20K;BD,RHX-128W512;BE,XB-W8-512;BF,RHX-Q4;CO,RHX-Q8;C5,RHX-128WU2048;C6,XB-W8U-2048;C7,RHX-512WUN1024;C8,RHX-64WU4096;C9,XB-W4U-4096;CA,RHX-512WU1024;"
                .split(";");
        for (int i = 0; i < arrayOfString1.length; i++) {
            String[] arrayOfString2 = arrayOfString1[i].split(",");
            // The code is cut to a byte and shown as upper-case hex before the match, so 0x1A3
            // matches "A3". When a key appears more than once, the first entry wins.
            if (arrayOfString2[0].equals(String.format("%x",
                    new Object[]{Byte.valueOf((byte) code)}).toUpperCase()))
                return arrayOfString2[1];
        }
        // The fallback formats the whole int in lower case, so -1 gives "ffffffff" instead of its
        // byte form.
        return String.format("%x", new Object[]{Integer.valueOf(code)});
    }

    private void updateWifiSsid() {
        String str = this.wifiHelper.getConnectionInfo().getSSID();
        // A null SSID counts as the device's own network, and savedSsid keeps its previous value.
        if (str != null)
            if (str.length() < LedCommands.headerLength) {
                this.savedSsid = str;
                this.usingOtherWifi = true;
            } else if ((str.startsWith("RHX")) || (str.startsWith("\"RHX"))) {
                this.usingOtherWifi = false;
            } else {
                this.savedSsid = str;
                this.usingOtherWifi = true;
            }
        else
            this.usingOtherWifi = false;
    }

    private void loadJsonFile() {
        File file = new File(getFilesDir(), "jsons");
        // A missing or empty file leaves LedCommands.cache as it was.
        if ((file != null) && (file.exists()) && (file.length() > 0L)) {
            try {
                FileInputStream localFileInputStream = new FileInputStream(file);
                byte[] arrayOfByte = new byte[1024];
                StringBuilder localStringBuilder = new StringBuilder();
                while (true) {
                    int i = localFileInputStream.read(arrayOfByte);
                    if (i == -1) {
                        // The cache is cleared before parsing, so a JSONException leaves it empty,
                        // not holding the old entries.
                        LedCommands.cache.clear();
                        LedCommands.cache = DeviceJson.fromJson(localStringBuilder
                                .toString());
                        localFileInputStream.close();
                        break;
                    }
                    // The file is read in 1024-byte chunks and the whole text is gathered before
                    // it is parsed once.
                    localStringBuilder.append(new String(arrayOfByte, 0, i));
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

    private void initStoragePath() {
        // This is static, so every instance shares the value set by the last call.
        externalStorageDir = Environment.getExternalStorageDirectory().toString();
        this.deviceHelper = new UpdateHandler(this);
    }

    private void createAppDirectories() {
        // Both external folders are created only while storage is mounted. The "Pro" folder below
        // is attempted either way.
        if (Environment.getExternalStorageState().equals("mounted")) {
            File localFile1 = new File(Environment
                    .getExternalStorageDirectory().getAbsolutePath(),
                    AppConfig.appFolder + "/");
            // mkdir creates a single level here, while workFolder uses mkdirs so that missing
            // parents are created too.
            if (!localFile1.exists())
                localFile1.mkdir();
            localFile1 = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath(), AppConfig.workFolder);
            if (!localFile1.exists())
                localFile1.mkdirs();
        }
        File localFile2 = new File(getProgramDirectory(), "Pro");
        if ((localFile2 != null) && (!localFile2.exists()))
            localFile2.mkdir();
    }

    private void initDisplayAndPackage() {
        this.displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        this.packageManager = getPackageManager();
        try {
            // packageInfo stays null if the lookup fails, so readers must handle null.
            this.packageInfo = this.packageManager.getPackageInfo(getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            localNameNotFoundException.printStackTrace();
            this.packageInfo = null;
        }
    }

    private void initReceivers() {
        this.wifiStateFilter = new IntentFilter("android.net.wifi.STATE_CHANGE");
        this.downloadFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
        this.connectionTask = new StateReceiver(this);
        this.serverHelper = new DownloadCompleteReceiver();
    }

    private void initViewPager() {
        this.viewPager = ((ViewPager) findViewById(R.id.id_vp));
        this.tabIndicator = ((TabPageIndicator) findViewById(R.id.id_indicator));
        setupPanelPager();
    }

    private void setDrawerListeners() {
        this.drawerLayout.setDrawerListener(new DrawerStateListener(this));
        this.listView.setOnItemClickListener(new PositionClickListener(this));
    }

    private void initViews() {
        this.wifiHelper = new WifiService(this);

        // The screen still starts without Wi-Fi. The user only sees a long toast.
        if (!this.wifiHelper.enableWifi())
            Toast.makeText(this, "请打开本应用网络权限", Toast.LENGTH_LONG)
                    .show();
        this.mainHandler = new MainHandler(this);
        this.renderer = new Renderer(this);
        this.progressDialog = new ProgressDialog(this);
        this.secondProgressDialog = new ProgressDialog(this);
        this.zoomControls = ((ZoomControls) findViewById(R.id.zoom));
        this.drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
        this.listView = ((ListView) findViewById(R.id.left_drawer));
        this.imageView = ((ImageView) findViewById(R.id.leftbn));
        this.rightButton = ((ImageView) findViewById(R.id.rightbn));
        this.hideViewPagerButton = ((ImageView) findViewById(R.id.hide_viewpager_bn));
        this.systemSetButton = ((ImageView) findViewById(R.id.system_set));
        this.selectButton = ((Button) findViewById(R.id.select));
        this.sendButton = ((Button) findViewById(R.id.send));
        // If building the version text throws, the button keeps its layout text.
        try {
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
        this.sendButton.setOnClickListener(new SendButtonClickListener(this));
        this.programContainer.setOnTouchListener(new PinchDragListener(this));
        // connection must be created before sendHandlerMessage is called, or obtainMessage will
        // throw NullPointerException.
        this.connection = new MessageHandler(this);
        // This adds exactly one placeholder entry, so the drawer list is never empty.
        for (int i = 0; i < 1; i++)
            this.programList.add("\ufffd\ufffd\u013f" + i);
        this.programAdapter = new HighlightListAdapter(this, this.programList);
        this.listView.setAdapter(this.programAdapter);
        this.button = ((Button) findViewById(R.id.testbn));
        this.overflowMenu = new PopupMenu(this, this.systemSetButton);
        this.overflowMenu.inflate(R.menu.mnu_main);
        this.overflowMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
        this.button.setOnClickListener(new ExportJsonListener(this));
        this.imageView.setOnClickListener(new DrawerToggleListener(this));
        this.rightButton.setOnClickListener(new AddMenuClickListener(this));
        this.hideViewPagerButton.setOnClickListener(new ExpandCollapseListener(this));
        this.systemSetButton.setOnClickListener(new ShowMenuListener(this));
        this.drawerLayout.a(1, 8388613);
        // The default program loads after the drawer, menu and send listeners are attached, but
        // before the zoom and program-file buttons get theirs.
        loadProgram("default.xml");
        this.zoomControls.setOnZoomInClickListener(new ZoomInListener(this));
        this.zoomControls.setOnZoomOutClickListener(new ZoomOutListener(this));
        this.addProgramButton.setOnClickListener(new DrawerCloseListener(this));
        this.deleteProgramButton.setOnClickListener(new FontSelectListener(this));
        this.saveProgramButton.setOnClickListener(new ToggleClickListener(this));
        this.openProgramButton.setOnClickListener(new OpenProgramListListener(this));
        this.newProgramButton.setOnClickListener(new RefreshClickListener(this));
        this.programNameView.setOnClickListener(new SendClickListener(this));
    }
}
