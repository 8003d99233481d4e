/*
 * Turns a DisplayConfig into an XML document on a stream, with a DisplayScreen root holding one
 * Program element per program and, inside each, one Area element per child view of non-zero area
 * type. The area type decides which Info children are written and which item class the area's info
 * list is read as: text items, images, an analog dial or a digital clock. Everything runs in one
 * static call that walks the screen, its programs, their child views and each view's info list in
 * order, then finishes, flushes and closes the stream. Numbers become decimal text and flags
 * become 1 or 0.
 */
package com.weltera.server;

import android.util.Xml;

import com.example.drawerlayoutdemo.AreaView;
import com.example.drawerlayoutdemo.BitmapItem;
import com.example.drawerlayoutdemo.ClockFace;
import com.example.drawerlayoutdemo.DigitalTimeInfo;
import com.example.drawerlayoutdemo.DisplayConfig;
import com.example.drawerlayoutdemo.DragFrameView;
import com.example.drawerlayoutdemo.LedImage;
import com.example.drawerlayoutdemo.ProgramLayout;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class ScreenXmlWriter {
	/**
	 * Writes the whole document and then flushes and closes output, so the caller hands the stream
	 * over and must not write to it afterwards; if a serializer call throws, the exception
	 * propagates and this method does not close the stream.
	 */
	public static void write(DisplayConfig screen, OutputStream output) throws IOException{
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(output, "UTF-8");
		// Declares UTF-8 to match the encoding given to setOutput; the true flag marks the
		// document standalone.
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "DisplayScreen");
		// Numbers are turned into decimal text by appending them to a fresh StringBuilder, the
		// same result as String.valueOf, and every numeric attribute below uses this form; the
		// device type goes under the name fastSet.
		serializer.attribute(null, "fastSet", new StringBuilder().append(screen.getDeviceType()).toString());
		serializer.attribute(null, "screenWidth", new StringBuilder().append(screen.getScreenWidth()).toString());
		serializer.attribute(null, "screenHeight", new StringBuilder().append(screen.getScreenHeight()).toString());
		serializer.attribute(null, "color", new StringBuilder().append(screen.getColor()).toString());
		serializer.attribute(null, "OE", new StringBuilder().append(screen.getOe()).toString());
		serializer.attribute(null, "dataOE", new StringBuilder().append(screen.getDataOe()).toString());
		
		// Iterates over a copy of the program list, so a change to screen.programs during writing
		// cannot shift this loop's indexes.
		ArrayList<ProgramLayout> programs = new ArrayList<ProgramLayout>(screen.programs);
		if(programs != null){
			int size = programs.size();
			for(int i = 0; i < size; i++){
				ProgramLayout program = programs.get(i);
				serializer.startTag(null, "Program");
				serializer.attribute(null, "programName", program.getProgramName());
				serializer.attribute(null, "playMode", new StringBuilder().append(program.getProgramFlag()).toString());
				// Start and end times are written as milliseconds since the epoch, taken from each
				// Calendar.
				serializer.attribute(null, "startTime", new StringBuilder().append(program.getStartCalendar().getTimeInMillis()).toString());
				serializer.attribute(null, "endTime", new StringBuilder().append(program.getEndCalendar().getTimeInMillis()).toString());
				serializer.attribute(null, "weekFlag", new StringBuilder().append(program.getWeekFlag()).toString());
				serializer.attribute(null, "lenTime", new StringBuilder().append(program.getLenTime()).toString());
				serializer.attribute(null, "lacePic", new StringBuilder().append(program.getLacePicIdx()).toString());
				serializer.attribute(null, "laceStyle", new StringBuilder().append(program.getLaceStyleIdx()).toString());
				serializer.attribute(null, "laceSpeed", new StringBuilder().append(program.getLaceSpeedIdx()).toString());
				// Areas are the program's child views in child order; each one is cast to
				// DragFrameView, so a child of any other class throws ClassCastException here.
				int childCount = program.getChildCount();
				for(int k = 0; k < childCount; k++){
					DragFrameView area = (DragFrameView) program.getChildAt(k);
					// A child with area type 0 leaves no Area element at all; any other type is
					// also cast to AreaView below.
					if(area != null && area.getAreaType() != 0){
						serializer.startTag(null, "Area");
						serializer.attribute(null, "areaType", new StringBuilder().append(area.getAreaType()).toString());
						serializer.attribute(null, "left", new StringBuilder().append(area.getLeft()).toString());
						serializer.attribute(null, "top", new StringBuilder().append(area.getTop()).toString());
						serializer.attribute(null, "right", new StringBuilder().append(area.getRight()).toString());
						serializer.attribute(null, "bottom", new StringBuilder().append(area.getBottom()).toString());
						if (area.getAreaType() != 0) {
							// All Area attributes are written here, before any Info child, because
							// the serializer accepts attributes only directly after startTag.
							serializer.attribute(null, "runTypeIndex", new StringBuilder().append(((AreaView)area).getRunTypeIndex()).toString());
							serializer.attribute(null, "colorIndex", new StringBuilder().append(((AreaView)area).getColorIndex()).toString());
							// Booleans are written as 1 or 0, a form used for every flag in this
							// method.
							if(((AreaView)area).isShowBorder())
								serializer.attribute(null, "isShowBorder", "1");
							else 
								serializer.attribute(null, "isShowBorder", "0");	
						}
						// Type 1 reads BitmapItem text entries, 3 LedImage entries, 4 ClockFace
						// entries and 5 DigitalTimeInfo entries, and each list entry must be of
						// that class. Any other non-zero type gives an Area with attributes and no
						// Info children.
						switch(area.getAreaType()){
							case 1:
								//写入文本信息
								ArrayList<BitmapItem> infoLists1 = ((AreaView)area).getInfoLists();
								// A null or empty list gives an Area with no Info children.
								if(infoLists1 != null && infoLists1.size() > 0){
									for(int a = 0; a < infoLists1.size(); a++){
										BitmapItem info1 = infoLists1.get(a);
										serializer.startTag(null, "Info");
										serializer.attribute(null, "runType", new StringBuilder().append(info1.getRunType()).toString());
										serializer.attribute(null, "runSpeed", new StringBuilder().append(info1.getRunSpeed()).toString());
										serializer.attribute(null, "stopTime", new StringBuilder().append(info1.getStopTime()).toString());
										serializer.attribute(null, "textValue", info1.getText());
										serializer.attribute(null, "font", new StringBuilder().append(info1.getFlags()).toString());
										serializer.attribute(null, "textSize", new StringBuilder().append(info1.getTextSize()).toString());
										serializer.attribute(null, "fontColor", new StringBuilder().append(info1.getColorIndex()).toString());
										if(info1.isBold())
											serializer.attribute(null, "bold", "1");
										else 
											serializer.attribute(null, "bold", "0");	
										if(info1.isStrikeThrough())
											serializer.attribute(null, "delete_line", "1");
										else 
											serializer.attribute(null, "delete_line", "0");	
										if(info1.isUnderline())
											serializer.attribute(null, "under_line", "1");
										else 
											serializer.attribute(null, "under_line", "0");	
										if(info1.isReversed())
											serializer.attribute(null, "font_rotate", "1");
										else 
											serializer.attribute(null, "font_rotate", "0");	
										serializer.attribute(null, "y", new StringBuilder().append(info1.getScrollOffset()).toString());
										serializer.attribute(null, "charSp", new StringBuilder().append(info1.getSpacing()).toString());
										serializer.endTag(null, "Info");
									}
								}
								break;
							case 3:
								ArrayList<LedImage> infoLists3 = ((AreaView)area).getInfoLists();
								if(infoLists3 != null && infoLists3.size() > 0){
									for(int a = 0; a < infoLists3.size(); a++){
										LedImage info3 = infoLists3.get(a);
										serializer.startTag(null, "Info");
										// uriString is left out, not written empty, when the image
										// has no URI, so a reader has to treat a missing attribute
										// as no image.
										if(info3.getImageUri() != null)
											serializer.attribute(null, "uriString", info3.getImageUri());
										serializer.attribute(null, "runType", new StringBuilder().append(info3.getRunType()).toString());
										serializer.attribute(null, "runSpeed", new StringBuilder().append(info3.getRunSpeed()).toString());
										serializer.attribute(null, "stopTime", new StringBuilder().append(info3.getStopTime()).toString());
										if(info3.getInverted())
											serializer.attribute(null, "isReverse", "1");
										else 
											serializer.attribute(null, "isReverse", "0");
										serializer.endTag(null, "Info");
									}
								}
								break;
							case 4:
								//添加表盘信息
								ArrayList<ClockFace> infoLists4 = ((AreaView)area).getInfoLists();
								if(infoLists4 != null && infoLists4.size() > 0){
									for(int a = 0; a < infoLists4.size(); a++){
										ClockFace info4 = infoLists4.get(a);
										serializer.startTag(null, "Info");
										// The radii and hand lengths are narrowed to byte before
										// formatting, so a value outside -128..127 wraps; for
										// example 200 is written as -56.
										serializer.attribute(null, "radius369", new StringBuilder().append((byte) info4.getTickRadius()).toString());
										// The colour attributes come from the mode getters:
										// _369_color from getHourTickMode, hour_color from
										// getRingSetting, minute_color from getSecondHandMode and
										// second_color from getDisplayMode. This is the same
										// pairing the dial attribute page uses when a colour is
										// picked.
										serializer.attribute(null, "_369_color", new StringBuilder().append(info4.getHourTickMode()).toString());
										serializer.attribute(null, "_369_type", new StringBuilder().append(info4.getTickShape()).toString());
										serializer.attribute(null, "radiusInt", new StringBuilder().append((byte) info4.getMinorTickRadius()).toString());
										serializer.attribute(null, "int_color", new StringBuilder().append(info4.getMinorTickMode()).toString());
										serializer.attribute(null, "int_type", new StringBuilder().append(info4.getMinorTickShape()).toString());
										serializer.attribute(null, "h_w", new StringBuilder().append((byte) info4.getHourHandLength()).toString());
										serializer.attribute(null, "hour_color", new StringBuilder().append(info4.getRingSetting()).toString());
										serializer.attribute(null, "m_w", new StringBuilder().append((byte) info4.getMinuteHandLength()).toString());
										serializer.attribute(null, "minute_color", new StringBuilder().append(info4.getSecondHandMode()).toString());
										serializer.attribute(null, "second_color", new StringBuilder().append(info4.getDisplayMode()).toString());
										serializer.endTag(null, "Info");
									}
								}
								break;
							case 5://电子钟信息
								ArrayList<DigitalTimeInfo> infoLists2 = ((AreaView)area).getInfoLists();
								if(infoLists2 != null && infoLists2.size() > 0){
									for(int a = 0; a < infoLists2.size(); a++){
										DigitalTimeInfo info2 = infoLists2.get(a);
										serializer.startTag(null, "Info");
										serializer.attribute(null, "font", new StringBuilder().append(info2.getFlags()).toString());
										// textSize comes from the float getter, so it appears in
										// Java float text form, such as 12.0.
										serializer.attribute(null, "textSize", new StringBuilder().append(info2.getTextSizeF()).toString());
										serializer.attribute(null, "dataType", new StringBuilder().append(info2.getDateFormat()).toString());
										serializer.attribute(null, "weekType", new StringBuilder().append(info2.getWeekFormat()).toString());
										serializer.attribute(null, "timeType", new StringBuilder().append(info2.getTimeFormat()).toString());
										// The three colour attributes are filled from the gap
										// getters, and isSingleLine from isLeftAligned.
										serializer.attribute(null, "dataColor", new StringBuilder().append(info2.getDataGap()).toString());
										serializer.attribute(null, "weekColor", new StringBuilder().append(info2.getWeekGap()).toString());
										serializer.attribute(null, "timeColor", new StringBuilder().append(info2.getTimeGap()).toString());
										serializer.attribute(null, "isSingleLine", new StringBuilder().append(info2.isLeftAligned() ? "1":"0").toString());
										if(info2.isDataVisible())
											serializer.attribute(null, "isShowData", "1");
										else 
											serializer.attribute(null, "isShowData", "0");
										if(info2.isWeekVisible())
											serializer.attribute(null, "isShowWeek", "1");
										else 
											serializer.attribute(null, "isShowWeek", "0");
										if(info2.isTimeVisible())
											serializer.attribute(null, "isShowTime", "1");
										else 
											serializer.attribute(null, "isShowTime", "0");
										serializer.endTag(null, "Info");
									}
								}
								break;
						}
						// Each startTag is closed in the same branch that opened it, which keeps
						// Info, Area, Program and DisplayScreen properly nested.
						serializer.endTag(null, "Area");
					}
				}
				serializer.endTag(null, "Program");
			}
		}
		serializer.endTag(null, "DisplayScreen");
		// endDocument completes the serializer's output; the stream itself is then flushed and
		// closed here.
		serializer.endDocument();
		output.flush();
		output.close();
	}
}
