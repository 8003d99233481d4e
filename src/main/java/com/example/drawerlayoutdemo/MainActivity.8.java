package com.example.drawerlayoutdemo;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import com.weltera.protocol.LedCommands;
import com.weltera.wifi.WifiService;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Activity that hosts the program editor and acts as the touch listener and attribute callback for
 * the area views it creates. Program pages live as children of programContainer, and loadFromXml
 * rebuilds them from a saved layout.
 */
public class MainActivity extends FragmentActivity implements View.OnTouchListener,
        com.weltera.view.FenQuActionListener,
        com.weltera.view.PictureAttributeCallBack,
        com.weltera.view.PositionCallBack,
        com.weltera.view.ZimuAttributeCallBack,
        com.weltera.view.OnDateTimeChangeListener,
        com.weltera.view.DigitalTimeAttributeCallBack {
    ImageView imageView;
    LinearLayout programContainer;
    /**
     * Always points at the program page most recently added by loadFromXml. Area views parsed
     * afterwards are attached to it.
     */
    ProgramLayout currentProgram;
    int currentIndex;
    /**
     * Replaced by a new DragFrameView for every Program element, so after loading it belongs to
     * the last program.
     */
    DragFrameView selectedView;
    /**
     * A fresh map is created per Program and handed to that program, so programs never share one
     * map.
     */
    HashMap areaMap;
    long lastTime;
    PopupWindow popupWindow;
    WifiService wifiHelper;
    ProgressDialog progressDialog2;
    ArrayList itemList = new ArrayList<>();
    boolean connected = false;

    // Reads a display configuration from XML and rebuilds the program pages with their areas.
    // Event types: 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG.
    public DisplayConfig loadFromXml(Context context, InputStream inputStream) throws IOException, XmlPullParserException {
        // This is the shared configuration held by LedCommands, not a copy. Loading mutates it in
        // place and returns that same instance, so every other holder of LedCommands.config sees
        // the new programs and screen settings.
        DisplayConfig displayConfig = LedCommands.config;
        // Both the program list and the container are emptied before parsing starts. A parse or
        // number-format exception partway through therefore leaves only the programs read so far,
        // not the previous layout.
        displayConfig.programs.clear();
        this.programContainer.removeAllViews();
        MyApp myApp = (MyApp) this.getApplicationContext();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(inputStream, "UTF-8");
        // A value that does not parse as a number (for example screenWidth="abc") makes parseInt
        // or parseByte throw NumberFormatException. Byte fields also throw outside -128..127. That
        // exception is unchecked and escapes this method undeclared.
        for (int eventType = xmlPullParser.getEventType(); eventType != 1; eventType = xmlPullParser.next()) {
            switch (eventType) {
                case 2:
                    // DisplayScreen has to come before any Program. Each program's layout size is
                    // taken from the screen width and height at the moment its start tag is read.
                    if ("DisplayScreen".equals(xmlPullParser.getName())) {
                        int attributeCount = xmlPullParser.getAttributeCount();
                        for (int index = 0; index < attributeCount; index++) {
                            if (xmlPullParser.getAttributeName(index).equals("fastSet")) {
                                // When an attribute is absent its setter is not called, so the
                                // shared config keeps whatever value it held before this load.
                                displayConfig.setFastSet(Integer.parseInt(xmlPullParser.getAttributeValue(index)));
                            } else if (xmlPullParser.getAttributeName(index).equals("screenWidth")) {
                                int screenWidth = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                // A zero or negative width falls back to 320 so program pages and
                                // area clamping never work with an empty screen. Example:
                                // screenWidth="0" gives 320.
                                if (screenWidth <= 0) {
                                    screenWidth = 320;
                                }
                                displayConfig.setScreenWidth(screenWidth);
                            } else if (xmlPullParser.getAttributeName(index).equals("screenHeight")) {
                                int screenHeight = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                // A zero or negative height falls back to 32. Example:
                                // screenHeight="-5" gives 32.
                                if (screenHeight <= 0) {
                                    screenHeight = 32;
                                }
                                displayConfig.setScreenHeight(screenHeight);
                            } else if (xmlPullParser.getAttributeName(index).equals("OE")) {
                                displayConfig.setOe(Byte.parseByte(xmlPullParser.getAttributeValue(index)));
                            } else if (xmlPullParser.getAttributeName(index).equals("dataOE")) {
                                displayConfig.setDataOe(Byte.parseByte(xmlPullParser.getAttributeValue(index)));
                            } else if (xmlPullParser.getAttributeName(index).equals("color")) {
                                displayConfig.setColor(Byte.parseByte(xmlPullParser.getAttributeValue(index)));
                            }
                        }
                        break;
                    }
                    if ("Program".equals(xmlPullParser.getName())) {
                        int attributeCount = xmlPullParser.getAttributeCount();
                        // Defaults used when a Program element omits an attribute. The calendars
                        // start at the current time, and weekFlag and lenTime keep these literal
                        // values.
                        String programName = "";
                        byte playMode = 0;
                        Calendar startCalendar = Calendar.getInstance();
                        Calendar endCalendar = Calendar.getInstance();
                        byte weekFlag = -2;
                        int lenTime = 300;
                        int lacePic = 0;
                        int laceStyle = 0;
                        int laceSpeed = 0;
                        for (int index = 0; index < attributeCount; index++) {
                            if (xmlPullParser.getAttributeName(index).equals("programName")) {
                                programName = xmlPullParser.getAttributeValue(index);
                            } else if (xmlPullParser.getAttributeName(index).equals("playMode")) {
                                playMode = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                            } else if (xmlPullParser.getAttributeName(index).equals("startTime")) {
                                // startTime and endTime are epoch milliseconds parsed as long.
                                // Example: "0" sets the calendar to the epoch.
                                startCalendar.setTimeInMillis(Long.parseLong(xmlPullParser.getAttributeValue(index)));
                            } else if (xmlPullParser.getAttributeName(index).equals("endTime")) {
                                endCalendar.setTimeInMillis(Long.parseLong(xmlPullParser.getAttributeValue(index)));
                            } else if (xmlPullParser.getAttributeName(index).equals("weekFlag")) {
                                weekFlag = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                            } else if (xmlPullParser.getAttributeName(index).equals("lenTime")) {
                                lenTime = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                            } else if (xmlPullParser.getAttributeName(index).equals("lacePic")) {
                                lacePic = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                            } else if (xmlPullParser.getAttributeName(index).equals("laceStyle")) {
                                laceStyle = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                            } else if (xmlPullParser.getAttributeName(index).equals("laceSpeed")) {
                                laceSpeed = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                            }
                        }
                        // The program list is rebuilt from the container's children so that it
                        // matches the on-screen order before the new program is appended at 134.
                        // The count is taken before the new page is added, so the hide loop below
                        // never touches the new page.
                        int childCount = this.programContainer.getChildCount();
                        displayConfig.programs.clear();
                        for (int index = 0; index < childCount; index++) {
                            displayConfig.programs.add((ProgramLayout) this.programContainer.getChildAt(index));
                        }
                        for (int index = 0; index < childCount; index++) {
                            // 8 is View.GONE. Earlier pages are hidden without being removed,
                            // which leaves only the newly added program visible and occupying
                            // space.
                            this.programContainer.getChildAt(index).setVisibility(8);
                        }
                        this.currentProgram = new ProgramLayout(context, programName);
                        // The page is sized to the screen dimensions in effect at this point.
                        // Example: with the 320 by 32 defaults every page is 320 by 32.
                        this.currentProgram.setLayoutParams(new LinearLayout.LayoutParams(displayConfig.getScreenWidth(), displayConfig.getScreenHeight()));
                        this.currentProgram.setProgramFlag(playMode);
                        this.currentProgram.setStartCalendar(startCalendar);
                        this.currentProgram.setEndCalendar(endCalendar);
                        this.currentProgram.setWeekFlag(weekFlag);
                        this.currentProgram.setLenTime(lenTime);
                        this.currentProgram.setLacePicIdx(lacePic);
                        this.currentProgram.setLaceStyleIdx(laceStyle);
                        this.currentProgram.setLaceSpeedIdx(laceSpeed);
                        this.programContainer.addView(this.currentProgram);
                        displayConfig.programs.add(this.currentProgram);
                        // The DragFrameView is the first child of the page. Area views are later
                        // inserted at index 0, so the frame stays on top of them in drawing and
                        // touch order.
                        this.selectedView = new DragFrameView(context);
                        this.selectedView.setOnTouchListener(this);
                        this.currentProgram.addView(this.selectedView);
                        this.areaMap = new HashMap<>();
                        this.currentProgram.setMap(this.areaMap);
                        this.selectNewProgramTab();
                        // These area attributes are declared once per Program, not per Area. An
                        // Area that omits an attribute keeps the value from the previous Area in
                        // the same program, and an Info element uses whatever the most recent Area
                        // set.
                        byte areaType = 0;
                        int left = 0;
                        int top = 0;
                        int right = 0;
                        int bottom = 0;
                        byte runTypeIndex = 0;
                        byte colorIndex = 0;
                        byte showBorder = 0;
                        // Walk the program's children until its end tag.
                        for (; eventType != 3 || !"Program".equals(xmlPullParser.getName()); eventType = xmlPullParser.next()) {
                            switch (eventType) {
                                case 2:
                                    // Area only records geometry and type. The view itself is
                                    // created when the following Info element is read.
                                    if ("Area".equals(xmlPullParser.getName())) {
                                        int areaAttributeCount = xmlPullParser.getAttributeCount();
                                        for (int index = 0; index < areaAttributeCount; index++) {
                                            if (xmlPullParser.getAttributeName(index).equals("areaType")) {
                                                areaType = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                            } else if (xmlPullParser.getAttributeName(index).equals("left")) {
                                                left = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                            } else if (xmlPullParser.getAttributeName(index).equals("top")) {
                                                top = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                            } else if (xmlPullParser.getAttributeName(index).equals("right")) {
                                                right = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                            } else if (xmlPullParser.getAttributeName(index).equals("bottom")) {
                                                bottom = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                            } else if (xmlPullParser.getAttributeName(index).equals("runTypeIndex")) {
                                                runTypeIndex = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                            } else if (xmlPullParser.getAttributeName(index).equals("colorIndex")) {
                                                colorIndex = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                            } else if (xmlPullParser.getAttributeName(index).equals("isShowBorder")) {
                                                showBorder = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                            }
                                        }
                                        break;
                                    }
                                    // An Info element before any Area in the program sees areaType
                                    // 0 and is ignored, like any type other than 1, 3, 4 or 5.
                                    if ("Info".equals(xmlPullParser.getName())) {
                                        switch (areaType) {
                                            case 1: {
                                                byte runType = 1;
                                                byte runSpeed = 1;
                                                byte font = 0;
                                                byte fontColor = 0;
                                                short stopTime = 0;
                                                String textValue = "";
                                                // textSize is parsed as a float and later truncated
                                                // to int, so "16.7" becomes 16.
                                                float textSize = 16.0F;
                                                byte bold = 0;
                                                byte deleteLine = 0;
                                                byte underLine = 0;
                                                byte fontRotate = 0;
                                                int textY = 0;
                                                int charSpacing = 0;
                                                int infoAttributeCount = xmlPullParser.getAttributeCount();
                                                for (int index = 0; index < infoAttributeCount; index++) {
                                                    if (xmlPullParser.getAttributeName(index).equals("runType")) {
                                                        runType = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("runSpeed")) {
                                                        runSpeed = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("stopTime")) {
                                                        stopTime = Short.parseShort(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("textValue")) {
                                                        textValue = xmlPullParser.getAttributeValue(index);
                                                    } else if (xmlPullParser.getAttributeName(index).equals("font")) {
                                                        font = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("textSize")) {
                                                        textSize = Float.parseFloat(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("fontColor")) {
                                                        fontColor = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("bold")) {
                                                        bold = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("delete_line")) {
                                                        deleteLine = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("under_line")) {
                                                        underLine = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("font_rotate")) {
                                                        fontRotate = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("y")) {
                                                        textY = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("charSp")) {
                                                        charSpacing = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                                    }
                                                }
                                                AreaView areaView = new AreaView(this, (byte) 1);
                                                // Keep the text area inside the screen.
                                                if (left >= displayConfig.getScreenWidth()) {
                                                    left = 0;
                                                }
                                                if (top >= displayConfig.getScreenHeight()) {
                                                    top = 0;
                                                }
                                                // An empty or inverted horizontal span is replaced
                                                // by a width derived from the screen. Example:
                                                // screen 320, left 100, right 0 gives right 220 and
                                                // a view width of 120.
                                                if (right <= left) {
                                                    right = displayConfig.getScreenWidth() - left;
                                                }
                                                // Same rule vertically. Example: screen height 32,
                                                // top 8, bottom 8 gives bottom 24 and a view height
                                                // of 16.
                                                if (bottom <= top) {
                                                    bottom = displayConfig.getScreenHeight() - top;
                                                }
                                                // The layout size is right minus left by bottom
                                                // minus top. setBounds below receives the same
                                                // corner values.
                                                areaView.setLayoutParams(new ViewGroup.LayoutParams(right - left, bottom - top));
                                                // -7829368 is the value of Color.GRAY, an opaque
                                                // grey background for the area.
                                                areaView.setBackgroundColor(-7829368);
                                                areaView.setOnTouchListener(new DragTouchListener(this));
                                                areaView.setBounds(left, top, right, bottom);
                                                areaView.needsRedraw = true;
                                                // Inserting at index 0 puts each new area below
                                                // every child added earlier, including the
                                                // DragFrameView and earlier areas. The last area in
                                                // the file therefore ends up at the bottom of the
                                                // drawing order.
                                                this.currentProgram.addView(areaView, 0);
                                                // All byte flags in this file are read as zero
                                                // meaning false and any other value meaning true.
                                                // Example: "2" turns the border on.
                                                if (showBorder == 0) {
                                                    areaView.setShowBorder(false);
                                                } else {
                                                    areaView.setShowBorder(true);
                                                }
                                                areaView.setRunTypeIndex(runTypeIndex);
                                                areaView.setColorIndex(colorIndex);
                                                // The cast relies on AreaView creating a TextInfo
                                                // for type 1. Each case below casts content to the
                                                // type matching the byte passed to its constructor.
                                                TextInfo textInfo = (TextInfo) areaView.content;
                                                textInfo.setText(textValue);
                                                // The font index is stored together with the font
                                                // that MyApp returns for it.
                                                textInfo.setFontStyle(font, myApp.getFont(font));
                                                textInfo.setTextSize((int) textSize);
                                                textInfo.setFontColor(fontColor);
                                                textInfo.setRunType(runType);
                                                textInfo.setRunSpeed(runSpeed);
                                                textInfo.setStopTime(stopTime);
                                                textInfo.setCharSpacing(charSpacing);
                                                if (bold == 0) {
                                                    textInfo.setBold(false);
                                                } else {
                                                    textInfo.setBold(true);
                                                }
                                                if (deleteLine == 0) {
                                                    textInfo.setStrikeThrough(false);
                                                } else {
                                                    textInfo.setStrikeThrough(true);
                                                }
                                                if (underLine == 0) {
                                                    textInfo.setUnderline(false);
                                                } else {
                                                    textInfo.setUnderline(true);
                                                }
                                                if (fontRotate == 0) {
                                                    textInfo.setRotated(false);
                                                } else {
                                                    textInfo.setRotated(true);
                                                }
                                                textInfo.setOffsetY(textY);
                                                break;
                                            }
                                            case 3: {
                                                byte runType = 1;
                                                byte runSpeed = 1;
                                                short stopTime = 0;
                                                // Stays null when uriString is absent, in which case
                                                // no bitmap is loaded and no image URI is set.
                                                String uriString = null;
                                                byte reverse = 0;
                                                int infoAttributeCount = xmlPullParser.getAttributeCount();
                                                for (int index = 0; index < infoAttributeCount; index++) {
                                                    if (xmlPullParser.getAttributeName(index).equals("runType")) {
                                                        runType = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("runSpeed")) {
                                                        runSpeed = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("stopTime")) {
                                                        stopTime = Short.parseShort(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("uriString")) {
                                                        uriString = xmlPullParser.getAttributeValue(index);
                                                    } else if (xmlPullParser.getAttributeName(index).equals("isReverse")) {
                                                        reverse = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    }
                                                }
                                                AreaView areaView = new AreaView(this, (byte) 3);
                                                areaView.setLayoutParams(new ViewGroup.LayoutParams(right - left, bottom - top));
                                                areaView.setBackgroundColor(-7829368);
                                                areaView.setOnTouchListener(new DragTouchListener(this));
                                                areaView.setBounds(left, top, right, bottom);
                                                areaView.needsRedraw = true;
                                                this.currentProgram.addView(areaView, 0);
                                                if (showBorder == 0) {
                                                    areaView.setShowBorder(false);
                                                } else {
                                                    areaView.setShowBorder(true);
                                                }
                                                areaView.setRunTypeIndex(runTypeIndex);
                                                LedImage ledImage = (LedImage) areaView.content;
                                                ledImage.setRunType(runType);
                                                ledImage.setRunSpeed(runSpeed);
                                                ledImage.setStopTime(stopTime);
                                                if (uriString != null) {
                                                    // The bitmap is loaded synchronously while parsing,
                                                    // so a large or slow URI delays the whole load.
                                                    Uri uri = Uri.parse(uriString);
                                                    // The bitmap is set before the URI, so the image
                                                    // content and its source are updated in that order.
                                                    ledImage.setImage(this.loadBitmap(uri));
                                                    ledImage.setImageUri(uri);
                                                }
                                                if (reverse == 0) {
                                                    ledImage.setInverted(false);
                                                    break;
                                                }
                                                ledImage.setInverted(true);
                                                break;
                                            }
                                            case 4: {
                                                // Clock attributes default to 0, except the two
                                                // width values, which default to 2 and 1.
                                                byte radius369 = 0;
                                                byte color369 = 0;
                                                byte type369 = 0;
                                                byte radiusInt = 0;
                                                byte intColor = 0;
                                                byte intType = 0;
                                                byte hourWidth = 2;
                                                byte hourColor = 0;
                                                byte minuteWidth = 1;
                                                byte minuteColor = 0;
                                                byte secondColor = 0;
                                                int infoAttributeCount = xmlPullParser.getAttributeCount();
                                                for (int index = 0; index < infoAttributeCount; index++) {
                                                    if (xmlPullParser.getAttributeName(index).equals("radius369")) {
                                                        radius369 = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("_369_color")) {
                                                        color369 = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("_369_type")) {
                                                        type369 = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("radiusInt")) {
                                                        radiusInt = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("int_color")) {
                                                        intColor = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("int_type")) {
                                                        intType = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("h_w")) {
                                                        hourWidth = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("hour_color")) {
                                                        hourColor = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("m_w")) {
                                                        minuteWidth = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("minute_color")) {
                                                        minuteColor = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("second_color")) {
                                                        secondColor = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    }
                                                }
                                                AreaView areaView = new AreaView(this, (byte) 4);
                                                areaView.setLayoutParams(new ViewGroup.LayoutParams(right - left, bottom - top));
                                                areaView.setBackgroundColor(-7829368);
                                                areaView.setOnTouchListener(new DragTouchListener(this));
                                                areaView.setBounds(left, top, right, bottom);
                                                areaView.needsRedraw = true;
                                                this.currentProgram.addView(areaView, 0);
                                                if (showBorder == 0) {
                                                    areaView.setShowBorder(false);
                                                } else {
                                                    areaView.setShowBorder(true);
                                                }
                                                areaView.setRunTypeIndex(runTypeIndex);
                                                areaView.setColorIndex(colorIndex);
                                                ClockFace clockFace = (ClockFace) areaView.content;
                                                // Each colour-named attribute is passed twice: once
                                                // to a mode or setting setter and once as the colour
                                                // of the matching paint. The same byte drives both.
                                                clockFace.setTickRadius(radius369);
                                                clockFace.setHourTickMode(color369);
                                                clockFace.setPaintColor(clockFace.getMajorTickPaint(), color369);
                                                clockFace.setTickShape(type369);
                                                clockFace.setMinorTickRadius(radiusInt);
                                                clockFace.setMinorTickMode(intColor);
                                                clockFace.setPaintColor(clockFace.getMinorTickPaint(), intColor);
                                                clockFace.setMinorTickShape(intType);
                                                clockFace.setHourHandLength(hourWidth);
                                                clockFace.setRingSetting(hourColor);
                                                clockFace.setPaintColor(clockFace.getHourHandPaint(), hourColor);
                                                clockFace.setMinuteHandLength(minuteWidth);
                                                clockFace.setSecondHandMode(minuteColor);
                                                clockFace.setPaintColor(clockFace.getMinuteHandPaint(), minuteColor);
                                                clockFace.setDisplayMode(secondColor);
                                                clockFace.setPaintColor(clockFace.getSecondHandPaint(), secondColor);
                                                break;
                                            }
                                            case 5: {
                                                byte font = 0;
                                                float textSize = 16.0F;
                                                byte dataType = 0;
                                                byte weekType = 0;
                                                byte timeType = 0;
                                                byte dataColor = 0;
                                                byte weekColor = 0;
                                                byte timeColor = 0;
                                                byte showData = 0;
                                                byte showWeek = 0;
                                                // The time part is shown by default and the date and
                                                // week parts are hidden. Only isShowTime defaults to
                                                // 1.
                                                byte showTime = 1;
                                                byte singleLine = 0;
                                                int infoAttributeCount = xmlPullParser.getAttributeCount();
                                                for (int index = 0; index < infoAttributeCount; index++) {
                                                    if (xmlPullParser.getAttributeName(index).equals("font")) {
                                                        font = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("textSize")) {
                                                        textSize = Float.parseFloat(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("dataType")) {
                                                        dataType = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("weekType")) {
                                                        weekType = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("timeType")) {
                                                        timeType = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("dataColor")) {
                                                        dataColor = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("weekColor")) {
                                                        weekColor = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("timeColor")) {
                                                        timeColor = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("isShowData")) {
                                                        showData = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("isShowWeek")) {
                                                        showWeek = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("isShowTime")) {
                                                        showTime = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    } else if (xmlPullParser.getAttributeName(index).equals("isSingleLine")) {
                                                        singleLine = Byte.parseByte(xmlPullParser.getAttributeValue(index));
                                                    }
                                                }
                                                AreaView areaView = new AreaView(this, (byte) 5);
                                                areaView.setLayoutParams(new ViewGroup.LayoutParams(right - left, bottom - top));
                                                areaView.setBackgroundColor(-7829368);
                                                areaView.setOnTouchListener(new DragTouchListener(this));
                                                areaView.setBounds(left, top, right, bottom);
                                                areaView.needsRedraw = true;
                                                this.currentProgram.addView(areaView, 0);
                                                if (showBorder == 0) {
                                                    areaView.setShowBorder(false);
                                                } else {
                                                    areaView.setShowBorder(true);
                                                }
                                                areaView.setRunTypeIndex(runTypeIndex);
                                                areaView.setColorIndex(colorIndex);
                                                DigitalTimeInfo digitalTimeInfo = (DigitalTimeInfo) areaView.content;
                                                digitalTimeInfo.setFontStyle(font, myApp.getFont(font));
                                                digitalTimeInfo.setTextSize((int) textSize);
                                                digitalTimeInfo.setDateFormat(dataType);
                                                digitalTimeInfo.setWeekFormat(weekType);
                                                digitalTimeInfo.setTimeFormat(timeType);
                                                // As with the clock, each colour attribute feeds
                                                // both a gap setter and the matching paint colour.
                                                digitalTimeInfo.setDataGap(dataColor);
                                                digitalTimeInfo.setPaintColor(digitalTimeInfo.getDataPaint(), dataColor);
                                                digitalTimeInfo.setWeekGap(weekColor);
                                                // isSingleLine is stored through setLeftAligned,
                                                // with zero meaning false.
                                                digitalTimeInfo.setLeftAligned(singleLine != 0);
                                                digitalTimeInfo.setPaintColor(digitalTimeInfo.getWeekPaint(), weekColor);
                                                digitalTimeInfo.setTimeGap(timeColor);
                                                digitalTimeInfo.setPaintColor(digitalTimeInfo.getTimePaint(), timeColor);
                                                if (showData == 0) {
                                                    digitalTimeInfo.setDataVisible(false);
                                                } else {
                                                    digitalTimeInfo.setDataVisible(true);
                                                }
                                                if (showWeek == 0) {
                                                    digitalTimeInfo.setWeekVisible(false);
                                                } else {
                                                    digitalTimeInfo.setWeekVisible(true);
                                                }
                                                if (showTime == 0) {
                                                    digitalTimeInfo.setTimeVisible(false);
                                                    break;
                                                }
                                                digitalTimeInfo.setTimeVisible(true);
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                // Program end tags are consumed by the inner loop, so only other end tags reach
                // this case. None of them change state.
                case 3: {
                    "DisplayScreen".equals(xmlPullParser.getName());
                    break;
                }
                default:
                    break;
            }
        }
        return displayConfig;
    }
}
