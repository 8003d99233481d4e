/*
 * The host hands over the TextItem and its DragFrameView through the setters. onCreateView only
 * inflates the layout, without attaching it to the container, leaving that to the pager.
 */
package com.weltera.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.drawerlayoutdemo.DragFrameView;
import com.example.drawerlayoutdemo.MainActivity;
import com.example.drawerlayoutdemo.TextItem;
import com.weltera.wifiled.R;

/**
 * Page of the type-6 area. Its TextItem has no settings to edit yet, so the page only holds the
 * item and its frame.
 */
public class TimeAttributeFragment extends TitledFragment {
	private TextItem config;
	private DragFrameView timeInfo;
	private Context context;

	/**
	 * The title is taken from MainActivity.timeText as it stands when the page is built.
	 */
	public TimeAttributeFragment(Context context) {
		super();
		setTitle(MainActivity.timeText);
		this.context = context;
	}

	public void setConfig(TextItem item) {
		this.config = item;
	}

	public void setTimeInfo(DragFrameView frame) {
		this.timeInfo = frame;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.time_attribute_layout, container, false);
	}
}
