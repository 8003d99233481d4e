/*
 * Runnable that sends a request to the device through SocketClient and keeps exchanging packets
 * while the replies ask for more. Each outgoing payload is wrapped by SystemSet.wrapPacket. A
 * password request is answered with the password saved for the current network, a resend request
 * repeats the original request, and a 0xA3 reply posts message 1 to SystemSet's responseHandler.
 * Host and I/O errors show a toast, while timeouts are only printed.
 */
package com.example.drawerlayoutdemo;

import android.os.Looper;
import android.widget.Toast;

import com.weltera.server.SocketClient;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

class SystemSetSender implements Runnable
{
    final SystemSet systemSet;
    private final byte[] request;


    SystemSetSender(SystemSet systemSet, byte[] request)
    {
        this.systemSet = systemSet;
        this.request = request;
    }

    public void run()
    {
        // Toasts in the catch blocks need a Looper on this thread; it quits once a short toast is
        // over, which ends the thread.
        Looper.prepare();
        try
        {
            byte[] packet = systemSet.wrapPacket(this.request);  // Wrap request for sending

                while (true)
                {
                    byte[] response = SocketClient.sendAndReceive(packet);
                    // A null reply ends the exchange with no notice.
                    if (response == null)
                        break;
                    // Only a 9-byte reply with 0x51 at index 6 is read as a command reply, and its
                    // byte 7 picks the next step. Any other length, or an unknown byte 7, ends the
                    // loop.
                    if ((response.length == 9) && ((0xFF & response[6]) == 0x51))
                    {
                        if ((0xFF & response[7]) == 0xA0)
                        {
                            // Send the password stored for the current network
                            String ssid = systemSet.wm.getConnectionInfo().getSSID().replace("\"", "");
                            // The key is the same quote-stripped network name that
                            // PasswordConfirmListener2 writes under, with a built-in default used
                            // when nothing is stored.
                            String password = systemSet.preferences.getString(ssid, "12345678");
                            packet = systemSet.wrapPacket(systemSet.buildStringPacket(password));
                            continue;
                        }
                        else if ((0xFF & response[7]) == 0xA3)
                        {
                            systemSet.responseHandler.sendMessage(systemSet.responseHandler.obtainMessage(1));
                            break;
                        }
                        else if ((0xFF & response[7]) == 0xA1)
                        {
                            packet = systemSet.wrapPacket(this.request);
                            continue;
                        }
                        else
                            break;
                    }
                    else if (response.length == 1)
                    {
                        byte status = response[0];
                    }
                    break;
                }
        }
        catch (UnknownHostException e)
        {
            Toast.makeText(this.systemSet, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
        catch (SocketTimeoutException e)
        {
            // A timeout gets no toast. It and UnknownHostException are caught ahead of their
            // superclass IOException.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            Toast.makeText(this.systemSet, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
        // Reached after a normal end and after each caught exception, so the looper started next
        // is told to quit.
        SendDataTask.quitLooperAfterShortToast();
        Looper.loop();
    }
}
