package com.example.drawerlayoutdemo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.weltera.adapter.HighlightListAdapter;
import com.weltera.led.AppConfig;
import com.weltera.protocol.LedCommands;
import com.weltera.server.ScreenXmlWriter;
import com.weltera.server.SocketClient;
import com.weltera.view.FenQuActionListener;
import com.weltera.view.DigitalTimeAttributeCallBack;
import com.weltera.view.OnDateTimeChangeListener;
import com.weltera.view.PictureAttributeCallBack;
import com.weltera.view.PositionCallBack;
import com.weltera.view.PositionFragment;
import com.weltera.view.ZimuAttributeCallBack;
import com.weltera.wifiled.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends android.support.v4.a.x implements View.OnTouchListener, FenQuActionListener,
		PictureAttributeCallBack, PositionCallBack, ZimuAttributeCallBack, OnDateTimeChangeListener, DigitalTimeAttributeCallBack {
	public static String existFlag = "exist";

	HighlightListAdapter programAdapter;
	ImageView sdcardImg;
	TextView programNameView;
	PositionFragment positionFragment;
	LinearLayout programContainer;
	ProgramLayout currentProgram;
	ZoomControls zoomControls;
	int gridWidth;
	int mEventX;
	int mEventY;
	DragFrameView selectedView;
	HashMap areaMap;
	long lastTime;
	PopupWindow popupWindow;
	SharedPreferences prefs;
	private TextView titleText;
	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;
	EditText newWifiNameEdit;
	Resources res;
	DrawerLayout dlMainDrawer;
	ProgressDialog progressDialog;
	DisplayConfig device = LedCommands.config;
	List programList = new ArrayList();

	ArrayList itemList = new ArrayList();
	ArrayList rectList = new ArrayList();
	String dragOrder = "";
	Dialog dialog = null;
	private int gridWidth2 = 16;
	private int gridHeight2 = 8;
	int selectedIndex = 0;

	int bytesWritten = 0;

	private void loadProgram(String fileName) {
		File fromFile;
		// The file is read from <program directory>/Pro/<fileName>.
		fromFile = new File(getProgramDirectory(), "Pro");
		File toFile = new File(fromFile, fileName);
		if (toFile != null && toFile.exists()) {

			try {
				loadFromXml(this, new FileInputStream(toFile));

				if (programList.size() > 0) {
					int childCount = programContainer.getChildCount();
					for (int i = 0; i < childCount; i++) {
						programContainer.getChildAt(i).setVisibility(View.VISIBLE);
					}
					programAdapter.setSelectedPosition(0);
					programAdapter.notifyDataSetChanged();
					programContainer.getChildAt(0).setVisibility(View.VISIBLE);
					currentProgram = ((ProgramLayout) programContainer.getChildAt(0));
					selectedView = currentProgram.getDrag();
					areaMap = currentProgram.getMap();

					programNameView.setText(((ProgramLayout) programContainer.getChildAt(0)).getProgramName());

					onCanvasDragChanged(currentProgram);
					new DelayedUpdateThread(this).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
				programContainer.removeAllViews();
				device.programs.clear();
				addCanvas();
			}
		} else {
			programContainer.removeAllViews();
			device.programs.clear();
			addCanvas();
		}
	}

	private void sendInBackground(final byte[] data) {
		// Each call starts its own thread, so sends are not queued or ordered against each other.
		new Thread(new SendDataTask(this, data)).start();
	}

	private boolean isNewerVersion(VersionInfo version, PackageInfo AppVersion) {
		// Both sides are joined as "versionCode.versionName" and compared as strings, character by
		// character, not as numbers. The result is false if either side is null.
		return (version != null && AppVersion != null) && (version.versionCode + "." + version.versionName).compareTo(AppVersion.versionCode + "." + AppVersion.versionName) > 0;
	}

	private boolean exportProgram(File pro_file) {
		boolean exportSuccess = false;
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(pro_file);

			ScreenXmlWriter.write(device, fileOutputStream);

			// The result is true only when the write returns without throwing.
			exportSuccess = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return exportSuccess;
	}

	// 检查应答帧的帧头与帧尾
	private boolean isValidFrame(byte[] frame, int len) {
		// Bytes are masked with 0xff because Java bytes are signed. The first three bytes and
		// bytes len-8..len-2 must match fixed values, and the last byte is not checked. len must
		// be at least 8 and no larger than frame.length.
		if ((frame[len - 2] & 0xff) != 0x88 || (frame[0] & 0xff) != 0xa5 || frame[1] != 0x00 || (frame[2] & 0xff) != 0x5a
				|| frame[len - 3] != 0x01 || (frame[len - 4] & 0xff) != 0xac || frame[len - 5] != 0x00 || (frame[len - 6] & 0xff) != 0xa5
				|| frame[len - 7] != 0x00 || (frame[len - 8] & 0xff) != 0xa5)
			return false;
		else
			return true;

	}

	final void showChangePasswordDialog() {

		LinearLayout wifiSsidAndPassword = (LinearLayout) getLayoutInflater().inflate(R.layout.changewifipassword, null);
		AlertDialog.Builder wifiIfnoDialog = new AlertDialog.Builder(this);
		wifiIfnoDialog.setTitle(R.string.Modify_wifi_password).setView(wifiSsidAndPassword).setPositiveButton(R.string.Modify, new PasswordSaveListener(this))
				.setNegativeButton(R.string.Cancel, new DialogShowListener(this));
		wifiIfnoDialog.create().show();

		titleText = (TextView) wifiSsidAndPassword.findViewById(R.id.currentwifiname);
		titleText.setText(getResources().getString(R.string.Current_wifi_name) + getSsid());
		oldPasswordEdit = (EditText) wifiSsidAndPassword.findViewById(R.id.oldpassword);
		newPasswordEdit = (EditText) wifiSsidAndPassword.findViewById(R.id.newpassword);
		confirmPasswordEdit = (EditText) wifiSsidAndPassword.findViewById(R.id.nextpassword);
	}

	final void showChangeWifiNameDialog() {

		LinearLayout changeWifiName = (LinearLayout) getLayoutInflater().inflate(R.layout.changewifiname, null);
		AlertDialog.Builder changeWifiNameBuilder = new AlertDialog.Builder(this);
		changeWifiNameBuilder.setTitle(R.string.Modify_wifi_name).setView(changeWifiName).setPositiveButton(R.string.Determine, new SendTextListener(this));

		changeWifiNameBuilder.create().show();
		titleText = (TextView) changeWifiName.findViewById(R.id.wifiname);
		titleText.setText(getResources().getString(R.string.Current_wifi_name) + getSsid());
		newWifiNameEdit = (EditText) changeWifiName.findViewById(R.id.newwifiname);
	}

	final void showLanguageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.xuanze).setItems(R.array.language_arr, new LanguageSelectListener(this));
		builder.create().show();
	}

	final String getProgramTitle() {
		// bytesWritten is zero-based, so index 0 shows as number 1.
		return res.getString(R.string.program) + (bytesWritten + 1);
	}

	final String getAppVersion() throws PackageManager.NameNotFoundException {
		PackageInfo myInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		return myInfo.versionName;
	}

	private void buildPreviewBitmaps() {
		// The last child is left out of the area count.
		int areaSize = currentProgram.getChildCount() - 1;
		if (areaSize > 0) {
			int vw = device.getScreenWidth();
			int vh = device.getScreenHeight();
			Point size = new Point();
			for (int i = 0; i < areaSize; i++) {
				View layout = currentProgram.getChildAt(i);
				if (((DragFrameView) layout).getAreaType() == 4) {
					// Size stays 0x0 if no area of type 4 or 5 comes before the last child.
					if (vw > vh) {
						size.x = vh;
						size.y = vh;
					} else {
						size.y = 16;
						size.x = 16;
					}
					break;
				} else if (((DragFrameView) layout).getAreaType() == 5) {
					size.y = vh;
					size.x = ((DigitalTimeInfo) ((AreaView) layout).getInfoLists().get(0)).getContentWidth2();
					break;
				}

			}

			rectList.clear();
			itemList.clear();
			computeLaceRects(areaSize, size);
			Bitmap bitmap;
			Rect r;
			Rect rect;
			Paint paint = new Paint();
			paint.setColor(0xffffffff);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			paint.setAntiAlias(true);

			// 每 areaSize 个矩形组成一张 256x128 的预览图
			for (int h = 0; h < rectList.size(); h = h + areaSize) {
				bitmap = Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888);
				Canvas canvas2 = new Canvas();
				canvas2.setBitmap(bitmap);
				canvas2.drawColor(0xFF000000);

				for (int i = h; i < h + areaSize; i++) {
					rect = (Rect) rectList.get(i);
					// Rects are scaled from screen pixels to 256x128. With vw=128 and vh=64,
					// (0,0,64,32) becomes (0,0,128,64).
					r = new Rect(rect.left * 256 / vw, rect.top * 128 / vh, rect.right * 256 / vw, rect.bottom * 128 / vh);
					// The indices in dragOrder are absolute rectList positions. The bars around
					// each number keep "|1|" from matching inside "|11|".
					if (dragOrder.indexOf("|" + i + "|") >= 0) {
						canvas2.drawText("T", (r.width() - 16) / 2 + r.left, (r.height() - 16) / 2 + r.top, paint);
					}
					canvas2.drawRect(r, paint);
				}

				itemList.add(bitmap);
			}

		}

	}

	private void appendSeparator() {
		// This marks the most recent rect, so it must be called right after the addRect it refers
		// to.
		String dragSeparator = "|" + (rectList.size() - 1) + "|";
		dragOrder = dragOrder + dragSeparator;
	}

	private void applyLaceBackground() {
		BitmapFactory.Options options;
		Bitmap background = null;
		Bitmap xBitmap = null;
		Bitmap p90;
		Bitmap p270;
		Bitmap p180;
		

		int laceType = currentProgram.getLacePicIdx();
		int imageWidth = 0;
		int imageHeight = 0;

		// The lace size is reset to 0 first, so the limit methods see no border when laceType is
		// 0.
		currentProgram.laceWidth = imageWidth;
		currentProgram.laceHeight = imageHeight;

		if (laceType > 0) {
			options = new BitmapFactory.Options();
			options.inScaled = false;
			if (device.getDeviceType() == 10) {
				xBitmap = BitmapFactory.decodeResource(getResources(), AppConfig.laceImagesType10[laceType], options);
			} else {
				xBitmap = BitmapFactory.decodeResource(getResources(), AppConfig.laceImages[laceType], options);
			}
			Matrix m = new Matrix();
			imageWidth = xBitmap.getWidth();
			imageHeight = xBitmap.getHeight();
			currentProgram.laceWidth = imageWidth;
			currentProgram.laceHeight = imageHeight;

			m.setRotate(90, imageWidth / 2, imageHeight / 2);
			// createBitmap sizes the result to the rotated bounds, so p90 and p270 are imageHeight
			// wide. That matches the imageHeight-wide side strips.
			p90 = Bitmap.createBitmap(xBitmap, 0, 0, imageWidth, imageHeight, m, true);

			m.setRotate(270, imageWidth / 2, imageHeight / 2);
			p270 = Bitmap.createBitmap(xBitmap, 0, 0, imageWidth, imageHeight, m, true);

			m.setRotate(180, imageWidth / 2, imageHeight / 2);
			p180 = Bitmap.createBitmap(xBitmap, 0, 0, imageWidth, imageHeight, m, true);
		} else {
			p90 = null;
			p270 = null;
			p180 = null;
		}// end of if (laceType > 0)

		// 设置灯屏背景颜色
		background = Bitmap.createBitmap(device.getScreenWidth(), device.getScreenHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		Canvas canvas = new Canvas();
		canvas.setBitmap(background);
		canvas.drawColor(Color.argb(255, 65, 181, 255));

		if (laceType > 0) {
			Rect rect;
			paint.setShader(new BitmapShader(xBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			rect = new Rect(0, 0, device.getScreenWidth(), imageHeight);

			// Strips are drawn top, left, right, bottom, and later strips cover the corners of
			// earlier ones.
			canvas.drawRect(rect, paint);

			paint.setShader(new BitmapShader(p270, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			rect = new Rect(0, 0, imageHeight, device.getScreenHeight());
			canvas.drawRect(rect, paint);

			// 绘制右边
			paint.setShader(new BitmapShader(p90, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			rect = new Rect(device.getScreenWidth() - imageHeight, 0, device.getScreenWidth(), device.getScreenHeight());
			canvas.drawRect(rect, paint);

			paint.setShader(new BitmapShader(p180, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			rect = new Rect(0, device.getScreenHeight() - imageHeight, device.getScreenWidth(), device.getScreenHeight());
			canvas.drawRect(rect, paint);

		}// end of if (laceType > 0)

		currentProgram.setBackground(background);
	}

	private int findRightLimit(Rect area) {
		int limit = device.getScreenWidth();
		for (int i = 0; i < currentProgram.getChildCount(); i++) {
			View view = currentProgram.getChildAt(i);
			if (((DragFrameView) view).areaType != 0) {
				Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
				// 有重叠的区域
				if (selectedIndex != i && (rect.top + rect.height() > area.top && rect.top < area.top + area.height())) {
					// 以接近矩形右边为目标
					if (rect.left >= area.left + area.width()) {
						// The result is the nearest left edge wholly to the right of area, or the
						// screen width if there is none.
						limit = Math.min(limit, rect.left);
					}
				}
			}
		}
		return limit;
	}

	// 将int数组中的字节按高位在前转换为int类型
	private int bytesToInt(int[] b, int offset, int byteLen) {
		int i = 0;
		int v = 0;
		for (int n = byteLen - 1; n >= 0; n--, i++) {
			// Big-endian: {0x01, 0x02} with byteLen 2 gives 1*256 + 2 = 258. Each element must be
			// 0..255 so the parts OR together without overlap.
			v = (int) (b[offset + i] * Math.pow(256, n)) | v;
		}
		return v;
	}

	private void addRect(int left, int top, int width, int height) {
		rectList.add(new Rect(left, top, left + width, top + height));
	}

	// 以 data.bin 的长度生成前缀，后接固定的8个字节
	private byte[] buildKey(String ssid) {
		byte[] bytes;
		if (ssid == null || ssid.contains("@")) {
			bytes = new byte[17];
			long fileLen = new File(getFilesDir(), "data.bin").length();
			bytes[0] = (byte) 0xf0;
			for (int i = 8; i > 0; i--) {
				// Each byte holds the digit in its low nibble and 15 minus the digit in its high
				// nibble. For a length of 0x1A: byte 8 = 0x5A, byte 7 = 0xE1, bytes 1..6 = 0xF0.
				bytes[i] = (byte) (0x0f - fileLen % 16);
				bytes[i] = (byte) (bytes[i] * 16 + fileLen % 16);
				fileLen = fileLen / 16;
			}

			for (int i = 0; i < 8; i++) {
				bytes[i + 9] = LedCommands.commandFrame120[i];
			}
		} else {
			// This returns the shared LedCommands array itself, not a copy, so writing into the
			// result changes commandFrame120.
			bytes = LedCommands.commandFrame120;
		}
		return bytes;
	}

	private byte[] wrapFrame(final byte[] data) {
		// 构建指令帧头及帧尾
		int frameLength = 6 + data.length + 1;
		byte[] commandFrame = new byte[frameLength];
		commandFrame[0] = (byte) 0xaa;
		commandFrame[1] = (byte) 0x55;
		commandFrame[2] = (byte) 0xaa;
		commandFrame[3] = (byte) 0x55;
		commandFrame[4] = (byte) 0x00;
		commandFrame[5] = (byte) 0x00;
		for (int i = 0; i < data.length; i++) {
			commandFrame[i + 6] = data[i];
		}
		commandFrame[commandFrame.length - 1] = (byte) 0x04;
		return commandFrame;
	}

	private int findBottomLimit(Rect area) {
		// The result is the lowest bottom edge among other areas that overlap horizontally and lie
		// wholly above area. It is never less than laceHeight.
		int limit = currentProgram.laceHeight;

		for (int i = 0; i < currentProgram.getChildCount(); i++) {
			View layout = currentProgram.getChildAt(i);
			if (((DragFrameView) layout).areaType != 0) {
				Rect rect = new Rect(layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom());
				// 有重叠的区域
				if (selectedIndex != i && (rect.left + rect.width() > area.left && rect.top + rect.height() <= area.top && rect.left < area.left + area.width())) {
					// 以接近矩形上边为目标
					limit = Math.max(limit, rect.top + rect.height());
				}
			}
		}
		return limit;
	}

	// 12字节的应答：前三字节全为 0xff，或各字段都在允许范围内
	private boolean isValidResponse(byte[] a) {
		boolean isValid = false;
		if (a.length == 12) {
			if ((a[0] & 0xff) == 0xff && (a[1] & 0xff) == 0xff && (a[2] & 0xff) == 0xff) {
				isValid = true;
			} else {
				int picCount = (a[0] & 0xff) * 256 + (a[1] & 0xff);
				int outCount = (a[2] & 0xff) * 256 + (a[3] & 0xff);
				// picCount and outCount are big-endian 16-bit values, so 0x4E 0x20 gives 20000,
				// the largest accepted picCount.
				if (picCount <= 20000 && outCount <= 512 && a[4] <= 2 && a[8] <= 2 && (a[5] == 0 || a[5] == 1) && (a[6] == 0 || a[6] == 1)
						&& (a[7] == 0x0f || a[7] == 0x11 || a[7] == 0x12 || a[7] == 0x14 || a[7] <= 0x09 || a[7] == 0x15) && a[7] >= 0) {
					isValid = true;
				} else {
					isValid = false;
				}
			}
		} else {
			isValid = false;
		}

		return isValid;
	}

	private byte[] encodeName(String text) {
		// The buffer is sized by character count, so every character must encode to one byte in
		// the default charset. The length byte only holds counts up to 255.
		byte[] data = new byte[text.length() + 2];
		data[0] = (byte) 0x81;
		data[1] = (byte) text.length();
		byte[] nameData = text.getBytes();
		for (int i = 0; i < nameData.length; i++) {
			data[i + 2] = nameData[i];
		}

		return data;
	}

	private int findTopLimit(Rect area) {
		// The result is the highest top edge among other areas that lie wholly below area. It is
		// never more than screen height minus laceHeight.
		int limit = device.getScreenHeight() - currentProgram.laceHeight;

		for (int i = 0; i < currentProgram.getChildCount(); i++) {
			View layout = currentProgram.getChildAt(i);
			if (((DragFrameView) layout).areaType != 0) {
				Rect rect = new Rect(layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom());
				// 有重叠的区域
				if (selectedIndex != i && (rect.left + rect.width() > area.left && rect.top >= area.top + area.height() && rect.left < area.left + area.width())) {
					// 以接近矩形下边为目标
					limit = Math.min(limit, rect.top);
				}
			}
		}
		return limit;
	}

	private int handleResponse(final byte[] response) throws IOException {
		// Returns 0 when the reply is not a 9-byte frame with 0x51 at byte 6, 1 when byte 7 is
		// 0xa3, and 2 for any other command.
		if (response != null && response.length == 9 && (response[6] & 0xff) == 0x51) {
			int command = response[7] & 0xff;

			switch (command) {
			case 0xa3:
				sendHandlerMessage(78);
				return 1;

			case 0xa0:
				// Sends the name stored for the current SSID, or the default written here, and
				// handles the reply the same way. This recursion repeats for as long as the device
				// keeps answering 0xa0.
				byte[] data = SocketClient.sendAndReceive(wrapFrame(encodeName(prefs.getString(getSsid(), "12345678"))));
				return handleResponse(data);
			}

			return 2;
		}

		return 0;
	}

	private void switchProgram(int which) {
		int childCount = programContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			programContainer.getChildAt(i).setVisibility(View.GONE);
		}
		currentProgram = ((ProgramLayout) programContainer.getChildAt(which));
		currentProgram.setVisibility(View.VISIBLE);
		areaMap = currentProgram.getMap();
		selectedView = currentProgram.getDrag();

		// default select another view
		if (selectedView.areaType != 0) {
			// HashMap iteration order is unspecified, so which area gets picked is arbitrary. An
			// empty map throws NoSuchElementException.
			selectedView = (DragFrameView) areaMap.keySet().iterator().next();
		}
		onCanvasDragChanged(currentProgram);

		programAdapter.setSelectedPosition(which);
		programAdapter.notifyDataSetChanged();
		dlMainDrawer.f(Gravity.START);

		// The title number comes from bytesWritten + 1, not from which.
		programNameView.setText(getProgramTitle());
	}

	private void sendName(String name) {
		sendInBackground(encodeName(name));
	}

	private void deleteProgram(int index) {
		int childCount = programContainer.getChildCount();
		if (childCount == 1) {
			Toast.makeText(this, R.string.min_one_program, Toast.LENGTH_LONG).show();
		} else if (index < childCount) {
			// The view and device.programs must be removed at the same index to keep both lists in
			// step. An index past the end is ignored silently.
			programContainer.removeViewAt(index);
			device.programs.remove(index);
			bytesWritten = programContainer.getChildCount() - 1;
			if (bytesWritten < 0) {
				bytesWritten = 0;
			}
			selectNewProgramTab();
			onCanvasDragChanged(currentProgram);
			programNameView.setText(getProgramTitle());
		}
	}

	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	private void setCurrentIndex(int index) {
		this.bytesWritten = index;
		// Wraps by one step only. With 3 programs, 3 becomes 0 and -1 becomes 2, and larger values
		// are left as they are.
		if (this.bytesWritten == programContainer.getChildCount()) {
			this.bytesWritten = 0;
		}
		if (this.bytesWritten < 0) {
			this.bytesWritten = programContainer.getChildCount() - 1;
		}
		positionFragment.setProgramIndex(this.bytesWritten, programContainer.getChildCount());
	}

	final String getResourceUri(int resId) {
		Resources resources = getResources();
		String uri = "android.resource://" + resources.getResourcePackageName(resId) + "/"
				+ resources.getResourceTypeName(resId) + "/" + resources.getResourceEntryName(resId);
		// A toast is shown on every call, not only on error.
		Toast.makeText(this, "Uri:" + uri, Toast.LENGTH_SHORT).show();
		return uri;
	}

	/**
	 * 检测分区布局是否合法，合法时显示预览图片列表
	 * 
	 * @param type
	 *            0 提示不合法的原因，其他值不提示
	 */

	private void checkLayoutLimit(int type) {
		if (currentProgram.getChildCount() > 1) {
			// 判断是否已重叠超过4次
			if (currentProgram.getChildCount() > 5) {
				if (type == 0) {
					Toast.makeText(this, getResources().getString(R.string.rectmorefour), Toast.LENGTH_LONG).show();
				}
			} else {
				int moreRecNum = 0;
				for (int i = 1; i < currentProgram.getChildCount(); i++) {
					DragFrameView layout = (DragFrameView) currentProgram.getChildAt(i);
					// Child 0 is not counted. At most one area of type 4 or 5 is allowed.
					if (layout.getAreaType() == 4|| layout.getAreaType() == 5) {
						moreRecNum++;
					}
				}
				if (moreRecNum > 1) {
					if (type == 0) {
						Toast.makeText(this, getResources().getString(R.string.rectcannotlayout), Toast.LENGTH_SHORT).show();
					}
					return;
				}
				buildPreviewBitmaps();
				// 显示图片列表
				showImageDialog();
			}
		}
	}

}
