/*
 * Static helpers for LED display data: an index-to-colour table, four-value min and max, a file
 * copy, and two packers that turn ARGB colours into bit-packed bytes. Both packers use a
 * 2x2-cell-per-pixel layout when the device type or mode equals modelCode(), and a flatter bit
 * layout otherwise. The arrays are parallel pattern tables, and the directory strings are built
 * once when the class loads.
 */
package com.weltera.led;

import android.graphics.Color;

import com.weltera.protocol.LedCommands;
import com.weltera.wifiled.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppConfig{
	
	/**
	 * Compared with the configured device type in packColors and with the mode argument in
	 * packColorsMode to select the 2x2 layout.
	 */
	public static int modelCode(){
		return 10;
	}
	
	

	/**
	 * 1 to 6 map to green, yellow, blue, magenta, cyan and white; 0, negatives and values above 6
	 * give red.
	 */
	public static int colorOf(int i) {
		int color = Color.RED;
		switch (i) {
		case 1:
			color = Color.GREEN;
			break;
		case 2:
			color = Color.YELLOW;
			break;
		case 3:
			color = Color.BLUE;
			break;
		case 4:
			color = Color.MAGENTA;
			break;
		case 5:
			color = Color.CYAN;
			break;
		case 6:
			color = Color.WHITE;
			break;
		default:
			break;
		}
		return color;
	}
	
	
	
	
	/**
	 * 求最小值
	 */
	public static int minOf(int i, int j, int k, int l) {
		// On ties the earlier value is kept, so the result is always one of the inputs; minOf(3,
		// 1, 1, 5) returns 1.
		int min = j < i ? j : i;
		min = k < min ? k : min;
		min = l < min ? l : min;
		return min;
	}
	
	/**
	 * 求最大值
	 */
	public static int maxOf(int i, int j, int k, int l) {
		int max = j > i ? j : i;
		max = k > max ? k : max;
		max = l > max ? l : max;
		return max;
	}
	
	
	/**
	 * 复制单个文件
	 * @param oldPath String 原文件路径
	 * @param newPath String 复制后路径
	 */
	public static void copyFile(String oldPath, String newPath) throws IOException { 
		// Does nothing when oldPath does not exist. Exceptions are printed and passed on to the
		// caller.
		try { 
			int bytesum = 0; 
			int byteread = 0; 
			File oldfile = new File(oldPath); 
			if (oldfile.exists()) { //文件存在时
				try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
						FileOutputStream fs = new FileOutputStream(newPath)) { 
					// Copies in chunks of at most 1444 bytes; read may return fewer, so only
					// byteread bytes are written.
					byte[] buffer = new byte[1444]; 
					while ( (byteread = inStream.read(buffer)) != -1) { 
						bytesum += byteread; //字节数 文件大小
						System.out.println(bytesum); 
						fs.write(buffer, 0, byteread); 
					} 
				} 
			} 
		}  
		catch (Exception e) { 
			System.out.println("复制单个文件操作出错"); 
			e.printStackTrace(); 
			// Rethrowing the caught Exception compiles with only IOException declared because the
			// try body throws no other checked type.
			throw e; 
		} 

	} 

	/**
	 * Packs colours row by row into bits, most significant bit first; the layout is chosen by the
	 * global device type, not by an argument.
	 */
	public static byte[] packColors(int[] colors, int width, int height) {

		byte[] rgB = null;
		int nColorNumber, nColorTotalNum;
		int temp = 0;
		int index = 0;

		nColorTotalNum = colors.length;

		if (LedCommands.config.getDeviceType() == AppConfig.modelCode()) {
			// Each pixel takes two columns, padded to a multiple of 8 so rows start on a byte:
			// width 5 gives 10, rounded to 16.
			int xlen = width * 2;
			if (xlen % 8 != 0) {
				xlen = (xlen / 8 + 1) * 8;
			}

			// colors must hold at most width*height entries; padding cells keep Java's default 0.
			int pixel[][] = new int[height * 2][xlen];
			int i = 0;
			int j = 0;
			for (nColorNumber = 0; nColorNumber < nColorTotalNum; nColorNumber++) {
				// Each colour fills a 2x2 cell: red and green above, blue and red again below.
				pixel[i][j] = Color.red(colors[nColorNumber]);
				pixel[i][j + 1] = Color.green(colors[nColorNumber]);
				pixel[i + 1][j] = Color.blue(colors[nColorNumber]);
				pixel[i + 1][j + 1] = Color.red(colors[nColorNumber]);
				j += 2;
				// Wraps after width pixels, not xlen columns, so padding columns stay 0.
				if (j  >= width * 2) {
					i += 2;
					j = 0;
				}
			}
			// One bit per cell: width 5, height 2 gives 2*16/4 = 8 bytes.
			rgB = new byte[height * xlen / 4];

			int k = 0;
			index = 8;
			temp = 0;
			for (i = 0; i < height * 2; i++) {
				for (j = 0; j < xlen; j++) {
					index--;
					// A cell counts as lit when its channel is above 0.
					temp = (temp << 1) | (pixel[i][j] > 0 ? 1 : 0);
					if (index == 0) {
						rgB[k++] = (byte) temp;
						index = 8;
						temp = 0;
					}
				}
			}

			return rgB;
		}

		// One bit per colour, so colors.length must be a multiple of 8; 16 colours give 2 bytes.
		rgB = new byte[nColorTotalNum / 8];

		for (nColorNumber = 0; nColorNumber < nColorTotalNum; nColorNumber++) {

			// Colour 8n starts byte n unshifted and the next seven colours shift it up, so it ends
			// in bit 7.
			if (nColorNumber > 7 && nColorNumber % 8 == 0) {
				index++;
			} else {
				rgB[index] <<= 1;
			}
			// Only opaque black clears the bit; transparent black still sets it.
			if (colors[nColorNumber] != Color.BLACK) {
				rgB[index] |= 1;
			} else {
				rgB[index] &= 0xFE;
			}
		}
		return rgB;
	}

	public static byte[] packColorsMode(int[] colors, int width, int height, int mode, boolean dualbusMode) {
		byte[] rgB = null;
		int nColorNumber, nColorTotalNum;
		int temp = 0, tmpR = 0, tmpG = 0, tmpB = 0;
		int index = 0;

		nColorTotalNum = colors.length;

		if (mode == modelCode()) {
			int pixel[][] = new int[height * 2][width * 2];

			int i = 0;
			int j = 0;
			for (nColorNumber = 0; nColorNumber < nColorTotalNum; nColorNumber++) {

				pixel[i][j] = Color.red(colors[nColorNumber]);
				pixel[i][j + 1] = Color.green(colors[nColorNumber]);
				pixel[i + 1][j] = Color.blue(colors[nColorNumber]);
				pixel[i + 1][j + 1] = Color.red(colors[nColorNumber]);
				j += 2;
				if (j >= width * 2) {
					j = 0;
					i += 2;
				}
			}
			int k = 0;
			index = 8;
			temp = 0;
			// width*height/2 bytes: width 4, height 2 gives 4 bytes; with an odd width*height the
			// trailing partial byte is never stored.
			rgB = new byte[width * height / 2];

			for (i = 0; i < height * 2; i++) {
				for (j = 0; j < width * 2; j++) {
					index--;
					temp = (temp << 1) | (pixel[i][j] > 0 ? 1 : 0);
					if (index == 0) {
						rgB[k++] = (byte) temp;
						index = 8;
						temp = 0;
					}
				}
			}

			return rgB;
		}

		int rgNum = 1;
		// Modes 3, 4, 5, 7, 8 and 14 get a red plane and a green plane, but only when dualbusMode
		// is true.
		switch (mode) {
		case 3:
		case 4:
		case 5:
		case 7:
		case 8:
		case 14:
			rgNum = 2;
			break;
		default:
			rgNum = 1;
			break;
		}
		if (!dualbusMode) {
			rgNum = 1;
		}

		// Colours past the last full group of 8 are never stored, because a byte is flushed only
		// when index reaches 0.
		rgB = new byte[(nColorTotalNum / 8) * rgNum];
		int len = rgB.length / rgNum;
		int k = 0;
		index = 8;

		for (nColorNumber = 0; nColorNumber < nColorTotalNum; nColorNumber++) {

			index--;
			// index counts down from 7, so a group's first colour lands in bit 7; here red > 0 is
			// tested, not non-black.
			tmpR |= (Color.red(colors[nColorNumber]) > 0 ? 1 : 0) << index;
			if (rgNum >= 2) {
				tmpG |= (Color.green(colors[nColorNumber]) > 0 ? 1 : 0) << index;
			}
			if (rgNum == 3) {
				tmpB |= (Color.blue(colors[nColorNumber]) > 0 ? 1 : 0) << index;
			}

			if (index == 0) {
				rgB[k] = (byte) tmpR;
				if (rgNum >= 2) {
					// With 16 colours and two planes, bytes 0-1 hold red and 2-3 green, so colour
					// 9's green bit is bit 6 of byte 3.
					rgB[k + len] = (byte) tmpG;
				}
				if (rgNum == 3) {
					rgB[len * 2 + k] = (byte) tmpB;
				}
				k++;
				index = 8;
				tmpB = tmpG = tmpR = 0;
			}
		}

		return rgB;
	}
	
	
	/**
	 * 50 pattern images grouped by prefix r_, g_, y_, then mixed, indexed in step with patternRaw
	 * and patternDepths.
	 */
	public static int[] patternDrawables = {
		R.drawable.none ,
		R.drawable.r_dash2_1 ,
		R.drawable.r_dash4_1 ,
		R.drawable.r_dash8_1 ,
		R.drawable.r_dashdot_1 ,
		R.drawable.r_solid_1 ,
		R.drawable.r_dash4_1 ,
		R.drawable.r_dash8_2 ,
		R.drawable.r_u4d4_2 ,
		R.drawable.r_u8d4_2 ,
		R.drawable.r_arrow_3 ,
		R.drawable.r_cross_3 ,
		R.drawable.r_z_3 ,
		R.drawable.r_oblique_4 ,
		R.drawable.r_triangle_d_4 ,
		R.drawable.r_triangle_u_4 ,
		R.drawable.r_wave_4 ,
		R.drawable.r_flower_5 ,
		R.drawable.r_osio_6 ,
		R.drawable.r_face_7 ,
		R.drawable.r_rhombus_7 ,
			
		R.drawable.g_dash4_1 ,
		R.drawable.g_dash8_1 ,
		R.drawable.g_dashdot_1 ,
		R.drawable.g_solid_1 ,
		R.drawable.g_dash4_2 ,
		R.drawable.g_dash8_2 ,
		R.drawable.g_arrow_3 ,
		R.drawable.g_triangle_d_4 ,
		R.drawable.g_triangle_u_4 ,
		R.drawable.g_wave_4 ,
		R.drawable.g_flower_5 ,
		R.drawable.g_rhombus_7 ,
	
		R.drawable.y_dash4_1 ,
		R.drawable.y_dash8_1 ,
		R.drawable.y_dashdot_1 ,
		R.drawable.y_solid_1 ,
		R.drawable.y_dash8_1 ,
		R.drawable.y_dash8_2 ,
		R.drawable.y_triangle_d_4 ,
		R.drawable.y_triangle_u_4 ,
		R.drawable.y_wave_4 ,
		R.drawable.y_flower_5 ,
		R.drawable.y_rhombus_7 ,
	
		R.drawable.rgy_c8_1 ,
		R.drawable.rgy_c32_1 ,
		R.drawable.rgy_d32_1 ,
		R.drawable.rgyyrg_d16_2 ,
		R.drawable.ryg_c32_2 ,
		R.drawable.rgy_cross16_3 ,
	};
	
	/**
	 * Same 50 positions; position 0 holds r_dash2_1 where patternDrawables has none.
	 */
	public static int[] patternRaw = {
		R.raw.r_dash2_1 ,
		R.raw.r_dash2_1 ,
		R.raw.r_dash4_1 ,
		R.raw.r_dash8_1 ,
		R.raw.r_dashdot_1 ,
		R.raw.r_solid_1 ,
		R.raw.r_dash4_1 ,
		R.raw.r_dash8_2 ,
		R.raw.r_u4d4_2 ,
		R.raw.r_u8d4_2 ,
		R.raw.r_arrow_3 ,
		R.raw.r_cross_3 ,
		R.raw.r_z_3 ,
		R.raw.r_oblique_4 ,
		R.raw.r_triangle_d_4 ,
		R.raw.r_triangle_u_4 ,
		R.raw.r_wave_4 ,
		R.raw.r_flower_5 ,
		R.raw.r_osio_6 ,
		R.raw.r_face_7 ,
		R.raw.r_rhombus_7 ,
	
		R.raw.g_dash4_1 ,
		R.raw.g_dash8_1 ,
		R.raw.g_dashdot_1 ,
		R.raw.g_solid_1 ,
		R.raw.g_dash4_2 ,
		R.raw.g_dash8_2 ,
		R.raw.g_arrow_3 ,
		R.raw.g_triangle_d_4 ,
		R.raw.g_triangle_u_4 ,
		R.raw.g_wave_4 ,
		R.raw.g_flower_5 ,
		R.raw.g_rhombus_7 ,
	
		R.raw.y_dash4_1 ,
		R.raw.y_dash8_1 ,
		R.raw.y_dashdot_1 ,
		R.raw.y_solid_1 ,
		R.raw.y_dash8_1 ,
		R.raw.y_dash8_2 ,
		R.raw.y_triangle_d_4 ,
		R.raw.y_triangle_u_4 ,
		R.raw.y_wave_4 ,
		R.raw.y_flower_5 ,
		R.raw.y_rhombus_7 ,
		
		R.raw.rgy_c8_1 ,
		R.raw.rgy_c32_1 ,
		R.raw.rgy_d32_1 ,
		R.raw.rgyyrg_d16_2 ,
		R.raw.ryg_c32_2 ,
		R.raw.rgy_cross16_3 ,
	};
	
	/**
	 * 42 entries: each colour group stops at its wave entry, so from position 17 positions no
	 * longer match patternRaw.
	 */
	public static int[] patternRawSmall = {
		R.raw.r_dash2_1 ,
		R.raw.r_dash2_1 ,
		R.raw.r_dash4_1 ,
		R.raw.r_dash8_1 ,
		R.raw.r_dashdot_1 ,
		R.raw.r_solid_1 ,
		R.raw.r_dash4_1 ,
		R.raw.r_dash8_2 ,
		R.raw.r_u4d4_2 ,
		R.raw.r_u8d4_2 ,
		R.raw.r_arrow_3 ,
		R.raw.r_cross_3 ,
		R.raw.r_z_3 ,
		R.raw.r_oblique_4 ,
		R.raw.r_triangle_d_4 ,
		R.raw.r_triangle_u_4 ,
		R.raw.r_wave_4 ,
	
		R.raw.g_dash4_1 ,
		R.raw.g_dash8_1 ,
		R.raw.g_dashdot_1 ,
		R.raw.g_solid_1 ,
		R.raw.g_dash4_2 ,
		R.raw.g_dash8_2 ,
		R.raw.g_arrow_3 ,
		R.raw.g_triangle_d_4 ,
		R.raw.g_triangle_u_4 ,
		R.raw.g_wave_4 ,
	
		R.raw.y_dash4_1 ,
		R.raw.y_dash8_1 ,
		R.raw.y_dashdot_1 ,
		R.raw.y_solid_1 ,
		R.raw.y_dash8_1 ,
		R.raw.y_dash8_2 ,
		R.raw.y_triangle_d_4 ,
		R.raw.y_triangle_u_4 ,
		R.raw.y_wave_4 ,
		
		R.raw.rgy_c8_1 ,
		R.raw.rgy_c32_1 ,
		R.raw.rgy_d32_1 ,
		R.raw.rgyyrg_d16_2 ,
		R.raw.ryg_c32_2 ,
		R.raw.rgy_cross16_3 ,
	};
	
	/**
	 * Each of the 50 values equals the trailing number of that position's resource name, and 0 for
	 * none.
	 */
	public static int[] patternDepths = {
		0 , 1 , 1 , 1 , 1 , 1 ,
		1 , 2 , 2 , 2 , 3 , 3 ,
		3 , 4 , 4 , 4 , 4 , 5 ,
		6 , 7 , 7 , 1 , 1 , 1 ,
		1 , 2 , 2 , 3 , 4 , 4 ,
		4 , 5 , 7 , 1 , 1 , 1 ,
		1 , 1 , 2 , 4 , 4 , 4 ,
		5 , 7 , 1 , 1 , 1 , 2 ,
		2 , 3
	};
	
	/**
	 * fontDir and proDir are formatted from this once at class load, so reassigning appDir later
	 * leaves them unchanged.
	 */
	public static String appDir = "RHX";
	public static String fontDir = String.format("%s/fonts", appDir);
	public static String proDir = String.format("%s/Pro", appDir);
}
