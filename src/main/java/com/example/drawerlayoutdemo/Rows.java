/*
 * A row view that inflates item_layout into itself and shows a title, a value and an icon from its
 * fields. The four-argument constructor replaces the field defaults before init so that the
 * inflated views show the given values. The other constructors keep the defaults. Setters update
 * both the field and its view; getters read only the field.
 */
package com.example.drawerlayoutdemo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltera.wifiled.R;

public class Rows extends RelativeLayout{

	TextView titleView,valueView;
	ImageView iconView;
	String title = "\ufffd\ufffd\u02bc\u02b1\ufffd\ufffd";
	String value = "2015.5.15 10:15";
	int iconRes = R.drawable.right_next;
	
	

	
	

	public Rows(Context context) {
		super(context);
		init(context);
	}


	public Rows(Context context, String  title, String value, int imgId) {

		super(context);
		this.title = title;
		this.value = value;
		this.iconRes = imgId;
		this.init(context);
	}
	

	public Rows(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public Rows(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Inflating with attachToRoot true returns this layout itself, so setClickable makes the whole
	 * row clickable. init must run before either setter, because both write to the views it finds.
	 */
	private void init(Context context){
		View rootView = LayoutInflater.from(context).inflate(R.layout.item_layout, this, true);
		titleView = (TextView) findViewById(R.id.title);
		valueView = (TextView) findViewById(R.id.value);
		iconView = (ImageView) findViewById(R.id.iv);
		titleView.setText(title);
		valueView.setText(value);
		iconView.setImageResource(iconRes);
		rootView.setClickable(true);
	}
	
	

	
	public String getTitle() {
		return title;
	}
	
	
	public String getValue(){
		return value;
	}

	public void setTitle(String title) {
		this.title = title;
		titleView.setText(title);
	}

	public void setValue(String content) {
		this.value = content;
		valueView.setText(content);
		
	}

}
