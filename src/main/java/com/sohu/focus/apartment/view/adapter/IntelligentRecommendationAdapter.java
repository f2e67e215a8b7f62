/*
 * Binds each recommended compound (BuildSearchData) to a list row: the name with a sale-status
 * icon, the district, type tags, an image, a discount, the price, a layout-category summary and up
 * to two layout cards. getView fills the row and attaches listener objects that capture the row's
 * position and data. OnClickEvent routes a tap to the compound callback, the full layout list or a
 * phone call. ShowHideClickEvent expands or collapses the layout cards, and
 * HuxingDetailClickListener and ImageOnclick open the detail and photo screens. positionMap is the
 * shared state: ShowHideClickEvent adds or removes positions, and getView reads it so a recycled
 * view shows each row's own expanded or collapsed state.
 */
package com.sohu.focus.apartment.view.adapter;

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
import com.sohu.focus.apartment.model.BuildSearchModel.BuildSearchData;
import com.sohu.focus.apartment.model.BuildSearchModel.BuildSearchType;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.activity.ApartmentDetail;
import com.sohu.focus.apartment.view.activity.MoreDetailSizeData;
import com.sohu.focus.apartment.view.activity.PhotoViewActivity;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 智能推荐适配器
 */
public class IntelligentRecommendationAdapter extends CommonListBaseAdapter<BuildSearchData> {

    /**
     * Receives taps on the compound area (OnClickEvent type 0). While it is null, those taps do
     * nothing.
     */
    private OnSearchBuildClickListener onSearchBuildClickListener;    //小区点击监听

    /**
     * 标识所有推荐小区是否展开全部户型
     */
    private HashMap<Integer, Integer> positionMap;

    /**
     * Leaves source at its default value, which makeCall passes to CommonUtils.callPhone.
     */
    public IntelligentRecommendationAdapter(Context context) {
        super(context);
        positionMap = new HashMap<Integer, Integer>();
    }

    /**
     * Passed as the last argument of CommonUtils.callPhone in makeCall. The two-argument
     * constructor replaces it with the caller's value.
     */
    private String source="zntj";//来源
    public IntelligentRecommendationAdapter(Context context,String ad) {
        super(context);
        positionMap = new HashMap<Integer, Integer>();
        this.source=ad;
    }

    /**
     * Can be called before or after rows are bound, because OnClickEvent reads the field at click
     * time, not at bind time.
     */
    public void setSearchBuildListener(OnSearchBuildClickListener searchBuildListener) {
        this.onSearchBuildClickListener = searchBuildListener;
    }

    /**
     * convertView may be a recycled row that showed another item. For that reason most checks
     * below set a view's state in both branches, so nothing from the previous item stays visible.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new row, with no parent, only when no recycled view is supplied.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_intelligent_recommendation, null);
        }
        final BuildSearchData buildData = listData.get(position);

        // The sale status picks the icon drawn to the right of the name: 43, 44 and 42 map to
        // build_sale_now, build_sale_over and build_sale_wait. Any other value, or an empty one,
        // clears the icon, which also removes an icon left by a recycled row.
        if(!TextUtils.isEmpty(buildData.getSaleStatus())){
            if (buildData.getSaleStatus().equals("43")) {
                ((TextView)get(convertView,R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.build_sale_now, 0);
            } else if (buildData.getSaleStatus().equals("44")) {
                ((TextView)get(convertView,R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.build_sale_over, 0);
            } else if (buildData.getSaleStatus().equals("42")) {
                ((TextView)get(convertView,R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.build_sale_wait, 0);
            } else {
                ((TextView)get(convertView,R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }else{
            ((TextView)get(convertView,R.id.build_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }


        /**跳转至小区详情*/
        ((LinearLayout)get(convertView,R.id.build_area)).setOnClickListener(new OnClickEvent(position,buildData,0));
        /**展开户型*/
        LinearLayout searchRecommedBuild = (LinearLayout)get(convertView,R.id.search_recommend_build);
        /**拨打电话*/
        ImageView callToSaleHouse = (ImageView)get(convertView, R.id.call_to_sale_house);
        // The call icon is shown only when a phone prefix exists. Its listener is attached either
        // way, and makeCall checks the prefix again before dialling.
        if(CommonUtils.notEmpty(buildData.getPhonePrefix())){
            callToSaleHouse.setVisibility(View.VISIBLE);
        }else{
            callToSaleHouse.setVisibility(View.GONE);
        }
        callToSaleHouse.setOnClickListener(new OnClickEvent(position,buildData,2));
        /**更多户型*/
        RelativeLayout checkMoreHuxing = (RelativeLayout)get(convertView, R.id.check_more_type_layout);
        // Type 1 opens the full layout list. Whether this button is visible is decided further
        // down, from the number of layouts.
        checkMoreHuxing.setOnClickListener(new OnClickEvent(position,buildData,1));
        /**展开/收起户型*/
        ImageView showImage = (ImageView)get(convertView, R.id.show_detail_image);
        /**详细*/
        RelativeLayout showHideBuildLayout = (RelativeLayout)get(convertView, R.id.show_hide_build_type_layout);


