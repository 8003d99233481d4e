/*
 * Uploads ROM.bin from external storage to the LED card. run opens a socket to LedCommands.host
 * and port and sends the update command. It waits for the card's 0x04 reply, streams the file in
 * 1024-byte chunks, and dismisses systemSet's progress dialog after success, after too many
 * misses, or on a timeout or I/O error.
 */
package com.example.drawerlayoutdemo;

import android.os.Environment;

import com.weltera.protocol.LedCommands;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

class RomSendThread extends Thread{
	final SystemSet systemSet;
	
	RomSendThread(SystemSet systemSet){
		super();
		this.systemSet = systemSet;
	}
	
	@Override
	public void run(){
		try {
			// The socket and file stream are stored on systemSet, not in local variables, and this
			// method does not close them.
			systemSet.socket = new Socket(LedCommands.host, LedCommands.port);		
			PrintStream out = new PrintStream(systemSet.socket.getOutputStream());
			InputStream ins = systemSet.socket.getInputStream();
			
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				File sdDir = Environment.getExternalStorageDirectory();
				systemSet.romFile = new FileInputStream(sdDir.getCanonicalPath() + "/ROM.bin");
				out.write(LedCommands.updateCommand);
				int timer = 0;
				//loop until the card answers 0x04 (update mode), at most 9 tries
				while(true){
					// Checking available() first keeps read() from blocking. Any byte other than
					// 0x04 is used up and counts as a miss.
					if(ins.available()!=0&&ins.read()==0x04){
						byte[] buf = new byte[1024];
						int n;
						while((n = systemSet.romFile.read(buf))!=-1){
							out.write(buf, 0, n);
						}
					}else{
						timer++;
						systemSet.sleep(1000);
						// After 9 misses the loop dismisses the dialog and ends without sending
						// the file.
						if(timer!=9)
							continue;
					}
					systemSet.progressDialog.dismiss();
					break;
				}
			}
			// Also runs when storage is not mounted. After an upload the dialog is dismissed a
			// second time.
			systemSet.progressDialog.dismiss();
		} catch (SocketTimeoutException e){
			systemSet.progressDialog.dismiss();
		} catch (IOException e) {
			e.printStackTrace();
			systemSet.progressDialog.dismiss();
		}
	
	}	
}
