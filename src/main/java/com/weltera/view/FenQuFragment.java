/*
 * Edits one display area: whether its border shows, the border's run type and colour, and the
 * area's position and size. onAttach sets the context and the FenQuActionListener callback.
 * setAreaBorder and setDragRect hand in the AreaView and the DragFrameView to edit, and onResume
 * fills the controls from them through refreshViews. Each button gets its own small listener
 * object holding this fragment; AreaSplitListener, AreaNextListener, DeleteAreaListener and
 * HeightSubtractListener pass the clicked view to callback.onFenQuClick. Spinner choices are
 * written straight into the AreaView.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.drawerlayoutdemo.AreaView;
import com.example.drawerlayoutdemo.DragFrameView;
import com.example.drawerlayoutdemo.MainActivity;
import com.weltera.led.LogUtil;
import com.weltera.protocol.LedCommands;
import com.weltera.wifiled.R;

public class FenQuFragment extends TitledFragment implements
		AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
	PopupMenu addRectMenu;
	Spinner areaBorderRunType;
	Spinner areaBorderColor;

	EditText startXEdit, startYEdit, widthEdit, heightEdit;
	CheckBox borderCheck;

	/**
	 * The host activity, cast in onAttach; the button listener classes reach it through this
	 * field.
	 */
	FenQuActionListener callback;
	/**
	 * The area whose border is edited; it may be null, which refreshViews and onItemSelected check
	 * for.
	 */
	AreaView areaBorder;

	/**
	 * Supplies the left, top, width and height values for the four edit boxes.
	 */
	private DragFrameView dragRect;
	/**
	 * Colour mode from the shared config: 0 offers one colour and 1 the fontcolorselect list;
	 * populateColorSpinner re-reads it.
	 */
	private byte colorMode = LedCommands.config
			.getColor();
	private String titleText = "分区";

	private Button stretchLeftRightButton;
	private Button stretchUpDownButton;
	private Button addAreaButton;
	private Button areaSplitButton;
	private Button areaNextButton;
	private Button xAddButton;
	private Button xSubtractButton;
	private Button yAddButton;
	private Button ySubtractButton;
	private Button wAddButton;
	private Button wSubtractButton;
	private Button hAddButton;
	private Button hSubtractButton;
	private TextView deleteAreaText;
	private Context context;

	/**
	 * The title comes from MainActivity.areaText; context stays null until onAttach, which runs
	 * before onCreateView builds the popup menu with it.
	 */
	public FenQuFragment() {
		titleText = MainActivity.areaText;
		setTitle(titleText);
	}

	/**
	 * Supplies the context used for the colour adapter and the popup menu. onAttach sets it again
	 * from the activity, also for a page that the system recreates through the no-argument
	 * constructor.
	 */
	public FenQuFragment(Context context) {
		titleText = MainActivity.areaText;
		setTitle(titleText);
		this.context = context;
	}

	/**
	 * Called on each resume; the colour adapter is bound before any selection is made. The edit
	 * boxes are filled only once the view exists and a DragFrameView is set, and each number is
	 * written as decimal text.
	 */
	private void refreshViews() {
		populateColorSpinner();
		if (areaBorder != null) {
			borderCheck.setChecked(areaBorder.isShowBorder());
			LogUtil.logDebug("FenQuFragment", "areaBase.isShowBorder() = " + areaBorder.isShowBorder());

			areaBorderRunType.setSelection(areaBorder.getRunTypeIndex());
			// Mode 0 has a single entry, so index 0 is forced; any mode other than 0 or 1 leaves
			// the colour selection as it was.
			switch (colorMode) {
			case 0:
				areaBorderColor.setSelection(0);
				break;
			case 1:
				areaBorderColor.setSelection(areaBorder.getColorIndex());
				break;

			default:
				break;
			}
			// The run type and colour spinners take clicks only while the border is on.
			areaBorderRunType.setClickable(areaBorder.isShowBorder());
			areaBorderColor.setClickable(areaBorder.isShowBorder());
		}

		if (startXEdit != null) {
			if (dragRect != null) {
				startXEdit.setText(dragRect.getLeft() + "");
				startYEdit.setText(dragRect.getTop() + "");
				widthEdit.setText(dragRect.getWidth() + "");
				heightEdit.setText(dragRect.getHeight() + "");
			}
		}
	}

	/**
	 * Does nothing until a context exists; a mode other than 0 or 1 leaves the spinner's current
	 * adapter in place.
	 */
	private void populateColorSpinner() {
		if (context != null) {
			colorMode = LedCommands.config
					.getColor();

			switch (colorMode) {
			case 0:
				String[] singleColor = context.getResources().getStringArray(
						R.array.fontcolorselect_single);
				ArrayAdapter singleAdapter = new ArrayAdapter(context,
						android.R.layout.simple_spinner_item, singleColor);
				singleAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				areaBorderColor.setAdapter(singleAdapter);
				break;
			case 1:
				String[] fontColor = context.getResources().getStringArray(
						R.array.fontcolorselect);
				ArrayAdapter adapter = new ArrayAdapter(context,
						android.R.layout.simple_spinner_item, fontColor);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				areaBorderColor.setAdapter(adapter);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Finds every control and gives each button a new listener object holding this fragment. The
	 * border checkbox gets its listener in onResume instead, and values are filled in by
	 * refreshViews.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fenqu_fragment, container,
				false);
		deleteAreaText = (TextView) rootView
				.findViewById(R.id.delete_area);
		deleteAreaText.setOnClickListener(new DeleteAreaListener(this));

		borderCheck = (CheckBox) rootView.findViewById(R.id.cb_areaborder);
		areaBorderRunType = (Spinner) rootView
				.findViewById(R.id.areaborder_run_type);
		areaBorderColor = (Spinner) rootView.findViewById(R.id.areaborder_color);
		areaBorderRunType.setOnItemSelectedListener(this);
		areaBorderColor.setOnItemSelectedListener(this);

		stretchLeftRightButton = (Button) rootView
				.findViewById(R.id.stretch_lr);
		stretchUpDownButton = (Button) rootView
				.findViewById(R.id.stretch_ud);
		addAreaButton = (Button) rootView
				.findViewById(R.id.stretch_all);
		areaSplitButton = (Button) rootView
				.findViewById(R.id.area_split);
		areaNextButton = (Button) rootView
				.findViewById(R.id.area_next);
		xAddButton = (Button) rootView.findViewById(R.id.stp_x_add);
		xSubtractButton = (Button) rootView
				.findViewById(R.id.stp_x_subtract);
		yAddButton = (Button) rootView.findViewById(R.id.stp_y_add);
		ySubtractButton = (Button) rootView
				.findViewById(R.id.stp_y_subtract);
		wAddButton = (Button) rootView.findViewById(R.id.stp_w_add);
		wSubtractButton = (Button) rootView
				.findViewById(R.id.stp_w_subtract);
		hAddButton = (Button) rootView.findViewById(R.id.stp_h_add);
		hSubtractButton = (Button) rootView
				.findViewById(R.id.stp_h_subtract);

		startXEdit = (EditText) rootView.findViewById(R.id.start_x);
		startYEdit = (EditText) rootView.findViewById(R.id.start_y);
		widthEdit = (EditText) rootView.findViewById(R.id.width);
		heightEdit = (EditText) rootView.findViewById(R.id.height);

		// The menu is anchored to the add-area button, and its item clicks go to
		// PopupMenuItemClickListener with this fragment.
		addRectMenu = new PopupMenu(context, addAreaButton);
		addRectMenu.inflate(R.menu.addrect);
		addRectMenu
				.setOnMenuItemClickListener(new PopupMenuItemClickListener(this));

		startXEdit.setOnFocusChangeListener(new StartXFocusCommitListener(this));
		startYEdit.setOnFocusChangeListener(new StartYFocusCommitListener(this));
		widthEdit.setOnFocusChangeListener(new WidthFocusCommitListener(this));
		heightEdit.setOnFocusChangeListener(new HeightFocusCommitListener(this));

		stretchLeftRightButton.setOnClickListener(new StretchLeftRightListener(this));
		stretchUpDownButton.setOnClickListener(new StretchUpDownListener(this));
		addAreaButton.setOnClickListener(new AddAreaMenuListener(this));
		areaSplitButton.setOnClickListener(new AreaSplitListener(this));
		areaNextButton.setOnClickListener(new AreaNextListener(this));
		hSubtractButton.setOnClickListener(new HeightSubtractListener(this));
		xAddButton.setOnClickListener(new XAddListener(this));
		xSubtractButton.setOnClickListener(new XSubtractListener(this));
		yAddButton.setOnClickListener(new YAddListener(this));
		ySubtractButton.setOnClickListener(new YSubtractListener(this));
		wAddButton.setOnClickListener(new WidthAddListener(this));
		wSubtractButton.setOnClickListener(new WidthSubtractListener(this));
		hAddButton.setOnClickListener(new HeightAddListener(this));
		
		LogUtil.logDebug("FenQuFragment", "onCreateView");

		return rootView;
	}

	/**
	 * Replaces any constructor context with the activity; a host that does not implement
	 * FenQuActionListener fails here with a ClassCastException naming it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		try {
			callback = (FenQuActionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement FenQuActionListener");
		}
	}

	/**
	 * The controls show it at the next refreshViews.
	 */
	public void setAreaBorder(AreaView areaBorder) {
		this.areaBorder = areaBorder;
	}

	/**
	 * The argument must not be null, as its left edge is read for the log. If the view already
	 * exists the edit boxes update at once; otherwise refreshViews fills them on resume.
	 */
	public void setDragRect(DragFrameView dragRect) {
		this.dragRect = dragRect;
		LogUtil.logDebug("FenQuFragment", "setDrag---getLeft = "
				+ this.dragRect.getLeft());

		if (startXEdit != null) {
			startXEdit.setText(this.dragRect.getLeft() + "");
			startYEdit.setText(this.dragRect.getTop() + "");
			widthEdit.setText(this.dragRect.getWidth() + "");
			heightEdit.setText(this.dragRect.getHeight() + "");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.logDebug("FenQuFragment", "onStart");

	}

	@Override
	public void onStop() {
		LogUtil.logDebug("FenQuFragment", "onStop");
		super.onStop();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		LogUtil.logDebug("FenQuFragment", "onViewStateRestored");
	}

	/**
	 * borderCheck exists by now because onCreateView ran first; a fresh BorderToggleListener
	 * replaces the previous one on every resume, before the controls are refreshed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		borderCheck.setOnClickListener(new BorderToggleListener(this));
		refreshViews();
		LogUtil.logDebug("FenQuFragment", "onResume");
	}

	/**
	 * Stores the flag in areaBorder, which must be set because it is used here without a null
	 * check.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		areaBorderRunType.setClickable(isChecked);
		areaBorderColor.setClickable(isChecked);
		areaBorder.setShowBorder(isChecked);
		borderCheck.setChecked(isChecked);
		LogUtil.logDebug("FenQuFragment", isChecked + " -changed = "
				+ borderCheck.isChecked());
	}

	/**
	 * Ignored while no AreaView is set; the spinner position is stored as a byte index.
	 */
	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		if (areaBorder == null)
			return;
		switch (parent.getId()) {
		case R.id.areaborder_run_type:
			areaBorder.setRunTypeIndex((byte) pos);
			break;
		case R.id.areaborder_color:
			areaBorder.setColorIndex((byte) pos);
			break;
		default:
			break;
		}
	}

	/**
	 * No action; the AreaView keeps its last run type and colour.
	 */
	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
