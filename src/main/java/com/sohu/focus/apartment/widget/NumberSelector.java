/*
 * A counter widget with minus and plus buttons around a number. Each click parses the number
 * currently shown, steps it, writes it back and reports the new value together with the row
 * position given to setListner. setListner must be called before any click, and the displayed text
 * must always be an integer; setValue keeps the text and field in step.
 */
package com.sohu.focus.apartment.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.view.adapter.UnitTaskFloorListAdpater;

@SuppressLint("NewApi")
public class NumberSelector extends LinearLayout implements View.OnClickListener{
	private TextView reduce, plus, content;
	private int value = 0;
	private UnitTaskFloorListAdpater.OnNumberChanged mListner;
	/**
	 * Row index passed back unchanged with every change, so one listener can serve many selectors.
	 */
	private int position;

	public NumberSelector(Context context) {
		super(context);
		initView(context);
	}
	
	public NumberSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public NumberSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_number_selector, this, true);
		reduce = (TextView) findViewById(R.id.reduce);
		plus = (TextView) findViewById(R.id.plus);
		content = (TextView) findViewById(R.id.content);
		reduce.setOnClickListener(this);
		plus.setOnClickListener(this);
	}
	
	public void setListner(int position,UnitTaskFloorListAdpater.OnNumberChanged listner){
		mListner = listner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reduce:
			reduceContent();
			break;
		case R.id.plus:
			plusContent();
			break;
		default:
			break;
		}
	}
	
	private void reduceContent() {
		// The value comes from the displayed text, not the field, so text set elsewhere must parse
		// as an int.
		value = Integer.parseInt(content.getText().toString());
		// The value never goes below 0. At 0 the listener is still called, with 0.
		if(value > 0){
			content.setText(new StringBuilder(String.valueOf(--value)).toString());
		}
		mListner.onChanged(position, value);
	}
	
	private void plusContent() {
		value = Integer.parseInt(content.getText().toString());
		// No upper bound is applied; each tap adds one and notifies.
		content.setText(new StringBuilder(String.valueOf(++value)).toString());
		mListner.onChanged(position, value);
	}
	
	/**
	 * Returns the value from the last click or setValue, whichever came last.
	 */
	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
		content.setText(new StringBuilder(String.valueOf(value)).toString());
	}
	
}
