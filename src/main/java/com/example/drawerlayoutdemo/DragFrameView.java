/*
 * Shows a dashed red rectangle with bitmap handles on its top-left and bottom-right corners. The
 * user can drag the rectangle to move it or resize it from any corner. Touch down picks a mode
 * from where the finger lands. Each move recomputes two offset points relative to the committed
 * corners, without changing the corners, and onDraw paints the corners plus the offsets. Touch up
 * or cancel folds the offsets into the corners and clears them. A size change resets the rectangle
 * to fill the view. setFrameBounds only stores four ints for the getL/getT/getR/getB getters, and
 * the touch code never changes them.
 */
package com.example.drawerlayoutdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.weltera.led.LogUtil;
import com.weltera.wifiled.R;

public class DragFrameView extends View {
	// 表示触摸和拖动
	public int mode;

	// 用于绘制线框
	Paint borderPaint, fillPaint;

	// 内部背景绘图区
	Canvas canvas;

	// 把手的宽度和高度
	int handleWidth, handleHeight;

	// 线框的外围矩形
	int frameLeft, frameTop, frameRight, frameBottom;

	public boolean invalidateFlag = true;
	public boolean useFrameBounds;

	float handleScale = 5;

	// 控制手柄大小
	private int handleSize = 10;

	public boolean isLocked = false;

	public boolean isSelected = false;

	/**
	 * Finger position at ACTION_DOWN. Each move computes its offsets as the current position minus
	 * this point, so it is set only when the touch lands on a corner or inside the frame.
	 */
	private Point touchStart;
	/**
	 * Committed top-left and bottom-right corners in view coordinates; only onSizeChanged and
	 * touch up or cancel change them.
	 */
	private Point frameLeftUp;
	private Point frameRightDown;
	/**
	 * Pending drag deltas for each corner during a gesture; both are zero outside one.
	 */
	private Point leftUpOffset;
	private Point rightDownOffset;

	// 区域类型
	byte areaType = 0;

	public void setAreaType(byte areaType) {
		this.areaType = areaType;
	}

	private Bitmap handleBitmap;

	private Bitmap hintBitmap;

	public DragFrameView(Context context) {
		super(context);
		init();
	}

	private void init() {
		canvas = new Canvas();
		borderPaint = new Paint();
		borderPaint.setColor(Color.RED);
		borderPaint.setStyle(Style.STROKE);
		borderPaint.setStrokeWidth(2);
		// Dashes are 4 px drawn and 4 px skipped, with the pattern shifted by a 1 px phase.
		PathEffect effect = new DashPathEffect(new float[] { 4, 4, 4, 4 }, 1);
		borderPaint.setPathEffect(effect);

		fillPaint = new Paint();
		fillPaint.setColor(Color.RED);

		// These are only stored; the drawn handles are sized from handleSize instead.
		handleWidth = 16;
		handleHeight = 8;
		LogUtil.logDebug("Drag", "isInvalidate = " + invalidateFlag);

		// initialize the rectangle
		leftUpOffset = new Point(0, 0);
		rightDownOffset = new Point(0, 0);
		frameLeftUp = new Point(0, 0);
		// Starting 16x8 rectangle, replaced with the full view size as soon as onSizeChanged runs.
		frameRightDown = new Point(16, 8);
		mode = NONE;

		handleBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.phone_ss_checkbox_unusual); // 方框角上的把手

		hintBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.phone_ss_filter_handle_hint_point); // 缩放模式下的边角提示
	}

	/**
	 * Size of the committed frame, ignoring pending offsets; the MOVE clamp relies on this because
	 * moving keeps the size unchanged.
	 */
	private int getFrameHeight() {
		return frameRightDown.y - frameLeftUp.y;
	}

	private int getStaticFrameWidth() {
		return frameRightDown.x - frameLeftUp.x;
	}

	public void setHandleSize(int w, int h) {
		handleWidth = w;
		handleHeight = h;
	}

	/**
	 * Only stores the values for the getters; drawing and touch handling use the corner points
	 * instead.
	 */
	public void setFrameBounds(int l, int t, int r, int b) {
		frameLeft = l;
		frameTop = t;
		frameRight = r;
		frameBottom = b;
	}

	public void drawFrame(Canvas canvas) {
		// draw Frame
		LogUtil.logInfo("Drag", "offsetLeftUpPoint:" + leftUpOffset.toString());
		LogUtil.logInfo("Drag",
				"offsetRightDownPoint:" + rightDownOffset.toString());
		// The live rectangle is the committed corners plus their offsets. For example, corners
		// (0,0)-(200,100) with both offsets at (30,10) during a move draw (30,10)-(230,110).
		Rect frameRect = new Rect(frameLeftUp.x + leftUpOffset.x,
				frameLeftUp.y + leftUpOffset.y, frameRightDown.x
						+ rightDownOffset.x, frameRightDown.y
						+ rightDownOffset.y);

		canvas.drawRect(frameRect, borderPaint);

		// handle1
		Rect handle1Rect = new Rect(frameLeftUp.x + leftUpOffset.x,
				frameLeftUp.y + leftUpOffset.y, frameLeftUp.x + handleSize * 2
						+ leftUpOffset.x, frameLeftUp.y + handleSize * 2
						+ leftUpOffset.y);
		// handle2
		Rect handle2Rect = new Rect(frameRightDown.x - handleSize * 2
				+ rightDownOffset.x, frameRightDown.y - handleSize * 2
				+ rightDownOffset.y, frameRightDown.x + rightDownOffset.x,
				frameRightDown.y + rightDownOffset.y);

		// Each handle is a square of side handleSize * 2 (20 px) inside its corner. In LEFT_UP_ZOOM
		// the top-left handle shows the hint bitmap, and in RIGHT_DOWN_ZOOM the bottom-right one does.
		switch (mode) {
		case LEFT_UP_ZOOM:
			canvas.drawBitmap(hintBitmap, null, handle1Rect, null);
			canvas.drawBitmap(handleBitmap, null, handle2Rect, null);
			break;
		case RIGHT_DOWN_ZOOM:
			canvas.drawBitmap(handleBitmap, null, handle1Rect, null);
			canvas.drawBitmap(hintBitmap, null, handle2Rect, null);
			break;
		default:
			canvas.drawBitmap(handleBitmap, null, handle1Rect, null);
			canvas.drawBitmap(handleBitmap, null, handle2Rect, null);
			break;
		}
	}

	public byte getAreaType() {
		return areaType;
	}

	public int getB() {
		return frameBottom;
	}

	public int getL() {
		return frameLeft;
	}

	public int getR() {
		return frameRight;
	}

	public int getT() {
		return frameTop;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		LogUtil.logInfo("Drag", "onDraw");
		drawFrame(canvas);
		super.onDraw(canvas);
	}

	/**
	 * Drops any earlier position and makes the rectangle cover the whole view. For example, a
	 * 480x240 view gives corners (0,0) and (480,240). Pending offsets are left as they are.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		LogUtil.logError("Drag", "w = " + w + " ,h =" + h);
		LogUtil.logError("Drag", "oldw = " + oldw + " ,oldh =" + oldh);
		frameLeftUp.x = 0;
		frameLeftUp.y = 0;
		frameRightDown.x = w;
		frameRightDown.y = h;
		LogUtil.logInfo("Drag", "onSizeChanged");
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * LEFT_UP_ZOOM drags the top-left corner, LEFT_DOWN_ZOOM the bottom-left, RIGHT_UP_ZOOM the
	 * top-right and RIGHT_DOWN_ZOOM the bottom-right.
	 */
	private static final int NONE = 0;
	private static final int MOVE = 1;
	private static final int LEFT_UP_ZOOM = 2;
	private static final int LEFT_DOWN_ZOOM = 3;
	private static final int RIGHT_UP_ZOOM = 4;
	private static final int RIGHT_DOWN_ZOOM = 5;

	/**
	 * Returns true for every event so the view keeps receiving the rest of the gesture, and
	 * invalidates after each one so the frame redraws with the new offsets.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogUtil.logInfo("Drag", "onTouchEvent");
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The corner tests run first, so a touch within handleSize (10 px) of a corner, inside
			// or outside the frame, resizes it; the interior test (strict bounds) then moves it. A
			// touch that matches nothing leaves mode unchanged.
			if (Math.abs(x - (frameLeftUp.x)) < handleSize
					&& (Math.abs(y - (frameLeftUp.y)) < handleSize)) { // 左上角
				touchStart = new Point(x, y);
				mode = LEFT_UP_ZOOM;
			} else if (Math.abs(x - (frameLeftUp.x)) < handleSize
					&& (Math.abs(y - (frameRightDown.y)) < handleSize)) { // 左下角
				touchStart = new Point(x, y);
				mode = LEFT_DOWN_ZOOM;
			} else if (Math.abs(x - (frameRightDown.x)) < handleSize
					&& (Math.abs(y - (frameLeftUp.y)) < handleSize)) { // 右上角
				touchStart = new Point(x, y);
				mode = RIGHT_UP_ZOOM;
			} else if (Math.abs(x - (frameRightDown.x)) < handleSize
					&& (Math.abs(y - (frameRightDown.y)) < handleSize)) { // 右下角
				touchStart = new Point(x, y);
				mode = RIGHT_DOWN_ZOOM;
			} else if (frameLeftUp.x < x && x < frameRightDown.x
					&& frameLeftUp.y < y && y < frameRightDown.y) { // 移动方框分支
				touchStart = new Point(x, y);
				mode = MOVE;
			}

			break;
		// Each move recomputes the offsets from touchStart instead of adding to them, so every
		// event carries the total drag since touch down. In NONE mode nothing changes.
		case MotionEvent.ACTION_MOVE:
			LogUtil.logInfo("TAG", "ACTION_MOVE");
			switch (mode) {
			// Shifts both corners by the same clamped delta, so the frame keeps its size and stays
			// inside the view. For example, with a view width of 480 and a frame spanning x
			// 300..400 (width 100), a drag of +150 would put the left edge at 450, past the 380
			// limit, so leftUpOffset.x becomes 380 - 300 = 80.
			case MOVE:
				// 设置 offsetLeftUpPoint
				leftUpOffset.x = x - touchStart.x;
				if ((frameLeftUp.x + leftUpOffset.x) < 0) {
					leftUpOffset.x = -frameLeftUp.x;
				} else if ((frameLeftUp.x + leftUpOffset.x) > (getWidth() - getStaticFrameWidth())) {
					leftUpOffset.x = getWidth() - getStaticFrameWidth()
							- frameLeftUp.x;
				}
				leftUpOffset.y = y - touchStart.y;
				if ((frameLeftUp.y + leftUpOffset.y) < 0) {
					leftUpOffset.y = -frameLeftUp.y;
				} else if ((frameLeftUp.y + leftUpOffset.y) > (getHeight() - getFrameHeight())) {
					leftUpOffset.y = getHeight() - getFrameHeight()
							- frameLeftUp.y;
				}
				rightDownOffset.x = leftUpOffset.x;
				rightDownOffset.y = leftUpOffset.y;
				break;
			// Moves only the top-left corner and holds both width and height at 50 or more. For
			// example, with the left edge at 100 and the right at 200, a drag of +80 would leave a
			// width of 20, so the offset becomes 200 - 50 - 100 = 50 and the left edge lands at
			// 150.
			case LEFT_UP_ZOOM:
				leftUpOffset.x = x - touchStart.x;
				// 最小为50
				if (frameRightDown.x - (frameLeftUp.x + leftUpOffset.x) < 50) {
					leftUpOffset.x = frameRightDown.x - 50 - frameLeftUp.x;
				}
				leftUpOffset.y = y - touchStart.y;
				// 最小为50
				if (frameRightDown.y - (frameLeftUp.y + leftUpOffset.y) < 50) {
					leftUpOffset.y = frameRightDown.y - 50 - frameLeftUp.y;
				}
				// The opposite corner's offsets are zeroed so that only the dragged corner moves.
				rightDownOffset.x = 0;
				rightDownOffset.y = 0;
				break;

			// The frame is stored as two corners only, so the bottom-left corner moves the left
			// edge through leftUpOffset.x and the bottom edge through rightDownOffset.y.
			case LEFT_DOWN_ZOOM:
				leftUpOffset.x = x - touchStart.x;
				// 最小为50
				if (frameRightDown.x - (frameLeftUp.x + leftUpOffset.x) < 50) {
					leftUpOffset.x = frameRightDown.x - 50 - frameLeftUp.x;
				}
				rightDownOffset.y = y - touchStart.y;
				// 最小为50
				if ((frameRightDown.y + rightDownOffset.y - frameLeftUp.y) < 50) {
					rightDownOffset.y = frameLeftUp.y + 50 - frameRightDown.y;
				}
				leftUpOffset.y = 0;
				rightDownOffset.x = 0;
				break;

			// The top-right corner moves the right edge through rightDownOffset.x and the top edge
			// through leftUpOffset.y; the unused offsets are zeroed.
			case RIGHT_UP_ZOOM:
				rightDownOffset.x = x - touchStart.x;
				// 最小为50
				if (frameRightDown.x + rightDownOffset.x - frameLeftUp.x < 50) {
					rightDownOffset.x = frameLeftUp.x + 50 - frameRightDown.x;
				}
				leftUpOffset.y = y - touchStart.y;
				// 最小为50
				if (frameRightDown.y - (frameLeftUp.y + leftUpOffset.y) < 50) {
					leftUpOffset.y = frameRightDown.y - 50 - frameLeftUp.y;
				}
				leftUpOffset.x = 0;
				rightDownOffset.y = 0;
				break;

			// For example, with the left edge at 100 and the right at 300, a drag of -180 would
			// give a width of 20, so rightDownOffset.x becomes 100 + 50 - 300 = -150 and the right
			// edge lands at 150.
			case RIGHT_DOWN_ZOOM:
				rightDownOffset.x = x - touchStart.x;
				// 最小为50
				if (frameRightDown.x + rightDownOffset.x - frameLeftUp.x < 50) {
					rightDownOffset.x = frameLeftUp.x + 50 - frameRightDown.x;
				}
				rightDownOffset.y = y - touchStart.y;
				// 最小为50
				if (frameRightDown.y + rightDownOffset.y - frameLeftUp.y < 50) {
					rightDownOffset.y = frameLeftUp.y + 50 - frameRightDown.y;
				}
				leftUpOffset.x = 0;
				leftUpOffset.y = 0;
				break;
			}
			break;
		// Commits the gesture by adding the offsets into the corners and then zeroing them, so the
		// drawn rectangle is the same before and after. If no mode was picked, the offsets are
		// already zero and nothing changes.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			LogUtil.logInfo("TAG", "ACTION_UP");
			mode = NONE;

			frameLeftUp.x += leftUpOffset.x;
			frameLeftUp.y += leftUpOffset.y;
			frameRightDown.x += rightDownOffset.x;
			frameRightDown.y += rightDownOffset.y;

			leftUpOffset.x = leftUpOffset.y = rightDownOffset.x = rightDownOffset.y = 0;

			break;
		}

		invalidate();
		return true;
	}
}
