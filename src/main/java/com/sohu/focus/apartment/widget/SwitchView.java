/*
 * A two-state slide switch: a cursor image sits at the container's left edge when checked and at
 * its right edge when unchecked, and the left label is red when checked while the right one is red
 * otherwise. A tap anywhere on the switch, or a drag and release of the cursor, first goes through
 * changeChecked, which records whether the state will flip and which way to move. cursorMove then
 * starts a Scroller animation, flips the state, fires the listener and recolours the labels.
 * computeScroll replays the Scroller position onto the cursor frame by frame, and onLayout
 * captures the container and cursor bounds that the other methods rely on. setChecked changes
 * state without animation.
 */
package com.sohu.focus.apartment.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

/**
 * switch滑动切换按钮
 */
@SuppressLint("NewApi") 
public class SwitchView extends LinearLayout implements View.OnClickListener{
    
    /**
     * Receives the new state after every flip, whether it comes from a tap, from a drag, or from
     * setChecked with a different value.
     */
    public interface OnCheckedChangeListener {
        public void onCheckedChanged(boolean isChecked); 
    }
    
    /**
     * switch 是否选中, true--open, fale--close;
     */
    private boolean isChecked = true;
    /**
     * Container edges in this view's coordinates, captured on each layout; they stay 0 until the
     * first layout pass, and the drag clamp, the animation targets and layoutCursor all use them.
     */
    private int mBgleft;
    private int mBgRight;
    /**
     * Cursor bounds shared by the touch listener, the animations and layoutCursor; top and bottom
     * stay fixed while left and right track horizontal movement.
     */
    private int mCursorLeft;
    private int mCursorTop;
    private int mCursorRight;
    private int mCursorBottom;
    /**
     * Direction for the click animation, set by changeChecked: FLAG_MOVE_LEFT when the requested
     * state is checked, FLAG_MOVE_RIGHT otherwise.
     */
    private int currentFlag = FLAG_MOVE_RIGHT;
    private static final int FLAG_MOVE_LEFT = 1;
    private static final int FLAG_MOVE_RIGHT = 2;
    private RelativeLayout mContainer;
    private ImageView mCursor;
    private TextView mTextLeft;
    private TextView mTextRight;
    private Context mContext;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * True when the last changeChecked call asked for a state different from isChecked; cursorMove
     * only flips isChecked, notifies and recolours when it is set.
     */
    private boolean mCheckedChange = false;
    private Scroller mScroller;
    /**
     * Length of each cursor animation in milliseconds.
     */
    private int mDuration = 500;
    
