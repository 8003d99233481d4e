/*
 * Draws a live date, weekday and time preview onto a canvas and records where each visible row
 * lands. It also exports bitmap glyph tables for digits, unit characters and weekday names to
 * files. Settings arrive through setters, or through setFont, which parses a string in the slot
 * layout that formatText writes. Most setters re-measure the rows with updateLayoutSizes and
 * invalidate the owning view. drawPreview refreshes the texts from the clock, re-measures them,
 * draws one to three rows stacked or side by side, and stores row positions for isOutOfBounds. The
 * no-argument constructor leaves the paints, calendar and lines array unset, so the AreaView
 * constructor is the one the setters rely on.
 */
package com.example.drawerlayoutdemo;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;

import com.weltera.led.AppConfig;
import com.weltera.led.LogUtil;
import com.weltera.protocol.LedCommands;
import com.weltera.wifiled.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;

public class DigitalTimeInfo extends FontPreviewBase{
	/**
	 * Last canvas size passed to drawPreview; initDefaults starts both at 1.
	 */
	int canvasWidth;
	int canvasHeight;
	/**
	 * Row visibility flags; countVisibleRows counts them and drawPreview picks its layout from
	 * that count and from leftAligned.
	 */
	boolean showData;
	boolean showWeek;
	boolean showTime;
	boolean leftAligned;
	byte fontStyle;
	/**
	 * dateFormat 0-7 and timeFormat 0-3 select the patterns in refreshClock; weekFormat 0 picks
	 * the Chinese weekday names and any other value the English ones.
	 */
	byte dateFormat;
	byte weekFormat;
	byte timeFormat;
	/**
	 * Gaps are stored, serialised by formatText and returned by getters; no drawing or sizing code
	 * in this class reads them.
	 */
	byte dataGap;
	byte weekGap;
	byte timeGap;
	int textSize;
	
	/**
	 * Estimated pixel widths of each row, set by updateLayoutSizes and zero while the row is
	 * hidden.
	 */
	int dataWidth = 0;
	int weekWidth = 0;
	int timeWidth = 0;
	/**
	 * Whole clock block width rounded up to a multiple of 8, recomputed by updateLayoutSizes and
	 * returned by getContentWidth2.
	 */
	private int contentWidth2;
	private int cellHeight;
	
	Paint dataPaint;
	Paint weekPaint;
	Paint timePaint;
	Paint glyphPaint;
	Calendar calendar;
	
	String dateText;
	String weekText;
	String timeText;
	String dateSeparator = "-";
	String timeSeparator = ":";
	
	/**
	 * Slot 10 is overwritten at the end of drawPreview with the current date separator, so asc.bin
	 * reflects the last drawn date format.
	 */
	char[] glyphChars = {'0','1','2','3','4','5','6','7','8','9','-',':'};
	/**
	 * Slots 0-2 are the date units and 3-5 the time units; refreshClock and the sample texts index
	 * them directly.
	 */
	char[] unitChars = {'年','月','日','时','分','秒'};
	/**
	 * Names run Monday first, so refreshClock must map the Calendar Sunday value to index 6.
	 */
	String[] weekNamesCn = {"星期一","星期二","星期三","星期四","星期五","星期六","星期日"};
	String[] weekNamesEn = {"Mon","Tue","Wed","Thu","Fri","Sat","Sun"};
	/** 1：点阵宽度按8补齐，2：不补齐 */
	private int charPadMode;
	
	/**
	 * Top-left pixel of each row from the last drawPreview; values for rows that are now hidden
	 * keep their old contents.
	 */
	int timeX;
	int timeY;
	int weekX;
	int weekY;
	int dataX;
	int dataY;
	
	 /** 获取控件的高度
		 */
		public int getItemHeight() {
			// Side by side, the rows share one line of textSize; stacked, each visible row adds
			// textSize, e.g. 16 with three rows gives 48, and no visible rows gives 0.
			if (leftAligned) {
				return textSize;
			}else {
				return textSize * countVisibleRows();
			}
		}

	
	
	/**
	 * 将当前设置写入参数数组并拼接成字符串
	 * */
	@Override
	public String formatText(String content)
	{
		// Slot 0 is "0" for side by side. Formats are stored as option names from the string-array
		// resources, not as indices, and setFont maps them back with findOptionIndex.
		lines[0] = leftAligned? "0":"1";
		lines[1] = String.valueOf(textSize);
		lines[2] = content;
		lines[3] = "0";
		lines[4] = "0";
		lines[5] = "0";
		lines[6] = showData ? "1" : "0";
		lines[7] = getOptionName(0, dateFormat);
		lines[8] = String.valueOf(dataGap);
		
		lines[9] = showWeek ? "1" : "0";
		lines[10] = getOptionName(1, weekFormat);
		lines[11] = String.valueOf(weekGap);
		
		lines[12] = showTime ? "1" : "0";
		lines[13] = getOptionName(2, timeFormat);
		lines[14] = String.valueOf(timeGap);
		
		return joinLines();
	}
	
