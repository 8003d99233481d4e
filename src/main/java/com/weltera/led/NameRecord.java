/*
 * One name table record's fields, filled by FontNameReader.
 */
package com.weltera.led;

class NameRecord {
	int platformId;
	int encodingId;
	int languageId;
	int nameId;
	int length;
	int offset;
}
