/*
 * Renders a text item into an LED preview and encodes it as bytes for the display card. Setters
 * store a value and invalidate the owning view; each drawPreview then copies the fields and paint
 * into TextImageRenderer, renders, and crops one page chosen by cursor through move. formatText
 * and setFont write and read the same positions of a 17-entry array, so an item can be saved and
 * restored. toBytes renders again through readPixels and packs the pixels with
 * AppConfig.packColorsMode for the configured device type.
 */
package com.example.drawerlayoutdemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.Toast;

import com.weltera.led.AppConfig;
import com.weltera.protocol.LedCommands;

public class BitmapItem extends FontPreviewBase {
	/**
	 * bitmap holds the latest preview render and is recycled at the start of each drawPreview;
	 * sourceBitmap holds the render used by toBytes.
	 */
	Bitmap bitmap, sourceBitmap;
	com.weltera.led.TextImageRenderer renderer;
	Canvas canvas;
	Paint paint;
	/** Font size of the item. */
	int textSize;
	float scale;
	float offsetY;
	int width, height, spacing, speed;
	/**
	 * effect is what getFlags returns. colorIndex selects a palette entry, but 7 and above draw in
	 * palette[0].
	 */
	byte effect, colorIndex;
	/** color display. */
	int[] palette;
	/**
	 * pixelWidth and pixelHeight are the size of the last readPixels render, and toBytes depends
	 * on them.
	 */
	int count, pixelWidth, pixelHeight;
	/** The text of the item. */
	private String text = "\ufffd\ufffd\u013b";
	/** The index of the displayed page. */
	private int cursor = 0;
	/**
	 * cursor wraps in move: below zero it goes to the last page and past the end it goes back to
	 * 0.
	 */
	@SuppressWarnings("unused")
	private byte direction = 0;
	/** The visible area of the rendered bitmap. */
	private Rect cursorRect = null;
	int repeat = 1;
	/** Scroll y offset. */
	int scrollOffset = 0;

	/**
	 * reversed is only stored for isReversed; formatText does not save it and drawPreview does not
	 * pass it on.
	 */
	boolean bold = false, strikeThrough = false, underline = false,
			reversed = false;
	/**
	 * clickCount goes to renderer.rotation and is saved at position 14.
	 */
	int clickCount = 0;
	public BitmapItem(AreaView owner) {
		view = owner;
		init();
	}

	private void init() {
		// Holds 17 entries, one for each position that formatText fills.
		lines = new String[17];
		cursorRect = new Rect();
		renderer = new com.weltera.led.TextImageRenderer();
		text = MainActivity.defaultDisplayText;
		width = 100;
		height = 32;
		// The font size starts equal to the 32-pixel box height.
		textSize = height;
		scale = 0;
		offsetY = 0;
		count = 0;
		spacing = 0;
		speed = 0;
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setTextSize(textSize);
		effect = 0;
		colorIndex = 0;

		renderer.text = text;
		renderer.boxWidth = width;
		renderer.boxHeight = height;

		canvas = new Canvas();
		// The array has 8 slots but only 0 to 6 are set, so palette[7] keeps the int default 0.
		palette = new int[8];
		palette[0] = Color.RED;
		palette[1] = Color.GREEN;
		palette[2] = Color.YELLOW;
		palette[3] = Color.BLUE;
		palette[4] = Color.MAGENTA;
		palette[5] = Color.CYAN;
		palette[6] = Color.WHITE;
		pixelWidth = 0;
		pixelHeight = 0;
	}
	
    private int[] readPixels() {
        // Renders with the true flag, which drawPreview does not use, then copies the ARGB pixels
        // row by row with stride bitmapWidth.
        sourceBitmap = renderer.renderBitmap(true);

        int[] pixelsArray = new int[renderer.bitmapHeight * renderer.bitmapWidth];
        sourceBitmap.getPixels(pixelsArray, 0, renderer.bitmapWidth, 0, 0,
                renderer.bitmapWidth, renderer.bitmapHeight);
        pixelWidth = renderer.bitmapWidth;
        pixelHeight = renderer.bitmapHeight;

        return pixelsArray;

    }

	public int getSpeed() {
		return speed;
	}

