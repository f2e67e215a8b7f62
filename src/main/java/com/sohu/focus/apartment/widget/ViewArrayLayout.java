/*
 * Lays out a set of single-line TextView tags in rows. The constructor reads padding, text and
 * spacing values from attributes; because mOrientation is still HORIZONTAL at that point, it
 * creates six empty children. Callers hand over the strings with setArrayStr and then call
 * initSetText, which fills the children with text and a background and hides unused ones.
 * onMeasure takes the full size offered and sizes each child from a third of that height. onLayout
 * then either places visible children up to three to a row, wrapping early when a row would pass
 * the width, or, in vertical mode, stacks every child one per row.
 */
package com.sohu.focus.apartment.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

/**
 * 标签排列view
 */
public class ViewArrayLayout extends ViewGroup {
    
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;
    /**
     * Read by initView in the constructor and by initSetText, init and onLayout; setOrientation
     * only affects the calls made after it.
     */
    private int mOrientation = HORIZONTAL;
    private TextView mTextView;
    private int mChildPaddingLR;
    private int mChildPaddingTB;
    private int mHelperPaddingRight;
    private int mTextSize;
    private Context mContext;
    /**
     * One LayoutParams instance is passed to every child this class adds; onMeasure sets its
     * height before the children are measured.
     */
    private LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    private String[] mArrayStr;
    private int mMargin;
    
    /**
     * 水平排列时各标签的背景
     */
    private static final int[] IMAGE_SOURSE = {
        R.drawable.tag_blue,
        R.drawable.tag_brown,
        R.drawable.tag_green,
        R.drawable.tag_navy,
        R.drawable.tag_orange,
        R.drawable.tag_pink
        
    };
    private int mTextColor;
    private OnClickListener mOnclickListener;
    private int mBottomMargin;

