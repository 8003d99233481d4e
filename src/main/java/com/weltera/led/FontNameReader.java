/*
 * Collects the strings of a TrueType-style font's name table, keyed by name ID. read clears
 * earlier results and calls readNames, which finds the name entry in the table directory and
 * follows each record to its string; getFontName then picks one.
 */
package com.weltera.led;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class FontNameReader {

	public static int NAME_ID_0 = 0;
	public static int NAME_ID_1 = 1;
	public static int NAME_ID_2 = 2;
	public static int NAME_ID_3 = 3;
	public static int NAME_ID_4 = 4;
	public static int NAME_ID_5 = 5;
	public static int NAME_ID_6 = 6;
	public static int NAME_ID_7 = 7;
	public static int NAME_ID_8 = 8;
	public static int NAME_ID_9 = 9;
	public static int NAME_ID_10 = 10;
	public static int NAME_ID_11 = 11;
	public static int NAME_ID_12 = 12;
	public static int NAME_ID_13 = 13;
	public static int NAME_ID_14 = 14;
	
	/**
	 * When several records share a name ID, the last one read wins.
	 */
	private Map<Integer,String> names;

	public FontNameReader() {
		names = new HashMap<Integer,String>();

	}

	private void readNames(RandomAccessFile in) throws IOException {
		boolean found = true;
		short sfntVersion = in.readShort();
		short header2 = in.readShort();
		short numTables = in.readShort();
		// sfnt v1
		if (sfntVersion != 1 || header2 != 0) {
			return;
		}

		in.seek(12);
		TableEntry te = new TableEntry();
		int i = 0;
		while (i < numTables) {

			byte[] b = new byte[4];
			in.read(b);
			te.tag = new String(b);

			te.checksum = in.readInt();
			te.offset = in.readInt();
			te.length = in.readInt();

			if ("name".equalsIgnoreCase(te.tag)) {
				break;
			}
			if (null == te.tag || te.tag.length() == 0) {
				found = false;
				break;
			}
			i++;

		}
		// no "name" table among the entries
		if (i >= numTables) {
			found = false;
		}

		if (found) {
			in.seek(te.offset);
			// Name Table Header
			NameTableHeader nameTableHeader = new NameTableHeader();
			nameTableHeader.format = in.readShort();
			nameTableHeader.count = in.readShort();
			nameTableHeader.stringStart = in.readUnsignedShort();

			i = 0;
			NameRecord nr = new NameRecord();
			while (i < nameTableHeader.count) {
				nr.platformId = in.readShort();
				nr.encodingId = in.readShort();
				nr.languageId = in.readShort();
				nr.nameId = in.readShort();
				nr.length = in.readUnsignedShort();
				nr.offset = in.readUnsignedShort();

				long pos = in.getFilePointer();

				byte[] b = new byte[nr.length];
				// Strings sit at table offset plus stringStart plus record offset; the saved
				// position is restored to read the next record.
				in.seek(te.offset + nr.offset + nameTableHeader.stringStart);

				in.read(b);

				// Every record is decoded as UTF-16, big-endian without a byte-order mark.
				String s = new String(b, Charset.forName("utf-16"));
				names.put(nr.nameId, s);

				in.seek(pos);
				i++;
			}
		}
	}

	public String getFontName() {
		// Prefers name ID 4, then ID 1, else null, including before any read.
		if(names.containsKey(NAME_ID_4)){
			return names.get(NAME_ID_4);
		}
		if(names.containsKey(NAME_ID_1)){
			return names.get(NAME_ID_1);
		}
		return null;
	}
	
	public void read(String path) throws IOException {
		// A failed read may still leave entries from this file, but never names from an earlier
		// one.
		names.clear();
		RandomAccessFile in = null;
		try {
			in = new RandomAccessFile(path, "r");
			readNames(in);
		} finally {
			try {
				if(in != null)
					in.close();
			} catch (Exception e) {
			}
		}

	}

	@Override
	public String toString() {
		return names.toString();
	}

}
