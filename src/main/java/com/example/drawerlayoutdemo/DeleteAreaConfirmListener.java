/*
 * Confirm handler of the delete-area dialog: it takes the selected area out of currentProgram,
 * then moves the selection to another area, or clears the map entry when no other area is left.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class DeleteAreaConfirmListener
  implements DialogInterface.OnClickListener
{
  final MainActivity activity;

  DeleteAreaConfirmListener(MainActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Removes the selected area's view from the current program, then collapses the selected view
    // to zero size.
    this.activity.currentProgram.removeView((View)this.activity.areaMap.get(this.activity.selectedView));
    this.activity.selectedView.layout(0, 0, 0, 0);
    // More than one child has to remain. Child 0 is skipped when its areaType is 0, and child 1
    // becomes the tap target instead.
    if (this.activity.currentProgram.getChildCount() > 1)
    {
      // select a remaining area by simulating a tap on it
      View target = this.activity.currentProgram.getChildAt(0);
      // The cast expects every child of currentProgram to be a DragFrameView.
      if (((DragFrameView)target).areaType == 0)
        target = this.activity.currentProgram.getChildAt(1);
      long downTime = SystemClock.uptimeMillis();
      long eventTime = SystemClock.uptimeMillis();
      // A down and an up event form a tap at the target's origin.
      MotionEvent downEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, 0.0F, 0.0F, 0);
      // Dispatching straight to the target runs its own touch handling, as a real tap would.
      target.dispatchTouchEvent(downEvent);
      long upDownTime = SystemClock.uptimeMillis();
      long upEventTime = SystemClock.uptimeMillis();
      // Coordinates 0,0 are passed to the target as they are, so both events land on its top-left
      // corner.
      MotionEvent upEvent = MotionEvent.obtain(upDownTime, upEventTime, MotionEvent.ACTION_UP, 0.0F, 0.0F, 0);
      target.dispatchTouchEvent(upEvent);
    }
    else
    {
      // With no other area left, the selected view's map entry is cleared.
      this.activity.areaMap.put(this.activity.selectedView, null);
    }
  }
}
