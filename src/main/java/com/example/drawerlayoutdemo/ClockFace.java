/*
 * Draws an analog clock as a live preview and renders its dial and hands into a binary frame file.
 * drawPreview paints ticks and the current time onto the view's canvas through drawClock.
 * initRender picks the coordinate scale, recreates clockdata.bin and calls renderBitmap.
 * renderBitmap draws into a private bitmap and appends, in order: one or two packed dial frames,
 * 60 hour-hand regions, 60 minute-hand regions and 60 second-hand line records, then closes the
 * file. formatText and setFont carry the tick and hand settings through the same fixed slots of
 * the lines array.
 */
package com.example.drawerlayoutdemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import com.weltera.led.AppConfig;
import com.weltera.protocol.LedCommands;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;

/**
 * 钟表动画
 *
 */
public class ClockFace extends FontPreviewBase {

	/**
	 * Offscreen target used only by renderBitmap and the tick helpers; drawClock draws on the
	 * canvas it is passed instead.
	 */
	Bitmap bitmap;
	Canvas canvas;
	int width;
	int height;
	Paint defaultPaint;
	Paint majorTickPaint;
	Paint minorTickPaint;
	Paint hourHandPaint;
	Paint minuteHandPaint;
	Paint secondHandPaint;
	
	/**
	 * Tick sizes are pixel radii; shape 0 draws a circle and 1 a bar, and any other shape value
	 * draws nothing.
	 */
	byte tickRadius;
	byte tickShape;
	byte minorTickRadius;
	byte minorTickMode;
	byte minorTickShape;
	
	/**
	 * Tick modes choose the blink frame a tick appears in during renderBitmap: 0 the first, 1 the
	 * second, 2 both.
	 */
	byte hourTickMode;
	byte secondHandMode;
	byte hourHandLength;
	byte minuteHandLength;
	byte ringSetting;
	byte displayMode;
	
	/**
	 * Recomputed from the dial radius on every draw, so values stored here are overwritten before
	 * use.
	 */
	float hourHandRadius;
	float minuteHandRadius;
		
    /**
     * Pixel size of the area that writePixels packs; renderBitmap and writeRegion set it before
     * packing.
     */
    private int blockWidth;
    private int blockHeight;
    RandomAccessFile dataFile;
    /**
     * File offset where the second-hand records begin, recorded by renderBitmap.
     */
    private int filePointer;
    Calendar calendar;
    Path handPath;

	/**
	 * Multiplier for every coordinate written to the file: 2 for the matching device type,
	 * otherwise 1.
	 */
	private int scale;
 

	public ClockFace(AreaView view) {
		this.view = view;
		initialize();
	}

	private void initialize() {
		// All 46 slots start as "0" so slots that formatText never sets still serialize.
		lines = new String[46];
		for (int i = 0; i < 46; i++) {
			lines[i] = "0";
		}
		width = 1;
		height = 1;
		defaultPaint = new Paint();
		defaultPaint.setColor(Color.RED);
		majorTickPaint = new Paint();
		majorTickPaint.setColor(Color.RED);
		tickRadius = 2;
		tickShape = 0;
		minorTickPaint = new Paint();
		minorTickPaint.setColor(Color.RED);
		minorTickRadius = 1;
		minorTickShape = 0;
		handPath = new Path();
		
		hourHandPaint = new Paint();
		hourHandPaint.setColor(Color.RED);
		hourHandLength = 4;
		hourHandRadius = 4;
		
		minuteHandPaint = new Paint();
		minuteHandPaint.setColor(Color.RED);
		minuteHandLength = 3;
		minuteHandRadius = 3;
		
		secondHandPaint = new Paint();
		secondHandPaint.setColor(Color.RED);
		calendar = Calendar.getInstance();
		canvas = new Canvas();
		// A 1x1 placeholder; renderBitmap replaces it with a bitmap the size of the view.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmap);
		scale = 1;
	}
	
