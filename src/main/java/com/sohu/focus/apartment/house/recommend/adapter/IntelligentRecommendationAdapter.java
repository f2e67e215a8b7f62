/*
 * Binds building search results into rows of a list whose layout includes a collapsible panel of
 * floor-plan cards. getView fills each recycled row with a status icon, a run of tags sized to the
 * free width, the name, district and area, price, main picture, a room-count summary and up to two
 * floor-plan cards. Each bound view gets a fresh inner-class click listener: it forwards to an
 * external OnSearchBuildClickListener, opens another activity with intent extras, or places a call
 * through makeCall. positionMap is shared by getView and ShowHideClickEvent and records which rows
 * are expanded, so a recycled view is redrawn open or closed. Clicks on the building area do
 * nothing until setSearchBuildListener has supplied a listener.
 */
package com.sohu.focus.apartment.house.recommend.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.apartmentpublic.photo.view.PhotoViewActivity;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.build.view.ApartmentDetailActivity;
import com.sohu.focus.apartment.build.view.MoreDetailSizeData;
import com.sohu.focus.apartment.search.listener.OnSearchBuildClickListener;
import com.sohu.focus.apartment.search.model.BuildSearchModel.BuildSearchData;
import com.sohu.focus.apartment.search.model.BuildSearchModel.BuildSearchType;
import com.sohu.focus.apartment.utils.CallPhoneUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The list items come from the inherited listData, and the inflater context comes from the
 * inherited mContext; both are read in getView and in the click listeners.
 */
public class IntelligentRecommendationAdapter extends CommonListBaseAdapter<BuildSearchData> {

    /**
     * Receives row clicks for OnClickEvent type 0; while it is null those clicks are ignored.
     */
    private OnSearchBuildClickListener     onSearchBuildClickListener;

    /**
     * Keys are the positions of rows whose floor-plan panel is open, and each value equals its
     * key. Only presence is checked. ShowHideClickEvent adds and removes entries, and getView
     * reads them to restore panel state and decide whether to load floor-plan images.
     */
    private HashMap<Integer, Integer>      positionMap = new HashMap<Integer, Integer>();

    /**
     * Passed as the last argument to CallPhoneUtil.callPhone in makeCall. The one-argument
     * constructor keeps this default, and the two-argument one replaces it.
     */
    private String                         source      = "zntj";

    public IntelligentRecommendationAdapter(Context mContext) {
        super(mContext);
    }

    public IntelligentRecommendationAdapter(Context mContext, String source) {
        super(mContext);
        this.source = source;
    }

    public void setSearchBuildListener(OnSearchBuildClickListener onSearchBuildClickListener) {
        this.onSearchBuildClickListener = onSearchBuildClickListener;
    }

    /**
     * Every widget whose visibility or content varies is set on every branch, because a recycled
     * convertView keeps whatever the previous row left on it. Skipping a branch's setVisibility
     * would let one building's tags or panels show up on another.
     */
    @Override
    public View getView(final int position, final View convertView_, ViewGroup parent) {
        View convertView;
        if (convertView_ == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_intelligent_recommendation, null);
        } else {
            convertView = convertView_;
        }

        // listData must hold an item at position; the adapter does no bounds check.
        final BuildSearchData buildData = listData.get(position);

