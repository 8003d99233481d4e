/*
 * Click handler whose work is done entirely through MainActivity's tabIndicator and viewPager
 * fields. It holds only the activity given to its constructor.
 */
package com.example.drawerlayoutdemo;

import android.view.View;

class ProgramNameClickListener
  implements View.OnClickListener
{
  final MainActivity activity;

  ProgramNameClickListener(MainActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Every click only rebinds tabIndicator to viewPager, passing index 2.
   */
  public void onClick(View view)
  {
    this.activity.tabIndicator.setViewPager(this.activity.viewPager, 2);
  }
}
