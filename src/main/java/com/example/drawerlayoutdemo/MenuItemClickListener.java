/*
 * Dispatches the popup menu's items: device commands are built as byte arrays and passed to the
 * activity's sendInBackground, while other items open activities or dialogs. Items that send or
 * change device settings first call checkWifiReady and return true early when it fails. System
 * settings, language, font download, initial setup, about and exit skip that check. Dialogs built
 * here receive this listener, and their own listeners reach the activity through its mainActivity
 * field. Every path returns true, so the menu treats each click, even an unknown id, as handled.
 */
package com.example.drawerlayoutdemo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.format.Time;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.weltera.protocol.DeviceInfo;
import com.weltera.protocol.LedCommands;
import com.weltera.server.FontFiles;
import com.weltera.view.ControllerInitialization;
import com.weltera.wifiled.R;

/**
 * 菜单项点击监听器
 * 处理弹出菜单的所有菜单项点击事件
 */
class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final MainActivity mainActivity;

    MenuItemClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // intent is declared in the first case, but its scope is the whole switch, so later cases
        // assign it before use instead of declaring it again.
        switch (item.getItemId()) {
            // 系统设置
            case R.id.m_a_mnu_set:
                Intent intent = new Intent(mainActivity, SystemSet.class);
                try {
                    // The device entry is looked up in LedCommands.cache by the BSSID of the
                    // current Wi-Fi connection. If nothing is cached, or the lookup throws, the
                    // settings activity still starts, only without the extras.
                    DeviceInfo deviceInfo = (DeviceInfo) LedCommands.cache.get(mainActivity.wifiHelper.getConnectionInfo().getBSSID());
                    if (deviceInfo != null) {
                        intent.putExtra("area", deviceInfo.getArea());
                        intent.putExtra("maxHeight", deviceInfo.getMaxHeight());
                        intent.putExtra("cardVersion", deviceInfo.getCardVersion());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mainActivity.startActivityForResult(intent, 0);
                break;

            // 开机
            case R.id.m_a_mnu_poweron:
                if (!mainActivity.checkWifiReady()) return true;
                byte[] powerOnCmd = {0x08};
                mainActivity.sendInBackground(powerOnCmd);
                break;

            // 关机
            case R.id.m_a_mnu_poweroff:
                if (!mainActivity.checkWifiReady()) return true;
                byte[] powerOffCmd = {0x09};
                mainActivity.sendInBackground(powerOffCmd);
                break;

            // 校时
            case R.id.m_a_mnu_checktime:
                if (!mainActivity.checkWifiReady()) return true;

                Time t = new Time();
                t.setToNow();
                byte[] cmd = new byte[8];
                cmd[0] = 0x07;
                cmd[1] = (byte) t.second;
                cmd[2] = (byte) t.minute;
                cmd[3] = (byte) t.hour;
                cmd[4] = (byte) t.monthDay;
                // Time.month counts from 0, so adding 1 sends January as 1 and December as 12.
                // weekDay is sent as is, 0 for Sunday through 6 for Saturday.
                cmd[5] = (byte) (t.month + 1);
                cmd[6] = (byte) t.weekDay;
                // The year is sent as its offset from 2000, so a year in this century fits in one
                // byte.
                cmd[7] = (byte) (t.year - 2000);
                mainActivity.sendInBackground(cmd);
                break;

            // 语言设置
            case R.id.m_a_mnu_language:
                mainActivity.showLanguageDialog();
                break;

            // 亮度设置
            case R.id.m_a_mnu_smld:
                if (!mainActivity.checkWifiReady()) return true;
                mainActivity.showBrightnessDialog();
                break;

            // 定时开关机
            case R.id.m_a_mnu_timingpower:
                if (!mainActivity.checkWifiReady()) return true;
                intent = new Intent(mainActivity, Dskgj.class);
                mainActivity.startActivity(intent);
                break;

            // 修改密码
            case R.id.m_a_mnu_chgpwd:
                if (!mainActivity.checkWifiReady()) return true;
                mainActivity.showChangePasswordDialog();
                break;

            // 修改WiFi名称
            case R.id.m_a_mnu_chgname:
                if (!mainActivity.checkWifiReady()) return true;
                mainActivity.showChangeWifiNameDialog();
                break;

            // 下载字库
            case R.id.m_a_mnu_addfont:
                // The download starts before the progress dialog exists. The new ProgressDialog
                // replaces whatever mainActivity.progressDialog held, so code reaching it through
                // the activity sees this one.
                FontFiles.downloadFont("fontsIndex.ttf", mainActivity.updateHandler, true);
                mainActivity.progressDialog = new ProgressDialog(mainActivity);
                mainActivity.progressDialog.show();
                break;

            // 屏幕测试
            case R.id.m_a_mnu_m_ceshi:
                if (!mainActivity.checkWifiReady()) return true;
                AlertDialog.Builder debugBuilder = new AlertDialog.Builder(mainActivity);
                View debugView = View.inflate(mainActivity, R.layout.screen_test, null);
                // The two test buttons are plain view click listeners inside the custom layout, so
                // pressing them leaves the dialog open; only the quit button is a dialog button.
                Button setModeOne = (Button) debugView.findViewById(R.id.m_a_test_left);
                Button setModeFour = (Button) debugView.findViewById(R.id.m_a_test_right);
                setModeOne.setOnClickListener(new SetModeOneClickListener(this));
                setModeFour.setOnClickListener(new SetModeFourClickListener(this));
                debugBuilder.setTitle(R.string.m_a_mnu_m_ceshi)
                        .setView(debugView)
                        .setPositiveButton(R.string.quit, new ConfirmDialogClickListener(this));
                debugBuilder.create().show();
                break;

            // 微调
            case R.id.m_a_mnu_m_weitiao:
                if (!mainActivity.checkWifiReady()) return true;
                // The query runs on a new Thread, so this handler returns at once; nothing here
                // waits for or tracks that thread.
                new Thread(new ServerQueryRunnable(this)).start();
                break;

            // 设置帧频
            case R.id.m_a_mnu_smdp:
                if (!mainActivity.checkWifiReady()) return true;
                mainActivity.showFrequencyDialog();
                break;

            // 初始化控制卡
            case R.id.m_a_mnu_m_initcard:
                if (!mainActivity.checkWifiReady()) return true;
                AlertDialog.Builder initBuilder = new AlertDialog.Builder(mainActivity);
                // Only the positive button sends the initialization command; the negative button
                // has a null listener, so it just closes the dialog.
                initBuilder.setTitle(R.string.m_a_mnu_m_initcard)
                        .setMessage(R.string.initAlert)
                        .setPositiveButton(R.string.Determine, new SendFixedCommandListener(this))
                        .setNegativeButton(R.string.Cancel, null)
                        .show();
                break;

            // 初始化设置
            case R.id.m_a_mnu_initpwd:
                intent = new Intent(mainActivity, ControllerInitialization.class);
                mainActivity.startActivity(intent);
                break;

            // 关于
            case R.id.m_a_mnu_about:
                AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(mainActivity);
                View aboutView = View.inflate(mainActivity, R.layout.about, null);
                TextView versionTextView = (TextView) aboutView.findViewById(R.id.about_ver);
                // If getAppVersion throws, the exception is swallowed and the view keeps the
                // layout's own text.
                try {
                    versionTextView.setText("当前版本:" + mainActivity.getAppVersion());
                } catch (Exception e) {
                    // Ignore version name error
                }
                ImageView imageView = (ImageView) aboutView.findViewById(R.id.about_img);
                // A long press on the about image goes to QrCodeShareLongClickListener; a short
                // tap does nothing here.
                imageView.setOnLongClickListener(new QrCodeShareLongClickListener(this));
                aboutBuilder.setTitle(R.string.m_a_mnu_about)
                        .setView(aboutView)
                        .create()
                        .show();
                break;

            // 退出程序
            case R.id.m_a_mnu_exit:
                mainActivity.exitApp();
                break;

            default:
                break;
        }
        return true;
    }
}