	private void refreshClock()
	{
		// Reuses the one calendar instance, so each call reads the current wall-clock time.
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Monday (2) maps to index 0 and
		// Wednesday (4) to index 2, while Sunday needs the special case for index 6.
		int weekIndex = calendar.get(Calendar.DAY_OF_WEEK);
		if(weekIndex == 1)
		{
			weekText = (weekFormat == 0) ? weekNamesCn[6] : weekNamesEn[6];
		}
		else
		{
			weekText = (weekFormat == 0) ? weekNamesCn[weekIndex - 2] : weekNamesEn[weekIndex - 2];
		}
		
		LogUtil.logDebug("DigitalTimeInfo", "weekindex = " + weekIndex);
		
		String yearStr = String.valueOf(year);
		String monthStr = String.valueOf(month);
		String dayStr = String.valueOf(day);
		String hourStr = String.valueOf(hour);
		String minuteStr = String.valueOf(minute);
		String secondStr = String.valueOf(second);
		
		// Month, day and time parts are padded to two digits, e.g. 5 becomes "05"; the year is
		// left as is.
		if(month < 10)
		{
			monthStr = "0" + month;
		}
		
		if(day < 10)
		{
			dayStr = "0" + day;
		}
		
		if(hour < 10)
		{
			hourStr = "0" + hour;
		}
		
		if(minute < 10)
		{
			minuteStr = "0" + minute;
		}
		
		if(second < 10)
		{
			secondStr = "0" + second;
		}
		
		// Format values outside 0-7 leave dateText as it was.
		switch (dateFormat)
		{
			case 0:
				dateText = yearStr + unitChars[0] + monthStr + unitChars[1] + dayStr + unitChars[2];
				break;
			case 1:
				// Two-digit year as year minus 2000, e.g. 2024 gives "24".
				yearStr = String.valueOf(year - 2000);
				dateText = yearStr + unitChars[0] + monthStr + unitChars[1] + dayStr + unitChars[2];
				break;
			case 2:
				dateText = monthStr + "/" + dayStr + "/" + yearStr ;
				break;
			case 3:
				dateText = yearStr + "/" + monthStr + "/" + dayStr;
				break;
			case 4:
				dateText = yearStr + "-" + monthStr + "-" + dayStr;
				break;
			case 5:
				dateText = yearStr + "." + monthStr + "." + dayStr;
				break;
			case 6:
				yearStr = String.valueOf(year - 2000);
				dateText = yearStr + "." + monthStr + "." + dayStr ;
				break;
			case 7:
				yearStr = String.valueOf(year - 2000);
				dateText = yearStr + "/" + monthStr + "/" + dayStr ;
				break;

		}
		
		// Format values outside 0-3 leave timeText as it was.
		switch (timeFormat)
		{
			case 0:
				timeText = hourStr + unitChars[3] + minuteStr + unitChars[4];
				break;
			case 1:
				timeText = hourStr + unitChars[3] + minuteStr + unitChars[4] + secondStr + unitChars[5];
				break;
			case 2:
				timeText = hourStr + ":" + minuteStr;
				break;
			case 3:
				timeText = hourStr + ":" + minuteStr + ":" + secondStr;
				break;
		}
	}
	
	private byte countVisibleRows()
	{
		// Result is 0 to 3 and drives both getItemHeight and the layout switch in drawPreview.
		byte retRow = 0;
		
		if(showData)
		{
			retRow++;
		}
		
		if(showWeek)
		{
			retRow++;
		}
		
		if(showTime)
		{
			retRow++;
		}
		
		return retRow;
	}
	
