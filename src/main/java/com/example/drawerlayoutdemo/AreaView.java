/*
 * A draggable frame that previews one content item inside its bounds and packs its display options
 * into a single flag byte. The constructor's type picks the content item, and drawing, text
 * formatting and font changes are passed on to that item. The setters keep the flag bits in step
 * with the separate colorIndex and runType fields.
 */
package com.example.drawerlayoutdemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.weltera.led.LogUtil;

import java.util.ArrayList;

public class AreaView extends DragFrameView {
	ArrayList infoLists = new ArrayList();
	/**
	 * Starts at 0, so no border is drawn until setShowBorder(true) or setAreaBorder sets bit 0x01.
	 * setAreaBorder replaces the whole byte and does not touch colorIndex, runType or the paint
	 * color.
	 */
	byte areaBorder;
	Paint borderPaint2;
	FontPreviewBase content;
	private Context context;
	byte colorIndex;
	byte runType;
	int width;
	int height;

	public AreaView(Context context, byte type) {
		super(context);
		this.context = context;
		init(type);
	}

	private void init(byte type) {
		this.areaBorder = 0;
		this.runType = 1;
		this.colorIndex = 0;
		this.borderPaint2 = new Paint();
		this.borderPaint2.setColor(-65536);
		this.borderPaint2.setStyle(Paint.Style.STROKE);
		this.borderPaint2.setStrokeWidth(2.0F);
		this.borderPaint2.setPathEffect(new DashPathEffect(new float[] { 4.0F, 4.0F, 4.0F, 4.0F }, 1.0F));
		
		areaType = type;
		// Types 1 and 3 to 6 each create one preview item. That item becomes content and the only
		// entry in infoLists; any other type has no content and draws only its border.
		switch (type) {
		case 1:
			this.content = new BitmapItem(this);
			infoLists.add(content);
			break;
			case 3:
				this.content = new LedImage(this);
				infoLists.add(content);
				break;
			case 4:
				this.content = new ClockFace(this);
				infoLists.add(content);
				break;
			case 5:
				this.content = new DigitalTimeInfo(this);
				infoLists.add(content);
				break;
			case 6:
				this.content = new TextItem(this);
				infoLists.add(content);
				break;
			case 2:
		}
		if (this.content != null)
			this.content.setContext(context);
	}

	/**
	 * resolve and applyText both need content, so they work only for types 1 and 3 to 6; other
	 * types leave content null.
	 */
	public String resolve(String str) {
		return this.content.formatText(str);
	}

	public void applyText(String text, byte flags, Typeface typeface) {
		this.content.setFont(text, flags, typeface);
	}

	public boolean isShowBorder() {
		boolean flag;
		if ((this.areaBorder & 0x1) != 0) {
			flag = true;
		} else {
			flag = false;
		}
		return  flag;
	}

	public byte getAreaBorder() {
		return this.areaBorder;
	}

	public byte getColorIndex() {
		return this.colorIndex;
	}

	public ArrayList getInfoLists() {
		return this.infoLists;
	}

	public byte getRunTypeIndex() {
		return this.runType;
	}

	

	/**
	 * The cast holds only for a type 1 area, whose content is a BitmapItem.
	 */
	public String getTextValue() {
		return ((BitmapItem) this.content).getText();
	}

	/**
	 * Caches the current view size in width and height. When bit 0x01 is set it draws the dashed
	 * border first, then the content paints its preview over it at that size.
	 */
	protected void onDraw(Canvas canvas) {
		LogUtil.logDebug("AreaBase", new StringBuilder("ondraw getWidth = ").append(getWidth()).toString());
		LogUtil.logDebug("AreaBase", new StringBuilder("---------ondraw getWidth = ").append(getLayoutParams().width).toString());
		LogUtil.logDebug("AreaBase", new StringBuilder("width = ").append(this.getLayoutParams().width).toString());
		this.width = getWidth();
		this.height = getHeight();
		if (isShowBorder()) {
			canvas.drawRect(0.0F, 0.0F, getWidth(), getHeight(), this.borderPaint2);
		}
		if (this.content != null) {
			this.content.drawPreview(canvas, this.width, this.height);
			this.content.setContext(context);
		}

	}

	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		invalidate();
	}

	public void setAreaBorder(byte areaBorder) {
		this.areaBorder = areaBorder;
	}

	// the color is kept in bits 0x10 and 0x20 of the border flags
	public void setColorIndex(byte colorIndex) {
		// Index 0 gives red with 0x10 set and 0x20 cleared, 1 gives green with only 0x20, and 2
		// gives yellow with both. For example, 0x11 with index 1 becomes 0x21. Any other index
		// changes only the field.
		this.colorIndex = colorIndex;
		switch (colorIndex) {
		case 0:
			this.areaBorder = (byte) (this.areaBorder & 0xFFFFFFDF);
			this.areaBorder = (byte) (this.areaBorder | 0x10);
			this.borderPaint2.setColor(-65536);
			break;
		case 1:
			this.areaBorder = (byte) (this.areaBorder | 0x20);
			this.areaBorder = (byte) (this.areaBorder & 0xFFFFFFEF);
			this.borderPaint2.setColor(-16711936);
			break;
			case 2:
				this.areaBorder = (byte) (this.areaBorder | 0x20);
				this.areaBorder = (byte) (this.areaBorder | 0x10);
				this.borderPaint2.setColor(-256);
				break;
		}
	}

	// the run type is kept in bits 0x02 and 0x04 of the border flags
	public void setRunTypeIndex(byte runType) {
		// Run type 0 clears 0x02 and 0x04, 1 sets only 0x02, and 2 sets only 0x04. For example,
		// 0x17 with run type 2 becomes 0x15. Other values change only the field.
		this.runType = runType;
		switch (runType) {
		case 0:
			this.areaBorder = (byte) (this.areaBorder & 0xFFFFFFFB);
			this.areaBorder = (byte) (this.areaBorder & 0xFFFFFFFD);
			break;
		case 1:
			this.areaBorder = (byte) (this.areaBorder & 0xFFFFFFFB);
			this.areaBorder = (byte) (this.areaBorder | 0x2);
			break;
		case 2:
			this.areaBorder = (byte) (this.areaBorder | 0x4);
			this.areaBorder = (byte) (this.areaBorder & 0xFFFFFFFD);
			break;
		}
	}

	public void setShowBorder(boolean isShow) {
		if (isShow) {
			this.areaBorder = (byte) (this.areaBorder | 0x1);
		} else {
			this.areaBorder = (byte) (this.areaBorder & 0xFFFFFFFE);
		}
	}

	

	/**
	 * Valid only for a type 1 area; invalidate makes the new text show on the next draw.
	 */
	public void setTextValue(String value) {
		((BitmapItem) this.content).setText(value);
		invalidate();
	}
}
