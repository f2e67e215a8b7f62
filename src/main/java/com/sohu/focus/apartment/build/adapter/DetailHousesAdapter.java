/*
 * Binds a list of related buildings into rows that show a picture, name, location, first project
 * type, price, a sale or rent badge and up to four short tag labels, and turns taps into either
 * opening the building's detail screen or a phone call. Data comes in through setData or addData;
 * the footer flag given to the constructor caps how many rows getCount reports, and setIsHaveAd
 * marks row 0 with a promotion icon. getView fits the tag labels left to right into a width budget
 * estimated from the screen width, dropping any label that no longer fits. Each row gets
 * OnClickEvent listeners that carry the row's house and call back into makeCall.
 */
package com.sohu.focus.apartment.build.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.advertisement.model.AdBuildingDetailModel.AsyBuildDetailHouses;
import com.sohu.focus.apartment.base.adapter.CircleListAdapter;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CallPhoneUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;

/**
 * Lists related buildings. When the footer flag is on, at most three data rows are counted.
 */
public class DetailHousesAdapter extends CircleListAdapter {
    private Context mContext;
    /**
     * setData stores the caller's list itself, so later addData calls append into that same list.
     */
    private ArrayList<AsyBuildDetailHouses> houses = new ArrayList<AsyBuildDetailHouses>();
    /**
     * Taken from showMoreBtn; here it only limits the row count through getCountSize, and getCount
     * adds no extra footer row.
     */
    private boolean isFooterActivating;
    /**
     * When set, row 0 shows the promotion icon in place of any red packet icon.
     */
    private boolean isHaveAd = false;
    private static final int MAX_DATA_SIZE = 3;
    /**
     * Passed as the last argument to CallPhoneUtil.callPhone in makeCall.
     */
    private String source = "xglp";

    public DetailHousesAdapter(Context context, boolean showMoreBtn, int mode) {
        this.mContext = context;
        this.isFooterActivating = showMoreBtn;
        // mBackGroundMode is a field of CircleListAdapter; the mode is stored there for the base
        // class.
        this.mBackGroundMode = mode;
    }

    public DetailHousesAdapter(Context context) {
        this(context, false, 0);
    }

    public DetailHousesAdapter(Context context, boolean showMoreBtn) {
        this(context, showMoreBtn, 0);
    }

