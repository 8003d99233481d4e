/*
 * Lets the user edit a DigitalTimeInfo that shows date, week and time: its font, size, per-part
 * format, colour and visibility, and single- or multi-line layout. onAttach stores the host
 * activity as the context and as the DigitalTimeAttributeCallBack, and setAttribute supplies the
 * object to edit. onResume calls refreshControls, which rebuilds every adapter and then copies the
 * attribute into the controls. The fragment itself listens to all spinners, checkboxes and radio
 * buttons. Each handler writes straight into the attribute and, for edits that change layout,
 * reports the new content width, content height and item height through onAttributesChanged.
 */
package com.weltera.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.example.drawerlayoutdemo.DigitalTimeInfo;
import com.example.drawerlayoutdemo.DragFrameView;
import com.example.drawerlayoutdemo.MainActivity;
import com.example.drawerlayoutdemo.MyApp;
import com.weltera.led.AppConfig;
import com.weltera.led.LogUtil;
import com.weltera.protocol.LedCommands;
import com.weltera.wifiled.R;

import java.util.ArrayList;
import java.util.List;

public class DigitalTimeFragment extends TitledFragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * The date, week and time parts each have a format spinner and a colour spinner; the three
	 * colour spinners share one adapter picked by the colour mode.
	 */
	Spinner timeColorSpinner;
	Spinner weekColorSpinner;
	Spinner dataColorSpinner;
	Spinner timeTypeSpinner;
	Spinner weekTypeSpinner;
	Spinner dataTypeSpinner;
	
	ArrayAdapter fontAdapter;
	/**
	 * The host activity, cast in onAttach; every layout-affecting edit ends with its
	 * onAttributesChanged.
	 */
	DigitalTimeAttributeCallBack callback;
	DragFrameView dragRect;

	CheckBox dataCheck;
	CheckBox weekCheck;
	CheckBox timeCheck;

	/**
	 * Static, so all instances share it; loadFontNames clears and refills it on each resume, and
	 * refreshControls uses its size to check the stored font index.
	 */
	public static ArrayList fontNames;
	public static ArrayList cachedList = null;
	public static ArrayList cachedEntries = null;

	private Spinner fontSpinner, fontSizeSpinner;
	private ArrayAdapter fontSizeAdapter;
	/**
	 * Size labels as strings; entry i is 8 + 2i pixels, so index and size convert both ways
	 * without a lookup.
	 */
	private List fontSizes;
	/**
	 * The object being edited; set by setAttribute and written in place by every handler.
	 */
	private DigitalTimeInfo attribute;

	private String defaultText = "\u02b1\ufffd\ufffd";
	private Context context;
	/**
	 * Colour mode from the shared config: 0 uses the single-colour list, 1 the fontcolorselect
	 * list, 2 the fontcolorAll list; populateFontAdapters re-reads it and may raise it to 2.
	 */
	private byte fontColorMode = LedCommands.config
			.getColor();
	/**
	 * singleLineRadio is checked when attribute.isLeftAligned() is true and multiLineRadio
	 * otherwise; onClick keeps the pair exclusive.
	 */
	RadioButton singleLineRadio;
	RadioButton multiLineRadio;
	
	/**
	 * The title comes from MainActivity.timeText; context stays null until onAttach, which runs
	 * before onResume builds the adapters.
	 */
	public DigitalTimeFragment() {
		defaultText = MainActivity.timeText;
		setTitle(defaultText);
	}

	/**
	 * The adapters are built from this context. onAttach sets it again from the activity, also
	 * for a page that the system recreates through the no-argument constructor.
	 */
	public DigitalTimeFragment(Context context) {
		defaultText = MainActivity.timeText;
		setTitle(defaultText);
		this.context = context;
	}

	String label = null;
	ArrayList entries = null;

	/**
	 * Runs on every resume. Adapters are built first because the setSelection calls below index
	 * into them; populateFontSizes(256) yields 127 entries, 8 through 260. With no attribute the
	 * adapters are still rebuilt, but nothing is selected or checked.
	 */
	private void refreshControls() {
		loadFontNames();
		populateFontAdapters();
		populateFontSizes(256);
		if (attribute != null) {
			// The font index is kept in getFlags; an index past the end of the list, such as 5
			// with three fonts (5 > 2), falls back to the first font.
			if (attribute.getFlags() > fontNames.size() - 1) {
				fontSpinner.setSelection(0);
			} else {
				fontSpinner.setSelection(attribute.getFlags());
			}
			dataTypeSpinner.setSelection(attribute.getDateFormat());
			weekTypeSpinner.setSelection(attribute.getWeekFormat());
			timeTypeSpinner.setSelection(attribute.getTimeFormat());

			// The float size is truncated before the lookup, so 16.5 becomes 16 and selects index
			// 4.
			applyFontSize((int) attribute.getTextSizeF());

			// Both radios are set, so exactly one is checked whatever state the view had before.
			singleLineRadio.setChecked(attribute.isLeftAligned());
			multiLineRadio.setChecked(!attribute.isLeftAligned());
			
			// Mode 0 offers a single colour, so index 0 is the only choice.
			switch (fontColorMode) {
			case 0:
				dataColorSpinner.setSelection(0);
				weekColorSpinner.setSelection(0);
				timeColorSpinner.setSelection(0);
				break;
			// In modes 1 and 2 each part's colour index is stored in its Gap field, which
			// onItemSelected writes; other modes leave the colour spinners as they were.
			case 1:
			case 2:
				dataColorSpinner.setSelection(attribute.getDataGap());
				weekColorSpinner.setSelection(attribute.getWeekGap());
				timeColorSpinner.setSelection(attribute.getTimeGap());
				break;

			default:
				break;
			}
			dataCheck.setChecked(attribute.isDataVisible());
			weekCheck.setChecked(attribute.isWeekVisible());
			timeCheck.setChecked(attribute.isTimeVisible());
			// A part's type and colour spinners take clicks only while the part is shown.
			dataTypeSpinner.setClickable(attribute.isDataVisible());
			dataColorSpinner.setClickable(attribute.isDataVisible());
			weekTypeSpinner.setClickable(attribute.isWeekVisible());
			weekColorSpinner.setClickable(attribute.isWeekVisible());
			timeTypeSpinner.setClickable(attribute.isTimeVisible());
			timeColorSpinner.setClickable(attribute.isTimeVisible());
		}
	}

	/**
	 * Re-reads the colour mode and binds one shared adapter to all three colour spinners, so
	 * refreshControls must select colours after this runs. A mode other than 0, 1 or 2 binds
	 * nothing and leaves the previous adapters.
	 */
	private void populateFontAdapters() {

		fontColorMode = LedCommands.config
				.getColor();
		// device type 10 always offers the full colour list
		if (LedCommands.config
				.getDeviceType() == AppConfig.modelCode())
			fontColorMode = 2;

		switch (fontColorMode) {
		case 0:
			String[] singleColor = context.getResources().getStringArray(
					R.array.fontcolorselect_single);
			ArrayAdapter singleAdapter = new ArrayAdapter(context,
					android.R.layout.simple_spinner_item, singleColor);

			singleAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 设置下拉列表框的下拉选项样式
			dataColorSpinner.setAdapter(singleAdapter); // 将adapter 添加到spinner中
			weekColorSpinner.setAdapter(singleAdapter); // 将adapter 添加到spinner中
			timeColorSpinner.setAdapter(singleAdapter); // 将adapter 添加到spinner中
			break;
		case 1:
			String[] fontColor = context.getResources().getStringArray(
					R.array.fontcolorselect);
			ArrayAdapter adapter = new ArrayAdapter(context,
					android.R.layout.simple_spinner_item, fontColor);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 设置下拉列表框的下拉选项样式
			dataColorSpinner.setAdapter(adapter); // 将adapter 添加到spinner中
			weekColorSpinner.setAdapter(adapter); // 将adapter 添加到spinner中
			timeColorSpinner.setAdapter(adapter); // 将adapter 添加到spinner中
			break;
		case 2:
			String[] fontcolorAll = context.getResources().getStringArray(
					R.array.fontcolorAll);
			ArrayAdapter allAdapter = new ArrayAdapter(context,
					android.R.layout.simple_spinner_item, fontcolorAll);

			allAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 设置下拉列表框的下拉选项样式
			dataColorSpinner.setAdapter(allAdapter); // 将adapter 添加到spinner中
			weekColorSpinner.setAdapter(allAdapter); // 将adapter 添加到spinner中
			timeColorSpinner.setAdapter(allAdapter); // 将adapter 添加到spinner中
			break;

		default:
			break;
		}
	}

	/**
	 * Needs the fragment attached, since the font names come from MyApp through getActivity(),
	 * which holds during onResume. Clearing first keeps repeated resumes from doubling the list,
	 * and a new adapter is bound each time.
	 */
	private void loadFontNames() {
		if (fontNames == null)
			fontNames = new ArrayList();
		fontNames.clear();

		MyApp myApp = (MyApp) getActivity()
				.getApplicationContext();
		String[] fonts = myApp.getFontNames();
		for (Object obj : fonts) {
			fontNames.add(obj);
		}
		fontAdapter = new ArrayAdapter(context,
				R.layout.simple_myspinner, fontNames);
		fontAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 设置下拉列表框的下拉选项样式
		fontSpinner.setAdapter(fontAdapter); // 将adapter 添加到spinner中
	}

	/**
	 * Counts the checked boxes among date, week and time, giving 0 to 3. The handlers call it
	 * after the box has toggled, so 0 means the user just cleared the last one.
	 */
	private byte countChecked() {
		byte num = 0;
		if (dataCheck.isChecked())
			num++;
		if (weekCheck.isChecked())
			num++;
		if (timeCheck.isChecked())
			num++;
		return num;
	}

	/**
	 * A size below 8 or past the last entry of the size list (260) becomes 16, and that value is
	 * also written back to the attribute. The index is (pixel - 8) / 2, so 16 gives 4 and 24 gives
	 * 8. An odd size such as 17 also selects index 4 ("16"), while the attribute keeps 17.
	 */
	private void applyFontSize(int pixel) {
		if (pixel < 8 || (pixel - 8) / 2 >= fontSizes.size()) {
			pixel = 16;
		}
		short fontSizeIndex = (short) ((pixel - 8) / 2);
		fontSizeSpinner.setSelection(fontSizeIndex);
		attribute.setTextSize(pixel);
	}

	/**
	 * Builds max / 2 - 1 labels from 8 in steps of 2, so the last is max + 4; with 256 that is 127
	 * labels ending at 260, the bound applyFontSize checks.
	 */
	private void populateFontSizes(int max) {
		fontSizes = new ArrayList();

		for (int ix = 0; ix < (max / 2 - 1); ix++) {
			fontSizes.add("" + (8 + 2 * ix));
		}
		fontSizeAdapter = new ArrayAdapter(context,
				android.R.layout.simple_spinner_item, fontSizes);
		fontSizeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 设置下拉列表框的下拉选项样式
		fontSizeSpinner.setAdapter(fontSizeAdapter);
	}

	/**
	 * Only finds views and registers this fragment as the listener; adapters and selections wait
	 * for onResume. Checkboxes and radios use click listeners, so onClick sees the state after the
	 * toggle.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.digital_time_attribute_layout, container, false);

		fontSpinner = (Spinner) rootView.findViewById(R.id.spinner_font);
		fontSizeSpinner = (Spinner) rootView.findViewById(R.id.spinner_fontsize);

		dataCheck = (CheckBox) rootView.findViewById(R.id.cb_data);
		dataTypeSpinner = (Spinner) rootView.findViewById(R.id.data_type);
		dataColorSpinner = (Spinner) rootView.findViewById(R.id.data_color);
		weekCheck = (CheckBox) rootView.findViewById(R.id.cb_week);
		weekTypeSpinner = (Spinner) rootView.findViewById(R.id.week_type);
		weekColorSpinner = (Spinner) rootView.findViewById(R.id.week_color);
		timeCheck = (CheckBox) rootView.findViewById(R.id.cb_time);
		timeTypeSpinner = (Spinner) rootView.findViewById(R.id.time_type);
		timeColorSpinner = (Spinner) rootView.findViewById(R.id.time_color);

		fontSpinner.setOnItemSelectedListener(this);
		fontSizeSpinner.setOnItemSelectedListener(this);

		dataTypeSpinner.setOnItemSelectedListener(this);
		dataColorSpinner.setOnItemSelectedListener(this);
		weekTypeSpinner.setOnItemSelectedListener(this);
		weekColorSpinner.setOnItemSelectedListener(this);
		timeTypeSpinner.setOnItemSelectedListener(this);
		timeColorSpinner.setOnItemSelectedListener(this);

		dataCheck.setOnClickListener(this);
		weekCheck.setOnClickListener(this);
		timeCheck.setOnClickListener(this);
		
		
		singleLineRadio = (RadioButton)rootView.findViewById(R.id.datetime_sl);
		multiLineRadio = (RadioButton)rootView.findViewById(R.id.datetime_ml);
		
		singleLineRadio.setOnClickListener(this);
		multiLineRadio.setOnClickListener(this);
		
		// attribute is set through setAttribute; a page that the system recreates has none.
		if(attribute != null){
			if(attribute.isLeftAligned()){
				singleLineRadio.setChecked(true);
			}else{
				multiLineRadio.setChecked(true);
			}
		}
		return rootView;
	}

	/**
	 * Replaces any constructor context with the activity; a host that does not implement
	 * DigitalTimeAttributeCallBack fails here with a ClassCastException naming it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		try {
			callback = (DigitalTimeAttributeCallBack) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement DigitalTimeAttributeCallBack");
		}
	}

	/**
	 * The controls show the new object only at the next onResume.
	 */
	public void setAttribute(DigitalTimeInfo attribute) {
		this.attribute = attribute;
	}

	public void setDragRect(DragFrameView dragRect) {
		this.dragRect = dragRect;
	}

	@Override
	public void onResume() {
		super.onResume();

		refreshControls();
	}

	/**
	 * Applies the same visibility rule as onClick, driven by the isChecked argument. Example: week
	 * alone is checked and the user clears it; num is 0, so week is checked again, its spinners
	 * are re-enabled and its part stays visible. Either way the callback then reports the new
	 * sizes.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		LogUtil.logDebug("DigitalTimeFragment", buttonView.getId()+" --- "+isChecked);

		byte num = countChecked();
		LogUtil.logDebug("DigitalTimeFragment", "num = "+num);
		// at least one of date, week and time stays visible
		if (num == 0) {
			switch (buttonView.getId()) {
			case R.id.cb_data:
				dataCheck.setChecked(true);
				dataTypeSpinner.setClickable(true);
				dataColorSpinner.setClickable(true);
				attribute.setDataVisible(true);
				break;
			case R.id.cb_week:
				weekCheck.setChecked(true);
				weekTypeSpinner.setClickable(true);
				weekColorSpinner.setClickable(true);
				attribute.setWeekVisible(true);
				break;
			case R.id.cb_time:
				timeCheck.setChecked(true);
				timeTypeSpinner.setClickable(true);
				timeColorSpinner.setClickable(true);
				attribute.setTimeVisible(true);
				break;
			default:
				break;
			}

		} else {
			switch (buttonView.getId()) {
			case R.id.cb_data:
				dataTypeSpinner.setClickable(isChecked);
				dataColorSpinner.setClickable(isChecked);
				attribute.setDataVisible(isChecked);
				break;
			case R.id.cb_week:
				weekTypeSpinner.setClickable(isChecked);
				weekColorSpinner.setClickable(isChecked);
				attribute.setWeekVisible(isChecked);
				break;
			case R.id.cb_time:
				timeTypeSpinner.setClickable(isChecked);
				timeColorSpinner.setClickable(isChecked);
				attribute.setTimeVisible(isChecked);
				break;
			default:
				break;
			}
		}

		callback.onAttributesChanged(attribute.getContentWidth2(), attribute.getContentHeight(), attribute.getItemHeight());
	}

	/**
	 * Handles the three checkboxes and the two radios. For a radio click both checkbox switches
	 * fall through to default, so only the alignment block below acts. Every click, even one that
	 * changes nothing, ends with onAttributesChanged.
	 */
	@Override
	public void onClick(View v) {
		byte num = countChecked();
		LogUtil.logDebug("DigitalTimeFragment", "num = "+num);

		// at least one of date, week and time stays visible
		if (num == 0) {
			switch (v.getId()) {
			case R.id.cb_data:
				dataCheck.setChecked(true);
				dataTypeSpinner.setClickable(true);
				dataColorSpinner.setClickable(true);
				attribute.setDataVisible(true);
				break;
			case R.id.cb_week:
				weekCheck.setChecked(true);
				weekTypeSpinner.setClickable(true);
				weekColorSpinner.setClickable(true);
				attribute.setWeekVisible(true);
				break;
			case R.id.cb_time:
				timeCheck.setChecked(true);
				timeTypeSpinner.setClickable(true);
				timeColorSpinner.setClickable(true);
				attribute.setTimeVisible(true);
				break;
			default:
				break;
			}

		} else {
			switch (v.getId()) {
			case R.id.cb_data:
				// The box has already toggled, so its current state is the new visibility.
				boolean dataVisible = dataCheck.isChecked();
				dataTypeSpinner.setClickable(dataVisible);
				dataColorSpinner.setClickable(dataVisible);
				attribute.setDataVisible(dataVisible);
				break;
			case R.id.cb_week:
				boolean weekVisible = weekCheck.isChecked();
				weekTypeSpinner.setClickable(weekVisible);
				weekColorSpinner.setClickable(weekVisible);
				attribute.setWeekVisible(weekVisible);
				break;
			case R.id.cb_time:
				boolean timeVisible = timeCheck.isChecked();
				timeTypeSpinner.setClickable(timeVisible);
				timeColorSpinner.setClickable(timeVisible);
				attribute.setTimeVisible(timeVisible);
				break;
			default:
				break;
			}
		}
		
		// The other radio is cleared by hand so that only the clicked one stays checked.
		if(v.getId() == R.id.datetime_sl){
			attribute.setLeftAligned(true);
			multiLineRadio.setChecked(false);
		}
		if(v.getId() == R.id.datetime_ml){
			attribute.setLeftAligned(false);
			singleLineRadio.setChecked(false);
		}
		callback.onAttributesChanged(attribute.getContentWidth2(), attribute.getContentHeight(), attribute.getItemHeight());
	}

	/**
	 * A null item view ends the call early. Font changes always notify; size and format changes
	 * notify only when the value differs from the stored one. Colour changes store the index and
	 * recolour the part's paint without calling back.
	 */
	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		if (view == null)
			return;
		switch (parent.getId()) {
		case R.id.spinner_font:
			MyApp myApp = (MyApp) getActivity()
					.getApplicationContext();
			// The spinner position is also the index passed to MyApp.getTypeface, and it is stored
			// as a byte.
			attribute.setFontStyle((byte) pos, myApp.getTypeface(pos));
			callback.onAttributesChanged(attribute.getContentWidth2(), attribute.getContentHeight(), attribute.getItemHeight());
			break;
		case R.id.spinner_fontsize:
			// The position maps back to pixels as 2 * pos + 8, so pos 4 gives 16; this is the
			// inverse of the index that applyFontSize computes.
			if (attribute.getTextSizeF() != (2 * pos + 8)) {
				attribute.setTextSize(2 * pos + 8);
				callback.onAttributesChanged(attribute.getContentWidth2(), attribute.getContentHeight(), attribute.getItemHeight());
			}
			break;
		case R.id.data_type:
			if (pos != attribute.getDateFormat()) {
				attribute.setDateFormat((byte) pos);
				callback.onAttributesChanged(attribute.getContentWidth2(), attribute.getContentHeight(), attribute.getItemHeight());
			}
			break;
		case R.id.time_type:
			if (attribute.getTimeFormat() != pos) {
				attribute.setTimeFormat((byte) pos);
				callback.onAttributesChanged(attribute.getContentWidth2(), attribute.getContentHeight(), attribute.getItemHeight());
			}
			break;
		case R.id.week_type:
			if (attribute.getWeekFormat() != pos) {
				attribute.setWeekFormat((byte) pos);
				callback.onAttributesChanged(attribute.getContentWidth2(), attribute.getContentHeight(), attribute.getItemHeight());
			}
			break;
		case R.id.data_color:
			// The colour index goes into the Gap field that refreshControls reads back in modes 1
			// and 2.
			attribute.setDataGap((byte) pos);
			attribute
					.setPaintColor(attribute.getDataPaint(), (byte) pos);
			break;
		case R.id.time_color:
			attribute.setTimeGap((byte) pos);
			attribute
					.setPaintColor(attribute.getTimePaint(), (byte) pos);
			break;
		case R.id.week_color:
			attribute.setWeekGap((byte) pos);
			attribute
					.setPaintColor(attribute.getWeekPaint(), (byte) pos);
			break;

		default:
			break;
		}
	}

	/**
	 * No action; the attribute keeps its last values.
	 */
	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
