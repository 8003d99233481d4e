/*
 * ViewGroup for one program's canvas: it holds DragFrameView children plus the program's schedule
 * settings (duration, weekday bitmask, start and end calendars) and its lace settings (style,
 * speed, picture index). Children are placed only in onLayout. There, a DragFrameView moves only
 * when its invalidateFlag is set, going either to its own saved bounds or to the bottom-right
 * corner, and the flag is then cleared. clearLayout resets the size to the configured screen and
 * drops all children; most other members just store and return settings.
 */
package com.example.drawerlayoutdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.weltera.led.LogUtil;
import com.weltera.protocol.LedCommands;
import com.weltera.wifiled.R;

import java.util.Calendar;
import java.util.HashMap;

public class ProgramLayout extends ViewGroup
{
    private HashMap map;
    private String programName;

    private int lenTime;
    /**
     * Weekday bitmask in which bits 7 down to 1 are days 1 to 7; setWeekDay never touches bit 0
     * and getWeekFlagString never reads it.
     */
    private byte weekFlag;
    private byte programFlag;
    /**
     * Both calendars are set by init to the creation time.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

    // 花边信息
    int laceHeight;
    /**
     * Lace height and width have no setter here and start at 0.
     */
    int laceWidth;
    private int laceStyleIdx;
    private int laceSpeedIdx;
    private int lacePicIdx;

    private DragFrameView drag;

    public ProgramLayout(Context context, String programName) {
        super(context);
        this.programName = programName;
        init();
    }

    /**
     * Needs existing LayoutParams: getLayoutParams() is null until the view is added to a parent
     * or given params, and this method then throws a NullPointerException.
     */
    private void setLayoutSize (int width, int height)
    {
        ViewGroup.LayoutParams temp = this.getLayoutParams();
        temp.width = width;
        temp.height = height;
        this.setLayoutParams(temp);
    }

    private void init() {
        setBackgroundResource(R.color.viewgroup_background);
        this.programFlag = 0;
        // As a byte, -2 is 0xfe: days 1 to 7 are on and bit 0 is clear, so getWeekFlagString
        // starts out as 11111110.
        this.weekFlag = -2;//0xfe;
        this.lenTime = 300;
        if (this.startCalendar == null)
        {
            this.startCalendar = Calendar.getInstance();
        }
        if (this.endCalendar == null)
        {
            this.endCalendar = Calendar.getInstance();
        }
        this.laceStyleIdx = 1;
        this.laceSpeedIdx = 2;
    }

    public void clearLayout() {
        setLayoutSize(LedCommands.config.getScreenWidth(), LedCommands.config.getScreenHeight());
        removeAllViews();
    }

    /**
     * dayIndex 1 to 7 maps to bit 8 - dayIndex, that is, bits 7 down to 1; for example, day 3 sets
     * or clears 0x20. The compound operator narrows the result back to a byte, so index 0 (bit 8)
     * leaves the mask unchanged.
     */
    public void setWeekDay(int dayIndex, boolean bEnbale){
        if (bEnbale){
            weekFlag |= (1 << (8 - dayIndex));
        }else {
            weekFlag &= ~(1 << (8 - dayIndex));
        }
        LogUtil.logDebug("MyViewGroup", "weekFlag = " + weekFlag);
    }

    /**
     * Only this one-argument overload is overridden. Each child passed here must be a
     * DragFrameView for the cast to succeed, and children of area type 0 are also recorded through
     * setDrag.
     */
    public void addView(View child) {
        super.addView(child);

        switch (((DragFrameView)child).getAreaType()) {
            case 0:
                setDrag((DragFrameView)child);
                break;
            default:
                break;
        }
    }

    /**
     * Scans the current children for the first one with areaType 0 instead of reading the drag
     * field, and returns null if there is none. Every child must be a DragFrameView.
     */
    public DragFrameView getDrag() {
        int count = this.getChildCount();
        DragFrameView result = null;
        for (int i = 0; i < count; i++){
            if (((DragFrameView)this.getChildAt(i)).areaType == 0) {
                result = (DragFrameView) this.getChildAt(i);
                break;
            }
        }
        return result;
    }

