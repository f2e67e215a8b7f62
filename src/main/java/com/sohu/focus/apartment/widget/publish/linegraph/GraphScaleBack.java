/*
 * Draws the fixed background of the rate chart: a legend dot with the text "5-30年", then a
 * right-aligned label and a dashed horizontal grid line for each y label. The constructor converts
 * dp values to pixels once. onDraw() places row i at mMarginTop + i*mYDistance and takes labels
 * from the end of mYScaleList, so the last label sits on top. GraphContainer supplies the labels,
 * widths and legend position.
 */
package com.sohu.focus.apartment.widget.publish.linegraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * y轴scale缩放背景层
 */
public class GraphScaleBack extends View{
	
	/** y轴scale离容器顶部部距离 */
	private final int MARGIN_TOP = 12;
	/** scale距离填充颜色的块的距离 */
	private final int MARGIN = 2;
	/** Y轴刻度距离 */
	private int mYDistance = 35;
	/** scale距离填充颜色的块的距离 */
	private int mYScaleMargin = 8;
	/** 指向文字的起始点 */
	private int mDesXLoc;
	private int mDesYLoc;
	/** 圆点半径 */
	private int mRadius;
	/** 上边距 */
	private int mMarginTop;
	/** 基线距离顶部距离 */
	private int mBaseLine = 0;
	/** 文字大小（sp） */
	private int mTextSize = 11;
	/** 最大文字长度 */
	private int mMaxTextLength;
	/** 显示宽度 */
    private int mShowWidth;
	
	/** Y轴刻度text列表 */
	private List<String> mYScaleList = new ArrayList<String>();
	
	public GraphScaleBack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GraphScaleBack(Context context) {
		super(context);
	}
	
	/**
	 * textSize, desYLoc and the internal distances are in dp and are converted here, while width,
	 * maxTextLen and desXLoc are used as pixels unchanged. The setters below store values as
	 * given, without conversion.
	 */
	public GraphScaleBack(Context context, int width, int textSize, int maxTextLen, int desXLoc, int desYLoc) {
		super(context);
        mShowWidth = width;
		mTextSize = ScreenUtil.dip2px(context, textSize);
		mMaxTextLength = maxTextLen;
		mDesXLoc = desXLoc;
		mDesYLoc = ScreenUtil.dip2px(context, desYLoc);
		mYDistance = ScreenUtil.dip2px(context, mYDistance);
		mYScaleMargin = ScreenUtil.dip2px(context, mYScaleMargin);
		mRadius = ScreenUtil.dip2px(context, 3);
		mMarginTop = ScreenUtil.dip2px(context, MARGIN_TOP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint = new Paint();
        paint.setAntiAlias(true);
        
        paint.setTextSize(mTextSize);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The baseline is the ascent rounded up. Adding a third of it to y lowers the text so it
        // sits near the row line; a top of -12.3 gives 13 and a shift of 4.
        mBaseLine = (int) Math.ceil(Math.abs(fontMetrics.top));
		
		String text = "5-30年";
		int textWid = (int) CommonUtils.getTextLength("5-30", mTextSize);
		paint.setColor(this.getResources().getColor(R.color.green_line));
		// The dot sits left of the legend anchor by half the width of "5-30".
		canvas.drawCircle(mDesXLoc-textWid/2, mDesYLoc, mRadius, paint);
		paint.setColor(this.getResources().getColor(R.color.new_text_dark_black));
		canvas.drawText(text, mDesXLoc, mDesYLoc+mBaseLine/3, paint);
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextAlign(Paint.Align.RIGHT);
        Path path = new Path();
        // Each row turns the dash effect off for its label and on for its line. The dashes are 4
        // px on and 4 px off.
        PathEffect effects = new DashPathEffect(new float[]{4,4},2);
        PathEffect effects_ = new DashPathEffect(new float[]{0,0},0);
		// Row 0 shows the last label. With 9 labels, mYDistance 70 px and mMarginTop 24 px, rows
		// run from y 24 ("16.00%") to 24+8*70 = 584 ("0.00%").
		for (int i=0; i<mYScaleList.size(); i++) {
			
			paint.setColor(this.getResources().getColor(R.color.new_text_dark_black));
	        paint.setPathEffect(effects_);
			canvas.drawText(mYScaleList.get(mYScaleList.size()-i-1), 
					mMaxTextLength, 
					mYDistance*i+mBaseLine/3+mMarginTop, 
					paint);
			
			paint.setColor(this.getResources().getColor(R.color.new_line));
			// The path is never reset, so each drawPath() draws every line added so far, not just
			// this row's. Each line runs mShowWidth to the right, starting past the label column
			// and its margin.
			path.moveTo(
			        mMaxTextLength + mYScaleMargin
					, mYDistance*i+mMarginTop);
			path.lineTo(mMaxTextLength + mYScaleMargin+mShowWidth
					, mYDistance*i+mMarginTop);
	        paint.setPathEffect(effects);
			canvas.drawPath(path, paint);
		}
		
	}

	public int getmYDistance() {
		return mYDistance;
	}

	public void setmYDistance(int mYDistance) {
		this.mYDistance = mYDistance;
	}

	public int getmYScaleMargin() {
		return mYScaleMargin;
	}

	public void setmYScaleMargin(int mYScaleMargin) {
		this.mYScaleMargin = mYScaleMargin;
	}

	public int getmMaxTextLength() {
		return mMaxTextLength;
	}

	public void setmMaxTextLength(int mMaxTextLength) {
		this.mMaxTextLength = mMaxTextLength;
	}

	public int getmTextSize() {
		return mTextSize;
	}

	public void setmTextSize(int mTextSize) {
		this.mTextSize = mTextSize;
	}

	public List<String> getmYScaleList() {
		return mYScaleList;
	}

	public void setmYScaleList(List<String> mYScaleList) {
		this.mYScaleList = mYScaleList;
	}

    public int getmShowWidth() {
        return mShowWidth;
    }

    public void setmShowWidth(int mShowWidth) {
        this.mShowWidth = mShowWidth;
    }
	
}
