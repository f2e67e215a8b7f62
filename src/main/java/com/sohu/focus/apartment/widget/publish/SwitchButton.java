/*
 * Draws a two-state switch; the toggle on click and the OnCheckedChangeListener call come from
 * CompoundButton. onMeasure defaults the size to 50×30 dp, and onDraw paints a pill track coloured
 * by the state with a white knob at the end for that state, without animation.
 */
package com.sohu.focus.apartment.widget.publish;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：a tap switches it between on and off and tells the OnCheckedChangeListener. Drawn as
 * a rounded track (green when on, grey when off) with a white knob at the side of the state.
 */
public class SwitchButton extends CompoundButton {

    private static final int TRACK_ON = 0xFF4CAF50;
    private static final int TRACK_OFF = 0xFFBDBDBD;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Clickable so that CompoundButton's click handling toggles the checked state.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize uses the 50×30 dp default unless the spec is exact or a smaller AT_MOST
        // limit applies.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height gives the track fully round ends.
        float radius = h / 2f;
        mPaint.setColor(isChecked() ? TRACK_ON : TRACK_OFF);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // E.g. height 30: radius 15, inset 3, knob radius 12, centred at x 15 when off or at width
        // − 15 when on.
        float inset = h / 10f;
        float knobRadius = radius - inset;
        float cx = isChecked() ? w - radius : radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, knobRadius, mPaint);
    }
}
