/*
 * Draws a horizontally laid-out line chart of historical loan rates, with one labelled dot per
 * record, and can show a detail box for a tapped dot. setHistoryRateList copies the raw records
 * into RateCoordinateUnit entries in reverse order and sizes the spacing from the widest time
 * label. onDraw then walks those entries left to right, drawing labels, dots, segments and rings,
 * and stores each dot's pixel position back into its entry. setClick stores a tap point and the
 * visible borders, and the next onDraw hit-tests the tap against those stored positions. Call
 * setHistoryRateList before the first draw, and call setClick followed by change() to show the
 * rate box.
 */
package com.sohu.focus.apartment.widget.publish.linegraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.calculator.model.CalculatorRates;
import com.sohu.focus.apartment.calculator.model.RateCoordinateUnit;
import com.sohu.focus.apartment.calculator.util.LoanUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.DateUtil;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.framework.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可滚动的指数折线图
 */
public class GraphView extends View {

    /**
     * 透明度
     */
    private int mAlpha = 255;
    /**
     * 圆半径
     */
    private int mRadius;
    /**
     * 圆环半径
     */
    private int mTorusRadius;
    /**
     * 利率显示框宽高以及圆角
     */
    private int mRectWidth, mRectHeight, mRectRadius;
    /**
     * 边距与线的宽度
     */
    private int mMargin, mLineWidth;
    /**
     * 原始与第二个x坐标及其成宽度和偏移量
     */
    private int mSaveXStart, mXOneStart = 20, mDistance = 150;
    /**
     * Y轴当前最大值及其浮动
     */
    private double mScaleYMax = 16.0, mOffset;
    /**
     * Y轴刻度间隔,X轴刻度间间隔
     */
    private int mXScaleDis = 40;
    /**
     * Y轴与X轴字体大小及其字体最大长度，X轴字的Y值
     */
    private int mXScaleSize = 11, mXScaleTextMaxLen, mXScaleTextYLoc;
    /**
     * 字体垂直居中所需基线 及折线所在viewgroup右边界坐标和上边界坐标
     */
    private int mBaseLine, mBorderRight, mBorderTop;

    /**
     * 横坐标与利率视图间距
     */
    private final int MARGIN = 6;
    /**
     * Top padding in dp that calculateYLoc adds under the y-axis maximum, so a rate equal to
     * mScaleYMax sits this far below the top.
     */
    private final int MARGIN_TOP = 12;

    /**
     * Used in raw pixels, not dp, in two places: as the gap added to the widest label width to get
     * mDistance, and as the half-size of the square hit area in isClickCircle.
     */
    private final int X_SCALE_DISTANCE = 40; //X轴两个刻度单位间距
    private final int LINE_WIDTH = 2; //线宽
    /**
     * Sizes of the rate box in dp; only the four-argument constructor converts them to pixels into
     * mRectWidth, mRectHeight and mRectRadius.
     */
    private final int RECT_WIDTH = 108, RECT_HEIGHT = 73, RECT_CORNER_RADIUS = 3; //利率框图
    /**
     * Set through setClick and cleared by onDraw only after a dot was actually hit, so a tap that
     * misses stays pending for later draws.
     */
    private boolean isClick; //判断Canvas是否被点击
    private int clickX, clickY; //获得点击Canvas位置
    private int mType = 0;

    /**
     * Only stored and returned here; the drawing code does not read it.
     */
    private int[] parentLayout = new int[2]; //折线图所在viewgroup的位置[0]为X坐标,[1]为Y坐标

    /**
     * The raw records as passed in; drawRateShow reads them back by index size - 1 - position,
     * because dealData reverses the order.
     */
    private List<CalculatorRates.Rate> mHistoryRateList = new ArrayList<CalculatorRates.Rate>();
    /**
     * One entry per raw record, in reverse order; onDraw fills in each entry's pixel coordinates
     * for hit-testing and box placement.
     */
    private List<RateCoordinateUnit> mFiveHistoryList = new ArrayList<>();

    /**
     * 1 adds a "1-3年" row to the rate box, 2 relabels the middle row as "1-5年" and shortens the
     * box by one row, and any other value keeps the "3-5年" label and the full height.
     */
    private int mRateType;

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraphView(Context context) {
        super(context);
    }