        get(convertView, R.id.build_ad_state).setVisibility(View.VISIBLE);
        // The sale status takes priority. Only when it is empty is the rent status consulted, and
        // when both are empty the icon is hidden. A non-empty status other than the three listed
        // codes leaves the icon visible with whatever image the recycled view already had.
        if (!TextUtils.isEmpty(buildData.getSaleStatus())) {
            if (buildData.getSaleStatus().equals("43")) {
                ((ImageView) get(convertView, R.id.build_ad_state))
                        .setImageResource(R.drawable.build_list_now_sale);
            } else if (buildData.getSaleStatus().equals("44")) {
                ((ImageView) get(convertView, R.id.build_ad_state))
                        .setImageResource(R.drawable.build_list_over_sale);
            } else if (buildData.getSaleStatus().equals("42")) {
                ((ImageView) get(convertView, R.id.build_ad_state))
                        .setImageResource(R.drawable.build_list_wait_sale);
            }
        } else if (TextUtils.isEmpty(buildData.getSaleStatus())
                && !TextUtils.isEmpty(buildData.getRentStatus())) {
            // Maps each of the three rent codes to its own drawable, as the sale branch above
            // does.
            if (buildData.getRentStatus().equals("238")) {
                ((ImageView) get(convertView, R.id.build_ad_state))
                        .setImageResource(R.drawable.build_list_wait_rent);
            } else if (buildData.getRentStatus().equals("239")) {
                ((ImageView) get(convertView, R.id.build_ad_state))
                        .setImageResource(R.drawable.build_list_now_rent);
            } else if (buildData.getRentStatus().equals("240")) {
                ((ImageView) get(convertView, R.id.build_ad_state))
                        .setImageResource(R.drawable.build_list_over_rent);
            }
        } else {
            get(convertView, R.id.build_ad_state).setVisibility(View.GONE);
        }

        // Pixel width available for the tag row: the screen width minus three fixed dp insets. The
        // tags below are shown left to right only while they still fit in what remains.
        int width = ApartmentApplication.getInstance().getScreenWidth()
                - ScreenUtil.dip2px(mContext, 24) - ScreenUtil.dip2px(mContext, 10)
                - ScreenUtil.dip2px(mContext, 110);
        int nowWidth = width;
        // Each tag's estimated width is sp2px(11) per character plus 2 plus sp2px(6). For example,
        // if sp2px(11) returns 33 and sp2px(6) returns 18, a four-character tag needs 33*4+2+18 =
        // 152. With 648 px free it is shown, and 648-152-5dp remains for the next tag.
        if (CommonUtils.notEmpty(buildData.getKftDate())) {
            int num = buildData.getKftDate().length();
            int thisWidth = ScreenUtil.sp2px(mContext, 11) * num + 2
                    + ScreenUtil.sp2px(mContext, 6);
            if (nowWidth > thisWidth) {
                get(convertView, R.id.build_look_house).setVisibility(View.VISIBLE);
                ((TextView) get(convertView, R.id.build_look_house)).setText(buildData.getKftDate());
                // Only a shown tag consumes width, so a tag that didn't fit leaves room for
                // shorter ones after it.
                nowWidth = nowWidth - thisWidth - ScreenUtil.dip2px(mContext, 5);
            } else {
                get(convertView, R.id.build_look_house).setVisibility(View.GONE);
            }
        } else {
            get(convertView, R.id.build_look_house).setVisibility(View.GONE);
        }

        // The red-packet tag and its image are shown together. When the tag is empty both are
        // hidden, but when it is too wide only the text is hidden.
        if (CommonUtils.notEmpty(buildData.getRedPaktTag())) {
            int num = buildData.getRedPaktTag().length();
            int thisWidth = ScreenUtil.sp2px(mContext, 11) * num + 2
                    + ScreenUtil.sp2px(mContext, 6);
            if (nowWidth > thisWidth) {
                get(convertView, R.id.build_red_packet).setVisibility(View.VISIBLE);
                get(convertView, R.id.build_ad_img).setVisibility(View.VISIBLE);
                ((TextView) get(convertView, R.id.build_red_packet)).setText(buildData
                        .getRedPaktTag());
                nowWidth = nowWidth - thisWidth - ScreenUtil.dip2px(mContext, 5);
            } else {
                get(convertView, R.id.build_red_packet).setVisibility(View.GONE);
            }
        } else {
            get(convertView, R.id.build_ad_img).setVisibility(View.GONE);
            get(convertView, R.id.build_red_packet).setVisibility(View.GONE);

        }

