package com.example.drawerlayoutdemo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.weltera.data.DataStore;
import com.weltera.led.ImagePicker;
import com.weltera.led.LoadingDialog;
import com.weltera.led.LogUtil;
import com.weltera.protocol.LedCommands;
import com.weltera.server.DeviceJson;
import com.weltera.server.DownloadCompleteReceiver;
import com.weltera.server.MyService;
import com.weltera.view.AttributePanel;
import com.weltera.view.DigitalTimeAttributeCallBack;
import com.weltera.view.FenQuActionListener;
import com.weltera.view.OnDateTimeChangeListener;
import com.weltera.view.PictureAttributeCallBack;
import com.weltera.view.PositionCallBack;
import com.weltera.view.ZimuAttributeCallBack;
import com.weltera.wifi.WifiService;
import com.weltera.wifiled.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class MainActivity extends FragmentActivity implements View.OnTouchListener, FenQuActionListener, PictureAttributeCallBack, PositionCallBack, ZimuAttributeCallBack, OnDateTimeChangeListener, DigitalTimeAttributeCallBack {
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
    public static String defaultText = "";
    DataStore dataStore;
    ImageView imageView;
    TextView programNameView;
    AttributePanel attributePanel;
    public String programName;
    //包含所有动画、表盘、系统变量等的画布
    ProgramLayout currentProgram;
    int pageIndex;
    /** The drag frame view. */
    DragFrameView selectedView;
    /**
     * 当前程序中所有的区
     */
    HashMap areaMap;
    long startTime;
    IntentFilter wifiStateIntentFilter;
    IntentFilter downloadIntentFilter;
    WifiStateReceiver wifiStateReceiver;
    DownloadCompleteReceiver serverHelper;
    PopupWindow popupWindow;
    PopupWindow popupConfirm;
    private boolean editMode;
    SharedPreferences prefs;
    SharedPreferences.Editor preferencesEditor;
    EditText editText1;
    EditText editText2;
    private long lastBackPressTime;// 上一次点击back按钮的时间
    private SocketChannel socketChannel;
    private ConnectionMonitor connectionHandler;
    Resources resources;
    ListView listView;
    WifiService wifiHelper;
    List fileList;
    ProgressDialog loadingDialog;
    ProgressDialog progressDialog;
    ProgressDialog connectDialog;
    MessageHandler messageHandler;
    ReceiveHandler receiveHandler;
    /**
     * Refers to whatever LedCommands.config held when the activity was built. Screen width and
     * height are read through it.
     */
    DeviceConfig device = LedCommands.config;
    List areaList = new ArrayList<>();
    /**
     * 储存从画布中取出的数据
     */
    ArrayList itemList = new ArrayList<>();
    /**
     * 程序填充进list中
     */
    ArrayList rectList = new ArrayList<>();
    LoadingDialog waitDialog = null;
    private String userSsid = null;
    private boolean startServiceOnExit = false;
    boolean restartOnDestroy = false;
    int selectedIndex = 0; //当前被选中的view
    int bytesWritten = 0;
    private boolean inForeground = true;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. They must stay
     * distinct.
     */
    private static final int SCREEN_RESULT = 0;
    private static final int LOAD_PROGRAM = 1;
    private static final int PIC_TAKE = 5001;
    private static final int PIC_CHOOSE = 5002;
    private static final int PIC_CUT = 5003;
    private static final int PERMISSION_REQUEST = 1001;

    public void exitApp() {
        if (loadingDialog != null) loadingDialog.dismiss();
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        File file = new File(new File(getProgramDirectory(), "Pro"), "default.xml");
        // The current program is saved to Pro/default.xml before the device cache is written and
        // the activity finishes.
        exportProgram(file);
        try{
            // Any failure while writing files/jsons is only printed and finish() still runs, so
            // the old file or a partly written one may remain.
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
        if (requestCode == SCREEN_RESULT && resultCode == SystemSet.resultCode) {
            LogUtil.logDebug("MainActivity", "screenWidht = " + device.getScreenWidth()
                    + ", screenHeight = " + device.getScreenHeight());
            // data is read without a null check, so this branch relies on SystemSet returning
            // extras along with its result code.
            boolean isInvalidate = data.getExtras().getBoolean("isInvalidate");
            if (isInvalidate) {
                clearPrograms();
            }
        } else if (requestCode == LOAD_PROGRAM) {
            // 取消选择时没有返回数据
            String fileName = (data == null || data.getExtras() == null) ? null : data.getExtras().getString("fileName");
            // A cancelled pick gives null and does nothing. The name is stored only when the file
            // still exists, so a deleted program is not remembered for the next start.
            if(fileName != null){
                File sp = new File(getProgramDirectory(), "Pro");
                File file = new File(sp, fileName);
                if(file.exists()){
                    preferencesEditor.putString("currentProgramFileName", fileName);
                    preferencesEditor.commit();
                    loadProgram(fileName);
                }else{
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.file_is_delete), Toast.LENGTH_SHORT).show();
                }

            }
        }
        else if (requestCode == PIC_TAKE) {//相机
            // The camera result is taken from ImagePicker.cameraUri, not from data. resultCode is
            // not checked.
            if(ImagePicker.cameraUri != null){
                LogUtil.logError("TAG", "from camera :" + ImagePicker.cameraUri);
                ImagePicker.startCrop(MainActivity.this, ImagePicker.cameraUri);
            }
        } else if (requestCode == PIC_CHOOSE) {//相册
            if (data != null && data.getData() != null) {
                ImagePicker.startCrop(MainActivity.this, data.getData());
            }
        } else if (requestCode == PIC_CUT) {//裁剪
            // Assumes selectedView maps to an AreaView whose content is a LedImage. The bitmap and
            // its URI are both set so they stay matched.
            Bitmap bitmap = loadBitmap(ImagePicker.cropUri);
            ((LedImage) ((AreaView) areaMap.get(selectedView)).content).setImage(bitmap);
            ((LedImage) ((AreaView) areaMap.get(selectedView)).content).setImageUri(ImagePicker.cropUri);
        }else if (requestCode == PERMISSION_REQUEST) {
            requestLocationPermissions();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        requestLocationPermissions();
        connectionHandler = new ConnectionMonitor(this);
        connectionHandler.setCallback(new MyConBack(MainActivity.this));
        prefs = getSharedPreferences("WelteRa", Context.MODE_PRIVATE);
        preferencesEditor = prefs.edit();
        resources = getResources();
        try {
            // If opening fails, socketChannel stays null.
            socketChannel = SocketChannel.open();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 语言
        Configuration cfg = getResources().getConfiguration();
        // 100 matches no case, so when no language was saved the system locale is kept.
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
        // Must run before the strings below are read so the static texts come out in the chosen
        // language. Other classes can read them through these public static fields.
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
        programName = resources.getString(R.string.program);
        pictureText = resources.getString(R.string.picture);
        editMode = false;

        // The setup order below is kept as is: directories and stored JSON come before views, and
        // receivers are only created after the views.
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

        LogUtil.logDebug("MainActivity", "onDestroy");
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        if(popupConfirm != null && popupConfirm.isShowing()){
            popupConfirm.dismiss();
        }

        // A restart launches a new MainActivity and skips the wifi handling below.
        if (restartOnDestroy){
            startActivity(new Intent(MainActivity.this,MainActivity.class));
        }else {
            if (wifiHelper != null && wifiHelper.getWifiState() == 3) {
                // Only reached when getWifiState() returns 3. With startServiceOnExit, the user's
                // SSID is saved and MyService is started; otherwise wifi is disabled.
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
                                new ResetMapListener(this))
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
                int splitX = findMaxRightEdge(new Rect(newLeft, newTop, newRight, newBottom));
                // The new left comes from findMaxRightEdge. The right limit is then looked up on a
                // rect that already starts at that left.
                applyBounds(splitX, newTop, findRightLimit(new Rect(splitX, newTop, newRight, newBottom)), newBottom);
                break;

            // 选中下一个区域
            case R.id.area_next:
                // With one child or none there is nothing else to select, and the index is left
                // unchanged.
                if(currentProgram.getChildCount() > 1){
                    do {
                        selectedIndex++;
                        if (selectedIndex >= currentProgram.getChildCount()) {
                            selectedIndex = 0;
                        }
                    } while (((DragFrameView) currentProgram.getChildAt(selectedIndex)).areaType == 0);
                    // A synthetic down followed by an up makes the chosen child handle it as a
                    // tap, so selection goes through the same touch path as a real touch.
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
                // Moves and width changes step by 8 pixels horizontally; vertical moves and height
                // changes step by 1. A step that would leave the screen is dropped and the old
                // bounds are applied again.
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
                // Width shrinks only while it is above 8. For example, 16 becomes 8 and 8 stays 8,
                // so it never drops below one step.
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
                // Height shrinks only while it is above 1, keeping at least one pixel row.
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
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 点击返回键
                // progressDialog must already exist here. It is dismissed on every back press,
                // whether or not the app then exits.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                long currentTime = System.currentTimeMillis();
                // The first press only warns and records the time; a second press within 2000 ms
                // exits. lastBackPressTime starts at 0, so the first press always warns.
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
        // Must mirror onResume. Each receiver registered there is unregistered here, and
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        connectionHandler.unregister();
        unregisterReceiver(wifiStateReceiver);
        unregisterReceiver(serverHelper);
        super.onPause();
    }

    @Override
    public void onProgramEdit(View v) {
        switch (v.getId()) {
            case R.id.program_add:
                addCanvas();
                // The new canvas is selected and shown using bytesWritten as its index.
                setCurrentIndex(bytesWritten);
                switchProgram(bytesWritten);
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
        super.onResume();
        // Registration happens on every resume and is undone in onPause, so the two lists must
        // stay the same.
        connectionHandler.register();
        programNameView.setText(getProgramTitle());
        registerReceiver(wifiStateReceiver, wifiStateIntentFilter);
        registerReceiver(serverHelper, downloadIntentFilter);
        LogUtil.logDebug("MainActivity", "onResume");
    }

    @Override
    protected void onStop() {
        LogUtil.logDebug("MainActivity", "onStop");
        super.onStop();
        // Read after super.onStop(), so it reflects the state once this activity is stopped.
        inForeground = isAppInForeground();
    }
}
