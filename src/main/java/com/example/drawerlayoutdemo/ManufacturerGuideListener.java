/*
 * Picks a permission settings screen by device brand when the dialog button is pressed, and leaves
 * each screen to the activity.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

/**
 * 制造商引导对话框确定按钮监听器
 * 根据不同手机制造商打开对应的权限设置页面
 */
class ManufacturerGuideListener implements DialogInterface.OnClickListener {

    final MainActivity mainActivity;

    ManufacturerGuideListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String brand = Build.BRAND;

        // The brand is lowercased before each compare, so "Xiaomi" and "XIAOMI" both match. Any
        // brand not listed falls through to the app details screen with request code 1000.
        if (TextUtils.equals(brand.toLowerCase(), "redmi") ||
            TextUtils.equals(brand.toLowerCase(), "xiaomi")) {
            mainActivity.openMiuiPermissionEditor();
        } else if (TextUtils.equals(brand.toLowerCase(), "meizu")) {
            mainActivity.openMeizuPermissionSettings();
        } else if (TextUtils.equals(brand.toLowerCase(), "huawei") ||
                   TextUtils.equals(brand.toLowerCase(), "honor")) {
            // On API 28 and up, these brands use the same app details intent as the fallback; for
            // example "HONOR" on API 30 ends there.
            if (Build.VERSION.SDK_INT >= 28) {
                mainActivity.startActivityForResult(mainActivity.createAppDetailsIntent(), 1000);
            } else {
                mainActivity.openHuaweiPermissionSettings();
            }
        } else {
            mainActivity.startActivityForResult(mainActivity.createAppDetailsIntent(), 1000);
        }
    }
}