    /**
     * The only constructor that converts sizes to pixels; with the other two, the radii, box sizes
     * and margins stay 0. start and xLoc are in dp: start is the x of the first label column and
     * xLoc is the text baseline of the time labels.
     */
    public GraphView(Context context, int start, int xScaleDis, int xLoc) {
        super(context);
        mSaveXStart = start;
        mXOneStart = ScreenUtil.dip2px(context, mSaveXStart);
        mXScaleDis = xScaleDis;
        mXScaleTextYLoc = ScreenUtil.dip2px(context, xLoc);
        mAlpha = 255;
        mXScaleSize = ScreenUtil.dip2px(context, mXScaleSize);
        mRadius = ScreenUtil.dip2px(context, 3);
        mTorusRadius = ScreenUtil.dip2px(context, 4);
        mRectWidth = ScreenUtil.dip2px(context, RECT_WIDTH);
        mRectHeight = ScreenUtil.dip2px(context, RECT_HEIGHT);
        mRectRadius = ScreenUtil.dip2px(context, RECT_CORNER_RADIUS);
        mMargin = ScreenUtil.dip2px(context, MARGIN);
        mLineWidth = ScreenUtil.dip2px(context, 0.5f);

    }

    /**
     * Each draw rebuilds the whole chart from mFiveHistoryList and, if a tap is pending, overlays
     * the highlight and the rate box.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(LINE_WIDTH);
        // The loop below advances mXOneStart, so it must be reset from the saved dp start on each
        // draw or every redraw would shift the chart right.
        mXOneStart = ScreenUtil.dip2px(getContext(), mSaveXStart);
        paint.setTextSize(mXScaleSize);
        FontMetrics fontMetrics = paint.getFontMetrics();
        // The rate box uses this to place text by its top edge; for example, a font top of -12.3
        // gives a baseline offset of 13.
        mBaseLine = (int) Math.ceil(Math.abs(fontMetrics.top));
        // Each pass draws point i and its segment to point i + 1, so the loop stops one short and
        // the last point is drawn in the branch below. With fewer than two entries, nothing is
        // drawn.
        for (int i = 0; i < mFiveHistoryList.size() - 1; i++) {
            float textSize = CommonUtils.getTextLength(mFiveHistoryList.get(i).getTime(), mXScaleSize);
            drawText(canvas, paint, mFiveHistoryList.get(i).getTime(), textSize, R.color.new_text_dark_black);
            // The dot is centred in the label column, which is mXScaleTextMaxLen wide, so dots
            // line up above the centred labels.
            drawCircle(canvas, paint, mXOneStart + mXScaleTextMaxLen / 2, calculateYLoc(mFiveHistoryList.get(i).getRate()), R.color.green_line);
            // The stored coordinate is the value that isClickCircle and drawRectPosition later
            // rely on.
            recordCoordinate(mXOneStart + mXScaleTextMaxLen / 2, calculateYLoc(mFiveHistoryList.get(i).getRate()), mFiveHistoryList.get(i));
            drawLine(canvas, paint, mXOneStart + mXScaleTextMaxLen / 2, calculateYLoc(mFiveHistoryList.get(i).getRate()), mXOneStart + (int) (textSize / 2) + mDistance, calculateYLoc(mFiveHistoryList.get(i + 1).getRate()), R.color.green_line);
            paint.setStyle(Style.STROKE);
            // The white ring is drawn after the segment so it covers the segment's end around the
            // dot; drawTorus leaves the paint in STROKE, hence the reset to FILL next.
            drawTorus(canvas, paint, mXOneStart + mXScaleTextMaxLen / 2, calculateYLoc(mFiveHistoryList.get(i).getRate()), 2, mTorusRadius, Color.WHITE);
            paint.setStyle(Style.FILL);
            // After the loop, mXOneStart holds the column start of the last point: start + (size -
            // 1) * mDistance.
            mXOneStart = mXOneStart + mDistance;
            // On the final pass, the last point gets its dot, stored coordinate, ring and label,
            // since the loop never visits it as i.
            if (i == mFiveHistoryList.size() - 2) {
                drawCircle(canvas, paint, mXOneStart + mXScaleTextMaxLen / 2, calculateYLoc(mFiveHistoryList.get(i + 1).getRate()), R.color.green_line);
                recordCoordinate(mXOneStart + mXScaleTextMaxLen / 2, calculateYLoc(mFiveHistoryList.get(i + 1).getRate()), mFiveHistoryList.get(i + 1));
                paint.setStyle(Style.STROKE);
                drawTorus(canvas, paint, mXOneStart + mXScaleTextMaxLen / 2, calculateYLoc(mFiveHistoryList.get(i + 1).getRate()), 2, mTorusRadius, Color.WHITE);
                paint.setStyle(Style.FILL);
                textSize = CommonUtils.getTextLength(mFiveHistoryList.get(i + 1).getTime(), mXScaleSize);
                drawText(canvas, paint, mFiveHistoryList.get(i + 1).getTime(), textSize, R.color.new_text_dark_black);
            }
        }
        if (isClick) {
            int position = isClickCircle(clickX, clickY);
            if (position != -1) {
                LogUtils.i("clickX : " + clickX + "  --  clickY : " + clickY);
                // The highlight ring is 5dp, larger than the normal 4dp ring, so it stays visible
                // around the dot.
                int radius = ScreenUtil.dip2px(getContext(), 5.0f);
                paint.setColor(getResources().getColor(R.color.standard_text_red));
                paint.setStrokeWidth(mLineWidth);
                // Vertical red guide from the top of the view down to the top edge of the tapped
                // point's ring.
                canvas.drawLine((float) mFiveHistoryList.get(position).getCoordinateX(), 0, (float) mFiveHistoryList.get(position).getCoordinateX(), (float) (mFiveHistoryList.get(position).getCoordinateY() - mTorusRadius), paint);
                drawTorus(canvas, paint, (int) mFiveHistoryList.get(position).getCoordinateX(), (int) mFiveHistoryList.get(position).getCoordinateY(), 0.5f, radius, getResources().getColor(R.color.green_line));
                // Continues the guide from below the highlight ring down to the y of a zero rate.
                drawLine(canvas, paint, (int) mFiveHistoryList.get(position).getCoordinateX(), (int) mFiveHistoryList.get(position).getCoordinateY() + radius, (int) mFiveHistoryList.get(position).getCoordinateX(), calculateYLoc(0), R.color.standard_text_red);
                drawRectPosition(canvas, paint, position);
                // Clearing the flag here means the box shows for one draw; the next redraw without
                // a new setClick removes it.
                isClick = false;
            }
        }
    }

    /**
     * 依据利率与Y轴像素比例计算Y坐标
     *
     * @return 当前Y坐标
     */
    private int calculateYLoc(double l) {
        // Linear mapping of 17.5dp per rate unit, counted down from mScaleYMax, plus the top
        // padding. For example, at density 2 a rate of 4.9 gives (16 - 4.9) * 35 + 24 = 412.5,
        // truncated to 412. Rates above mScaleYMax land above the padding.
        return (int) ((mScaleYMax - l) * ScreenUtil.dip2px(getContext(), 17.5f) + ScreenUtil.dip2px(getContext(), MARGIN_TOP));
    }

