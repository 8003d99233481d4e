/*
 * Tracks a press on a drag area. On press it records the area's child index and pairs the
 * activity's selected view with the area in areaMap. On release it moves the selected view onto
 * the area's bounds and opens the attribute panel that matches the area type.
 */
package com.example.drawerlayoutdemo;

import android.view.MotionEvent;
import android.view.View;

import com.weltera.led.LogUtil;

/**
 * 拖动区域绑定的触摸事件监听器
 */
class DragTouchListener implements View.OnTouchListener {
	final MainActivity mainActivity;

	DragTouchListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final DragFrameView dragFrameView = (DragFrameView) v;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 点住后，记录被点击的View在所有区域中的索引
			for (int i = 0; i < mainActivity.currentProgram.getChildCount(); i++) {
				if (mainActivity.currentProgram.getChildAt(i) == v) {
					mainActivity.selectedIndex = i;
					break;
				}
			}
			// 以选中View为键，被点住的View为值存入集合
			mainActivity.areaMap.put(mainActivity.selectedView, (DragFrameView) v);
			LogUtil.logDebug("MainActivity", "----------left = " + v.getLeft());
			// 设置被点住的View的标记为选中
			mainActivity.selectedView.isSelected = true;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// 抬起后，将选中View布局到被拖动区域的位置，并按区域类型显示对应面板
			mainActivity.selectedView.layout(v.getLeft(), v.getTop(),
					v.getRight(), v.getBottom());

			// Types 1, 3, 4, 5 and 6 each open one panel; any other type opens none.
			switch (dragFrameView.areaType) {
			case 1:
				mainActivity.showZimuAttributePanel(mainActivity.selectedView);
				break;
			case 3:
				mainActivity.showPictureAttributePanel(mainActivity.selectedView);
				break;
			case 4:
				mainActivity.showDialAttributePanel(mainActivity.selectedView);
				break;
			case 5:
				mainActivity.showDigitalTimePanel(mainActivity.selectedView);
				break;
			case 6:
				mainActivity.showTimeAttributePanel(mainActivity.selectedView);
				break;
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
