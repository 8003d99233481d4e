/*
 * Keeps the app's list of selectable fonts, built when the application is created, and maps list
 * positions to names and Typeface objects. The list starts with five system faces. On a Chinese
 * locale, five bundled faces go in front of them. Any readable font file under AppConfig.fontDir
 * on external storage then goes in front of those. Callers hold plain indexes into this list.
 */
package com.example.drawerlayoutdemo;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Environment;

import com.weltera.led.AppConfig;
import com.weltera.led.FontNameReader;
import com.weltera.server.Font;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class MyApp extends Application {

	private ArrayList fontList;

	/**
	 * Matches on getFileName, which for external fonts is the name read from inside the file. An
	 * unknown name returns 0, the same result as a match on the first entry.
	 */
	public int indexOfFont(String str) {
		for (int i = 0; i < fontList.size(); i++) {
			if (str.equals(((Font) fontList.get(i)).getFileName())) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Out-of-range indexes, including negatives, fall back to the name "default" instead of
	 * throwing.
	 */
	public String getFontName(int index) {
		if (index >= fontList.size() || index < 0) {
			return "default";
		}
		return ((Font) fontList.get(index)).getFileName();
	}

	public String[] getFontNames() {
		String[] fontNames = new String[fontList.size()];
		for (int i = 0; i < fontList.size(); i++) {
			fontNames[i] = ((Font) fontList.get(i)).getFileName();
		}
		return fontNames;
	}

	private void loadFonts() {
		this.fontList = new ArrayList();
		this.fontList.add(new Font("default", "default"));
		this.fontList.add(new Font("default_bold", "default_bold"));
		this.fontList.add(new Font("monospace", "monospace"));
		this.fontList.add(new Font("sans_serif", "sans_serif"));
		this.fontList.add(new Font("serif", "serif"));
		// Each insert goes to index 0, so the five end up in reverse order, with 经典宋体 first and 宋体
		// just before default.
		if (Locale.getDefault().getLanguage().equals("zh")) {
			this.fontList.add(0, new Font("宋体", "宋体"));
			this.fontList.add(0, new Font("黑体", "黑体"));
			this.fontList.add(0, new Font("楷体", "楷体"));
			this.fontList.add(0, new Font("仿宋", "仿宋"));
			this.fontList.add(0, new Font("经典宋体", "经典宋体"));
		}
		String rootDir = Environment.getExternalStorageDirectory().toString();
		File fontdir = new File(rootDir, "/" + AppConfig.fontDir + "/");
		String[] fileNames = fontdir.list();
		if ((fileNames == null) || (!fontdir.isDirectory())) {
			return;
		}
		FontNameReader reader = new FontNameReader();
		for (int i = 0; i < fileNames.length; i++) {
			try {
				StringBuilder builder = new StringBuilder(String.valueOf(rootDir));
				String path = builder.append("/").append(AppConfig.fontDir).append("/").append(fileNames[i]).toString();
				reader.read(path);
				Font font;
				// For external fonts, the name read from the file becomes fileName and the disk
				// file name becomes title. Each is put at index 0, so files listed as a then b end
				// up as b, a ahead of all others. An IOException skips only that file.
				if (reader.getFontName() != null) {
					font = new Font();
					font.setFileName(reader.getFontName());
					font.setTitle(fileNames[i]);
					this.fontList.add(0, font);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The index must be a valid position, since it is used without a range check. The name picks a
	 * system face or a bundled asset. Any other name is looked up again in the list and loaded
	 * from its title under the font folder. A null result becomes Typeface.DEFAULT.
	 */
	public Typeface getTypeface(int index) {

		Typeface typeface = null;

		String str = ((Font) this.fontList.get(index)).getFileName();
		if (str.equals("default"))
			typeface = Typeface.DEFAULT;
		else if (str.equals("default_bold"))
			typeface = Typeface.DEFAULT_BOLD;
		else if (str.equals("monospace"))
			typeface = Typeface.MONOSPACE;
		else if (str.equals("sans_serif"))
			typeface = Typeface.SANS_SERIF;
		else if (str.equals("serif"))
			typeface = Typeface.SERIF;
		else if (str.equals("宋体")) {
			typeface = Typeface.createFromAsset(getAssets(), "fonts/st.ttf");
		} else if (str.equals("黑体")) {
			typeface = Typeface.createFromAsset(getAssets(), "fonts/ht.ttf");
		} else if (str.equals("楷体")) {
			typeface = Typeface.createFromAsset(getAssets(), "fonts/kt.ttf");
		} else if (str.equals("仿宋")) {
			typeface = Typeface.createFromAsset(getAssets(), "fonts/fs.ttf");
		} else if (str.equals("经典宋体")) {
			typeface = Typeface.createFromAsset(getAssets(), "fonts/jdstj.ttf");
		} else {
			// fonts found on external storage are loaded from their file
			Iterator iterator = this.fontList.iterator();
			while (iterator.hasNext()) {
				Font font = (Font) iterator.next();
				if (font.getFileName().equals(str)) {
					typeface = Typeface.createFromFile(Environment.getExternalStorageDirectory().toString() + "/" + AppConfig.fontDir + "/" + font.getTitle());
					break;
				}
			}
		}
		return (typeface != null) ? typeface : Typeface.DEFAULT;
	}

	public void onCreate() {
		super.onCreate();
		loadFonts();
	}

	/**
	 * Rebuilds the list from scratch, so an index kept from before may now name a different font
	 * once font files change.
	 */
	public void reloadFonts() {
		this.fontList.clear();
		this.fontList = null;
		loadFonts();
	}
}
