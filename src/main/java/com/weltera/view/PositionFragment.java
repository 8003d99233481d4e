/*
 * The host fills the public lace fields and calls setProgram and setProgramIndex. onCreateView
 * finds the views, and onResume copies the lace indexes and the program's values into them before
 * wiring the listeners, so setting the check boxes and length text writes nothing back. After
 * that, each spinner, check box and the length field writes its change into the program, while
 * button clicks go to the callback or open a date-time picker.
 */
package com.weltera.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.drawerlayoutdemo.MainActivity;
import com.example.drawerlayoutdemo.ProgramLayout;
import com.example.drawerlayoutdemo.Rows;
import com.weltera.led.AppConfig;
import com.weltera.wifiled.R;

import java.util.Calendar;

/**
 * Program page: program paging and the program buttons, the lace (border) of the program, and when
 * it plays. The lace picture, the paging and the buttons go to the host through PositionCallBack;
 * the rest is written straight into the program given to setProgram. The host sets the public
 * fields before the page is shown.
 */
public class PositionFragment extends TitledFragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, TextWatcher {
	public int deviceType;
	/**
	 * lacePicIdx also serves as the last lace picture reported to the host; onItemSelected
	 * compares against it to skip the first-layout report.
	 */
	public int lacePicIdx;
	/**
	 * laceSpeedIdx and laceStyleIdx are kept in step with the program whenever the user picks a
	 * value, so the next onResume restores the same choice.
	 */
	public int laceSpeedIdx;
	public int laceStyleIdx;
	public byte colorMode;

	PositionCallBack callback;
	/**
	 * The listeners write into this directly, so it must be set before the page is shown or
	 * edited.
	 */
	private ProgramLayout program;
	/**
	 * Kept so onResume can redraw the label when the view is created after setProgramIndex was
	 * called.
	 */
	private int programIndex, programCount;

	private TextView indexText;
	private Spinner lacePicSpinner, laceStyleSpinner, laceSpeedSpinner, playModeSpinner;
	private EditText lengthEdit;
	private Rows startRow, endRow;
	/**
	 * Index 0 holds the box for day 1 of ProgramLayout's week flag.
	 */
	private CheckBox[] weekChecks = new CheckBox[7];

	public PositionFragment() {
		super();
		setTitle(MainActivity.positionText);
	}

	public void setProgram(ProgramLayout program) {
		this.program = program;
	}

	/**
	 * index is 0-based. The text is updated at once when the view exists, otherwise in onResume.
	 */
	public void setProgramIndex(int index, int count) {
		programIndex = index;
		programCount = count;
		// For example, index 0 with count 3 shows the program text followed by "1/3".
		if (indexText != null)
			indexText.setText(MainActivity.programText + " " + (programIndex + 1) + "/" + programCount);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The rethrown exception names the activity, so a host without the interface fails as
			// soon as the page attaches.
			callback = (PositionCallBack) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement PositionCallBack");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.position_fragment, container, false);
		indexText = (TextView) v.findViewById(R.id.program_index);
		v.findViewById(R.id.program_prev).setOnClickListener(this);
		v.findViewById(R.id.program_next).setOnClickListener(this);
		v.findViewById(R.id.program_add).setOnClickListener(this);
		v.findViewById(R.id.program_del).setOnClickListener(this);
		v.findViewById(R.id.program_new).setOnClickListener(this);
		v.findViewById(R.id.program_save).setOnClickListener(this);
		v.findViewById(R.id.program_open).setOnClickListener(this);

		lacePicSpinner = (Spinner) v.findViewById(R.id.lacePic);
		// Only the lace picture spinner gets its adapter here.
		lacePicSpinner.setAdapter(new LacePicAdapter());
		laceStyleSpinner = (Spinner) v.findViewById(R.id.lace_style);
		laceSpeedSpinner = (Spinner) v.findViewById(R.id.lace_speed);
		playModeSpinner = (Spinner) v.findViewById(R.id.play_mode);
		lengthEdit = (EditText) v.findViewById(R.id.play_length);

		startRow = (Rows) v.findViewById(R.id.start_time);
		endRow = (Rows) v.findViewById(R.id.end_time);
		startRow.setTitle(getString(R.string.pos_start_time));
		endRow.setTitle(getString(R.string.pos_end_time));
		// Both rows use this fragment's onClick, which opens a picker on the matching calendar of
		// the program.
		startRow.setOnClickListener(this);
		endRow.setOnClickListener(this);

		int[] weekIds = {R.id.week1, R.id.week2, R.id.week3, R.id.week4, R.id.week5, R.id.week6, R.id.week7};
		// The order of weekIds matters: weekChecks[i] must be the box for day i + 1.
		for (int i = 0; i < 7; i++)
			weekChecks[i] = (CheckBox) v.findViewById(weekIds[i]);
		return v;
	}