        // A key for this position in positionMap means the user expanded the row earlier, so the
        // layout cards are shown and the arrow points up. Otherwise the cards are hidden and the
        // arrow points down.
        if(!positionMap.isEmpty()&&positionMap.get(position)!=null){
            searchRecommedBuild.setVisibility(View.VISIBLE);
            showImage.setImageResource(R.drawable.huxing_arrow_top_red);
        }else{
            searchRecommedBuild.setVisibility(View.GONE);
            showImage.setImageResource(R.drawable.huxing_arrow_down_red);
        }
        // Names longer than 8 characters are cut to their first 8 characters plus "...". For
        // example, a 10-character name shows 8 characters and "...", while an 8-character name is
        // shown whole.
        String buildName="";
        if(buildData.getName().length()>8){
            buildName=buildData.getName().substring(0, 8)+"...";
        }else{
            buildName=buildData.getName();
        }
        /**小区名称*/
        ((TextView)get(convertView, R.id.build_name)).setText(buildName);
        /**小区地区*/
        String des = "";
        // The district and area name are joined with a space. With only an area name the text
        // starts with that space. With neither, the description view is hidden.
        if(!TextUtils.isEmpty(buildData.getDistrict())){
            des = buildData.getDistrict();
        }
        if(!TextUtils.isEmpty(buildData.getAreaName())){
            des += " "+buildData.getAreaName();
        }
        if(!TextUtils.isEmpty(des)){
            ((TextView)get(convertView, R.id.build_description)).setText(des);
            get(convertView, R.id.build_description).setVisibility(View.VISIBLE);
        }else{
            get(convertView, R.id.build_description).setVisibility(View.GONE);
        }

        // Only the first two project-type descriptions are shown, separated by two spaces. A third
        // or later entry is dropped, and an empty list hides the view.
        if(buildData.getProjTypeDescs().size()>0){
            StringBuffer str=new StringBuffer();
            if(buildData.getProjTypeDescs().size()>=2) {
                str.append(buildData.getProjTypeDescs().get(0)+"  "+buildData.getProjTypeDescs().get(1));
            }
            if(buildData.getProjTypeDescs().size()==1){
                str.append(buildData.getProjTypeDescs().get(0));
            }
            ((TextView)get(convertView, R.id.build_types)).setText(str);
            get(convertView, R.id.build_types).setVisibility(View.VISIBLE);
        }else{
            get(convertView, R.id.build_types).setVisibility(View.GONE);
        }


