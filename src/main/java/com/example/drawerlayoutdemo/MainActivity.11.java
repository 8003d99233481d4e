package com.example.drawerlayoutdemo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weltera.protocol.LedCommands;
import com.weltera.led.LogUtil;
import com.weltera.view.DigitalTimeAttributeCallBack;
import com.weltera.view.FenQuActionListener;
import com.weltera.view.OnDateTimeChangeListener;
import com.weltera.view.PictureAttributeCallBack;
import com.weltera.view.PositionCallBack;
import com.weltera.view.ZimuAttributeCallBack;
import com.weltera.view.ZimuAttributeFragment;
import com.weltera.wifiled.R;
import com.view.util.ScaleUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FragmentActivity implements View.OnTouchListener, FenQuActionListener, PictureAttributeCallBack,
		PositionCallBack, ZimuAttributeCallBack,  OnDateTimeChangeListener, DigitalTimeAttributeCallBack {

	ProgramLayout currentProgram;
	DisplayConfig device = LedCommands.config;
	DragFrameView selectedView;
	HashMap areaMap;

	// raw touch position of the last handled event
	int lastX;
	int lastY;
	// size of the parent of the dragged view
	int parentWidth;
	int parentHeight;
	private int edgeMargin = 20;
	private int gridWidth = 16;
	private int gridHeight = 8;
	PopupWindow popupWindow;
	EditText editText;
	ZimuAttributeFragment brightnessBar;
	Resources resources;
	DrawerLayout drawerLayout;
	ListView listView;
	ProgressDialog progressDialog2;
	ArrayList<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
	long lastTime;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ViewGroup parent = (ViewGroup) v.getParent();
		// The parent size is read on every event and used as the bound for plain moves.
		parentWidth = parent.getWidth();

		parentHeight = parent.getHeight();

		int eventTyte = event.getAction();
		int h = 0;
		// Minimum area height used when resizing: 16 when the program is taller than 16, otherwise
		// 2.
		if (currentProgram.getHeight() > 16) {
			h = 16;
		} else {
			h = 2;
		}
		switch (eventTyte) {
		case MotionEvent.ACTION_DOWN: // 按下
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();

			int x = (int) event.getX();
			int y = (int) event.getY();
			LogUtil.logDebug("MainActivity", "x = " + x + " ,y = " + y);
			LogUtil.logDebug("MainActivity", "width = " + v.getWidth() + " ,height = " + v.getHeight());
			if ((x > edgeMargin && x < Math.abs(v.getWidth() - edgeMargin))
					|| (y > edgeMargin && y < Math.abs(v.getHeight() - edgeMargin))) {
				// 左右边界去除
				LogUtil.logDebug("MainActivity", "eventTyte = move");
				// The checks below run in order, so a touch within edgeMargin of the top-left or
				// bottom-right corner overrides move mode with a resize mode.
				DragFrameView.mode = 1;

			}
			if (x < edgeMargin && y < edgeMargin) { // 左上角
				LogUtil.logDebug("MainActivity", "eventTyte = left_up");

				DragFrameView.mode = 2;
			}
			if (x > Math.abs(v.getWidth() - edgeMargin) && y > Math.abs(v.getHeight() - edgeMargin)) {
				LogUtil.logDebug("MainActivity", "eventTyte = right_down");
				DragFrameView.mode = 5;
			}
			// Marks the view as locked and selected and redraws it so the selection shows while
			// dragging.
			selectedView.isLocked = true;
			selectedView.isSelected = true;
			selectedView.invalidate();
			break;
		case MotionEvent.ACTION_MOVE: // 拖动
			// Screen deltas are divided by the program scale so offsets are in program units;
			// lastX/lastY are reset after each handled move, so each offset is only the step since
			// the previous event.
			int offsetX = (int) ((event.getRawX() - lastX) / ScaleUtil.getScaleX(currentProgram));

			int offsetY = (int) ((event.getRawY() - lastY) / ScaleUtil.getScaleY(currentProgram));
			int left, top, right, bottom;
			switch (DragFrameView.mode) {
			case 2: // 左上角
				AreaView info = (AreaView) areaMap.get(selectedView);
				left = v.getLeft();
				top = v.getTop();
				right = v.getRight();
				bottom = v.getBottom();
				
				switch (info.areaType) {
				case 1:
				case 3:
					left += offsetX;
					top += offsetY;
					if (left < 0) {
						left = 0; // 异常情况处，如触摸点超过了屏幕
					}
					if (top < 0) {
						top = 0;
					}
					// Keeps at least gridWidth by gridHeight (16 by 8) between the dragged corner
					// and the opposite edges.
					if (left > v.getRight() - gridWidth) {
						left = v.getRight() - gridWidth;
					}
					if (top > v.getBottom() - gridHeight) {
						top = v.getBottom() - gridHeight;

					}
					
					// Keeps the top edge out of the band of laceHeight rows at the top of the
					// program.
					if(top < currentProgram.laceHeight){
						top = currentProgram.laceHeight;
					}
					
					// This runs after the laceHeight check, so the minimum height h wins over it
					// when both apply.
					if (bottom - top < h) {
						top = bottom - h;
					}
					break;
				case 4:
					// this kind of area is at most 128 x 128
					left += offsetX;
					top += offsetY;
					// The 128 limit is applied before the 0 and grid limits, so those later limits
					// win if they conflict.
					if(right - left > 128){
						left = right - 128;
					}
					
					if(bottom - top > 128){
						top = bottom - 128;
					}
					if (left < 0) {
						left = 0; // 异常情况处，如触摸点超过了屏幕
					}
					if (top < 0) {
						top = 0;
					}
					if (left > v.getRight() - gridWidth) {
						left = v.getRight() - gridWidth;
					}
					if (top > v.getBottom() - gridHeight) {
						top = v.getBottom() - gridHeight;

					}
					break;
				case 5:
					// height never goes below one item, item no higher than the screen
					int itemHeight = ((DigitalTimeInfo) info.content).getItemHeight();

					if (itemHeight > device.getScreenHeight()) {
						itemHeight = device.getScreenHeight();
					}
					left = v.getLeft();
					top = v.getTop();
					right = v.getRight();
					bottom = v.getBottom();
					
					
					top += offsetY;

					if (top < 0) {
						top = 0; // 异常情况处，如触摸点超过了屏幕
					}
					// Stops the top from coming within itemHeight of the bottom, e.g. bottom 64
					// with itemHeight 24 allows top up to 40.
					if (top > v.getBottom() - itemHeight) {
						top = v.getBottom() - itemHeight;

					}
					if (bottom - top < itemHeight) {
						bottom = top + itemHeight;
					}
					
					break;
				case 6:
					// fixed size
					left = v.getLeft();
					top = v.getTop();
					right = v.getRight();
					bottom = v.getBottom();
					
					break;
				default:
					left = 0;
					top = 0;
					right = 0;
					bottom = 0;
					break;
				}
				
				v.layout(left, top, right, bottom);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case 3: // 左下角
				left = v.getLeft() + offsetX;
				bottom = v.getBottom() + offsetY;
				if (left < 0) {
					left = 0;
				}
				if (left > v.getRight() - gridWidth) {
					left = v.getRight() - gridWidth;
				}
				if (bottom < v.getTop() + gridHeight) {
					bottom = v.getTop() + gridHeight;
				}
				if (bottom > currentProgram.getHeight()) {
					bottom = currentProgram.getHeight();
				}

				v.layout(left, v.getTop(), v.getRight(), bottom);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case 4: // 右上角
				top = v.getTop() + offsetY;
				right = v.getRight() + offsetX;
				if (top < 0) {
					top = 0;
				}
				if (top > v.getBottom() - gridHeight) {
					top = v.getBottom() - gridHeight;
				}
				if (right < v.getLeft() + gridWidth) {
					right = v.getLeft() + gridWidth;
				}
				if (right > currentProgram.getWidth()) {
					right = currentProgram.getWidth();
				}

				v.layout(v.getLeft(), top, right, v.getBottom());
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case 5: // 右下角
				AreaView info2 = (AreaView) areaMap.get(selectedView);
				left = v.getLeft();
				top = v.getTop();
				right = v.getRight();
				bottom = v.getBottom();
				switch (info2.areaType) {
				case 1:
				case 3:
					/**
					 * 右移的时候，增加区域，调整Y
					 */
					right = v.getRight() + offsetX;
					bottom = v.getBottom() + offsetY;
					if (right < v.getLeft() + gridWidth) {
						right = v.getLeft() + gridWidth;
					}
					if (right > currentProgram.getWidth()) {
						right = currentProgram.getWidth();
					}
					if (bottom < v.getTop() + gridHeight) {
						bottom = v.getTop() + gridHeight;
					}
					if (bottom > currentProgram.getHeight()) {
						bottom = currentProgram.getHeight();
					}
					
					break;
				case 4:
					/**
					 * 右移的时候，增加区域，调整Y
					 */
					right = v.getRight() + offsetX;
					bottom = v.getBottom() + offsetY;
					if (right < v.getLeft() + gridWidth) {
						right = v.getLeft() + gridWidth;
					}
					if (right - left > 128) {
						right = left + 128;
					}
					if (right > currentProgram.getWidth()) {
						right = currentProgram.getWidth();
					}
					if (bottom < v.getTop() + gridHeight) {
						bottom = v.getTop() + gridHeight;
					}
					
					if(bottom - top > 128){
						bottom = top + 128;
					}
					if (bottom > currentProgram.getHeight()) {
						bottom = currentProgram.getHeight();
					}
					
					break;
				case 5:
					/**
					 * 右移的时候，增加区域，调整Y
					 */
					int itemHeight2 = ((DigitalTimeInfo) info2.content).getItemHeight();
					left = v.getLeft();
					top = v.getTop();
					right = v.getRight();
					bottom = v.getBottom();
					bottom += offsetY;
					// The bottom never comes above one item height below the top.
					if (bottom < v.getTop() + itemHeight2) {
						bottom = v.getTop() + itemHeight2;
					}
					if (bottom > currentProgram.getHeight()) {
						bottom = currentProgram.getHeight();
					}

					break;
				case 6:
					left = v.getLeft();
					top = v.getTop();
					right = v.getRight();
					bottom = v.getBottom();
					break;
				default:
					left = 0;
					top = 0;
					right = 0;
					bottom = 0;
					break;
				}

				v.layout(left, top, right, bottom);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case 1:
				/**
				 * 正常情况
				 */
				left = v.getLeft() + offsetX;
				top = v.getTop() + offsetY;
				right = v.getWidth() + left;
				bottom = v.getHeight() + top;
				if (left < 0) {
					left = 0; // 异常情况处，如触摸点超过了屏幕
					right = v.getWidth();
				}
				if (right > parentWidth) {
					left = parentWidth - v.getWidth();
					right = parentWidth;
				}
				if (top < 0) {
					top = 0;
					bottom = v.getHeight();
				}
				if (bottom > parentHeight) {
					top = parentHeight - v.getHeight();
					bottom = parentHeight;
				}
				v.layout(left, top, right, bottom);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			}
			break;
		case MotionEvent.ACTION_UP: // 抬起
			left = v.getLeft();
			top = v.getTop();
			right = v.getRight();
			bottom = v.getBottom();
			switch (DragFrameView.mode) {
			case 1:
				// Snaps left up to the next multiple of 8, e.g. 13 becomes 16 while 16 stays;
				// right is then recomputed so the width is kept.
				if (left % 8 != 0) {
					left = (left / 8 + 1) * 8;
				}
				right = left + v.getWidth();

				if(top < currentProgram.laceHeight){
					top = currentProgram.laceHeight;
					bottom = top + v.getHeight();
				}
				// Keeps the area out of the band of laceHeight rows at the bottom, shifting it up
				// by its own height.
				if(bottom > currentProgram.getHeight() - currentProgram.laceHeight) {
					bottom = currentProgram.getHeight() - currentProgram.laceHeight;  
					top = bottom - v.getHeight();
				}
				break;
			case 2: // 左上角
			case 3: // 左下角

				if (left % 8 != 0) {
					left = (left / 8 + 1) * 8;
				}
				if(top < currentProgram.laceHeight){
					top = currentProgram.laceHeight;
				}
				break;
			case 4: // 右上角
			case 5: // 右下角
				// Snaps the right edge up to a multiple of 8, e.g. 121 becomes 128, which widens
				// the area by up to 7.
				if (right % 8 != 0) {
					right = (right / 8 + 1) * 8;
				}
				if (bottom - top < h) {
					bottom = top + h;
					
				}
				
				if(bottom > currentProgram.getHeight() - currentProgram.laceHeight) {
					bottom = currentProgram.getHeight() - currentProgram.laceHeight;
				}
				break;
			}
			
			v.layout(left, top, right, bottom);

			DragFrameView view = (DragFrameView) areaMap.get(selectedView);
			// The frame takes on the new size and position of the touched view.
			view.setHandleSize(v.getWidth(), v.getHeight());

			LogUtil.logDebug("MainActivity", "up---v.getleft = " + v.getLeft());
			view.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			// After each drag or resize, opens the panel that matches the area type.
			switch (view.areaType) {
			case 1:
				showDragPanel((DragFrameView) v);
				break;
			case 3:
				showTimePanel((DragFrameView) v);
				break;
			case 4:
				showImagePanel((DragFrameView) v);
				break;
			case 5:
				showDialPanel((DragFrameView) v);
				break;
			case 6:
				showPicPanel((DragFrameView) v);
				break;
			}

			// Mode goes back to 0 so a later MOVE does nothing until a new DOWN picks a mode.
			DragFrameView.mode = 0;
			selectedView.invalidate();
			break;
		}
		// Consumes every event so this view keeps getting MOVE and UP after DOWN.
		return true;
	}

	@Override
	public void onOpenPicture() {
		showPictureDialog();
	}

	/**
	 * Lists the choices from the picture_select array; Cancel has no listener and only closes the
	 * dialog.
	 */
	public void showPictureDialog() {
		String title = resources.getString(R.string.xuanze);
		String[] items = resources.getStringArray(R.array.picture_select);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(title)
				.setItems(items, new ChoiceDialogListener(this))
				.setNegativeButton(resources.getString(R.string.Cancel), null);
		builder.show();
	}
	
}
