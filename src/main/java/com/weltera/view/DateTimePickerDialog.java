/*
 * A dialog that shows a date picker and a time picker together and reports both only when its
 * positive button is pressed. The constructor inflates the layout, fills both pickers from the
 * given values and registers itself as their change listener. onClick then calls submit, which
 * reads the current picker values and passes them to the DateTimeSetListener. Months follow
 * DatePicker's zero-based numbering in both directions, so 0 means January.
 */
package com.weltera.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.weltera.led.LogUtil;
import com.weltera.wifiled.R;

/**
 * 弹出日期时间选择框
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener{
    /**
     * May be null; submit then does nothing, and the dialog just closes.
     */
    private final DateTimeSetListener listener;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    /**
     * Kept only to set up the time picker; submit reads the picker, not these fields.
     */
    int hour,minute;
    boolean is24Hour;

    public DateTimePickerDialog(Context context,int theme,
            DateTimeSetListener callBack, int year, int monthOfYear,
            int dayOfMonth, int hourOfDay, int minute, boolean is24HourView) {
        super(context,theme);
        this.listener=callBack;
        this.hour=hourOfDay;
        this.minute=minute;
        this.is24Hour=is24HourView;
        // Uses the dialog's own, themed context from here on, so the inflated pickers follow the
        // dialog theme.
        context = getContext();
        setTitle(R.string.set_datetime);
        this.setButton(DialogInterface.BUTTON_POSITIVE,
                context.getText(R.string.date_time_done), this);
        setIcon(0);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.date_time_layout, null);
        setView(view);
        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        // Passing this as the listener routes date changes to onDateChanged.
        datePicker.init(year, monthOfYear, dayOfMonth, this);

        timePicker = (TimePicker)view.findViewById(R.id.timePicker);

        timePicker.setIs24HourView(is24Hour);
        timePicker.setCurrentHour(this.hour);
        timePicker.setCurrentMinute(this.minute);
        timePicker.setOnTimeChangedListener(this);
        LogUtil.logDebug("DateTimePickerDialog" , "year----"+year+"/"+monthOfYear+"/"+dayOfMonth);
    }

    /**
     * Theme 0 lets AlertDialog pick its default theme.
     */
    public DateTimePickerDialog(Context context, DateTimeSetListener callBack, int year, int monthOfYear,
            int dayOfMonth, int hourOfDay, int minute, boolean is24HourView){
        this(context, 0, callBack, year, monthOfYear, dayOfMonth, hourOfDay, minute, is24HourView);
    }


    private void submit() {
        if(this.listener!=null){
            // Clearing focus first lets a value still being typed into a picker field be committed
            // before it is read.
            this.datePicker.clearFocus();
            this.timePicker.clearFocus();
            listener.onDateTimeSet(this.datePicker, this.timePicker, this.datePicker.getYear(),
                    this.datePicker.getMonth(), this.datePicker.getDayOfMonth(),
                    this.timePicker.getCurrentHour(),this.timePicker.getCurrentMinute());
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        submit();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // Re-initialises the picker with the date it just reported and keeps this dialog as its
        // listener.
        this.datePicker.init(year, month, day, this);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    }

}
