/*
 * Copies one URL to a file under external storage on whatever thread runs it, then reports the
 * outcome once through the given Handler. The message's what holds the result: 0 copied, -1
 * cancelled or the file could not be opened, -2 other I/O failure, 1 malformed URL, 2 file present
 * with overwrite off. arg1 carries progress and obj carries the overwrite flag.
 */
package com.weltera.server;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader implements Runnable {
	
	private URL url = null;
	private String urlString = null;
	private String savePath = null;
	private Handler handler = null;
	private int progress;
	private boolean overwrite;
	private boolean cancelled;
	
	public FileDownloader(String url, String savePath, Handler handler, boolean overwrite){
		urlString = url;
		this.savePath = savePath;
		this.handler = handler;
		this.progress = 0;
		this.overwrite = overwrite;
		this.cancelled = false;
	}
	
	/**
	 * Each path through run calls this exactly once, so the receiver gets one result message per
	 * download.
	 */
	private void sendStatus(int what) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = progress;
        msg.obj = overwrite;
        handler.sendMessage(msg);
	}
	
    @Override
    public void run() {
		String sdcardDir = Environment.getExternalStorageDirectory().toString();
		try {
			url = new URL(urlString);
		} catch (MalformedURLException e1) {
    		e1.printStackTrace();
    		sendStatus(1);
    		return;
    	} catch (IOException e) {
    		e.printStackTrace();
    		sendStatus(1);
    		return;
    	}
		// savePath is appended to the external storage root; a leading slash, as FontFiles builds
		// it, still keeps the file under that root.
		File f = new File(sdcardDir, savePath);
		if (overwrite == false && f.exists()) {
			sendStatus(2);
		} else {
		  	try {
				// Both streams are closed however the copy ends.
				try (FileOutputStream os = new FileOutputStream(f);
						InputStream is = url.openStream()) {
					int len = 0;
			        byte[] buffer = new byte[1024];
			        // Reads up to 1024 bytes at a time until end of stream (-1). cancelled is
			        // checked only after each write, so a cancel takes effect at the next chunk.
			        do {
			            len = is.read(buffer);
			            if (len == -1) {
			                break;
			            }
			            os.write(buffer, 0, len);
			        } while (!cancelled);
				}
		        if (cancelled) {
		        	sendStatus(-1);	// cancel
		        } else {
		        	sendStatus(0);	// success
		        }
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				f.delete();	// a partial file would pass for a downloaded one
				sendStatus(-1);
	    		return;
			} catch (IOException e) {
				e.printStackTrace();
				f.delete();
				// -2 separates read or write failures from the -1 given when the file cannot be
				// opened.
				sendStatus(-2);
	    		return;
			}
		}
    }
}
