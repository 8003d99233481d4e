/*
 * When a list item is tapped, its position goes to the activity's reorderDragItems, and the
 * activity's dialog is then cancelled.
 */
package com.example.drawerlayoutdemo;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectListener
  implements AdapterView.OnItemClickListener
{
  final MainActivity activity;

  ItemSelectListener(MainActivity activity)
  {
    this.activity = activity;
  }

  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    this.activity.reorderDragItems(position);
    this.activity.dialog.cancel();
  }
}