    /**
     * 取得五年最长时间字符串
     *
     * @return 最长文字像素
     */
    private float getMaxTextLength() {
        String str = "";
        // Picks the longest label by character count, with ties keeping the first, and then
        // measures only that label in pixels.
        for (RateCoordinateUnit i : mFiveHistoryList) {
            if (str.length() < i.getTime().length()) {
                str = i.getTime();
            }
        }
        return CommonUtils.getTextLength(str, mXScaleSize);
    }

    /**
     * 数据处理，利率转换与时间处理
     */
    private void dealData() {
        // Clearing first lets repeated calls replace the data instead of appending to it.
        mFiveHistoryList.clear();
        // Iterating from the end reverses the order, so unit i matches raw record size - 1 - i.
        for (int i = mHistoryRateList.size() - 1; i >= 0; i--) {
            RateCoordinateUnit unit = new RateCoordinateUnit();
            // The send time is parsed as seconds and multiplied by 1000 to get milliseconds before
            // being formatted as year-month for the axis label.
            unit.setTime(DateUtil.msStampToCustomDate(LoanUtil.getInstance().stringToLong(mHistoryRateList.get(i).getSendTime()) * 1000, "yyyy-MM"));
            // The plotted value is the long-term rate, the same one shown in the box's "5-30年"
            // row.
            unit.setRate(LoanUtil.getInstance().stringToDouble(mHistoryRateList.get(i).getMoreYearRate()));
            mFiveHistoryList.add(unit);
        }
    }

