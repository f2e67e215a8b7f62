/*
 * Builds a labelled row from an inflated layout with an icon, title, new-info badge, content text
 * and right arrow. Builder fills a NormalParams holder, and init() creates the view and applies
 * those values once. The public setters then change the content and the badge on the live view.
 */
package com.sohu.focus.apartment.widget.business;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

/**
 * 默认控件视图
 */
public class NormalView extends FrameLayout {

    public NormalView(Context context) {
        super(context);
        LayoutInflater.from(context)
                .inflate(R.layout.layout_normalview, this);
    }

    /**
     * Plain holder filled by Builder. Zero, null and false fields leave the matching part hidden
     * or at its layout default, as apply decides.
     */
    static class NormalParams {
        public final Context mContext;
        public int mIconId;
        public String mTitle;
        public String mContent;
        public boolean mIsHasNewInfo;
        public boolean mIsHasRightArrow;

        NormalParams(Context context) {
            this.mContext = context;
        }
    }

    /**
     * Each part is looked up by id in the inflated layout every time it is used.
     */
    private void apply(NormalParams normalParams) {
        //设置图标
        if (normalParams.mIconId != 0) {
            ((ImageView) findViewById(R.id.nor_startimage_iv)).setImageResource(normalParams.mIconId);
        }else {
            // An icon id of 0 means no icon, and GONE removes the icon's space instead of leaving
            // a blank gap.
            findViewById(R.id.nor_startimage_iv).setVisibility(GONE);
        }

        //标题
        if (!TextUtils.isEmpty(normalParams.mTitle)) {
            ((TextView) findViewById(R.id.nor_title_tv)).setText(normalParams.mTitle);
        }
        // This only turns the badge on; when the flag is false, the badge keeps whatever
        // visibility the layout gives it.
        if (normalParams.mIsHasNewInfo) {
            findViewById(R.id.nor_hasnew_iv).setVisibility(VISIBLE);
        }

        //内容
        if (!TextUtils.isEmpty(normalParams.mContent)) {
            ((TextView)findViewById(R.id.nor_content_tv)).setText(normalParams.mContent);
            ((TextView)findViewById(R.id.nor_content_tv)).setVisibility(VISIBLE);
        }else {
            //隐藏内容
            ((TextView)findViewById(R.id.nor_content_tv)).setVisibility(GONE);
        }

        //箭头样式
        if (normalParams.mIsHasRightArrow) {
            // Unlike the badge, the arrow is set in both directions.
            findViewById(R.id.nor_rightarrow_iv).setVisibility(VISIBLE);
        }else {
            findViewById(R.id.nor_rightarrow_iv).setVisibility(GONE);
        }


    }

    /**
     * 更改内容文字
     */
    public void setContentText(String contentText) {
        // The content view is shown even for empty text, which apply would have hidden.
        findViewById(R.id.nor_content_tv).setVisibility(VISIBLE);
        ((TextView)findViewById(R.id.nor_content_tv)).setText(contentText);
    }

    /**
     * 重新设置字体信息
     */
    public void setContentColorAndSize(int textColor, float textSize) {
        ((TextView)findViewById(R.id.nor_content_tv)).setTextColor(textColor);
        ((TextView)findViewById(R.id.nor_content_tv)).setTextSize(textSize);
    }

    /**
     * 是否有新消息
     */
    public void setHasNewInfoVisiable(boolean isVisiable) {
        if (isVisiable) {
            findViewById(R.id.nor_hasnew_iv).setVisibility(VISIBLE);
        }else {
            findViewById(R.id.nor_hasnew_iv).setVisibility(GONE);
        }
    }

    /**
     * 组装参数
     */
    public static class Builder {

        private NormalParams normalParams;

        /**
         * Each Builder owns one NormalParams, so calling init() twice builds two views from the
         * same values.
         */
        public Builder(Context context) {
            normalParams = new NormalParams(context);
        }

        public Builder setIcon(int resId) {
            normalParams.mIconId = resId;
            return this;
        }

        public Builder setTitle(String title) {
            normalParams.mTitle = title;
            return this;
        }

        public Builder setContent(String content) {
            normalParams.mContent = content;
            return this;
        }

        public Builder setHasNewInfo(boolean hasNewInfo) {
            normalParams.mIsHasNewInfo = hasNewInfo;
            return this;
        }

        public Builder setHasRightArrow(boolean hasRightArrow) {
            normalParams.mIsHasRightArrow = hasRightArrow;
            return this;
        }

        public NormalView init() {
            NormalView normalView = new NormalView(normalParams.mContext);
            normalView.apply(normalParams);
            return normalView;
        }

    }

}
