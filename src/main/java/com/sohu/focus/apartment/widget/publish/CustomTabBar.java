/*
 * Builds a horizontal row of equal-width text tabs, separated by thin divider lines, with a
 * coloured bar along the bottom that marks the selected tab. addTabs creates the TextViews and
 * clears the measured flag. The next onMeasure then calls updateAnimationBar, which sizes the bar,
 * places it under curTabIndex and applies the selected text style. Clicks and goToIndex go through
 * changeTabTo. There an optional OnTabChangeListener may veto the switch, and otherwise the text
 * styles are swapped and a SwitchTabAnimation slides the bar by changing its left margin each
 * frame.
 */
package com.sohu.focus.apartment.widget.publish;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

import java.util.ArrayList;

public class CustomTabBar extends RelativeLayout {
    private LinearLayout tabLayout;

    /**
     * Holds only the tab TextViews, not the divider lines, so an index here is a tab position,
     * while child indexes in tabLayout are offset by the dividers.
     */
    private ArrayList<View> tabList;

    /**
     * Its colour is set once, in init from barColor, so a later setBarColor does not recolour it.
     */
    private View bottomBar;

    private int animDuration = 300; // 切换动画时长,0表示无动画

    private int barHeight = 3; // 底部滑块高度,单位为 dp，取整

    private int barHeightPx = 5; // 底部滑块高度,单位为像素

    private boolean barHeightIsPx = false; // 底部滑块高度是否使用像素,默认使用dp

    private float barWidthScale = 0.8f; // 底部滑块宽度，相对于每一栏目的宽度的比例

    private int barWidthPx = 200; // 底部滑块宽度,单位为像素

    private boolean barWidthIsPx = false; // 底部滑块宽度是否使用像素，默认使用比例

    private int curTabIndex = 0; // 当前栏目位置

    private int selectedTextSize = 15; // 当前选中栏目文字大小（sp）

    private int normalTextSize = 15; // 非选中栏目文字大小（sp）

    private int selectedTextColor = Color.parseColor("#ff515e");; // 当前选中栏目文字颜色

    private int normalTextColor = Color.parseColor("#d5d5d5");; // 非选中栏目文字颜色

    private int barColor = Color.parseColor("#ff515e");; // 底部滑块颜色

    private boolean hasAnim = true; // 切换是否有动画

    /**
     * False means the bar's size and position must be recomputed on the next measure pass; addTabs
     * clears it and updateAnimationBar sets it again.
     */
    private boolean measured = true;

    private OnTabChangeListener onTabChangeListener; // 栏目切换事件监听器

    public CustomTabBar(Context context) {
        super(context);
        init(context);
    }