    /**
     * 判断点击区域是否为圆点
     *
     * @param clickX X坐标
     * @param clickY Y坐标
     * @return 点击圆点对应的list数据角标, -1为未点中圆点
     */
    private int isClickCircle(int clickX, int clickY) {
        int position = -1;
        for (int i = 0; i < mFiveHistoryList.size(); i++) {
            // Hit area is a square 40px in each direction around each stored dot; the first
            // matching entry in list order wins, and -1 means no dot matched.
            if (Math.abs(clickX - mFiveHistoryList.get(i).getCoordinateX()) < X_SCALE_DISTANCE && Math.abs(clickY - mFiveHistoryList.get(i).getCoordinateY()) < X_SCALE_DISTANCE) {
                return i;
            } else if (Math.abs(clickX - mFiveHistoryList.get(i).getCoordinateX()) < X_SCALE_DISTANCE && Math.abs(clickY - mFiveHistoryList.get(i).getCoordinateY()) < X_SCALE_DISTANCE) {
                return i;
            }
        }
        return position;
    }

    /**
     * 记录当前折线图内圆的坐标
     *
     * @param x    X坐标
     * @param y    Y坐标
     * @param unit 对应的数据单元
     */
    private void recordCoordinate(double x, double y, RateCoordinateUnit unit) {
        unit.setCoordinateX(x);
        unit.setCoordinateY(y);
    }

    /**
     * 折线图圆环
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param x      圆点X坐标
     * @param y      圆点Y坐标
     * @param width  圆环宽度
     * @param radius 圆环大小
     * @param color  颜色
     */
    private void drawTorus(Canvas canvas, Paint paint, int x, int y, float width, int radius, int color) {
        // Leaves the shared paint in STROKE style with a changed stroke width, so callers that
        // fill afterwards must reset the style.
        paint.setStyle(Style.STROKE);
        paint.setColor(color);
        paint.setAlpha(mAlpha);
        // The width argument is in dp, so 2 gives a 2dp ring stroke; the radius is already in
        // pixels.
        paint.setStrokeWidth(ScreenUtil.dip2px(getContext(), width));
        canvas.drawCircle(x, y, radius, paint);
    }

    /**
     * 折线图连接点
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param x      圆点X坐标
     * @param y      圆点Y坐标
     * @param color  颜色
     */
    private void drawCircle(Canvas canvas, Paint paint, int x, int y, int color) {
        paint.setColor(getResources().getColor(color));
        // setColor also replaces the alpha, so the fade value from setPaintAlpha has to be applied
        // again after it.
        paint.setAlpha(mAlpha);
        canvas.drawCircle(x, y, mRadius, paint);
    }

    /**
     * 折线图时间文字
     *
     * @param canvas   画布
     * @param paint    画笔
     * @param text     文字
     * @param textSize 文字大小
     * @param color    颜色
     */
    private void drawText(Canvas canvas, Paint paint, String text, float textSize, int color) {
        paint.setColor(getResources().getColor(color));
        // Centres the text in the current label column: with a column 60px wide and text 50px
        // wide, it starts 5px right of mXOneStart.
        canvas.drawText(text, (float) mXOneStart + ((float) mXScaleTextMaxLen - textSize) / 2, mXScaleTextYLoc, paint);
    }

    /**
     * 折线图连接线
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param startX X起始点
     * @param startY Y起始点
     * @param stopX  X结束点
     * @param stopY  Y结束点
     * @param color  颜色
     */
    private void drawLine(Canvas canvas, Paint paint, int startX, int startY, int stopX, int stopY, int color) {
        // Segments and guides use the thin line width, about 0.5dp, and not the LINE_WIDTH set at
        // the start of onDraw.
        paint.setStrokeWidth(mLineWidth);
        paint.setAlpha(mAlpha);
        paint.setColor(getResources().getColor(color));
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }

