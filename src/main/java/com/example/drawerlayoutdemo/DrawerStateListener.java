package com.example.drawerlayoutdemo;

import android.view.View;

import com.anim.view.ViewTransforms;

class DrawerStateListener
  implements android.support.v4.widget.l
{
  final MainActivity activity;

  DrawerStateListener(MainActivity activity)
  {
    this.activity = activity;
  }

  public void a(int state)
  {
  }

  public void a(View drawerView)
  {
    if ((this.activity.programList != null) && (this.activity.programList.isEmpty()));
  }

  public void a(View drawerView, float slideOffset)
  {
    // moves the content view along with the sliding drawer
    ViewTransforms.setTranslationX(this.activity.drawerLayout.getChildAt(0), (1.0F - (1.0F - slideOffset)) * drawerView.getMeasuredWidth());
  }

  public void b(View drawerView)
  {
  }
}