        /**小区图片*/
        if (CommonUtils.isImageUrlValid(buildData.getMainPic())) {
            // An image URL that fails isImageUrlValid skips the loader and sets the placeholder
            // with CENTER_INSIDE, so the previous item's picture is replaced rather than kept.
            RequestLoader.getInstance().displayImage(buildData.getMainPic(), (ImageView)get(convertView, R.id.build_img),
                    ScaleType.FIT_XY, R.drawable.search_list_imglogo, R.drawable.search_list_imglogo,
                    buildData.getMainPic(), null);
        } else {
            ((ImageView)get(convertView, R.id.build_img)).setScaleType(ScaleType.CENTER_INSIDE);
            ((ImageView)get(convertView, R.id.build_img)).setImageResource(R.drawable.search_list_imglogo);
        }
        /**优惠活动*/
        if(TextUtils.isEmpty(buildData.getDiscount())){
            ((TextView)get(convertView, R.id.build_discount)).setVisibility(View.INVISIBLE);
        }else{
            ((TextView)get(convertView, R.id.build_discount)).setVisibility(View.VISIBLE);
            // An empty discount makes the view INVISIBLE, so it keeps its space in the row. Text
            // longer than 7 characters is cut to 7 plus "...", e.g. a 9-character discount shows 7
            // characters and "...".
            String  discount;
            if(buildData.getDiscount().length()>7){
                discount=buildData.getDiscount().substring(0,7)+"...";
            }else {
                discount=buildData.getDiscount();
            }
            ((TextView)get(convertView, R.id.build_discount)).setText(discount);
        }

        /**小区价格*/
        if (!TextUtils.isEmpty(buildData.getPriceDesc())&&!buildData.getPriceDesc().equals("0")) {
            ((TextView)get(convertView, R.id.build_price)).setText(buildData.getPriceDesc());
        } else {
            ((TextView)get(convertView, R.id.build_price)).setText("暂无价格");
        }

        /**户型分类统计*/
        if(buildData.getHuxingUrl()!=null&&buildData.getLayOutTypes().size()>0){
            get(convertView,R.id.build_huxing_area).setVisibility(View.VISIBLE);
            ((TextView)get(convertView, R.id.build_huxing_des)).setText(getHuxingText(buildData.getHuxingUrl()));
        }else{
            get(convertView,R.id.build_huxing_area).setVisibility(View.GONE);
        }


        // The category summary above is shown only when huxingUrl is non-null and at least one
        // layout exists. Only the first two layouts get cards here; any others are reached through
        // the more-layouts button.
        List<BuildSearchType> listHuxing=buildData.getLayOutTypes();

        // Views of the two layout cards. Card 2 sits inside huxingLayout2, which is hidden when
        // there is exactly one layout.
        RelativeLayout huxingLayout2      = (RelativeLayout)get(convertView, R.id.huxing_layout2);
        LinearLayout   titleLayout        = (LinearLayout)get(convertView, R.id.build_type_title_layout);   //户型title
        LinearLayout   titleLayout2       = (LinearLayout)get(convertView, R.id.build_type_title_layout2);  //户型title2
        TextView       huxingTitle1       = (TextView)get(convertView, R.id.build_type_title);              //户型名称
        TextView       huxingTitle2       = (TextView)get(convertView, R.id.build_type_title2);             //户型名称2
        TextView       huxingDirection1   = (TextView)get(convertView, R.id.build_type_direction);          //户型朝向
        TextView       huxingDirection2   = (TextView)get(convertView, R.id.build_type_direction2);         //户型朝向2
        TextView       huxingArea1        = (TextView)get(convertView, R.id.build_type_area);               //户型面积
        TextView       huxingArea2        = (TextView)get(convertView, R.id.build_type_area2);              //户型面积2
        TextView       huxingPrice1       = (TextView)get(convertView, R.id.build_type_price);              //户型价格1
        TextView       huxingPrice2       = (TextView)get(convertView, R.id.build_type_price2);             //户型价格2
        TextView       huxingDiscount1    = (TextView)get(convertView, R.id.huxing_discount);               //户型活动
        TextView       huxingDiscount2    = (TextView)get(convertView, R.id.huxing_discount2);              //户型活动2
        ImageView      huxing1            = (ImageView)get(convertView, R.id.build_type_image);              //户型图片
        ImageView      huxing2            = (ImageView)get(convertView, R.id.build_type_image2);             //户型图片2


