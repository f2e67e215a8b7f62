/*
 * Draws a circular progress ring with mCount dots spaced evenly around it. The ring starts at the
 * top and an orange arc runs clockwise to cover the progress. Progress is set as a
 * "whole.fraction" string: the whole part counts finished segments and lights the dots up to that
 * one, and the fraction adds part of the next segment. The radius is scaled by screen width
 * against 720 pixels, capped at 1, and by density.
 */
package com.sohu.focus.apartment.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.utils.ScreenUtil;

public class DrawCircleView extends View {
    /**
     * setCount does not update mAngle; the new count takes effect for angles only after the next
     * onMeasure.
     */
    private int mCount = 5;// 点个数
    private int mAngle;// 每个点的角度
    private int mWidth;
    private int mHeight;
    private String mState;// 形如"整数.小数"的进度值
    private int mStareNum;
    private int mScale = 10;// 每段角度细分的份数
    private int mStep;// 进度值的小数部分
    private int currentScreenWidth;

    public DrawCircleView(Context context) {
        this(context, null);
    }

    public DrawCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division: 5 dots give 72 degrees, while 7 give 51, leaving 3 degrees between the
        // last dot and the first.
        mAngle = 360 / mCount;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int item = ScreenUtil.dip2px(ApartmentApplication.getInstance(), 1);
        // Example: a 540 pixel wide screen gives 0.75, and a 1080 pixel one is capped at 1, so the
        // ring never grows beyond its 720 pixel size.
        float screenItem = ((float) ApartmentApplication.getInstance().getScreenWidth()) / 720;
        if (screenItem > 1) {
            screenItem = 1;
        }
        float rr = 42 * screenItem;
        // Example: screenItem 0.75 and 1 dp = 2 px give rr = 31.5 and r = 63 px.
        float r = rr * item;

        // 画大圆
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.divider_deep));
        paint.setAntiAlias(true);
        paint.setStrokeWidth((float) (1.5 * item));
        // The centre sits at r plus a 5 dp margin from the top-left, so the ring and dots fit
        // inside that margin regardless of the measured width and height.
        canvas.drawCircle(r + 5 * item, r + 5 * item, r, paint);

        // 画大圆上色
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.circle_line_orange));
        paint.setStrokeWidth((float) (1.5 * screenItem * item));
        paint.setStyle(Paint.Style.STROKE);

        RectF oval = new RectF();

        oval.left = 0 + 5 * item;
        oval.top = 0 + 5 * item;
        oval.right = 2 * r + 5 * item;
        oval.bottom = 2 * r + 5 * item;

        float baseAngle = mStareNum * mAngle;

        // Sweep starts at -90 (top) and runs clockwise; state "2.5" with 5 dots gives 144 + 5 ×
        // (72 / 10 = 7) = 179 degrees, and fraction digits count as a whole number, so "2.50" adds
        // 350.
        canvas.drawArc(oval, -90, baseAngle + mStep * (mAngle / mScale), false, paint);

        // 画小圆点
        for (int i = 0; i < mCount; i++) {
            Paint littlePaint = new Paint();
            littlePaint.setStyle(Paint.Style.FILL);
            // Dot i is coloured when i ≤ mStareNum, so the top dot is orange even for state "0".
            if (i <= mStareNum) {// 上色
                littlePaint.setColor(getResources().getColor(R.color.circle_line_orange));
            } else {
                littlePaint.setColor(getResources().getColor(R.color.divider_deep));
            }
            littlePaint.setAntiAlias(true);
            // Dot i lies i × mAngle degrees clockwise from the top: x = r + r·sin, y = r − r·cos,
            // both shifted by the margin.
            canvas.drawCircle((float) (r + Math.sin((i * mAngle * Math.PI) / 180) * r + 5 * item), (float) (r - Math.cos(i * mAngle
                    * Math.PI / 180)
                    * r)
                    + 5 * item, 3 * item, littlePaint);
        }

    }

    public String getState() {
        return mState;
    }

    /**
     * A string without a dot gets ".0" appended; a null or non-numeric part throws, and the view
     * is not invalidated here.
     */
    public void setState(String state) {
        if (!state.contains(".")) {
            this.mState = state + ".0";
        } else {
            this.mState = state;
        }
        mStareNum = Integer.valueOf(mState.split("\\.")[0]);
        mStep = Integer.valueOf(mState.split("\\.")[1]);
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

}
