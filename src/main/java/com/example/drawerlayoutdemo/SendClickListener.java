package com.example.drawerlayoutdemo;

import android.view.View;

class SendClickListener
  implements View.OnClickListener
{
  final MainActivity activity;

  SendClickListener(MainActivity activity)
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