	private void updateLayoutSizes()
	{
		byte visibleRows = 0;
		if(showData)
		{
			// Widths are counted in digit and unit glyphs rather than measured on the live text,
			// so they stay steady as digits change. Format 0 is 8 digits and 3 units; format 1 is
			// 6 digits and 3 units; 6 and 7 treat their 6 digits and 2 separators as 8 digit
			// widths; the rest count 10.
			switch (dateFormat)
			{
				case 0:
					dataWidth =(int)( (dataPaint.measureText("0") * 8) + (dataPaint.measureText("年") * 3) );
					break;
				case 1:
					dataWidth = (int)( (dataPaint.measureText("0") * 6) + (dataPaint.measureText("年") * 3) );
					break;
				case 6:
				case 7:
					dataWidth = (int)( dataPaint.measureText("0") * 8 );
					break;
				default:
					dataWidth = (int)( dataPaint.measureText("0") * 10 );
					break;
			}
			visibleRows++;
		}
		else
		{
			dataWidth = 0;
		}
		
		if(showWeek)
		{
			// Only the weekday is measured on its real text, then rounded up to a multiple of 8,
			// e.g. 37 becomes 40.
			weekWidth = (int)(weekPaint.measureText(weekText));
			if(weekWidth % 8 != 0)
			{
				weekWidth = (weekWidth / 8 + 1) * 8;
			}
			visibleRows++;
		}
		else
		{
			weekWidth = 0;
		}
		
		if(showTime)
		{
			// Unit-style times count 4 or 6 digits plus 2 or 3 unit glyphs; "HH:MM" counts 5
			// glyphs and "HH:MM:SS" counts 8. Other values keep the previous timeWidth.
			switch (timeFormat)
			{
				case 0:
					timeWidth = (int)( (timePaint.measureText("0") * 4) + (timePaint.measureText("年") * 2) );
					break;
				case 1:
					timeWidth = (int)( (timePaint.measureText("0") * 6) + (timePaint.measureText("年") * 3) );
					break;
				case 2:
					timeWidth = (int)(timePaint.measureText("0") * 5);
					break;
				case 3:
					timeWidth = (int)(timePaint.measureText("0") * 8);
					break;
			}
			visibleRows++;
		}
		else
		{
			timeWidth = 0;
		}
		
		
		if(!leftAligned)
		{
			// Stacked rows only need room for the widest one.
			contentWidth2 = Math.max(Math.max(dataWidth, timeWidth),weekWidth) ;
			
		}
		else
		{
			// Side by side, visible rows are separated by gaps of textSize/2. For example,
			// textSize 16 with widths 80, 40 and 40 in three rows gives 80 + 2*8 + 40 + 40 = 176.
			contentWidth2 = dataWidth + (visibleRows - 1) * (textSize / 2) + weekWidth +
					timeWidth;
		}
		
		// Rounds up to a multiple of 8, e.g. 170 becomes 176.
		if(contentWidth2 % 8 != 0)
		{
			contentWidth2 = (contentWidth2 / 8 + 1) * 8;
		}
	
		
	}
	
	private byte findOptionIndex(int type, String text)
	{
		// Returns 0 when no entry matches, so an unknown name falls back to the first option. Type
		// 0 reads the date list, 1 the week list, and any other value the time list.
		byte foundIndex = 0;
		Resources res = getContext().getResources();
		String[] optionArray = null;
		switch (type)
		{
			case 0:
				optionArray = res.getStringArray(R.array.data_type);
				break;
			case 1:
				optionArray = res.getStringArray(R.array.week_type);
				break;
			default:
				optionArray = res.getStringArray(R.array.time_type);
				break;
		}
		
		for(int i = 0; i < optionArray.length; i++)
		{
			if(optionArray[i].equals(text))
			{
				foundIndex = (byte)i;
				break;
			}
		}
		
		return foundIndex;
	}
	
	private String getOptionName(int type, int index)
	{
		String retStr = "";
		Resources res = getContext().getResources();
		String[] optionArray = null;
		switch (type)
		{
			case 0:
				optionArray = res.getStringArray(R.array.data_type);
				break;
			case 1:
				optionArray = res.getStringArray(R.array.week_type);
				break;
			default:
				optionArray = res.getStringArray(R.array.time_type);
				break;
		}
		
		// An empty list yields "", and an index past the end yields the first entry.
		if(optionArray.length == 0)
		{
			retStr = "";
		}
		else
		{
			retStr = (index >= optionArray.length) ? optionArray[0] : optionArray[index];
		}
		
		return retStr;
	}
	
	public DigitalTimeInfo()
	{
		
	}
	
	/**
	 * Keeps the owning view, which the setters invalidate after each change.
	 */
	public DigitalTimeInfo(AreaView outterView)
	{
		view = outterView;
		initDefaults();
	}
	
