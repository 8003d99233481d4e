/*
 * A dialog fragment that opens a DateTimePickerDialog and forwards the chosen values to the host
 * activity, tagged with the view that started it. onAttach casts the activity to
 * OnDateTimeChangeListener. onCreateDialog reads the start values from the given Calendar, or from
 * the current time. When the dialog reports a result, onDateTimeSet passes it on with anchorView.
 */
package com.weltera.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 显示时间选择对话框，回调接口到Activity
 */
public class DateTimePickerFragment extends android.support.v4.app.DialogFragment implements DateTimeSetListener {
    /**
     * Passed back unchanged so the activity can tell which field opened the picker; null when the
     * no-argument constructor is used.
     */
    View anchorView;

    /**
     * 无参构造函数
     */
    public DateTimePickerFragment(){
        super();
    }

    /**
     * @param anchorView 起源视图
     * @param calendar 初始时间
     */
    public DateTimePickerFragment(View anchorView,Calendar calendar){
        this();
        this.anchorView=anchorView;
        this.calendar=calendar;
    }
    /**
     * 宿主Activity必须实现OnDateTimeChangeListener
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails at attach time with a message
            // naming it, not later when a date is set.
            callback=(OnDateTimeChangeListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onDateTimeChangeListener");
        }
    }

    /**
     * Start time; if null, onCreateDialog sets it to now and keeps it.
     */
    Calendar calendar;
    OnDateTimeChangeListener callback;

    @Override
    public void onDateTimeSet(DatePicker picker_date,TimePicker picker_time,int year, int monthOfYear,
            int dayOfMonth, int hourOfDay, int minute) {
        callback.onDateTimeChanged(anchorView, picker_date,picker_time, year, monthOfYear, dayOfMonth, hourOfDay, minute);
    }

    /**
     * Snapshot of calendar taken in onCreateDialog; month is zero-based as Calendar.MONTH returns
     * it.
     */
    int year, month, day, hour, minute;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //如果没有给定时间，使用当前时间
        if(calendar==null){
            // Stored in the field, so a later dialog from the same fragment starts at the same
            // moment.
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour=calendar.get(Calendar.HOUR_OF_DAY);
            minute=calendar.get(Calendar.MINUTE);
        }
        else
        {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour=calendar.get(Calendar.HOUR_OF_DAY);
            minute=calendar.get(Calendar.MINUTE);
        }
        // Uses 24-hour mode when the device's time format setting is 24-hour.
        return new DateTimePickerDialog(getActivity(), this, year, month,
                day, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }
}