    public Calendar getEndCalendar() {
        return endCalendar;
    }

    public int getLaceHeight() {
        return laceHeight;
    }

    public int getLacePicIdx() {
        return lacePicIdx;
    }

    public int getLaceSpeedIdx() {
        return laceSpeedIdx;
    }

    public int getLaceStyleIdx() {
        return laceStyleIdx;
    }

    public int getLaceWidth() {
        return laceWidth;
    }

    public int getLenTime() {
        return lenTime;
    }

    public HashMap getMap() {
        return map;
    }

    public byte getProgramFlag() {
        return programFlag;
    }

    public String getProgramName() {
        return programName;
    }

    public Calendar getStartCalendar() {
        return startCalendar;
    }

    public byte getWeekFlag() {
        return weekFlag;
    }

    /**
     * Reads bits 7 down to 1 as the first seven characters and always appends 0 for bit 0. For
     * example, a mask with only days 1 and 7 on (0x82) gives 10000010.
     */
    public String getWeekFlagString(){
        String result = "";
        for (int i = 0; i < 7; i++){
            result += (((weekFlag >> (7 - i)) & 1) == 1) ? "1":"0";
        }
        result += "0";
        return result;
    }

    /**
     * A child that is not a DragFrameView, or whose invalidateFlag is false, is not laid out here
     * and keeps its last bounds. Clearing the flag means each child is placed once per request.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int count = getChildCount();
        for (int i = 0; i < count; i++){
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                if (child instanceof DragFrameView) {
                    if (((DragFrameView)child).invalidateFlag) {
                        LogUtil.logDebug("MyViewGroup", "((Drag) child).isInvalidate = " + ((DragFrameView)child).invalidateFlag);
                        // useFrameBounds places the child at its own saved L, T, R, B and holds for one
                        // layout pass only.
                        if (((DragFrameView) child).useFrameBounds) {
                            DragFrameView drag = (DragFrameView)child;
                            child.layout(drag.getL(), drag.getT(), drag.getR(), drag.getB());
                            drag.useFrameBounds = false;
                        } else {
                            // Place the child in the bottom-right corner
                            ViewGroup.LayoutParams lp = child.getLayoutParams();
                            // Uses the child's LayoutParams width and height. For example, a
                            // 128x64 parent with 32x16 params gives the bounds (96, 48, 128, 64).
                            child.layout(this.getWidth() - lp.width, this.getHeight() - lp.height, this.getWidth(), this.getHeight());

                        }
                        ((DragFrameView) child).invalidateFlag = false;
                    }
                }
            }
        }
        LogUtil.logDebug("MyViewGroup", "TTTTTTTTTT");
    }



    /**
     * Wraps the bitmap in a BitmapDrawable and sets that as the background; this is a separate
     * overload from View.setBackground(Drawable).
     */
    public void setBackground(Bitmap bitmap) {
        this.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    public void setDrag(DragFrameView drag) {
        this.drag = drag;
    }

    public void setEndCalendar(Calendar endCalendar) {
        this.endCalendar = endCalendar;
    }

    public void setLacePicIdx(int lacePicIdx) {
        this.lacePicIdx = lacePicIdx;
    }

    public void setLaceSpeedIdx(int laceSpeedIdx) {
        this.laceSpeedIdx = laceSpeedIdx;
    }

    public void setLaceStyleIdx(int laceStyleIdx) {
        this.laceStyleIdx = laceStyleIdx;
    }

    public void setLenTime(int lenTime) {
        this.lenTime = lenTime;
    }

    public void setMap(HashMap map) {
        this.map = map;
    }

    public void setProgramFlag(byte programFlag) {
        this.programFlag = programFlag;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setStartCalendar(Calendar startCalendar) {
        this.startCalendar = startCalendar;
    }

    public void setWeekFlag(byte weekFlag) {
        this.weekFlag = weekFlag;
    }

}
