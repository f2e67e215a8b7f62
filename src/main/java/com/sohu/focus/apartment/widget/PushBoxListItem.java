/*
 * Builds one row of a push-message list. The Builder gathers values into a PushListItemParams, and
 * create() constructs the view, copies in the edit flag and adapter listener, then calls apply.
 * The constructor inflates one of three layouts (look, buildtrend or sp), chosen from the init and
 * promotion types. apply then picks the matching fill method, which runs initTotalView for the
 * parts the layouts share before setting its own text fields. Inflation must come before apply
 * because every fill step finds its views by id in the inflated layout. isEdited and mListener
 * must be set first because initTotalView reads them.
 */
package com.sohu.focus.apartment.widget;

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
import com.sohu.focus.apartment.view.adapter.MePlusBaseAdapter;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;

public class PushBoxListItem extends FrameLayout {
    
    /**
     * Init-type codes compared against PushListItemParams.mInitType. Callers must pass these same
     * raw numbers, since the constants are private.
     */
    private static final int PUSH_LIST_LOOK = 101;
    private static final int PUSH_LIST_BUILDTREND = 102;
    private static final int PUSH_LIST_PROMOTIONS = 103;
    private static final int PUSH_LIST_SHOPPINGGUIDE = 104;
    private static final int PUSH_LIST_HOUSEGUIDE = 105;
    /**
     * Promotion subtypes. At inflation they are read only when the init type is
     * PUSH_LIST_PROMOTIONS, and a promotion type of 0 means the row is not a promotion.
     */
    private static final int PUSH_LIST_PROMOTION_P = 106;
    private static final int PUSH_LIST_PROMOTION_L = 107;
    
    /**
     * Adapter callback for the delete button. It stays null when the two-argument Builder
     * constructor is used, and then a delete click only records the row.
     */
    private MePlusBaseAdapter.MePlusBaseAdapterListener mListener; 
    
    private LinearLayout lookLL;
    
    /**
     * When true the shared delete button is shown; it is copied from the Builder before apply
     * runs.
     */
    private boolean isEdited;

    public PushBoxListItem(Context context) {
        super(context);
    }

    public PushBoxListItem(Context context, int initType, int promotionType) {
        this(context);
        initLayoutPromotion(context, initType, promotionType);
    }