    /**
     * 动态控制利率框图所在位置
     *
     * @param canvas     画布
     * @param paint      画笔
     * @param position   点击坐标点对应序次
     * @param margin     MARGIN,横坐标距离边距
     * @param rectStroke 边框位置
     * @param rectFill   白色框位置
     */
    private void drawRateShow(Canvas canvas, Paint paint, int position, int margin, RectF rectStroke, RectF rectFill) {
        String threeYear;
        // Row spacing is the corner radius plus the text size; row k sits at top + margin + k *
        // (heightDis + mXScaleSize) + mBaseLine, with row 0 being the date.
        int heightDis = mRectRadius;
        //绘制线框
        paint.setStrokeWidth(mLineWidth);
        paint.setColor(getResources().getColor(R.color.new_line));
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(mLineWidth);
        // The outlined rect is drawn first and the white rect, inset by the line width, is filled
        // over its interior, so only a thin border shows.
        canvas.drawRoundRect(rectStroke, mRectRadius, mRectRadius, paint);
        paint.setStyle(Style.FILL);
        paint.setColor(getResources().getColor(R.color.white));
        canvas.drawRoundRect(rectFill, mRectRadius, mRectRadius, paint);
        //绘制时间
        paint.setColor(getResources().getColor(R.color.new_text_light_black));
        // position indexes the reversed list, so size - 1 - position maps it back to the raw
        // record; the date here includes the day.
        canvas.drawText(DateUtil.msStampToCustomDate(LoanUtil.getInstance().stringToLong(mHistoryRateList.get(mHistoryRateList.size() - 1 - position).getSendTime()) * 1000, "yyyy-MM-dd"), rectFill.left + margin * 2, rectFill.top + margin + mBaseLine, paint);
        String threeYearText;
        if (mRateType == 2) {//1-5年利率
            threeYearText = "1-5年：";
        } else {
            threeYearText = "3-5年：";
        }
        if (mRateType == 1) {//有1-3年利率
            canvas.drawText("1-3年:", rectFill.left + margin * 2, rectFill.top + margin + heightDis + mBaseLine + mXScaleSize, paint);
        }
        //文字所在行序号
        int coefficient = 0;
        if (mRateType == 1) {
            coefficient = 1;
        }
        // With type 1 the labels below land on rows 2 and 3, under the date and the 1-3 row;
        // otherwise they land on rows 1 and 2.
        coefficient++;
        canvas.drawText(threeYearText, rectFill.left + margin * 2, rectFill.top + margin + coefficient * heightDis + mBaseLine + mXScaleSize * coefficient, paint);
        coefficient++;
        canvas.drawText("5-30年:", rectFill.left + margin * 2, rectFill.top + margin + coefficient * heightDis + mBaseLine + mXScaleSize * coefficient, paint);
        //绘制利率
        paint.setColor(getResources().getColor(R.color.standard_text_red));
        // The 1-3 year value falls back to the five-year rate when the three-year field is empty;
        // it is drawn only for type 1.
        if (CommonUtils.notEmpty(mHistoryRateList.get(mHistoryRateList.size() - 1 - position).getThreeYearRate())) {
            threeYear = mHistoryRateList.get(mHistoryRateList.size() - 1 - position).getThreeYearRate();
        } else {
            threeYear = mHistoryRateList.get(mHistoryRateList.size() - 1 - position).getFiveYearRate();
        }
        if (mRateType == 1) {//有1-3年利率
            canvas.drawText(threeYear + "%", rectFill.left + margin + CommonUtils.getTextLength("1-3年:", mXScaleSize) + margin * 2, rectFill.top + margin + heightDis + mBaseLine + mXScaleSize, paint);
        }
        coefficient = 0;
        if (mRateType == 1) {
            coefficient = 1;
        }
        coefficient++;
        // Values are drawn right of their label at left + margin + label width + 2 * margin, in
        // red, on the same rows as the labels above.
        canvas.drawText(mHistoryRateList.get(mHistoryRateList.size() - 1 - position).getFiveYearRate() + "%", rectFill.left + margin + CommonUtils.getTextLength("3-5年:", mXScaleSize) + margin * 2, rectFill.top + margin + coefficient * heightDis + mBaseLine + mXScaleSize * coefficient, paint);
        coefficient++;
        canvas.drawText(mHistoryRateList.get(mHistoryRateList.size() - 1 - position).getMoreYearRate() + "%", rectFill.left + margin + CommonUtils.getTextLength("5-30年:", mXScaleSize) + margin * 2, rectFill.top + margin + coefficient * heightDis + mBaseLine + mXScaleSize * coefficient, paint);
    }