	@Override
	public String formatText(String str) {
		// Position 0 holds the caller's string and position 7 holds the item text; setFont reads
		// positions 1 to 16.
		lines[0] = str;
		lines[1] = String.valueOf(textSize);
		lines[2] = bold ? "1" : "0";
		lines[3] = "0";
		lines[4] = underline ? "1" : "0";
		int color = paint.getColor();
		lines[5] = String.format("%d-%d-%d", Color.red(color), Color.green(color), Color.blue(color));

		lines[6] = String.valueOf(spacing);
		lines[7] = text;
		lines[8] = String.valueOf(runType);
		lines[9] = String.valueOf(runSpeed);
		lines[10] = String.valueOf(stopTime);
		lines[11] = "0";
		lines[12] = "0";
		// Is colorful more than this devices can do?
		lines[13] = ((LedCommands.config.getColor() == 2) && (colorIndex == 7))
				|| ((LedCommands.config.getColor() == 1) && (colorIndex == 3)) ? "1" : "0";
		lines[14] = String.valueOf(clickCount);
		lines[15] = strikeThrough ? "1" : "0";
		lines[16] = String.valueOf(speed);
		return joinLines();
	}
	
	public void setColorIndex(byte colorIndex) {
		this.colorIndex = colorIndex;
		// Indexes 7 and above have no palette colour of their own, so they paint in red from
		// palette[0].
		if (colorIndex >= 7)
			paint.setColor(palette[0]);
		else
			paint.setColor(palette[colorIndex]);
		view.invalidate();
	}

	public void setEffect(byte effect, Typeface type) {
		this.effect = effect;
		paint.setTypeface(type);

		view.invalidate();
	}

	public void setSpeed(int speed) {
		this.speed = speed;
		view.invalidate();
	}

	@Override
	void drawPreview(Canvas can, int width, int height) {
			// Frees the previous render before a new one replaces it.
			if(bitmap!=null) 
				bitmap.recycle();
			// Empty text or a zero size skips rendering, so nothing is drawn.
			if (text.length() != 0 && width > 0 && height > 0) {
				this.width = width;
				this.height = height;

				renderer.yOffset = scrollOffset;
				renderer.paint = paint;
				renderer.boxWidth = width;
				renderer.boxHeight = height;
				renderer.horizontalSpacing = spacing;
				renderer.layoutMode = runType;
				renderer.rotation = clickCount;
				renderer.colorMode = colorIndex;
				renderer.text = text;
				// The speed value is passed to the renderer's reverse field.
				renderer.reverse = speed;

				bitmap = renderer.renderBitmap(false);
				if (bitmap == null)
					Toast.makeText(this.getContext(), com.weltera.wifiled.R.string.cannotShow,
							Toast.LENGTH_LONG).show();
				else {
					
					contentWidth = renderer.bitmapWidth;
					contentHeight = renderer.bitmapHeight;
					// move(0) keeps the current page but checks cursor again against the new
					// content size and rebuilds cursorRect.
					move(0);

					Bitmap selectedBmp;

					if (runType >= 13 && runType <= 20)
						selectedBmp = Bitmap.createBitmap(bitmap, cursorRect.left,
								cursorRect.top, width, height);
					else
						selectedBmp = Bitmap.createBitmap(bitmap, cursorRect.left,
								cursorRect.top, width, height);
					can.drawBitmap(selectedBmp, 0, 0, null);
					selectedBmp.recycle();
					bitmap.recycle();
				}
			}
	}

