package com.example.drawerlayoutdemo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.weltera.adapter.HighlightListAdapter;
import com.weltera.protocol.DeviceInfo;
import com.weltera.protocol.LedCommands;
import com.weltera.server.ServerThread;
import com.weltera.server.SocketClient;
import com.weltera.view.DateTimeDialog;
import com.weltera.view.DigitalTimeAttributeCallBack;
import com.weltera.view.DigitalTimeAttributeDialog;
import com.weltera.view.FenQuActionListener;
import com.weltera.view.FenQuDialog;
import com.weltera.view.FenQuSettingDialog;
import com.weltera.view.OnDateTimeChangeListener;
import com.weltera.view.PictureAttributeCallBack;
import com.weltera.view.PictureAttributeDialog;
import com.weltera.view.PositionCallBack;
import com.weltera.view.PositionDialog;
import com.weltera.view.ZimuAttributeCallBack;
import com.weltera.view.ZimuAttributeDialog;
import com.weltera.wifi.WifiHelper;
import com.weltera.wifiled.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends android.support.v4.a.x
	implements View.OnTouchListener, FenQuActionListener, PictureAttributeCallBack, PositionCallBack, ZimuAttributeCallBack, OnDateTimeChangeListener, DigitalTimeAttributeCallBack
{

	HighlightListAdapter programAdapter;
	ImageView imageView;
	FenQuDialog fenQuDialog;
	PictureAttributeDialog pictureAttributeDialog;
	PositionDialog positionDialog;
	DigitalTimeAttributeDialog digitalTimeAttributeDialog;
	ZimuAttributeDialog zimuAttributeDialog;
	DateTimeDialog dateTimeDialog;
	FenQuSettingDialog fenQuSettingDialog;
	LinearLayout programContainer;
	ProgramView currentProgram;
	int pageIndex;
	long lastTime;
	NetworkReceiver receiver;
	Socket socket;
	IntentFilter intentFilter;
	ServerThread serverThread;
	PopupWindow popupWindow;
	PopupWindow secondPopupWindow;
	ArrayList readBackBytes;
	private boolean hintShown;
	SharedPreferences prefs;
	SharedPreferences.Editor preferencesEditor;
	WifiHelper wifiHelper;
	ProgressDialog progressDialog;
	DisplayConfig device = LedCommands.config;
	ArrayList dataList = new ArrayList<>();
	ArrayList itemList = new ArrayList<>();
	int ledWidth = 320;	// Ширина LED экрана
	int ledHeight = 32;	// Высота LED экрана
	byte speedByte = 0;
	byte modeByte = 0;
	byte typeByte = 0;
	byte ledType = 1;	// Тип LED
	int bytesWritten = 0;
	boolean connected = false;

	final int fetchDeviceData(){
		ArrayList received = new ArrayList<>();
		Socket socket = new Socket();
		int result = 1;
		try
		{
			socket.connect(new InetSocketAddress("192.168.47.1", 25622), 3000);
			OutputStream outputStream = socket.getOutputStream();
			InputStream inputStream = socket.getInputStream();
			byte[] sentBytes = new byte[17];
			sentBytes[0] = (byte) 0xAA;
			sentBytes[1] = (byte) 0x55;
			sentBytes[2] = (byte) 0xAA;
			sentBytes[3] = (byte) 0x55;
			sentBytes[6] = (byte) 0xAC;
			sentBytes[7] = (byte) 0x01;
			sentBytes[11] = (byte) 0x21;
			sentBytes[15] = (byte) 0x04;
			sentBytes[16] = (byte) 0x04;
			byte[] frame = null;
			byte[] buffer = new byte[8192];
			int retryCount = 0;
			outputStream.write(sentBytes);
			do
			{
				int available = inputStream.available();
				if (available > 0)
				{
					if (available > 0)
					{
						frame = new byte[available];
						inputStream.read(frame);
					}
					if (isValidFrame(frame, available) && available > 0)
					{
						// The reply carries the handle used by the following requests
						sentBytes[8] = frame[11];
						sentBytes[9] = frame[12];
						sentBytes[10] = frame[13];
						sentBytes[11] = frame[14];
						sentBytes[15] = 6;
						outputStream.write(sentBytes);
						int infoRetryCount = 0;
						do
						{
							int infoAvailable = inputStream.available();
							if (infoAvailable > 0)
							{
								if (infoAvailable > 0)
								{
									frame = new byte[infoAvailable];
									inputStream.read(frame);
								}
								if (isValidFrame(frame, infoAvailable) && infoAvailable != 0)
								{
									if (frame[11] != 0 && (frame[11] == 0 || frame[11] == 50 || (frame[11] & 255) == 100
											|| (frame[11] & 255) == 150 || (frame[11] & 255) == 200))
									{
										sentBytes[8] = frame[3];
										sentBytes[9] = frame[4];
										sentBytes[10] = frame[5];
										sentBytes[11] = frame[6];
										int datBytes = readBigEndianInt(frame, 13, 4);
										if (datBytes >= 0 && datBytes <= 8 * 1024 * 1024)
										{
											chunkLoop:
											while (true)
											{
												int chunkSize;
												if (datBytes > 8169)
													chunkSize = 8169;
												else
													chunkSize = datBytes;
												sentBytes[12] = (byte) (chunkSize >> 24 & 255);
												sentBytes[13] = (byte) (chunkSize >> 16 & 255);
												sentBytes[14] = (byte) (chunkSize >> 8 & 255);
												sentBytes[15] = (byte) (chunkSize & 255);
												outputStream.write(sentBytes);
												int total = 0;
												Arrays.fill(buffer, (byte) 0);
												readLoop:
												while (true)
												{
													int chunkRetryCount = 0;
													do
													{
														int chunkAvailable = inputStream.available();
														if (chunkAvailable > 0)
														{
															byte[] chunk = new byte[chunkAvailable];
															inputStream.read(chunk);
															if (chunkAvailable > buffer.length - total)
															{
																outputStream.close();
																inputStream.close();
																socket.close();
																return 1;
															}
															for (int i = 0; i < chunkAvailable; i++)
															{
																buffer[total + i] = chunk[i];
															}
															total += chunkAvailable;
															// Each data chunk arrives wrapped in 23 bytes of framing
															if (total == chunkSize + 23)
															{
																if (!isValidFrame(buffer, total))
																{
																	outputStream.close();
																	inputStream.close();
																	socket.close();
																	return 1;
																}
																for (int i = 11; i < total - 12; i++)
																{
																	received.add(Byte.valueOf(buffer[i]));
																}
																datBytes -= 8169;
																int offset = readBigEndianInt(sentBytes, 8, 4) + 8169;
																sentBytes[8] = (byte) (offset >> 24 & 255);
																sentBytes[9] = (byte) (offset >> 16 & 255);
																sentBytes[10] = (byte) (offset >> 8 & 255);
																sentBytes[11] = (byte) (offset & 255);
																if (datBytes <= 0)
																{
																	delay(500L);
																	sentBytes[6] = 8;
																	sentBytes[7] = 4;
																	outputStream.write(sentBytes, 0, 8);
																	outputStream.close();
																	inputStream.close();
																	socket.close();
																	readBackBytes.addAll(received);
																	return 0;
																}
																continue chunkLoop;
															}
															delay(500L);
															continue readLoop;
														}
														chunkRetryCount++;
														delay(100L);
													} while (chunkRetryCount < 5);
													return 1;
												}
											}
										}
										outputStream.close();
										inputStream.close();
										socket.close();
										return 3;
									}
									outputStream.close();
									inputStream.close();
									socket.close();
									return frame[11] == 0 ? 2 : 4;
								}
								outputStream.close();
								inputStream.close();
								socket.close();
								return 6;
							}
							infoRetryCount++;
							delay(100L);
						} while (infoRetryCount < 5);
						return 1;
					}
					outputStream.close();
					inputStream.close();
					socket.close();
					return 5;
				}
				retryCount++;
				delay(100L);
			} while (retryCount < 5);
			result = 5;
		}
		catch (Exception e)
		{
			// Any failure leaves the result at 1
		}
		return result;
	}

	final void applyDeviceData(){
		if (readBackBytes.size() != 0)
		{
			programContainer.removeAllViews();
			device.programs.clear(); // 清空程序列表
			hintShown = true; // 提示正在读取

			int[] numArray = new int[readBackBytes.size()];

			for (int index = 0; index < readBackBytes.size(); ++index)
			{
				numArray[index] = ((Byte) readBackBytes.get(index)).byteValue() & 255;
			}

			int screenWidth = numArray[10] * 256 + numArray[11]; // 屏幕宽度
			device.setScreenWidth(screenWidth);
			int screenHeight = numArray[12] * 256 + numArray[13]; // 屏幕高度
			device.setScreenHeight(screenHeight);
			device.setColor((byte) numArray[14]);
			device.setOe((byte) numArray[15]);
			device.setDataOe((byte) numArray[16]);
			device.setDeviceType((int) (byte) numArray[17]);
			preferencesEditor.putInt("frequency", numArray[19]);

			int brightnessPos = numArray[21] + 22;
			String bdzdbString1 = decodeGbkString(numArray, brightnessPos + 2, numArray[brightnessPos] * 256 + numArray[brightnessPos + 1]);
			preferencesEditor.putInt("liangdu", Integer.parseInt(bdzdbString1.split("\\*")[1]));

			// Skip the brightness string and the following one-byte-length field
			int afterBrightness = brightnessPos + 2 + numArray[brightnessPos] * 256;
			int nextPos = numArray[brightnessPos + 1] + afterBrightness;
			int timerPos = numArray[nextPos] + (nextPos + 1);
			int timerHigh = numArray[timerPos] * 256;
			String str1 = decodeGbkString(numArray, timerPos + 2, numArray[timerPos + 1] + timerHigh);
			if (str1.substring(0, 1).equals("1")){
				String[] strArray3 = str1.substring(2).split(",");
				if (strArray3[0].substring(0, 1).equals("1")){
					String[] strArray4 = strArray3[0].split("\\|");
					preferencesEditor.putBoolean("openCheckBox1State", true);
					preferencesEditor.putInt("open1hour", Integer.parseInt(strArray4[1].split(":")[0]));
					preferencesEditor.putInt("open1minute", Integer.parseInt(strArray4[1].split(":")[1]));
					preferencesEditor.putInt("open1hour", Integer.parseInt(strArray4[2].split(":")[0]));
					preferencesEditor.putInt("open1minute", Integer.parseInt(strArray4[2].split(":")[1]));
				}else{
					preferencesEditor.putBoolean("openCheckBox1State", false);
				}
				if (strArray3[1].substring(0, 1).equals("1")){
					String[] strArray4 = strArray3[1].split("\\|");
					preferencesEditor.putBoolean("openCheckBox2State", true);
					preferencesEditor.putInt("open2hour", Integer.parseInt(strArray4[1].split(":")[0]));
					preferencesEditor.putInt("open2minute", Integer.parseInt(strArray4[1].split(":")[1]));
					preferencesEditor.putInt("open2hour", Integer.parseInt(strArray4[2].split(":")[0]));
					preferencesEditor.putInt("open2minute", Integer.parseInt(strArray4[2].split(":")[1]));
				}else{
					preferencesEditor.putBoolean("openCheckBox2State", false);
				}
			}else{
				preferencesEditor.putBoolean("openCheckBox1State", false);
				preferencesEditor.putBoolean("openCheckBox2State", false);
			}
			// 读取节目信息长度
			int programTablePos = bytesToInt(numArray, 6, 3);
			for (int programIndex = 0; programIndex < numArray[programTablePos]; programIndex++){	// 循环读取节目信息
				createProgramPage();
				int programPos = bytesToInt(numArray, programTablePos + 1 + programIndex * 3, 3);
				int programInfoLength = bytesToInt(numArray, programPos + 1 + numArray[programPos] * 3, 3);
				bytesToInt(numArray, programPos + 1 + numArray[programPos] * 3 + 3, 3);
				String[] programFields = decodeGbkString(numArray, programPos + 1 + numArray[programPos] * 3 + 6, programInfoLength).split("\\|");
				if (programFields.length <= 30){
					showToast("回读出错，请重试");
					hintShown = false;
					return;
				}
				currentProgram.setProgramFlag(Byte.parseByte(programFields[1]));
				currentProgram.setLenTime(Integer.parseInt(programFields[2]));
				if (currentProgram.getProgramFlag() == 1){
					Calendar startCalendar = Calendar.getInstance();
					Calendar endCalendar =  Calendar.getInstance();
					startCalendar.set(Calendar.YEAR, Integer.parseInt(programFields[3]));
					startCalendar.set(Calendar.MONTH, Integer.parseInt(programFields[4]));
					startCalendar.set(Calendar.DATE, Integer.parseInt(programFields[5]));
					startCalendar.set(Calendar.HOUR, Integer.parseInt(programFields[9]));
					startCalendar.set(Calendar.MINUTE, Integer.parseInt(programFields[10]));
					startCalendar.set(Calendar.SECOND, Integer.parseInt(programFields[11]));

					endCalendar.set(Calendar.YEAR, Integer.parseInt(programFields[6]));
					endCalendar.set(Calendar.MONTH, Integer.parseInt(programFields[7]));
					endCalendar.set(Calendar.DATE, Integer.parseInt(programFields[8]));
					endCalendar.set(Calendar.HOUR, Integer.parseInt(programFields[12]));
					endCalendar.set(Calendar.MINUTE, Integer.parseInt(programFields[13]));
					endCalendar.set(Calendar.SECOND, Integer.parseInt(programFields[14]));

					currentProgram.setStartCalendar(startCalendar);
					currentProgram.setEndCalendar(endCalendar);
				}
				for (int day = 0; day < 7; day++) {
					currentProgram.setWeekdayEnabled(day, programFields[15].substring(day, day + 1).equals("1"));
				}
				currentProgram.setLacePicIdx(Integer.parseInt(programFields[18]));
				currentProgram.setLaceSpeedIdx(Integer.parseInt(programFields[22]));
				currentProgram.setLaceStyleIdx(Integer.parseInt(programFields[23]));

				for (int areaIndex = 0; areaIndex < numArray[programPos]; areaIndex++){
					int areaPos = bytesToInt(numArray, programPos + 1 + areaIndex * 3, 3);
					String[] strAreaArray = decodeGbkString(numArray, areaPos + 1 + numArray[areaPos] * 3 + 3,
							bytesToInt(numArray, areaPos + 1 + numArray[areaPos] * 3, 3)).split("\\|");

					if (strAreaArray.length != 10){
						showToast("回读出错，请重试");
						hintShown = false;
						return;
					}

					AreaView area;
					if (strAreaArray[0].equals("6")) {
						area = new AreaView(this, (byte) 4);
					}else if (strAreaArray[0].equals("7")) {
						area = new AreaView(this, (byte) 5);
					}else if (strAreaArray[0].equals("4")) {
						area = new AreaView(this, (byte) 3);
					}else{
						area = new AreaView(this, (byte) 1);
					}

					int left = Integer.parseInt(strAreaArray[3]);
					int top = Integer.parseInt(strAreaArray[2]);
					int right = Integer.parseInt(strAreaArray[4]);
					int bottom = Integer.parseInt(strAreaArray[5]);

					area.setLayoutParams(new ViewGroup.LayoutParams(right-left, bottom-top));
					area.setBackgroundColor(Color.GRAY);
					area.setOnTouchListener(new DragTouchListener(this));

					area.setBounds(left, top, right, bottom);
					area.draggable = true;
					currentProgram.addView(area,0);

					area.setAreaBorder((byte)Integer.parseInt(strAreaArray[6]));
					area.setColorIndex((byte)Integer.parseInt(strAreaArray[7]));
					area.setRunTypeIndex((byte)Integer.parseInt(strAreaArray[8]));

					for (int index3 = 0; index3 < numArray[areaPos]; index3++){
						int itemPos = bytesToInt(numArray, areaPos + 1 + index3 * 3, 3);

						String zimu = decodeGbkString(numArray, itemPos + 6, bytesToInt(numArray, itemPos, 3));
						String[] zimuFiles = zimu.split("\\{\\)&\\(\\}");
						MyApp myApp = (MyApp) getApplicationContext();

						if (strAreaArray[0].equals("2")){
							int fontIndex1 = myApp.getFontIndex(zimuFiles[0]);
							area.applyText(zimu, (byte)fontIndex1, myApp.getFont(fontIndex1));
						}else if (strAreaArray[0].equals("7")){
							int fontIndex = myApp.getFontIndex(zimuFiles[2]);
							area.applyText(zimu, (byte)fontIndex, myApp.getFont(fontIndex));
						}else{
							area.applyText(zimu, (byte)0, null);
						}

						// 加载图片文件
						if(strAreaArray[0].equals("4")){
							LedImage file = (LedImage)area.content;
							String url = file.getImageUri();
							if(url.lastIndexOf("/")>0)
								url = url.substring(url.lastIndexOf("/")+1);
							final String fileName = getProgramDirectory()+url;
							File f = new File(fileName);
							if(f.exists()){
								f.delete(); // 删除原文件
							}

							try {
								new FileOutputStream(f);

								// 图片数据
								int pictLen = bytesToInt(numArray, itemPos + 3, 3);

								if(pictLen > 0) {
									byte[] chunk = new byte[pictLen];
									int pos = bytesToInt(numArray, itemPos, 3);
									for(int i1=0; i1<pictLen; i1++)
										chunk[i1] = (byte) numArray[itemPos + 6 + pos + i1];

									file.setImageUri(Uri.parse(fileName));
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			preferencesEditor.commit();

			showPage(1);

			hintShown = false; // 提示已完成
			return;
		}
	}

	final void showWifiPermissionDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("WiFi权限被禁用")
			.setMessage("请点击下面确认按钮，打开WiFi，手动选择RHX开头WiFi的热点")
			.setPositiveButton("确认", new OpenWifiListener(this));
		builder.create().show();
	}

	final boolean discoverDevice(){
		boolean found = false;
		int count = 0;
		while (++count < 3)
		{
			byte[] frame;
			try
			{
				frame = SocketClient.sendAndReceive(LedCommands.readParamsCommand);

				int result = this.handleResponse(frame);
				if (result == 2) {
					frame = SocketClient.sendAndReceive(LedCommands.readParamsCommand);
				} else if (result == 1) {
					return found;
				}
				if (frame == null) {
					return found;
				}
			}
			catch (UnknownHostException e)
			{
				e.printStackTrace();
				return found;
			}
			catch (SocketTimeoutException e)
			{
				return found;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return found;
			}
			if (!this.isValidResponse(frame)){
				continue;
			}
			if ((frame[0] & 255) == 255 && (frame[1] & 255) == 255 && (frame[2] & 255) == 255)
			{
				ledWidth = device.getScreenWidth();
				ledHeight = device.getScreenHeight();
				speedByte = device.getColor();
				modeByte = device.getOe();
				typeByte = device.getDataOe();
				ledType = device.getDeviceType();
			}
			else
			{
				ledWidth = (frame[0] & 255) * 256 + (frame[1] & 255);
				ledHeight = (frame[2] & 255) * 256 + (frame[3] & 255);
				speedByte = frame[4];
				modeByte = frame[5];
				typeByte = frame[6];
				switch (frame[7])
				{
					case 15:
						ledType = 10;
						ledWidth /= 2;
						ledHeight /= 2;
						break;
					case 17:
						ledType = 11;
						break;
					case 18:
						ledType = 12;
						break;
					case 20:
						ledType = 13;
						break;
					case 21:
						ledType = 14;
						break;
					default:
						ledType = frame[7];
						break;
				}
			}

			DeviceInfo deviceInfo = new DeviceInfo();
			deviceInfo.setMac(wifiHelper.getConnectionInfo().getBSSID());
			deviceInfo.setModel(frame[9]);
			deviceInfo.setName(modelNameFromCode(frame[9]) + String.format("  v%x.%02x", (int)(frame[10]-0x10),frame[11]));
			LedCommands.cache.put(deviceInfo.getMac(),deviceInfo);

			found = true;
			break;
		}

		return found;
	}

	final void confirmSaveChanges(){
		Resources resources = getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(resources.getString(R.string.Config_is_change));
		DialogInterface.OnClickListener applyListener = new ApplyParamsListener(this);
		builder.setPositiveButton(resources.getString(R.string.Determine), applyListener);
		DialogInterface.OnClickListener dismissListener = new DismissDialogListener(this);
		builder.setNegativeButton(resources.getString(R.string.Cancel), dismissListener);
		AlertDialog dialog2 = builder.create();

		if(ledWidth != device.getScreenWidth() || ledHeight != device.getScreenHeight() || (speedByte != device.getColor()) && ledType !=10 || ledType != device.getLedType()){
			dialog2.show();
		}
	}

	final int requestLocationPermissions(){
		int result = 0;
		//6.0才用动态权限
		if (Build.VERSION.SDK_INT >= 23) {
			if(Build.VERSION.SDK_INT>=28){
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setCancelable(false);
					builder.setTitle("开启定位").setMessage("请打开定位或GPS")
						.setPositiveButton(R.string.Determine, new LocationSettingsListener(this))
						.setNegativeButton("取消", new DialogConfirmListener(this))
						.create().show();
					result = 1;
					return result;
				}
			}
			List<String> mPermissionList = new ArrayList<>();
			for (int i = 0; i < requiredPermissions.length; i++) {
				if (android.support.v4.b.a.a(this, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
					mPermissionList.add(requiredPermissions[i]);
				}
			}
			String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
			try{
				android.support.v4.a.a.a(this, permissions, 1);
			}catch(Exception e){
				e.printStackTrace();
			}
			result = mPermissionList.size();
		}
		return result;
	}

	final boolean checkWifiReady(){
		boolean result = false;
		if (!wifiHelper.getWifiManager().isWifiEnabled()) {
			if(wifiHelper.enableWifi()){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.ic_action_warning)
					.setTitle(R.string.Warning)
					.setMessage((getResources()).getString(R.string.Turning_WIFI_on) + "...");
				builder.create().show();
			}else{
				showWifiPermissionDialog();
			}
		} else {
			String ssid = this.getSsid(); // 获取SSID；
			// 判断热点名称前缀是否为"RHX"
			if(ssid.startsWith("RHX")){
				result = true;
			}
		}
		return result;
	}

	final void showFrequencyDialog(){
		LinearLayout freqLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.frequency, null);

		Spinner freqSpinner = (Spinner)freqLayout.findViewById(R.id.frequency);
		freqSpinner.setSelection(prefs.getInt("frequency", 6));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(freqLayout)
			.setPositiveButton(R.string.Modify, new FrequencyListener(this, freqSpinner))
			.setNegativeButton(R.string.Cancel, new ShowDialogListener(this));
		builder.show(); // 会自动创建
	}

}
