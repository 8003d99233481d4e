package com.example.drawerlayoutdemo;

import android.net.wifi.SupplicantState;
import android.os.Looper;
import android.os.Message;

/**
 * Thread that joins the network named by MainActivity.pendingText, waits for it to come up, then
 * looks for the device.
 */
class WifiConnectTask extends Thread
{
    final MainActivity activity;
    private boolean connecting = false;
    private boolean forget;

    public WifiConnectTask(MainActivity mainActivity, boolean forget)
    {
        this.activity = mainActivity;
        this.forget = forget;
    }

    public void run()
    {
        // forget joins through the phone's saved configuration (the fixed default password when
        // there is none). Otherwise the password saved under that network name is used, falling
        // back to the fixed default.
        if (this.forget)
        {
            this.activity.wifiHelper.connectIfNotConnected(MainActivity.pendingText);
        }
        else
        {
            String ssid = MainActivity.pendingText;
            String password = this.activity.prefs.getString(MainActivity.pendingText, "12345678");
            this.activity.wifiHelper.connectWithPassword(ssid, password);
        }
        Looper.prepare();
        int sleeps = 0;
        // Polls every 100 ms, at most 100 times. Success needs state COMPLETED, a non-null SSID
        // and a nonzero IP address.
        while (true)
            {
                activity.sleepQuietly(100L);
                String ssid = this.activity.wifiHelper.getConnectionInfo().getSSID();
                if (this.activity.wifiHelper.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED)
                {
                    if (ssid != null)
                    {
                        if (this.activity.wifiHelper.getConnectionInfo().getIpAddress() != 0)
                        {
                            activity.sleepQuietly(500L);

                            Message msg;
                            // mainHandler gets message 1 when the device is found and 5 when it is
                            // not.
                            boolean discovered = activity.discoverDevice();
                            if (discovered)
                            {
                                msg = activity.mainHandler.obtainMessage(1);
                                activity.mainHandler.sendMessage(msg);
                            }
                            else
                            {
                                msg = activity.mainHandler.obtainMessage(5);
                                activity.mainHandler.sendMessage(msg);
                            }
                            break;
                        }
                    }
                }
                sleeps += 1;
                // On timeout the progress dialog is dismissed and message 80 is sent.
                if ( sleeps >= 100 )
                {
                    this.activity.connectProgressDialog.dismiss();
                    this.activity.sendHandlerMessage(80);
                    break;
                }
            }
        // Nothing is left for the looper to do, so it quits and the thread ends.
        Looper.myLooper().quit();
        Looper.loop();
    }
}