    @Override
    public int getCount() {
        // Only data rows are counted; the footer flag caps how many are shown.
        return getCountSize();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the list size give null instead of throwing.
        return position < houses.size() ? houses.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_build_detail_houses, null);
        }

        // Indexing directly works because getCount never reports more rows than houses holds, as
        // getCountSize ensures.
        AsyBuildDetailHouses buildDetailHouses = houses.get(position);
        
        // The ad icon outranks the red packet icon; getRedPakt is compared as the text "true", so
        // a null or any other value falls to the hiding branch.
        if (isHaveAd && position == 0) {
            convertView.findViewById(R.id.build_ad_img).setVisibility(View.VISIBLE);
            ((ImageView) convertView.findViewById(R.id.build_ad_img)).setImageResource(R.drawable.ic_ad_promote);
        } else if ("true".equals(buildDetailHouses.getRedPakt())) {
            convertView.findViewById(R.id.build_ad_img).setVisibility(View.VISIBLE);
            ((ImageView) convertView.findViewById(R.id.build_ad_img)).setImageResource(R.drawable.build_list_red_packet);
        } else {
            convertView.findViewById(R.id.build_ad_img).setVisibility(View.GONE);
        }

        //设置销售状态
        if (!TextUtils.isEmpty(buildDetailHouses.getSaleStatus())) {
            get(convertView, R.id.build_ad_state).setVisibility(View.VISIBLE);

            // Sale status wins over rent status: a non-empty sale code picks one of three sale
            // drawables, and rent status is then ignored.
            if (buildDetailHouses.getSaleStatus().equals("43")) {
                ((ImageView) get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_now_sale);
            } else if (buildDetailHouses.getSaleStatus().equals("44")) {
                ((ImageView) get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_over_sale);
            } else if (buildDetailHouses.getSaleStatus().equals("42")) {
                ((ImageView) get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_wait_sale);
            }

        } else if (TextUtils.isEmpty(buildDetailHouses.getSaleStatus()) && !TextUtils.isEmpty(buildDetailHouses.getRentStatus())) {
            get(convertView, R.id.build_ad_state).setVisibility(View.VISIBLE);
            // Reached only with an empty sale status; each of the three rent codes picks its own
            // rent drawable.
            if (buildDetailHouses.getRentStatus().equals("238")) {
                ((ImageView) get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_wait_rent);
            } else if (buildDetailHouses.getRentStatus().equals("239")) {
                ((ImageView) get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_now_rent);
            } else if (buildDetailHouses.getRentStatus().equals("240")) {
                ((ImageView) get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_over_rent);
            }

        } else {
            get(convertView, R.id.build_ad_state).setVisibility(View.GONE);
        }

        // Width budget for the tag labels, in pixels: screen width minus the 24, 10 and 110 dip
        // amounts taken by the rest of the row. Example: a 1080-pixel screen where those convert
        // to 72, 30 and 330 leaves 648.
        int width = ApartmentApplication.getInstance().getScreenWidth() - ScreenUtil.dip2px(mContext, 24) - ScreenUtil.dip2px(mContext, 10)
                - ScreenUtil.dip2px(mContext, 110);
        int surplusWidth = width;
        if (CommonUtils.notEmpty(buildDetailHouses.getKftDate())) {
            int num = buildDetailHouses.getKftDate().length();
            // Estimated label width is the character count times the 11sp text size, plus 2 and
            // the 6sp padding. Example with 11sp = 33 and 6sp = 18 pixels: a 4-character date
            // needs 4*33+2+18 = 152, which fits into 648 and leaves 648-152-15 = 481 after the
            // 5-dip gap.
            int thisWidth = num * ScreenUtil.sp2px(mContext, 11) + 2 + ScreenUtil.sp2px(mContext, 6);
            // The test is strictly greater, so a label exactly as wide as the remaining budget is
            // hidden.
            if (surplusWidth > (thisWidth)) {
                get(convertView, R.id.build_look_house).setVisibility(View.VISIBLE);
                ((TextView) get(convertView, R.id.build_look_house)).setText(buildDetailHouses.getKftDate());
                surplusWidth = surplusWidth - thisWidth - ScreenUtil.dip2px(mContext, 5);
            } else {
                get(convertView, R.id.build_look_house).setVisibility(View.GONE);
            }
        } else {
            get(convertView, R.id.build_look_house).setVisibility(View.GONE);
        }

        // Each later label is measured against what is left after the earlier shown ones. A label
        // that does not fit does not stop the next, so a short discount may still appear after a
        // long red packet tag is dropped.
        if (CommonUtils.notEmpty(buildDetailHouses.getRedPaktTag())) {
            int num = buildDetailHouses.getRedPaktTag().length();
            int thisWidth = num * ScreenUtil.sp2px(mContext, 11) + 2 + ScreenUtil.sp2px(mContext, 6);
            if (surplusWidth > (thisWidth)) {
                get(convertView, R.id.build_red_packet).setVisibility(View.VISIBLE);
                ((TextView) get(convertView, R.id.build_red_packet)).setText(buildDetailHouses.getRedPaktTag());
                surplusWidth = surplusWidth - thisWidth - ScreenUtil.dip2px(mContext, 5);
            } else {
                get(convertView, R.id.build_red_packet).setVisibility(View.GONE);
            }
        } else {
            get(convertView, R.id.build_red_packet).setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(buildDetailHouses.getDiscount())) {
            get(convertView, R.id.build_discount).setVisibility(View.GONE);
        } else {

            int num = buildDetailHouses.getDiscount().length();
            int thisWidth = num * ScreenUtil.sp2px(mContext, 11) + 2 + ScreenUtil.sp2px(mContext, 6);
            if (surplusWidth > thisWidth) {
                get(convertView, R.id.build_discount).setVisibility(View.VISIBLE);
                ((TextView) get(convertView, R.id.build_discount)).setText(buildDetailHouses.getDiscount());
                surplusWidth = surplusWidth - thisWidth - ScreenUtil.dip2px(mContext, 5);
            } else {
                get(convertView, R.id.build_discount).setVisibility(View.GONE);
            }
        }

        if (CommonUtils.notEmpty(buildDetailHouses.getZhixiaoTag())) {
        	        	
            int num = buildDetailHouses.getZhixiaoTag().length();
            int thisWidth = num * ScreenUtil.sp2px(mContext, 11) + 2 + ScreenUtil.sp2px(mContext, 6);
            // As the last label, this one does not reduce surplusWidth.
            if (surplusWidth > (thisWidth)) {
                get(convertView, R.id.build_focus_sale).setVisibility(View.VISIBLE);
                ((TextView) get(convertView, R.id.build_focus_sale)).setText(buildDetailHouses.getZhixiaoTag());
            } else {
                get(convertView, R.id.build_focus_sale).setVisibility(View.GONE);
            }
        } else {
            get(convertView, R.id.build_focus_sale).setVisibility(View.GONE);
        }

        ((LinearLayout) get(convertView, R.id.build_area)).setOnClickListener(new OnClickEvent(position, buildDetailHouses, OnClickEvent.ROOT_VIEW));

        LinearLayout layout = (LinearLayout) get(convertView, R.id.search_recommend_build);
        ImageView callToSaleHouse = (ImageView) get(convertView, R.id.call_to_sale_house);

        // The call button shows only when a phone prefix exists; the listener below is attached
        // either way.
        if (CommonUtils.notEmpty(buildDetailHouses.getPhonePrefix())) {
        	callToSaleHouse.setVisibility(View.VISIBLE);
        } else {
        	callToSaleHouse.setVisibility(View.GONE);
        }

        callToSaleHouse.setOnClickListener(new OnClickEvent(position, buildDetailHouses, OnClickEvent.CALL_VIEW));

        String buildName = buildDetailHouses.getName();
        ((TextView) get(convertView, R.id.build_name)).setText(buildName);

        String des = "";

        // Example: district "A" and area "B" give "A B"; an area alone gives " B" with a leading
        // space, and only when both are empty is the description hidden.
        if (!TextUtils.isEmpty(buildDetailHouses.getDistrict())) {
            des = buildDetailHouses.getDistrict();
        }

        if (!TextUtils.isEmpty(buildDetailHouses.getAreaName())) {
            des = des + " " + buildDetailHouses.getAreaName();
        }

        if (!TextUtils.isEmpty(des)) {
            ((TextView) get(convertView, R.id.build_description)).setText(des);
            get(convertView, R.id.build_description).setVisibility(View.VISIBLE);
        } else {
            get(convertView, R.id.build_description).setVisibility(View.GONE);
        }

        // Only the first project type description is shown, however many the list holds.
        if (buildDetailHouses.getProjTypeDescs().size() > 0) {
            StringBuffer types = new StringBuffer();
            if (buildDetailHouses.getProjTypeDescs().size() >= 1) {
                types.append(buildDetailHouses.getProjTypeDescs().get(0));
            }
            ((TextView) get(convertView, R.id.build_types)).setText(types);
            get(convertView, R.id.build_types).setVisibility(View.VISIBLE);
        } else {
            get(convertView, R.id.build_types).setVisibility(View.GONE);
        }

        // With an invalid image URL, the placeholder logo is set directly with CENTER_INSIDE
        // instead of going through RequestLoader.
        if (CommonUtils.isImageUrlValid(buildDetailHouses.getMainPic())) {
            RequestLoader.getInstance().displayImage(buildDetailHouses.getMainPic(), (ImageView) get(convertView, R.id.build_img), ScaleType.FIT_XY, R.drawable.search_list_imglogo, R.drawable.search_list_imglogo, buildDetailHouses.getMainPic(), null);
        } else {
            ((ImageView) get(convertView, R.id.build_img)).setScaleType(ScaleType.CENTER_INSIDE);
            ((ImageView) get(convertView, R.id.build_img)).setImageResource(R.drawable.search_list_imglogo);
        }

        // An empty price or the text "0" shows "暂无价格" instead.
        if (!TextUtils.isEmpty(buildDetailHouses.getPriceDesc()) && !buildDetailHouses.getPriceDesc().equals("0")) {
            ((TextView) get(convertView, R.id.build_price)).setText(buildDetailHouses.getPriceDesc());
        } else {
            ((TextView) get(convertView, R.id.build_price)).setText("暂无价格");
        }

        // The divider is hidden only for the last item of the whole list. With the footer cap, 5
        // houses show rows 0 to 2, and row 2 keeps its divider because it is compared with
        // position 4.
        if(CommonUtils.notEmpty(houses) && houses.size() > 0 && position == (houses.size() - 1)){
        	get(convertView, R.id.line).setVisibility(View.INVISIBLE);
        } else {
        	get(convertView, R.id.line).setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setIsHaveAd(boolean isHave) {
        this.isHaveAd = isHave;
    }

    /**
     * Neither setData nor addData calls notifyDataSetChanged, so the caller must do that after
     * changing data.
     */
    public void setData(ArrayList<AsyBuildDetailHouses> house) {
        houses = house;
    }

    /**
     * Appends to whichever list setData last installed; after clear, houses is null, so setData
     * must come first.
     */
    public void addData(ArrayList<AsyBuildDetailHouses> house) {
        houses.addAll(house);
    }

    public boolean isFooterVisible() {
        return this.isFooterActivating;
    }

    private void setFooterActivationState(boolean activation) {
        this.isFooterActivating = activation;
    }

    private int getCountSize() {
        // Rows are capped at MAX_DATA_SIZE only while the footer is on. Example: 5 houses give 3
        // rows with the footer and 5 without; 2 houses give 2 rows either way.
        return houses.size() <= MAX_DATA_SIZE ? houses.size() : (isFooterActivating ? MAX_DATA_SIZE : houses.size());
    }

    /**
     * Empties the list and then drops it. getCount and getView use houses directly, so a new list
     * must be set through setData before the adapter is drawn again.
     */
    public void clear() {
        if (houses != null) {
            houses.clear();
            houses = null;
        }
    }

    /**
     * Listener bound to one row: it keeps the row's position and house, and type picks the action,
     * ROOT_VIEW for the row area and CALL_VIEW for the phone button; any other type does nothing.
     */
    public class OnClickEvent implements android.view.View.OnClickListener {
        private int position;
        private AsyBuildDetailHouses buildData;
        private int type;
        public static final int ROOT_VIEW = 0;
        public static final int CALL_VIEW = 2;

        public OnClickEvent(int position, AsyBuildDetailHouses buildData, int type) {
            this.position = position;
            this.buildData = buildData;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if (type == ROOT_VIEW) {
                if (buildData != null) {
                    // The detail screen receives the group, city and building ids as strings under
                    // group_id, city_id and build_id.
                    BizIntent intent = new BizIntent(mContext, BuildNewDetailActivity.class);
                    intent.putExtra("group_id", String.valueOf(buildData.getGroupId()));
                    intent.putExtra("city_id", String.valueOf(buildData.getCityId()));
                    intent.putExtra("build_id", String.valueOf(buildData.getBuildId()));
                    mContext.startActivity(intent);
                }
            } else if (type == CALL_VIEW) {
                makeCall(buildData);
            }
        }

    }

    protected void makeCall(AsyBuildDetailHouses buildData) {
        // Numeric ids are turned into strings by appending an empty string, and the phone prefix,
        // phone number and fixed source are passed with them.
        CallPhoneUtil.callPhone(mContext, buildData.getPhonePrefix(), buildData.getPhone(), buildData.getBuildId() + "", buildData.getCityId() + "",
                buildData.getGroupId() + "", source);
    }
}
