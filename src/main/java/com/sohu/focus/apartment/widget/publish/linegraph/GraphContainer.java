/*
 * Builds a horizontally draggable line chart of historical rates. A GraphScaleBack draws the fixed
 * y-axis labels and grid at the back. A GraphView sits inside a content layout, which is nested in
 * an outer layout shifted right past the label column. Scrolling works by changing the content
 * layout's negative left margin, which starts at -mViewMaxLen so the right end of the chart is in
 * view. DragOnTouchListener moves that margin while dragging and, on release, passes the offset
 * and any tap position to GraphView. Only the five-argument constructor builds the children, so
 * setData() needs an instance made that way.
 */
package com.sohu.focus.apartment.widget.publish.linegraph;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.calculator.model.CalculatorRates;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class GraphContainer extends RelativeLayout {

    private GraphScaleBack mBackView;
    private GraphView mGraphView;
    private LinearLayout mContaintViewLayout;

    /** 构建属性 */
    private Context mContext;
    /** 不可变变量 */
    /** y轴scale离容器顶部部距离 */
    private final int MARGIN_TOP = 12;
    /** y轴scale的预留顶部空间 */
    private final int MARGIN_SCALE_TOP = 20;
    /** scale距离填充颜色的块的距离 */
    private final int MARGIN = 8;
    /** X轴刻度距离 */
    private final int X_DISTANCE = 50;
    /** Y轴刻度距离 */
    private final int Y_DISTANCE = 35;
    /** 文字大小（sp） */
    private final int TEXT_SIZE = 11;
    /** 保留点位数 */
    private final int SCREEN_POINT = 3;
    /** X轴刻度距离 */
    private int mXScaleDis = 0;
    /** Y轴刻度距离 */
    private int mYDistance = Y_DISTANCE;
    /** Y刻度text长度 */
    private int mMaxTextLength;
    /** 文字大小（sp） */
    private int mTextSize = TEXT_SIZE;
    /** 可向左滑动的最大长度 */
    private int mViewMaxLen = 0;

    /** 布局 */
    private LinearLayout outerLayout;
    /**
     * Set only by the five-argument constructor. While true, each touch-down records outerLayout's
     * screen position for mapping taps.
     */
    private boolean isFirstIn = false;
    /** 外层布局起始点位 */
    private int outerStart[] = new int[2];
    /** 滑动布局的可视范围 */
    private int mViewShowSize = 0;

    /** 历史利率数据 */
    private List<CalculatorRates.Rate> mHistoryRateList = new ArrayList<CalculatorRates.Rate>();
    @SuppressLint("UseSparseArrays")
    private List<String> mYScaleList = new ArrayList<String>() {
        {
            add("0.00%");
            add("2.00%");
            add("4.00%");
            add("6.00%");
            add("8.00%");
            add("10.00%");
            add("12.00%");
            add("14.00%");
            add("16.00%");
        }
    };

    public GraphContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public GraphContainer(Context context) {
        super(context);
        mContext = context;
    }

    @SuppressLint("NewApi")
	public GraphContainer(Context context, int xScaleDis, int yDistance, List<CalculatorRates.Rate> historyRateList, int length) {
        super(context);
        mContext = context;
        mXScaleDis = xScaleDis;
        mYDistance = yDistance;
        mHistoryRateList = historyRateList;
        isFirstIn = true;
        initView(length);
    }

    @SuppressLint("NewApi")
    private void initView(int length) {
        // The back view gets a legend anchor at half of (screen width minus 20). Its height is 24
        // dp more than the graph's, and the graph's height is eight label rows of mYDistance plus
        // the top margins and the text baseline.
        int screenWid = ApartmentApplication.getInstance().getScreenWidth();
        mTextSize = ScreenUtil.dip2px(mContext, TEXT_SIZE);
        // The widest label's pixel width plus one, so a label measuring 40.6 px truncates to 40
        // and becomes 41. This width serves both as the label column width and as the graph's left
        // offset.
        mMaxTextLength = (int) (CommonUtils.getTextLength(getMaxLenText(), mTextSize) ) + 1;
        // gets back view
        mBackView = new GraphScaleBack(getContext(), screenWid, TEXT_SIZE, mMaxTextLength,
                (screenWid-MARGIN_SCALE_TOP)/2, (mYScaleList.size()-1)* mYDistance+MARGIN_TOP+ScreenUtil.px2dip(mContext, CommonUtils.getTextBaseLine(mTextSize))+MARGIN_SCALE_TOP+24);
        // gets graph view
        mGraphView = new GraphView(getContext(), mMaxTextLength+MARGIN
        		, mXScaleDis, (mYScaleList.size()-1)* mYDistance
        			+MARGIN_TOP+ScreenUtil.px2dip(mContext, CommonUtils.getTextBaseLine(mTextSize))+MARGIN_SCALE_TOP);
        // gets draw containt lay out
        mContaintViewLayout = new LinearLayout(getContext());
        // sets y scale list
        mBackView.setmYScaleList(mYScaleList);
        // adds back view
        this.addView(mBackView);
        // adds graph view to draw containt lay out
        mGraphView.setHistoryRateList(mHistoryRateList, length);
        mGraphView.setPaintAlpha(1);
        mContaintViewLayout.addView(mGraphView);
        mContaintViewLayout.setOnTouchListener(new DragOnTouchListener());

        // gets outer layout
        outerLayout = new LinearLayout(getContext());
        // sets layout params
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Matches the label column width plus MARGIN (8), so the chart starts just to the right of
        // the y labels.
        params.leftMargin = mMaxTextLength+8;
        outerLayout.setLayoutParams(params);
        outerLayout.addView(mContaintViewLayout);

        // adds outer layout
        this.addView(outerLayout, params);
        // sets left margin of contaiter, used to move containter
        LinearLayout.LayoutParams containtParams = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Farthest the content can scroll left: the point spacing times the number of points
        // beyond the first SCREEN_POINT (3), plus MARGIN_TOP and half the widest x label. For
        // example, 10 rates, spacing 50 and a widest label of 40 give 7*50+12+20 = 382. With fewer
        // than three rates the value can turn negative, which can leave the drag range in
        // DragOnTouchListener empty.
        mViewMaxLen = (mHistoryRateList.size()-SCREEN_POINT)* mGraphView.getmDistance()+MARGIN_TOP+mGraphView.getmXScaleTextMaxLen()/2;
        // A negative margin shifts the content left, so the chart opens showing its right end.
        containtParams.leftMargin = -mViewMaxLen;
        mContaintViewLayout.setLayoutParams(containtParams);
        mContaintViewLayout.invalidate();
    }

    /**
     * Resets the scroll position to the right end for the new list and redraws. mGraphView must
     * exist, so call this only on an instance built by the five-argument constructor.
     */
    public void setData(List<CalculatorRates.Rate> historyRateList, int length) {
        mHistoryRateList = historyRateList;
        // sets left margin of contaiter, used to move containter
        LinearLayout.LayoutParams containtParams = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mViewMaxLen = (mHistoryRateList.size()-SCREEN_POINT)* mGraphView.getmDistance()+MARGIN_TOP+mGraphView.getmXScaleTextMaxLen()/2;
        containtParams.leftMargin = -mViewMaxLen;
        mContaintViewLayout.setLayoutParams(containtParams);
        mContaintViewLayout.invalidate();
        mGraphView.setHistoryRateList(mHistoryRateList, length);
    }

    /**
     * get max length of text in y scale
     * @return max length text
     */
    private String getMaxLenText() {
    	// Keeps the first of several equally long labels because the comparison is strict. For the
    	// list above it returns "10.00%".
    	String maxL = "";
    	for (String item: mYScaleList) {
    		if (maxL.length() < item.length()) {
    			maxL = item;
    		}
    	}
    	return maxL;
    }

    /**
     * drag on touch listener of container
     *
     */
    private class DragOnTouchListener implements OnTouchListener {

        /**
         * Raw X of the last accepted move, so each step is measured from where the content last
         * moved. A step that would leave the range is ignored, and the next step is measured from
         * the same point.
         */
        int startX = 0;
        /** 按下点起始位置 */
        int firstX = 0;
        int firstY = 0;
        int endX = 0;
        int endY = 0;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning true for every event keeps the whole gesture on this view.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
        			// The outer layout's screen origin is only meaningful once the view is on
        			// screen, so it is read at touch time and shared with GraphView.
        			if (isFirstIn) {
        				outerLayout.getLocationOnScreen(outerStart);
                        outerLayout.getWidth();
        				mGraphView.setParentLayout(outerStart);
        			}

        			startX = (int) event.getRawX();
                    firstX = (int) event.getRawX();
                    firstY = (int) event.getRawY();
        			break;
                case MotionEvent.ACTION_UP:
                    int endX = (int) event.getRawX();
                    int endY = (int) event.getRawY();
                    
                    // The current scroll margin goes to GraphView on every release, whether or not
                    // the gesture was a tap.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContaintViewLayout.getLayoutParams();
                    mGraphView.setmOffset(layoutParams.leftMargin);
                    
                    // 移动距离很小时视为点击
                    if (Math.abs(endX-firstX) < 4 && Math.abs(endY-firstY) < 4) {

                    	// 侧边层距离左边   + 滑动层距离左边 + 距离外层布局左边
                    	int clickX = firstX-layoutParams.leftMargin-outerStart[0];
                    	// 距离外层布局上边
                    	int clickY = firstY-outerStart[1]-26;
                    	// 带滑动的布局距离外层布局右边
                    	int borderRight = outerLayout.getWidth()-layoutParams.leftMargin;
                    	// A release within 4 px of the press on both axes counts as a tap, and the
                    	// tap is turned into graph coordinates. For example, firstX 300, margin
                    	// -382 and outer origin 50 give clickX 632. clickY also drops a fixed 26
                    	// px, and borderRight is the outer width plus the length scrolled off to
                    	// the left.
                    	mGraphView.setClick(clickX, clickY, borderRight, 0, true);
                        mGraphView.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int newX = (int) event.getRawX();
                    int i = (int) event.getRawY();
                    int dx = newX - startX;
                    // view is mContaintViewLayout, since the listener is attached to it. Its left
                    // edge plus the step gives the new margin, for example -382 + 30 = -352.
                    int l = view.getLeft();
                    l += dx;
                    // Accepts margins from 0 (content flush with the outer layout) down to
                    // -mViewMaxLen-8, which is 8 px past the starting position.
                    if (l<=0 && l >= (-mViewMaxLen-8)) {
                        
                        LinearLayout.LayoutParams params = 
                                (LinearLayout.LayoutParams) mContaintViewLayout.getLayoutParams();
                        params.leftMargin = l;
                        mContaintViewLayout.setLayoutParams(params);
                        
                        mContaintViewLayout.invalidate();
                        startX = (int) event.getRawX();
                    }
                    break;
            }
            return true;
        }
    }

}