    /**
     * 利率图框显示所在位置控制
     *
     * @param canvas   画布
     * @param paint    画笔
     * @param position 点击坐标点对应序次
     */
    private void drawRectPosition(Canvas canvas, Paint paint, int position) {
        RectF rectStroke = new RectF();
        RectF rectFill = new RectF();
        int rectHeight;
        if (mRateType == 2) {
            // With type 2 the box loses one row of height, which is one text size plus one corner
            // radius.
            rectHeight = mRectHeight - mXScaleSize - mRectRadius;
        } else {
            rectHeight = mRectHeight;
        }
        // If the space from the dot to the right border is less than the margin plus the box
        // width, the box goes to the left of the dot. For example, with border 1000, dot x 900,
        // margin 12 and width 216, 100 < 228, so it goes left.
        if (mBorderRight - mFiveHistoryList.get(position).getCoordinateX() < mMargin + mRectWidth) {
            // If the dot is closer to the top border than the box height, the box hangs below the
            // dot; otherwise it sits above it, with its bottom at the dot's y.
            if (mFiveHistoryList.get(position).getCoordinateY() - mBorderTop < rectHeight) {
                rectStroke.left = (int) mFiveHistoryList.get(position).getCoordinateX() - mMargin - mRectWidth;
                rectStroke.right = (int) mFiveHistoryList.get(position).getCoordinateX() - mMargin;
                rectStroke.bottom = (int) mFiveHistoryList.get(position).getCoordinateY() + rectHeight;
                rectStroke.top = (int) mFiveHistoryList.get(position).getCoordinateY();
                rectFill.left = (int) mFiveHistoryList.get(position).getCoordinateX() - mMargin - mRectWidth + mLineWidth;
                rectFill.right = (int) mFiveHistoryList.get(position).getCoordinateX() - mMargin - mLineWidth;
                rectFill.bottom = (int) mFiveHistoryList.get(position).getCoordinateY() - mLineWidth + rectHeight;
                rectFill.top = (int) mFiveHistoryList.get(position).getCoordinateY() + mLineWidth;
                drawRateShow(canvas, paint, position, mMargin, rectStroke, rectFill);
            } else {
                rectStroke.left = (int) mFiveHistoryList.get(position).getCoordinateX() - mMargin - mRectWidth;
                rectStroke.right = (int) mFiveHistoryList.get(position).getCoordinateX() - mMargin;
                rectStroke.bottom = (int) mFiveHistoryList.get(position).getCoordinateY();
                rectStroke.top = (int) mFiveHistoryList.get(position).getCoordinateY() - rectHeight;
                rectFill.left = (int) mFiveHistoryList.get(position).getCoordinateX() - mMargin - mRectWidth + mLineWidth;
                rectFill.right = (int) mFiveHistoryList.get(position).getCoordinateX() - mMargin - mLineWidth;
                rectFill.bottom = (int) mFiveHistoryList.get(position).getCoordinateY() - mLineWidth;
                rectFill.top = (int) mFiveHistoryList.get(position).getCoordinateY() - rectHeight + mLineWidth;
                drawRateShow(canvas, paint, position, mMargin, rectStroke, rectFill);
            }
        } else {

            // Same vertical choice as above, for a box placed right of the dot.
            if (mFiveHistoryList.get(position).getCoordinateY() - mBorderTop < rectHeight) {
                rectStroke.left = (int) mFiveHistoryList.get(position).getCoordinateX() + mMargin;
                rectStroke.right = (int) mFiveHistoryList.get(position).getCoordinateX() + mMargin + mRectWidth;
                rectStroke.bottom = (int) mFiveHistoryList.get(position).getCoordinateY() + rectHeight;
                rectStroke.top = (int) mFiveHistoryList.get(position).getCoordinateY();
                rectFill.left = (int) mFiveHistoryList.get(position).getCoordinateX() + mMargin + mLineWidth;
                rectFill.right = (int) mFiveHistoryList.get(position).getCoordinateX() + mMargin + mRectWidth - mLineWidth;
                rectFill.bottom = (int) mFiveHistoryList.get(position).getCoordinateY() - mLineWidth + rectHeight;
                rectFill.top = (int) mFiveHistoryList.get(position).getCoordinateY() + mLineWidth;
                drawRateShow(canvas, paint, position, mMargin, rectStroke, rectFill);
            } else {
                rectStroke.left = (int) mFiveHistoryList.get(position).getCoordinateX() + mMargin;
                rectStroke.right = (int) mFiveHistoryList.get(position).getCoordinateX() + mMargin + mRectWidth;
                rectStroke.bottom = (int) mFiveHistoryList.get(position).getCoordinateY();
                rectStroke.top = (int) mFiveHistoryList.get(position).getCoordinateY() - rectHeight;
                rectFill.left = (int) mFiveHistoryList.get(position).getCoordinateX() + mMargin + mLineWidth;
                rectFill.right = (int) mFiveHistoryList.get(position).getCoordinateX() + mMargin + mRectWidth - mLineWidth;
                rectFill.bottom = (int) mFiveHistoryList.get(position).getCoordinateY() - mLineWidth;
                rectFill.top = (int) mFiveHistoryList.get(position).getCoordinateY() + mLineWidth - rectHeight;
                drawRateShow(canvas, paint, position, mMargin, rectStroke, rectFill);
            }
        }
    }

