/*
 * Draws a vertical A–Z index on the view and turns touches on it into letter events. Each touch
 * down or move maps its y position to one of 26 rows. If that letter is in the list given by
 * setCityFirstLetter, it is reported to the listener. Lifting the finger reports the end and
 * clears the highlight background. Drawing and touch lookup share the same whole-pixel row height,
 * height / 26, and the list and listener are used without checks, so both must be set before the
 * first touch.
 */
package com.sohu.focus.apartment.widget.publish;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

import java.util.ArrayList;

public class NavigationBar extends TextView {
	
	/*********************************************************************************/
	private Context context;
	/*********************************************************************************/
	private ArrayList<String> firstLetterList;					//首字母列表
	private OnTouchLetterChangeListener touchLetterChangeListener;	//接口
	private String[] engArray = new String[26];						//字母数组
	private WindowManager windowManager;	
	/*********************************************************************************/
	
	public NavigationBar(Context context) {
		super(context);
		// The cast requires the view to be created with a FragmentActivity context.
		windowManager = ((FragmentActivity) context).getWindowManager();
		this.context = context;
		for(int i=0;i<26;i++){
			// 97 is ASCII 'a', so lookups use lowercase letters while onDraw draws uppercase;
			// first-letter entries must be lowercase to match, as equals is case-sensitive.
			engArray[i] = String.valueOf((char)(i+97));
		}
	}
	
	/*********************************************************************************/
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event is consumed by returning true. Down and move both report a letter and show
		// the highlight, so a drag reports again on every move event, even within one row.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			showAssociatedText(event.getY());
			this.setBackgroundResource(R.drawable.choose_city_nav_bg);
			break;
		case MotionEvent.ACTION_MOVE:
			showAssociatedText(event.getY());
			this.setBackgroundResource(R.drawable.choose_city_nav_bg);
			break;
		case MotionEvent.ACTION_UP:
			touchLetterChangeListener.onTouchEventFinish();
			this.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			break;
		}
		return true;
	}
	
	/*********************************************************************************/
	private void showAssociatedText(float y){
		
		/** 获得此列表视图所在位置以及宽度、高度信息 */
		Rect rect = new Rect();
		/** 设置区域 */
		this.getLocalVisibleRect(rect);
		
		// Bounds come from the visible part of the view; touches exactly on the top or bottom
		// edge, or outside it, are ignored.
		int edgeTop = rect.top;				// 获得上边缘位置信息getLocalVisibleRect(rect)
		int edgeButtom = rect.bottom;
		int height = rect.height();
		
		/**
		 * 判断当前触摸的位置是否在此列表上 决定下一步操作
		 * 
		 */
		// 如果在列表上
		if(y > edgeTop && y < edgeButtom){
			/** 按比例计算索引值 */
			float percent = (y - edgeTop) / height;
			// Uses the same whole-pixel row height as onDraw. E.g. height 520 and y 130 below the
			// top gives rows of 20 px, index 6, "g". Touches below the last drawn row map to the
			// last letter; a view shorter than 26 px falls back to 26 equal bands.
			int perLetterHeight = height / engArray.length;
			int len = perLetterHeight > 0
					? Math.min((int) (y - edgeTop) / perLetterHeight, engArray.length - 1)
					: (int) (engArray.length * percent);
			String word = engArray[len];
			
			// Each matching entry fires the listener, so a letter listed twice is reported twice.
			for(String str : firstLetterList){
				if(str.equals(word)){
					touchLetterChangeListener.onTouchLetterChanged(word);
				}
			}

		}
	}
	public void setCityFirstLetter(ArrayList<String> firstLetterList){
		this.firstLetterList = firstLetterList;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		Paint paint = new Paint();
		
		/** 获得此列表视图高度和宽度 */
		int height = this.getHeight();
		// Integer division gives the row height: a 520 px view has 20 px rows. With width 15 the
		// test 20 > 15 holds and the text size is 15; with width 40 it is 20*4/5 = 16.
		int width = this.getWidth();
		/** 计算每个字符平均高度 */
		int perLetterHeight = height / 26;

		/** 获得此列表视图所在位置以及宽度、高度信息 */
		Rect rect = new Rect();
		/** 绘制区域 */
		this.getLocalVisibleRect(rect);
		int edgeTop = rect.top;
		// 设置画笔字体大小
		// 如果字符高度大于容器宽度 按宽度设置
		
		if(perLetterHeight > width){
			paint.setTextSize(width);
		}
		else{
			/**
			 * 按高度设置字体时注意 按100%设置时 将有超出容器高度部分被剪切 
			 * 因此必须预留出部分空白高度 以减去字体轮廓部分与预留部分实际高度之差
			 */
			paint.setTextSize(perLetterHeight * 4 / 5);
		}

		/**
		 * 绘制字符
		 */

		for(int i=0 ; i < 26 ; i++){
			// 65 is ASCII 'A'. With 20 px rows, the baseline sits 15 px into each row, e.g. 55 px
			// below the visible top for i = 2, and x centers the glyph by its measured width.
			char showChar = (char)(i+65);	// 等待绘制的字母

			/** 画笔y值移动到本字母所在行的四分之三高度处 */
			int yPos = perLetterHeight * 3 / 4 + edgeTop + perLetterHeight * i;
			// 横着居中方法
			int xPos = (int) (width/2 - paint.measureText(String.valueOf(showChar))/2);
			canvas.drawText(String.valueOf(showChar), xPos, yPos, paint);
		}
		// The TextView's own drawing runs after the letters, on top of them.
		super.onDraw(canvas);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Forces a redraw once the view is attached.
		invalidate();
	}
	
	public void setonTouchLetterChangeListener(
			OnTouchLetterChangeListener touchLetterChangeListener) {
		this.touchLetterChangeListener = touchLetterChangeListener;
	}
	/**
	 * onTouchLetterChanged gets the lowercase letter; onTouchEventFinish runs on finger up.
	 */
	public interface OnTouchLetterChangeListener {
		public void onTouchLetterChanged(String letter);
		public void onTouchEventFinish();
		
	}
}