	private void initDefaults()
	{
		// 15 slots, matching indices 0-14 used by formatText and setFont.
		lines = new String[15];
		canvasWidth = 1;
		canvasHeight = 1;
		cellHeight = 16;
		textSize = 16;
		dataPaint = new Paint();
		dataPaint.setColor(Color.RED);
		dataPaint.setTextSize(textSize);
		// With CENTER alignment the x passed to drawText is the middle of the text, which the
		// stacked layouts depend on.
		dataPaint.setTextAlign(Paint.Align.CENTER);
		weekPaint = new Paint();
		weekPaint.setColor(Color.RED);
		weekPaint.setTextSize(textSize);
		weekPaint.setTextAlign(Paint.Align.CENTER);
		timePaint = new Paint();
		timePaint.setColor(Color.RED);
		timePaint.setTextSize(textSize);
		timePaint.setTextAlign(Paint.Align.CENTER);
		glyphPaint =new Paint();
		glyphPaint.setColor(Color.RED);
		glyphPaint.setTextSize(textSize);
		
		// Defaults show only the time, stacked, with date format 7 and time format 2.
		showData = false;
		showWeek = false;
		showTime = true;
		leftAligned = false;
		fontStyle = 0;
		dateFormat = 7;
		weekFormat = 0;
		timeFormat = 2;
		dataGap = 0;
		weekGap = 0;
		timeGap = 0;
		
		// Initial block width before updateLayoutSizes first runs.
		contentWidth2 = 40;
		// Sample texts give the width code something to measure until drawPreview calls
		// refreshClock.
		dateText = "2015" + unitChars[0] + "04" + unitChars[1] + "15" + unitChars[2];
		weekText = weekNamesCn[0];
		timeText = "10:10:10";
		calendar = Calendar.getInstance();
		charPadMode = 1;

	}
	
	
	public void setDateFormat(byte dateFormat)
	{
		this.dateFormat = dateFormat;
		
		// Each format gets fixed sample text of that shape so the row can be re-measured at once;
		// drawPreview replaces it with the real date.
		switch (dateFormat)
		{
		case 0:
			dateText = "2015" + unitChars[0] + "04" + unitChars[1] + "15" + unitChars[2];
			break;
		case 1:
			dateText = "15" + unitChars[0] + "04" + unitChars[1] + "15" + unitChars[2];
			break;
		case 2:
			dateText = "15/04/2015";
			break;
		case 3:
			dateText = "2015/04/15";
			break;
		case 4:
			dateText = "2015-04-15";
			break;
		case 5:
			dateText = "2015.04.15";
			break;
		case 6:
			dateText = "15.06.21";
			break;			
		case 7:
			dateText = "15/06/21";
			break;
		}
		
		updateLayoutSizes();
		view.invalidate();
	}
	
	public void setFontStyle(byte fontStyle,Typeface typeface)
	{
		this.fontStyle = fontStyle;
		
		// All four paints share the typeface, so the measured widths and the exported glyphs use
		// the same font.
		dataPaint.setTypeface(typeface);
		weekPaint.setTypeface(typeface);
		timePaint.setTypeface(typeface);
		glyphPaint.setTypeface(typeface);
		updateLayoutSizes();
		view.invalidate();
	}
	
	public void setTextSize(int textSize)
	{
		this.textSize = textSize;
		// The glyph paint is resized too because glyph cells are textSize pixels tall.
		dataPaint.setTextSize(textSize);
		weekPaint.setTextSize(textSize);
		timePaint.setTextSize(textSize);
		glyphPaint.setTextSize(textSize);
		updateLayoutSizes();
		view.invalidate();
	}
	
