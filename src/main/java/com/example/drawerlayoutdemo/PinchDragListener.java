/*
 * Touch listener that counts the pointers down across events and acts on that count. One pointer
 * moves the activity's currentProgram by the finger's travel. Two or more rescale it when the gap
 * between the first two pointers changes by more than 5 pixels. The activity's dragTouchX and
 * dragTouchY hold the anchor for the next drag delta, and DOWN, MOVE and some POINTER_UP events
 * move that anchor.
 */
package com.example.drawerlayoutdemo;

import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Drags currentProgram with one finger and scales it with two. The last touch point is kept in the
 * activity's dragTouchX and dragTouchY.
 */
public class PinchDragListener implements View.OnTouchListener
{
    final MainActivity activity;
    float initialSpacing;
    /**
     * Pointer gap at the last applied rescale; it is reset by each POINTER_DOWN.
     */
    float lastSpacing;
    /**
     * Set to 1 on DOWN, raised by 1 on each POINTER_DOWN, lowered by 1 on each POINTER_UP, and set
     * to 0 on UP.
     */
    private int pointerCount = 0;

    public PinchDragListener(MainActivity activity)
    {
        this.activity = activity;
        this.pointerCount = 0;
        this.initialSpacing = 0.0F;
    }

    /**
     * Straight-line distance between pointer indexes 0 and 1; the event must hold at least two
     * pointers.
     */
    private float spacing(MotionEvent event)
    {
        float f1 = event.getX(0) - event.getX(1);
        float f2 = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(f1 * f1 + f2 * f2);
    }

    /**
     * Adds or subtracts the ratio's distance from 1, plus a fixed 0.1, to the current X scale and
     * applies the result to both axes. For example, with an old scale of 1.0, a ratio of 1.2 gives
     * 1.3 and a ratio of 0.8 gives 0.7.
     */
    private void scaleView(float scaleRatio)
    {
        float result = 0.0F;
        float oldScale = ViewHelper.getScaleX(this.activity.currentProgram);
        if (scaleRatio > 1.0F)
        {
            result = (float)(oldScale + (scaleRatio - 1.0F + 0.1D));
        }
        else
        {
            // A step that would reach zero or below keeps the old scale, so the view never
            // vanishes.
            float shrunk = (float)(oldScale - (1.0F - scaleRatio) - 0.1D);
            // Never go below zero
            result = (shrunk > 0.0F) ? shrunk : oldScale;
        }
        ViewHelper.setScaleX(this.activity.currentProgram, result);
        ViewHelper.setScaleY(this.activity.currentProgram, result);
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                this.pointerCount = 1;
                this.activity.dragTouchX = (int)event.getX(0);
                this.activity.dragTouchY = (int)event.getY(0);
                break;
            case MotionEvent.ACTION_UP:
                this.pointerCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.pointerCount >= 2)
                {
                    float spacing = spacing(event);

                    // Changes of 5 or less leave lastSpacing unchanged, so slow spreading adds up
                    // until it crosses the band. For example, a last gap of 100 and a new gap of
                    // 110 give a ratio of 1.1, and the scale grows by 0.2.
                    if (spacing > this.lastSpacing + 5.0F)
                    {
                        float scaleRatio = spacing / this.lastSpacing;
                        scaleView(scaleRatio);
                        this.lastSpacing = spacing;
                    }
                    if (spacing < this.lastSpacing - 5.0F)
                    {
                        float scaleRatio = spacing / this.lastSpacing;
                        scaleView(scaleRatio);
                        this.lastSpacing = spacing;
                    }
                    this.activity.dragTouchX = ((int) event.getX(0));
                    this.activity.dragTouchY = ((int) event.getY(0));
                }
                // Dragging needs exactly one finger down, and the pointer at the action index must
                // have id 0.
                if ((this.pointerCount == 1) && (event.getPointerId(event.getActionIndex()) == 0))
                {
                    // The edges shift by the finger's travel since the last event and the size
                    // stays the same. For example, an anchor x of 100, a finger now at 130 and a
                    // left edge of 20 give newLeft 50.
                    int newLeft = (int)(event.getX(0) - this.activity.dragTouchX) + this.activity.currentProgram.getLeft();
                    int newTop = (int)(event.getY(0) - this.activity.dragTouchY) + this.activity.currentProgram.getTop();
                    int newRight = newLeft + this.activity.currentProgram.getWidth();
                    int newBottom = newTop + this.activity.currentProgram.getHeight();
                    this.activity.currentProgram.layout(newLeft, newTop, newRight, newBottom);
                    this.activity.dragTouchX = ((int) event.getX(0));
                    this.activity.dragTouchY = ((int) event.getY(0));
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pinch starts from the gap at the moment the extra finger lands, so the first
                // MOVE compares against that gap.
                this.lastSpacing = spacing(event);
                this.pointerCount += 1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                this.pointerCount = (this.pointerCount - 1);
                if (this.pointerCount == 1 && event.getActionIndex() == 0)
                {
                    this.activity.dragTouchX = ((int)event.getX(0));
                    this.activity.dragTouchY = ((int) event.getY(0));
                }
        }
        // Consuming every event keeps MOVE and POINTER events coming to this listener.
        return true;
    }

}
