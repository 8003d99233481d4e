/*
 * Drawer listener whose only working callback, onDrawerSlide, shifts the layout's first child
 * sideways as the drawer moves. The other callbacks change nothing.
 */
package com.example.drawerlayoutdemo;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

class DrawerStateListener
  implements DrawerLayout.DrawerListener
{
  final MainActivity activity;

  DrawerStateListener(MainActivity activity)
  {
    this.activity = activity;
  }

  public void onDrawerStateChanged(int state)
  {
  }

  public void onDrawerOpened(View drawerView)
  {
    if ((this.activity.programList != null) && (this.activity.programList.isEmpty()));
  }

  /**
   * (1 - (1 - offset)) equals offset, so a 300-pixel drawer at offset 0.5 moves the content 150
   * pixels.
   */
  public void onDrawerSlide(View drawerView, float slideOffset)
  {
    // moves the content view along with the sliding drawer
    ViewHelper.setTranslationX(this.activity.drawerLayout.getChildAt(0), (1.0F - (1.0F - slideOffset)) * drawerView.getMeasuredWidth());
  }

  public void onDrawerClosed(View drawerView)
  {
  }
}
