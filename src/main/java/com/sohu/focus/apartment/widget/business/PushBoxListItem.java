/*
 * Builds one row of a push message list in one of several layouts, chosen by an init type and, for
 * promotions, by a promotion type. Builder collects display values into a PushListItemParams.
 * create constructs the view, which inflates the layout, copies the edit flag and listener onto
 * it, and then calls apply to fill it. apply routes to a per-layout method, and each of those
 * calls initTotalView for the shared title, tip, icon, picture, status button and delete button
 * before setting its own fields. The delete button records the row's item into a shared delete
 * list and asks the adapter listener to remove that position.
 */
package com.sohu.focus.apartment.widget.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.MePlusBaseAdapter;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;

/**
 * 
 * 看房<br>
 * 楼盘动态<br>
 * 优惠<br>
 * 精品攻略<br>
 * 
 */
public class PushBoxListItem extends FrameLayout {

    /**
     * Type codes arrive through setInitType (101 to 105) and setPromotionType (106, 107).
     * SHOPPINGGUIDE and HOUSEGUIDE share one layout.
     */
    private static final int PUSH_LIST_LOOK = 101;
    private static final int PUSH_LIST_BUILDTREND = 102;
    private static final int PUSH_LIST_PROMOTIONS = 103;
    private static final int PUSH_LIST_SHOPPINGGUIDE = 104;
    private static final int PUSH_LIST_HOUSEGUIDE = 105;
    private static final int PUSH_LIST_PROMOTION_P = 106;
    private static final int PUSH_LIST_PROMOTION_L = 107;
    /**
     * Adapter callback that is told which position to remove when the delete button is tapped.
     * When it is null, a tap only updates the delete list.
     */
    private MePlusBaseAdapter.MePlusBaseAdapterListener mListener;
    private LinearLayout lookLL;
    /**
     * Edit-mode flag, read while apply runs to show or hide the delete button. For that reason
     * create sets it before calling apply.
     */
    private boolean isEdited;

    /**
     * Creates an empty frame. The three-argument constructor inflates content into it.
     */
    public PushBoxListItem(Context context) {
        super(context);
    }

    public PushBoxListItem(Context context, int pinitType, int pPromotionType) {
        this(context);
        initLayoutPromotion(context, pinitType, pPromotionType);
    }

    /**
     * Inflates the layout for the given type into this frame. A promotions row needs promotion
     * type 106 (build-trend layout) or 107 (sp layout). Any other promotion value, or an unknown
     * init type, inflates nothing.
     */
    private void initLayoutPromotion(Context context, int initType, int promotionType) {
        if (initType == PUSH_LIST_LOOK) {
            LayoutInflater.from(context).inflate(R.layout.layout_pushlist_item_look, this);
        } else if (initType == PUSH_LIST_BUILDTREND) {
            LayoutInflater.from(context).inflate(R.layout.layout_pushlist_item_buildtrend, this);
        } else if (initType == PUSH_LIST_SHOPPINGGUIDE) {
            LayoutInflater.from(context).inflate(R.layout.layout_pushlist_item_sp, this);
        } else if (initType == PUSH_LIST_HOUSEGUIDE) {
            LayoutInflater.from(context).inflate(R.layout.layout_pushlist_item_sp, this);
        } else if (initType == PUSH_LIST_PROMOTIONS) {
            if (promotionType == PUSH_LIST_PROMOTION_P) {
                LayoutInflater.from(context).inflate(R.layout.layout_pushlist_item_buildtrend, this);
            } else if (promotionType == PUSH_LIST_PROMOTION_L) {
                LayoutInflater.from(context).inflate(R.layout.layout_pushlist_item_sp, this);
            }
        }
    }

    /**
     * Picks the filler that matches the inflated layout. A zero promotion type dispatches on the
     * init type. A non-zero one dispatches on the promotion type alone, matching
     * initLayoutPromotion, where 106 and 107 rows get the build-trend and sp layouts. A promotions
     * init type with promotion type 0 matches no branch and stays unfilled.
     */
    private void apply(PushListItemParams mParams) {
        if (mParams.mPromotionType == 0) {
            if (mParams.mInitType == PUSH_LIST_LOOK) {
                initLookView(mParams);
            } else if (mParams.mInitType == PUSH_LIST_BUILDTREND) {
                initBuildTrendView(mParams);
            } else if (mParams.mInitType == PUSH_LIST_SHOPPINGGUIDE) {
                initSpView(mParams);
            } else if (mParams.mInitType == PUSH_LIST_HOUSEGUIDE) {
                initSpView(mParams);
            }
        } else {
            if (mParams.mPromotionType == PUSH_LIST_PROMOTION_P) {
                initBuildTrendView(mParams);
            } else if (mParams.mPromotionType == PUSH_LIST_PROMOTION_L) {
                initSpView(mParams);
            }
        }
    }