	/**
	 * Starts the frame file empty by deleting any old clockdata.bin and opening a new one
	 * read-write; if opening fails the exception is only printed and dataFile is not assigned.
	 */
	private void createDataFile() {
		File file = new File(context.getFilesDir(), "clockdata.bin");
		if (file.exists()) {
			file.delete();
			file = new File(context.getFilesDir(), "clockdata.bin");
		}
		try {
			dataFile = new RandomAccessFile(file, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Draws one major tick at the 12 o'clock spot; callers rotate the canvas 30 degrees around the
	 * centre between calls to place all twelve. The bar shape spans from the top edge (y 0) down
	 * to the tick position.
	 */
	private void drawMajorTick(int radius) {
		switch (tickShape) {
		case 0: //圆
			canvas.drawCircle(width / 2, height / 2 - radius, tickRadius, majorTickPaint);
			break;
		case 1://正方形
			canvas.drawRect(width / 2 - tickRadius, 0, width / 2 + tickRadius, height / 2 - radius + tickRadius, majorTickPaint);
			break;
		}
	}

	private void drawMinorTick(int radius) {
		switch (minorTickShape) {
		case 0: //圆
			canvas.drawCircle(width / 2, height / 2 - radius, minorTickRadius, minorTickPaint);
			break;
		case 1://正方形
			canvas.drawRect(width / 2 - minorTickRadius, 0, width / 2 + minorTickRadius, height / 2 - radius + minorTickRadius, minorTickPaint);
			break;
		}
	}
	
	/**
	 * Repeats the tick drawing inline because drawMajorTick and drawMinorTick draw on the
	 * offscreen canvas field, while this method must draw on the preview canvas passed in.
	 */
	private void drawClock(Canvas canvas) {
		// Keeps ticks inside the view: for 64x32 with tickRadius 2, radius is 32/2 - 2 = 14, so
		// the 12 o'clock tick is centred at y 2 and touches the top edge.
		int radius = Math.min(width, height) / 2 - tickRadius;
		float outerCicleRadius = Math.max(tickRadius, minorTickRadius); 
		//绘制钟表
		canvas.save();
		// Positions 0, 3, 6 and 9 (12, 3, 6 and 9 o'clock) get major ticks, the rest minor ticks.
		for (int i = 0; i < 12; i++) {
			
			if (i % 3 == 0) {
				switch (tickShape) {
				case 0: //圆
					canvas.drawCircle(width / 2, height / 2 - radius, tickRadius, majorTickPaint);
					break;
				case 1://正方形
					canvas.drawRect(width / 2 - tickRadius, 0, width / 2 + tickRadius, height / 2 - radius + tickRadius, majorTickPaint);
					break;
				}
			} else {
				switch(minorTickShape) {
				case 0: //圆
					canvas.drawCircle(width / 2, height / 2 - radius, minorTickRadius, minorTickPaint);
				    break;
				case 1://正方形
					canvas.drawRect(width / 2 - minorTickRadius, 0, width / 2 + minorTickRadius, height / 2 - radius + minorTickRadius, minorTickPaint);
				    break;
				}
			}
			canvas.rotate(30, width / 2, height/ 2);
		}
		canvas.restore();
		//绘制指针
		calendar.setTimeInMillis(System.currentTimeMillis());
	
		// Keeps the minute hand clear of the ticks: radius 14 with an outer tick radius 2 gives 14
		// - 2 - 1 - 2 = 9, and the hour hand 5.
		minuteHandRadius = radius - outerCicleRadius - 1 - 2;
		hourHandRadius = minuteHandRadius - 4;
		// The hour angle adds half a degree per minute with integer division, e.g. 3:45 gives 90 +
		// 22 = 112 degrees.
		// Each hand rotates inside its own save/restore, so every hand starts from 12 o'clock and
		// the canvas is left unrotated.
		canvas.save();
		canvas.rotate(calendar.get(Calendar.HOUR) * 30 + calendar.get(Calendar.MINUTE) / 2, width / 2, height / 2 );
		//绘制原图形
		handPath.moveTo(width / 2, height / 2 + hourHandLength);
		handPath.lineTo(width / 2 - hourHandLength, height / 2);
		handPath.lineTo(width / 2, height / 2 - hourHandRadius);
		handPath.lineTo(width / 2 + hourHandLength, height / 2);
		handPath.close();
		canvas.drawPath(handPath, hourHandPaint);
		handPath.reset();
		canvas.restore();
		
		canvas.save();
		canvas.rotate(calendar.get(Calendar.MINUTE) * 6, width / 2, height / 2 );
		handPath.moveTo(width / 2, height / 2 + minuteHandLength);
		handPath.lineTo(width / 2 - minuteHandLength, height / 2);
		handPath.lineTo(width / 2, height / 2 - minuteHandRadius);
		handPath.lineTo(width / 2 + minuteHandLength, height / 2);
		handPath.close();
		canvas.drawPath(handPath, minuteHandPaint);
		handPath.reset();
		canvas.restore();
		
		canvas.save();
		canvas.rotate(calendar.get(Calendar.SECOND) * 6, width / 2, height / 2 );
		// The second hand is a plain line, 2 px longer than the minute hand.
		canvas.drawLine(width / 2, height/ 2, width / 2, height / 2 - (radius - outerCicleRadius - 1), secondHandPaint);
		canvas.restore();
		
	}
	
	/**
	 * Packs a whole frame into bits and appends it with no header. For the matching device type
	 * each pixel becomes a 2x2 cell (red, green / blue, red), and a bit is 1 when that channel is
	 * above 0. That gives 4 bits per pixel, so the frame takes blockWidth*blockHeight/2 bytes.
	 */
	private void writePixels(int[] source) {
		int length = source.length;
		//write data to file
        byte[] dataToWrite;
         if (LedCommands.config.getDeviceType() == AppConfig.modelCode()) {
     		int[][] mat = new int[2 * blockHeight][2 * blockWidth];
     		byte[] value = new byte[blockHeight * blockWidth / 2];
     		int matRow = 0, matCol = 0;

             for (int k = 0; k < source.length; k++) {
         				//第一行第一个
         				mat[matRow][matCol] = Color.red(source[k]);
         				mat[matRow][matCol+1] = Color.green(source[k]);
         				mat[matRow+1][matCol] = Color.blue(source[k]);
         				mat[matRow+1][matCol+1] = Color.red(source[k]);
         				matCol = matCol + 2;
         				if (matCol >= 2 * blockWidth) {
         					matRow = matRow + 2;
         					matCol = 0;
         				}
             }
             
             int index = 0; 
             int temp = 0, count = 8;
             int col, row;
             // Rows of the 2x grid are scanned top to bottom, and the first bit of each group of
             // eight lands in bit 7.
             for(col = 0; col < 2 * blockHeight; col++){
             	 for(row = 0; row < 2 * blockWidth; row++){
             		 count--;
             		 temp = ((mat[col][row] > 0 ? 1 : 0) << count) | temp;
             		 if (count == 0) {
             			 value[index++] = (byte)temp;
             			 temp = 0;
             			 count = 8; 
             		 }
             	 }
             }
             dataToWrite = value;

	}else {
        	// Otherwise one bit per pixel, most significant first, set unless the pixel is opaque
        	// black. For example red, black, black, red, red, black, black, black packs to 0x98.
        	byte[] data = new byte[length / 8];
    		int k = 0;
    		for (int i = 0; i < length; i++) {
    			// Pixels 0 to 7 and each pixel that is not the first of its group shift the
    			// current byte left; the first pixel of each later group moves to a fresh zero
    			// byte, so that byte needs no shift.
    			if (i <= 7 || i % 8 != 0) {
    				data[k] <<= 1;
    			} else {
    				k++;
    			}
    			//颜色值
    			if (source[i] != 0xFF000000) {
    				data[k] = (byte) (data[k] | 0x01);
    			} else {
    				data[k] = (byte) (data[k] & 0xFE);
    			}
    		}
    		 dataToWrite = data;
        }
		try {
			dataFile.write(dataToWrite);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Same packing as writePixels, but for a sub-rectangle, preceded by a 4-byte header of x, y,
	 * width and height times scale.
	 */
	private void writeRegion(int x0, int y0, int regionWidth, int regionHeight) {
		
		int[] source = new int[regionWidth * regionHeight];
		// The rectangle must lie inside the bitmap, or getPixels throws.
		bitmap.getPixels(source, 0, regionWidth, x0, y0, regionWidth, regionHeight);
		blockWidth = regionWidth;
        blockHeight = regionHeight;
        int length = source.length;
		//write data to file
        byte[] dataToWrite;
         if (LedCommands.config.getDeviceType() == AppConfig.modelCode()) {
     		int[][] mat = new int[2 * blockHeight][2 * blockWidth];
     		byte[] value = new byte[blockHeight * blockWidth / 2];
     		int matRow = 0, matCol = 0;

             for (int k = 0; k < source.length; k++) {
         				//第一行第一个
         				mat[matRow][matCol] = Color.red(source[k]);
         				mat[matRow][matCol+1] = Color.green(source[k]);
         				mat[matRow+1][matCol] = Color.blue(source[k]);
         				mat[matRow+1][matCol+1] = Color.red(source[k]);
         				matCol = matCol + 2;
         				if (matCol >= 2 * blockWidth) {
         					matRow = matRow + 2;
         					matCol = 0;
         				}
             }
             
             int index = 0; 
             int temp = 0, count = 8;
             int col, row;
             for(col = 0; col < 2 * blockHeight; col++){
             	 for(row = 0; row < 2 * blockWidth; row++){
             		 count--;
             		 temp = (temp << 1) | (mat[col][row] > 0 ? 1 : 0);
             		 if (count == 0) {
             			 value[index++] = (byte)temp;
             			 temp = 0;
             			 count = 8; 
             		 }
             	 }
             }
             dataToWrite = value;

	}else {
        	byte[] data = new byte[length / 8];
    		int k = 0;
    		for (int i = 0; i < length; i++) {
    			if (i <= 7 || i % 8 != 0) {
    				data[k] <<= 1;
    			} else {
    				k++;
    			}
    			//颜色值
    			if (source[i] != 0xFF000000) {
    				data[k] = (byte) (data[k] | 0x01);
    			} else {
    				data[k] = (byte) (data[k] & 0xFE);
    			}
    		}
    		 dataToWrite = data;
        }
		try {
			// RandomAccessFile.write(int) keeps only the low 8 bits, so each header field is one
			// byte; with scale 2, x0 24 is stored as 48.
			dataFile.write(scale * x0);
			dataFile.write(scale * y0);
			dataFile.write(scale * regionWidth);
			dataFile.write(scale * regionHeight);
			dataFile.write(dataToWrite);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public float getTickRadius() {
		return tickRadius;
	}
	
	/**
	 * The argument is not read. Slots 2 to 11 and 13 hold the settings in the order setFont reads
	 * them back, while slots 0, 1 and 12 are fixed.
	 */
	@Override
	public String formatText(String str) { 
		lines[0] = "0";
		lines[1] = "0";
		lines[2] = String.valueOf(minorTickRadius);
		lines[3] = String.valueOf(minorTickMode);
		lines[4] = String.valueOf(minorTickShape);
		lines[5] = String.valueOf(tickRadius);
		lines[6] = String.valueOf(hourTickMode);
		lines[7] = String.valueOf(tickShape);
		lines[8] = String.valueOf(hourHandLength);
		lines[9] = String.valueOf(ringSetting);
		lines[10] = String.valueOf(minuteHandLength);
		lines[11] = String.valueOf(secondHandMode);
		lines[12] = "1";
		lines[13] = String.valueOf(displayMode);
		return joinLines();
	}
	
	public void setTickRadius(byte tickRadius) {
		this.tickRadius = tickRadius;
		view.invalidate();
	}

	@Override
	void drawPreview(Canvas canvas, int width, int height) {
		this.width = width;
		this.height = height;
		this.contentWidth = width;
		this.contentHeight = height;
		canvas.drawColor(Color.BLACK);
		drawClock(canvas);
	}

	public void setPaintColor(Paint paint, byte status) {
		// status is mapped to a color by AppConfig.colorOf.
		paint.setColor(AppConfig.colorOf(status));
		view.invalidate();
	}
	
	@Override
	public void setFont(String str, byte status, Typeface typeface) {
		// Splits on the literal separator "{)&(}". At least 14 fields are needed, and each one
		// read must parse as a byte (-128 to 127) or this throws. The status and typeface
		// arguments are not used.
		String[] values = str.split("\\{\\)&\\(\\}");
		minorTickRadius = Byte.parseByte(values[2]);
		minorTickMode = Byte.parseByte(values[3]);
		minorTickShape = Byte.parseByte(values[4]);
		tickRadius = Byte.parseByte(values[5]);
		hourTickMode = Byte.parseByte(values[6]);
		tickShape = Byte.parseByte(values[7]);
		hourHandLength = Byte.parseByte(values[8]);
		ringSetting = Byte.parseByte(values[9]);
		minuteHandLength = Byte.parseByte(values[10]);
		secondHandMode = Byte.parseByte(values[11]);
		displayMode = Byte.parseByte(values[13]);
		view.invalidate();
	}

	public float getMinuteHandLength() {
		return minuteHandLength;
	}
	
	public byte getHourTickMode() {
		return hourTickMode;
	}

	/**
	 * No invalidate here: tick modes affect only the frames renderBitmap writes, not the preview.
	 */
	public void setHourTickMode(byte hourTickMode) {
		this.hourTickMode = hourTickMode;
	}

	public float getMinorTickRadius() {
		return minorTickRadius;
	}
	
	public void setMinorTickRadius(byte minorTickRadius) {
		this.minorTickRadius = minorTickRadius;
		view.invalidate();
	}
	
	public byte getMinorTickMode() {
		return minorTickMode;
	}

	public void setMinorTickMode(byte minorTickMode) {
		this.minorTickMode = minorTickMode;
	}

	public float getHourHandLength() {
		return hourHandLength;
	}

	public void setHourHandLength(byte hourHandLength) {
		this.hourHandLength = hourHandLength;
		view.invalidate();
	}

	public byte getRingSetting() {
		return ringSetting;
	}

	public void setRingSetting(byte ringSetting) {
		this.ringSetting = ringSetting;
		view.invalidate();
	}

	public void setMinuteHandLength(byte minuteHandLength) {
		this.minuteHandLength = minuteHandLength;
		view.invalidate();
	}
	
	public byte getSecondHandMode() {
		return secondHandMode;
	}

	public void setSecondHandMode(byte secondHandMode) {
		this.secondHandMode = secondHandMode;
		view.invalidate();
	}

	public byte getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(byte displayMode) {
		this.displayMode = displayMode;
		view.invalidate();
	}
	
	/**
	 * Meaningful only after renderBitmap has run.
	 */
	public int getFilePointer() {
		return filePointer;
	}

	public void setTickShape(byte tickShape) {
		this.tickShape = tickShape;
		view.invalidate();
	}
	
	public byte getTickShape() {
		return tickShape;
	}


	public void setMinorTickShape(byte minorTickShape) {
		this.minorTickShape = minorTickShape;
		view.invalidate();
	}
	
	public byte getMinorTickShape() {
		return minorTickShape;
	}
	
	
	public Paint getMajorTickPaint() {
		return majorTickPaint;
	}

	public Paint getMinorTickPaint() {
		return minorTickPaint;
	}

	public Paint getHourHandPaint() {
		return hourHandPaint;
	}

	public Paint getMinuteHandPaint() {
		return minuteHandPaint;
	}

	public Paint getSecondHandPaint() {
		return secondHandPaint;
	}


	/**
	 * 初始化渲染动画
	 */
	public void initRender() {
		// scale is set first because every coordinate renderBitmap writes uses it. The file is
		// recreated each time because renderBitmap closes dataFile when it ends.
		if (LedCommands.config.getDeviceType() == AppConfig.modelCode()) {
			scale = 2;
		} else {
			scale = 1;
		}
		createDataFile();
		renderBitmap();
	}

	
	/**
	 * 生成表盘及时针、分针、秒针各位置的数据并写入文件
	 */
	public void renderBitmap() {
		// The old bitmap is recycled before a new one sized to the view replaces it.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		
		if (width != view.width) {
			width = view.width;		
		}	
		if (height != view.height) {
			height = view.height;
		}
		int mPixels[] = new int[width * height];
		blockWidth = width;
	    blockHeight = height;
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmap);
		canvas.drawColor(Color.BLACK);
		int x1;
		int y1;
		int x2;
		int y2;
		int radius = Math.min(width, height) / 2 - tickRadius;
		float outerCicleRadius = Math.max(tickRadius, minorTickRadius); 
		// Colour setting 0 writes one dial frame with all ticks; 1 writes two frames for blinking;
		// any other value writes no dial frame.
		switch (LedCommands.config.getColor()) {
		case 0:
			canvas.save();
			for (int i = 0; i < 12; i++) {
				if (i % 3 == 0) {
					drawMajorTick(radius);
				} else {
					drawMinorTick(radius);
				}
				canvas.rotate(30, width / 2, height / 2);
			}
			canvas.restore();
			//获取背景
			bitmap.getPixels(mPixels, 0, width, 0, 0, width, height);
			writePixels(mPixels);
			break;
		
		case 1:
			//闪烁
			for (int n = 0; n < 2; n++) {
				// Each blink frame starts from black, so only the ticks chosen for that frame
				// appear.
				canvas.drawColor(Color.BLACK);
				//绘制钟表
				canvas.save();
				for (int i = 0; i < 12; i++) {
					
					if (i % 3 == 0) {
						switch (hourTickMode) {
						case 0:
							if (n == 0) {
								drawMajorTick(radius);
							}
							break;
						case 1:
							if (n != 0) {
								drawMajorTick(radius);
							}
							break;
						case 2:
							drawMajorTick(radius);
							break;
						}
					} else {
						switch (minorTickMode) {
						case 0:
							if (n == 0) {
								drawMinorTick(radius);
							} 
							break;
						case 1:
							if (n != 0) {
								drawMinorTick(radius);
							}
							break;
						case 2:
							drawMinorTick(radius);
							break;
						}
					}
					canvas.rotate(30, width / 2, height / 2);
				}
				canvas.restore();
				//获取背景
				bitmap.getPixels(mPixels, 0, width, 0, 0, width, height);
				writePixels(mPixels);
		}
		
			break;
		}
		
		// Same hand radii as drawClock, so the file matches the preview.
		minuteHandRadius = radius - outerCicleRadius - 1 - 2;
		hourHandRadius = minuteHandRadius - 4;
			//绘制时针
			int x0 = width / 2, y0 = height / 2;
			// Frame 0 is the hour hand pointing straight up, drawn as the same kite shape
			// drawClock uses.
			canvas.drawColor(Color.BLACK);
			Path path = new Path();
			int x01 = (int) (x0 - hourHandLength), y01 = height / 2;
			int x02 = width / 2, y02 = (int) (height / 2 + hourHandLength);
			int x03 = (int)(x0 + hourHandLength), y03 = height / 2;
			int x04 = width / 2, y04 = height / 2 - (int) hourHandRadius;
			path.moveTo(x01, y01);
			path.lineTo(x02, y02);
			path.lineTo(x03, y03);
			path.lineTo(x04, y04);
			path.close();
			canvas.drawPath(path, hourHandPaint);
			// The bounding box's left edge is rounded down to a multiple of 8 and its width up to
			// one, so each row packs into whole bytes. For a 64x32 view with hourHandLength 4 and
			// hourHandRadius 5: x 28..36 becomes x1 24, width ((36-24)/8+1)*8 = 16, y 11..20 gives
			// height 9.
			x1 = AppConfig.minOf(x01, x02, x03, x04);
			x1 = x1 / 8 * 8;
			y1 = AppConfig.minOf(y01, y02, y03, y04);
			x2 = AppConfig.maxOf(x01, x02, x03, x04);
			y2 = AppConfig.maxOf(y01, y02, y03, y04);
			// 区域宽度按 8 像素对齐
			writeRegion(x1, y1, ((x2 - x1) / 8 + 1) * 8, y2 - y1);
			// Frames 1 to 59 turn the hand clockwise by i*6 degrees (PI*i/30). Each kite vertex is
			// rotated about the centre, and the casts truncate toward zero.
			for (int i = 1; i <=59; i++) {
				//绘制时针
				canvas.drawColor(Color.BLACK);
				path.reset();
				int x0x = (int)(x0 - hourHandLength * Math.cos(Math.PI * i / 30)); //旋转顶点左坐标
				int y0y = (int)(y0 - hourHandLength * Math.sin(Math.PI * i / 30));
				int x0y = (int)(x0 - hourHandLength * Math.sin(Math.PI * i / 30));
				int y0x = (int)(y0 + hourHandLength * Math.cos(Math.PI * i / 30));
				int yx0 = (int)(y0 - (int) hourHandRadius * Math.cos(Math.PI * i / 30));
				int xy0 = (int)(x0 + (int) hourHandRadius * Math.sin(Math.PI * i / 30));	
				int xx0 = (int)(x0 + hourHandLength * Math.cos(Math.PI * i / 30));
				int yy0 = (int)(y0 + hourHandLength * Math.sin(Math.PI * i / 30));
				path.moveTo(x0x, y0y);
				path.lineTo(x0y, y0x);
				path.lineTo(xx0, yy0);
				path.lineTo(xy0, yx0);
				path.close();
				canvas.drawPath(path, hourHandPaint);
				x1 = AppConfig.minOf(x0x, x0y, xx0, xy0) / 8 * 8;
				y1 = AppConfig.minOf(y0y, y0x, yy0, yx0);
				x2 = AppConfig.maxOf(x0x, x0y, xx0, xy0);
				y2 = AppConfig.maxOf(y0y, y0x, yy0, yx0);
				writeRegion(x1, y1, ((x2 - x1) / 8 + 1) * 8, y2 - y1);
			}
		
			//绘制分针
			canvas.drawColor(Color.BLACK);
			path.reset();
			int x05 = (int) (x0 - minuteHandLength), y05 = height / 2;
			int x06 = width / 2, y06 = (int) (height / 2 + minuteHandLength);
			int x07 = (int)(x0 + minuteHandLength), y07 = height / 2;
			int x08 = width / 2, y08 = height / 2 - (int) minuteHandRadius;
			path.moveTo(x05, y05);
			path.lineTo(x06, y06);
			path.lineTo(x07, y07);
			path.lineTo(x08, y08);
			path.close();
			canvas.drawPath(path, minuteHandPaint);
			x1 = AppConfig.minOf(x05, x06, x07, x08);
			x1 = x1 / 8 * 8;
			y1 = AppConfig.minOf(y05, y06, y07, y08);
			x2 = AppConfig.maxOf(x05, x06, x07, x08);
			y2 = AppConfig.maxOf(y05, y06, y07, y08);
			writeRegion(x1, y1, ((x2 - x1) / 8 + 1) * 8, y2 - y1);
			// Same 60 frames for the minute hand, using its own length and radius.
			for (int i = 1; i <=59; i++) {
				//绘制分针
				canvas.drawColor(Color.BLACK);
				path.reset();
				int x0x = (int)(x0 - minuteHandLength * Math.cos(Math.PI * i / 30)); //旋转顶点左坐标
				int y0y = (int)(y0 - minuteHandLength * Math.sin(Math.PI * i / 30));
				int x0y = (int)(x0 - minuteHandLength * Math.sin(Math.PI * i / 30));
				int y0x = (int)(y0 + minuteHandLength * Math.cos(Math.PI * i / 30));
				int yx0 = (int)(y0 - (int) minuteHandRadius * Math.cos(Math.PI * i / 30));
				int xy0 = (int)(x0 + (int) minuteHandRadius * Math.sin(Math.PI * i / 30));	
				int xx0 = (int)(x0 + minuteHandLength * Math.cos(Math.PI * i / 30));
				int yy0 = (int)(y0 + minuteHandLength * Math.sin(Math.PI * i / 30));
				path.moveTo(x0x, y0y);
				path.lineTo(x0y, y0x);
				path.lineTo(xx0, yy0);
				path.lineTo(xy0, yx0);
				path.close();
				canvas.drawPath(path, minuteHandPaint);
				x1 = AppConfig.minOf(x0x, x0y, xx0, xy0) / 8 * 8;
				y1 = AppConfig.minOf(y0y, y0x, yy0, yx0);
				x2 = AppConfig.maxOf(x0x, x0y, xx0, xy0);
				y2 = AppConfig.maxOf(y0y, y0x, yy0, yx0);
				writeRegion(x1, y1, ((x2 - x1) / 8 + 1) * 8, y2 - y1);
			}

			//绘制秒针
			int secondHandRadius = (int) (radius - outerCicleRadius - 1);
			int y09 = y0 - secondHandRadius;
			try {
				filePointer = (int) dataFile.getFilePointer();
				dataFile.write(scale * x0);
				dataFile.write(scale * y0);
				dataFile.write(scale * x0);
				dataFile.write(scale * y09);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			for (int i = 1; i <=59; i++) {
				int x0x = (int)(x0 + secondHandRadius * Math.sin(Math.PI * i / 30));
				int y0y = (int)(y0 - secondHandRadius * Math.cos(Math.PI * i / 30));
				try {
					dataFile.write(scale * x0);
					dataFile.write(scale * y0);
					dataFile.write(scale * x0x);
					dataFile.write(scale * y0y);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		try {
			// After this close, further writes need createDataFile first, which initRender calls.
			dataFile.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
