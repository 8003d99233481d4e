/*
 * Opens a socket to the LED host, writes the activity's prepared send buffer, waits half a second
 * and treats a first reply byte of 136 as success. It posts code 2 to the activity's handler on
 * success, and code 1 on no reply, a different byte or any exception. Without Wi-Fi it returns at
 * once and posts nothing.
 */
package com.example.drawerlayoutdemo;

import com.weltera.protocol.LedCommands;

import com.weltera.led.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;

class SendThread extends Thread {
    final Dskgj activity;

    SendThread(Dskgj activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isWifiConnected())
            return;
        try {
            // The socket is stored on the activity so the result handler can close it when an
            // exception skips the close calls below.
            activity.socket = new Socket(LedCommands.host, LedCommands.port);
            PrintStream printstream = new PrintStream(activity.socket.getOutputStream());
            InputStream inputstream = activity.socket.getInputStream();
            // The buffer is filled after the connection opens, just before it is written.
            activity.prepareSendData();
            printstream.write(activity.sendData);
            // available() does not block, so a reply that arrives after this fixed 500 ms wait
            // counts as a failure.
            Dskgj.sleepQuietly(activity, 500L);
            // Only one byte is read; no bytes yet, or any other value, posts code 1.
            if (inputstream.available() != 0 && inputstream.read() == 136) {
                Dskgj.sendHandlerMessage(activity, 2);
                for (int i = 0; i < activity.sendData.length; i++)
                    LogUtil.logDebug("Dskgj", (new StringBuilder(String.valueOf(activity.sendData[i]))).append(" ")
                            .toString());

            } else {
                Dskgj.sendHandlerMessage(activity, 1);
            }
            inputstream.close();
            printstream.close();
            activity.socket.close();
        } catch (UnknownHostException unknownhostexception) {
            unknownhostexception.printStackTrace();
            Dskgj.sendHandlerMessage(activity, 1);
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            Dskgj.sendHandlerMessage(activity, 1);
        }
    }
}