	@Override
	void drawPreview(Canvas canvas, int canvasWidth, int canvasHeight) {
		this.canvasWidth = canvasWidth;
		this.canvasHeight = canvasHeight;
		
		// Inherited content size equals the canvas size, and isOutOfBounds compares contentHeight
		// against its limit.
		this.contentWidth = canvasWidth;
		this.contentHeight = canvasHeight;
		
		byte visibleRows = countVisibleRows();
		if(leftAligned)
		{
			cellHeight = textSize;
		}
		else
		{
		
		cellHeight = textSize * visibleRows;
		}
	
		
		FontMetrics fm = dataPaint.getFontMetrics();
		// Half of the font's top-to-bottom span centres text vertically. For example, canvas
		// height 32 and span 18 give half 9 and baseline (32+9)/2 = 20.5.
		float halfTextHeightF = (fm.bottom - fm.top)/2;
		
		float baseLine = (canvasHeight + halfTextHeightF)/2;
		// The clock texts must be refreshed before re-measuring, because weekWidth is measured on
		// the current weekText.
		refreshClock();
		updateLayoutSizes();
		canvas.drawColor(Color.BLACK);
		
		// With no visible rows, nothing is drawn beyond the black fill.
		switch (visibleRows)
		{
		//单行显示
		case 1:
			// One centred row: its position is the canvas centre minus half of contentWidth2 and
			// half of textSize. For example, on a 64x32 canvas with contentWidth2 40 and textSize
			// 16 the position is (12, 8).
			if(!leftAligned)
			{
				if(showData)
				{
					canvas.drawText(dateText, canvasWidth / 2, baseLine, dataPaint);
					dataX = (canvasWidth / 2) - (contentWidth2 / 2);
					dataY = (canvasHeight / 2) - (textSize / 2);
					showWeek = false;
					showTime = false;
				}
				else if(showWeek)
				{
					canvas.drawText(weekText, canvasWidth / 2, baseLine, weekPaint);
					weekX = (canvasWidth / 2) - (contentWidth2 / 2);
					weekY = (canvasHeight / 2) - (textSize / 2);
					showData = false;
					showTime = false;
				}
				else if(showTime)
				{
					canvas.drawText(timeText, canvasWidth / 2, baseLine, timePaint);
					timeX = (canvasWidth / 2) - (contentWidth2 / 2);
					timeY = (canvasHeight / 2) - (textSize / 2);
					showWeek = false;
					showData = false;
				}
				
			}
			else
			{
				
				// With one visible row, at most one of these three draws runs.
				if (showData) {
					canvas.drawText(dateText, 0, baseLine, dataPaint);
					dataX = 0;
					dataY = (canvasHeight - textSize) / 2;
				}
				if (showWeek) {
					canvas.drawText(weekText, 0, baseLine, weekPaint);
					weekX = 0;
					weekY = (canvasHeight - textSize) / 2;
				}
				if (showTime) {
					canvas.drawText(timeText, 0, baseLine, timePaint);
					timeX = 0;
					timeY = (canvasHeight - textSize) / 2;
				}
				
			}
			break;
			
		case 2:	
			// Two rows side by side: exactly one flag is false, so exactly one branch draws. The
			// second text starts after the first text's measured width plus a space, and the
			// second row's stored x is the first row's estimated width plus textSize/2.
			if(leftAligned)
			{
				if(!showData)
				{
					canvas.drawText(weekText, 0, baseLine, weekPaint);
					canvas.drawText(timeText, weekPaint.measureText(weekText+" "), baseLine, timePaint);
					weekX = 0;
					weekY = (canvasHeight - textSize) / 2;
					timeX = (weekWidth + (textSize / 2));
					timeY = (canvasHeight - textSize) / 2;
				}

				if(!showWeek)
				{
					canvas.drawText(dateText, 0, baseLine, dataPaint);
					canvas.drawText(timeText,dataPaint.measureText(dateText+" "), baseLine, timePaint);
					dataX = 0;
					dataY = (canvasHeight - textSize) / 2;
					timeX = (dataWidth + (textSize / 2));
					timeY = (canvasHeight - textSize) / 2;
				}
				
				if(!showTime )
				{
					canvas.drawText(dateText, 0, baseLine, dataPaint);
					canvas.drawText(weekText, dataPaint.measureText(dateText+" "), baseLine, weekPaint);
					dataX = 0;
					dataY = (canvasHeight - textSize) / 2;
					weekX = (dataWidth + (textSize / 2));
					weekY = (canvasHeight - textSize) / 2;
				}
			
				
			}
			else
			{
				
				// Two stacked rows are centred at one quarter and three quarters of the height.
				// For example, height 32 and textSize 16 give centres 8 and 24 and stored tops 0
				// and 16.
				if (!showData) {
					canvas.drawText(weekText, canvasWidth / 2,
							canvasHeight / 4
									+ halfTextHeightF / 2, weekPaint);
					canvas.drawText(timeText, canvasWidth / 2,
							canvasHeight * 3 / 4
									+ halfTextHeightF / 2, timePaint);
					weekX = (canvasWidth / 2) - (weekWidth / 2) ;
					weekY = (canvasHeight / 4) - (textSize / 2);
					timeX = (canvasWidth / 2) - (timeWidth / 2);
					timeY = (canvasHeight * 3 / 4) - (textSize / 2);
				}
				if (!showWeek) {
					canvas.drawText(dateText, canvasWidth / 2,
							canvasHeight / 4
									+ halfTextHeightF / 2, dataPaint);
					canvas.drawText(timeText, canvasWidth / 2,
							canvasHeight * 3 / 4
									+ halfTextHeightF / 2, timePaint);
					dataX = (canvasWidth / 2) - (dataWidth / 2);
					dataY = (canvasHeight / 4) - (textSize / 2);
					timeX = (canvasWidth / 2) - (timeWidth / 2);
					timeY = (canvasHeight * 3 / 4) - (textSize / 2);
				}
				if (!showTime) {
					canvas.drawText(dateText, canvasWidth / 2,
							canvasHeight / 4
									+ halfTextHeightF / 2, dataPaint);
					canvas.drawText(weekText, canvasWidth / 2,
							canvasHeight * 3 / 4
									+ halfTextHeightF / 2, weekPaint);
					dataX = (canvasWidth / 2) - (dataWidth / 2);
					dataY = (canvasHeight / 4) - (textSize / 2);
					weekX = (canvasWidth / 2) - (weekWidth / 2);
					weekY = (canvasHeight * 3 / 4) - (textSize / 2);
				}
				
			}
			
			break;
			
		case 3:
			// Three stacked rows are centred at 1/6, 1/2 and 5/6 of the height. For example,
			// height 48 and textSize 16 give centres 8, 24 and 40 and stored tops 0, 16 and 32.
			if(!leftAligned)
			{
				canvas.drawText(dateText, canvasWidth / 2,
						canvasHeight / 6
								+ halfTextHeightF / 2, dataPaint);
				canvas.drawText(weekText, canvasWidth / 2,
						canvasHeight / 2
								+ halfTextHeightF / 2, weekPaint);
				canvas.drawText(timeText, canvasWidth / 2,
						canvasHeight * 5 / 6
								+ halfTextHeightF / 2, timePaint);
				dataX = (canvasWidth / 2) - (dataWidth / 2);
				dataY = (canvasHeight / 6) - (textSize / 2);
				weekX = (canvasWidth / 2) - (weekWidth / 2);
				weekY = (canvasHeight / 2) - (textSize / 2);
				timeX = (canvasWidth / 2) - (timeWidth / 2);
				timeY = (canvasHeight * 5 / 6) - (textSize / 2);
			}
			else
			{
				// Side by side, all rows share one top, and each x adds the previous width plus
				// textSize/2. For example, dataWidth 80, weekWidth 40 and textSize 16 give weekX
				// 88 and timeX 136.
				dataY = (canvasHeight - textSize) / 2;
				weekY = (canvasHeight - textSize) / 2;
				timeY = (canvasHeight - textSize) / 2;
				
				dataX = 0;
				weekX = dataWidth + (textSize / 2);
				timeX = weekX + (weekWidth + (textSize / 2));
				
				canvas.drawText(dateText, dataX, baseLine, dataPaint);
				canvas.drawText(weekText, weekX, baseLine, weekPaint);
				canvas.drawText(timeText, timeX, baseLine, timePaint);
				 
			}
			
			break;
		}
		
		// Formats 0 and 1 leave slot 10 at whatever separator it last held.
		switch (dateFormat) {
		case 2:
		case 3:
			glyphChars[10] = '/';
			break;

		case 4:
			glyphChars[10] = '-';
			break;
			
		case 6:
			glyphChars[10] = '.';
			break;

		case 5:
			glyphChars[10] = '.';
			break;
			
		case 7:
			glyphChars[10] = '/';
			break;

		}
	
	}
	