    /**
     * Look rows have no picture view, so 0 is passed for it. initTotalView touches that id only
     * for promotion types 106 and 107, and those never reach this method.
     */
    private void initLookView(PushListItemParams mParams) {
        initTotalView(R.id.pushlist_look_isdeleted, R.id.pushlist_look_title, R.id.pushlist_look_tip,
                R.id.pushlist_look_icon, 0, R.id.pushlist_look_brl, R.id.pushlist_look_btv,
                mParams);
        // The send date is set only when present, so an empty value leaves the layout's default
        // text.
        if (!TextUtils.isEmpty(mParams.mLookDate)) {
            ((TextView)findViewById(R.id.pushlist_look_senddate)).setText(mParams.mLookDate);
        }
    }

    /**
     * Fills build-trend rows and 106 promotion rows, adding the building name, price and date
     * after the shared fields.
     */
    private void initBuildTrendView(PushListItemParams mParams) {
        initTotalView(R.id.pushlist_buildtrend_isdeleted, R.id.pushlist_buildtrend_title,
                R.id.pushlist_buildtrend_tip, R.id.pushlist_buildtrend_icon,
                R.id.pushlist_buildtrend_pic, R.id.pushlist_buildtrend_brl,
                R.id.pushlist_buildtrend_btv, mParams);
        TextView buildName = (TextView)findViewById(R.id.pushlist_buildtrend_buildname);
        TextView price = (TextView)findViewById(R.id.pushlist_buildtrend_price);
        // Read rows grey both the name and the price. Unread rows show the name in black and the
        // price in red.
        if (mParams.mIsReaded) {
            buildName.setTextColor(getResources().getColor(R.color.meplus_time_color));
            price.setTextColor(getResources().getColor(R.color.meplus_time_color));
        } else {
            buildName.setTextColor(getResources().getColor(R.color.standard_text_black));
            price.setTextColor(getResources().getColor(R.color.standard_text_red));
        }
        if (!TextUtils.isEmpty(mParams.mBTBuildName)) {
            buildName.setText(mParams.mBTBuildName);
        }
        if (!TextUtils.isEmpty(mParams.mBTPrice)) {
            price.setText(mParams.mBTPrice);
        }
        if (!TextUtils.isEmpty(mParams.mBTDate)) {
            ((TextView)findViewById(R.id.pushlist_buildtrend_date)).setText(mParams.mBTDate);
        }
    }

    /**
     * Shared by shopping-guide, house-guide and 107 promotion rows. Passing 0 as the tip id makes
     * initTotalView skip all tip handling for this layout.
     */
    private void initSpView(PushListItemParams mParams) {
        initTotalView(R.id.pushlist_sp_isdeleted, R.id.pushlist_sp_title, 0, R.id.pushlist_sp_icon,
                R.id.pushlist_sp_pic, R.id.pushlist_sp_brl, R.id.pushlist_sp_btv, mParams);
        TextView content = (TextView)findViewById(R.id.pushlist_sp_content);
        // Content text turns grey once the row is read.
        if (mParams.mIsReaded) {
            content.setTextColor(getResources().getColor(R.color.meplus_time_color));
        } else {
            content.setTextColor(getResources().getColor(R.color.meplus_itemtext_lightblack));
        }
        if (!TextUtils.isEmpty(mParams.mSPContent)) {
            content.setText(mParams.mSPContent);
        }
        if (!TextUtils.isEmpty(mParams.mSPDate)) {
            ((TextView)findViewById(R.id.pushlist_sp_date)).setText(mParams.mSPDate);
        }
    }