    /**
     * Picks the layout from initType and looks at promotionType only for PUSH_LIST_PROMOTIONS:
     * subtype 106 reuses the buildtrend layout, 107 reuses the sp layout, and both guide types
     * share sp. A promotion whose subtype is neither 106 nor 107 inflates nothing. apply chooses
     * view ids from the same two numbers, so the caller must give values for which both choices
     * name the same layout.
     */
    private void initLayoutPromotion(Context context, int initType, int promotionType) {
        if (initType == PUSH_LIST_LOOK) {
            LayoutInflater.from(context).inflate(R.layout.layout_pushlist_item_look, this);
        } else if (initType == PUSH_LIST_BUILDTREND) {
            LayoutInflater.from(context).inflate(R.layout.layout_pushlist_item_buildtrend, this);
        } else if (initType == PUSH_LIST_SHOPPINGGUIDE || initType == PUSH_LIST_HOUSEGUIDE) {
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
     * Dispatches on promotionType first, and any nonzero value ignores initType. For example,
     * initType 103 with promotionType 106 fills buildtrend views, matching what
     * initLayoutPromotion inflated. Combinations that match no branch fill nothing.
     */
    private void apply(final PushListItemParams mParams) {
        if (mParams.mPromotionType == 0) {// not PROMOTION
            if (mParams.mInitType == PUSH_LIST_LOOK) {
                initLookView(mParams);
            } else if (mParams.mInitType == PUSH_LIST_BUILDTREND) {
                initBuildTrendView(mParams);
            } else if (mParams.mInitType == PUSH_LIST_SHOPPINGGUIDE) {
                initSpView(mParams);
            } else if (mParams.mInitType == PUSH_LIST_HOUSEGUIDE) {
                initSpView(mParams);
            }
        } else {// PROMOTION
            if (mParams.mPromotionType == PUSH_LIST_PROMOTION_P) {
                initBuildTrendView(mParams);
            } else if (mParams.mPromotionType == PUSH_LIST_PROMOTION_L) {
                initSpView(mParams);
            }
        }
    }

    private void initLookView(PushListItemParams mParams) {
        // The look layout has no promotion picture, so picId is 0; initTotalView touches picId
        // only for promotion types 106 and 107.
        initTotalView(R.id.pushlist_look_isdeleted, R.id.pushlist_look_title, R.id.pushlist_look_tip, R.id.pushlist_look_icon, 0, R.id.pushlist_look_brl, R.id.pushlist_look_btv, mParams);
        // Each optional text field is set only when non-empty, so a null or empty value keeps
        // whatever the inflated layout holds.
        if (!TextUtils.isEmpty(mParams.mLookDate)) {
            ((TextView) findViewById(R.id.pushlist_look_senddate)).setText(mParams.mLookDate);
        }
    }

    private void initBuildTrendView(PushListItemParams mParams) {
        initTotalView(R.id.pushlist_buildtrend_isdeleted, R.id.pushlist_buildtrend_title, R.id.pushlist_buildtrend_tip, R.id.pushlist_buildtrend_icon, R.id.pushlist_buildtrend_pic,
                R.id.pushlist_buildtrend_brl, R.id.pushlist_buildtrend_btv, mParams);
        TextView buildName = ((TextView) findViewById(R.id.pushlist_buildtrend_buildname));
        TextView price = ((TextView) findViewById(R.id.pushlist_buildtrend_price));
        // Read rows show the name and price in the muted time colour; unread rows use black for
        // the name and red for the price.
        if (mParams.mIsReaded) {
            buildName.setTextColor(getResources().getColor(R.color.meplus_time_color));
            price.setTextColor(getResources().getColor(R.color.meplus_time_color));
        } else {
            buildName.setTextColor(getResources().getColor(R.color.new_text_black));
            price.setTextColor(getResources().getColor(R.color.new_red));
        }
        if (!TextUtils.isEmpty(mParams.mBTBuildName)) {
            buildName.setText(mParams.mBTBuildName);
        }
        if (!TextUtils.isEmpty(mParams.mBTPrice)) {
            price.setText(mParams.mBTPrice);
        }
        if (!TextUtils.isEmpty(mParams.mBTDate)) {
            ((TextView) findViewById(R.id.pushlist_buildtrend_date)).setText(mParams.mBTDate);
        }
    }
    
    private void initSpView(PushListItemParams mParams) {
        // The sp layout has no tip view, so passing tipId 0 makes initTotalView skip the whole tip
        // block.
        initTotalView(R.id.pushlist_sp_isdeleted, R.id.pushlist_sp_title, 0, R.id.pushlist_sp_icon, R.id.pushlist_sp_pic,
                R.id.pushlist_sp_brl, R.id.pushlist_sp_btv, mParams);
        TextView content = ((TextView) findViewById(R.id.pushlist_sp_content));
        // The content text follows the same read/unread colour switch as the title.
        if (mParams.mIsReaded) {
            content.setTextColor(getResources().getColor(R.color.meplus_time_color));
        } else {
            content.setTextColor(getResources().getColor(R.color.meplus_itemtext_lightblack));
        }
        if (!TextUtils.isEmpty(mParams.mSPContent)) {
            content.setText(mParams.mSPContent);
        }
        if (!TextUtils.isEmpty(mParams.mSPDate)) {
            ((TextView) findViewById(R.id.pushlist_sp_date)).setText(mParams.mSPDate);
        }
    }
    
    /**
     * Fills the parts all three layouts share, given each layout's view ids. An id of 0 marks a
     * view the layout lacks: the tip in sp, the picture in look. Every lookup goes through
     * findViewById on this row, so the ids must belong to the inflated layout.
     */
    @SuppressLint("NewApi")
    private void initTotalView(int deletedId, int titleId, int tipId, int iconId, int picId, int rlayoutId, int buttonId, final PushListItemParams mParams) {
        TextView title = null;
        if (mParams.mDeleted) {
            ((LinearLayout) findViewById(deletedId)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) findViewById(deletedId)).setVisibility(View.GONE);
        }
        // The title view is fetched only for a non-empty title. Otherwise title stays null, and
        // the colour step further down leaves it untouched.
        if (!TextUtils.isEmpty(mParams.mTitle)) {
            title = (TextView) findViewById(titleId);
            title.setText(mParams.mTitle);
        }
        if (tipId != 0) {
            TextView tip = (TextView) findViewById(tipId);
            if (!TextUtils.isEmpty(mParams.mTip)) {
                tip.setText(mParams.mTip);
                tip.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(mParams.mTip) && mParams.mPromotionType == PUSH_LIST_PROMOTION_P) {
                // With no tip on a buildtrend-style row, the deleted overlay gets a fixed height
                // of 132 dp (264 px at density 2) and the tip is hidden. The overlay id is the
                // buildtrend one, which matches because only rows showing the buildtrend layout
                // reach this block.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 132, getResources().getDisplayMetrics()));
                ((LinearLayout)findViewById(R.id.pushlist_buildtrend_isdeleted)).setLayoutParams(params);
                tip.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(mParams.mTip) && mParams.mInitType == PUSH_LIST_BUILDTREND) {
                // Same sizing as the branch above, for a plain buildtrend row with an empty tip.
                // An empty tip on any other row keeps the layout's own text and visibility.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 132, getResources().getDisplayMetrics()));
                ((LinearLayout)findViewById(R.id.pushlist_buildtrend_isdeleted)).setLayoutParams(params);
                tip.setVisibility(View.GONE);
            }
            // The tip colour is applied even when the tip was hidden above.
            if (mParams.mIsReaded) {
                tip.setTextColor(getResources().getColor(R.color.meplus_time_color));
            } else {
                tip.setTextColor(getResources().getColor(R.color.meplus_itemtext_lightblack));
            }
        }
        // mIconId carries an image address string, not a resource id.
        setImageIcon(mParams.mIconId, iconId);
        // Only promotion rows show the picture view. For 106 it keeps the layout's drawable, and
        // for 107 it is swapped for the look sign; non-promotion rows leave it as inflated.
        if (mParams.mPromotionType == PUSH_LIST_PROMOTION_P) {
            ((ImageView) findViewById(picId)).setVisibility(View.VISIBLE);
        } else if (mParams.mPromotionType == PUSH_LIST_PROMOTION_L) {
            ((ImageView) findViewById(picId)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(picId)).setImageDrawable(getResources()
                    .getDrawable(R.drawable.meplus_pushlist_itemsign_look));
        }
        if (title != null) {
            if (mParams.mIsReaded) {
                title.setTextColor(getResources().getColor(R.color.meplus_time_color));
            } else {
                title.setTextColor(getResources().getColor(R.color.new_text_black));
            }
        }
        // Only a button type equal to this exact literal shows the status box, with a gray rounded
        // background and the label. Any other value, including null, makes the box INVISIBLE,
        // which still reserves its space.
        if ("已结束".equals(mParams.mButtonType)) {
            ((RelativeLayout) findViewById(rlayoutId)).setBackgroundResource(R.drawable.shape_round_graybg);
            ((TextView) findViewById(buttonId)).setText(mParams.mButtonType);
        } else {
            ((RelativeLayout) findViewById(rlayoutId)).setVisibility(View.INVISIBLE);
        }
 
        // The delete button uses one id that all three layouts share.
        TextView  AttentionDeleteBt = (TextView)findViewById(R.id.attention_delete_btn);
        if(isEdited){
            AttentionDeleteBt.setVisibility(View.VISIBLE);
        } else {
            AttentionDeleteBt.setVisibility(View.GONE);
        }
        // The listener captures mParams, so the position and the lists it uses are those given at
        // build time.
        AttentionDeleteBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the element at mPosition into mDeleteData before asking the adapter to
                // remove that position. setListData and setPosition must have been called, or the
                // lookup fails on click.
                mParams.mDeleteData.add(mParams.mListData.get(mParams.mPosition));
                if(mListener != null){
                    mListener.remove(mParams.mPosition);
                }
            }
        });
    }

    /**
     * A non-empty iconPic is loaded through RequestLoader and scaled FIT_XY. A null or empty one
     * shows the bundled thumbnail logo, centred and never scaled up.
     */
    private void setImageIcon(String iconPic, int iconId) {
        if (!TextUtils.isEmpty(iconPic)) {
            ((ImageView)findViewById(iconId)).setVisibility(View.VISIBLE);
            RequestLoader.getInstance().displayImage(iconPic,
                    (ImageView)findViewById(iconId), ImageView.ScaleType.FIT_XY, 
                    R.drawable.logo_build_list_thumbnail, R.drawable.logo_build_list_thumbnail, iconPic, null);
        } else {
            ((ImageView)findViewById(iconId)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ((ImageView)findViewById(iconId)).setImageResource(R.drawable.logo_build_list_thumbnail);
        }
    }
    
    /**
     * Collects row values into one PushListItemParams, and every setter returns the builder for
     * chaining. Each create() call builds a new view from that same params object, so setter calls
     * made between creates carry over.
     */
    public static class Builder {

        private boolean isEdited;
        
        private MePlusBaseAdapter.MePlusBaseAdapterListener mListener;
        
        private PushListItemParams mParams;

        public Builder(Context context, boolean isEdited) {
            this.mParams = new PushListItemParams(context);
            this.isEdited = isEdited;
        }
        
        public Builder(Context context, boolean isEdited, MePlusBaseAdapter.MePlusBaseAdapterListener mListener) {
            this.mParams = new PushListItemParams(context);
            this.isEdited = isEdited;
            this.mListener = mListener;
        }
        
        public Builder setDeleted(boolean deleted) {
            this.mParams.mDeleted = deleted;
            return this;
        }

        public Builder setInitType(int initType) {
            this.mParams.mInitType = initType;
            return this;
        }

        public Builder setPromotionType(int promotionType) {
            this.mParams.mPromotionType = promotionType;
            return this;
        }

        public Builder setIcon(String iconId) {
            this.mParams.mIconId = iconId;
            return this;
        }

        public Builder setTitle(String title) {
            this.mParams.mTitle = title;
            return this;
        }
        
        public Builder setTip(String tip) {
            this.mParams.mTip = tip;
            return this;
        }

        // 最近浏览
        public Builder setLookDate(String lookDate) {
            this.mParams.mLookDate = lookDate;
            return this;
        }

        // 楼市动向
        public Builder setBTBuildName(String bTBuildName) {
            this.mParams.mBTBuildName = bTBuildName;
            return this;
        }

        public Builder setBTPrice(String btPrice) {
            this.mParams.mBTPrice = btPrice;
            return this;
        }

        public Builder setBTDate(String bTDate) {
            this.mParams.mBTDate = bTDate;
            return this;
        }

        // 购房/找房攻略
        public Builder setSPContent(String sPContent) {
            this.mParams.mSPContent = sPContent;
            return this;
        }

        public Builder setSPDate(String sPDate) {
            this.mParams.mSPDate = sPDate;
            return this;
        }

        public Builder setPosition(int position) {
            this.mParams.mPosition = position;
            return this;
        }
        
        /**
         * Sets the read flag as well as the button label. The flag defaults to false, so rows
         * built without this call render in unread colours.
         */
        public Builder setButtonType(String buttonType, boolean isReaded) {
            this.mParams.mButtonType = buttonType;
            this.mParams.mIsReaded = isReaded;
            return this;
        }

        /**
         * Stores the references given, not copies, so a delete click appends into the caller's own
         * mDeleteData list.
         */
        public Builder setListData(ArrayList mListData,ArrayList mDeleteData) {
            this.mParams.mListData = mListData;
            this.mParams.mDeleteData = mDeleteData;
            return this;
        }

        public PushBoxListItem create() {
            PushBoxListItem item = new PushBoxListItem(mParams.mContext, mParams.mInitType, mParams.mPromotionType);
            item.isEdited = this.isEdited;
            item.mListener = this.mListener;
            item.apply(mParams);
            return item;
        }
    }

     /**
      * Plain mutable holder passed from the Builder to the view. Fields left unset stay null, 0 or
      * false, and the fill steps treat a null or empty string as keeping the layout's default.
      */
     static class PushListItemParams {
        public final Context mContext;
        public int mInitType;
        public int mPromotionType = 0;
        public String mIconId;
        public String mTitle;
        public String mTip;
        public boolean mDeleted = false;

        public String mLookDate;

        public String mBTBuildName;
        public String mBTPrice;
        public String mBTDate;

        public String mSPContent;
        public String mSPDate;
        
        public String mButtonType;
        public boolean mIsReaded = false;
        
        public ArrayList   mListData;
        public ArrayList   mDeleteData;
        /**
         * Index into mListData, used only by the delete button.
         */
        public int         mPosition;

        PushListItemParams(Context context) {
            mContext = context;
        }
    }
    
}
