/*
 * Edits the display settings of one BitmapItem in place: text, font, size, color, run type, speed,
 * stop time, reverse value, bold, strike-through, underline, rotation, spacing and vertical
 * offset. onAttach stores the context and the host callback, and onCreateView inflates the layout
 * and wires every listener. onResume then fills the spinner adapters and copies the item's values
 * into the views through loadAttribute. Edits flow back from onItemSelected, onClick and the
 * separate seek bar and page listeners, which all write the shared attribute field. setAttribute
 * must run before onResume for the values to appear; with no item, only the lists are filled.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.example.drawerlayoutdemo.BitmapItem;
import com.example.drawerlayoutdemo.MainActivity;
import com.example.drawerlayoutdemo.MyApp;
import com.weltera.led.AppConfig;
import com.weltera.led.LogUtil;
import com.weltera.protocol.LedCommands;
import com.weltera.wifiled.R;

import java.util.ArrayList;
import java.util.List;

public class ZimuAttributeFragment extends TitledFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	public static ArrayList cachedItems = null;
	public static ArrayList cachedNames = null;
	private Spinner fontSpinner, fontSizeSpinner, fontColorSpinner;
	private Spinner showTypeSpinner, speedSpinner, stopTimeSpinner;
	/**
	 * Rebuilt on each loadFontNames call over the shared static fontNames list.
	 */
	ArrayAdapter fontAdapter;
	private ImageView upImage, downImage, boldImage, deleteImage, underlineImage,
			rotateImage;
	private EditText inputText;
	private Spinner reverseSpinner; // 反转功能使用
	private ArrayAdapter sizeAdapter;
	private List sizeList;
	/**
	 * Replaced in the no-argument constructor by MainActivity.zimuText.
	 */
	private String titleText = "\ufffd\ufffd\u013b";
	private SeekBar charSpacingBar;
	private Button prevButton, nextButton;
	public boolean initialized = false;
	/**
	 * 0 and 1 come from the LED config; 2 is forced in loadFontColors for one device model and
	 * selects the full color list.
	 */
	private byte colorMode;
	String text = null;
	ArrayList items = null;
	ZimuAttributeCallBack callback;
	/**
	 * Also read and changed directly by CharSpacingListener, PrevScreenListener and
	 * NextScreenListener.
	 */
	BitmapItem attribute;		//仅仅是一个引用
	/**
	 * Set by the one-argument constructor and overwritten by onAttach with the activity.
	 */
	private Context context;

	public ZimuAttributeFragment(Context context) {
		this();
		this.context=context;
	}

	public ZimuAttributeFragment() {
		super();
		// The title is fixed at construction from MainActivity.zimuText.
		titleText = MainActivity.zimuText;
		setTitle(titleText);
	}

	/**
	 * 从当前字模获取属性到视图
	 */
	private void loadAttribute(){
		// Adapters are installed before any setSelection below, because a selection is an index
		// into the adapter's list.
		loadFontNames();
		loadFontColors();
		// 256 yields 127 sizes; onItemSelected ignores selections until exactly that count is
		// installed.
		fillFontSizes(256);
		fillNumberSpinner(context, stopTimeSpinner, 256);
		if(attribute != null){
			inputText.setText(attribute.getText());
			// The item's flags hold the font index; an index past the end of the current font list
			// falls back to entry 0.
			if (attribute.getFlags() > fontNames.size() - 1)
				fontSpinner.setSelection(0);
			else
				fontSpinner.setSelection(attribute.getFlags());
			// Also writes the clamped size back into the item.
			setFontSize((int)attribute.getTextSize());
			// Mode 2 sets no selection here; loadFontColors already selected the stored index.
			switch (colorMode) {
			case 0:
				fontColorSpinner.setSelection(0);
				break;
			case 1:
				fontColorSpinner.setSelection( attribute.getColorIndex());		// 在colorMode改变时可能越界
				break;
			}

			// Run type and speed are stored from 1 and the spinners count from 0, so run type 1
			// selects position 0.
			showTypeSpinner.setSelection(attribute.getRunType() - 1);
			speedSpinner.setSelection(attribute.getRunSpeed() - 1);
			// Position equals seconds, because fillNumberSpinner labels entry i as "is".
			stopTimeSpinner.setSelection(attribute.getStopTime());
			reverseSpinner.setSelection(attribute.getSpeed()); // data item里speed保留作反转数据项

			if (attribute.isBold())
				boldImage.setImageResource(R.drawable.bold_pressed);
			else
				boldImage.setImageResource(R.drawable.bold_unpressed);
			if (attribute.isStrikeThrough())
				deleteImage.setImageResource(R.drawable.delete_line_pressed);
			else
				deleteImage.setImageResource(R.drawable.delete_line_unpressed);
			if (attribute.isUnderline())
				underlineImage.setImageResource(R.drawable.under_line_pressed);
			else
				underlineImage.setImageResource(R.drawable.under_line_unpressed);

			updateRotateIcon();

			charSpacingBar.setProgress(attribute.getSpacing());
		}
	}

	/**
	 * 从字模获取旋转信息，设置按钮状态
	 */
	private void updateRotateIcon() {
		// The count is taken modulo 4: 1 shows 0°, 2 shows 90°, 3 shows 180°, and 0 or a negative
		// remainder shows 270°.
		switch (attribute.getClickCount() % 4) {
		case 0:
		default:
			rotateImage.setImageResource(R.drawable.rotate_270);

			break;

		case 1:
			rotateImage.setImageResource(R.drawable.rotate_0);
			break;

		case 2:
			rotateImage.setImageResource(R.drawable.rotate_90);
			break;

		case 3:
			rotateImage.setImageResource(R.drawable.rotate_180);
			break;
		}
	}

	/**
	 * 根据设备类型或软件设置，确定颜色模式确定可选颜色
	 */
	private void loadFontColors(){
		// The config's color value picks the list; the device-type check below can override it.
		colorMode=LedCommands.config.getColor();
		if(LedCommands.config.getDeviceType()==AppConfig.modelCode()){
			colorMode=2;
		}
		// Any colorMode other than 0, 1 or 2 leaves the spinner's current adapter as it is.
		switch (colorMode) {
			case 0:
				// 填充颜色
				String[] colors=context.getResources().getStringArray(R.array.fontcolorselect_single);
				ArrayAdapter colorAdapter = new ArrayAdapter(context,
						android.R.layout.simple_spinner_item, colors);
				colorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				fontColorSpinner.setAdapter(colorAdapter);
				break;

			case 1:
				colors = context.getResources().getStringArray(R.array.fontcolorselect);
				colorAdapter = new ArrayAdapter(context,
						android.R.layout.simple_spinner_item, colors);
				colorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				fontColorSpinner.setAdapter(colorAdapter);
				break;

			case 2:
				colors = context.getResources().getStringArray(R.array.fontcolorAll);
				colorAdapter = new ArrayAdapter(context,
						android.R.layout.simple_spinner_item, colors);
				colorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				fontColorSpinner.setAdapter(colorAdapter);
				break;
		}
		// A page without an item (one that the system recreates) only gets the list.
		if(attribute == null)
			return;
		// A stored index past the end of the new list, e.g. index 5 after switching to a shorter
		// list, is reset to 0 in the item itself.
		if(attribute.getColorIndex()>=fontColorSpinner.getCount())
			attribute.setColorIndex((byte)0);

		fontColorSpinner.setSelection(attribute.getColorIndex());		// 在colorMode改变时可能越界
	}

	/**
	 * 所有字模共用同一份字体列表
	 */
	public static ArrayList fontNames;
	/**
	 * Clears and refills the static list from MyApp on each call, so every instance shows the same
	 * current font list.
	 */
	private void loadFontNames(){
        if(fontNames==null)
        	fontNames=new ArrayList<String>();
        fontNames.clear();
		for(String s : ((MyApp)getActivity().getApplicationContext()).getFontNames() ){
			fontNames.add(s);
		}
        fontAdapter = new ArrayAdapter(context, R.layout.simple_myspinner,
                fontNames);
        fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontSpinner.setAdapter(fontAdapter);		// 字库就绪后会响应spinner的变化，更改bitmap
	}
	/**
	 * 设定字体大小同时更新视图，超出范围时钳位为16
	 * @param fontSize
	 */
	private void setFontSize(int fontSize) {
		// The size maps to index (size-8)/2, e.g. 20 to 6. Sizes below 8 or past the list become
		// 16 (index 4). An odd size such as 21 selects the 20 entry but stays 21 in the item.
		if(fontSize<8 || (fontSize-8)/2>=sizeList.size()) fontSize=16;
		short index = (short) ((fontSize - 8) / 2);
		fontSizeSpinner.setSelection(index);
		attribute.setTextSize(fontSize);
	}

	/**
	 * 创建显示停滞时间时间的下拉框
	 * @param spinner
	 * @param len
	 */
	static void fillNumberSpinner(Context context, Spinner spinner, int len){
		// Entry i reads "is", so a spinner position is directly a number of seconds from 0 to
		// len-1.
		String[] data = new String[len];
		for (int i = 0; i < data.length; i++) {
			data[i] = String.valueOf(i) + "s";
		}
		ArrayAdapter adapter = new ArrayAdapter(context,
				R.layout.simple_myspinner, data);

		spinner.setAdapter(adapter);
		return ;
	}

	/**
	 * 创建字号的下拉框
	 * @param len
	 */
	private void fillFontSizes(int len){
		// Builds len/2-1 entries, from 8 up in steps of 2; for 256 that is 127 sizes, 8 to 260,
		// and position p means size p*2+8.
		sizeList = new ArrayList();
		for (int i = 0; i < len/2-1; i++) {
			sizeList.add("" + (i * 2 + 8));
		}
		sizeAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item,
				sizeList);
		sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fontSizeSpinner.setAdapter(sizeAdapter);
		return ;
	}
	/**
	 * Only inflates, finds views and registers listeners. Adapters and values are filled later by
	 * loadAttribute in onResume().
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.zimu_attribute_layout, container,
				false);
		inputText = (EditText) v.findViewById(R.id.et_input);
		fontSpinner = (Spinner) v.findViewById(R.id.spinner_font);
		fontSizeSpinner = (Spinner) v.findViewById(R.id.spinner_fontsize);
		fontColorSpinner = (Spinner) v.findViewById(R.id.spinner_fontcolor);
		showTypeSpinner = (Spinner) v.findViewById(R.id.spinner_showtype);
		speedSpinner = (Spinner) v.findViewById(R.id.spinner_speed);
		stopTimeSpinner = (Spinner) v.findViewById(R.id.spinner_stoptime);
		reverseSpinner = (Spinner) v.findViewById(R.id.spinner_reverse);
		upImage = (ImageView) v.findViewById(R.id.up_y);
		downImage = (ImageView) v.findViewById(R.id.down_y);
		boldImage = (ImageView) v.findViewById(R.id.font_bold);
		deleteImage = (ImageView) v.findViewById(R.id.font_delete);
		underlineImage = (ImageView) v.findViewById(R.id.font_underline);
		rotateImage = (ImageView) v.findViewById(R.id.font_rotate);
		charSpacingBar = (SeekBar) v.findViewById(R.id.charSp);
		prevButton = (Button) v.findViewById(R.id.prevScreen);
		nextButton = (Button) v.findViewById(R.id.nextScreen);

		// The page buttons and the seek bar use their own listener classes; spinners and image
		// buttons are handled by this fragment.
		prevButton.setOnClickListener(new PrevScreenListener(this));
		nextButton.setOnClickListener(new NextScreenListener(this));

		fontSpinner.setOnItemSelectedListener(this);
		fontSizeSpinner.setOnItemSelectedListener(this);
		fontColorSpinner.setOnItemSelectedListener(this);
		showTypeSpinner.setOnItemSelectedListener(this);
		speedSpinner.setOnItemSelectedListener(this);
		stopTimeSpinner.setOnItemSelectedListener(this);
		reverseSpinner.setOnItemSelectedListener(this);
		charSpacingBar.setOnSeekBarChangeListener(new CharSpacingListener(this));

		upImage.setOnClickListener(this);
		downImage.setOnClickListener(this);
		boldImage.setOnClickListener(this);
		deleteImage.setOnClickListener(this);
		underlineImage.setOnClickListener(this);
		rotateImage.setOnClickListener(this);

		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		try {
			// A host without ZimuAttributeCallBack fails here with a message naming the activity.
			callback = (ZimuAttributeCallBack) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ZimuAttributeCallBack");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 设定attribute
	 * @param item
	 */
	public void setAttribute(BitmapItem item ){
		// Only stores the reference; the views show it after the next loadAttribute, run from
		// onResume.
		this.attribute = item;
	}
	/**
	 * 注册输入监听并把当前字模属性装入视图
	 */
	@Override
	public void onResume() {
		super.onResume();
		inputText.addTextChangedListener(new InputTextWatcher(this));
		loadAttribute();
	}

	@Override
	public void onClick(View v) {
		// With no item, clicks change neither the item nor the icons.
		if (attribute != null){
			switch (v.getId()){
			case R.id.up_y:
				attribute.scrollUp();
				break;
			case R.id.down_y:
				attribute.scrollDown();
				break;
			case R.id.font_bold:
				// The icon is picked from the state before the toggle, so it shows the new state.
				if (attribute.isBold()) {
					boldImage
							.setImageResource(R.drawable.bold_unpressed);
				} else {
					boldImage.setImageResource(R.drawable.bold_pressed);
				}
				attribute.setBold(!attribute.isBold());
				break;
			case R.id.font_delete:
				if (attribute.isStrikeThrough()) {
					deleteImage
							.setImageResource(R.drawable.delete_line_unpressed);
				} else {
					deleteImage
							.setImageResource(R.drawable.delete_line_pressed);
				}
				attribute.setStrikeThrough(!attribute
						.isStrikeThrough());
				break;
			case R.id.font_underline:
				if (attribute.isUnderline()) {
					underlineImage
							.setImageResource(R.drawable.under_line_unpressed);
				} else {
					underlineImage
							.setImageResource(R.drawable.under_line_pressed);
				}
				attribute.setUnderline(!attribute
						.isUnderline());
				break;
			case R.id.font_rotate:
				// Each click advances the count by one, and the icon is then redrawn from the
				// count modulo 4.
				attribute.increaseClickCount();
				updateRotateIcon();
				break;
			}
		}
	}
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// Selections reported without an item view are ignored.
		if (view == null)
			return;
		// 127 is the entry count from fillFontSizes(256); selections made before that list is
		// installed are not written to the item.
		if(fontSizeSpinner.getCount()!=127)		// 字号列表按256装好后才响应
			return;
		switch(parent.getId()){
		case R.id.spinner_font:
			MyApp myApp = (MyApp)getActivity().getApplicationContext();
			// The font position is stored in the item together with the matching typeface from
			// MyApp.
			attribute.setEffect((byte) position, myApp.getTypeface(position));
			break;
		case R.id.spinner_fontcolor:
			attribute.setColorIndex((byte)position);
			break;
		case R.id.spinner_fontsize:
			// Inverse of setFontSize's mapping: position 4 gives size 16.
			attribute.setTextSize(position * 2 + 8);
			break;
		case R.id.spinner_showtype:
			// Adds 1 because run type and speed are stored from 1.
			attribute.setRunType((byte) (position + 1));
			break;

		case R.id.spinner_speed:
			attribute.setRunSpeed((byte) (position + 1));
			break;

		case R.id.spinner_stoptime:
			attribute.setStopTime((short) position);
			break;
		case R.id.spinner_reverse:
			attribute.setSpeed(position);
			break;
		}
		LogUtil.logDebug("ZimuAttributeFragment",
				"parent=" + parent + ", view=" + view + ", position=" + position
						+ ", id=" + id);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		// Do nothing.
	}
}
