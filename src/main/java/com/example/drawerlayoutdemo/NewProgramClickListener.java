/*
 * Button handler that calls MainActivity.clearPrograms, holding nothing but the activity passed to
 * its constructor.
 */
package com.example.drawerlayoutdemo;

import android.view.View;

class NewProgramClickListener
  implements View.OnClickListener
{
  final MainActivity activity;

  NewProgramClickListener(MainActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Every click clears the activity's programs. The clicked view is ignored.
   */
  public void onClick(View view)
  {
    this.activity.clearPrograms();
  }
}