        // The discount tag follows the same width check, using the width left after the two
        // earlier tags.
        if (TextUtils.isEmpty(buildData.getDiscount())) {
            get(convertView, R.id.build_discount).setVisibility(View.GONE);
        } else {
            int num = buildData.getDiscount().length();
            int thisWidth = ScreenUtil.sp2px(mContext, 11) * num + 2
                    + ScreenUtil.sp2px(mContext, 6);
            if (nowWidth > thisWidth) {
                get(convertView, R.id.build_discount).setVisibility(View.VISIBLE);
                String discount = buildData.getDiscount();
                ((TextView) get(convertView, R.id.build_discount)).setText(discount);
                nowWidth = nowWidth - thisWidth - ScreenUtil.dip2px(mContext, 5);
            } else {
                get(convertView, R.id.build_discount).setVisibility(View.GONE);
            }
        }

        // This is the last tag in the row, so nowWidth is not reduced after it.
        if (CommonUtils.notEmpty(buildData.getZhixiaoTag())) {
            int num = buildData.getZhixiaoTag().length();
            int thisWidth = ScreenUtil.sp2px(mContext, 11) * num + 2
                    + ScreenUtil.sp2px(mContext, 6);
            if (nowWidth > thisWidth) {
                get(convertView, R.id.build_focus_sale).setVisibility(View.VISIBLE);
                ((TextView) get(convertView, R.id.build_focus_sale)).setText(buildData
                        .getZhixiaoTag());
            } else {
                get(convertView, R.id.build_focus_sale).setVisibility(View.GONE);
            }
        } else {
            get(convertView, R.id.build_focus_sale).setVisibility(View.GONE);
        }

        ((LinearLayout) get(convertView, R.id.build_area)).setOnClickListener(new OnClickEvent(
                position, buildData, 0));

        // The collapsible panel holding the floor-plan cards; its visibility is the open/closed
        // state that ShowHideClickEvent toggles.
        final LinearLayout searchRecommedBuild = (LinearLayout) get(convertView,
                R.id.search_recommend_build);
        final ImageView callToSaleHouse = (ImageView) get(convertView, R.id.call_to_sale_house);
        // The call button appears only with a phone prefix, matching the check in makeCall.
        if (CommonUtils.notEmpty(buildData.getPhonePrefix())) {
            callToSaleHouse.setVisibility(View.VISIBLE);
        } else {
            callToSaleHouse.setVisibility(View.GONE);
        }

        // Type codes for OnClickEvent: 0 forwards the row click, 1 opens the full floor-plan list,
        // and 2 places a call.
        callToSaleHouse.setOnClickListener(new OnClickEvent(position, buildData, 2));

        final LinearLayout checkMoreHuxing = (LinearLayout) get(convertView,
                R.id.check_more_type_layout);

        checkMoreHuxing.setOnClickListener(new OnClickEvent(position, buildData, 1));

        final ImageView showImage = (ImageView) get(convertView, R.id.show_detail_image);

        RelativeLayout showHideBuildLayout = (RelativeLayout) get(convertView,
                R.id.show_hide_build_type_layout);// 中间可点击的按钮
        // A position present in positionMap means the user expanded this row earlier. The panel
        // and arrow are restored accordingly, so scrolling away and back keeps the state.
        if (positionMap.isEmpty() || positionMap.get(position) == null) {
            searchRecommedBuild.setVisibility(View.GONE);
            showImage.setImageResource(R.drawable.huxing_arrow_down_red);
        } else {
            searchRecommedBuild.setVisibility(View.VISIBLE);
            showImage.setImageResource(R.drawable.huxing_arrow_top_red);
        }

        String buildName = buildData.getName();
        ((TextView) get(convertView, R.id.build_name)).setText(buildName);

        // Joins district and area name with a space. When only the area name exists, the text
        // starts with a space. The view is hidden when both are empty.
        String des = "";
        if (!TextUtils.isEmpty(buildData.getDistrict())) {
            des = buildData.getDistrict();
        }
        if (!TextUtils.isEmpty(buildData.getAreaName())) {
            des += " " + buildData.getAreaName();
        }

