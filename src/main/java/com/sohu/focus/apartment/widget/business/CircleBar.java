/*
 * Custom view that draws a 270 degree ring with a progress arc over it and, in STROKE style, a
 * formatted number in the middle. Styling comes from CircleBar XML attributes or from the setters.
 * setProgress stores a value clamped to max and posts a redraw. onDraw derives both outputs from
 * progress/max: the arc sweep as a share of endProgress degrees, and the centre number as a share
 * of textMax, optionally followed by a unit. FILL style draws a solid wedge with no text instead.
 */
package com.sohu.focus.apartment.widget.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.util.LogUtils;

import java.text.DecimalFormat;

public class CircleBar extends View {
    private Paint paint;// 画笔对象
    private int progress;
    /**
     * Arc sweep in degrees at full progress. It starts at 0, so no progress arc appears until
     * setEndProgress is called; 270 fills the whole background arc.
     */
    private int endProgress;// 一圈要走多少progress
    private String text = "";
    /**
     * The centre number is progress/max scaled to this value.
     */
    private double textMax;//中间显示的最大值
    private boolean isShowUnit;//是否显示单位
    private String unit;//单位
    private final int CHANGE_TIMES = 50;//文字变动次数
    private int textChangeTimes = 50;//文字变动次数


    // 自定义属性
    private int roundColor;
    private int roundProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private int max;
    private boolean textIsDisplayable;//是否在中间显示文字
    private int style;//风格

    public static final int STROKE = 0;
    public static final int FILL = 1;

    /**
     * This constructor reads no attributes, so max stays 0 and textIsDisplayable stays false until
     * they are set; set max via setMax before drawing.
     */
    public CircleBar(Context context) {
        super(context);
        paint = new Paint();
        LogUtils.i("Circle", "1");
    }

    /**
     * Reads CircleBar attributes by index. The defaults here are the circle_round_default color
     * and a ring width of 1, while the three-argument constructor defaults to red and 5.
     */
    public CircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleBar);


        // 获取自定义属性和默认值
        roundColor = mTypedArray.getColor(0,
                getResources().getColor(R.color.circle_round_default));
        roundProgressColor = mTypedArray.getColor(
                1, Color.GREEN);
        textColor = mTypedArray.getColor(3,
                Color.GREEN);
        textSize = mTypedArray.getDimension(4, 15);
        roundWidth = mTypedArray.getDimension(2,
                1);
        max = mTypedArray.getInteger(5, 100);
        textIsDisplayable = mTypedArray.getBoolean(
                6, true);
        style = mTypedArray.getInt(7, 0);

        mTypedArray.recycle();

        isShowUnit = false;
    }

    public CircleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleBar);


        // 获取自定义属性和默认值
        roundColor = mTypedArray.getColor(0,
                Color.RED);
        roundProgressColor = mTypedArray.getColor(
                1, Color.GREEN);
        textColor = mTypedArray.getColor(3,
                Color.GREEN);
        textSize = mTypedArray.getDimension(4, 15);
        roundWidth = mTypedArray.getDimension(2,
                5);
        max = mTypedArray.getInteger(5, 100);
        textIsDisplayable = mTypedArray.getBoolean(
                6, true);
        style = mTypedArray.getInt(7, 0);

        mTypedArray.recycle();

        isShowUnit = false;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2; // 获取圆心的x坐标
        // The same centre value serves as both x and y, so the ring's size and position come from
        // the width only. The radius is inset by half the stroke so the ring stays inside the
        // view.
        int radius = (int) (centre - roundWidth / 2); // 圆环的半径
        paint.setColor(roundColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
        paint.setStyle(Paint.Style.STROKE);
        // The background arc starts at 135 degrees (lower left, with angles running clockwise from
        // 3 o'clock) and sweeps 270, which leaves a gap at the bottom.
        canvas.drawArc(oval, 135, 270, false, paint); // 画背景圆弧
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
        // Example: progress 50, max 100 and textMax 3000 give 1500.0, which is formatted below as
        // 1,500.00.
        double num = (progress / (double) max) * textMax; // 先转换成double再进行除法运算，不然都为0
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
        String textNum = decimalFormat.format(num);
        if (isShowUnit) {
            textNum = textNum + unit;
        }

        float textWidth = paint.measureText(textNum);   // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        if (textIsDisplayable && CommonUtils.notEmpty(textNum) && style == STROKE) {
            // x centres the measured text; y puts the baseline textSize/2 below the centre, which
            // roughly centres the text vertically.
            canvas.drawText(textNum, centre - textWidth / 2, centre + textSize / 2, paint); // 画出中间的数值
        }
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setColor(roundProgressColor);  // 设置进度的颜色
        switch (style) {
            case STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(roundProgressColor);
                // Integer math truncates: endProgress 270, progress 50 and max 100 give a 135
                // degree sweep.
                canvas.drawArc(oval, 135, endProgress * progress / max, false, paint);  //根据进度画圆弧
                break;
            }
            case FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // FILL draws a pie wedge from the centre and shows no text. A progress of zero
                // skips the draw.
                if (progress != 0)
                    canvas.drawArc(oval, 135, endProgress * progress / max, true, paint);  //根据进度画圆弧
                break;
            }
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     *
     * @return
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        // Negatives throw, and values above max are clamped: 120 with max 100 stores 100.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public int getCricleColor() {
        return roundColor;
    }

    /**
     * The color, size and width setters only store the value; the change appears at the next
     * redraw, such as after the next setProgress call.
     */
    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public int getEndProgress() {
        return endProgress;
    }

    public void setEndProgress(int endProgress) {
        this.endProgress = endProgress;
    }

    public int getTextChangeTimes() {
        return textChangeTimes;
    }

    public void setTextChangeTimes(int textChangeTimes) {
        this.textChangeTimes = textChangeTimes;
    }

    public double getTextMax() {
        return textMax;
    }

    public void setTextMax(double textMax) {
        this.textMax = textMax;
    }

    /**
     * The unit is appended straight after the formatted number with no space, for example 1,500.00
     * followed by the unit string.
     */
    public void setUnit(boolean isShow, String unit) {
        isShowUnit = isShow;
        this.unit = unit;
    }

}
