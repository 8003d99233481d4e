package com.example.drawerlayoutdemo;

import android.view.View;
import android.widget.AdapterView;

import com.weltera.led.LogUtil;

/**
 * 位置/区域选择点击监听器
 */
class PositionClickListener implements AdapterView.OnItemClickListener {

    final MainActivity mainActivity;

    PositionClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.logDebug("MainActivity", "---position---" + position);
        // The clicked row position is passed on unchanged as the current index, counting from
        // zero, and that program is shown.
        mainActivity.setCurrentIndex(position);
        mainActivity.switchProgram(position);
    }
}