        if (!TextUtils.isEmpty(des)) {
            ((TextView) get(convertView, R.id.build_description)).setText(des);
            get(convertView, R.id.build_description).setVisibility(View.VISIBLE);
        } else {
            get(convertView, R.id.build_description).setVisibility(View.GONE);
        }

        // Only the first project-type description is shown, even when the list holds several.
        if (buildData.getProjTypeDescs().size() > 0) {
            StringBuffer str = new StringBuffer();
            if (buildData.getProjTypeDescs().size() >= 1) {
                str.append(buildData.getProjTypeDescs().get(0));
            }
            ((TextView) get(convertView, R.id.build_types)).setText(str);
            get(convertView, R.id.build_types).setVisibility(View.VISIBLE);
        } else {
            get(convertView, R.id.build_types).setVisibility(View.GONE);
        }

        // An invalid main picture URL shows the placeholder centred instead of a stretched network
        // image.
        if (CommonUtils.isImageUrlValid(buildData.getMainPic())) {
            RequestLoader.getInstance().displayImage(buildData.getMainPic(),
                    (ImageView) get(convertView, R.id.build_img), ScaleType.FIT_XY,
                    R.drawable.search_list_imglogo, R.drawable.search_list_imglogo,
                    buildData.getMainPic(), null);
        } else {
            ((ImageView) get(convertView, R.id.build_img)).setScaleType(ScaleType.CENTER_INSIDE);
            ((ImageView) get(convertView, R.id.build_img))
                    .setImageResource(R.drawable.search_list_imglogo);
        }

        // An empty price or the literal "0" shows the fixed no-price text.
        if (TextUtils.isEmpty(buildData.getPriceDesc()) || buildData.getPriceDesc().equals("0")) {
            ((TextView) get(convertView, R.id.build_price)).setText("暂无价格");
        } else {
            ((TextView) get(convertView, R.id.build_price)).setText(buildData.getPriceDesc());
        }

        // The room-count summary needs both a non-null huxing URL list and at least one layout
        // type; getHuxingText turns the list into the label.
        if (buildData.getHuxingUrl() != null && buildData.getLayOutTypes().size() > 0) {
            get(convertView, R.id.build_huxing_area).setVisibility(View.VISIBLE);
            ((TextView) get(convertView, R.id.build_huxing_des)).setText(getHuxingText(buildData
                    .getHuxingUrl()));
        } else {
            get(convertView, R.id.build_huxing_area).setVisibility(View.GONE);
        }

        List<BuildSearchType> listHuxing = buildData.getLayOutTypes();// 获取该产品下面的户型
        RelativeLayout huxingLayout2 = (RelativeLayout) get(convertView, R.id.huxing_layout2);// 第二个户型的外层布局
        LinearLayout titleLayout = (LinearLayout) get(convertView, R.id.build_type_title_layout);// 第一个户型title的区域
        LinearLayout titleLayout2 = (LinearLayout) get(convertView, R.id.build_type_title_layout2);// 第二个户型title的区域

        TextView huxingTitle1 = (TextView) get(convertView, R.id.build_type_title);// 第一个户型title
        TextView huxingTitle2 = (TextView) get(convertView, R.id.build_type_title2);// 第二个户型title
        TextView huxingDirection1 = (TextView) get(convertView, R.id.build_type_direction);// 第一个户型朝向
        TextView huxingDirection2 = (TextView) get(convertView, R.id.build_type_direction2);// 第二个户型朝向
        TextView huxingArea1 = (TextView) get(convertView, R.id.build_type_area);// 第一个户型面积
        TextView huxingArea2 = (TextView) get(convertView, R.id.build_type_area2);// 第二个户型面积
        TextView huxingPrice1 = (TextView) get(convertView, R.id.build_type_price);// 第一个户型价格
        TextView huxingPrice2 = (TextView) get(convertView, R.id.build_type_price2);// 第二个户型价格
        TextView huxingDiscount1 = (TextView) get(convertView, R.id.huxing_discount);// 第一个户型折扣
        TextView huxingDiscount2 = (TextView) get(convertView, R.id.huxing_discount2);// 第二个户型折扣
        ImageView huxing1 = (ImageView) get(convertView, R.id.build_type_image);// 第一个户型图片
        ImageView huxing2 = (ImageView) get(convertView, R.id.build_type_image2);// 第二个户型图片

