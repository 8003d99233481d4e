package com.example.drawerlayoutdemo;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.weltera.led.AppConfig;
import com.weltera.protocol.LedCommands;
import com.weltera.view.DigitalTimeAttributeCallBack;
import com.weltera.view.FenQuActionListener;
import com.weltera.view.OnDateTimeChangeListener;
import com.weltera.view.PictureAttributeCallBack;
import com.weltera.view.PositionCallBack;
import com.weltera.view.ZimuAttributeCallBack;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends FragmentActivity implements View.OnTouchListener, FenQuActionListener, PictureAttributeCallBack, PositionCallBack, ZimuAttributeCallBack, OnDateTimeChangeListener, DigitalTimeAttributeCallBack {
	DisplayConfig device = LedCommands.config;
	
	LinearLayout programContainer;
	ProgramLayout currentProgram;
	ArrayList itemList = new ArrayList();
	int currentIndex;
	PopupWindow popupWindow;
	RandomAccessFile dataFile;
	
	ProgressDialog loadingDialog;
	int bytesWritten = 0;
	SharedPreferences prefs;
	ProgressDialog progressDialog2;
	long lastTime;

	
	/**
	 * Writes one digital-clock page at dataFile's current position. The item byte uses bit 0 for
	 * date, bit 1 for time and bit 2 for week.
	 */
	private void writePage(DigitalTimeInfo info) {
		try {
			int item = 0;
			if(info.showData) item |= 0x01;
			if(info.showTime) item |= 0x02;
			if(info.showWeek) item |= 0x04;
			// Device type 10 doubles every stored size and coordinate.
			int resolution = device.getDeviceType() == 10 ? 2 : 1;
			
			dataFile.write(item);
			
			// The cast binds to measureText, not to the product, so a width of 7.6 becomes 7 and
			// then 14 when resolution is 2.
			dataFile.writeChar((int) info.getDataPaint().measureText("0") * resolution);
			dataFile.writeChar((int) info.getTextSizeF() * resolution);
			
			dataFile.writeChar((int) info.getDataPaint().measureText("年") * resolution);
			dataFile.writeChar((int) info.getTextSizeF() * resolution);
			
			int dataLengthPos = (int) dataFile.getFilePointer();
			// Each stored offset is the start of the next section minus one. Here the pointer is 9
			// (1 item byte plus four chars), so the value is 9 + 4 + 24 - 1 = 36.
			dataFile.writeInt(dataLengthPos + 4 + 12 * 2 - 1);
			
			// reserve the header block, it is filled in once the formats are written
			dataLengthPos = (int) dataFile.getFilePointer();
			// The reserved 24 bytes are filled later in this order: two ints (format-section end,
			// ascii-block end), four flag or gap bytes, then six coordinate chars. Nothing may be
			// written between here and the end of the week data except the format section.
			dataFile.seek(dataLengthPos + 12 * 2);
			
			if(info.showData) {
				switch (info.dateFormat) {
				case 0:
					// The length byte must equal the count of placeholder characters that follow.
					// Here that is 4+2+2+2+2+2 = 14.
					dataFile.write(14);
					
					for(int i = 0; i < 4; i++) dataFile.write('Y');
					for(int i = 0; i < 2; i++) dataFile.write('n');
					for(int i = 0; i < 2; i++) dataFile.write('M');
					for(int i = 0; i < 2; i++) dataFile.write('y');
					for(int i = 0; i < 2; i++) dataFile.write('D');
					for(int i = 0; i < 2; i++) dataFile.write('r');
					
					break;
				case 1:
					dataFile.write(12);
					
					for(int i = 0; i < 2; i++) dataFile.write('Y');
					for(int i = 0; i < 2; i++) dataFile.write('n');
					for(int i = 0; i < 2; i++) dataFile.write('M');
					for(int i = 0; i < 2; i++) dataFile.write('y');
					for(int i = 0; i < 2; i++) dataFile.write('D');
					for(int i = 0; i < 2; i++) dataFile.write('r');
					
					break;
				case 2:
					dataFile.write(10);
					
					for(int i = 0; i < 2; i++) dataFile.write('M');
					
					dataFile.write('/');
					
					for(int i = 0; i < 2; i++) dataFile.write('D');
					
					dataFile.write('/');
					
					for(int i = 0; i < 4; i++) dataFile.write('Y');
					
					break;
				case 3:
					dataFile.write(10);
					
					for(int i = 0; i < 4; i++) dataFile.write('Y');
					
					dataFile.write('/');
					
					for(int i = 0; i < 2; i++) dataFile.write('M');
					
					dataFile.write('/');
					
					for(int i = 0; i < 2; i++) dataFile.write('D');
					
					break;
				case 4:
					dataFile.write(10);
					
					for(int i = 0; i < 4; i++) dataFile.write('Y');
					
					dataFile.write('-');
					
					for(int i = 0; i < 2; i++) dataFile.write('M');
					
					dataFile.write('-');
					
					for(int i = 0; i < 2; i++) dataFile.write('D');
					
					break;
				case 5:
					dataFile.write(10);
					
					for(int i = 0; i < 4; i++) dataFile.write('Y');
					
					dataFile.write('.');
					
					for(int i = 0; i < 2; i++) dataFile.write('M');
					
					dataFile.write('.');
					
					for(int i = 0; i < 2; i++) dataFile.write('D');
					
					break;
				case 6:
					dataFile.write(8);
					
					for(int i = 0; i < 2; i++) dataFile.write('Y');
					
					dataFile.write('.');
					
					for(int i = 0; i < 2; i++) dataFile.write('M');
					
					dataFile.write('.');
					
					for(int i = 0; i < 2; i++) dataFile.write('D');
					
					break;
				case 7:
					dataFile.write(8);
					
					for(int i = 0; i < 2; i++) dataFile.write('Y');
					
					dataFile.write('/');
					
					for(int i = 0; i < 2; i++) dataFile.write('M');
					
					dataFile.write('/');
					
					for(int i = 0; i < 2; i++) dataFile.write('D');
					
					break;
				default:
					dataFile.write(8);
					
					for(int i = 0; i < 2; i++) dataFile.write('Y');
					
					dataFile.write('/');
					
					for(int i = 0; i < 2; i++) dataFile.write('M');
					
					dataFile.write('/');
					
					for(int i = 0; i < 2; i++) dataFile.write('D');
					
					break;
				}
				
				
			} else {
				// A hidden part still takes one zero length byte, so the sections after it stay in
				// place.
				dataFile.write(0);
			}
			
			if(info.showTime) {
				switch (info.timeFormat) {
				case 0:
					dataFile.write(8);
					
					for(int i = 0; i < 2; i++) dataFile.write('H');
					for(int i = 0; i < 2; i++) dataFile.write('z');
					for(int i = 0; i < 2; i++) dataFile.write('m');
					for(int i = 0; i < 2; i++) dataFile.write('f');
					
					break;
				case 1:
					dataFile.write(12);
					
					for(int i = 0; i < 2; i++) dataFile.write('H');
					for(int i = 0; i < 2; i++) dataFile.write('z');
					for(int i = 0; i < 2; i++) dataFile.write('m');
					for(int i = 0; i < 2; i++) dataFile.write('f');
					for(int i = 0; i < 2; i++) dataFile.write('s');
					for(int i = 0; i < 2; i++) dataFile.write('S');
					
					break;
				case 2:
					dataFile.write(5);
					
					for(int i = 0; i < 2; i++) dataFile.write('H');
					
					dataFile.write(':');
					
					for(int i = 0; i < 2; i++) dataFile.write('m');
					break;
				case 3:
					dataFile.write(8);
					
					for(int i = 0; i < 2; i++) dataFile.write('H');
					
					dataFile.write(':');
					
					for(int i = 0; i < 2; i++) dataFile.write('m');
					
					dataFile.write(':');
					
					for(int i = 0; i < 2; i++) dataFile.write('s');
					
					break;
				}
			} else {
				dataFile.write(0);
			}
			
			if(info.showWeek) {
				// write keeps only the low 8 bits, so the scaled width and height must stay within
				// 0 to 255.
				dataFile.write(info.weekWidth * resolution);
				dataFile.write((int) info.getTextSizeF() * resolution);
				
				RandomAccessFile out = new RandomAccessFile(new File(getFilesDir(), "week.bin"), "r");
				byte[] bytes = new byte[1024];
				while(true){
					int len = out.read(bytes, 0, 1024);
					if(len == -1) break;
					dataFile.write(bytes, 0, len);
				}
				out.close();
			} else {
				dataFile.write(0);
			}
			
			int filePointer = (int) dataFile.getFilePointer();
			// Patches the first reserved int with the offset of the last byte of the format and
			// week section.
			dataFile.seek(dataLengthPos);
			dataFile.writeInt(filePointer - 1);
			
			dataLengthPos = (int) dataFile.getFilePointer();
			dataFile.seek(filePointer);
			
			RandomAccessFile out = new RandomAccessFile(new File(getFilesDir(), "asc.bin"), "r");
			byte[] bytes = new byte[1024];
			while(true){
				int len = out.read(bytes, 0, 1024);
				if(len == -1) break;
				dataFile.write(bytes, 0, len);
			}
			out.close();
			
			int eof = (int) dataFile.getFilePointer();
			// The second reserved int gets the last byte of the asc.bin copy. Writing continues
			// from there into the rest of the reserved block.
			dataFile.seek(dataLengthPos);
			dataFile.writeInt(eof - 1);
		
			/* 对齐 */
			if(LedCommands.config.getDeviceType() == AppConfig.getAlignedDeviceType()) {
				
				dataFile.write(2);
				
				dataFile.write(1);
				dataFile.write(1);
				dataFile.write(1);
				
				// Aligned devices get even coordinates, so 7 becomes 6. This changes info itself.
				// Division truncates toward zero, so -3 becomes -2.
				info.dataX = info.dataX / 2 * 2;
				info.dataY = info.dataY / 2 * 2;
				
				info.weekX = info.weekX / 2 * 2;
				info.weekY = info.weekY / 2 * 2;
				
				info.timeX = info.timeX / 2 * 2;
				info.timeY = info.timeY / 2 * 2;
				
			} else {
				
				dataFile.write(1);
				// Gaps are stored plus one, so a gap of 0 is written as 1.
				dataFile.write(info.dataGap + 1);
				dataFile.write(info.weekGap + 1);
				dataFile.write(info.timeGap + 1);
				
			}			
			
			dataFile.writeChar(info.dataX * resolution);
			dataFile.writeChar(info.dataY * resolution);
			
			dataFile.writeChar(info.weekX * resolution);
			dataFile.writeChar(info.weekY * resolution);
			
			dataFile.writeChar(info.timeX * resolution);
			dataFile.writeChar(info.timeY * resolution);
			
			// hz.bin goes after asc.bin, past the header block that was just filled.
			dataFile.seek(eof);
			
			out = new RandomAccessFile(new File(getFilesDir(), "hz.bin"), "r");
			while(true){
				int len = out.read(bytes, 0, 1024);
				if(len == -1) break;
				dataFile.write(bytes, 0, len);
			}
			out.close();
		} catch (IOException e) {
			
			// On failure the file keeps whatever was written before the exception.
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the whole program image in memory, then writes it at file's current position. Offsets
	 * are relative to the start of this image and take 3 big-endian bytes, so they are limited to
	 * 0xFFFFFF.
	 */
	private void writeFile(RandomAccessFile file) {
		ArrayList list = new ArrayList();
		
		list.add((byte) 0x64);
		list.add((byte) 0x01);
		
		// total length, patched at the end
		int lengthIndex = list.size();
		list.add((byte) 0);
		list.add((byte) 0);
		list.add((byte) 0);
		list.add((byte) 0);
		
		// offset of the program table, patched once the screen block is written
		int infoIndex = list.size();
		list.add((byte) 0);
		list.add((byte) 0);
		list.add((byte) 0);
		list.add((byte) 0);
		
		// Written high byte then low byte, so 320 becomes 1, 64.
		list.add((byte) (device.getScreenWidth() / 256));
		list.add((byte) (device.getScreenWidth() % 256));
		list.add((byte) (device.getScreenHeight() / 256));
		list.add((byte) (device.getScreenHeight() % 256));
		
		list.add(device.getColor());
		list.add(device.getOe());
		list.add(device.getDataOe());
		list.add(device.getScanType());
		
		list.add((byte) 0);
		
		list.add((byte) prefs.getInt("frequency", 0x06));
		
		list.add((byte) 0);
		list.add((byte) 0x01);
		list.add((byte) 53);
		
		// For example, liandu 5 gives "1*5", 3 bytes, stored as length 0, 3.
		byte[] lianduBytes = ("1*" + prefs.getInt("liandu", 0)).getBytes(Charset.forName("GBK"));
		list.add((byte) (lianduBytes.length / 256));
		list.add((byte) (lianduBytes.length % 256));
		
		for(int i = 0; i < lianduBytes.length; i++)
			list.add(lianduBytes[i]);
		

		byte[] bytes = "Screen1".getBytes(Charset.forName("GBK"));
		
		list.add((byte) bytes.length);
		
		for(int i = 0; i < bytes.length; i++)
			list.add(bytes[i]);
		
	
		String timeSwitchBytes = (prefs.getBoolean("openCheckBox1State", false) ? "1*" : "0*");
		if(prefs.getBoolean("openCheckBox1State", false)) {
			// Hours and minutes are not zero-padded, so 8:05 is written "8:5". The second period
			// is gated by the same openCheckBox1State key.
			timeSwitchBytes += "1|" + prefs.getInt("open1hour", 0) + ":" + prefs.getInt("open1minute", 0) + "|" + prefs.getInt("close1hour", 0) + ":" + prefs.getInt("close1minute", 0);
		} else {
			timeSwitchBytes += "0|00:00|00:00";
		}
		
		if(prefs.getBoolean("openCheckBox1State", false)) {
			timeSwitchBytes += ",1|" + prefs.getInt("open2hour", 0) + ":" + prefs.getInt("open2minute", 0) + "|" + prefs.getInt("close2hour", 0) + ":" + prefs.getInt("close2minute", 0);
		} else {
			timeSwitchBytes += ",0|00:00|00:00";
		}
		
		bytes = timeSwitchBytes.getBytes(Charset.forName("GBK"));
		list.add((byte) (bytes.length / 256));
		list.add((byte) (bytes.length % 256));
		
		for(int i = 0; i < bytes.length; i++)
			list.add(bytes[i]);
		
		bytes = "0*0".getBytes(Charset.forName("GBK"));
		list.add((byte) (bytes.length / 256));
		list.add((byte) (bytes.length % 256));
		
		for(int i = 0; i < bytes.length; i++)
			list.add(bytes[i]);
		
		// Only the first three bytes of the slot hold the offset. The fourth stays 0.
		list.set(infoIndex, (byte) (list.size() >> 16 & 0xFF));
		list.set(infoIndex + 1, (byte) (list.size() >> 8 & 0xFF));
		list.set(infoIndex + 2, (byte) (list.size() & 0xFF));
		
		// Only the low 8 bits of the program count are kept.
		list.add((byte) programContainer.getChildCount());
		
		int ptr = list.size();
		
		for(int i = 0; i < programContainer.getChildCount(); i++) {
			list.add((byte) 0);
			list.add((byte) 0);
			list.add((byte) 0);
		}
		
		list.add((byte) 0x00);
		list.add((byte) 0x00);
		
		for(int index = 0; index < programContainer.getChildCount(); index++) {
			// currentProgram is read below as the program at index, so these calls must come
			// first.
			setCurrentIndex(index);
			switchProgram(index);
			
			list.set(ptr, (byte) (list.size() >> 16 & 0xFF));
			list.set(ptr + 1, (byte) (list.size() >> 8 & 0xFF));
			list.set(ptr + 2, (byte) (list.size() & 0xFF));
			ptr += 3;
			
			// The area count leaves out one child. It matches the areaType 0 child skipped below,
			// and the other children must fill exactly this many slots.
			list.add((byte) (currentProgram.getChildCount() - 1));
			
			int areaIndex = list.size();
			
			for(int i = 0; i < currentProgram.getChildCount() - 1; i++) {
				list.add((byte) 0);
				list.add((byte) 0);
				list.add((byte) 0);
			}
			
			
			// countBC is used as a value here and as a 0 or 1 flag in the format arguments.
			int bg = countBC;
			
			// Calendar months are 0-based, so January is written as 0. The seven adjacent %d
			// produce "0000000". The week string is put in after formatting, so a % inside it is
			// never read as a format specifier.
			bytes = String.format("%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|STRWEEKFLAG|%d|%d|%d|%d|%d|%d|%d|%d|%d%d%d%d%d%d%d|%d|%d|%d|%d|%d|%d|%d|%d|%d|", index, currentProgram.getProgramFlag(), currentProgram.getLenTime(), 
					currentProgram.getStartCalendar().get(Calendar.YEAR), currentProgram.getStartCalendar().get(Calendar.MONTH), currentProgram.getStartCalendar().get(Calendar.DAY_OF_MONTH), currentProgram.getEndCalendar().get(Calendar.YEAR), currentProgram.getEndCalendar().get(Calendar.MONTH), currentProgram.getEndCalendar().get(Calendar.DAY_OF_MONTH), 
					currentProgram.getStartCalendar().get(Calendar.HOUR_OF_DAY), currentProgram.getStartCalendar().get(Calendar.MINUTE), currentProgram.getStartCalendar().get(Calendar.SECOND),
					currentProgram.getEndCalendar().get(Calendar.HOUR_OF_DAY), currentProgram.getEndCalendar().get(Calendar.MINUTE), currentProgram.getEndCalendar().get(Calendar.SECOND),
					currentProgram.getWeekFlag() & 0xFF, countBC > 0 ? 1 : 0, currentProgram.getLacePicIdx(), bg, bg, 1, currentProgram.getLaceSpeedIdx(), 
					currentProgram.getLaceStyleIdx(), 0, 0, 0, 0, 0, 0, 0, 0, 
					0, 0, 0, 0, 0, 0, 0, 0, 0).replace("STRWEEKFLAG", currentProgram.getWeekFlagString()).getBytes(Charset.forName("GBK"));
			
			// A 3-byte length, then three zero bytes, then the text.
			list.add((byte) (bytes.length >> 16 & 0xFF));
			list.add((byte) (bytes.length >> 8 & 0xFF));
			list.add((byte) (bytes.length & 0xFF));
			
			list.add((byte) 0x00);
			list.add((byte) 0x00);
			list.add((byte) 0x00);
			
			for(int k = 0; k < bytes.length; k++)
				list.add(bytes[k]);
			
			for(int i1 = 0; i1 < currentProgram.getChildCount(); i1++) {
				DragFrameView child = (DragFrameView) currentProgram.getChildAt(i1);
				if(child.areaType == 0) continue;
				
				list.set(areaIndex, (byte) (list.size() >> 16 & 0xFF));
				list.set(areaIndex + 1, (byte) (list.size() >> 8 & 0xFF));
				list.set(areaIndex + 2, (byte) (list.size() & 0xFF));
				areaIndex += 3;
				
				list.add((byte) 1);
				
				int ptr1 = list.size();
				list.add((byte) 0);
				list.add((byte) 0);
				list.add((byte) 0);
				
				AreaView areaView = (AreaView) child;
				
				String areaInfo = String.format("%d|%d|%d|%d|%d|%d|%d|%d|%d", convertModelType(child.areaType), 1, child.getTop(), child.getLeft(), child.getRight(), child.getBottom(), areaView.getAreaBorder(), areaView.getColorIndex(), areaView.getRunTypeIndex());
				byte[] nameBytes = (areaInfo + "|Area").getBytes(Charset.forName("GBK"));
				
				list.add((byte) (nameBytes.length / 65536));
				list.add((byte) (nameBytes.length / 256));
				list.add((byte) (nameBytes.length % 256));
				
				for(int k = 0; k < nameBytes.length; k++)
					list.add(nameBytes[k]);
				
				for(int i2 = 0; i2 < 1; i2++) {
					String msg = null;
					// Only area types 1 and 5 get a font string. Other types pass null to resolve.
					if(areaView.areaType == 1 || areaView.areaType == 5) 
					{
						msg = ((MyApp)getApplicationContext()).getLEDFont(((ViewInfo)areaView.getInfoLists().get(0)).getFlags());
					} 
					
					bytes = areaView.resolve(msg).getBytes(Charset.forName("GBK"));
					
					// Points the area's content slot at the length field that follows.
					list.set(ptr1, (byte) (list.size() >> 16 & 0xFF));
					list.set(ptr1 + 1, (byte) (list.size() >> 8 & 0xFF));
					list.set(ptr1 + 2, (byte) (list.size() & 0xFF));
					
					list.add((byte) (bytes.length >> 16 & 0xFF));
					list.add((byte) (bytes.length >> 8 & 0xFF));
					list.add((byte) (bytes.length & 0xFF));
					list.add((byte) 0x00);
					list.add((byte) 0x00);
					list.add((byte) 0x00);
					
					for(int k = 0; k < bytes.length; k++)
						list.add(bytes[k]);
				}
			}
		}
		
		int size = list.size();
		
		// The total length counts the whole image, header included, as 32-bit big-endian.
		list.set(lengthIndex, (byte) (size >> 24 & 0xFF));
		list.set(lengthIndex + 1, (byte) (size >> 16 & 0xFF));
		list.set(lengthIndex + 2, (byte) (size >> 8 & 0xFF));
		list.set(lengthIndex + 3, (byte) (size & 0xFF));
		
		for(int i = 0; i < list.size(); i++) {
			try {
				file.seek(file.getFilePointer());
				// Every element must be a Byte, because each one is cast to Byte here. A failed
				// byte is logged and the loop goes on.
				file.writeByte(((Byte) list.get(i)).byteValue());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
    private int countBC = 0;
    
    
}