    public ViewArrayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewArray, R.attr.bottom_marginAttr, 0);
        // 下标为 R.styleable.ViewArray 中属性的位置
        mChildPaddingLR = a.getDimensionPixelOffset(1, 0);
        mChildPaddingTB = a.getDimensionPixelOffset(2, 0);
        mHelperPaddingRight = a.getDimensionPixelOffset(3, 0);
        // The fallbacks are raw pixels: 26 for the text size and 6 for the gap between tags and
        // between rows.
        mTextSize = a.getDimensionPixelOffset(4, 26);
        mMargin = a.getDimensionPixelOffset(5, 6);
        mTextColor = a.getColor(6, 0);
        // Spread over the three rows in onMeasure, one third per row.
        mBottomMargin = a.getDimensionPixelOffset(0, 0);
        a.recycle();
        
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Six children in horizontal mode, one for each of the six backgrounds in IMAGE_SOURSE;
        // three in vertical mode.
        if(mOrientation == HORIZONTAL) {
            for(int i = 0; i < 6; i++) {
                addChildView();
            }
        } else {
            for(int i = 0; i < 3; i++) {
                addChildView();
            }
        }
    }

    /**
     * 添加子view
     */
    private void addChildView() {
        mTextView = new TextView(mContext);
        mTextView.setTextColor(mTextColor);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTextView.setSingleLine(true);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTextView, params);
    }
    
    /**
     * 设置监听器
     * @param onClickListener
     */
    public void setOnclickListener(OnClickListener onClickListener){
        mOnclickListener = onClickListener;
    }
    
    /**
     * Requires setArrayStr first. In horizontal mode the array needs at least six entries; each
     * child is hidden first and shown again only if its entry is not null, taking the background
     * at the same index. In vertical mode the first three children take their entry with a
     * square-metre suffix and the gray background, and children past the array's length are
     * hidden.
     */
    public void initSetText(){
        if(mOrientation == HORIZONTAL) {
            for(int i = 0; i < 6; i++) {
                TextView childView = (TextView) getChildAt(i);
                childView.setVisibility(GONE);
                if(mArrayStr[i] != null){
                    childView.setText(mArrayStr[i]);
                    childView.setBackgroundResource(IMAGE_SOURSE[i]);
                    setAttribute(childView);
                }
            }
        } else {
            for(int i = 0; i < 3; i++) {
                TextView childView = (TextView) getChildAt(i);
                if(i < mArrayStr.length){
                    childView.setText(mArrayStr[i] + "m\u00B2");
                    childView.setBackgroundResource(R.drawable.tag_gray);
                    setAttribute(childView);
                }else {
                    childView.setVisibility(GONE);
                }
             
            }
        }
    }

    private void setAttribute(TextView childView) {
        // Undoes the GONE set in initSetText, centres the text, and pads only the left and right
        // sides.
        childView.setVisibility(VISIBLE);
        childView.setGravity(Gravity.CENTER);
        childView.setPadding(mChildPaddingLR, 0, mChildPaddingLR, 0);
    }
    
    @Deprecated
    public void init(){
        // Discards all children and builds one per array entry instead of reusing the pre-created
        // ones; in horizontal mode null entries are skipped, but the background and the id still
        // come from the entry's index.
        this.removeAllViews();
        
        int length = mArrayStr.length;
        if(mOrientation == HORIZONTAL) {
            for(int i = 0; i < length; i++) {
                if(mArrayStr[i] != null){
                mTextView = new TextView(mContext);
                mTextView.setText(mArrayStr[i]);
                mTextView.setBackgroundResource(IMAGE_SOURSE[i]);
                mTextView.setGravity(Gravity.CENTER);
                mTextView.setId(i);
                mTextView.setTextColor(mTextColor);
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                mTextView.setPadding(mChildPaddingLR, 0, mChildPaddingLR, 0);
                this.addView(mTextView, params);
                }
            }
        }else {
            for(int i = 0; i < length; i++) {
                mTextView = new TextView(mContext);
                mTextView.setText(mArrayStr[i] + "m\u00B2");
                mTextView.setGravity(Gravity.CENTER);
                mTextView.setBackgroundResource(R.drawable.tag_gray);
                mTextView.setTextColor(mTextColor);
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                mTextView.setPadding(mChildPaddingLR, 0, mChildPaddingLR, 0);
                this.addView(mTextView, params);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both spec sizes are taken as they are, whatever their mode.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        this.setMeasuredDimension(widthSize, heightSize);
        // Splits the measured height into three rows, less the gap and a third of the bottom
        // margin per row. Example: height 300, mMargin 6 and mBottomMargin 30 give 100 - 6 - 10 =
        // 84.
        params.height = this.getMeasuredHeight()/3-mMargin-mBottomMargin/3;
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if(mOrientation == HORIZONTAL) {
            horizontalLayout(r-l, childCount);
        } else {
            verticalLayout(childCount);
        }

    }
    
    
    /**
     * 竖直排列子view
     * @param childCount子view个数
     */
    private void verticalLayout(int childCount) {
        // Every child, visible or not, goes at the left edge in its own row, and row i starts at
        // top (childH + mMargin) * i + mMargin. Example: childH 84 and mMargin 6 put row 0 at 6 to
        // 90 and row 1 at 96 to 180.
        for(int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            final int childW = view.getMeasuredWidth();
            final int childH = view.getMeasuredHeight();
            int temLeft = 0;
            int temRight = temLeft + childW;
            int temBottom = (childH + mMargin) * i + childH + mMargin;
            int temTop = temBottom - childH;
            view.layout(temLeft, temTop, temRight, temBottom);
        }
    }
    
    /**
     * 水平排列子view,超出parentWidth或每行满3个就换行
     * @param parentWidth 父区域宽度
     * @param childCount 子view个数
     */
    private void horizontalLayout(int parentWidth, int childCount) {
        // temLeft holds the right edge of the last placed tag, and position is one more than the
        // number of tags already in the current row.
        int temLeft = 0;
        int temBottomIndex = 0;
        int childW = 0;
        int position = 1;
        for(int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if(view.getVisibility() == View.VISIBLE) {
                childW = view.getMeasuredWidth();
                final int childH = view.getMeasuredHeight();
                // Child 0 gets no leading gap; later children add mMargin before their width.
                if(i == 0) {
                    temLeft += childW;
                } else {
                    temLeft += childW + mMargin;   
                }
                int temRight = temLeft;
                int temBottom = (childH + mMargin) * temBottomIndex + childH + mMargin;
                int temTop = temBottom - childH;
                
                // 超出宽度或每行已满3个标签时换行
                if(temRight + mHelperPaddingRight >= parentWidth || position % 4 == 0) {
                    temBottomIndex += 1;
                    temRight = childW;
                    temLeft = childW;
                    position = 1;
                    temBottom = (childH + mMargin) * temBottomIndex + childH + mMargin;
                    temTop = temBottom - childH;
                }
                position ++;
                // The child spans childW to the left of the computed right edge.
                view.layout(temRight - childW, temTop, temRight, temBottom);
            }
        }
    }
    
    /**
     * 提供一组静态标签
     * @param array 标签内容数组
     */
    public void setArrayStr(String... array) {
        // Keeps the caller's array reference; it must be set before initSetText or init.
        this.mArrayStr = array;
    }
    
    /**
     * 设置为水平/垂直排列
     * @param orientation 水平/垂直值
     */
    public void setOrientation(int orientation){
        mOrientation = orientation;
    }

    
}
