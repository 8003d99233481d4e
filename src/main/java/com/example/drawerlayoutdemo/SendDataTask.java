package com.example.drawerlayoutdemo;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.weltera.server.SocketClient;
import com.weltera.wifiled.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

class SendDataTask
  implements Runnable
{
  final MainActivity activity;
  private final byte[] payload;

  SendDataTask(MainActivity activity, byte[] payload)
  {
    this.activity = activity;
    this.payload = payload;
  }

  public void run()
  {
    // Toast needs a Looper on the calling thread, and this runs off the main thread. The looper
    // quits once a short toast is over, which ends the thread.
    Looper.prepare();
    try
    {
      byte[] request = this.activity.wrapFrame(this.payload);
      // Keeps resending while the device answers 160 or 161. Any other reply, or null, ends the
      // loop.
      while (true)
      {
        byte[] response = SocketClient.sendAndReceive(request);
        if (response == null)
          break;
        // A reply of 9 bytes with 81 at offset 6 carries a status code at offset 7.
        if ((response.length == 9) && ((0xFF & response[6]) == 81))
        {
          int status = 0xFF & response[7];
          if (status == 160)
          {
            // resend using the value saved for the current SSID
            String ssid = this.activity.getSsid();
            // The password is keyed by SSID and falls back to the shown default when none is
            // saved.
            String password = this.activity.prefs.getString(ssid, "12345678");
            request = this.activity.wrapFrame(this.activity.encodeName(password));
            continue;
          }
          if (status == 163)
          {
            this.activity.sendHandlerMessage(78);
            break;
          }
          if (status == 161)
          {
            request = this.activity.wrapFrame(this.payload);
            continue;
          }
          break;
        }
        // A single byte of 136 means the data was accepted.
        if ((response.length == 1) && ((0xFF & response[0]) == 136))
          Toast.makeText(this.activity, this.activity.resources.getString(R.string.send_ok), Toast.LENGTH_SHORT).show();
        break;
      }
    }
    catch (UnknownHostException e)
    {
		Toast.makeText(this.activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }
    catch (SocketTimeoutException e)
    {
		e.printStackTrace();
    }
    catch (IOException e)
    {
      Toast.makeText(this.activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }
	quitLooperAfterShortToast();
	Looper.loop();
  }

  /** Quits this thread's looper once a short toast shown on it is over, so that Looper.loop returns. */
  static void quitLooperAfterShortToast()
  {
    new Handler().postDelayed(new Runnable() { public void run() { Looper.myLooper().quit(); } }, 5000);
  }
}
