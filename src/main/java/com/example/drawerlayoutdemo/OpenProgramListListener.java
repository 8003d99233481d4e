/*
 * Starts ProgramListActivity for a result with request code 1, passing the program directory as
 * "SDPath". The picked name comes back in "fileName" with result code 10.
 */
package com.example.drawerlayoutdemo;

import android.content.Intent;
import android.view.View;

class OpenProgramListListener
  implements View.OnClickListener
{
  final MainActivity activity;

  OpenProgramListListener(MainActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent(this.activity, ProgramListActivity.class);
    intent.putExtra("SDPath", this.activity.getProgramDirectory());
    this.activity.startActivityForResult(intent, 1);
  }
}
