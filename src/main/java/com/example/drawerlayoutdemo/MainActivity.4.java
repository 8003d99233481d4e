package com.example.drawerlayoutdemo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Toast;

import com.weltera.led.LogUtil;
import com.weltera.protocol.LedCommands;
import com.weltera.view.DigitalTimeAttributeCallBack;
import com.weltera.view.FenQuActionListener;
import com.weltera.view.FenQuFragment;
import com.weltera.view.OnDateTimeChangeListener;
import com.weltera.view.PictureAttributeCallBack;
import com.weltera.view.PositionCallBack;
import com.weltera.view.TimeAttributeFragment;
import com.weltera.view.ZimuAttributeCallBack;
import com.weltera.wifi.WifiHelper;
import com.weltera.wifiled.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the FenQu, picture, position, Zimu, date-time and digital-time callback interfaces so
 * fragments can report changes here.
 */
public class MainActivity extends FragmentActivity implements View.OnTouchListener,
		FenQuActionListener, PictureAttributeCallBack, PositionCallBack,
		ZimuAttributeCallBack, OnDateTimeChangeListener,
		DigitalTimeAttributeCallBack {
	DisplayConfig device = LedCommands.config;
	ArrayList itemList = new ArrayList();
	ArrayList<Rect> rectList = new ArrayList<Rect>();
	// 拖动布局类型 分割布局
	String dragOrder = "";
	private int edgeMargin = 20;
	PopupWindow popupWindow;
	Button button;
	int currentIndex;
	LinearLayout programContainer;
	AreaLayout currentProgram;
	SharedPreferences prefs;
	FenQuFragment canvasPanel;
	TimeAttributeFragment timeAttributeFragment;
	AreaView selectedView;
	int selectedIndex = 0;
	HashMap areaMap;
	int bytesWritten = 0;
	long lastTime;
	RandomAccessFile dataFile;
	WifiHelper wifiHelper;
	ProgressDialog progressDialog;

	/**
	 * Preselects the spinner from the saved "liangdu" index, 0 when unset. Modify hands the
	 * spinner to BrightnessListener.
	 */
	final void showBrightnessDialog() {

		LayoutInflater inflater = getLayoutInflater();
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.liangdu, null);
		final Spinner sp = (Spinner) layout.findViewById(R.id.liangdu);
		sp.setSelection(prefs.getInt("liangdu", 0));
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				MainActivity.this);
		dialogBuilder
				.setView(layout)
				.setPositiveButton(R.string.Modify,
						new BrightnessListener(this, sp))
				.setNegativeButton(R.string.Cancel,
						new DialogShowingClickListener(this));
		dialogBuilder.show();
	
	}

	/**
	 * Returns the connected SSID without quotes. Returns "" when wifiHelper, its connection info
	 * or the SSID is null.
	 */
	final String getSsid() {
		String ss;
		if (wifiHelper == null) {
			ss = "";
		} else if (wifiHelper.getConnectionInfo() == null) {
			ss = "";
		} else if (wifiHelper.getConnectionInfo().getSSID() == null) {
			ss = "";
		} else {
			ss = wifiHelper.getConnectionInfo().getSSID().replace("\"", "");
			// When Wi-Fi reports no name or "<unknown ssid>", falls back to
			// LedCommands.currentName, also unquoted.
			if (ss == null || ss.length() == 0 || ss.equals("<unknown ssid>")) {
				ss = LedCommands.currentName.replace("\"", "");
			}
		}
		return ss;
	}

	/**
	 * Returns the largest right edge among areas lying entirely left of lacebounds that overlap it
	 * vertically. Areas of areaType 0 and the selected index are skipped. Returns 0 when none
	 * qualify.
	 */
	private int findMaxRightEdge(Rect lacebounds) {
		int max = 0;
		for (int k = 0; k < currentProgram.getChildCount(); k++) {
			View v = currentProgram.getChildAt(k);
			final AreaView tmp = (AreaView) v;
			if (tmp.areaType == 0) {
				continue;
			}
			Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(),
					v.getBottom());
			// Overlap is strict: an area whose bottom equals lacebounds.top does not count.
			if ((this.selectedIndex != k)
			// 高度有重叠的为有效元素
					&& ((((rect.top + rect.height()) > lacebounds.top) && (rect.top < (lacebounds.top + lacebounds
							.height()))) && (rect.left + rect.width() <= lacebounds.left)))
			{
				max = Math.max(max, rect.left + rect.width());
			}

		}
		return max;
	}

	/**
	 * Reads numByte bytes from startIndex as an unsigned big-endian number, first byte most
	 * significant. {0x01, 0x02} gives 258.
	 */
	private int readBigEndianInt(byte b[], int startIndex, int numByte) {
		int result = 0;
		for (int j = numByte - 1, i = 0; j >= 0; j--, i++) {
			result = (int) (result | (int) ((b[startIndex + i] & 0xff) * Math.pow(
					256.0, j)));
		}
		return result;
	}

	/**
	 * Returns null when the image can't be loaded; the exception is only logged.
	 */
	private Bitmap loadBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(
					MainActivity.this.getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Only the low 8 bits of each int are kept before GBK decoding.
	 */
	private String decodeGbkString(int array[], int startIndex, int length) {
		byte[] bts = new byte[length];
		for (int k = 0; k < length; k++) {
			bts[k] = (byte) array[startIndex + k];
		}
		return new String(bts, Charset.forName("GBK"));
	}

	/**
	 * Keeps the selected view and its partner from areaMap at the same bounds. The handle size is
	 * read after layout so getWidth and getHeight already reflect the new bounds.
	 */
	private void applyBounds(int l, int t, int r, int b) {
		this.selectedView.setFrameBounds(l, t, r, b);
		this.selectedView.layout(l, t, r, b);
		((AreaView) (this.areaMap.get(selectedView))).setFrameBounds(l, t, r, b);
		((AreaView) (this.areaMap.get(selectedView))).layout(l, t, r, b);
		((AreaView) (this.areaMap.get(selectedView))).setHandleSize(
				this.selectedView.getWidth(), this.selectedView.getHeight());
		this.selectedView.invalidate();
		((AreaView) (this.areaMap.get(selectedView))).invalidate();
		programContainer.invalidate();
		canvasPanel.setDragRect(selectedView);
	}

	/**
	 * Builds candidate rects as left, top, width, height inside the area between the top and
	 * bottom lace, then shifts them below the top lace. laceBounds.x is the width of an existing
	 * column at the right or left edge. x and y both <= 0 means there is no split.
	 */
	private void computeLaceRects(int layoutType, Point laceBounds) {
		int laceWidth = device.getScreenWidth();
		int laceHeight = device.getScreenHeight() - currentProgram.getLaceHeight() * 2;
		int laceHeader = currentProgram.getLaceHeight();
		dragOrder = "";
		// Type 0 or above 4 adds nothing and also skips the offset loop.
		if ((layoutType == 0) || (layoutType > 4)) {
			return;
		}
		if (layoutType == 1) {
			rectList.add(new Rect(0, 0, laceWidth, laceHeight));
		}
		// 水平分割（2）
		if (layoutType == 2) {
			// 无分割区域
			if ((laceBounds.y <= 0) && (laceBounds.x <= 0)) {
				addRect(0, 0, laceWidth / 2, laceHeight);
				addRect(laceWidth / 2, 0, laceWidth / 2, laceHeight);
				addRect(0, 0, laceWidth, laceHeight / 2);
				addRect(0, laceHeight / 2, laceWidth, laceHeight / 2);

			}
			// 左右分割
			else {
				addRect(0, 0, laceWidth - laceBounds.x, laceHeight);
				addRect(laceWidth - laceBounds.x, 0, laceBounds.x, laceHeight);
				appendSeparator();
				addRect(0, 0, laceBounds.x, laceHeight);
				appendSeparator();
				addRect(laceBounds.x, 0, laceWidth - laceBounds.x, laceHeight);
			}

		}
		// 竖直分割（3）
		else if (layoutType == 3) {
			// No split
			if ((laceBounds.x <= 0) && (laceBounds.y <= 0)) {
				int width = laceWidth / 3;
				// Column widths round up to a multiple of 8 and the last column takes the rest.
				// With laceWidth 100, 33 becomes 40 and the last column is 20.
				if (width % 8 != 0) {
					width = (width / 8 + 1) * 8;
				}
				int lastWidth = laceWidth - width * 2;
				addRect(0, 0, width, laceHeight);
				addRect(width, 0, width, laceHeight);
				addRect(width + width, 0, lastWidth, laceHeight);

				int h = laceHeight / 3;
				addRect(0, 0, laceWidth, h);
				addRect(0, h, laceWidth, h);
				addRect(0, h * 2, laceWidth, laceHeight - h * 2);
				addRect(0, 0, laceWidth / 2, laceHeight / 2);
				addRect(laceWidth / 2, 0, laceWidth / 2, laceHeight / 2);
				addRect(0, laceHeight / 2, laceWidth, laceHeight / 2);

				addRect(0, 0, laceWidth, laceHeight / 2);
				addRect(0, laceHeight / 2, laceWidth / 2, laceHeight / 2);
				addRect(laceWidth / 2, laceHeight / 2, laceWidth / 2,
						laceHeight / 2);
				
				addRect(0, 0,laceWidth / 2, laceHeight / 2);
				addRect(laceWidth / 2, 0,laceWidth / 2, laceHeight);
				addRect(0, laceHeight / 2,laceWidth / 2, laceHeight / 2);
				addRect(0, 0, laceWidth / 2, laceHeight);
				addRect(laceWidth / 2, 0,laceWidth / 2, laceHeight / 2);
				addRect(laceWidth / 2, laceHeight / 2,laceWidth / 2, laceHeight / 2);
			}
			// 左右分割
			else {
				// 宽度上分为3（左-中-(左或中)）
				int leftWidth = (laceWidth - laceBounds.x) / 2;
				int topHeight = laceHeight / 2;
				if (leftWidth % 8 != 0) {
					leftWidth = (leftWidth / 8 + 1) * 8;
				}
				// 3-第一格式
				addRect(0, 0, leftWidth, laceHeight);
				addRect(leftWidth, 0, laceWidth - laceBounds.x - leftWidth,
						laceHeight);
				addRect(laceWidth - laceBounds.x, 0, laceBounds.x, laceHeight);
				appendSeparator();
				// 3-第二格式
				addRect(0, 0, laceWidth - laceBounds.x, topHeight);
				addRect(0, topHeight, laceWidth - laceBounds.x, topHeight);
				addRect(laceWidth - laceBounds.x, 0, laceBounds.x, laceHeight);
				// 3-第三格式
				appendSeparator();
				addRect(0, 0, laceBounds.x, laceHeight);
				// 3-第四格式
				appendSeparator();
				addRect(laceBounds.x, 0, leftWidth, laceHeight);
				addRect(laceBounds.x + leftWidth, 0, laceWidth - laceBounds.x
						- leftWidth, laceHeight);
				// 3-第五格式
				addRect(0, 0, laceBounds.x, laceHeight);
				// 3-第六格式
				appendSeparator();
				addRect(laceBounds.x, 0, laceWidth - laceBounds.x, topHeight);
				addRect(laceBounds.x, topHeight, laceWidth - laceBounds.x,
						topHeight);

			}

		}
		// 4分（4）
		else if (layoutType == 4) {
			// 宽度上分为4等分，高度上分为4等分
			int subWidth = laceWidth / 4;
			int subHeight = laceHeight / 4;
			if (subWidth % 8 != 0) {
				subWidth = (subWidth / 8 + 1) * 8;
			}
			if ((laceBounds.x <= 0) && (laceBounds.y <= 0)) {
				// The four-column set is added only when at least 8 px remain past the third
				// column. With laceWidth 100, subWidth 25 rounds to 32, leaving 100 - 96 = 4, so
				// the set is dropped.
				if (laceWidth - subWidth * 3 >= 8) {
					addRect(0, 0, subWidth, laceHeight);
					addRect(subWidth, 0, subWidth, laceHeight);
					addRect(subWidth * 2, 0, subWidth, laceHeight);
					addRect(subWidth * 3, 0, subWidth, laceHeight);
				}
				addRect(0, 0, laceWidth, subHeight);
				addRect(0, subHeight, laceWidth, subHeight);
				addRect(0, subHeight * 2, laceWidth, subHeight);
				addRect(0, subHeight * 3, laceWidth, laceHeight - subHeight * 3);
				// 垂直4等分
				int wt = laceWidth / 2;
				int ht = laceHeight / 2;
				addRect(0, 0, wt, ht);
				addRect(wt, 0, wt, ht);
				addRect(0, ht, wt, ht);
				addRect(wt, ht, wt, ht);
				int lefth = wt / 2;
				if (lefth % 8 != 0) {
					lefth = (lefth / 8 + 1) * 8;
				}

				if (lefth >= 8) {
					addRect(0, 0, wt, ht);
					addRect(wt, 0, lefth, laceHeight);
					addRect(wt + lefth, 0, laceWidth - wt - lefth, laceHeight);

					addRect(0, ht, wt, ht);
					addRect(0, 0, lefth, laceHeight);
					addRect(lefth, 0, wt, ht);
					addRect(lefth, ht, wt, ht);

					addRect(wt + lefth, 0, laceWidth - wt - lefth, laceHeight);
					addRect(0, 0, lefth, laceHeight);
					addRect(lefth, 0, wt - lefth, laceHeight);
					addRect(wt, 0, wt, ht);
					addRect(wt, ht, wt, ht);
				}

				// (2)
				addRect(0, 0, laceWidth / 2, laceHeight / 2);
				addRect(laceWidth / 2, 0, laceWidth / 2, laceHeight / 2);
				addRect(0, laceHeight / 2, laceWidth, laceHeight / 4);
				addRect(0, laceHeight - laceHeight / 4, laceWidth,
						laceHeight / 4);
				// (3)
				addRect(0, 0, laceWidth, laceHeight / 4);
				addRect(0, laceHeight / 4, laceWidth / 2, laceHeight / 2);
				addRect(laceWidth / 2, laceHeight / 4, laceWidth / 2,
						laceHeight / 2);
				addRect(0, laceHeight - laceHeight / 4, laceWidth,
						laceHeight / 4);

				// (4)
				addRect(0, 0, laceWidth, laceHeight / 4);
				addRect(0, laceHeight / 4, laceWidth, laceHeight / 4);
				addRect(0, laceHeight / 2, laceWidth / 2, laceHeight / 2);
				addRect(laceWidth / 2, laceHeight / 2, laceWidth / 2,
						laceHeight / 2);
			} else {
				int leftWidth = (laceWidth - laceBounds.x) / 3;
				if (leftWidth % 8 != 0) {
					leftWidth = (leftWidth / 8 + 1) * 8;
				}
				int width2 = (laceWidth - laceBounds.x - leftWidth) / 2;
				if (width2 % 8 != 0) {
					width2 = (width2 / 8 + 1) * 8;
				}
				int right = laceWidth - laceBounds.x - leftWidth - width2;
				// Keeps the right column at 8 px by taking 8 from width2, or else from leftWidth.
				// If neither exceeds 8, a toast is shown and the method returns before this branch
				// adds or offsets anything. Example: with 40 px left, leftWidth 13 becomes 16,
				// width2 12 becomes 16 and right is 8, so width2 drops to 8.
				if (right <= 8) {
					if (width2 > 8) {
						width2 -= 8;
						right = 8;
					} else if (leftWidth > 8) {
						leftWidth -= 8;
						right = 8;
					} else {
						Toast.makeText(this, R.string.rectcannotlayout,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// (6)
				addRect(0, 0, leftWidth, laceHeight);
				addRect(leftWidth, 0, width2, laceHeight);
				addRect(leftWidth + width2, 0, right, laceHeight);
				addRect(laceWidth - laceBounds.x, 0, laceBounds.x, laceHeight);
				appendSeparator();
				// (8)
				int laceWidth2 = laceWidth - laceBounds.x;

				int h1 = (laceHeight) / 3;
				addRect(0, 0, laceWidth2, h1);
				addRect(0, h1, laceWidth2, h1);
				addRect(0, h1 * 2, laceWidth2, laceHeight - h1 * 2);
				addRect(laceWidth - laceBounds.x, 0, laceBounds.x, laceHeight);
				appendSeparator();
				// (9)
				h1 = (laceHeight) / 2;
				addRect(0, 0, laceWidth2 / 2, h1);
				addRect(laceWidth2 / 2, 0, laceWidth2 / 2, h1);
				addRect(0, h1, laceWidth2, h1);
				addRect(laceWidth - laceBounds.x, 0, laceBounds.x, laceHeight);
				appendSeparator();

				// (10)
				addRect(0, 0, laceWidth2, h1);
				addRect(0, h1, laceWidth2 / 2, h1);
				addRect(laceWidth2 / 2, h1, laceWidth2 / 2, h1);
				addRect(laceWidth - laceBounds.x, 0, laceBounds.x, laceHeight);
				appendSeparator();
				// (11)
				addRect(0, 0, laceWidth2 / 2, h1);
				addRect(laceWidth2 / 2, 0, laceWidth2 / 2, laceHeight);
				addRect(0, h1, laceWidth2 / 2, h1);
				addRect(laceWidth - laceBounds.x, 0, laceBounds.x, laceHeight);
				appendSeparator();
				// (12)
				addRect(0, 0, laceWidth2 / 2, laceHeight);
				addRect(laceWidth2 / 2, 0, laceWidth2 / 2, h1);
				addRect(laceWidth2 / 2, h1, laceWidth2 / 2, h1);
				addRect(laceWidth - laceBounds.x, 0, laceBounds.x, laceHeight);
				appendSeparator();
				// (14)
				laceWidth2 = laceWidth - laceBounds.x;

				h1 = (laceHeight) / 3;
				addRect(0, 0, laceBounds.x, laceHeight);
				appendSeparator();
				addRect(laceBounds.x, 0, leftWidth, laceHeight);
				addRect(laceBounds.x + leftWidth, 0, width2, laceHeight);
				addRect(leftWidth + width2 + laceBounds.x, 0, right,
						laceHeight);
				addRect(0, 0, laceBounds.x, laceHeight);
				// (15)
				appendSeparator();
				addRect(laceBounds.x, 0, laceWidth2, h1);
				addRect(laceBounds.x, h1, laceWidth2, h1);
				addRect(laceBounds.x, h1 * 2, laceWidth2, laceHeight - h1 * 2);
				laceWidth2 = (laceWidth - laceBounds.x) / 2;
				h1 = (laceHeight) / 2;
				// 第一个为0,0
				addRect(0, 0, laceBounds.x, laceHeight);
				appendSeparator();
				addRect(laceBounds.x, 0, laceWidth2, h1);
				addRect(laceBounds.x + laceWidth2, 0, laceWidth2, h1);
				addRect(laceBounds.x, h1, laceWidth2 * 2, h1);
				// (17)
				addRect(0, 0, laceBounds.x, laceHeight);
				appendSeparator();
				addRect(laceBounds.x, 0, laceWidth2 * 2, h1);
				addRect(laceBounds.x, h1, laceWidth2, h1);
				addRect(laceBounds.x + laceWidth2, h1, laceWidth2, h1);
				// (18)
				addRect(0, 0, laceBounds.x, laceHeight);
				appendSeparator();
				addRect(laceBounds.x, 0, laceWidth2, h1);
				addRect(laceBounds.x + laceWidth2, 0, laceWidth2, laceHeight);
				addRect(laceBounds.x, h1, laceWidth2, h1);
				// (19)
				addRect(0, 0, laceBounds.x, laceHeight);
				appendSeparator();
				addRect(laceBounds.x, 0, laceWidth2, h1);
				addRect(laceBounds.x + laceWidth2, 0, laceWidth2, h1);
				addRect(laceBounds.x + laceWidth2, h1, laceWidth2, h1);
			}

		}
		// 偏移边框高度
		for (int i = 0; i < rectList.size(); i++) {
			Rect r = (Rect) rectList.get(i);
			r.offset(0, laceHeader);
			rectList.set(i, r);
		}

	}

	/**
	 * An interrupt ends the sleep early and is only logged; the method returns normally.
	 */
	private void sleepQuietly(long milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// Appends the clock header, the offset table and the clock resource data to the data file.
	private void writeClockData(ClockFace clock) {
		// Appends at dataFile's current position. I/O errors are only logged, so an entry may be
		// left partly written.
		try {
			RandomAccessFile raf2 = new RandomAccessFile(new File(
					this.getFilesDir(), "clockdata.bin"), "r");
			int value = (int) dataFile.getFilePointer();
			// Stored pointers are one less than the offset they point at. The table starts at
			// start + 34, so start + 33 is written. The "+ 1 - 1" cancels out.
			value = (int) (value + 33 + 1 - 1);
			dataFile.writeInt(value);
			dataFile.write((int) (clock.ringSetting + 1));
			dataFile.write((int) (clock.secondHandMode + 1));
			dataFile.write(clock.displayMode +1 );
			dataFile.write(0);
			// Moves to start + 34, past the pointer and the four setting bytes. This method does
			// not write the bytes from start + 8 to start + 33.
			dataFile.seek(value + 1);
			int sum = 0;
			int pos_of_clock = (int) dataFile.getFilePointer();
			// Bitmap bytes for the clock are one bit per pixel, two bits when getColor() is 1, or
			// four bits on device type 10. A 64x32 clock gives 256, 512 or 1024 bytes.
			int sum2 = clock.width * clock.height / 8;
			if (device.getColor() == 1) {
				sum2 *= 2;
			}
			if (LedCommands.config.getDeviceType() == 10) {
				sum2 = clock.width * clock.height / 2;
			}
			// 720 is the 480-byte table (120 ints) plus the 240 bytes copied below. The first
			// record follows them and the sum2 bitmap bytes that open clockdata.bin. Like the
			// header pointer, it is stored minus one.
			sum = (int) (pos_of_clock + 720 + sum2 - 1);

			dataFile.writeInt(sum);
			// Skips the bitmap at the front of clockdata.bin. 119 records follow, each made of two
			// unread bytes, two size bytes and size1 * size2 / 8 data bytes.
			raf2.seek(sum2);
			// This table entry plus the 119 written here make the 120 entries counted in 720.
			for (int i = 1; i <= 119; i++) {
				raf2.read();
				raf2.read();
				int size1 = raf2.read();
				int size2 = raf2.read();
				int size3 = size1 * size2 / 8;
				int p2 = (int) raf2.getFilePointer();
				raf2.seek(p2 + size3);
				// Each entry is the previous one plus the record's data and its 4-byte header. A
				// 16 x 24 record adds 48 + 4 = 52.
				sum = (int) (sum + size3 + 4);
				dataFile.writeInt(sum);
				LogUtil.logDebug("MainActivity", "sum = " + size3 + " ,i = "
						+ i + ",p2=" + p2 + ",value = " + sum);
			}
			int pos = (int) raf2.getFilePointer();
			raf2.seek(clock.getFilePointer());
			// Copies 240 bytes from the clock's own position, then the whole file from 0 except
			// 240 bytes. That appends exactly raf2.length() bytes after the table.
			for (int i = 1; i <= 240; i++) {
				dataFile.write(raf2.read());
			}
			raf2.seek(0);
			int remaining = (int) (raf2.length() - 240);
			for (int i = 1; i <= remaining; i++) {
				dataFile.write(raf2.read());
			}

			raf2.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
