package com.example.drawerlayoutdemo;

import android.content.DialogInterface;

/**
 * Dialog button listener whose click handler is empty, so a press runs no code here; the stored
 * activity is never used.
 */
class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final MainActivity activity;

  DismissDialogListener(MainActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
  }
}
