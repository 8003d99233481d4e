/*
 * Draws a preview item: the content string in textPaint, about halfway down the area. drawPreview
 * sets the content size to the area size, so the item fits in one page. formatText returns an
 * empty string, so this item stores no settings.
 */
package com.example.drawerlayoutdemo;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Calendar;

public class TextItem extends FontPreviewBase {
	int width, height;
	float textSize;
	Paint accentPaint;
	Paint textPaint;
	byte style;
	String label;
	byte mode;
	Calendar calendar;
	int offset = 0;
	boolean blink = false, flashing = false, inverted = false, solid = false,
			enabled = true, dirty = false, hidden = false, bold = false,
			centered = true;
	byte state;
	String prefix, symbol, hint, caption, content;
	boolean visible = true;

	@Override
	public String formatText(String text) {
		return "";
	}

	public TextItem() {
		init();
	}

	public TextItem(AreaView av) {
		view = av;
		init();
	}

	private void init() {
		width = 1;
		height = 1;
		// Both paints start at size 16 in red. Width and height stay 1 until the first
		// drawPreview.
		textSize = 16;
		accentPaint = new Paint();
		accentPaint.setColor(Color.RED);
		accentPaint.setTextSize(textSize);
		textPaint = new Paint();
		textPaint.setColor(Color.RED);
		textPaint.setTextSize(textSize);
		style = 0;
		label = "";
		mode = 0;
		calendar = Calendar.getInstance();
		state = 0;

		prefix = new String("\ufffd\ufffd");
		symbol = new String("\u02b1");
		hint = new String("\ufffd\ufffd");
		caption = new String("\ufffd\ufffd");
		// Content is the number 29 followed by the prefix.
		content = String.valueOf(29) + prefix;
	}

	@Override
	void drawPreview(Canvas can, int width, int height) {
		this.width = width;
		this.height = height;
		contentWidth = width;
		contentHeight = height;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// The baseline is half of the height plus half the font's top-to-bottom span. For example,
		// height 32 and span 20 give (32 + 10) / 2 = 21.
		float baseline = ((height + (fm.bottom - fm.top) / 2) / 2);

		// Drawn at x 9, and only while visible is true.
		if (visible)
			can.drawText(content, 9, baseline, textPaint);
	}
}