    public SwitchView(Context context) {
        super(context);
        mContext = context;
        initView();
    }
    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }
    
    public SwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }
    

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        
        // Bounds are re-read on every layout pass so the clamp and the animation targets follow
        // any size change.
        mBgleft = mContainer.getLeft();
        mBgRight = mContainer.getRight();
        mCursorLeft = mCursor.getLeft();
        mCursorTop = mCursor.getTop();
        mCursorRight = mCursor.getRight();
        mCursorBottom = mCursor.getBottom();
        
        // The base layout puts the cursor where the layout file says; this moves it to the edge
        // that matches isChecked, so any relayout leaves it at rest there.
        layoutCursor();
    }
    

    @Override
    public void onClick(View v) {
        // The inflated root is this view itself, because inflate with a root attaches to that root
        // and returns it, so taps anywhere on the switch land here. A tap always asks for the
        // opposite state, so mCheckedChange becomes true and cursorMove flips isChecked.
        if (v == this) {
            changeChecked(!isChecked);
            cursorMove();
        }
        
    }
    
    private void initView() {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.switch_view, this);
        view.setOnClickListener(this);
        
        mScroller = new Scroller(mContext);
        mContainer = (RelativeLayout)view.findViewById(R.id.switch_container);
        mTextLeft = (TextView)view.findViewById(R.id.switch_text_left);
        mTextRight = (TextView)view.findViewById(R.id.switch_text_right);
        
        changeTextColor();
        
        mCursor = (ImageView)view.findViewById(R.id.switch_cursor);
        // Dragging is handled by the touch listener below, which consumes every event on the
        // cursor.
        mCursor.setClickable(false);
        mCursor.setOnTouchListener(new OnTouchListener() {
            // Raw screen x of the previous event; each move is measured from it, so the cursor
            // follows the finger even as its own position changes.
            int lastX;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    mCursorLeft = v.getLeft();
                    mCursorTop = v.getTop();
                    mCursorRight = v.getRight();
                    mCursorBottom = v.getBottom();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Shift the cursor by the finger's delta, then clamp it inside the container.
                    // Example: with the container at 0 to 200 and a cursor 80 wide at left 10, a
                    // dx of -30 gives left -20, which is clamped to left 0 and right 80.
                    int dx = (int) event.getRawX() - lastX;

                    mCursorLeft = v.getLeft() + dx;
                    mCursorRight = v.getRight() + dx;
                    if (mCursorLeft <= mBgleft) {
                        mCursorLeft = mBgleft;
                        mCursorRight = mCursorLeft + v.getWidth();
                    }
                    
                    if (mCursorRight >= mBgRight) {
                        mCursorRight = mBgRight;
                        mCursorLeft = mCursorRight - v.getWidth();
                    }
                    v.layout(mCursorLeft, mCursorTop, mCursorRight, mCursorBottom);
                    lastX = (int) event.getRawX();
                    break;
                case MotionEvent.ACTION_UP:
                    // The result depends on which half the cursor centre ends in. Example: a
                    // container from 0 to 200 gives center 100; a cursor 80 wide released at left
                    // 50 has its centre at 90, which is not past 100, so the switch becomes
                    // checked and slides to the left edge.
                    float center = (float) ((mBgRight - mBgleft) / 2.0);
                    float cursor_center = (float) ((mCursorRight - mCursorLeft) / 2.0);
                    if (mCursorLeft + cursor_center <= center) {
                        changeChecked(true);
                        cursorMove(mCursorLeft, FLAG_MOVE_LEFT);
                    } else {
                        changeChecked(false);
                        cursorMove(mCursorLeft, FLAG_MOVE_RIGHT);
                    }
                    break;
                }
                return true; // 此处返回false,滑动事件将不被响应
            }
            
        });
    }
    
    /**
     * switch 按钮 状态改变
     * @param isChecked
     */
    private void changeChecked(boolean isChecked) {

        // Only records the request; isChecked itself is flipped later in cursorMove, so this must
        // run before either cursorMove.
        if (this.isChecked != isChecked) {
            mCheckedChange = true;
        } else {
            mCheckedChange = false;
        }
        
        if (isChecked) {
            currentFlag = FLAG_MOVE_LEFT;
        } else {
            currentFlag = FLAG_MOVE_RIGHT;
        }
    }
    
    /**
     * 游标移动,当touch停止时调用
     * @param fromX
     * @param moveFlag
     */
    private void cursorMove(int fromX, int moveFlag){
        
        int fromY = mCursorTop;
        int toX;
        // startScroll takes a distance, so toX is the offset from fromX to the target edge.
        // Example: with the container at 0 to 200 and a cursor 80 wide, fromX 50 gives -50 going
        // left and 70 going right, ending at 120.
        if (moveFlag == FLAG_MOVE_LEFT) {
            toX = mBgleft - fromX;
        } else {
            toX = mBgRight - mCursor.getWidth() - fromX;
        }
        mScroller.startScroll(fromX, fromY, toX, mCursorBottom, mDuration);
        // The redraw calls computeScroll, which starts stepping the cursor.
        invalidate();
        // The state flip, the listener call and the label recolour happen when the animation
        // starts, not when it ends.
        if (mCheckedChange){
            isChecked = !isChecked;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(isChecked);
            }
            
            changeTextColor();
        }
    }
    
    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the Scroller runs, place the cursor at its current x with the stored top and
        // bottom, and invalidate again to get the next frame; the Scroller's y is not used.
        if (mScroller.computeScrollOffset()) {
            int currX = mScroller.getCurrX(); 
            mScroller.getCurrY();
            mCursor.layout(currX, mCursorTop, currX + mCursor.getWidth(), mCursorBottom);
            invalidate();
        } else {
            mScroller.abortAnimation();
        }
        
    }

    /**
     * 点击时游标移动
     */
    private void cursorMove(){
        
        int fromX;
        int toX;
        int fromY = mCursorTop;
        // The click animation always starts from the opposite edge. Example: with the container at
        // 0 to 200 and a cursor 80 wide, moving left starts at 120 with offset -120 and ends at 0;
        // moving right starts at 0 and ends at 120.
        if (currentFlag == FLAG_MOVE_LEFT) {
            fromX = mBgRight - mCursor.getWidth();
            toX = mBgleft - fromX;
        } else {
            fromX = mBgleft;
            toX = mBgRight - mCursor.getWidth();
        }

        mScroller.startScroll(fromX, fromY, toX, mCursorBottom, mDuration);
        invalidate();
        if (mCheckedChange){
            isChecked = !isChecked;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(isChecked);
            }
            
            changeTextColor();
        }
    }
    
    /**
     * 字体改变
     */
    private void changeTextColor() {
        if (isChecked) {
            mTextLeft.setTextColor(getResources().getColor(R.color.text_color_red));
            mTextRight.setTextColor(getResources().getColor(R.color.text_switch_gray));
        } else {
            mTextLeft.setTextColor(getResources().getColor(R.color.text_switch_gray));
            mTextRight.setTextColor(getResources().getColor(R.color.text_color_red));
        }
    }
    
    private void layoutCursor(){
        // The cursor goes flush with the left edge when checked and flush with the right edge
        // otherwise, keeping its stored top and bottom.
        if (isChecked) {
            mCursorLeft = mBgleft;
            mCursorRight = mBgleft + mCursor.getWidth();
        } else {
            mCursorLeft = mBgRight - mCursor.getWidth();
            mCursorRight = mBgRight;
        }
        mCursor.layout(mCursorLeft, mCursorTop, mCursorRight, mCursorBottom);
    }
    
    public boolean isChecked() {
        return isChecked;
    }
    
    /**
     * 设置是否checked
     * @param isChecked
     */
    public void setChecked(boolean isChecked){
        // Does nothing when the state is unchanged, so the listener fires only on a real change;
        // otherwise the cursor jumps to its edge without animation.
        if (this.isChecked != isChecked) {
            this.isChecked = isChecked;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(isChecked);
            }
            layoutCursor();
            changeTextColor();
        }
    }
    
    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }
    

}