        /** 户型数据*/
        if (listHuxing.size() > 0) {
            get(convertView, R.id.show_detail_text).setVisibility(View.VISIBLE);
            get(convertView, R.id.show_detail_image).setVisibility(View.VISIBLE);
            // The URLs of the first two layouts are captured for ShowHideClickEvent, which loads
            // the images when the row is expanded. With a single layout, picUrl2 stays null.
            String picUrl1=null;//户型图片1
            String picUrl2=null;//户型图片2

            if (listHuxing.size() > 0) {
                picUrl1=listHuxing.get(0).getPicUrl();
            }
            if (listHuxing.size() > 1) {
                picUrl2=listHuxing.get(1).getPicUrl();
            }
            // The toggle listener is replaced on each bind in this branch, so it holds this row's
            // position, views and URLs, not those of a recycled row's previous item.
            showHideBuildLayout.setOnClickListener(new ShowHideClickEvent(position, searchRecommedBuild, showImage,
                                                                          huxing1, huxing2, picUrl1, picUrl2));


            // The layout count decides the card setup. With 1, card 2 and the more button are
            // hidden. With 2, card 2 is filled and the button is hidden. With 3 or more, card 2 is
            // filled and the button is shown.
            if(listHuxing.size()==1){  //只存在1个户型
                checkMoreHuxing.setVisibility(View.GONE);
                huxingLayout2.setVisibility(View.GONE);
            }else {

                if (listHuxing.size() == 2) {
                    checkMoreHuxing.setVisibility(View.GONE);//查看更多含有户型
                } else {
                    checkMoreHuxing.setVisibility(View.VISIBLE);//查看更多含有户型
                }

                huxingTitle2.setText(listHuxing.get(1).getTypeName());       //户型名称
                huxingDirection2.setText(listHuxing.get(1).getDirectionDesc()); //户型朝向
                // A build area of zero leaves the area text empty. Any other value is shown as the
                // number followed by ㎡.
                if (listHuxing.get(1).getBuildArea() == 0) {  //户型面积
                    huxingArea2.setText("");
                } else {
                    huxingArea2.setText(listHuxing.get(1).getBuildArea() + "㎡");
                }
                huxingPrice2.setText(listHuxing.get(1).getShowAllPriceDesc());

                // The discount and orientation views are hidden when their text is empty, so the
                // card shrinks instead of showing blank fields.
                if (!TextUtils.isEmpty(listHuxing.get(1).getDiscount())) { //户型活动
                    huxingDiscount2.setVisibility(View.VISIBLE);
                    huxingDiscount2.setText(listHuxing.get(1).getDiscount());
                } else {
                    huxingDiscount2.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(listHuxing.get(1).getDirectionDesc())) {  //户型朝向
                    huxingDirection2.setVisibility(View.GONE);

                } else {
                    huxingDirection2.setVisibility(View.VISIBLE);
                }
                //判断户型是否已被展开
                if (!positionMap.isEmpty() && positionMap.get(position) != null) {

                    /**户型图片2*/
                    if (CommonUtils.isImageUrlValid(listHuxing.get(1).getPicUrl())) {
                        // Images of an expanded row are loaded at bind time, because
                        // ShowHideClickEvent loads them only at the moment the row is opened. A
                        // collapsed row loads no layout images here.
                        RequestLoader.getInstance().displayImage(listHuxing.get(1).getPicUrl(), huxing2,
                                ScaleType.FIT_XY, R.drawable.search_list_imglogo, R.drawable.search_list_imglogo,
                                listHuxing.get(1).getPicUrl(), null);
                    } else {
                        huxing2.setScaleType(ScaleType.CENTER_INSIDE);
                        huxing2.setImageResource(R.drawable.search_list_imglogo);
                    }
                }
                // Tapping card 2's title opens the compound detail for this layout's type id. The
                // group id is turned into a string by appending "".
                titleLayout2.setOnClickListener(new HuxingDetailClickListener(buildData.getGroupId() + "",
                                                                              listHuxing.get(1).getTypeId(),position,
                                                                              buildData));
                // Tapping card 2's image opens the photo viewer with this layout's name and
                // picture URL.
                huxing2.setOnClickListener(new ImageOnclick(listHuxing.get(1).getTypeName(),
                                                            listHuxing.get(1).getPicUrl(), position));
            }

            // Card 1 is filled whenever at least one layout exists, using the same rules as card
            // 2: no area text for zero, and hidden discount and orientation views when their text
            // is empty.
            huxingTitle1.setText(listHuxing.get(0).getTypeName());       //户型名称
            huxingDirection1.setText(listHuxing.get(0).getDirectionDesc()); //户型朝向
            if (listHuxing.get(0).getBuildArea() == 0) {  //户型面积
                huxingArea1.setText("");
            } else {
                huxingArea1.setText(listHuxing.get(0).getBuildArea() + "㎡");
            }
            huxingPrice1.setText(listHuxing.get(0).getShowAllPriceDesc());

            if (!TextUtils.isEmpty(listHuxing.get(0).getDiscount())) { //户型活动
                huxingDiscount1.setVisibility(View.VISIBLE);
                huxingDiscount1.setText(listHuxing.get(0).getDiscount());
            } else {
                huxingDiscount1.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(listHuxing.get(0).getDirectionDesc())) {  //户型朝向
                huxingDirection1.setVisibility(View.GONE);

            } else {
                huxingDirection1.setVisibility(View.VISIBLE);
            }
            //判断户型是否已被展开
            if (!positionMap.isEmpty() && positionMap.get(position) != null) {

                /**户型图片1*/
                if (CommonUtils.isImageUrlValid(listHuxing.get(0).getPicUrl())) {
                    RequestLoader.getInstance().displayImage(listHuxing.get(0).getPicUrl(), huxing1,
                            ScaleType.FIT_XY, R.drawable.search_list_imglogo, R.drawable.search_list_imglogo,
                            listHuxing.get(0).getPicUrl(), null);
                } else {
                    huxing1.setScaleType(ScaleType.CENTER_INSIDE);
                    huxing1.setImageResource(R.drawable.search_list_imglogo);
                }
            }
            titleLayout.setOnClickListener(new HuxingDetailClickListener(buildData.getGroupId() + "",
                                                                          listHuxing.get(0).getTypeId(),position,
                                                                          buildData));
            huxing1.setOnClickListener(new ImageOnclick(listHuxing.get(0).getTypeName(), listHuxing.get(0).getPicUrl(),
                                                        position));
        } else {
            // With no layouts, the toggle listener is detached and the expand text, arrow and card
            // container are hidden, so a recycled row cannot be expanded into empty cards.
            showHideBuildLayout.setOnClickListener(null);
            get(convertView, R.id.search_recommend_build).setVisibility(View.GONE);
            get(convertView, R.id.show_detail_text).setVisibility(View.GONE);
            get(convertView, R.id.show_detail_image).setVisibility(View.GONE);
        }
        /**分割线*/
        if (position == listData.size() - 1) {
            get(convertView, R.id.diver_line).setVisibility(View.GONE);
        } else {
            get(convertView, R.id.diver_line).setVisibility(View.VISIBLE);
        }

