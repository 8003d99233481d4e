/*
 * Reads a GBK-encoded XML font index with a pull parser and returns one Font per font element, in
 * document order. A font start tag opens a new Font, its FontFileName and FontFileTitle children
 * fill it, and its end tag appends it to the list.
 */
package com.weltera.server;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for the font list xml file (fontsIndex.ttf): one Font per "font" element
 *
 */
public class FontXmlParser {
	
	public static ArrayList parseFontList(InputStream is) throws IOException,
			XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "GBK");
		int eventType = parser.getEventType();
		// 定义fontlist对象
		ArrayList fontList = null;
		Font font = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				fontList = new ArrayList<Font>();
				break;
			case XmlPullParser.START_TAG:
				if ("font".equals(parser.getName())) {
					font = new Font();
				}
				if ("FontFileName".equals(parser.getName())) {
					// nextText reads the element's text and leaves the parser on its end tag. The
					// next name check therefore sees the same name and does nothing.
					font.setFileName(parser.nextText());
				}
				if ("FontFileTitle".equals(parser.getName())) {
					font.setTitle(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("font".equals(parser.getName())) {
					fontList.add(font);
					font = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return fontList;
	}

}