    /**
     * Fills the views that every layout shares, given layout-specific ids. A tip id of 0 skips the
     * tip, and ppic is looked up only for promotion types 106 and 107. The title view is fetched
     * only when a title is given, so with no title its colour is left as inflated too.
     */
    @SuppressLint("NewApi")
    private void initTotalView(int pisDeleted, int ptitle, int ptip, int picon, int ppic,
            int rL_btn, int button, final PushListItemParams pParams) {
        TextView title = null;
        // The deleted marker is shown for deleted rows and set to GONE otherwise, so it takes no
        // space.
        if (pParams.mDeleted) {
            ((LinearLayout)findViewById(pisDeleted)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout)findViewById(pisDeleted)).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pParams.mTitle)) {
            title = (TextView)findViewById(ptitle);
            title.setText(pParams.mTitle);
        }
        // A tip with text is shown. With no tip text on a 106 promotion row or a build-trend row,
        // the tip is hidden and the build-trend deleted container gets a fixed height of 132 dp,
        // for example 264 px on a density-2 screen. Other rows with an empty tip keep the tip view
        // as inflated.
        if (ptip != 0) {
            TextView tip = (TextView)findViewById(ptip);
            if (!TextUtils.isEmpty(pParams.mTip)) {
                tip.setText(pParams.mTip);
                tip.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(pParams.mTip)
                    && pParams.mPromotionType == PUSH_LIST_PROMOTION_P) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 132,
                                getResources().getDisplayMetrics()));
                ((LinearLayout)findViewById(R.id.pushlist_buildtrend_isdeleted))
                        .setLayoutParams(params);
                tip.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(pParams.mTip)
                    && pParams.mInitType == PUSH_LIST_BUILDTREND) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 132,
                                getResources().getDisplayMetrics()));
                ((LinearLayout)findViewById(R.id.pushlist_buildtrend_isdeleted))
                        .setLayoutParams(params);
                tip.setVisibility(View.GONE);
            }
            // Tip colour follows the read flag whether or not the tip is visible.
            if (pParams.mIsReaded) {
                tip.setTextColor(getResources().getColor(R.color.meplus_time_color));
            } else {
                tip.setTextColor(getResources().getColor(R.color.meplus_itemtext_lightblack));
            }
        }
        // Runs for every row. An empty icon URL falls back to the placeholder image.
        setImageIcon(pParams.mIconId, picon);
        // 106 rows show the picture as inflated. 107 rows show it with a fixed sign drawable.
        if (pParams.mPromotionType == PUSH_LIST_PROMOTION_P) {
            ((ImageView)findViewById(ppic)).setVisibility(View.VISIBLE);
        } else if (pParams.mPromotionType == PUSH_LIST_PROMOTION_L) {
            ((ImageView)findViewById(ppic)).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(ppic)).setImageDrawable(getResources().getDrawable(
                    R.drawable.meplus_pushlist_itemsign_look));
        }
        if (null != title) {
            if (pParams.mIsReaded) {
                title.setTextColor(getResources().getColor(R.color.meplus_time_color));
            } else {
                title.setTextColor(getResources().getColor(R.color.standard_text_black));
            }
        }
        // Only this exact label string shows the status button, on a grey rounded background with
        // that label as its text. Any other value, null included, hides the button as INVISIBLE,
        // so its space remains.
        if ("已结束".equals(pParams.mButtonType)) {
            ((RelativeLayout)findViewById(rL_btn))
                    .setBackgroundResource(R.drawable.shape_round_graybg);
            ((TextView)findViewById(button)).setText(pParams.mButtonType);
        } else {
            ((RelativeLayout)findViewById(rL_btn)).setVisibility(View.INVISIBLE);
        }

        // The delete button is looked up by one fixed id, so every layout has to contain it. It is
        // shown only in edit mode.
        final TextView AttentionDeleteBt = (TextView)findViewById(R.id.attention_delete_btn);

        if (isEdited) {
            AttentionDeleteBt.setVisibility(View.VISIBLE);
        } else {
            AttentionDeleteBt.setVisibility(View.GONE);
        }
        // The handler uses the params captured at build time, so the position and both lists are
        // the ones given to the Builder, while mListener is read at tap time. The item is fetched
        // and added to the delete list before the listener is asked to remove that position.
        AttentionDeleteBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pParams.mDeleteData.add(pParams.mListData.get(pParams.mPosition));
                if (mListener != null) {
                    mListener.remove(pParams.mPosition);
                }

            }
        });

    }

    /**
     * With a URL, the image is made visible and loaded through RequestLoader, using the thumbnail
     * logo while loading and on failure, and passing the URL again as a later argument. Without
     * one, the logo is shown centred inside the view, and the view's visibility is left as
     * inflated.
     */
    private void setImageIcon(String url, int imageId) {
        if (!TextUtils.isEmpty(url)) {
            ((ImageView)findViewById(imageId)).setVisibility(View.VISIBLE);
            RequestLoader
                    .getInstance()
                    .displayImage(
                            url,
                            (ImageView)findViewById(imageId),
                            ImageView.ScaleType.FIT_XY,
                            R.drawable.logo_build_list_thumbnail,
                            R.drawable.logo_build_list_thumbnail,
                            url,
                            null);
        } else {
            ((ImageView)findViewById(imageId)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ((ImageView)findViewById(imageId))
                    .setImageResource(R.drawable.logo_build_list_thumbnail);
        }
    }

    /**
     * Holds everything Builder collects. apply reads the fields once during create. mPromotionType
     * defaults to 0, which means the row is not a promotion.
     */
    static class PushListItemParams {
        public final Context mContext;
        public int mInitType;
        public int mPromotionType = 0;
        public String mIconId;
        public boolean mDeleted = false;
        public String mTitle;
        public String mTip;
        public String mLookDate;
        public String mBTBuildName;
        public String mBTPrice;
        public String mBTDate;
        public String mSPContent;
        public String mSPDate;
        public String mButtonType;
        public boolean mIsReaded = false;
        public int mPosition;
        /**
         * Raw lists shared with the caller. mListData is indexed by mPosition when the row is
         * deleted, and mDeleteData receives that item. Both come from setListData and are needed
         * before the delete button is tapped.
         */
        public ArrayList mListData;
        public ArrayList mDeleteData;

        PushListItemParams(Context context) {
            this.mContext = context;
        }

    }

    /**
     * Each fluent setter stores one value and returns the builder. Every create call builds a new
     * view from the same params.
     */
    public static class Builder {
        private PushListItemParams mParams;
        private boolean isEdited;
        private MePlusBaseAdapter.MePlusBaseAdapterListener mListener;

        /**
         * Without a listener, a delete tap only adds to the delete list.
         */
        public Builder(Context pContext, boolean pisEdited) {
            this.mParams = new PushListItemParams(pContext);
            this.isEdited = pisEdited;
        }

        public Builder(Context pContext, boolean pisEdited, MePlusBaseAdapter.MePlusBaseAdapterListener listener) {
            this.mParams = new PushListItemParams(pContext);
            this.isEdited = pisEdited;
            this.mListener = listener;
        }

        public Builder setDeleted(boolean pisDeleted) {
            mParams.mDeleted = pisDeleted;
            return this;
        }

        public Builder setInitType(int pInitType) {
            mParams.mInitType = pInitType;
            return this;
        }

        public Builder setPromotionType(int pPromotionType) {
            mParams.mPromotionType = pPromotionType;
            return this;
        }

        public Builder setIcon(String picon) {
            mParams.mIconId = picon;
            return this;
        }

        public Builder setTitle(final String ptitle) {
            mParams.mTitle = ptitle;
            return this;
        }

        public Builder setTip(String ptip) {
            mParams.mTip = ptip;
            return this;
        }

        public Builder setLookDate(String plookDate) {
            mParams.mLookDate = plookDate;
            return this;
        }

        public Builder setBTBuildName(String pBTBuildName) {
            mParams.mBTBuildName = pBTBuildName;
            return this;
        }

        public Builder setBTPrice(String pBTPrice) {
            mParams.mBTPrice = pBTPrice;
            return this;
        }

        public Builder setBTDate(String pBTDate) {
            mParams.mBTDate = pBTDate;
            return this;
        }

        public Builder setSPContent(String pSPContent) {
            mParams.mSPContent = pSPContent;
            return this;
        }

        public Builder setSPDate(String pSPDate) {
            mParams.mSPDate = pSPDate;
            return this;
        }

        public Builder setPosition(int pPosition) {
            mParams.mPosition = pPosition;
            return this;
        }

        /**
         * Sets the status label and the read flag together. The read flag drives the greying of
         * the title, tip, name, price and content.
         */
        public Builder setButtonType(String btntype, boolean isReaded) {
            mParams.mButtonType = btntype;
            mParams.mIsReaded = isReaded;
            return this;
        }

        public Builder setListData(ArrayList pListDAta, ArrayList pDeleteData) {
            mParams.mListData = pListDAta;
            mParams.mDeleteData = pDeleteData;
            return this;
        }

        /**
         * Order matters here. The constructor inflates the layout, then isEdited and mListener are
         * copied onto the view, and then apply fills it, because apply reads isEdited.
         */
        public PushBoxListItem create() {
            PushBoxListItem lookItem = new PushBoxListItem(mParams.mContext, mParams.mInitType,
                    mParams.mPromotionType);
            lookItem.isEdited = isEdited;
            lookItem.mListener = mListener;
            lookItem.apply(mParams);
            return lookItem;
        }
    }
}
