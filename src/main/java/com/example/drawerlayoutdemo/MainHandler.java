/*
 * Turns messages into UI reactions. Every message first closes connectProgressDialog if it is
 * showing; then message.what picks the reaction. Code 2 asks for the Wi-Fi password, 1 and 4 call
 * confirmSaveChanges, and 6 applies device data. Codes 5 and 8 show toasts, 7 reports a read-back
 * status from arg1, and any other code only closes the dialog.
 */
package com.example.drawerlayoutdemo;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltera.wifiled.R;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }


    @Override
    public void handleMessage(Message message) {
        // This runs before the switch, so any reply, including an unknown code, ends the wait
        // started by PasswordInputListener or ResetPasswordListener.
        if ((this.activity.connectProgressDialog != null)
                && (this.activity.connectProgressDialog.isShowing()))
            this.activity.connectProgressDialog.dismiss();
        switch (message.what) {
            default:
                return;
            case 8:
                Toast.makeText(this.activity, R.string.toobig,
                        Toast.LENGTH_SHORT).show();
                return;

            case 2:
                // The layout is inflated fresh each time, so the field starts empty.
                // PasswordInputListener reads inputpassword from this same layout and posts code 2
                // again for a short password, which reopens this dialog.
                LinearLayout layout = (LinearLayout) this.activity
                        .getLayoutInflater().inflate(
                                R.layout.inputpassword, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        this.activity);
                builder
                        .setTitle(R.string.Input_password)
                        .setView(layout)
                        .setPositiveButton(R.string.Determine,
                                new PasswordInputListener(this, layout))
                        .setNegativeButton(R.string.Original_password,
                                new ResetPasswordListener(this));
                builder.create().show();
                break;
            case 1:
                this.activity.confirmSaveChanges();
                break;
            case 4:
                Toast.makeText(this.activity, R.string.Read_config_successfully,
                        Toast.LENGTH_LONG).show();
                this.activity.confirmSaveChanges();
                break;
            case 5:
                Toast.makeText(this.activity, R.string.Connected,
                        Toast.LENGTH_LONG).show();
                break;
            case 6:
                this.activity.applyDeviceData();
                return;
            case 7:
                // arg1 picks the outcome: 0 applies the data as code 6 does, 2 to 5 each show
                // their own toast, and any other value shows a generic error toast.
                int code = message.arg1;
                switch (code) {
                    case 4:
                        this.activity.showToast(
                                "无法回读，请重新发送后再试");
                        break;
                    case 3:
                        this.activity.showToast(
                                "节目长度出错，无法回读，请重新发送后再试");
                        break;
                    case 2:
                        this.activity.showToast(
                                "该版本无法回读当前节目，请使用电脑端软件回读");
                        break;
                    case 5:
                        this.activity.showToast(
                                "此卡不支持该功能");
                        break;
                    case 0:
                        this.activity.applyDeviceData();
                        break;

                    default:
                        this.activity.showToast("回读数据错误，请重试");
                        break;
                }
        }
    }
}