    /**
     * 历史利率折线图当前X起始坐标
     */
    public int getmXStart() {
        // After a draw this is the column start of the last point, because onDraw advances the
        // field per point.
        return mXOneStart;
    }

    public void setmXStart(int mXStart) {
        // onDraw recomputes the field from the saved dp start, so a value set here lasts only
        // until the next draw.
        this.mXOneStart = mXStart;
    }

    public int getmDistance() {
        return mDistance;
    }

    public void setmDistance(int distance) {
        // setHistoryRateList overwrites this spacing from the label width.
        this.mDistance = distance;
    }

    /**
     * 历史利率折线图数据源
     *
     * @param mHistoryList 历史利率列表
     * @param type         0不存在，1,1-3年利率，2：1-3年与1-5年利率
     */
    public void setHistoryRateList(List<CalculatorRates.Rate> mHistoryList, int type) {
        // The list is kept by reference, and drawRateShow reads it again at tap time.
        this.mHistoryRateList = mHistoryList;
        mRateType = type;
        dealData();
        // mXScaleTextMaxLen drives label centring, dot x and spacing, so this must run before the
        // first draw.
        mXScaleTextMaxLen = (int) getMaxTextLength();
        // Spacing is the widest label plus a 40px gap; for example, a 70px label gives 110px
        // between points.
        mDistance = mXScaleTextMaxLen + X_SCALE_DISTANCE;
    }

    public int getmXScaleSize() {
        return mXScaleSize;
    }

    public void setmXScaleSize(int xScaleSize) {
        // The value is used directly as pixel text size and in the box row spacing; label widths
        // are remeasured only on the next setHistoryRateList.
        this.mXScaleSize = xScaleSize;
    }

    public int getmXScaleTextMaxLen() {
        return mXScaleTextMaxLen;
    }

    public void setmXScaleTextMaxLen(int mXScaleTextMaxLen) {
        this.mXScaleTextMaxLen = mXScaleTextMaxLen;
    }

    public double getmOffset() {
        return mOffset;
    }

    public void setmOffset(double mOffset) {
        // Only stored and returned here.
        this.mOffset = mOffset;
    }

    public boolean isClick() {
        return isClick;
    }

    /**
     * The borders are in the same coordinates as the stored dot positions and drive which side of
     * the dot the rate box opens to; call change() afterwards so onDraw processes the tap.
     */
    public void setClick(int clickX, int clickY, int borderRight, int borderTop, boolean isClick) {
        this.clickX = clickX;
        this.clickY = clickY;
        this.mBorderRight = borderRight;
        this.mBorderTop = borderTop;
        this.isClick = isClick;
    }

    public int[] getParentLayout() {
        return parentLayout;
    }

    public void setParentLayout(int[] parentLayout) {
        this.parentLayout = parentLayout;
    }

    public void setPaintAlpha(float alphaProgress) {
        // Maps a 0 to 1 progress to 0 to 255; for example, 0.5 gives 127. It takes effect on the
        // next draw for dots, rings and lines.
        mAlpha = (int) (alphaProgress * 255);
    }

    public void change() {
        // Schedules a redraw, which is when a pending tap from setClick is actually handled.
        invalidate();
    }
}