        // Everything up to the closing else needs at least one layout type, so index 0 is always
        // valid inside it.
        if (listHuxing.size() > 0) {// 有户型
            get(convertView, R.id.recommend_text).setVisibility(View.VISIBLE);
            get(convertView, R.id.show_detail_text).setVisibility(View.VISIBLE);
            get(convertView, R.id.show_detail_image).setVisibility(View.VISIBLE);
            // The first two floor-plan picture URLs are captured for ShowHideClickEvent, so
            // expanding can load them later. With only one type, picUrl2 stays null.
            String picUrl1 = null, picUrl2 = null;
            if (listHuxing.size() > 0) {
                picUrl1 = listHuxing.get(0).getPicUrl();
            }
            if (listHuxing.size() > 1) {
                picUrl2 = listHuxing.get(1).getPicUrl();
            }
            // A new listener is attached on every bind, so the toggle always acts on this row's
            // views and position and not on those of the row the view showed before.
            showHideBuildLayout.setOnClickListener(new ShowHideClickEvent(position,
                    searchRecommedBuild, showImage, huxing1, huxing2, picUrl1, picUrl2));

            // One type hides the second card and the more link. Two types show the second card
            // without the link, and three or more show both.
            if (listHuxing.size() == 1) {// 只有一个户型
                checkMoreHuxing.setVisibility(View.GONE);
                huxingLayout2.setVisibility(View.GONE);
            } else {
                huxingLayout2.setVisibility(View.VISIBLE);
                if (listHuxing.size() == 2) {// 两个户型
                    checkMoreHuxing.setVisibility(View.GONE);
                } else {// 两个户型以上
                    checkMoreHuxing.setVisibility(View.VISIBLE);
                }
                huxingTitle2.setText(listHuxing.get(1).getTypeName());
                huxingDirection2.setText(listHuxing.get(1).getDirectionDesc());
                // A build area of 0 gives empty text. Otherwise the text is the area followed by
                // ㎡, then the area type in parentheses when present, for example 89㎡(X) for area
                // 89 and type X.
                if (listHuxing.get(1).getBuildArea() == 0) {
                    huxingArea2.setText("");
                } else {
                    if (CommonUtils.notEmpty(listHuxing.get(1).getAreaType())) {
                        huxingArea2.setText(listHuxing.get(1).getBuildArea() + "㎡("
                                + listHuxing.get(1).getAreaType() + ")");
                    } else {
                        huxingArea2.setText(listHuxing.get(1).getBuildArea() + "㎡");
                    }
                }

                huxingPrice2.setText(listHuxing.get(1).getShowAllPriceDesc());
                if (!TextUtils.isEmpty(listHuxing.get(1).getDiscount())) {
                    huxingDiscount2.setVisibility(View.VISIBLE);
                    huxingDiscount2.setText(listHuxing.get(1).getDiscount());
                } else {
                    huxingDiscount2.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(listHuxing.get(1).getDirectionDesc())) {
                    huxingDirection2.setVisibility(View.GONE);

                } else {
                    huxingDirection2.setVisibility(View.VISIBLE);
                }

                // Floor-plan images are fetched here only for rows already expanded. Collapsed
                // rows defer loading until ShowHideClickEvent opens them.
                if (!(positionMap.isEmpty() || positionMap.get(position) == null)) {
                    if (CommonUtils.isImageUrlValid(listHuxing.get(1).getPicUrl())) {
                        RequestLoader.getInstance().displayImage(listHuxing.get(1).getPicUrl(),
                                huxing2, ScaleType.FIT_XY, R.drawable.search_list_imglogo,
                                R.drawable.search_list_imglogo, listHuxing.get(1).getPicUrl(), null);
                    } else {
                        huxing2.setScaleType(ScaleType.CENTER_INSIDE);
                        huxing2.setImageResource(R.drawable.search_list_imglogo);
                    }
                }

                // Opens the detail screen for the second layout; the group id is turned into a
                // string by concatenation.
                titleLayout2.setOnClickListener(new HuxingDetailClickListener("" + buildData.getGroupId(),
                        listHuxing.get(1).getTypeId(), position, buildData));
                huxing2.setOnClickListener(new ImageOnclick(listHuxing.get(1).getTypeName(), listHuxing.get(1).getPicUrl(), position));
            }
            // The first card is filled the same way as the second, and it is filled for every row
            // that has at least one layout type.
            huxingTitle1.setText(listHuxing.get(0).getTypeName());
            huxingDirection1.setText(listHuxing.get(0).getDirectionDesc());
            if (listHuxing.get(0).getBuildArea() == 0) {
                huxingArea1.setText("");
            } else {
                if (CommonUtils.notEmpty(listHuxing.get(0).getAreaType())) {
                    huxingArea1.setText(listHuxing.get(0).getBuildArea() + "㎡("
                            + listHuxing.get(0).getAreaType() + ")");
                } else {
                    huxingArea1.setText(listHuxing.get(0).getBuildArea() + "㎡");
                }
            }

            huxingPrice1.setText(listHuxing.get(0).getShowAllPriceDesc());
            if (!TextUtils.isEmpty(listHuxing.get(0).getDiscount())) {
                huxingDiscount1.setVisibility(View.VISIBLE);
                huxingDiscount1.setText(listHuxing.get(0).getDiscount());
            } else {
                huxingDiscount1.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(listHuxing.get(0).getDirectionDesc())) {
                huxingDirection1.setVisibility(View.GONE);

            } else {
                huxingDirection1.setVisibility(View.VISIBLE);
            }

            if (!(positionMap.isEmpty() || positionMap.get(position) == null)) {
                if (CommonUtils.isImageUrlValid(listHuxing.get(0).getPicUrl())) {
                    RequestLoader.getInstance().displayImage(listHuxing.get(0).getPicUrl(), huxing1,
                            ScaleType.FIT_XY, R.drawable.search_list_imglogo,
                            R.drawable.search_list_imglogo, listHuxing.get(0).getPicUrl(), null);
                } else {
                    huxing1.setScaleType(ScaleType.CENTER_INSIDE);
                    huxing1.setImageResource(R.drawable.search_list_imglogo);
                }
            }

            titleLayout.setOnClickListener(new HuxingDetailClickListener(""
                    + buildData.getGroupId(), listHuxing.get(0).getTypeId(), position, buildData));

            huxing1.setOnClickListener(new ImageOnclick(listHuxing.get(0).getTypeName(),
                    listHuxing.get(0).getPicUrl(), position));

        } else {// 户型为空
            // Clearing the listener stops a recycled view from toggling a panel that has no floor
            // plans.
            showHideBuildLayout.setOnClickListener(null);
            get(convertView, R.id.recommend_text).setVisibility(View.GONE);
            get(convertView, R.id.search_recommend_build).setVisibility(View.GONE);
            get(convertView, R.id.show_detail_text).setVisibility(View.GONE);
            get(convertView, R.id.show_detail_image).setVisibility(View.GONE);
        }

