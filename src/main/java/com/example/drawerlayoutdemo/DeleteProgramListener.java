/*
 * Button handler that passes the adapter's selected position to MainActivity.deleteProgram. It
 * keeps no state beyond the activity.
 */
package com.example.drawerlayoutdemo;

import android.view.View;

class DeleteProgramListener implements View.OnClickListener
{
  final MainActivity activity;

  DeleteProgramListener(MainActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Acts on whatever program is selected in programAdapter at click time.
   */
  public void onClick(View view)
  {
    this.activity.deleteProgram(this.activity.programAdapter.getSelectedPosition());
  }
}