	public void setPaintColor(Paint paint,byte colorIndex)
	{
		// The palette index is turned into a colour by AppConfig.colorOf.
		paint.setColor(AppConfig.colorOf(colorIndex));
		view.invalidate();
	}
	
	@Override
	public void setFont(String binStr, byte fontStyle, Typeface font)
	{
		// Reads fields in the slot order formatText writes and skips slots 2-5. Fewer than 15
		// parts throws ArrayIndexOutOfBoundsException, and non-numeric numbers throw
		// NumberFormatException.
		String[] splits = binStr.split("\\{\\)&\\(\\}");
		leftAligned = splits[0].equals("0");
		textSize = Integer.parseInt(splits[1]);
		dataPaint.setTextSize(textSize);
		weekPaint.setTextSize(textSize);
		timePaint.setTextSize(textSize);
		glyphPaint.setTextSize(textSize);
		this.fontStyle = fontStyle;
		
		dataPaint.setTypeface(font);
		weekPaint.setTypeface(font);
		timePaint.setTypeface(font);
		glyphPaint.setTypeface(font);
		// Widths are computed here before the visibility and format fields below are read, so they
		// reflect the previous flags until the next re-measure.
		updateLayoutSizes();
		
		showData = splits[6].equals("1") ? true : false;
		dateFormat = findOptionIndex(0, splits[7]);
		dataGap = Byte.parseByte(splits[8]);
		
		showWeek = splits[9].equals("1") ? true : false;
		weekFormat = findOptionIndex(1, splits[10]);
		weekGap = Byte.parseByte(splits[11]);
		
		showTime = splits[12].equals("1") ? true : false;
		timeFormat = findOptionIndex(2, splits[13]);
		timeGap = Byte.parseByte(splits[14]);
		
		view.invalidate();
		
	}
	
	public void setDataVisible(boolean showData)
	{
		this.showData = showData;
		updateLayoutSizes();
		view.invalidate();
	}

	public int getContentWidth2() {
		return contentWidth2;
	}
	
	public void setWeekFormat(byte weekFormat)
	{
		this.weekFormat = weekFormat;
		// Format 0 or 1 gets a sample weekday for measuring; any other value keeps the current
		// text.
		switch (weekFormat)
		{
		case 0:
			this.weekText = weekNamesCn[0];
			break;
		case 1:
			this.weekText = "Mon";
			break;
		}
		updateLayoutSizes();
		view.invalidate();
	}
	
