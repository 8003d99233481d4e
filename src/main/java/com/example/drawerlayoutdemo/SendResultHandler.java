/*
 * Takes the send result on the handler's thread, dismisses the progress dialog, shows a toast for
 * the result code and closes the activity's socket if it is still open.
 */
package com.example.drawerlayoutdemo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.weltera.wifiled.R;

import java.io.IOException;

class SendResultHandler extends Handler {
    final Dskgj activity;

    SendResultHandler(Dskgj activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        activity.progressDialog.dismiss();
        // Code 1 shows the timeout text, 2 the success text, 3 the Wi-Fi error text and 4 the
        // file-not-found text. Any other code shows no toast but still dismisses the dialog and
        // closes the socket.
        switch (message.what) {
            case 1:
                Toast.makeText(activity, R.string.Connect_timeout, Toast.LENGTH_SHORT).show();
                break;

            case 2:
                Toast.makeText(activity, R.string.send_ok, Toast.LENGTH_SHORT).show();
                break;

            case 3:
                Toast.makeText(activity, R.string.wifi_exception, Toast.LENGTH_SHORT).show();
                break;

            case 4:
                Toast.makeText(activity, R.string.File_not_found, Toast.LENGTH_SHORT).show();
                break;
        }
        try {
            // The socket is closed here as well because an exception in SendThread skips its own
            // close calls.
            if (activity.socket != null && !activity.socket.isClosed())
                activity.socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
