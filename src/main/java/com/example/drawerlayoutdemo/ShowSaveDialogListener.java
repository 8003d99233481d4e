/*
 * Forwards a click to MainActivity's save dialog, holding only the activity given to its
 * constructor.
 */
package com.example.drawerlayoutdemo;

import android.view.View;

class ShowSaveDialogListener
  implements View.OnClickListener
{
  final MainActivity activity;

  ShowSaveDialogListener(MainActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Every click only calls showSaveProgramDialog. The clicked view is ignored.
   */
  public void onClick(View view)
  {
    this.activity.showSaveProgramDialog();
  }
}
