/*
 * Passes a system-dialogs-closed notice on to the main activity and ignores the opened notice.
 */
package com.example.drawerlayoutdemo;

class MainCallbackAdapter implements CloseDialogCallback {
    final MainActivity activity;

    MainCallbackAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCloseDialog() {
        activity.onSystemDialogsClosed();
    }

    @Override
    public void onOpenDialog() {
    }
}
