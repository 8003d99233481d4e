/*
 * One font table directory entry, filled by FontNameReader.
 */
package com.weltera.led;

class TableEntry {
	String tag;
	int checksum;
	int offset;
	int length;
}