	public void setWeekVisible(boolean showWeek)
	{
		this.showWeek = showWeek;
		updateLayoutSizes();
		view.invalidate();
	}

	public boolean isOutOfBounds(int maxHeight) {
		LogUtil.logDebug("DigitalTimeInfo","dataX:" + dataX + " ,dataY:" + dataY
				+ " ,weekX:" + weekX + " ,weekY" + weekY +" ,timeX:" + timeX + " ,timeY:" + timeY);
		// Returns true if any visible row's stored top-left is negative or if contentHeight
		// exceeds maxHeight. Both come from the last drawPreview, so this is meaningful only after
		// a draw.
		if((showData && (dataX < 0 || dataY < 0)) ||
			(showWeek && (weekX < 0 || weekY < 0)) ||
				(showTime && (timeX < 0 || timeY < 0)) ||
					contentHeight > maxHeight)
		{
			return true;
		}
		else
		return false;
	}

    public Paint getDataPaint()
    {
        return dataPaint;
    }

	public void setTimeFormat(byte timeFormat)
	{
		this.timeFormat = timeFormat;
		// Sample times of each format's shape let the row be re-measured before the next draw.
		switch (timeFormat)
		{
		case 0:
			timeText = "13" + unitChars[3] + "59" + unitChars[4];
			break;
		case 1:
			timeText = "13" + unitChars[3] + "59" + unitChars[4] + "50" + unitChars[5];
			break;
		case 2:
			timeText = "13:59";
			break;
		case 3:
			timeText = "13:59:50";
			break;
		}
		updateLayoutSizes();
		view.invalidate();
	}

	public void setTimeVisible(boolean showTime)
	{
		this.showTime = showTime;
		updateLayoutSizes();
		view.invalidate();
	}

    public Paint getWeekPaint()
    {
        return weekPaint;
    }

	public void setDataGap(byte dataGap)
	{
		// Only stores the gap and invalidates; gaps do not affect widths.
		this.dataGap = dataGap;
		view.invalidate();
	}

	public void setLeftAligned(boolean value)
	{
		this.leftAligned = value;
		
		// LEFT makes the drawText x the left edge, matching the side-by-side x positions; CENTER
		// matches the stacked layouts that draw at canvasWidth/2.
		if(value)
		{
			weekPaint.setTextAlign(Align.LEFT);
			dataPaint.setTextAlign(Align.LEFT);
			timePaint.setTextAlign(Align.LEFT);
		}
		else
		{
			weekPaint.setTextAlign(Align.CENTER);
			dataPaint.setTextAlign(Align.CENTER);
			timePaint.setTextAlign(Align.CENTER);
		}
		
		updateLayoutSizes();
		
		view.invalidate();
	}

	public Paint getTimePaint()
    {
        return timePaint;
    }

	public void setWeekGap(byte weekGap)
	{
		this.weekGap = weekGap;
		view.invalidate();
	}

	public float getTextSizeF()
	{
		// Returns the integer text size widened to float.
		return textSize;
	}

	public void setTimeGap(byte timeGap)
	{
		this.timeGap = timeGap;
		view.invalidate();
	}

    @Override
    public byte getFlags()
    {
        return fontStyle;
    }

    public boolean isDataVisible()
    {
        return showData;
    }

    public boolean isWeekVisible()
    {
        return showWeek;
    }

    public boolean isTimeVisible()
    {
        return showTime;
    }

    public boolean isLeftAligned()
    {
        return leftAligned;
    }

    public byte getDateFormat()
    {
        return dateFormat;
    }

    public byte getWeekFormat()
    {
        return weekFormat;
    }

    public byte getTimeFormat()
    {
        return timeFormat;
    }

    public byte getDataGap()
    {
        return dataGap;
    }

    public byte getWeekGap()
    {
        return weekGap;
    }

    public byte getTimeGap()
    {
        return timeGap;
    }

    public void loadAssets(){

		// Alignment is reset to CENTER here, and the closing setLeftAligned call restores it from
		// the leftAligned flag.
		dataPaint.setTextAlign(Align.CENTER);
		weekPaint.setTextAlign(Align.CENTER);
		timePaint.setTextAlign(Align.CENTER);

		// A device type of 10 selects mode 2, which skips rounding glyph widths up to 8.
		if (LedCommands.config.getDeviceType() == 10) {
			charPadMode = 2;
		} else {
			charPadMode = 1;
		}
		// Exports digits and separators, then unit characters, then weekday names in the language
		// chosen by weekFormat.
		renderGlyphFile(glyphChars, "asc.bin");
		renderGlyphFile(unitChars,"hz.bin");
		if(weekFormat == 0){
			renderStringFile(weekNamesCn,"week.bin");
		}
		else{
			renderStringFile(weekNamesEn,"week.bin");
		}
		
		setLeftAligned(leftAligned);
    }

