package com.weltera.view;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

/**
 * 专门为了日期时间控件的回调接口
 * 通常由Activity实现
 */
public interface OnDateTimeChangeListener{
    /**
     * @param view	起源视图
     * @param year
     * @param month
     * @param day
     */
    void onDateTimeChanged(View view, 
            DatePicker picker_date,TimePicker picker_time,
            int year,int month,int day,
            int hour,int minute);
}
