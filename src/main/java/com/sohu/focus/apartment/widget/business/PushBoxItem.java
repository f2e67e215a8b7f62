/*
 * Inflates a message-box row with a title, a content line and a new-message badge, and updates
 * those views through setters. The constructor inflates the layout into this frame before initView
 * looks up the children, so every setter relies on that order. init applies the three setters in
 * turn.
 */
package com.sohu.focus.apartment.widget.business;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

/**
 * 
 * 消息盒子一级item
 * 
 */
public class PushBoxItem extends FrameLayout {

    private TextView mPushTitleTv;
    private TextView mPushContentTv;
    private FrameLayout mPushNewNumRl;
    private TextView mPushNewNumTv;
    private ImageView mPushNewNumImage;

    public PushBoxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's children directly to this frame,
        // which is where findViewById then searches.
        LayoutInflater.from(context).inflate(R.layout.layout_pushbox_item, this);
        initView();
    }

    private void initView() {
        mPushTitleTv = (TextView)findViewById(R.id.pushbox_item_title);
        mPushContentTv = (TextView)findViewById(R.id.pushbox_item_content);
        mPushNewNumRl = (FrameLayout)findViewById(R.id.pushbox_item_newnum_rl);
        mPushNewNumTv = (TextView)findViewById(R.id.pushbox_item_newnum);
        mPushNewNumImage = (ImageView)findViewById(R.id.pushbox_item_newnum_image);
    }

    public void init(String title, String content, int newNum) {
        setTitle(title);
        setContent(content);
        setNewNum(newNum);
    }

    /**
     * Null or empty text is ignored, so the title shown before stays in place instead of being
     * cleared.
     */
    public void setTitle(String str) {
        if (!TextUtils.isEmpty(str)) {
            mPushTitleTv.setText(str);
        }
    }

    /**
     * As with setTitle, empty input leaves the old content unchanged.
     */
    public void setContent(String str) {
        if (!TextUtils.isEmpty(str)) {
            mPushContentTv.setText(str);
        }
    }

    /**
     * Counts above 99 are capped. 150 shows "99+", with the badge drawn as the container
     * background and the image blanked. 7 shows "7", with the badge drawn in the image and a
     * transparent container. Zero or a negative count hides the badge as INVISIBLE, so its space
     * is kept.
     */
    public void setNewNum(int num) {
        if (num > 0) {
            if (num > 99) {
                mPushNewNumRl.setBackgroundDrawable(getResources().getDrawable(R.drawable.meplus_pushbox_newsnum));
                mPushNewNumImage.setImageResource(R.color.transparent);
                mPushNewNumTv.setText("99+");
            } else {
                mPushNewNumRl.setBackgroundColor(Color.TRANSPARENT);
                mPushNewNumImage.setImageDrawable(getResources().getDrawable(R.drawable.meplus_pushbox_newsnum));
                mPushNewNumTv.setText(num + "");
            }
            mPushNewNumRl.setVisibility(View.VISIBLE);
        } else {
            mPushNewNumRl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Toggles only the badge container. Its text and drawables stay as the last setNewNum left
     * them.
     */
    public void setNewNumVisiable(boolean pisFlag) {
        if (pisFlag) {
            mPushNewNumRl.setVisibility(View.VISIBLE);
        } else {
            mPushNewNumRl.setVisibility(View.INVISIBLE);
        }
    }

}
