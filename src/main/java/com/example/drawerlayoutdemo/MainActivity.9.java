package com.example.drawerlayoutdemo;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TimePicker;
import android.widget.Toast;
import com.weltera.led.LogUtil;
import com.weltera.protocol.LedCommands;
import com.weltera.view.DialAttributeFragment;
import com.weltera.view.DigitalTimeAttributeCallBack;
import com.weltera.view.DigitalTimeFragment;
import com.weltera.view.FenQuActionListener;
import com.weltera.view.FenQuFragment;
import com.weltera.view.FragmentListAdapter;
import com.weltera.view.OnDateTimeChangeListener;
import com.weltera.view.PictureAttributeCallBack;
import com.weltera.view.PictureAttributeFragment;
import com.weltera.view.PositionCallBack;
import com.weltera.view.PositionFragment;
import com.weltera.view.TimeAttributeFragment;
import com.weltera.view.ZimuAttributeCallBack;
import com.weltera.view.ZimuAttributeFragment;
import com.weltera.wifiled.R;
import com.viewpagerindicator.TabPageIndicator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends android.support.v4.a.x
		implements View.OnTouchListener, FenQuActionListener,
		PictureAttributeCallBack, PositionCallBack, ZimuAttributeCallBack,
		OnDateTimeChangeListener, DigitalTimeAttributeCallBack {
	
	public String canvasNamePrefix;
	IntentFilter filterAr;
	HashMap areaMap;
	
	DragFrameView selectedView; // 标记当前选中的画面块

	TabPageIndicator tabIndicator;
	ViewPager viewPager;
	FragmentListAdapter ledView;
	List itemList2;

	ProgramLayout currentProgram;
	LinearLayout programContainer;
	ArrayList fragments = new ArrayList<>();
	ArrayList itemList = new ArrayList<>();
	PositionFragment colorWheel;
	FenQuFragment canvasPanel;
	ZimuAttributeFragment brightnessBar;
	PictureAttributeFragment pageX;
	DialAttributeFragment pageV;
	TimeAttributeFragment colorPicker;
	
	ImageView imageView;
	ImageView imageView2;
	ImageView imageView3;
	PopupWindow popupWindow;
	PopupMenu popupMenu;
	int gridHeight; 

	int currentIndex, bytesWritten = 0;
	int selectedIndex = 0;
	long timeMillis;
	DigitalTimeFragment dialPanel;

	LedDevice device = LedCommands.currentDevice;

	boolean connected = false;
	
	public static String existFlag = "exist";

	private boolean hintShown;
	ProgressDialog progressDialog2;
	
	public static String stringN;


	/**
	 * 滑块拖动，调整画面块大小及定位
	 */
	@Override
	public void onAttributesChanged(int dx, int dy, int dw) {

		// A frame of areaType 0 is the drag handle and edits the area mapped to it in areaMap. Any
		// other type is resized directly.
		DragFrameView dragRect;
		if (selectedView.areaType == 0)
			dragRect = (DragFrameView) areaMap.get(selectedView);
		else
			dragRect = selectedView;

		// The old bounds are captured before applyBounds so that the region the frame is leaving
		// gets redrawn.
		final Rect o = new Rect(dragRect.getLeft(), dragRect.getTop(),
				dragRect.getRight(), dragRect.getBottom());

		// The check uses dx before rounding. When it fails, only a toast is shown and the bounds
		// stay unchanged, but the old area is still invalidated below.
		if (dx > device.getScreenWidth() || dw > device.getScreenHeight()) {
			showToast("当前时间格式发送后显示混乱，请调整格式或者缩小字体");
		} else {

			// Width snaps up to the next multiple of 8, e.g. dx = 13 becomes 16, while 16 stays
			// 16.
			if (dx % 8 != 0) {
				dx = ((dx / 8) + 1) * 8;
			}

			int left = dragRect.getLeft();
			int top = dragRect.getTop();

			int right = left + dx;
			// If the frame would pass the right edge, it is shifted left and keeps its width. E.g.
			// screen 64, left 56, dx 16 gives right 64 and left 48.
			if (right > device.getScreenWidth()) {
				right = device.getScreenWidth();
				left = right - dx;
			}

			int bottom = top + dy;
			// The height is never less than dw. e.g. dy 10, dw 16 gives a height of 16.
			if (bottom - top < dw) {
				bottom = top + dw;
			}
			// The bottom is clamped without moving the top, so the height can end up below dw
			// here.
			if (bottom > device.getScreenHeight())
				bottom = device.getScreenHeight();

			applyBounds(left, top, right, bottom);
		}

		programContainer.invalidate(o);
	}

	@Override
	@SuppressLint({"Override", "NewApi"})
	public void a(int requestCode, String[] permissions, int[] grantResults) {

		String permissionsAlert = "";

		switch (requestCode) {
		case 1:
			boolean hasOpen = false;
			boolean hasWifi = false;

			// Only denied permissions matching the checked permissionsBF indices add a name. Any
			// other denied permission adds nothing to the alert.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

					// Location and WiFi each come as a pair of permissions. hasOpen and hasWifi
					// make each name appear only once however many of the pair are denied.
					if ((permissions[i].equals(permissionsBF[0]) || permissions[i].equals(permissionsBF[1])) && !hasOpen) {
						// 定位权限
						hasOpen = true;
						permissionsAlert = permissionsAlert + ",定位权限";
					} else if ((permissions[i].equals(permissionsBF[2]) || permissions[i].equals(permissionsBF[3])) && !hasWifi) {
						// WiFi访问权限
						hasWifi = true;
						permissionsAlert = permissionsAlert + ",WiFi访问权限";
					} else if (permissions[i].equals(permissionsBF[4])) {
						// 互联网访问权限
						permissionsAlert = permissionsAlert + ",互联网访问权限";
					} else if (permissions[i].equals(permissionsBF[7])) {
						// 震动权限
						permissionsAlert = permissionsAlert + ",震动权限";
					} else if (permissions[i].equals(permissionsBF[8])) {
						// 摄像头访问权限
						permissionsAlert = permissionsAlert + ",摄像头访问权限";
					} else if (permissions[i].equals(permissionsBF[9])) {
						// 存储权限
						permissionsAlert = permissionsAlert + ",存储权限";
					}
				}
			}
			break;
		}

		// 提醒未开启的权限
		if (permissionsAlert.length() > 0) {
			// Every name is appended with a leading comma, so substring(1) drops the first one,
			// e.g. ",定位权限,存储权限" becomes "定位权限,存储权限".
			String messagePermission =  "请启用以下权限 " + permissionsAlert.substring(1) + "，否则将影响本软件[发送],[回读],[寻机]等功能";
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle("开启权限")//
					.setMessage(messagePermission)//
					.setPositiveButton("去设置", new ManufacturerGuideListener(MainActivity.this))//
					.setNegativeButton("取消", new NoOpClickListener(MainActivity.this))//
					.create().show();
		}
		// The superclass call runs for every request code, after the dialog is shown.
		super.a(requestCode, permissions, grantResults);
	}


	/**
	 * 内置区修改画面块的属性
	 */
	@Override
	public void onItemAction(View view, int value) {

		// A value of 0 is ignored, so no field can be set to 0 through this path.
		if (value == 0)
			return;
		int screenHeight = device.getScreenHeight();
		int screenWidth = device.getScreenWidth();
		// A frame that is not laid out yet takes its bounds from the mapped area. With no mapped
		// area, it takes the whole screen.
		if (selectedView.getWidth() <= 0 || selectedView.getHeight() <= 0) {
			DragFrameView dragRect = (DragFrameView) areaMap.get(selectedView);
			if (dragRect != null){
				
				selectedView.setLeft(dragRect.getLeft());
				selectedView.setTop(dragRect.getTop());
				selectedView.setRight(dragRect.getRight());
				selectedView.setBottom(dragRect.getBottom());
			}
			else{
			
				selectedView.setFrameBounds(0, 0, screenWidth, screenHeight);
			}
		}
		
		int left = selectedView.getLeft();
		int top = selectedView.getTop();
		int width = selectedView.getWidth();
		int height = selectedView.getHeight();
		int right = selectedView.getRight();
		int bottom = selectedView.getBottom();

		switch (view.getId()) {
		case R.id.start_x: // 起始X坐标
			if (value < 0)
				value = 0;

			// Start X snaps up to a multiple of 8, e.g. 13 becomes 16. The frame is then pushed
			// back left to keep its width inside the screen.
			if (value % 8 != 0) {
				left = ((value / 8) + 1) * 8;
			} else {
				left = value;
			}

			if (left + width > screenWidth)
				left = screenWidth - width;
			right = left + width;
			break;
		case R.id.width: // 宽度
			// Width is at least 8 and is rounded up to a multiple of 8 before the right-edge
			// clamp. E.g. 20 becomes 24, and with left 48 on a 64-wide screen it becomes 16.
			if (value < 8)
				value = 8;

			if (value % 8 != 0) {
				value = ((value / 8) + 1) * 8;
			}

			if (value + left > screenWidth) {
				value = screenWidth - left;
			}
			right = left + value;
			break;
		case R.id.height: // 高度
			// Height is not rounded and is only clamped between 0 and the space below top.
			if (value < 0)
				value = 0;

			if (value + top > screenHeight) {
				value = screenHeight - top;
			}
			bottom = top + value;
			break;
		case R.id.start_y: // 起始Y坐标
			// A negative start Y becomes 0. The height is kept, and the top moves up if the bottom
			// would pass the screen.
			if (value < 0)
				top = 0;
			else
				top = value;
			if (top + height > screenHeight)
				top = screenHeight - height;
			bottom = top + height;
			break;

		}

		applyBounds(left, top, right, bottom);

	}

	/**
	 * 时间定位选择器，选定起始和结束时间
	 */
	@Override
	public void onDateTimeChanged(View dateTimeView, DatePicker dp,
			TimePicker tp, int year, int month, int dayOfMonth, int hour,
			int minute) {
		// The DatePicker month is 0-based, so +1 only for the displayed text. The Calendar below
		// is set with the raw 0-based month.
		String btnTime =  "" + dp.getYear() + "/" + (dp.getMonth()+1) 
						+ "/" + dp.getDayOfMonth()
						+ " " + tp.getCurrentHour() + ":" + tp.getCurrentMinute();
		
		Toast.makeText(this, btnTime, Toast.LENGTH_SHORT).show();

			switch (dateTimeView.getId()) {
			case R.id.start_time:
				Rows btn0 = (Rows) colorWheel
						.m().findViewById(
								R.id.start_time);
				btn0.setValue(btnTime);
				currentProgram.getStartCalendar().set(year, month, dayOfMonth ,hour, minute);
				break;
			case R.id.end_time:
				Rows btn1 = (Rows) colorWheel
						.m().findViewById(
								R.id.end_time);
				btn1.setValue(btnTime);
				currentProgram.getEndCalendar().set(year, month,
						dayOfMonth, hour, minute);
				break;
			}
	}

	/**
	 * item被点击的事件
	 */
	@Override
	public void onItemSelected(int groupId, int position) {

		if (groupId == R.id.lacePic) {
			currentProgram.setLacePicIdx(position);

			applyLaceBackground();

			for (int ii = 0; ii < currentProgram.getChildCount(); ii++) {
				DragFrameView child = (DragFrameView) currentProgram
						.getChildAt(ii);
				int left = child.getLeft();
				int top = child.getTop();
				int right = child.getRight();
				int bottom = child.getBottom();
				// A child with zero width or height is treated as reaching the right or bottom
				// screen edge.
				if (right - left == 0)
					right = device.getScreenWidth() - left;
				if (bottom - top == 0)
					bottom = device.getScreenHeight() - top;

				// Blocks other than areaType 0 are pushed inside the lace band. E.g. screen height
				// 32 and laceHeight 2 keep top at least 2 and bottom at most 30.
				if (child.areaType != 0) {
					boolean flag = false;
					if (child.getTop() < currentProgram.laceHeight) {
						flag = true;
						top = currentProgram.laceHeight;
					}

					if (child.getBottom() > device.getScreenHeight()
							- currentProgram.laceHeight) {
						flag = true;
						bottom = device.getScreenHeight()
								- currentProgram.laceHeight;
					}

					if (flag) {
						
						// This child is mapped to the selected frame before applyBounds, and only
						// when a bound actually changed.
						areaMap.put(selectedView, child);
						applyBounds(left, top, right, bottom);
					}
				}
			}

		}
	}

	/**
	 * 文本、动画、表盘、时间、图片 画面块的选择事件
	 */
	public void onDragChanged(ProgramLayout currentLayoutView) {

		DragFrameView dragRect = (DragFrameView) areaMap.get(selectedView);
		// With no mapping, or a mapping to a type-0 area, the first child with a non-zero areaType
		// is used. If every child is type 0, the scan ends on the last child.
		if (dragRect == null || dragRect.areaType == 0) {
			for (int ii = 0; ii < currentProgram.getChildCount(); ii++) {
				dragRect = (DragFrameView) currentProgram.getChildAt(ii);
				if (dragRect.areaType != 0) {
					break;
				}
			}

			selectedView = currentProgram.getDrag();
			areaMap.put(selectedView, dragRect);
		}

		// Types 1, 3, 4 and 5 each open their own attribute panel. Any other type opens none, but
		// the lace background is still applied.
		switch (dragRect.areaType) {
		case 1:
			showDragPanel(selectedView);
			break;
		case 3:
			showTimePanel(selectedView);
			break;
		case 4:
			showImagePanel(selectedView);
			break;
		case 5:
			showDialPanel(selectedView);
			break;
		}

		applyLaceBackground();
	}

	/**
	 * 为当前画面块装载字幕属性页
	 * @param dragRect
	 */
	public void showDragPanel(DragFrameView dragRect) {

		// For a frame that is not type 0, the map is seeded if empty, and the selection moves to a
		// key of areaMap. With several keys, HashMap order picks which one.
		if (selectedView.areaType != 0){
			if (areaMap.size() == 0) {
				DragFrameView f2 = currentProgram.getDrag();
				areaMap.put(f2, selectedView);
			}
			selectedView = (DragFrameView) areaMap.keySet().iterator().next();
		}

		if (colorWheel == null)
			colorWheel = new PositionFragment();
		if (brightnessBar == null)
			brightnessBar = new ZimuAttributeFragment(this);
		if (canvasPanel == null)
			canvasPanel = new FenQuFragment(this);
		// The tab list is rebuilt each time in a fixed order: attribute page, FenQu page, then
		// position page. The tabs follow this order.
		fragments.clear();

		colorWheel.setProgram(currentProgram);
		setCurrentIndex(bytesWritten);
		colorWheel.deviceType = device.getDeviceType();
		colorWheel.lacePicIdx = currentProgram.getLacePicIdx();
		colorWheel.laceSpeedIdx = currentProgram.getLaceSpeedIdx();
		colorWheel.laceStyleIdx = currentProgram.getLaceStyleIdx();
		colorWheel.ledType = device.getColor();

		
		fragments.add(brightnessBar);
		fragments.add(canvasPanel);
		fragments.add(colorWheel);
		
		LogUtil.logDebug("MainActivity", "befor drag.getLeft = " + dragRect.getLeft() + " ,top = " + dragRect.getTop());
		if (selectedView.areaType == 0){
			brightnessBar.setText(((BitmapItem) ((AreaView)(areaMap.get(selectedView))).content));
			canvasPanel.setAreaBorder((AreaView)(areaMap.get(selectedView)));
		}
		else{
			brightnessBar.setText(((BitmapItem) ((AreaView)(selectedView)).content));
			canvasPanel.setAreaBorder((AreaView)(selectedView));
		}
		// This last call wins, so the border always comes from the area mapped to the selected
		// frame.
		canvasPanel.setAreaBorder((AreaView)(areaMap.get(selectedView)));
		
		// The adapter and the indicator are refreshed only after the fragment list is complete.
		ledView.c();
		tabIndicator.notifyDataSetChanged();
		canvasPanel.setDragRect(selectedView);
	}


	/**
	 * 前后翻页
	 */
	@Override
	public void onTouch(int button) {
		// Button 1 moves to the next program. Any other value moves to the previous one.
		// bytesWritten holds the index of the current program.
		if (button == 1) {
			bytesWritten++;
		} else {
			bytesWritten--;
		}

		setCurrentIndex(bytesWritten);
		switchProgram(bytesWritten);

	}

	/**
	 * 为当前画面块装载表盘属性页
	 * @param dragRect
	 */
	public void showImagePanel(DragFrameView dragRect) {

		if (selectedView.areaType != 0){
			if (areaMap.size() == 0) {
				DragFrameView f2 = currentProgram.getDrag();
				areaMap.put(f2, selectedView);
			}

			selectedView = (DragFrameView) areaMap.keySet().iterator().next();
		}

		if (colorWheel == null)
			colorWheel = new PositionFragment();
		if (pageV == null)
			pageV = new DialAttributeFragment(this);
		if (canvasPanel == null)
			canvasPanel = new FenQuFragment(this);
		fragments.clear();

		colorWheel.setProgram(currentProgram);
		setCurrentIndex(bytesWritten);
		colorWheel.deviceType = device.getDeviceType();
		colorWheel.lacePicIdx = currentProgram.getLacePicIdx();
		colorWheel.laceSpeedIdx = currentProgram.getLaceSpeedIdx();
		colorWheel.laceStyleIdx = currentProgram.getLaceStyleIdx();
		colorWheel.ledType = device.getColor();

		fragments.add(pageV);
		fragments.add(canvasPanel);
		fragments.add(colorWheel);
		
		pageV.setClockInfo(((ClockFace)((AreaView)(areaMap.get(selectedView))).content));
		canvasPanel.setAreaBorder((AreaView)(areaMap.get(selectedView)));

		ledView.c();

		tabIndicator.notifyDataSetChanged();
		canvasPanel.setDragRect(selectedView);
	}

	/**
	 * 为当前画面块装载图片属性页
	 * @param dragRect
	 */
	public void showTimePanel(DragFrameView dragRect) {
		if (selectedView.areaType != 0){
			if (areaMap.size() == 0) {
				DragFrameView f2 = currentProgram.getDrag();
				areaMap.put(f2, selectedView);
			}

			selectedView = (DragFrameView) areaMap.keySet().iterator().next();
		}
		

		if (colorWheel == null)
			colorWheel = new PositionFragment();
		if (pageX == null)
			pageX = new PictureAttributeFragment(this);
		if (canvasPanel == null)
			canvasPanel = new FenQuFragment(this);
		fragments.clear();

		colorWheel.setProgram(currentProgram);
		setCurrentIndex(bytesWritten);
		colorWheel.deviceType = device.getDeviceType();
		colorWheel.lacePicIdx = currentProgram.getLacePicIdx();
		colorWheel.laceSpeedIdx = currentProgram.getLaceSpeedIdx();
		colorWheel.laceStyleIdx = currentProgram.getLaceStyleIdx();
		colorWheel.ledType = device.getColor();

		fragments.add(pageX);
		fragments.add(canvasPanel);
		fragments.add(colorWheel);
		
		canvasPanel.setDragRect(selectedView);
		pageX.setAttribute(((LedImage)((AreaView)(areaMap.get(selectedView))).content));
		canvasPanel.setAreaBorder((AreaView)(areaMap.get(selectedView)));

		ledView.c();
		tabIndicator.notifyDataSetChanged();
	}

	/**
	 * 为当前画面块装载数字时间属性页
	 * @param dragRect
	 */
	public void showDialPanel(DragFrameView dragRect) {
		if (selectedView.areaType != 0){
			if (areaMap.size() == 0) {
				DragFrameView f2 = currentProgram.getDrag();
				areaMap.put(f2, selectedView);
			}

			selectedView = (DragFrameView) areaMap.keySet().iterator().next();
		}

		if (colorWheel == null)
			colorWheel = new PositionFragment();
		if (dialPanel == null)
			dialPanel = new DigitalTimeFragment(this);
		if (canvasPanel == null)
			canvasPanel = new FenQuFragment(this);
		fragments.clear();

		colorWheel.setProgram(currentProgram);
		setCurrentIndex(bytesWritten);
		colorWheel.deviceType = device.getDeviceType();
		colorWheel.lacePicIdx = currentProgram.getLacePicIdx();
		colorWheel.laceSpeedIdx = currentProgram.getLaceSpeedIdx();
		colorWheel.laceStyleIdx = currentProgram.getLaceStyleIdx();
		colorWheel.ledType = device.getColor();

		
		fragments.add(dialPanel);
		fragments.add(canvasPanel);
		fragments.add(colorWheel);

		dialPanel.setAttribute(((DigitalTimeInfo)((AreaView)(areaMap.get(selectedView))).content));
		dialPanel.setDragRect(dragRect);
		canvasPanel.setAreaBorder((AreaView)(areaMap.get(selectedView)));

		ledView.c();
		tabIndicator.notifyDataSetChanged();
		canvasPanel.setDragRect(selectedView);
	}

	/**
	 * 为当前画面块装载时间属性页
	 * @param dragRect
	 */
	public void showPicPanel(DragFrameView dragRect) {
		if (selectedView.areaType != 0){
			if (areaMap.size() == 0) {
				DragFrameView f2 = currentProgram.getDrag();
				areaMap.put(f2, selectedView);
			}

			selectedView = (DragFrameView) areaMap.keySet().iterator().next();
		}

		if (colorWheel == null)
			colorWheel = new PositionFragment();
		if (colorPicker == null)
			colorPicker = new TimeAttributeFragment(this);
		if (canvasPanel == null)
			canvasPanel = new FenQuFragment(this);
		fragments.clear();

		colorWheel.setProgram(currentProgram);
		setCurrentIndex(bytesWritten);
		colorWheel.deviceType = device.getDeviceType();
		colorWheel.lacePicIdx = currentProgram.getLacePicIdx();
		colorWheel.laceSpeedIdx = currentProgram.getLaceSpeedIdx();
		colorWheel.laceStyleIdx = currentProgram.getLaceStyleIdx();
		colorWheel.ledType = device.getColor();

		fragments.add(colorPicker);
		fragments.add(canvasPanel);
		fragments.add(colorWheel);

		colorPicker.setConfig(((TextItem)((AreaView)(areaMap.get(selectedView))).content));
		colorPicker.setTimeInfo(dragRect);
		canvasPanel.setAreaBorder((AreaView)(areaMap.get(selectedView)));

		ledView.c();
		tabIndicator.notifyDataSetChanged();
		canvasPanel.setDragRect(selectedView);
	}

	
	/**
	 * 增加画面块
	 * @param target
	 */
	@Override
	public void onIndexChanged(int target) {
		
		switch (target) {
		case R.id.mnutext:
			addTextBlock();
			break;
		case R.id.mnutime:
			addDigitalArea();
			break;
		case R.id.mnupic:
			addTypeThreeArea();
			break;
		case R.id.mnudial:
			addDialBlock();
			break;

		}
	}

	/**
	 * 增加节目页
	 */
	protected void addCanvas() {
		int childCount = programContainer.getChildCount();
		// device.programs is rebuilt from the container children so it mirrors the pages on screen
		// before one is added.
		device.programs.clear();

		for (int i = 0; i < childCount; i++)
			device.programs
					.add((ProgramLayout) programContainer.getChildAt(i));

		// When more than 255 pages already exist, no page is added. addDefaultBlock still runs on
		// the current page.
		if (childCount > 255) {
			Toast.makeText(this, R.string.JiemuXianzhi, Toast.LENGTH_LONG).show();
		} else {
			for (int i = 0; i < childCount; i++)
				programContainer.getChildAt(i).setVisibility(View.GONE);

			// add a program page;
			currentProgram = new ProgramLayout(this, canvasNamePrefix
					+ (device.programs.size() + 1));
			currentProgram.setLayoutParams(new LinearLayout.LayoutParams(device
					.getScreenWidth(), device.getScreenHeight()));
			programContainer.addView(currentProgram);

			device.programs.add((ProgramLayout) currentProgram);

			// add a dragRect;
			this.selectedView = new DragFrameView(this);
			selectedView.setOnTouchListener(this);
			currentProgram.addView(this.selectedView);

			// Each page gets its own areaMap, handed to the page with setMap.
			areaMap = new HashMap();
			// The new page is the last child, so its index becomes the current index.
			bytesWritten = programContainer.getChildCount() - 1;
			
			this.currentProgram.setMap(areaMap);

			selectNewProgramTab();

			onDragChanged(currentProgram);
		}
		addDefaultBlock();
	}

	/**
	 * 增加铺满屏幕的画面块
	 */
	protected void addDefaultBlock() {

		AreaView clockFrameTemp = new AreaView(this, (byte) 1);

		ViewGroup.LayoutParams rect = new ViewGroup.LayoutParams(
				device.getScreenWidth(), device.getScreenHeight());
		clockFrameTemp.setLayoutParams(rect);
		clockFrameTemp.setBackgroundColor(0xff888888);
		clockFrameTemp.setOnTouchListener(new DragTouchListener(this));
		// Index 0 puts the area below the drag frame that was added earlier, so the frame draws on
		// top.
		currentProgram.addView(clockFrameTemp, 0);

		// 设置拖动框的尺寸
		selectedView.setLayoutParams(new ViewGroup.LayoutParams(rect));

		selectedIndex = 0;
		// Both sizes are the full screen, so the offsets are 0 and the frame covers 0,0 to
		// width,height.
		int xTemp = currentProgram.getLayoutParams().width
				- clockFrameTemp.getLayoutParams().width;
		int yTemp = currentProgram.getLayoutParams().height
				- clockFrameTemp.getLayoutParams().height;
		selectedView.layout(xTemp, yTemp, currentProgram.getLayoutParams().width, currentProgram.getLayoutParams().height);

		areaMap.put(selectedView, clockFrameTemp);

		showDragPanel(selectedView);

		// The layout hint is checked only once a page holds three or more children and the hint
		// has not been shown.
		if (currentProgram.getChildCount() >= 3 && hintShown == false)
			checkLayoutLimit(1);

	}

	/**
	 * 增加文本画面块，去掉上下花边的高度
	 */
	protected void addTextBlock() {

		AreaView clockFrameTemp = new AreaView(this, (byte) 1);

		// The lace height is taken off both top and bottom, e.g. screen 32 with lace 2 gives a
		// height of 28.
		ViewGroup.LayoutParams rect = new ViewGroup.LayoutParams(
				device.getScreenWidth(),
				device.getScreenHeight() - currentProgram.getLaceHeight() * 2);
		clockFrameTemp.setLayoutParams(rect);
		clockFrameTemp.setBackgroundColor(0xff888888);
		clockFrameTemp.setOnTouchListener(new DragTouchListener(this));
		currentProgram.addView(clockFrameTemp, 0);

		
		// 设置拖动框的尺寸
		selectedIndex = 0;
		selectedView.setLayoutParams(new ViewGroup.LayoutParams(rect));
		selectedView.layout(currentProgram.getWidth() - clockFrameTemp.getLayoutParams().width,
				        (currentProgram.getHeight() - clockFrameTemp.getLayoutParams().height) / 2,
				        currentProgram.getWidth(), clockFrameTemp.getLayoutParams().height);
		areaMap.put(selectedView, clockFrameTemp);

		showDragPanel(selectedView);

		if (currentProgram.getChildCount() >= 3 && hintShown == false)
			checkLayoutLimit(1);

	}

	/**
	 * 增加表盘画面块，边长不超过128
	 */
	protected void addDialBlock() {

		AreaView clockFrameTemp = new AreaView(this, (byte) 4);

		// Despite its name, minimumSize is a cap. The dial is square with side min(width, height,
		// 128), e.g. a 192x64 screen gives 64x64 in the bottom-right corner.
		int minimumSize = 128;
		int deviceWidth = device.getScreenWidth(), deviceHeight = device
				.getScreenHeight();
		if (deviceWidth > minimumSize)
			deviceWidth = minimumSize;
		if (deviceHeight > minimumSize)
			deviceHeight = minimumSize;

		minimumSize = Math.min(deviceWidth, deviceHeight);
		ViewGroup.LayoutParams rect = new ViewGroup.LayoutParams(
				minimumSize, minimumSize);
		clockFrameTemp.setLayoutParams(rect);
		clockFrameTemp.setBackgroundColor(0xff888888);
		clockFrameTemp.setOnTouchListener(new DragTouchListener(this));
		currentProgram.addView(clockFrameTemp, 0);

		// 设置拖动框的尺寸
		selectedIndex = 0;
		selectedView.setLayoutParams(new ViewGroup.LayoutParams(rect));
		selectedView.layout(currentProgram.getWidth() - clockFrameTemp.getLayoutParams().width,
				        currentProgram.getHeight() - clockFrameTemp.getLayoutParams().height,
				        currentProgram.getWidth(), currentProgram.getHeight());
		areaMap.put(selectedView, clockFrameTemp);

		// A dial block opens showImagePanel, which is the method that loads DialAttributeFragment.
		showImagePanel(selectedView);

		if (currentProgram.getChildCount() >= 3 && hintShown == false)
			checkLayoutLimit(1);
		
	}

	/**
	 * 初始化属性页
	 */
	public void setupPanelPager() {

		// At start only the FenQu page is shown, and the indicator starts on tab 0.
		fragments.clear();

		if (canvasPanel == null)
			canvasPanel = new FenQuFragment(this);
		fragments.add(canvasPanel);

		ledView = new FragmentListAdapter(f(), fragments);
		viewPager.setAdapter(ledView);
		tabIndicator.setViewPager(viewPager, 0);

	}

	@Override
	public void onPageChanged() {

		final DragFrameView temp = (DragFrameView) areaMap.get(selectedView);
		temp.invalidate();
	}

	Dialog dialog = null;
	int indexAm = 0;

	// 添加内置图片
	public void showImageDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_image,
				null);
		dialog = new Dialog(this, R.style.split_dialog);
		dialog.setContentView(view);

		dialog.setCanceledOnTouchOutside(true);
		Window mWindow = dialog.getWindow();
		mWindow.setGravity(Gravity.CENTER);
		dialog.show();

		// The size attributes are applied after show(), once the dialog window exists.
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		// 设置对话框的大小
		wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mWindow.setAttributes(wl);
		GridView view1 = (GridView) view.findViewById(R.id.gv_image);

		// Every entry of itemList is cast to Bitmap, so itemList must hold only Bitmaps.
		Bitmap[] imageList = new Bitmap[itemList.size()];
		for (int i = 0; i < itemList.size(); i++) {
			imageList[i] = (Bitmap) itemList.get(i);
		}
		view1.setAdapter(new ImageGalleryAdapter(MainActivity.this, imageList));
		view1.setOnItemClickListener(new ItemSelectListener(MainActivity.this));

	}

	public boolean isAppInForeground() {
		boolean isInForeground = false;
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
		for (RunningAppProcessInfo processInfo : processInfos) {
			// Only the process sharing this app's process name counts, and only when it has
			// foreground importance.
			if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && processInfo.processName.equals(getApplicationInfo().processName)) {
				isInForeground = true;
				break;
			}
		}
		return isInForeground;
	}

}
