/*
 * Turns result codes from the send and connect work into UI. Each message first closes the loading
 * dialog and re-enables the send button, then msg.what picks a toast, a dialog, a layout change or
 * a further send. The password (78) and screen fine-tune (79) dialogs build byte commands and pass
 * them to sendInBackground. The fine-tune controls share lastSendTime on the activity to throttle
 * sends to one per 500 ms. Unknown codes get only the common cleanup.
 */
package com.example.drawerlayoutdemo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weltera.wifiled.R;

import java.io.IOException;

/**
 * 发送消息的结果处理类
 */
class MessageHandler extends Handler {
	/**
	 * Activity whose views, dialogs, preferences and send method every case uses.
	 */
	final MainActivity mainActivity;

	MessageHandler(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Done for every code, so any reply clears the spinner and re-enables the button.
		if (mainActivity.loadingDialog != null) {
			mainActivity.loadingDialog.dismiss();
			// Nulled so the next message skips the dismiss.
			mainActivity.loadingDialog = null;
		}
		mainActivity.sendButton.setEnabled(true);
		switch (msg.what) {
			case 9:// 测试链接信息
				mainActivity.reConnected("正在测试链接...");
				break;
			case 70:// 连接失败
				Toast.makeText(mainActivity, R.string.m_connectfailed, Toast.LENGTH_SHORT).show();// 连接失败
				break;
			case 1:// 卡异常，读卡失败
				Toast.makeText(mainActivity, R.string.card_exception, Toast.LENGTH_SHORT).show();// 套接字建立异常
				mainActivity.sendButton.setEnabled(true);
				break;
			case 2:// 发送成功
				Toast.makeText(mainActivity, R.string.send_ok, Toast.LENGTH_SHORT).show();// 发送成功
				mainActivity.sendButton.setEnabled(true);
				break;
			case 3:// Network时连接异常
				Toast.makeText(mainActivity, R.string.wifi_exception, Toast.LENGTH_SHORT).show();// Network时连接异常
				break;
			case 4:// 文件未找到
				Toast.makeText(mainActivity, R.string.File_not_found, Toast.LENGTH_SHORT).show();// 文件未找到
				break;
			case 5:// 初始化程序容器
				// Hides every child from index 1 on; the first child's visibility is left
				// untouched, and 0 or 1 children means no change.
				int count = mainActivity.programContainer.getChildCount();
				for (int i = 1; i < count; i++) {
					mainActivity.programContainer.getChildAt(i).setVisibility(View.GONE);
				}
				break;
			case 6:// 已连接
				Toast.makeText(mainActivity,R.string.Connected, Toast.LENGTH_SHORT).show();// 以连接
				break;
			case 80:// 弹出有密码，配对密码错误。
				// Pairing-password error dialog; its button listeners receive this handler.
				new AlertDialog.Builder(mainActivity)
						.setTitle(R.string.select)
						.setMessage(R.string.connectWrong)
						.setPositiveButton(R.string.setup, new WifiSettingsListener2(this))
						.setNegativeButton(R.string.goback, new CancelListener(this))
						.create()
						.show();
				break;
			case 7:// 没有选择卡
				// 弹出提示窗口
				AlertDialog.Builder builder1 = new AlertDialog.Builder(mainActivity);
				builder1.setIcon(R.drawable.ic_action_warning)
						.setTitle(R.string.Warning)
						.setMessage(R.string.Please_select_the_control_card);
				builder1.create().show();
				break;
			case 8:
				// 发送到网络
				try {
					// If labelSaveJson throws, saveAndWrite is skipped and the exception is only
					// printed.
					mainActivity.labelSaveJson();
					mainActivity.saveAndWrite();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 78:// 弹出密码输入框
				// Password prompt with two ways out: send the typed password, or send the empty
				// default.
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				View passwordView = View.inflate(mainActivity,R.layout.inputpassword, null);
				final EditText passwordEt = (EditText) passwordView.findViewById(R.id.inputpassword);
				builder.setTitle(R.string.Input_password)
					.setView(passwordView)
					.setPositiveButton(R.string.Determine, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 获取输入的密码并转成字节流
							String password = passwordEt.getText().toString();// 获取密码
							// Short passwords are padded with '~' to 8 characters, e.g. "abc"
							// becomes "abc~~~~~".
							if(password.length() < 8){
								String tmppassword = password + "~~~~~~~~";
								password = tmppassword.substring(0,8);
							}
							// Layout is 't', the length, then one byte per character (the low 8
							// bits of each char); "abc" gives 10 bytes: 't', 8, 'a', 'b', 'c' and
							// five '~'.
							byte[] passwordByte = new byte[password.length()+2];
							passwordByte[0] = 't';
							passwordByte[1] = (byte) password.length();
							for(int i=0;i<password.length();i++){
								passwordByte[i+2]= (byte) password.charAt(i);
							}
							mainActivity.sendInBackground(passwordByte);
						}
					})
					.setNegativeButton(R.string.Original_password, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Same 't' command with length 0 and no characters.
							byte[] defaultPassword = {'t',0};
							mainActivity.sendInBackground(defaultPassword);
							Toast.makeText(mainActivity, "password sent:"+defaultPassword.toString(), Toast.LENGTH_SHORT).show();// 使用原始密码
						}
					});
					builder.create().show();
					// show() does not block, so the open socket is closed right away, before the
					// user answers the dialog.
					try {
						if (mainActivity.deviceSocket != null && ! mainActivity.deviceSocket.isClosed()) {
							mainActivity.deviceSocket.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					mainActivity.sendButton.setEnabled(true);
				break;
			case 79:// 微调屏幕
				AlertDialog.Builder builder2 = new AlertDialog.Builder(mainActivity);
				View screenView = View.inflate(mainActivity, R.layout.screen_weitiao, null);
				Button addBtnButton = (Button) screenView.findViewById(R.id.m_a_mnu_m_weitiao_add);
				Button subBtnButton = (Button) screenView.findViewById(R.id.m_a_mnu_m_weitiao_sub);
				final SeekBar screenSeekBar = (SeekBar) screenView.findViewById(R.id.m_a_mnu_m_weitiao_seekbar);
				final TextView seektext = (TextView) screenView.findViewById(R.id.m_a_mnu_m_weitiao_text);
				// Starts at the saved minValue; the label always shows progress plus 50.
				screenSeekBar.setMax(mainActivity.maxValue);
				screenSeekBar.setProgress(mainActivity.minValue);
				seektext.setText(String.valueOf((mainActivity.minValue + 50)));
				// Starting the throttle clock here means a change within 500 ms of opening is not
				// sent.
				mainActivity.lastSendTime = System.currentTimeMillis();
				addBtnButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// setProgress clamps to 0..max and, being programmatic, reaches
						// onProgressChanged with fromUser false, so this handler sends its own
						// command.
						screenSeekBar.setProgress(screenSeekBar.getProgress()+1);
						int i_pro = screenSeekBar.getProgress();
						byte[] foreScreen = new byte[3];
						foreScreen[0] = 'x';
						// Maps progress to a high and low byte. 0 to 79 give 0x00 and 50 to 129;
						// 80 to 99 give 0x00 and 130 plus twice the excess (90 gives 150). 100 to
						// 127 give 0x01 and 162; 128 to 191 give 0x01 and 162 plus the excess (150
						// gives 184). 192 and up give 0x01 and 225 plus twice the excess (200
						// gives 241). Outside 0..255 both bytes stay 0.
						if(i_pro>=0 && i_pro<80){
							foreScreen[1] = 0x00;
							foreScreen[2] = (byte) (i_pro+50);
						}else if (i_pro>=80 && i_pro<100) {
							foreScreen[1] = 0x00;
							foreScreen[2] = (byte) (130+(i_pro-80)*2);
						}else if (i_pro>=100 && i_pro<128) {
							foreScreen[1] = 0x01;
							foreScreen[2] = (byte) (162);
						}else if (i_pro>=128 && i_pro<192) {
							foreScreen[1] = 0x01;
							foreScreen[2] = (byte) (162+(i_pro-128));
						}else if (i_pro>=192 && i_pro<=255) {
							foreScreen[1] = 0x01;
							foreScreen[2] = (byte) (225+(i_pro-192)*2);
						}
						mainActivity.currentSendTime = System.currentTimeMillis();
						// Sends only if more than 500 ms have passed since the last send; skipped
						// steps are not queued.
						if (mainActivity.currentSendTime - mainActivity.lastSendTime > 500) {
							mainActivity.sendInBackground(foreScreen);
							mainActivity.lastSendTime = mainActivity.currentSendTime;
						}
						seektext.setText(String.valueOf((i_pro + 50)));
					}
				});

				screenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						seektext.setText(String.valueOf((progress + 50)));
						// Only user drags send here; button-driven changes send from their own
						// handlers.
						if (fromUser) {
							byte[] wtBytes = new byte[3];
							// Same progress-to-bytes mapping as the plus button.
							int i = progress;
							wtBytes[0] = 'x';
							if(i>=0 && i<80){
								wtBytes[1] = 0x00;
								wtBytes[2] = (byte) (i+50);
							}else if (i>=80 && i<100) {
								wtBytes[1] = 0x00;
								wtBytes[2] = (byte) (130+(i-80)*2);
							}else if (i>=100 && i<128) {
								wtBytes[1] = 0x01;
								wtBytes[2] = (byte) (162);
							}else if (i>=128 && i<192) {
								wtBytes[1] = 0x01;
								wtBytes[2] = (byte) (162+(i-128));
							}else if (i>=192 && i<=255) {
								wtBytes[1] = 0x01;
								wtBytes[2] = (byte) (225+(i-192)*2);
							}
							mainActivity.currentSendTime = System.currentTimeMillis();
							if (mainActivity.currentSendTime - mainActivity.lastSendTime > 500) {
								mainActivity.sendInBackground(wtBytes);
								mainActivity.lastSendTime = mainActivity.currentSendTime;
							}
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Sends the final position unthrottled, so the value where the drag ends
						// reaches the device even if the last moves were dropped by the 500 ms
						// check.
						int i = screenSeekBar.getProgress();
						byte[] foreScreen = new byte[3];
						foreScreen[0] = 'x';
						if(i>=0 && i<80){
							foreScreen[1] = 0x00;
							foreScreen[2] = (byte) (i+50);
						}else if (i>=80 && i<100) {
							foreScreen[1] = 0x00;
							foreScreen[2] = (byte) (130+(i-80)*2);
						}else if (i>=100 && i<128) {
							foreScreen[1] = 0x01;
							foreScreen[2] = (byte) (162);
						}else if (i>=128 && i<192) {
							foreScreen[1] = 0x01;
							foreScreen[2] = (byte) (162+(i-128));
						}else if (i>=192 && i<=255) {
							foreScreen[1] = 0x01;
							foreScreen[2] = (byte) (225+(i-192)*2);
						}
						mainActivity.sendInBackground(foreScreen);
					}

				});

				subBtnButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Mirror of the plus button: one step down, clamped at 0, with the same
						// mapping and throttle.
						screenSeekBar.setProgress(screenSeekBar.getProgress()-1);
						int i_pro = screenSeekBar.getProgress();
						byte[] foreScreen = new byte[3];
						foreScreen[0] = 'x';
						if(i_pro>=0 && i_pro<80){
							foreScreen[1] = 0x00;
							foreScreen[2] = (byte) (i_pro+50);
						}else if (i_pro>=80 && i_pro<100) {
							foreScreen[1] = 0x00;
							foreScreen[2] = (byte) (130+(i_pro-80)*2);
						}else if (i_pro>=100 && i_pro<128) {
							foreScreen[1] = 0x01;
							foreScreen[2] = (byte) (162);
						}else if (i_pro>=128 && i_pro<192) {
							foreScreen[1] = 0x01;
							foreScreen[2] = (byte) (162+(i_pro-128));
						}else if (i_pro>=192 && i_pro<=255) {
							foreScreen[1] = 0x01;
							foreScreen[2] = (byte) (225+(i_pro-192)*2);
						}
						mainActivity.currentSendTime = System.currentTimeMillis();
						if (mainActivity.currentSendTime - mainActivity.lastSendTime > 500) {
							mainActivity.sendInBackground(foreScreen);
							mainActivity.lastSendTime = mainActivity.currentSendTime;
						}
						seektext.setText(String.valueOf((i_pro + 50)));
					}
				});
				builder2.setTitle(R.string.m_a_mnu_m_weitiao)
						.setView(screenView)
						.setPositiveButton(R.string.Determine, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								 // Confirm sends the two-byte command '{', 'c'.
								 byte[] foreScreen = new byte[2];
								 foreScreen[0] = '{';
								 foreScreen[1] = 'c';
								mainActivity.sendInBackground(foreScreen);
							}
						})
						.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel stores the current progress as minValue and under
								// "screenPro", so the next dialog starts there.
								mainActivity.minValue  = screenSeekBar.getProgress();
								mainActivity.preferencesEditor.putInt("screenPro",
										mainActivity.minValue);
								mainActivity.preferencesEditor.commit();
							}
						});
					builder2.create().show();
				break;
		}
	}
}
