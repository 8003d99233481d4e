package com.example.drawerlayoutdemo;

/**
 * Callback set on CloseDialogWatcher for system dialogs closing or opening.
 */
public abstract interface CloseDialogCallback
{
  public abstract void onCloseDialog();

  public abstract void onOpenDialog();
}
