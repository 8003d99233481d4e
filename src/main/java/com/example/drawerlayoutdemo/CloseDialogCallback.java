/*
 * Callback pair fired when system dialogs close or open.
 */
package com.example.drawerlayoutdemo;

public interface CloseDialogCallback
{
  void onCloseDialog();

  void onOpenDialog();
}
