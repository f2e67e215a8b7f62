/*
 * Draws the bar and then mText centred over it. One setProgressAndText overload takes a percentage
 * and caption; the other takes a count and total, storing them so addProgress can step the count.
 * All three setters and onDraw are synchronized on the view.
 */
package com.sohu.focus.apartment.widget.publish;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with its text drawn in the middle: a percentage with a caption, or a
 * count such as "3/10".
 */
public class CustomProgressBar extends ProgressBar {

    /**
     * Never null: the caption setter maps null to an empty string.
     */
    private String mText = "";
    /**
     * Set only by the count overload; the percentage overload leaves them as they were.
     */
    private int mCurrent;
    private int mTotal;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        // Defaults to the horizontal style so a bar, not a spinner, is drawn.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIndeterminate(false);
        // With max 100 the setProgress values are percentages.
        setMax(100);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /**
     * 设置进度（0-100）和说明文字
     */
    public synchronized void setProgressAndText(int progress, String text) {
        mText = text == null ? "" : text;
        setProgress(progress);
        invalidate();
    }

    /**
     * 设置完成数量和总数量：进度为 current/total，文字为 "current/total"
     */
    public synchronized void setProgressAndText(int current, int total) {
        mCurrent = current;
        mTotal = total;
        mText = current + "/" + total;
        // Integer division rounds down: 1/3 gives 33; a total of 0 gives 0, so there is no
        // division by zero.
        setProgress(total > 0 ? current * 100 / total : 0);
        invalidate();
    }

    /**
     * 完成数量加一，最多到总数量
     */
    public synchronized void addProgress() {
        // Stops at the total: 10/10 stays as it is, and with a total of 0 nothing happens.
        if (mCurrent < mTotal) {
            setProgressAndText(mCurrent + 1, mTotal);
        }
    }

    public String getText() {
        return mText;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
        // Centres the text by its bounds; e.g. height 40 and text height 12 put the baseline at
        // 26.
        float x = (getWidth() - mTextBounds.width()) / 2f;
        float y = (getHeight() + mTextBounds.height()) / 2f;
        canvas.drawText(mText, x, y, mTextPaint);
    }
}
