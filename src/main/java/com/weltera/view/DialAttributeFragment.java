/*
 * Edits the tick and hand settings of one ClockFace through eleven spinners. onCreateView finds
 * the spinners and registers this fragment as their listener. onResume fills the five colour
 * spinners with a list that fits the device's colour mode, then selects the clock's current
 * values, and each selection writes straight back into the clock. The clock comes from
 * setClockInfo and has to be set before onResume for its values to be shown and for any change to
 * be kept. The title is the shared clock text held by MainActivity.
 */
package com.weltera.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.example.drawerlayoutdemo.ClockFace;
import com.example.drawerlayoutdemo.MainActivity;
import com.weltera.protocol.LedCommands;
import com.weltera.led.AppConfig;
import com.weltera.led.LogUtil;
import com.weltera.wifiled.R;

/**
 * 
 * @Description:表盘属性fragment
 * @File: DialAttributeFragment.java 
 */
public class DialAttributeFragment extends TitledFragment implements AdapterView.OnItemSelectedListener{
	private String dialName = "\ufffd\ufffd\ufffd\ufffd";
	/**
	 * Read from the shared device config when the page is built and read again on each refresh,
	 * where a matching model code forces it to 2.
	 */
	private byte colorMode = LedCommands.config.getColor();//设备颜色模式

	  
	
	/**
	 * Used to load the colour string arrays; set by the first constructor and replaced in
	 * onCreateView.
	 */
	private Context context;
	/**
	 * The a369 spinners set the main ticks and the int spinners the minor ticks; the size and
	 * width spinners show 1-based stored values at 0-based positions.
	 */
	private Spinner a369SizeSpinner, a369ColorSpinner, a369TypeSpinner, 
										intSizeSpinner, intColorSpinner, intTypeSpinner, 
										hourWidthSpinner, hourColorSpinner,
										minuteWidthSpinner, minuteColorSpinner,secondColorSpinner;
	
	/**
	 * The clock being edited; while it is null, nothing is selected from it and every selection is
	 * ignored.
	 */
	private ClockFace clockInfo;
	
	/**
	 * The context is taken again from the attached activity in onCreateView, so a page that the
	 * system recreates through the no-argument constructor has one too.
	 */
	public DialAttributeFragment(Context c){
		super();
		dialName = MainActivity.clockText;
		setTitle(dialName);
		context = c;
	}
	
	public DialAttributeFragment(){
		super();
		dialName = MainActivity.clockText;
		setTitle(dialName);
	}
	private void refreshSpinners(){
		// Adapters are put in place first, because setSelection picks from the list the spinner
		// holds at that moment.
		refreshSpinnerItems();
		if(clockInfo != null){
			// Mode 0 has a single-color list, so every color is shown at index 0.
			switch(colorMode){
			case 0: 
				a369ColorSpinner.setSelection(0); 
				intColorSpinner.setSelection(0); 
				hourColorSpinner.setSelection(0); 
				minuteColorSpinner.setSelection(0);
				secondColorSpinner.setSelection(0);
				break;
			case 1: 
			case 2:
				// In modes 1 and 2 the stored colour mode is used directly as the list position.
				a369ColorSpinner.setSelection(clockInfo.getHourTickMode()); 
				intColorSpinner.setSelection(clockInfo.getMinorTickMode());
				hourColorSpinner.setSelection(clockInfo.getRingSetting());
				minuteColorSpinner.setSelection(clockInfo.getSecondHandMode());
				secondColorSpinner.setSelection(clockInfo.getDisplayMode());
				break;
			}

			// Stored sizes are 1-based and positions 0-based, so a tick radius of 3 selects
			// position 2, and onItemSelected adds the 1 back; shapes use the stored value as the
			// position unchanged.
			a369SizeSpinner.setSelection((int) (clockInfo.getTickRadius() - 1));
			intSizeSpinner.setSelection((int) (clockInfo.getMinorTickRadius() - 1));
			hourWidthSpinner.setSelection((int) (clockInfo.getHourHandLength() - 1));
			minuteWidthSpinner.setSelection((int) (clockInfo.getMinuteHandLength() - 1));
			a369TypeSpinner.setSelection(clockInfo.getTickShape());
			intTypeSpinner.setSelection(clockInfo.getMinorTickShape());
		}
	}
	private void refreshSpinnerItems(){
		// Logs the mode left by the previous refresh, before it is read again below.
		LogUtil.logDebug("BiaoPanAttributeFragment", "mdscolor=" + colorMode);
		ArrayAdapter<CharSequence> colorSpinnerAdapter; 
		colorMode = LedCommands.config.getColor(); 
		// A device whose type equals the app's model code gets the full colour list whatever
		// colour value the config holds.
		if(LedCommands.config.getDeviceType() == AppConfig.modelCode()){
			colorMode = 2;
		}
		// Only modes 0, 1 and 2 set an adapter; any other value leaves the colour spinners as they
		// were, and refreshSpinners then skips their selection.
		switch (colorMode) {
		case 0:
			// All five colour spinners share one adapter, built here from the single-colour array;
			// the other two cases differ only in the array used.
			colorSpinnerAdapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item,
					context.getResources().getStringArray(R.array.fontcolorselect_single));
			colorSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			a369ColorSpinner.setAdapter(colorSpinnerAdapter);
			intColorSpinner.setAdapter(colorSpinnerAdapter);
			hourColorSpinner.setAdapter(colorSpinnerAdapter);
			minuteColorSpinner.setAdapter(colorSpinnerAdapter);
			secondColorSpinner.setAdapter(colorSpinnerAdapter);
			
			break;
		case 1:
			colorSpinnerAdapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item,
					context.getResources().getStringArray(R.array.fontcolorselect));
			colorSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			a369ColorSpinner.setAdapter(colorSpinnerAdapter);
			intColorSpinner.setAdapter(colorSpinnerAdapter);
			hourColorSpinner.setAdapter(colorSpinnerAdapter);
			minuteColorSpinner.setAdapter(colorSpinnerAdapter);
			secondColorSpinner.setAdapter(colorSpinnerAdapter);
			