	@Override
	public void setFont(String lines, byte flags, Typeface type) {
		// Splits on the literal {)&(} and reads the positions that formatText writes.
		String[] line = lines.split("\\{\\)&\\(\\}");
		this.effect = flags;
		paint.setTypeface(type);
		textSize = Integer.parseInt(line[1]);
		bold = line[2].equals("1");
		underline = line[4].equals("1");
		String[] rgb = line[5].split("-");
		int[] rgbNint = null;
		rgbNint = new int[] { Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]),
				Integer.parseInt(rgb[2]) };
		// Finds the palette entry with the saved RGB. Multicolour items are saved as red, so they
		// match index 0 first, and position 13 then sets index 7 or 3.
		for (int i = 0; i < palette.length; i++) {
			if (Color.red(palette[i]) == rgbNint[0]
					&& Color.green(palette[i]) == rgbNint[1]
					&& Color.blue(palette[i]) == rgbNint[2]) {
				this.colorIndex = (byte) i;
				paint.setColor(palette[i]);
				break;
			}
		}
		spacing = Integer.parseInt(line[6]);
		text = line[7];
		runType = Byte.parseByte(line[8]);
		runSpeed = Byte.parseByte(line[9]);
		stopTime = Short.parseShort(line[10]);
		// Brings back the multicolour index that formatText marked: 3 under colour mode 1 and 7
		// otherwise.
		if (line[13].equals("1")) {
			if (LedCommands.config.getColor() == 1) {
				this.colorIndex = 3;
			} else {
				this.colorIndex = 7;
			}
		}
		clickCount = Integer.parseInt(line[14]);
		strikeThrough = line[15].equals("1");
		speed = Integer.parseInt(line[16]);

		view.invalidate();
	}

	public void setBold(boolean value) {
		bold = value;
		paint.setFakeBoldText(value);
		view.invalidate();
	}

	public int getSpacing() {
		return spacing;
	}

	public void move(int offset) {
		cursor += offset;
		int lineCount = 0;
		// page count depends on the layout direction
		if (runType >= 17 && runType <= 20) {
			if (runType == 19 || runType == 20) {
				lineCount = contentWidth / width;
				if (contentWidth % width != 0)
					lineCount++;
			} else {
				lineCount = contentHeight / height;
				if (contentHeight % height != 0)
					lineCount++;
			}
			if (cursor < 0)
				cursor = lineCount - 1;
			if (cursor >= lineCount)
				cursor = 0;

		} else {
			if (cursor < 0)
				cursor = renderer.lines.size() - 1;
			if (cursor >= renderer.lines.size())
				cursor = 0;
		}

		switch (runType) {
		case 13:
		case 14:
		case 17:
		case 18:
			// Vertical paging for types 13, 14, 17 and 18. If the page passes the content, its top
			// moves back to a full window. For example, cursor 2, height 32 and contentHeight 70
			// give top 64, bottom 96, so top becomes 38.
			cursorRect.set(0, cursor * height, width, cursor * height
					+ height);
			if (cursorRect.bottom > contentHeight)
				cursorRect.top = contentHeight - height;
			break;
		case 15:
		case 16:
		case 19:
		case 20:
			// Horizontal paging for types 15, 16, 19 and 20, clamped at the right edge in the same
			// way.
			cursorRect.set(cursor * width, 0, cursor * width + width, height);
			if (cursorRect.right > contentWidth)
				cursorRect.left = contentWidth - width;
			break;
		default:
			// Other run types page vertically with no clamp.
			cursorRect.set(0, cursor * height, width, cursor * height
					+ height);
			break;
		}
	}

	public void setText(String newText) {
		this.text = newText;
		view.invalidate();
	}

	public void setStrikeThrough(boolean md) {
		strikeThrough = md;
		paint.setStrikeThruText(md);
		view.invalidate();
	}

	public float getTextSize() {
		return textSize;
	}

	public void setSpacing(int newSpacing) {
		spacing = newSpacing;
		view.invalidate();
	}

	public void setUnderline(boolean y) {
		underline = y;
		paint.setUnderlineText(y);
		view.invalidate();
	}

	public byte getColorIndex() {
		return colorIndex;
	}
	public void setReversed(boolean newReserved) {
		reversed = newReserved;
		view.invalidate();
	}

	public void setTextSize(int size) {
		// Size 4 is too small.
		if (size > 4) {
			textSize = size;
			paint.setTextSize(textSize);
			view.invalidate();
		}
	}

	public String getText() {
		return text;
	}

	public void setScrollOffset(int newOffset) {
		// Takes effect at the next drawPreview as renderer.yOffset; unlike scrollUp and scrollDown
		// it does not invalidate the view.
		scrollOffset = newOffset;
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	@Override
	public byte getFlags() {
		return effect;
	}

	public void scrollUp() {
		scrollOffset--;
		view.invalidate();
	}

	public void scrollDown() {
		scrollOffset++;
		view.invalidate();
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isStrikeThrough() {
		return strikeThrough;
	}

	public boolean isUnderline() {
		return underline;
	}

	public boolean isReversed() {
		return reversed;
	}

	public int getClickCount() {
		return clickCount;
	}
	public void increaseClickCount() {
		clickCount++;
		view.invalidate();
	}
	
    /**
     * Run types 13 to 20 encode the whole bitmap at once. Other run types encode each page of
     * height rows separately and join them. For example, pixelHeight 96 and height 32 give 3 pages. Rows past
     * the last full page are dropped. Null is returned when pixelHeight is below height.
     */
    public byte[] toBytes() {
        int[] pixels = readPixels();
        byte[] array = null;
        if (runType >= 13 && runType <= 20) {
            array = AppConfig.packColorsMode(pixels, pixelWidth,
                    pixelHeight, LedCommands.config.getDeviceType(), true);
        } else 

        // encode each page of the rendered bitmap separately
        for (int i = 0; i < pixelHeight / height; i++) {
            // Page i starts at pixelWidth times i times height. For example, width 100 and height
            // 32 put page 1 at index 3200.
            int[] p = new int[pixelWidth * height];
            System.arraycopy(pixels, pixelWidth * i * height, p, 0, pixelWidth
                    * height);
            byte[] data = AppConfig.packColorsMode(p, pixelWidth,
                    height, LedCommands.config.getDeviceType(), true);
            if (i == 0)
                array = new byte[pixelHeight / height * data.length];
            System.arraycopy(data, 0, array, data.length * i, data.length);
        }
        return array;
    }
}
