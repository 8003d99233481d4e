/*
 * Runs the program upload off the UI thread as a request and reply loop with the device at
 * LedCommands.host and port. Each pass sends the key built by MainActivity.buildKey, waits for a
 * reply, and branches on what arrived. A nine-byte status goes through handleResponse, a leading 3
 * starts the data.bin transfer, and anything else ends the upload. Final results reach the UI as
 * codes through MainActivity.sendHandlerMessage. Byte progress goes directly to loadingDialog's
 * handler. The socket lives in activity.deviceSocket, which the activity shares.
 */
package com.example.drawerlayoutdemo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weltera.protocol.LedCommands;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Background thread that sends the program bytes to the device and waits for a status reply. When
 * the device asks for it, the thread streams data.bin and posts progress to the program dialog's
 * handler.
 */
class ProgramUploader extends Thread
{
    /**
     * Supplies the request key, the shared socket field, the dialog and the handler that receive
     * every result.
     */
    final MainActivity activity;

    ProgramUploader(MainActivity mainActivity)
    {
        this.activity = mainActivity;
    }

    public void run()
    {
        // The handler belongs to loadingDialog and receives the progress messages with what =
        // 200.
        Handler progressHandler = this.activity.loadingDialog.getHandler();
        // Every successful path returns inside the try, so Looper.loop() at the end is reached
        // only after a caught exception; the looper is quit first, so the thread then ends.
        Looper.prepare();
        try
        {
            // The same request is resent on retries unless handleResponse returns 2, which
            // rebuilds it from the current device name.
            byte[] request = this.activity.buildKey(LedCommands.currentName);
            // Each pass opens a new socket. The loop repeats only after a nine-byte reply whose
            // result is 2 (program rebuilt) or is not 0, 1 or 2.
            while (true)
            {
                // A failure to connect throws, and the error lands in the catch blocks below.
                this.activity.deviceSocket = new Socket(LedCommands.host, LedCommands.port);
                // PrintStream does not throw on write errors, so a failed send shows up only as a
                // missing or unexpected reply.
                PrintStream out = new PrintStream(this.activity.deviceSocket.getOutputStream());
                InputStream in = this.activity.deviceSocket.getInputStream();
                out.write(request);
                int i = 0;
                // Wait up to 20 seconds for a reply
                while (in.available() == 0)
                {
                    i++;
                    this.activity.sleepQuietly(1000L);
                    // The count is checked after the sleep, so the 20th sleep still runs before
                    // giving up.
                    if (i == 20)
                        break;
                }
                // available() only reports what has arrived so far. Exactly nine bytes go to
                // handleResponse, and anything else is read as a one-byte code.
                if (in.available() == 9) //nine-byte status reply
                {
                    byte[] reply = new byte[9];
                    // available() already reported nine buffered bytes, so this read is expected
                    // to fill the array.
                    in.read(reply);
                    out.close();
                    in.close();
                    // The socket is closed before the result is handled, so a retry starts on a
                    // fresh connection.
                    this.activity.deviceSocket.close();
                    // Result 0 posts message 1, result 1 only dismisses the dialog, result 2
                    // rebuilds the key, and any other value retries with the old key.
                    int result = activity.handleResponse(reply);
                    if (result == 0)
                    {
                        this.activity.sendHandlerMessage(1);
                        return;
                    }
                    if (result == 1)
                    {
                        if (this.activity.loadingDialog != null)
                            this.activity.loadingDialog.dismiss();
                        return;
                    }
                    if (result == 2)
                        request = this.activity.buildKey(LedCommands.currentName);
                }
                else
                {
                    // Only a first byte of 3 starts the file transfer. No data, or any other byte,
                    // reports message 1.
                    if ((in.available() != 0) && (in.read() == 3))  //First byte of response
                    {
                        // A missing data.bin makes the RandomAccessFile constructor throw
                        // FileNotFoundException, which the IOException branch handles.
                        File programFile = new File(this.activity.getFilesDir(), "data.bin");
                        RandomAccessFile randomAccessFile = new RandomAccessFile(programFile, "r");
                        long programSizeLong = randomAccessFile.length();
                        // Chunks are 1460 bytes, with the last one shorter. A 3000-byte file goes
                        // out as 1460, 1460 and 80.
                        byte[] programBuffer = new byte[1460];
                        int bytesWritten = 0, verifyTimeout;
                        while (true)
                        {
                            int bytesRead = randomAccessFile.read(programBuffer);
                            if (bytesRead == -1)
                                break;
                            out.write(programBuffer, 0, bytesRead);    //Send to device
                            bytesWritten += bytesRead;
                            Message progressMessage = new Message();
                            progressMessage.what = 200;
                            Bundle progressBundle = new Bundle();
                            // size is the bytes sent so far and len is the file length. For
                            // example, a 5000-byte file reports 1460, 2920, 4380, then 5000.
                            progressBundle.putInt("size", bytesWritten);
                            // len is the file length cast to int, so it is exact for files below
                            // 2^31 bytes.
                            progressBundle.putInt("len", (int)programSizeLong);
                            progressBundle.putInt("len2", 0);
                            progressMessage.setData(progressBundle);
                            // Progress goes to loadingDialog's handler, not through
                            // sendHandlerMessage, so progress and final results travel by
                            // different handlers.
                            progressHandler.sendMessage(progressMessage);
                        }
                        verifyTimeout = (int)(1000L + randomAccessFile.length() / 5L);
                        randomAccessFile.close();
                        // Wait up to 40 seconds for the device to confirm
                        int waitedSeconds = 0;
                        while(true)
                        {
                            if (in.available() != 0)
                                break;
                            int j = waitedSeconds + 1;
                            activity.sleepQuietly(1000L);
                            if (j >= 40)
                            {
                                waitedSeconds = j;
                                break;
                            }
                            waitedSeconds = j;
                        }
                        // A first byte of 136 reports success (message 2). Silence or any other
                        // byte reports message 1.
                        if ((in.available() != 0) && (in.read() == 136))  //First byte of response
                        {
                            this.activity.sendHandlerMessage(2);
                        }
                        else
                        {
                            this.activity.sendHandlerMessage(1);
                        }
                        // The socket is closed whatever result was reported, and the thread ends
                        // by returning.
                        out.close();
                        in.close();
                        this.activity.deviceSocket.close();
                        return;
                    }
                    // The && test calls read() only when data is waiting, so an empty stream does
                    // not block. In the non-3 case that first byte has already been consumed.
                    this.activity.sendHandlerMessage(1);
                    out.close();
                    in.close();
                    this.activity.deviceSocket.close();
                    return;
                }
            }
        }
        catch (UnknownHostException e)
        {
            this.activity.sendHandlerMessage(70);
        }
        catch (SocketTimeoutException e)
        {
            this.activity.sendHandlerMessage(70);
        }
        catch (IOException e)
        {
            // Unknown host and timeout only send message 70. Other I/O errors also dismiss the
            // sending dialog and clear its field first.
            if (this.activity.loadingDialog != null)
            {
                this.activity.loadingDialog.dismiss();
                this.activity.loadingDialog = null;
            }
            this.activity.sendHandlerMessage(70);
            // Closing the socket also closes its streams.
            try { if (this.activity.deviceSocket != null) this.activity.deviceSocket.close(); } catch (IOException closeFailed) { }
        }
        Looper.myLooper().quit();
        Looper.loop();
    }
}