			break;
		case 2:
			colorSpinnerAdapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item,
					context.getResources().getStringArray(R.array.fontcolorAll));
			colorSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			a369ColorSpinner.setAdapter(colorSpinnerAdapter);
			intColorSpinner.setAdapter(colorSpinnerAdapter);
			hourColorSpinner.setAdapter(colorSpinnerAdapter);
			minuteColorSpinner.setAdapter(colorSpinnerAdapter);
			secondColorSpinner.setAdapter(colorSpinnerAdapter);
			
			break;
		}
	}
	
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.biaopan_attribute_layout, container, false);
		context = getActivity();
		a369SizeSpinner = (Spinner)view.findViewById(R.id.a369_spinner_size);
		a369ColorSpinner = (Spinner)view.findViewById(R.id.a369_spinner_color); 
		a369TypeSpinner = (Spinner)view.findViewById(R.id.a369_spinner_type); 
		intSizeSpinner = (Spinner)view.findViewById(R.id.int_spinner_size); 
		intColorSpinner = (Spinner)view.findViewById(R.id.int_spinner_color);
		intTypeSpinner = (Spinner)view.findViewById(R.id.int_spinner_type);
		hourWidthSpinner = (Spinner)view.findViewById(R.id.hour_spinner_width);
		hourColorSpinner = (Spinner)view.findViewById(R.id.hour_spinner_color); 
		minuteWidthSpinner= (Spinner)view.findViewById(R.id.minute_spinner_width);
		minuteColorSpinner= (Spinner)view.findViewById(R.id.minute_spinner_color);
		secondColorSpinner= (Spinner)view.findViewById(R.id.second_spinner_color);
		
		// Every spinner reports to this fragment, and onItemSelected tells them apart by view id.
		a369SizeSpinner.setOnItemSelectedListener(this);
		a369ColorSpinner.setOnItemSelectedListener(this);
		a369TypeSpinner.setOnItemSelectedListener(this);
		intSizeSpinner.setOnItemSelectedListener(this);
		intColorSpinner.setOnItemSelectedListener(this);
		intTypeSpinner.setOnItemSelectedListener(this);
		hourWidthSpinner.setOnItemSelectedListener(this);
		hourColorSpinner.setOnItemSelectedListener(this);
		minuteWidthSpinner.setOnItemSelectedListener(this);
		minuteColorSpinner.setOnItemSelectedListener(this);
		secondColorSpinner.setOnItemSelectedListener(this);
		return view;
	}
	
	/**
	 * Only stores the reference; the spinners show it at the next onResume.
	 */
	public void setClockInfo(ClockFace clock) {
		this.clockInfo = clock;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume means a colour-mode change in the config shows when the page
		// comes back.
		refreshSpinners();
	}

	/**
	 * This also fires for selections made in refreshSpinners, so restored values are written back.
	 * Selections made before a clock is assigned, as on a page that the system recreates, are
	 * dropped.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (clockInfo == null)
			return;
		switch(parent.getId()){
		case R.id.a369_spinner_size:
			// Size and width positions are stored plus one, so position 0 stores 1, the inverse of
			// the minus one in refreshSpinners.
			clockInfo.setTickRadius((byte)(position + 1));
			break;
		case R.id.a369_spinner_color:
			// Each colour spinner updates both the paint used to draw that part and the stored
			// mode that ScreenXmlWriter later writes; for example, the minute colour goes into
			// setSecondHandMode and the second colour into setDisplayMode.
			clockInfo.setPaintColor(clockInfo.getMajorTickPaint(), (byte)(position));
			clockInfo.setHourTickMode((byte)position);
			break;
		case R.id.a369_spinner_type:
			clockInfo.setTickShape((byte)position);
			break;
		case R.id.int_spinner_size:
			clockInfo.setMinorTickRadius((byte)(position + 1));
			break;
		case R.id.int_spinner_color:
			clockInfo.setPaintColor(clockInfo.getMinorTickPaint(), (byte)position);
			clockInfo.setMinorTickMode((byte)position);
			break;
		case R.id.int_spinner_type:
			clockInfo.setMinorTickShape((byte)position);
			break;
		case R.id.hour_spinner_width:
			clockInfo.setHourHandLength((byte)(position + 1));
			break;
		case R.id.hour_spinner_color:
			clockInfo.setPaintColor(clockInfo.getHourHandPaint(), (byte)position);
			clockInfo.setRingSetting((byte)position);
			break;
		case R.id.minute_spinner_width:
			clockInfo.setMinuteHandLength((byte)(position + 1));
			break;
		case R.id.minute_spinner_color:
			clockInfo.setPaintColor(clockInfo.getMinuteHandPaint(), (byte)position);
			clockInfo.setSecondHandMode((byte)position);
			break;
		case R.id.second_spinner_color:
		    clockInfo.setPaintColor(clockInfo.getSecondHandPaint(), (byte)position);
		    clockInfo.setDisplayMode((byte)position);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