    public CustomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttr(context, attrs);// 获取自定义配置参数
        init(context);
    }

    /**
     * Runs before init so that XML values, such as barColor and barHeight, are already in the
     * fields when the child views are built.
     */
    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTabBar);

        animDuration = a.getInt(R.styleable.CustomTabBar_animDuration, animDuration);
        barHeight = a.getInt(R.styleable.CustomTabBar_barHeight, barHeight);
        barHeightPx = a.getInt(R.styleable.CustomTabBar_barHeightPx, barHeightPx);
        barHeightIsPx = a.getBoolean(R.styleable.CustomTabBar_barHeightIsPx, barHeightIsPx);
        barWidthScale = a.getFloat(R.styleable.CustomTabBar_barWidthScale, barWidthScale);
        barWidthPx = a.getInt(R.styleable.CustomTabBar_barWidthPx, barWidthPx);
        barWidthIsPx = a.getBoolean(R.styleable.CustomTabBar_barWidthIsPx, barWidthIsPx);

        // getDimension returns pixels, so dividing by scaledDensity turns the value back into sp;
        // the default is scaled up first so that it round-trips, e.g. scaledDensity 3 gives 15 * 3
        // = 45 px and then 45 / 3 = 15 sp.
        final float sd = context.getResources().getDisplayMetrics().scaledDensity;
        selectedTextSize = Math.round(a.getDimension(R.styleable.CustomTabBar_selectedTextSize,
                selectedTextSize * sd) / sd);
        normalTextSize = Math.round(a.getDimension(R.styleable.CustomTabBar_normalTextSize,
                normalTextSize * sd) / sd);

        selectedTextColor = a.getColor(R.styleable.CustomTabBar_selectedTextColor,
                selectedTextColor);
        normalTextColor = a.getColor(R.styleable.CustomTabBar_normalTextColor, normalTextColor);
        barColor = a.getColor(R.styleable.CustomTabBar_barColor, barColor);

        hasAnim = a.getBoolean(R.styleable.CustomTabBar_hasAnim, hasAnim);
    }

    private void init(Context context) {
        tabList = new ArrayList<View>();
        tabLayout = new LinearLayout(context);

        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        tabLayout.setLayoutParams(lParams);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);
        // tabLayout is added before bottomBar, so the bar, as the later child, is drawn on top of
        // the tabs along the bottom edge.
        this.addView(tabLayout, lParams);

        bottomBar = new View(context);
        bottomBar.setBackgroundColor(barColor);
        // Starts full width with the dp height; the real width, height and margin are applied in
        // updateAnimationBar once tabs exist.
        lParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp2px(context, barHeight));
        lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(bottomBar, lParams);
    }

    public int getAnimDuration() {
        return animDuration;
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    public int getBarHeight() {
        return barHeight;
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;

    }

    public int getBarHeightPx() {
        return barHeightPx;
    }

    public void setBarHeightPx(int barHeightPx) {
        this.barHeightPx = barHeightPx;

    }

    public boolean isBarHeightIsPx() {
        return barHeightIsPx;
    }

    public void setBarHeightIsPx(boolean barHeightIsPx) {
        this.barHeightIsPx = barHeightIsPx;

    }

    public float getBarWidthScale() {
        return barWidthScale;
    }

    public void setBarWidthScale(float barWidthScale) {
        this.barWidthScale = barWidthScale;

    }

    public int getBarWidthPx() {
        return barWidthPx;
    }

    public void setBarWidthPx(int barWidthPx) {
        this.barWidthPx = barWidthPx;

    }

    public boolean isBarWidthIsPx() {
        return barWidthIsPx;
    }

    public void setBarWidthIsPx(boolean barWidthIsPx) {
        this.barWidthIsPx = barWidthIsPx;

    }

    public int getCurTabIndex() {
        return curTabIndex;
    }

    /**
     * Only stores the index; no text style or bar position changes until a later measure after
     * addTabs. Because changeTabTo returns early when the target equals this value, setting it to
     * a tab's index turns goToIndex on that tab into a no-op.
     */
    public void setCurTabIndex(int curTabIndex) {
        this.curTabIndex = curTabIndex;

    }

    public int getSelectedTextSize() {
        return selectedTextSize;
    }

    public void setSelectedTextSize(int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
    }

    public int getNormalTextSize() {
        return normalTextSize;
    }

    public void setNormalTextSize(int normalTextSize) {
        this.normalTextSize = normalTextSize;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public int getNormalTextColor() {
        return normalTextColor;
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;

    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;

    }

    public boolean isHasAnim() {
        return hasAnim;
    }

    public void setHasAnim(boolean hasAnim) {
        this.hasAnim = hasAnim;

    }

    /**
     * Replaces any existing tabs. Every new tab starts in the normal style, and curTabIndex is
     * kept, then clamped to 0 in updateAnimationBar if it is now out of range.
     */
    public void addTabs(ArrayList<String> tabGroup) {
        if (tabList.size() > 0) {
            tabList.clear();
            tabLayout.removeAllViews();
        }

        for (int i = 0; i < tabGroup.size(); i++) {
            TextView tv = new TextView(this.getContext());
            tv.setFocusable(false);
            tv.setBackgroundResource(0);
            tv.setTextColor(normalTextColor);
            tv.setTextSize(normalTextSize);
            tv.setText(tabGroup.get(i));// 添加文字
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Weight 1 on every tab gives each an equal share of the row, which is what the bar
            // arithmetic assumes when it divides the measured width by the tab count.
            lParams.weight = 1;
            // 添加分割线
            LinearLayout.LayoutParams lViewParams = new LinearLayout.LayoutParams(getResources()
                    .getDimensionPixelSize(R.dimen.fine_line), getResources()
                    .getDimensionPixelSize(R.dimen.line_height));
            lViewParams.gravity = Gravity.CENTER_VERTICAL;
            tv.setGravity(Gravity.CENTER);
            tabLayout.addView(tv, lParams);
            // A divider goes only between tabs, so n tabs get n - 1 lines and none trails the last
            // tab.
            if (i + 1 < tabGroup.size()) {
                tabLayout.addView(addLine(lViewParams));
            }
            tabList.add(tv);
            // Copies the loop index into a final local so that each click listener keeps its own
            // tab position.
            final int pos = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeTabTo(pos, hasAnim);
                }
            });
        }

        // Forces updateAnimationBar to recompute on the layout pass that requestLayout triggers,
        // because the tab count and so the tab width have changed.
        measured = false;
        requestLayout();
    }

    /**
     * 添加竖线
     */
    public View addLine(LinearLayout.LayoutParams lViewParams) {
        View line = new ImageView(getContext());
        line.setBackgroundColor(getContext().getResources().getColor(R.color.new_line));
        line.setLayoutParams(lViewParams);
        return line;
    }

    public void goToIndex(int newIndex) {
        changeTabTo(newIndex, hasAnim);
    }

    public void goToIndex(int newIndex, boolean hasAnim) {
        changeTabTo(newIndex, hasAnim);
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

    /**
     * Ignores indexes out of range and reselection of the current tab. If a listener returns
     * false, nothing changes, including curTabIndex.
     */
    private void changeTabTo(int newIndex, boolean hasAnimation) {
        if ((newIndex < 0) || newIndex >= tabList.size() || curTabIndex == newIndex) {
            return;
        }

        TextView newBtn = (TextView)tabList.get(newIndex);
        TextView oldBtn = (TextView)tabList.get(curTabIndex);
        boolean canChange = true;
        if (onTabChangeListener != null) {
            canChange = onTabChangeListener.onTabChanged(newIndex);
        }

        if (canChange) {
            oldBtn.setTextSize(normalTextSize);
            oldBtn.setTextColor(normalTextColor);
            newBtn.setTextSize(selectedTextSize);
            newBtn.setTextColor(selectedTextColor);
            // curTabIndex must be updated before the animation is built, because
            // SwitchTabAnimation computes its end position from this field.
            curTabIndex = newIndex;
            if (hasAnimation) {
                startBottomAnimation(newBtn, animDuration);
            } else {
                // A zero duration still runs the animation, so the bar's final margin is applied
                // by its end listener, just as in the animated case.
                startBottomAnimation(newBtn, 0);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Called after super.onMeasure so that getMeasuredWidth already holds this pass's width.
        updateAnimationBar();
    }

    private void updateAnimationBar() {
        if (tabList.size() > 0 && !measured) {
            // Example: measured width 1080 with 3 tabs gives tabWidth 360.
            int tabWidth = getMeasuredWidth() / tabList.size();
            LayoutParams lParams = (LayoutParams)bottomBar.getLayoutParams();

            if (barHeightIsPx) {
                lParams.height = barHeightPx;
            } else {
                lParams.height = dp2px(getContext(), barHeight);
            }

            // 计算滑块宽度和左边距
            double leftMargin;

            // Pixel width is used only when it fits in one tab; otherwise it falls back to the
            // scale. With tabWidth 360 and barWidthPx 200, the margin is (360 - 200) / 2 = 80,
            // computed in integer arithmetic so an odd difference drops the half pixel.
            if (barWidthIsPx && barWidthPx <= tabWidth) {
                leftMargin = (tabWidth - barWidthPx) / 2;
                lParams.width = barWidthPx;
            } else {
                // With scale 0.8 and tabWidth 360, the margin is 360 * 0.1 = 36 and the width is
                // 288, which centres the bar inside its tab.
                leftMargin = tabWidth * (0.5 - barWidthScale / 2);
                lParams.width = (int)(tabWidth * barWidthScale);
            }

            // Falls back to the first tab for the bar and highlight when the stored index is out of
            // range, for example after addTabs with a shorter list.
            if (curTabIndex < 0 || curTabIndex >= tabList.size()) {
                curTabIndex = 0;
            }
            // The bar's offset is the start of the current tab plus the centring margin, e.g. tab
            // 1 gives 1 * 360 + 36 = 396.
            lParams.setMargins((int)(curTabIndex * tabWidth + leftMargin), lParams.topMargin,
                    lParams.rightMargin, lParams.bottomMargin);
            bottomBar.setLayoutParams(lParams);
            measured = true;

            // Reapplies the selected style, because addTabs created every tab in the normal style.
            TextView curTab = (TextView)tabList.get(curTabIndex);
            curTab.setTextSize(selectedTextSize);
            curTab.setTextColor(selectedTextColor);
        }
    }

    /**
     * The animation runs on this whole view; it moves the bar only through bottomBar's layout
     * parameters in applyTransformation.
     */
    private void startBottomAnimation(View view, int duration) {
        SwitchTabAnimation ani = new SwitchTabAnimation(curTabIndex);
        ani.setDuration(duration);
        startAnimation(ani);
    }

    /**
     * Returning true from onTabChanged lets the switch proceed; returning false leaves the current
     * tab and the bar unchanged.
     */
    public interface OnTabChangeListener {
        /**
         * 栏目改变事件处理
         * 
         * @param newIndex 新栏目位置
         * @return true：栏目改变成功；false：栏目改变失败
         */
        public boolean onTabChanged(int newIndex);
    }

    /**
     * Within this class it is built only from changeTabTo after the range check, so tabList is
     * non-empty and the division by its size is defined.
     */
    public final class SwitchTabAnimation extends Animation {
        private int tabIndex;

        private int startLeftMargin; // 开始时margin left 位置

        private int endLeftMargin; // 结束时margin left 位置

        public SwitchTabAnimation(int tabIndex) {
            this.tabIndex = tabIndex;

            setRepeatCount(0);
            setInterpolator(new AccelerateDecelerateInterpolator());// 先加速，后减速

            LayoutParams lParams = (LayoutParams)bottomBar.getLayoutParams();
            // The start is wherever the bar is now, so a switch begun in the middle of another
            // slide continues from the bar's current position.
            startLeftMargin = lParams.leftMargin;

            double leftMargin;
            // Uses the laid-out width, not the measured width, but the same centring rule as
            // updateAnimationBar, so both place the bar identically.
            int tabWidth = CustomTabBar.this.getWidth() / tabList.size();

            if (barWidthIsPx && barWidthPx <= tabWidth) {
                leftMargin = (tabWidth - barWidthPx) / 2;
            } else {
                leftMargin = tabWidth * (0.5 - barWidthScale / 2);
            }

            endLeftMargin = (int)(curTabIndex * tabWidth + leftMargin);

            // 为动画添加监听事件
            this.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LayoutParams lParams = (LayoutParams)bottomBar.getLayoutParams();
                    // Sets the exact end margin, because the int cast in applyTransformation need
                    // not land on it at the last frame.
                    lParams.setMargins(endLeftMargin, lParams.topMargin, lParams.rightMargin,
                            lParams.bottomMargin);
                    bottomBar.setLayoutParams(lParams);
                    clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });
        }

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation t) {
            LayoutParams lParams = (LayoutParams)bottomBar.getLayoutParams();
            // Linear blend of start and end by the interpolated fraction, e.g. start 36, end 396
            // and fraction 0.5 give 36 + 360 * 0.5 = 216.
            lParams.setMargins(
                    (int)(startLeftMargin + (endLeftMargin - startLeftMargin) * interpolatedTime),
                    lParams.topMargin, lParams.rightMargin, lParams.bottomMargin);
            bottomBar.setLayoutParams(lParams);
        }

    }

    private int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 2.75
        // gives 8.25 + 0.5 = 8.75, so 8 px.
        return (int)(dipValue * scale + 0.5f);
    }
}
