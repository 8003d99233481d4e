/*
 * Receives the final date and time from DateTimePickerDialog's positive button, with month
 * zero-based as DatePicker reports it.
 */
package com.weltera.view;

import android.widget.DatePicker;
import android.widget.TimePicker;

/**
 * 回调接口，一般使用DateTimePickerDialog，这个接口由DateTimePickerDialog调用
 */
public interface DateTimeSetListener{
    void onDateTimeSet(DatePicker picker_date,TimePicker picker_time,int year, int monthOfYear,
            int dayOfMonth, int hourOfDay, int minute);
}