	/**
	 * Fills the views from the program, then registers the listeners. The spinners still report
	 * their selection once at their first layout, with the values just set.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the label now that indexText exists.
		setProgramIndex(programIndex, programCount);
		lacePicSpinner.setSelection(lacePicIdx);
		laceStyleSpinner.setSelection(laceStyleIdx);
		laceSpeedSpinner.setSelection(laceSpeedIdx);
		// Without a program, only the index and lace spinners are filled. Week example: a flag of
		// 130 (binary 10000010) checks day 1 (bit 7) and day 7 (bit 1), and no others.
		if (program != null) {
			// The program flag is used directly as the play-mode position, and onItemSelected
			// stores the position back as the flag.
			playModeSpinner.setSelection(program.getProgramFlag());
			lengthEdit.setText(String.valueOf(program.getLenTime()));
			startRow.setValue(formatTime(program.getStartCalendar()));
			endRow.setValue(formatTime(program.getEndCalendar()));
			// Day i (1 to 7) is bit 8 - i of the week flag, as in ProgramLayout.setWeekDay.
			for (int i = 1; i <= 7; i++)
				weekChecks[i - 1].setChecked(((program.getWeekFlag() >> (8 - i)) & 1) == 1);
		}
		lacePicSpinner.setOnItemSelectedListener(this);
		laceStyleSpinner.setOnItemSelectedListener(this);
		laceSpeedSpinner.setOnItemSelectedListener(this);
		playModeSpinner.setOnItemSelectedListener(this);
		// The watcher is added on each resume and removed in onPause, so resuming again does not
		// stack watchers.
		lengthEdit.addTextChangedListener(this);
		for (int i = 0; i < 7; i++)
			weekChecks[i].setOnCheckedChangeListener(this);
	}

	@Override
	public void onPause() {
		// Paired with the add in onResume; without it, each resume would add another watcher and
		// every keystroke would set the length several times.
		lengthEdit.removeTextChangedListener(this);
		super.onPause();
	}

	/**
	 * Same text as MainActivity.onDateTimeChanged writes into the rows.
	 */
	private String formatTime(Calendar c) {
		// Calendar months are zero-based, hence the + 1. Fields are not zero-padded, so 9:05 on 3
		// January shows as "2024/1/3 9:5" for that year.
		return "" + c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1)
				+ "/" + c.get(Calendar.DAY_OF_MONTH)
				+ " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
	}

	@Override
	public void onClick(View v) {
		// Every id not listed here, namely the add, delete, new, save and open buttons, goes to
		// onProgramEdit.
		switch (v.getId()) {
		case R.id.program_prev:
			// 0 means previous, since the callback treats only 1 as next.
			callback.onPageTurn(0);
			break;
		case R.id.program_next:
			callback.onPageTurn(1);
			break;
		case R.id.start_time:
			// The picker reports to the host, which writes the program and this row.
			new DateTimePickerFragment(v, program.getStartCalendar()).show(getFragmentManager(), "start_time");
			break;
		case R.id.end_time:
			new DateTimePickerFragment(v, program.getEndCalendar()).show(getFragmentManager(), "end_time");
			break;
		default:
			callback.onProgramEdit(v);
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.lacePic:
			// The first layout reports the lace the program already has; only a change goes to
			// the host.
			if (position != lacePicIdx) {
				lacePicIdx = position;
				callback.onItemSelected(R.id.lacePic, position);
			}
			break;
		case R.id.lace_style:
			// The field and the program get the same index, so the next onResume shows the chosen
			// style.
			laceStyleIdx = position;
			program.setLaceStyleIdx(position);
			break;
		case R.id.lace_speed:
			laceSpeedIdx = position;
			program.setLaceSpeedIdx(position);
			break;
		case R.id.play_mode:
			// The position is narrowed to a byte and read back as the position in onResume.
			program.setProgramFlag((byte) position);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Scans the seven boxes to find the one that changed. Box i sets day i + 1, so the third
		// box sets day 3, which is bit 5 of the week flag.
		for (int i = 0; i < 7; i++) {
			if (weekChecks[i] == buttonView)
				program.setWeekDay(i + 1, isChecked);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * The play length in seconds; an empty field leaves the program unchanged.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Each edit reparses the whole text, so typing 3 and then 0 sets the length to 3 and then
		// to 30.
		if (s.length() > 0)
			program.setLenTime(Integer.parseInt(s.toString()));
	}

	/**
	 * The lace pictures of AppConfig.patternDrawables; position 0 is no lace.
	 */
	private class LacePicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count follows the drawable array, so spinner positions are the array indexes
			// that lacePicIdx stores.
			return AppConfig.patternDrawables.length;
		}

		@Override
		public Object getItem(int position) {
			return AppConfig.patternDrawables[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			// A recycled view is reused as it is; only a new view gets its size and scale type.
			if (imageView == null) {
				float density = getResources().getDisplayMetrics().density;
				imageView = new ImageView(getActivity());
				// 128 by 32 dp converted to pixels, for example 256 by 64 pixels at density 2.
				imageView.setLayoutParams(new AbsListView.LayoutParams((int) (128 * density), (int) (32 * density)));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			// Set on every call, because a recycled view still shows its previous picture.
			imageView.setImageResource(AppConfig.patternDrawables[position]);
			return imageView;
		}
	}
}
