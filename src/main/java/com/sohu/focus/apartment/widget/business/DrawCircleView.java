/*
 * Draws a score ring made of a grey circle outline, an orange arc sweeping clockwise from the top,
 * and mCount dots spaced evenly around the rim, coloured orange up to the whole-number part of the
 * score. onMeasure derives the degrees per dot from mCount, setState splits the score text into a
 * whole part and a step part, and onDraw combines the two. All sizes use the pixel size of 1dp as
 * a unit, scaled down on screens narrower than 720 px.
 */
package com.sohu.focus.apartment.widget.business;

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

    private int mCount = 5;
    private int mWidth, mHeight;
    private int mAngle;
    private int mStareNum;
    private int mStep;
    /**
     * Divisor for the step part: each step adds mAngle / mScale degrees using integer division, so
     * five dots give 72 / 10 = 7.
     */
    private int mScale = 10;
    private String mState; //"3.3" 分数，小数点后位数

    public DrawCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawCircleView(Context context) {
        this(context, null);
    }

    public DrawCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int currentScreenWidth = 0;

    /**
     * Recomputes mAngle by integer division: 5 dots give 72 degrees, while 7 would give 51 with
     * the remainder dropped. This is the only place mAngle is set, so setCount takes effect only
     * after the view is measured again.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 测量自定义控件的宽高值
        mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        mHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // 每一份所占的角度
        mAngle = 360 / mCount;
    };

    /**
     * 执行绘图方法
     */
     @SuppressLint("DrawAllocation")
     @Override
     protected void onDraw(Canvas canvas) {
         super.onDraw(canvas);

         // item is the pixel size of 1dp and serves as the unit for every size below.
         int item = ScreenUtil.dip2px(ApartmentApplication.getInstance(), 1.0F);

         float widthRatio = ((float) ApartmentApplication.getInstance().getScreenWidth()) / 720;
         // Example: a 540 px wide screen gives 0.75, so the ring radius is 31.5 dp; screens 720 px
         // wide and wider are capped at 1, giving 42 dp.
         float scale = widthRatio > 1 ? 1 : widthRatio;

         // 绘制空心圆
         float rr = 42 * scale;
         float r = rr * item;
         //draw outer color circle
         Paint cpint = new Paint();
         cpint.setStyle(Paint.Style.STROKE);
         cpint.setColor(getResources().getColor(R.color.divider_deep));
         cpint.setAntiAlias(true);
         cpint.setStrokeWidth((float) (1.5 * item));
         // The centre sits at r + 5dp on both axes, so the 3dp dots drawn on the rim stay inside
         // the view at the top and the left.
         canvas.drawCircle(r + 5 * item, r + 5 * item, r, cpint);

         // 绘制圆弧
         Paint paint = new Paint();
         // 设置描边的宽度
         paint.setAntiAlias(true);
         paint.setColor(getResources().getColor(R.color.circle_line_orange));
         paint.setStrokeWidth((float) (1.5 * scale * item));
         paint.setStyle(Paint.Style.STROKE);

         RectF oval = new RectF();
         oval.left = (item * 5);
         oval.top = (item * 5);
         oval.right = (2 * r + item * 5);
         oval.bottom = (2 * r + item * 5);
         // STAR_NUM 星数num （数量num * 单位角度angle） count 数量 drawAngle
         // 新一轮起始角 + 新一轮漕宽度
         float drawAngle = (mStareNum * mAngle) + mStep * (mAngle / mScale);
         // Starts at -90 degrees, which is the top, and sweeps clockwise. Example: setState("3.3")
         // with five dots gives 3 * 72 + 3 * 7 = 237 degrees.
         canvas.drawArc(oval, -90, drawAngle, false, paint);

         for (int i = 0; i < mCount; i++) {
             // Dot i sits i * mAngle degrees clockwise from the top; x adds the sine and y
             // subtracts the cosine, so index 0 lands at the top.
             double deg = mAngle * i * Math.PI / 180; // 角度
             Paint littlePaint = new Paint();
             littlePaint.setStyle(Paint.Style.FILL);

             // The <= test also lights the dot at index mStareNum, so "3.3" colours dots 0 to 3
             // and leaves dot 4 grey.
             if (i <= mStareNum) {
                 littlePaint.setColor(getResources().getColor(R.color.circle_line_orange));
             } else {
                 littlePaint.setColor(getResources().getColor(R.color.divider_deep));
             }
             littlePaint.setAntiAlias(true);
             // draw little circle
             canvas.drawCircle((float) (r + Math.sin(deg) * r + 5 * item), 
                               (float) (r - Math.cos(deg) * r) + 5 * item, 
                               3 * item,
                               littlePaint);
         }
     }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        // A score without a dot gets ".0", so "4" means 4 whole and 0 steps. The digits after the
        // dot are read as one integer, so "3.25" gives 25 steps, not 2, and a non-numeric part
        // makes Integer.valueOf throw. No invalidate is called, so the new score appears on the
        // next redraw.
        mState = state.contains(".") ? state : state + ".0";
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
