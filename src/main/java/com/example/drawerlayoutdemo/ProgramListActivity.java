/*
 * Lists the files in the Pro folder under the path passed as the "SDPath" extra. The names fill a
 * ListView through an ArrayAdapter, and taps on it go to ProgramItemClickListener. Leaving by back
 * or the home button returns result code 10 with a null "fileName".
 */
package com.example.drawerlayoutdemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltera.wifiled.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ProgramListActivity extends Activity {

	ArrayAdapter adapter;

	TextView noFileView;

	ListView programList;

	String sdPath;

	ArrayList programNames = new ArrayList();

	/**
	 * Copies in 1024-byte chunks until read returns 0 or -1. Both streams are closed even when a
	 * read or write throws.
	 */
	final void copyFile(File sourceLocation, File targetLocation) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(sourceLocation);
			out = new FileOutputStream(targetLocation);
			byte[] buf = new byte[1024];
			for (;;) {
				int len = in.read(buf);
				if (len <= 0)
					break;
				out.write(buf, 0, len);
			}
		} finally {
			// A stream that failed to open stays null, and its own exception is the one thrown.
			if (in != null) in.close();
			if (out != null) out.close();
		}
	}

	/**
	 * Expects sdPath/Pro to list as a directory. Deletes every entry whose name equals filePath
	 * exactly and does not check whether delete succeeded.
	 */
	final void deleteProgram(String filePath) {
		File file = new File(sdPath, "Pro");
		File[] files = file.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().equals(filePath)) {
				files[i].delete();
			}
		}
	}

	/**
	 * Result code 10 with the name in the "fileName" extra is how a chosen program gets back to
	 * the caller.
	 */
	final void finishWithFileName(String fileName) {
		Intent intent = new Intent();
		intent.putExtra("fileName", fileName);
		setResult(10, intent);
		finish();
	}

	private void initViews() {
		this.noFileView = ((TextView) findViewById(R.id.no_file));
		this.programList = ((ListView) findViewById(R.id.id_program_list));
		File path = new File(this.sdPath, "Pro");
		File[] files = path.listFiles();
		this.adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, programNames);
		this.programList.setAdapter(this.adapter);
		// listFiles gives no set order, so names show in whatever order the file system returns. A
		// missing folder leaves the list empty and the "no file" text showing.
		for (int i = 0; files != null && i < files.length; i++) {
			this.programNames.add(files[i].getName());
		}
		if (programNames.size() > 0) {
			// Hides the "no file" text once at least one program exists.
			this.noFileView.setVisibility(View.GONE);
		}
		this.programList.setOnItemClickListener(new ProgramItemClickListener(this));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_list_layout);
		this.sdPath = getIntent().getStringExtra("SDPath");
		initViews();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back still reports result 10, with a null file name.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithFileName(null);
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finishWithFileName(null);
			retValue = true;
		} else {
			retValue = super.onOptionsItemSelected(item);

		}
		return retValue;
	}
}
