/*
 * Sends one request to the LED device at LedCommands.host and port over a fresh TCP connection. It
 * returns whatever reply bytes have arrived shortly afterwards, or null if none have.
 */
package com.weltera.server;

import com.weltera.protocol.LedCommands;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import com.weltera.led.LogUtil;

/**
 * Communication layer
 *
 */
public class SocketClient {

	/**
	 * An interrupt during the pause is printed and the wait simply ends early.
	 */
	private static void sleepMillis(int i) {
		try {
			Thread.sleep(i);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public static byte[] sendAndReceive(byte[] sendMessage) throws IOException {
		byte [] result = null;
		// Closed however the exchange ends.
		try (Socket socket = new Socket()) {
			// 指定IP和端口
			socket.connect(new InetSocketAddress(LedCommands.host, LedCommands.port), 3000);
			OutputStream deviceOutput = socket.getOutputStream();
			InputStream deviceInput = socket.getInputStream();

			deviceOutput.write(sendMessage);
			LogUtil.logDebug("SocketService", "is write");
			int readlen = 0;
			
			int count = 0;
			// available() is checked at most five times, 100 ms apart. Bytes that arrive after the
			// fifth check are not read, and the reply is taken with one read of what was
			// available.
			while ((readlen = deviceInput.available()) == 0) {
				count++;
				LogUtil.logDebug("SocketService", "count = " + count);
				sleepMillis(100);
				if (count == 5)
					break;
			}
			if (readlen > 0) {
				result = new byte[readlen];
				deviceInput.read(result);
			}
		}
		return result;
	}

}
