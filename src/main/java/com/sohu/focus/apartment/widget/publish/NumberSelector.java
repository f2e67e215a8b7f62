/*
 * A counter widget with minus and plus buttons around a number; each tap reads the number back
 * from the text, steps it, writes it back and reports (position, value) to the listener from
 * setListner. Counts never go below zero, and setValue changes the shown number without notifying.
 */
package com.sohu.focus.apartment.widget.publish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.inspect.adapter.UnitTaskFloorListAdpater;

/**
 * 数字选择器
 * 
 */
@SuppressLint("NewApi")
public class NumberSelector extends LinearLayout implements View.OnClickListener {

	private TextView content; // 数字
	private TextView reduce; // 减号
	private TextView plus; // 加号
	/**
	 * Holds the last number read, stepped or set; it stays 0 until a tap or setValue, whatever the
	 * layout text shows.
	 */
	private int value = 0;

	private UnitTaskFloorListAdpater.OnNumberChanged mListner;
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
		LayoutInflater.from(context).inflate(R.layout.layout_number_selector,
				this, true);
		reduce = (TextView) findViewById(R.id.reduce);
		plus = (TextView) findViewById(R.id.plus);
		content = (TextView) findViewById(R.id.content);

		reduce.setOnClickListener(this);
		plus.setOnClickListener(this);
	}

	/**
	 * Must be called before any tap, since both handlers call the listener with no null check;
	 * position is passed back as given.
	 */
	public void setListner(int position,UnitTaskFloorListAdpater.OnNumberChanged listner) {
		this.mListner = listner;
		this.position=position;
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
		}
	}

	private void reduceContent() {
		// The shown text is the source of truth, so it must hold an integer or parseInt throws.
		value=Integer.parseInt(content.getText().toString());
		if (value > 0) {
			value--;
			content.setText(value + "");
		}
		// Notifies even when nothing changed: minus at "0" keeps 0 and still reports (position,
		// 0), while plus at "3" shows and reports 4.
		mListner.onChanged(position,value);
	}

	private void plusContent() {
		value=Integer.parseInt(content.getText().toString());
		value++;
		content.setText(value + "");
		mListner.onChanged(position,value);
	}

	public int getValue(){
		return value;
	}
	
	public void setValue(int value){
		this.value = value;
		content.setText(value+"");
	}
	
}