        return convertView;
    }



    /**
     * 拨打400电话
     */
    protected void makeCall(BuildSearchData buildData){
        // The call is recorded with StatisticProxy before the prefix check, so the tap is counted
        // even when no prefix exists and no call is placed.
        StatisticProxy.saveStatisticCallPhone400(buildData.getCityId()+"",buildData.getBuildId()+"",buildData.getPhone());
        if(CommonUtils.notEmpty(buildData.getPhonePrefix())){
            // Dials using the prefix and the phone number, and forwards the build, city and group
            // ids as strings together with the source value chosen in the constructor.
            CommonUtils.callPhone(mContext, buildData.getPhonePrefix(), buildData.getPhone(),
                       buildData.getBuildId()+"", buildData.getCityId()+"", buildData.getGroupId()+"", source);
        }
    }

    /**
     * 展开/收起
     */
    public class ShowHideClickEvent implements OnClickListener {
        /**
         * Views and URLs captured when the row was bound. Because rows are recycled, they refer to
         * the views that displayed this position at that moment.
         */
        private int                position;
        private LinearLayout       searchRecommedBuild;
        private ImageView          showImage;
        private ImageView          huxing1;
        private ImageView          huxing2;
        private String             picUrl1;
        private String             picUrl2;

        public ShowHideClickEvent(int position, LinearLayout searchRecommedBuild, ImageView showImage, ImageView huxing1,
                                  ImageView huxing2, String picUrl1, String picUrl2) {
            this.position=position;
            this.searchRecommedBuild=searchRecommedBuild;
            this.showImage=showImage;
            this.huxing1=huxing1;
            this.huxing2=huxing2;
            this.picUrl1=picUrl1;
            this.picUrl2=picUrl2;
        }

        @Override
        public void onClick(View v) {
            // The branch is chosen from the container's current visibility. VISIBLE collapses the
            // row, shows the down arrow and drops the position from positionMap. GONE expands the
            // row, loads both images, shows the up arrow and stores the position. An INVISIBLE
            // container matches neither branch, so the click changes nothing.
            if (searchRecommedBuild.getVisibility() == View.VISIBLE) {
                searchRecommedBuild.setVisibility(View.GONE);
                showImage.setImageResource(R.drawable.huxing_arrow_down_red);
                if(positionMap.get(position)!=null){
                    positionMap.remove(position);
                }
            } else if (searchRecommedBuild.getVisibility() == View.GONE) {
                searchRecommedBuild.setVisibility(View.VISIBLE);
                /**户型图片1*/
                if (CommonUtils.isImageUrlValid(picUrl1)) {
                    // Same rule as in getView: a valid URL goes to the loader, and an invalid or
                    // null URL shows the centred placeholder.
                    RequestLoader.getInstance().displayImage(picUrl1, huxing1,
                            ScaleType.FIT_XY, R.drawable.search_list_imglogo, R.drawable.search_list_imglogo,
                            picUrl1, null);
                } else {
                    huxing1.setScaleType(ScaleType.CENTER_INSIDE);
                    huxing1.setImageResource(R.drawable.search_list_imglogo);
                }
                /**户型图片2*/
                if (CommonUtils.isImageUrlValid(picUrl2)) {
                    RequestLoader.getInstance().displayImage(picUrl2, huxing2,
                               ScaleType.FIT_XY, R.drawable.search_list_imglogo, R.drawable.search_list_imglogo,
                               picUrl2, null);
                } else {
                    huxing2.setScaleType(ScaleType.CENTER_INSIDE);
                    huxing2.setImageResource(R.drawable.search_list_imglogo);
                }
                showImage.setImageResource(R.drawable.huxing_arrow_top_red);
                // The stored value is not read back; getView checks only that a key exists for the
                // position.
                positionMap.put(position,position);
            }
        }
    }

    /**
     * 跳转至小区详情页，并带上户型id
     */
    public class HuxingDetailClickListener implements OnClickListener{
        private String       groupId;
        private int          typeId;
        private int          position;
        private BuildSearchData data;

        public HuxingDetailClickListener(String groupId, int typeId,int position,BuildSearchData data) {
            this.groupId=groupId;
            this.typeId=typeId;
            this.position=position;
            this.data=data;
        }
        @Override
        public void onClick(View v) {
            // The detail screen receives the application's current city id, the captured group id,
            // and the layout type id converted to a string.
            Intent intent = new Intent(mContext, ApartmentDetail.class);
            intent.putExtra("city_id", ApartmentApplication.getInstance().getCurrentCityId());
            intent.putExtra("group_id", groupId);
            intent.putExtra("layout_id", typeId+"");
            mContext.startActivity(intent);
        }
    }

    /**
     * 查看户型大图
     */
    public class ImageOnclick implements OnClickListener{

        private String  name;
        private String  url;
        private int     position;
        public ImageOnclick(String name,String url,int position) {
            this.name=name;
            this.url=url;
            this.position=position;

        }

        @Override
        public void onClick(View v) {
            // Passes the layout name and picture URL to PhotoViewActivity under the keys
            // layout_name and layout_pic_url.
            Intent intent = new Intent(mContext, PhotoViewActivity.class);
            intent.putExtra("layout_name", name);
            intent.putExtra("layout_pic_url", url);
            mContext.startActivity(intent);
        }

    }

     /**跳到小区详情/户型列表/电话*/
    public class OnClickEvent implements OnClickListener {
        /**
         * type selects the action: 0 is the compound callback, 1 is the full layout list and 2 is
         * a phone call. Any other value does nothing.
         */
        private int               position;
        private BuildSearchData   buildData;
        private int               type;

        public OnClickEvent(int position, BuildSearchData buildData,int type) {
            this.position = position;
            this.buildData = buildData;
            this.type=type;
        }

        @Override
        public void onClick(View v) {
            // A type-0 tap is dropped when no callback has been set through
            // setSearchBuildListener.
            if (type==0&&onSearchBuildClickListener!=null) {  //跳到小区详情
                onSearchBuildClickListener.onSearchBuildListener(v, position, buildData);
            }else if(type==1){      //跳到户型列表
                // The layout-list screen receives the city, build and group ids, the phone prefix
                // and number, and the full compound name rather than the shortened one shown in
                // the row.
                Intent intent = new Intent(mContext, MoreDetailSizeData.class);
                intent.putExtra("city_id", ApartmentApplication.getInstance().getCurrentCityId());
                intent.putExtra("build_id", buildData.getBuildId()+"");
                intent.putExtra("group_id", buildData.getGroupId()+"");
                intent.putExtra("number", buildData.getPhonePrefix());
                intent.putExtra("phone_numer", buildData.getPhone());
                intent.putExtra("builds", buildData.getName());
                mContext.startActivity(intent);
            }else if(type==2){   //拨打400电话
                makeCall(buildData);
            }

        }

    }


    /**
     *获得户型文案
     */
    private String getHuxingText(ArrayList<String> list){
        // Each entry is split on "-". The first part picks a bucket: 1, 2 or 3 go to their own
        // bucket, and 0 or any other number goes to "other". The second part is added to that
        // bucket's total. An entry without "-", or with a part that is not an integer, throws and
        // stops the row from binding.
        StringBuffer text=new StringBuffer("户型：");
        HuxingMode other = new HuxingMode(0);
        HuxingMode one = new HuxingMode(1);
        HuxingMode two = new HuxingMode(2);
        HuxingMode three = new HuxingMode(3);
        for(int i=0;i<list.size();i++){
            String[] array=list.get(i).split("-");
            switch (Integer.valueOf(array[0])){
            case 1:one.add(Integer.valueOf(array[1]));
            break;
            case 2:two.add(Integer.valueOf(array[1]));
            break;
            case 3:three.add(Integer.valueOf(array[1]));
            break;
            default:
                other.add(Integer.valueOf(array[1]));
            break;
            }
        }
        // Empty buckets are left out of the text. For example, entries "1-2", "2-1", "4-3" and
        // "0-1" produce 户型：一居(2)  两居(1)  其他(4).
        if(one.getSize()>0){
            text.append("一居("+one.getSize()+")  ");
        }
        if(two.getSize()>0){
            text.append("两居("+two.getSize()+")  ");
        }
        if(three.getSize()>0){
            text.append("三居("+three.getSize()+")  ");
        }
        if(other.getSize()>0){
            text.append("其他("+other.getSize()+")");
        }
        return text.toString();
    }


    /**
     * Running total for one layout category. add sums the counts parsed from the entries; it does
     * not count the entries themselves.
     */
    private class HuxingMode{

        /** 0-其它 1-1居 2-2居 3-3居*/
        int type;
        /** 数量*/
        int size=0;
        public HuxingMode(int type){
            this.type=type;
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

        public void add(int size){
            this.size += size;
        }

    }


    /**
     * 小区点击回调
     */
    public interface OnSearchBuildClickListener{
        /**
         * Called with the tapped view, the row position and that row's data when the compound area
         * of a row is tapped.
         */
        void onSearchBuildListener(View v, int position, BuildSearchData data);
    }
}
