/*
 * Queries the server for two values on a background thread and stores them in the main activity.
 * It sends the wrapped two-byte frame, and a 4-byte reply is read as two big-endian 16-bit
 * numbers, each minus 50. Message 79 then goes to the handler; any other reply shows the
 * not_support toast.
 */
package com.example.drawerlayoutdemo;

import android.os.Looper;
import android.widget.Toast;

import com.weltera.server.SocketClient;
import com.weltera.wifiled.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

class ServerQueryRunnable implements Runnable {
	final MenuItemClickListener menuListener;

	ServerQueryRunnable(MenuItemClickListener menuListener) {
		this.menuListener = menuListener;
	}

	public void run() {
		// Prepared so Toast can be shown from this background thread; Looper.loop below then keeps
		// the thread running until a short toast is over.
		Looper.prepare();
		try {
			byte[] frame = new byte[2];
			frame[0] = -121;
			frame[1] = 1;
			frame = this.menuListener.mainActivity.wrapFrame(frame);
			frame = SocketClient.sendAndReceive(frame);
			if ((frame != null) && (frame.length == 4)) {
				// For example, reply bytes 0x01 0x2C give 256 + 44 - 50 = 250. The & 0xFF masks
				// stop negative bytes from lowering the result.
				this.menuListener.mainActivity.maxValue = ((frame[0] & 0xFF) * 256 + (frame[1] & 0xFF) - 50);
				this.menuListener.mainActivity.minValue = ((frame[2] & 0xFF) * 256
						+ (frame[3] & 0xFF) - 50);
				this.menuListener.mainActivity.sendHandlerMessage(79);
			} else {
				Toast.makeText(this.menuListener.mainActivity,
						this.menuListener.mainActivity.resources.getString(R.string.not_support), Toast.LENGTH_SHORT).show();
			}
		} catch (UnknownHostException e) {
			Toast.makeText(this.menuListener.mainActivity, e.getLocalizedMessage(),
					Toast.LENGTH_SHORT).show();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(this.menuListener.mainActivity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
		SendDataTask.quitLooperAfterShortToast();
		Looper.loop();
	}
}
