/*
 * The host passes the item with setAttribute, and the page writes each spinner choice straight
 * into it. onResume loads the item into the spinners before setting their listeners. onAttach
 * keeps the activity as the callback for the open-picture button.
 */
package com.weltera.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.example.drawerlayoutdemo.LedImage;
import com.example.drawerlayoutdemo.MainActivity;
import com.weltera.wifiled.R;

/**
 * Picture area page: opens a picture through the host and edits the run type, speed, stop time and
 * inversion of the LedImage given to setAttribute. As for text items, run type and speed are
 * stored one-based (runType, runSpeed) and the stop time in seconds (stopTime).
 */
public class PictureAttributeFragment extends TitledFragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	private Spinner showTypeSpinner, speedSpinner, stopTimeSpinner, reverseSpinner;
	PictureAttributeCallBack callback;
	LedImage attribute;
	private Context context;

	/**
	 * The context is kept to fill the stop-time spinner in onCreateView.
	 */
	public PictureAttributeFragment(Context context) {
		super();
		setTitle(MainActivity.pictureText);
		this.context = context;
	}

	public void setAttribute(LedImage item) {
		this.attribute = item;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast is rethrown with a message naming the activity, so a host lacking the
			// interface fails at attach rather than at the first click.
			callback = (PictureAttributeCallBack) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement PictureAttributeCallBack");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.picture_attribute_layout, container, false);
		v.findViewById(R.id.open_picture).setOnClickListener(this);
		showTypeSpinner = (Spinner) v.findViewById(R.id.pic_show_type);
		speedSpinner = (Spinner) v.findViewById(R.id.pic_speed);
		stopTimeSpinner = (Spinner) v.findViewById(R.id.pic_stop_time);
		reverseSpinner = (Spinner) v.findViewById(R.id.pic_reverse);
		// The stop-time spinner is filled by ZimuAttributeFragment.fillNumberSpinner with 256 as
		// its last argument; the selected position is used as the stop time itself, with no
		// offset.
		ZimuAttributeFragment.fillNumberSpinner(context, stopTimeSpinner, 256);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (attribute != null) {
			// Stored values are one-based, so for example runType 3 selects position 2, the third
			// entry.
			showTypeSpinner.setSelection(attribute.getRunType() - 1);
			speedSpinner.setSelection(attribute.getRunSpeed() - 1);
			stopTimeSpinner.setSelection(attribute.getStopTime());
			// Position 1 means inverted, position 0 not inverted.
			reverseSpinner.setSelection(attribute.getInverted() ? 1 : 0);
		}
		// The listeners are set after the selections, but a spinner still reports its selection at
		// first layout; that report writes the same values back.
		showTypeSpinner.setOnItemSelectedListener(this);
		speedSpinner.setOnItemSelectedListener(this);
		stopTimeSpinner.setOnItemSelectedListener(this);
		reverseSpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v) {
		callback.onOpenPicture();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Selections made before an item is set are dropped.
		if (attribute == null)
			return;
		switch (parent.getId()) {
		case R.id.pic_show_type:
			// Position 0 is stored as 1, matching the minus one in onResume.
			attribute.setRunType((byte) (position + 1));
			break;
		case R.id.pic_speed:
			attribute.setRunSpeed((byte) (position + 1));
			break;
		case R.id.pic_stop_time:
			attribute.setStopTime((short) position);
			break;
		case R.id.pic_reverse:
			attribute.setInverted(position == 1);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
