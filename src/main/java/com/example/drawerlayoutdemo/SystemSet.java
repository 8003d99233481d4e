/*
 * Lets the user set a display controller card's type, screen width and height in 16-pixel steps,
 * and two OE options, then sends them to the card as a 129-byte command. onCreate reads limits and
 * the card version from the starting Intent before building the spinners, then selects the values
 * held in the shared LedCommands.config object. sendConfig reads the five spinner positions into
 * the command and hands it to sendBytes, as the stop and test commands do, and sendBytes sends
 * from a new SystemSetSender thread. Leaving through Back or Home returns an Intent whose
 * isInvalidate flag reports whether the stored screen size differs from the one seen on opening.
 */
package com.example.drawerlayoutdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.weltera.led.LogUtil;
import com.weltera.protocol.LedCommands;
import com.weltera.wifi.WifiService;
import com.weltera.wifiled.R;

import java.io.FileInputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SystemSet extends Activity {
	/**
	 * Upper bounds for the size spinners; initFromIntent replaces both, so the lists are built
	 * from 10000 and 512, not these defaults.
	 */
	int maxWidth = 512;
	int maxHeight = 128;
	/**
	 * Total pixel area from the Intent extra "area", defaulting to 0x10000 (65536); initFromIntent
	 * divides it by a height to get maxWidth.
	 */
	int area = 65536;
	PasswordHandler responseHandler;
	/**
	 * Refers to the static LedCommands.config object, so the values read here are whatever that
	 * shared object holds when the activity opens.
	 */
	DisplayConfig cardConfig = LedCommands.config;
	/**
	 * Returned to the caller as the isInvalidate extra; selectCurrentValues clears it and
	 * finishWithResult raises it when the screen size changed.
	 */
	boolean isInvalidate = false;
	ProgressDialog progressDialog;
	private Spinner fastSetSpinner;
	List widthItems;
	List heightItems;
	ArrayAdapter widthAdapter;
	ArrayAdapter heightAdapter;

	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;

	private Spinner widthSpinner;
	private Spinner heightSpinner;
	Spinner oeSpinner;
	Spinner dataOeSpinner;
	boolean loaded = false;
	// Calls to sendConfig() below this count are skipped
	int skippedSends = 0;
	/**
	 * Result code passed to setResult in finishWithResult; being static, one value is shared by
	 * every instance.
	 */
	public static int resultCode = 1;
	TextView controllerNameView;
	String cardVersion;
	/**
	 * Wi-Fi access used for the SSID checks in sendConfig and onOptionsItemSelected.
	 */
	WifiService wm;
	/** Spinner index of the screen width when the activity opened */
	int initialWidthIndex;
	/** Spinner index of the screen height when the activity opened */
	int initialHeightIndex;
	
	/**
	 * Must run before initViews, because the spinner lists use maxWidth and maxHeight and the name
	 * view shows cardVersion. A missing maxHeight extra gives 128, and an explicit 0 becomes 32.
	 */
	private void initFromIntent(){
		wm = new WifiService(this);
		Intent i = getIntent();
		area = i.getIntExtra("area", 0x10000);
		cardVersion = i.getStringExtra("cardVersion");
		maxHeight = i.getShortExtra("maxHeight", (short) 0x80);//默认128
		if (maxHeight == 0) maxHeight = 32;
		// Example: with area 65536 and maxHeight 128, a stored height of 64 gives maxWidth 65536 /
		// 64 = 1024, while a stored height of 256 gives 65536 / 128 = 512.
		if (cardConfig.getScreenHeight() < maxHeight) {
			maxWidth = area / cardConfig.getScreenHeight();
		} else {
			maxWidth = area / maxHeight;
		}
		// suppress the setting of max area
		maxHeight = 512;
		maxWidth = 10000;
		// Logs the overriding limits of 512 and 10000, not the ones computed from the area.
		LogUtil.logDebug("SystemSet", "area = " + area + ", " + "maxHeight = " + maxHeight + ", maxWidth = " + maxWidth);
	}
	
	/**
	 * Blocks the calling thread; if interrupted, the stack trace is printed and the method returns
	 * early.
	 */
	void sleep(long mills){
		try {
			Thread.sleep(mills);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds 0x81, a length byte, then the string's bytes in the platform default charset; "AB"
	 * gives 0x81, 0x02, 0x41, 0x42. Array size and length byte come from the character count, so
	 * the layout holds when each character encodes to one byte, and a length over 255 wraps in the
	 * byte cast (300 becomes 44).
	 */
	byte[] buildStringPacket(String str) {
		byte[] namePacket = new byte[str.length() + 2];
		namePacket[0] = (byte)0x81;
		namePacket[1] = (byte)(str.length());
		byte[] nameBytes = str.getBytes();
		for (int i = 0; i < nameBytes.length; ++i) namePacket[i + 2] = nameBytes[i];
		return namePacket;
	}
	
	/**
	 * Frames a command as AA 55 AA 55, two zero bytes, the command, and a closing 0x04, so the
	 * packet is 7 bytes longer than the command; a one-byte 0x08 command becomes 8 bytes.
	 */
	byte[] wrapPacket(byte[] command){
		byte[] packet = new byte[command.length + 7];
		packet[0] = (byte) 0xAA;
		packet[1] = (byte) 0x55;
		packet[2] = (byte) 0xAA;
		packet[3] = (byte) 0x55;
		packet[4] = 0;
		packet[5] = 0;
		for(int i = 0; i < command.length; ++i){
			packet[i + 6] = command[i];
		}
		packet[packet.length-1] = 0x04;
		return packet;
	}
	
	/**
	 * Order matters: unitName must be set before populateSpinners builds the labels, and the
	 * spinners need adapters before selectSavedSizes and selectCurrentValues choose positions. The
	 * listeners are attached first, so they are in place when those selections are made.
	 */
	private void initViews() {
		unitName = getResources().getString(R.string.Point);
		controllerNameView = ((TextView) findViewById(R.id.controllername));
		
		fastSetSpinner = ((Spinner) findViewById(R.id.fastsetspinner));
		widthSpinner = ((Spinner) findViewById(R.id.width1));
		heightSpinner = ((Spinner) findViewById(R.id.height1));
		oeSpinner = ((Spinner) findViewById(R.id.OE));
		dataOeSpinner = ((Spinner) findViewById(R.id.dataOE));
		controllerNameView.setText(cardVersion);
		fastSetSpinner.setOnItemSelectedListener(new DeviceTypeSelectListener(this));
		widthSpinner.setOnItemSelectedListener(new WidthSelectListener(this));
		heightSpinner.setOnItemSelectedListener(new HeightSelectListener(this));
		oeSpinner.setOnItemSelectedListener(new OeSelectListener(this));
		dataOeSpinner.setOnItemSelectedListener(new DataOeSelectListener(this));
		populateSpinners();
		selectSavedSizes();
		selectCurrentValues();
	}
	
	/** Sends Bytes */
	final void sendBytes(final byte[] bytes) {
		// Each call starts its own SystemSetSender thread and returns at once, so two quick calls
		// run on separate threads with no ordering between them.
		new Thread(new SystemSetSender(this, bytes)).start();
	}

	/**
	 * Label appended to every size entry, read from R.string.Point in initViews.
	 */
	private String unitName;
	/**
	 * 选中当前屏幕情况（控制卡类型，oe等等）
	 */
	private void selectCurrentValues() {
		// Select the current settings
		if(cardConfig.getDeviceType()>=fastSetSpinner.getCount()){
			// A device type at or beyond the spinner's item count is replaced with 1 in the shared
			// config itself, not just in the selection.
			cardConfig.setDeviceType(1);
		}
		// Maps the stored device type to a spinner position, which sendConfig turns back into a
		// code. For types 0 to 9 and the five listed here, the code sent is the stored type + 1:
		// 0x0f selects position 10, which sends 0x10, and type 3 selects position 3, which sends
		// 4.
		switch(cardConfig.getDeviceType()){
		case 0x0f:
			fastSetSpinner.setSelection(10);
			break;
		case 0x11:
			fastSetSpinner.setSelection(11);
			break;
		case 0x12:
			fastSetSpinner.setSelection(12);
			break;
		case 0x14:
			fastSetSpinner.setSelection(13);
			break;
		case 0x15:
			fastSetSpinner.setSelection(14);
			break;
		default:
			fastSetSpinner.setSelection(cardConfig.getDeviceType());
			break;
		}
		// The OE and data OE values serve directly as spinner positions, and sendConfig sends the
		// positions back unchanged.
		oeSpinner.setSelection(cardConfig.getOe());
		dataOeSpinner.setSelection(cardConfig.getDataOe());
		// Records the size as a 16-pixel step index, e.g. width 128 gives 128 / 16 - 1 = 7, for
		// finishWithResult to compare. Sizes that are not multiples of 16 round down: width 100
		// gives index 5, which stands for 96.
		initialWidthIndex  = cardConfig.getScreenWidth() / 16 - 1;
		initialHeightIndex = cardConfig.getScreenHeight() / 16 - 1;
		// Cleared here so that only a size change found in finishWithResult can raise it.
		isInvalidate = false;
	}

	/**
	 * 填充选择宽高部分
	 */
	private void populateSpinners() {
		//Build the width list
		widthItems = new ArrayList();
		// Entry i stands for (i + 1) * 16 pixels, so size = (position + 1) * 16; with maxWidth
		// 10000 the list has 625 entries, 16 to 10000.
		for (int i = 0; i < maxWidth / 16; ++i) {
			widthItems.add(((i + 1) * 16) + " " + unitName);
		}
		//Build the height list
		heightItems = new ArrayList();
		for (int i = 0; i < maxHeight / 16; ++i) {
			heightItems.add(((i + 1) * 16) + " " + unitName);
		}
		int layoutID = R.layout.simple_myspinner;
		//Set the width combo box entries
		widthAdapter = new ArrayAdapter(this, layoutID, widthItems);
		widthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		widthSpinner.setAdapter(widthAdapter);
		
		//Set the height combo box entries
		heightAdapter = new ArrayAdapter(this, layoutID, heightItems);
		heightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		heightSpinner.setAdapter(heightAdapter);
	}

	/**
	 * Selects the stored size, doubled for device type 0x0a and clamped to the last entry. With
	 * maxHeight 512, a stored height of 64 selects index 3, while 320 doubled to 640 is clamped to
	 * index 31.
	 */
	private void selectSavedSizes() {
		int height = cardConfig.getScreenHeight();
		if(cardConfig.getDeviceType()==0x0a){
			height*=2;
		}
		if (height > maxHeight) heightSpinner.setSelection((maxHeight / 16 - 1));
		else heightSpinner.setSelection((height / 16 - 1));
		int width = cardConfig.getScreenWidth();
		if(cardConfig.getDeviceType()==0x0a){
			width*=2;
		}
		if (width > maxWidth) widthSpinner.setSelection((maxWidth / 16 - 1));
		else widthSpinner.setSelection(width / 16 - 1);
	}
	
	FileInputStream romFile;
	Socket socket;
	/**
	 * Sent as a lone byte, without the wrapPacket framing.
	 */
	public void onStopClick(View v) {
		byte[] bytes = new byte[]{ (byte)0x08 }; //stop
		sendBytes(bytes);
	}
	public void onTestClick(View v) {
		((TextView)findViewById(R.id.tmdesc)).setVisibility(View.VISIBLE);
		// Shows the tmdesc text first, then sends these two bytes unframed.
		byte[] bytes = new byte[]{ (byte)0x97, (byte)0x05 }; //test
		sendBytes(bytes);
	}
	/**
	 * 确定所选屏幕
	 */
	private void finishWithResult() {
	      // Compares the size recorded on opening with the size now in the shared config; initial
	      // width index 7 means 128, so a config width of 256 marks the screen invalid. This
	      // method only ever raises isInvalidate, never lowers it.
	      final boolean sizeChanged = (initialWidthIndex +1) * 16 != cardConfig.getScreenWidth()
	                                   || (initialHeightIndex +1) * 16 != cardConfig.getScreenHeight();
	      if(sizeChanged){
	    	  isInvalidate = true;
	      }
	      Intent i = new Intent();
	      i.putExtra("isInvalidate",isInvalidate);
	      // setResult comes before finish so the caller receives the extra.
	      SystemSet.this.setResult(resultCode,i);
	      SystemSet.this.finish();
	}
	
	/**
	 * Builds the card configuration from the current spinner positions and sends it. Both early
	 * returns still count the call, so the first five calls never send, and later calls send only
	 * while the connected network's SSID contains "RHX".
	 */
	final void sendConfig() {
		if (skippedSends < 5) {
			skippedSends++;
			return;
		}
		if(wm.getConnectionInfo().getSSID().toString().contains("RHX") == false) {
			skippedSends++;
			return;
		}
		int spinnerPos = fastSetSpinner.getSelectedItemPosition();
		// Every byte that no branch writes stays 0xFF. Only indices 6 to 134 are sent, so the AA
		// 55 AA 55 00 00 header written next never leaves this method and index 135 is dropped.
		byte[] dataBytes = new byte[136];
		Arrays.fill(dataBytes, (byte) 0xFF);
		dataBytes[0] = (byte) 0xaa;
		dataBytes[1] = (byte) 0x55;
		dataBytes[2] = (byte) 0xaa;
		dataBytes[3] = (byte) 0x55;
		dataBytes[4] = (byte) 0;
		dataBytes[5] = (byte) 0;
		
		// These become bytes 0 and 1 of the sent packet; every index below is 6 more than its
		// position there.
		dataBytes[6] = (byte) 0x97;
		dataBytes[7] = (byte) 0x08;

		// Positions 10 to 14 use this table of codes; any other position sends position + 1, so
		// position 3 sends 4.
		switch (spinnerPos){
		case 10:
			dataBytes[8] = 0x10;
			break;
		case 11:
			dataBytes[8] = 0x12;
			break;
		case 12:
			dataBytes[8] = 0x13;
			break;
		case 13:
			dataBytes[8] = 0x15;
			break;
		case 14:
			dataBytes[8] = 0x16;
			break;
		default :
			dataBytes[8] = (byte) ((spinnerPos) + 1);
			break;
		}

		// Width and height go out big-endian in two bytes each: position 39 gives 640 pixels, sent
		// as 640 / 256 = 2 and 640 % 256 = 0x80.
		int widthCode = widthSpinner.getSelectedItemPosition();
		int widthPixels = (widthCode + 1) * 16;
		dataBytes[9] = (byte)(widthPixels/0x100);
		dataBytes[10] = (byte)(widthPixels % 0x100);
		int heightCode = heightSpinner.getSelectedItemPosition();
		int heightPixels = (heightCode + 1) * 16;
		dataBytes[11] = (byte)(heightPixels/0x100);
		dataBytes[12] = (byte)(heightPixels % 0x100);
		dataBytes[13] = (byte) (oeSpinner.getSelectedItemPosition());//oe
		dataBytes[14] = (byte) (dataOeSpinner.getSelectedItemPosition());//dataoe
		// Byte 16 is 0, byte 17 repeats the card code from byte 8, and byte 18 is 1, whichever
		// card type is chosen.
		dataBytes[16] = 0x00;
		dataBytes[17] = dataBytes[8];
		dataBytes[18] = 0x01;
		// Per-card-type parameters, selected by the fast-set spinner
		switch (fastSetSpinner.getSelectedItemPosition()) {
		// Every case sets byte 15 and bytes 19 to 27, then a run of index values from 28 that ends
		// with a 0 byte; the positions after that 0 keep 0xFF.
		case 0:
			dataBytes[15] = (byte) 0x00;
			dataBytes[19] = (byte) 0x00;
			dataBytes[20] = (byte) 0x27;
			dataBytes[21] = (byte) 0x10;
			dataBytes[22] = (byte) 0x08;
			dataBytes[23] = (byte) 0x01;
			dataBytes[24] = (byte) 0x00;
			dataBytes[25] = (byte) 0x40;
			dataBytes[26] = (byte) 0x00;
			dataBytes[27] = (byte) 0x10;
			for (int i = 0; i < 8; i++) {
				dataBytes[i + 28] = (byte) i;
			}
			for (int i = 0; i < 16; i++) {
				dataBytes[i + 36] = (byte) i;
			}
			for (int i = 0; i < 8; i++) {
				dataBytes[i + 52] = (byte) (7 - i);
			}
			dataBytes[60] = (byte) 0x00;
			break;
		case 1:
			dataBytes[15] = (byte) 0x00;
			dataBytes[19] = (byte) 0x00;
			dataBytes[20] = (byte) 0x27;
			dataBytes[21] = (byte) 0x04;
			dataBytes[22] = (byte) 0x04;
			dataBytes[23] = (byte) 0x04;
			dataBytes[24] = (byte) 0x00;
			dataBytes[25] = (byte) 0x20;
			dataBytes[26] = (byte) 0x00;
			dataBytes[27] = (byte) 0x10;
			for (int i = 0; i < 8; i++) {
				dataBytes[i + 28] = (byte) i;
			}
			for (int i = 0; i < 4; i++) {
				dataBytes[i + 36] = (byte) i;
			}
			dataBytes[40] = 12;
			dataBytes[41] = 8;
			dataBytes[42] = 4;
			dataBytes[43] = 0;
			dataBytes[44] = 13;
			dataBytes[45] = 9;
			dataBytes[46] = 5;
			dataBytes[47] = 1;
			dataBytes[48] = 14;
			dataBytes[49] = 10;
			dataBytes[50] = 6;
			dataBytes[51] = 2;
			dataBytes[52] = 15;
			dataBytes[53] = 11;
			dataBytes[54] = 7;
			dataBytes[55] = 3;
			dataBytes[56] = 0;
			break;
		case 2:
			dataBytes[15] = (byte) 0x00;
			dataBytes[19] = (byte) 0x00;
			dataBytes[20] = (byte) 0x27;
			dataBytes[21] = (byte) 0x08;
			dataBytes[22] = (byte) 0x08;
			dataBytes[23] = (byte) 0x01;
			dataBytes[24] = (byte) 0x00;
			dataBytes[25] = (byte) 0x40;
			dataBytes[26] = (byte) 0x00;
			dataBytes[27] = (byte) 0x08;
			for (int i = 0; i < 8; i++) {
				dataBytes[i + 28] = (byte) i;
			}
			for (int i = 0; i < 8; i++) {
				dataBytes[i + 36] = (byte) i;
			}
			for (int i = 0; i < 8; i++) {
				dataBytes[i + 44] = (byte) (7 - i);
			}
			dataBytes[52] = (byte) 0x00;
			break;
		case 3:
			dataBytes[15] = (byte) 0x01;
			dataBytes[19] = (byte) 0x00;
			dataBytes[20] = (byte) 0x27;
			dataBytes[21] = (byte) 0x10;
			dataBytes[22] = (byte) 0x08;
			dataBytes[23] = (byte) 0x01;
			dataBytes[24] = (byte) 0x00;
			dataBytes[25] = (byte) 0x40;
			dataBytes[26] = (byte) 0x00;
			dataBytes[27] = (byte) 0x10;
			for (int i = 0; i < 8; i++) {
				dataBytes[i + 28] = (byte) i;
			}
			for (int i = 0; i < 16; i++) {
				dataBytes[i + 36] = (byte) i;
			}
			for (int i = 0; i < 8; i++) {
				dataBytes[i + 52] = (byte) (7 - i);
			}
			dataBytes[60] = (byte) 0x00;
			break;
		case 4:
			dataBytes[15] = (byte) 0x01;
			dataBytes[19] = (byte) 0x00;
			dataBytes[20] = (byte) 0x27;
			dataBytes[21] = (byte) 0x04;
			dataBytes[22] = (byte) 0x04;
			dataBytes[23] = (byte) 0x02;
			dataBytes[24] = (byte) 0x00;
			dataBytes[25] = (byte) 0x20;
			dataBytes[26] = (byte) 0x00;
			dataBytes[27] = (byte) 0x08;
			for (int i = 0; i < 8; i++) {
				dataBytes[i + 28] = (byte) i;
			}
			for (int i = 0; i < 4; i++) {
				// Writes 1, 2, 4 and 8 here, where the other cases write 0 to 3.
				dataBytes[i + 36] = (byte) (int) Math.pow(2.0, i);
			}
			dataBytes[40] = 6;
			dataBytes[41] = 4;
			dataBytes[42] = 2;
			dataBytes[43] = 0;
			dataBytes[44] = 7;
			dataBytes[45] = 5;
			dataBytes[46] = 3;
			dataBytes[47] = 1;
			dataBytes[48] = 0;
			break;
		case 5:
			dataBytes[15] = (byte) 0x01;
			dataBytes[19] = (byte) 0x00;
			dataBytes[20] = (byte) 0x27;
			dataBytes[21] = (byte) 0x04;
			dataBytes[22] = (byte) 0x02;
			dataBytes[23] = (byte) 0x02;
			dataBytes[24] = (byte) 0x00;
			dataBytes[25] = (byte) 0x10;
			dataBytes[26] = (byte) 0x00;
			dataBytes[27] = (byte) 0x08;
			for (int i = 0; i < 8; i++) {
				dataBytes[i + 28] = (byte) i;
			}
			for (int i = 0; i < 4; i++) {
				dataBytes[i + 36] = (byte) i;
			}
			dataBytes[40] = 2;
			dataBytes[41] = 0;
			dataBytes[42] = 3;
			dataBytes[43] = 1;
			dataBytes[44] = 0;
			break;
		case 6:
			dataBytes[15] = (byte) 0x00;
			dataBytes[19] = (byte) 0x00;
			dataBytes[20] = (byte) 0x27;
			dataBytes[21] = (byte) 0x08;
			dataBytes[22] = (byte) 0x04;
			dataBytes[23] = (byte) 0x02;
			dataBytes[24] = (byte) 0x00;
			dataBytes[25] = (byte) 0x20;
			dataBytes[26] = (byte) 0x00;
			dataBytes[27] = (byte) 0x10;
			for (int i = 0; i < 8; i++) {
				dataBytes[i + 28] = (byte) i;
			}
			for (int i = 0; i < 8; i++) {
				dataBytes[i + 36] = (byte) i;
			}
			dataBytes[44] = 6;
			dataBytes[45] = 4;
			dataBytes[46] = 2;
			dataBytes[47] = 0;
			dataBytes[48] = 7;
			dataBytes[49] = 5;
			dataBytes[50] = 3;
			dataBytes[51] = 1;
			dataBytes[52] = 0;
			break;
		case 7: {
			dataBytes[15] = (byte) 0x01;
			dataBytes[19] = (byte) 0x00;
			dataBytes[20] = (byte) 0x27;
			dataBytes[21] = (byte) 0x04;
			dataBytes[22] = (byte) 0x04;
			dataBytes[23] = (byte) 0x04;
			dataBytes[24] = (byte) 0x00;
			dataBytes[25] = (byte) 0x20;
			dataBytes[26] = (byte) 0x00;
			dataBytes[27] = (byte) 0x10;
			for (int i = 0; i < 8; i++) {
				dataBytes[i + 28] = (byte) i;
			}
			for (int i = 0; i < 4; i++) {
				dataBytes[i + 36] = (byte) i;
			}
			// Sixteen values, 0 to 15 each once, then a 0, copied to indices 40 to 56; cases 10
			// and 13 use the same list, and case 1 writes it out byte by byte.
			byte[] tailBytes = new byte[]{ 12, 8, 4, 0, 13, 9, 5, 1, 14, 10, 6, 2, 15, 11, 7, 3, 0 };
			for (int i = 0; i < tailBytes.length; i++) {
				dataBytes[i + 40] = tailBytes[i];
			}
			break;
		}
		case 8: {
			dataBytes[15] = (byte) 0x01;
			dataBytes[19] = (byte) 0x00;
			dataBytes[20] = (byte) 0x27;
			dataBytes[21] = (byte) 0x04;
			dataBytes[22] = (byte) 0x04;
			dataBytes[23] = (byte) 0x04;
			dataBytes[24] = (byte) 0x00;
			dataBytes[25] = (byte) 0x20;
			dataBytes[26] = (byte) 0x00;
			dataBytes[27] = (byte) 0x10;
			for (int i = 0; i < 8; i++) {
				dataBytes[i + 28] = (byte) i;
			}
			for (int i = 0; i < 4; i++) {
				dataBytes[i + 36] = (byte) i;
			}
			// Same list as case 9; the two cases differ only in byte 15, 0x01 here and 0x00 there.
			byte[] tailBytes = new byte[]{ 10, 8, 2, 0, 11, 9, 3, 1, 14, 12, 6, 4, 15, 13, 7, 5, 0 };
			for (int i = 0; i < tailBytes.length; i++) {
				dataBytes[i + 40] = tailBytes[i];
			}
			break;
		}
		case 9: {
			dataBytes[15] = (byte) 0x00;
			dataBytes[19] = (byte) 0x00;
			dataBytes[20] = (byte) 0x27;
			dataBytes[21] = (byte) 0x04;
			dataBytes[22] = (byte) 0x04;
			dataBytes[23] = (byte) 0x04;
			dataBytes[24] = (byte) 0x00;
			dataBytes[25] = (byte) 0x20;
			dataBytes[26] = (byte) 0x00;
			dataBytes[27] = (byte) 0x10;
			for (int i = 0; i < 8; i++) {
				dataBytes[i + 28] = (byte) i;
			}
			for (int i = 0; i < 4; i++) {
				dataBytes[i + 36] = (byte) i;
			}
			byte[] tailBytes = new byte[]{ 10, 8, 2, 0, 11, 9, 3, 1, 14, 12, 6, 4, 15, 13, 7, 5, 0 };
			for (int i = 0; i < tailBytes.length; i++) {
				dataBytes[i + 40] = tailBytes[i];
			}
			break;
		}
		case 10: {
			dataBytes[15] = (byte) 0x00;
			dataBytes[19] = (byte) 0x00;
			dataBytes[20] = (byte) 0x27;
			dataBytes[21] = (byte) 0x04;
			dataBytes[22] = (byte) 0x04;
			dataBytes[23] = (byte) 0x04;
			dataBytes[24] = (byte) 0x00;
			dataBytes[25] = (byte) 0x20;
			dataBytes[26] = (byte) 0x00;
			dataBytes[27] = (byte) 0x10;
			for (int i = 0; i < 8; i++) {
				dataBytes[i + 28] = (byte) i;
			}
			for (int i = 0; i < 4; i++) {
				dataBytes[i + 36] = (byte) i;
			}
			byte[] tailBytes = new byte[]{ 12, 8, 4, 0, 13, 9, 5, 1, 14, 10, 6, 2, 15, 11, 7, 3, 0 };
			for (int i = 0; i < tailBytes.length; i++) {
				dataBytes[i + 40] = tailBytes[i];
			}
			break;
		}
		// Positions 11 and 12 share this layout; only bytes 8 and 17, set to 0x12 or 0x13 earlier,
		// tell them apart.
		case 11:
		case 12: {
			dataBytes[15] = (byte) 0x00;
			dataBytes[19] = (byte) 0x00;
			dataBytes[20] = (byte) 0x27;
			dataBytes[21] = (byte) 0x01;
			dataBytes[22] = (byte) 0x04;
			dataBytes[23] = (byte) 0x04;
			dataBytes[24] = (byte) 0x00;
			dataBytes[25] = (byte) 0x20;
			dataBytes[26] = (byte) 0x00;
			dataBytes[27] = (byte) 0x10;
			for (int i = 0; i < 8; i++) {
				dataBytes[i + 28] = (byte) i;
			}
			for (int i = 0; i < 4; i++) {
				dataBytes[i + 36] = (byte) i;
			}
			byte[] tailBytes = new byte[]{ 6, 4, 2, 0, 7, 5, 3, 1, 14, 12, 10, 8, 15, 13, 11, 9, 0 };
			for (int i = 0; i < tailBytes.length; i++) {
				dataBytes[i + 40] = tailBytes[i];
			}
			break;
		}
		case 13: {
			dataBytes[15] = (byte) 0x00;
			dataBytes[19] = (byte) 0x00;
			dataBytes[20] = (byte) 0x27;
			dataBytes[21] = (byte) 0x04;
			dataBytes[22] = (byte) 0x04;
			dataBytes[23] = (byte) 0x04;
			dataBytes[24] = (byte) 0x00;
			dataBytes[25] = (byte) 0x20;
			dataBytes[26] = (byte) 0x00;
			dataBytes[27] = (byte) 0x10;
			for (int i = 0; i < 8; i++) {
				dataBytes[i + 28] = (byte) i;
			}
			for (int i = 0; i < 4; i++) {
				dataBytes[i + 36] = (byte) i;
			}
			byte[] tailBytes = new byte[]{ 12, 8, 4, 0, 13, 9, 5, 1, 14, 10, 6, 2, 15, 11, 7, 3, 0 };
			for (int i = 0; i < tailBytes.length; i++) {
				dataBytes[i + 40] = tailBytes[i];
			}
			break;
		}
		case 14: {
			dataBytes[15] = (byte) 0x01;
			dataBytes[19] = (byte) 0x00;
			dataBytes[20] = (byte) 0x27;
			dataBytes[21] = (byte) 0x04;
			dataBytes[22] = (byte) 0x04;
			dataBytes[23] = (byte) 0x04;
			dataBytes[24] = (byte) 0x00;
			dataBytes[25] = (byte) 0x20;
			dataBytes[26] = (byte) 0x00;
			dataBytes[27] = (byte) 0x10;
			for (int i = 0; i < 8; i++) {
				dataBytes[i + 28] = (byte) i;
			}
			for (int i = 0; i < 4; i++) {
				dataBytes[i + 36] = (byte) i;
			}
			byte[] tailBytes = new byte[]{ 9, 8, 1, 0, 11, 10, 3, 2, 13, 12, 5, 4, 15, 14, 7, 6, 0 };
			for (int i = 0; i < tailBytes.length; i++) {
				dataBytes[i + 40] = tailBytes[i];
			}
			break;
		}
		// A position outside 0 to 14 leaves byte 15 and bytes 19 onward at 0xFF.
		default:
			break;
		}
		// 129 bytes, from the 0x97 command byte through dataBytes[134].
		byte[] finalPK = new byte[129];
		for(int index = 0; index < finalPK.length; index++){
			finalPK[index] = dataBytes[index + 6];
		}
		// Sent unframed, like the stop and test commands.
		sendBytes(finalPK);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_new);
		// Mode 0 is Context.MODE_PRIVATE.
		preferences = getSharedPreferences("WelteRa", 0);
		preferencesEditor = preferences.edit();
		responseHandler = new PasswordHandler(this);
		initFromIntent();
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.set, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set and finish is requested before super handles the key, so the caller
		// receives isInvalidate on Back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is handled before the Wi-Fi checks, so it works with Wi-Fi off or with no card
		// network connected.
		if (item.getItemId() == android.R.id.home) {
			finishWithResult();
			return true;
		}else if(wm.getWifiManager().isWifiEnabled() == false){
			// With Wi-Fi off, a warning is shown, Wi-Fi is switched on and the item is left
			// unhandled; the user must select it again once connected.
			AlertDialog .Builder ab = new AlertDialog.Builder(this);
			ab.setIcon(R.drawable.ic_action_warning).setTitle(getResources().getString(R.string.Warning) + "!")
			.setMessage(getResources().getString(R.string.Turning_WIFI_on) + "...");
			ab.create().show();
			wm.enableWifi();
			return false;
		}
		String ssid = wm.getConnectionInfo().getSSID();
		// The SSID must be longer than LedCommands.headerLength and have "RHX" as the headerLength
		// characters starting at index 0 or index 1; a null SSID fails before any substring call.
		if (ssid == null || ssid.length() < LedCommands.headerLength + 1 
				|| !(ssid.substring(0, LedCommands.headerLength).equals("RHX") 
				|| ssid.substring(1, LedCommands.headerLength + 1).equals("RHX"))) {
			AlertDialog .Builder ab = new AlertDialog.Builder(this);
			ab.setIcon(R.drawable.ic_action_warning).setTitle(getResources().getString(R.string.Warning) + "!")
			.setMessage(getResources().getString(R.string.Please_select_the_control_card) + "!");
			ab.create().show();
			return false;
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			finishWithResult();// 当点击App图标时，调用finish函数关闭当前Activity
			break;
		case R.id.upcard:
			// The progress dialog is stored in the field before RomSendThread is started with this
			// activity.
			progressDialog = ProgressDialog.show(this, getResources().getString(R.string.sending),
					getResources().getString(R.string.sending_1) +"...");
			new RomSendThread(this).start();
			break;
		default:
			// Other items reach super only after passing both the Wi-Fi and the SSID checks.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	

	
}
