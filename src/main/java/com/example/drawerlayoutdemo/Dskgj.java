/*
 * Timer screen for the card. onCreate restores both time groups and their check states from the
 * prefs, enables each picker pair from its check box, and wires the toggle, send and clear
 * listeners. prepareSendData turns the current picker state into the frame bytes and saves it.
 * sendHandlerMessage posts result codes to the handler created in onCreate.
 */
package com.example.drawerlayoutdemo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.weltera.protocol.LedCommands;
import com.weltera.wifiled.R;

import java.net.Socket;

/**
 * 定时开关机: two power-on / power-off time pairs, each used while its check box is checked, sent to
 * the card as one 0x0D frame (bytes 7 to 14: on1 hour, on1 minute, off1 hour, off1 minute, on2
 * hour, on2 minute, off2 hour, off2 minute; zero for an unchecked group). The settings are kept in
 * the prefs "WelteRa", which the program image (MainActivity.writeFile) and the read-back use.
 */
public class Dskgj extends Activity {
	CheckBox groupOneCheck;
	CheckBox groupTwoCheck;
	TimePicker onTimePicker1;
	TimePicker offTimePicker1;
	TimePicker onTimePicker2;
	TimePicker offTimePicker2;
	/**
	 * A clone, so filling bytes 7 to 14 never changes the shared LedCommands.commandFrame13 array.
	 */
	byte[] sendData = LedCommands.commandFrame13.clone();
	ProgressDialog progressDialog;
	Socket socket;
	private SendResultHandler resultHandler;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	/**
	 * An interrupt ends the sleep early and is printed, not passed on, so callers continue as if
	 * the full time had passed.
	 */
	static void sleepQuietly(Dskgj activity, long mills) {
		try {
			Thread.sleep(mills);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, so code holding only the activity can post a result code. It needs onCreate to have
	 * set resultHandler first.
	 */
	static void sendHandlerMessage(Dskgj activity, int what) {
		activity.resultHandler.sendEmptyMessage(what);
	}

	/**
	 * Reads the Wi-Fi entry from ConnectivityManager. A missing entry counts as not connected.
	 */
	boolean isWifiConnected() {
		NetworkInfo wifiInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiInfo != null && wifiInfo.isConnected();
	}

	/**
	 * Fills bytes 7 to 14 of sendData from the pickers and saves the settings.
	 */
	void prepareSendData() {
		boolean groupOne = groupOneCheck.isChecked();
		boolean groupTwo = groupTwoCheck.isChecked();
		// Hours 0 to 23 and minutes 0 to 59 fit in a byte unchanged. With group one unchecked,
		// bytes 7 to 10 are all 0.
		sendData[7] = (byte) (groupOne ? onTimePicker1.getCurrentHour() : 0);
		sendData[8] = (byte) (groupOne ? onTimePicker1.getCurrentMinute() : 0);
		sendData[9] = (byte) (groupOne ? offTimePicker1.getCurrentHour() : 0);
		sendData[10] = (byte) (groupOne ? offTimePicker1.getCurrentMinute() : 0);
		sendData[11] = (byte) (groupTwo ? onTimePicker2.getCurrentHour() : 0);
		sendData[12] = (byte) (groupTwo ? onTimePicker2.getCurrentMinute() : 0);
		sendData[13] = (byte) (groupTwo ? offTimePicker2.getCurrentHour() : 0);
		sendData[14] = (byte) (groupTwo ? offTimePicker2.getCurrentMinute() : 0);
		// Picker values are saved even for an unchecked group. Checking the group again restores
		// the last times, while the frame carries zeros for it.
		prefsEditor.putBoolean("openCheckBox1State", groupOne);
		prefsEditor.putBoolean("openCheckBox2State", groupTwo);
		prefsEditor.putInt("open1hour", onTimePicker1.getCurrentHour());
		prefsEditor.putInt("open1minute", onTimePicker1.getCurrentMinute());
		prefsEditor.putInt("close1hour", offTimePicker1.getCurrentHour());
		prefsEditor.putInt("close1minute", offTimePicker1.getCurrentMinute());
		prefsEditor.putInt("open2hour", onTimePicker2.getCurrentHour());
		prefsEditor.putInt("open2minute", onTimePicker2.getCurrentMinute());
		prefsEditor.putInt("close2hour", offTimePicker2.getCurrentHour());
		prefsEditor.putInt("close2minute", offTimePicker2.getCurrentMinute());
		// commit writes synchronously, so the prefs hold the new values before this method
		// returns.
		prefsEditor.commit();
	}

	/**
	 * Loads one picker from the prefs. A key missing from the prefs gives 00:00.
	 */
	private TimePicker initPicker(int id, String hourKey, String minuteKey) {
		TimePicker picker = (TimePicker) findViewById(id);
		// A 24-hour display makes the shown hour the same value that goes into the frame.
		picker.setIs24HourView(true);
		picker.setCurrentHour(prefs.getInt(hourKey, 0));
		picker.setCurrentMinute(prefs.getInt(minuteKey, 0));
		return picker;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dskgj);
		prefs = getSharedPreferences("WelteRa", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Created on the main thread, so messages posted from a worker thread are handled on the
		// UI thread.
		resultHandler = new SendResultHandler(this);
		groupOneCheck = (CheckBox) findViewById(R.id.dskgj_check1);
		groupTwoCheck = (CheckBox) findViewById(R.id.dskgj_check2);
		onTimePicker1 = initPicker(R.id.dskgj_open1, "open1hour", "open1minute");
		offTimePicker1 = initPicker(R.id.dskgj_close1, "close1hour", "close1minute");
		onTimePicker2 = initPicker(R.id.dskgj_open2, "open2hour", "open2minute");
		offTimePicker2 = initPicker(R.id.dskgj_close2, "close2hour", "close2minute");
		groupOneCheck.setChecked(prefs.getBoolean("openCheckBox1State", false));
		groupTwoCheck.setChecked(prefs.getBoolean("openCheckBox2State", false));
		// Each picker pair starts enabled only when its group's check box is checked.
		onTimePicker1.setEnabled(groupOneCheck.isChecked());
		offTimePicker1.setEnabled(groupOneCheck.isChecked());
		onTimePicker2.setEnabled(groupTwoCheck.isChecked());
		offTimePicker2.setEnabled(groupTwoCheck.isChecked());
		groupOneCheck.setOnClickListener(new FirstGroupToggleListener(this));
		groupTwoCheck.setOnClickListener(new SecondGroupToggleListener(this));
		((Button) findViewById(R.id.dskgj_send)).setOnClickListener(new SendIfCheckedListener(this));
		((Button) findViewById(R.id.dskgj_clear)).setOnClickListener(new ClearAndSendListener(this));
	}
}