	private void renderStringFile(String[] texts,String filename){
		// The old file is deleted first, because opening with "rw" would otherwise leave trailing
		// bytes from a longer earlier file.
		File file = new File(context.getFilesDir(), filename);
		if(file.exists())
		{
			file.delete();
			file = new File(context.getFilesDir(), filename);
		}
		
		// Every cell takes the width of texts[0] as measured with dataPaint, so all records in the
		// file are the same size.
		int glyphWidth = (int) dataPaint.measureText(texts[0]);
		int glyphHeight = textSize;
		
		// In mode 1 the width is rounded up to a multiple of 8, e.g. 45 becomes 48; other modes
		// keep the raw width.
		if(glyphWidth % 8 != 0)	{
			switch (charPadMode) {
			case 1:
				glyphWidth = (glyphWidth / 8 + 1) * 8;
				break;

			default:
				break;
			}
		}
		
		LogUtil.logError("DigitalTimeInfo", "w = " + glyphWidth + " ,h = " + glyphHeight);
		
		Bitmap glyphBitmap = Bitmap.createBitmap(glyphWidth, glyphHeight,
				Config.ARGB_8888);
		Canvas glyphCanvas = new Canvas();
		glyphCanvas.setBitmap(glyphBitmap);
		
		glyphPaint.setTextAlign(Align.CENTER);
		Paint.FontMetrics fm = glyphPaint.getFontMetrics();
		// This baseline centres the text vertically in a cell textSize pixels tall.
		float baseLine = (textSize + (fm.bottom - fm.top) / 2) / 2;
		
		int[] pixelArray = new int[glyphWidth * glyphHeight];
		try {
			RandomAccessFile writeFile = new RandomAccessFile(file, "rw");
			
			// Each string is drawn centred on a black cell, read back row by row, packed by
			// AppConfig.packColors and appended, giving texts.length records of equal length.
			for(int i = 0; i < texts.length; i++){
				glyphCanvas.drawColor(Color.BLACK);
				glyphCanvas.drawText(texts[i], glyphWidth / 2, baseLine, glyphPaint);
				
				glyphBitmap.getPixels(pixelArray, 0, glyphWidth, 0, 0, glyphWidth, glyphHeight);
				byte[] dataBit = AppConfig.packColors(pixelArray, glyphWidth, glyphHeight);
				writeFile.write(dataBit);
			}
			
			writeFile.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
		glyphPaint.setTextAlign(Align.CENTER);
		// Recycling frees the bitmap's pixel memory at once instead of waiting for garbage
		// collection.
		if(!glyphBitmap.isRecycled())
		{
			glyphBitmap.recycle();
		}
		
	}
	
	private void renderGlyphFile(char[] glyphArray, String filename) {
		File file = new File(context.getFilesDir(), filename);
		if (file.exists()) {
			file.delete();
			file = new File(context.getFilesDir(), filename);
		}

		// 计算字符的宽度
		int glyphWidth = (int) dataPaint.measureText(glyphArray[0] + "");
		int glyphHeight = textSize;

		if (glyphWidth % 8 != 0) {
			switch (charPadMode) {
			case 1:
				glyphWidth = (glyphWidth / 8 + 1) * 8;
				break;

			default:
				break;
			}

		}

		// 创建通道画布
		Bitmap bitmap = Bitmap.createBitmap(glyphWidth, glyphHeight,
				Config.ARGB_8888);
		Canvas channelCanvas = new Canvas();
		channelCanvas.setBitmap(bitmap);

		// LEFT alignment puts each character at x=0 of its cell.
		glyphPaint.setTextAlign(Align.LEFT);
		FontMetrics fm = glyphPaint.getFontMetrics();
		float baseLine = (textSize + (fm.bottom - fm.top) / 2) / 2;

		int[] pixles = new int[glyphWidth * glyphHeight];

		try {
			RandomAccessFile writeFile = new RandomAccessFile(file, "rw");
			for (int i = 0; i < glyphArray.length; i++) {
				// 绘制文本
				channelCanvas.drawColor(Color.BLACK);
				// Draws only character i, with a count of 1 from the array.
				channelCanvas.drawText(glyphArray, i, 1, 0, baseLine, glyphPaint);

				bitmap.getPixels(pixles, 0, glyphWidth, 0, 0, glyphWidth,
						glyphHeight);

				byte[] dataBit = AppConfig.packColors(pixles, glyphWidth, glyphHeight);

				writeFile.write(dataBit);
			}
			writeFile.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}

	}
}