        // The divider is hidden under the last row only.
        if (position == listData.size() - 1) {
            get(convertView, R.id.diver_line).setVisibility(View.GONE);
        } else {
            get(convertView, R.id.diver_line).setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * 直接打电话
     * 
     * @param buildData
     */
    protected void makeCall(BuildSearchData buildData) {
        // Does nothing without a phone prefix. Otherwise the numeric ids are turned into strings
        // and passed, with source, to CallPhoneUtil.
        if (CommonUtils.notEmpty(buildData.getPhonePrefix())) {
            CallPhoneUtil.callPhone(mContext, buildData.getPhonePrefix(), buildData.getPhone(),
                    buildData.getBuildId() + "", buildData.getCityId() + "", buildData.getGroupId()
                            + "", source);
        }
    }

    /**
     * One listener class serves three different buttons, chosen by the type code given at
     * construction.
     */
    public class OnClickEvent implements android.view.View.OnClickListener {

        private int                position;
        private BuildSearchData    buildData;
        private int                type;

        public OnClickEvent(int position, BuildSearchData buildData, int type) {
            this.position = position;
            this.buildData = buildData;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Type 0 with no listener registered, and any type code other than 0, 1 or 2, fall
            // through without effect.
            if (type == 0 && onSearchBuildClickListener != null) {
                onSearchBuildClickListener.onSearchBuildListener(v, position, buildData);
            } else if (type == 1) {
                // Opens the full floor-plan list. The city id comes from the application, while
                // the build, group, phone and name extras come from the clicked item.
                Intent intent = new Intent(mContext, MoreDetailSizeData.class);
                intent.putExtra("city_id", ApartmentApplication.getInstance().getCurrentCityId());
                intent.putExtra("build_id", buildData.getBuildId() + "");
                intent.putExtra("group_id", buildData.getGroupId() + "");
                intent.putExtra("number", buildData.getPhonePrefix());
                intent.putExtra("phone_numer", buildData.getPhone());
                intent.putExtra("builds", buildData.getName());
                mContext.startActivity(intent);
            } else if (type == 2) {
                IntelligentRecommendationAdapter.this.makeCall(buildData);
            }
        }

    }

    /**
     * Holds the row's panel, arrow, both floor-plan image views and their URLs, so a click can
     * open or close the panel without rebinding the row.
     */
    public class ShowHideClickEvent implements android.view.View.OnClickListener {
        private int                position;
        private LinearLayout       searchRecommedBuild;
        private ImageView          showImage;
        private ImageView          huxing1;
        private ImageView          huxing2;
        private String             picUrl1;
        private String             picUrl2;

        public ShowHideClickEvent(int position, LinearLayout searchRecommedBuild,
                ImageView showImage, ImageView huxing1, ImageView huxing2, String picUrl1,
                String picUrl2) {
            this.position = position;
            this.searchRecommedBuild = searchRecommedBuild;
            this.showImage = showImage;
            this.huxing1 = huxing1;
            this.huxing2 = huxing2;
            this.picUrl1 = picUrl1;
            this.picUrl2 = picUrl2;
        }

        @Override
        public void onClick(View v) {
            // Toggles on the panel's current visibility. A panel left INVISIBLE matches neither
            // branch and the click does nothing.
            if (searchRecommedBuild.getVisibility() == View.VISIBLE) {
                searchRecommedBuild.setVisibility(View.GONE);
                showImage.setImageResource(R.drawable.huxing_arrow_down_red);

                // Closing removes the position, so later rebinds draw this row collapsed and skip
                // floor-plan image loading.
                if (positionMap.get(position) != null) {
                    positionMap.remove(position);
                }

            } else if (searchRecommedBuild.getVisibility() == View.GONE) {
                searchRecommedBuild.setVisibility(View.VISIBLE);
                // Images are loaded on each open. An invalid URL, including a missing second URL,
                // shows the centred placeholder.
                if (CommonUtils.isImageUrlValid(picUrl1)) {
                    RequestLoader.getInstance().displayImage(picUrl1, huxing1, ScaleType.FIT_XY,
                            R.drawable.search_list_imglogo, R.drawable.search_list_imglogo, picUrl1,
                            null);
                } else {
                    huxing1.setScaleType(ScaleType.CENTER_INSIDE);
                    huxing1.setImageResource(R.drawable.search_list_imglogo);
                }

                if (CommonUtils.isImageUrlValid(picUrl2)) {
                    RequestLoader.getInstance().displayImage(picUrl2, huxing2, ScaleType.FIT_XY,
                            R.drawable.search_list_imglogo, R.drawable.search_list_imglogo, picUrl2,
                            null);
                } else {
                    huxing2.setScaleType(ScaleType.CENTER_INSIDE);
                    huxing2.setImageResource(R.drawable.search_list_imglogo);
                }
                showImage.setImageResource(R.drawable.huxing_arrow_top_red);
                // Records the row as open, so getView restores the panel and loads images when
                // this position is bound again.
                positionMap.put(position, position);
            }
        }

    }

    /**
     * Opens the apartment detail screen for one floor plan. Only the city id, the group id and the
     * layout type id are sent; the stored position and data are not read in onClick.
     */
    public class HuxingDetailClickListener implements OnClickListener {

        private String             groupId     = "0";
        private int                typeId      = 0;
        private int                position    = 0;
        private BuildSearchData data        = null;

        public HuxingDetailClickListener(String groupId, int typeId, int position, BuildSearchData data) {
            this.groupId = groupId;
            this.typeId = typeId;
            this.position = position;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            // The layout id is sent as a string, so a typeId of 5 becomes the extra "5".
            Intent intent = new Intent(mContext, ApartmentDetailActivity.class);
            intent.putExtra("city_id", ApartmentApplication.getInstance().getCurrentCityId());
            intent.putExtra("group_id", groupId);
            intent.putExtra("layout_id", "" + typeId);
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens the photo viewer with the floor plan's name and picture URL; the URL is passed even
     * when it is not a valid image URL.
     */
    public class ImageOnclick implements OnClickListener {

        private String                name;
        private String                url;
        private int                   position;

        public ImageOnclick(String name, String url, int position) {
            this.name = name;
            this.url = url;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, PhotoViewActivity.class);
            intent.putExtra("layout_name", name);
            intent.putExtra("layout_pic_url", url);
            mContext.startActivity(intent);
        }

    }

    /**
     * Each entry must look like "<rooms>-<number>". Rooms 1, 2 and 3 go to their own bucket, and
     * any other room value goes to the other bucket. The second number is added to the bucket's
     * total, so the label shows summed numbers rather than entry counts. For example, 1-2, 2-3,
     * 1-1 and 5-4 give 一居(3)  两居(3)  其他(4).
     */
    private String getHuxingText(ArrayList<String> huxing) {
        StringBuffer text = new StringBuffer("");
        HuxingMode other = new HuxingMode(0);
        HuxingMode one = new HuxingMode(1);
        HuxingMode two = new HuxingMode(2);
        HuxingMode three = new HuxingMode(3);
        for (int i = 0; i < huxing.size(); i++) {
            // An entry without "-" throws ArrayIndexOutOfBoundsException at array[1]. A part that
            // is not an integer throws NumberFormatException from Integer.valueOf, and the row's
            // getView call fails with it.
            String[] array = huxing.get(i).split("-");
            switch (Integer.valueOf(array[0])) {
                case 1:
                    one.add(Integer.valueOf(array[1]));
                    break;
                case 2:
                    two.add(Integer.valueOf(array[1]));
                    break;
                case 3:
                    three.add(Integer.valueOf(array[1]));
                    break;
                default:
                    other.add(Integer.valueOf(array[1]));
                    break;
            }
        }
        // Buckets are appended in a fixed order, and empty ones are left out, so an empty list
        // gives an empty string. Each label except the last is followed by two spaces as a
        // separator.
        if (one.getSize() > 0) {
            text.append("一居(" + one.getSize() + ")  ");
        }
        if (two.getSize() > 0) {
            text.append("两居(" + two.getSize() + ")  ");
        }
        if (three.getSize() > 0) {
            text.append("三居(" + three.getSize() + ")  ");
        }

        if (other.getSize() > 0) {
            text.append("其他(" + other.getSize() + ")");
        }

        return text.toString();
    }

    /**
     * A running total for one room-count bucket. getHuxingText reads only size; type is stored but
     * not used there.
     */
    private class HuxingMode {
        int type;
        int size = 0;

        public HuxingMode(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        /**
         * Adds n to the total rather than counting one item.
         */
        public void add(int n) {
            size += n;
        }

    }

}
