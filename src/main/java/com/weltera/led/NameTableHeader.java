/*
 * The name table header fields, filled by FontNameReader.
 */
package com.weltera.led;

class NameTableHeader {
	int format;
	int count;
	int stringStart;
}
