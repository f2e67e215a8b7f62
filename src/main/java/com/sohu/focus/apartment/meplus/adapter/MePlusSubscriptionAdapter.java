/*
 * Fills one list row per followed property: a sale or rent status badge, up to four promotional
 * tags packed left to right into the width left over beside the image, name, district, property
 * type, picture, price, and five toggle labels for price cuts, openings, discounts, viewing tours
 * and news. Every tap goes through MyClickListener, whose type picks the action: 0 opens the
 * property detail screen, 1 dials the sales line, and 2 hands the tapped label to the
 * SubcriptionOnclickListener set from outside. In edit mode (the inherited isEdited) each row
 * shows a delete button that records the item in mDeleteData and asks mListener to remove that
 * position. Each toggle label carries a String tag of "1" or "0" matching its highlighted style,
 * so the outside listener can read the current state from the view.
 */
package com.sohu.focus.apartment.meplus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.meplus.model.MePlusSubscriptionUnit;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CallPhoneUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.framework.loader.RequestLoader;

/**
 * 关注楼盘列表适配器
 */
public class MePlusSubscriptionAdapter extends MePlusBaseAdapter<MePlusSubscriptionUnit.MePlusSubscriptionData> {
    /**
     * Receives the type-2 toggle-label taps; while null those taps do nothing.
     */
    private SubcriptionOnclickListener mOnclickListener;
    public MePlusSubscriptionAdapter(Context context) {
        super(context);
    }
    
    /**
     * Can be called before or after rows are bound, because the listener field is read at click
     * time, not at bind time.
     */
    public void setSubcriptionOnclickListener(SubcriptionOnclickListener mListener){
        this.mOnclickListener = mListener;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every branch below sets both visibility and content to clear what
        // the previous item left behind.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meplus_subscription, null);
        }
        MePlusSubscriptionUnit.MePlusSubscriptionData subcripData = mListData.get(position);
        // A non-empty sale status takes priority, and rent status is only looked at when it is
        // empty; a value that matches none of the known strings hides the badge.
        if(!TextUtils.isEmpty(subcripData.getIsSelling())){
            get(convertView, R.id.build_ad_state).setVisibility(View.VISIBLE);
            if(subcripData.getIsSelling().equals("在售"))//在售
                ((ImageView)get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_now_sale);
            else if(subcripData.getIsSelling().equals("售馨"))//售罄
                ((ImageView)get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_over_sale);
            else if(subcripData.getIsSelling().equals("待售"))//待售
                ((ImageView)get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_wait_sale);
            else
                get(convertView, R.id.build_ad_state).setVisibility(View.GONE);
        }else if(TextUtils.isEmpty(subcripData.getIsSelling())&&!TextUtils.isEmpty(subcripData.getRentStatus())){
           get(convertView, R.id.build_ad_state).setVisibility(View.VISIBLE);
           // Rent status arrives as a numeric code string, and each known code has its own badge
           // drawable.
           if(subcripData.getRentStatus().equals("238"))//待租
               ((ImageView)get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_wait_rent);
           else if(subcripData.getRentStatus().equals("239"))//在租
               ((ImageView)get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_now_rent);
           else if(subcripData.getRentStatus().equals("240"))//已租
               ((ImageView)get(convertView, R.id.build_ad_state)).setImageResource(R.drawable.build_list_over_rent);
           else
               get(convertView, R.id.build_ad_state).setVisibility(View.GONE);
        }else{
            get(convertView, R.id.build_ad_state).setVisibility(View.GONE);
        }
        
        //优惠部分
        int width= ApartmentApplication.getInstance().getScreenWidth()- ScreenUtil.dip2px(mContext, 24.0f)-ScreenUtil.dip2px(mContext, 10.0f)-ScreenUtil.dip2px(mContext, 110.0f);
        // Tag space is the screen width minus 24, 10 and 110 dp of fixed margins and image width;
        // each tag shown below uses up part of surplusWidth, and later tags are hidden once they
        // no longer fit.
        int surplusWidth=width;
        if(CommonUtils.notEmpty(subcripData.getKftDateTag())){
            int num = subcripData.getKftDateTag().length();
            // Estimated tag width is characters times the 11 sp text size plus 6 sp padding plus 2
            // px; e.g. with sp2px giving 33 for 11 and 18 for 6, a 4-character tag needs 2+33*4+18
            // = 152 px.
            int thisWidth = 2+ ScreenUtil.sp2px(mContext, 11)*num+ ScreenUtil.sp2px(mContext, 6);
            // Strictly greater, so a tag that would fill the space exactly is hidden rather than
            // shown.
            if(surplusWidth>thisWidth){
               get(convertView, R.id.build_look_house).setVisibility(View.VISIBLE);
                ((TextView)get(convertView, R.id.build_look_house)).setText(subcripData.getKftDateTag());
                // A 5 dp gap to the next tag is also taken off; with 648 px free and the 152 px
                // tag above, 648-152-15 = 481 px remain if 5 dp is 15 px.
                surplusWidth = surplusWidth-thisWidth-ScreenUtil.dip2px(mContext, 5.0f);
            }else{
                 get(convertView, R.id.build_look_house).setVisibility(View.GONE);
            }
        }else{
            get(convertView, R.id.build_look_house).setVisibility(View.GONE);
        }
        
        // The red-packet tag is shown together with its icon build_ad_img, and both are hidden
        // when there is no red-packet text.
        if(CommonUtils.notEmpty(subcripData.getRedPacketTag())){
            int num = subcripData.getRedPacketTag().length();
            int thisWidth = 2+ ScreenUtil.sp2px(mContext, 11)*num+ ScreenUtil.sp2px(mContext, 6);
            if(surplusWidth>thisWidth){
                get(convertView, R.id.build_red_packet).setVisibility(View.VISIBLE);
                get(convertView, R.id.build_ad_img).setVisibility(View.VISIBLE);
                ((TextView)get(convertView, R.id.build_red_packet)).setText(subcripData.getRedPacketTag());
                surplusWidth = surplusWidth-thisWidth-ScreenUtil.dip2px(mContext, 5.0f);
            }else{
                get(convertView, R.id.build_red_packet).setVisibility(View.GONE);
            }
        }else{
            get(convertView, R.id.build_ad_img).setVisibility(View.GONE);
            get(convertView, R.id.build_red_packet).setVisibility(View.GONE);
        }
        
        // The discount tag is checked after the viewing-day and red-packet tags, so it only gets
        // what those two left.
        if(CommonUtils.isEmpty(subcripData.getPriceDiscount())){
            ((TextView)get(convertView, R.id.build_discount)).setVisibility(View.GONE);
        }else{
            int  num = subcripData.getPriceDiscount().length();
            int  thisWidth = 2+ ScreenUtil.sp2px(mContext, 11)*num+ ScreenUtil.sp2px(mContext, 6);
            if(surplusWidth>thisWidth){
                ((TextView)get(convertView, R.id.build_discount)).setVisibility(View.VISIBLE);
                String  discount = subcripData.getPriceDiscount();
                ((TextView)get(convertView, R.id.build_discount)).setText(discount);
                surplusWidth = surplusWidth-thisWidth-ScreenUtil.dip2px(mContext, 5.0f);
            }else{
                ((TextView)get(convertView, R.id.build_discount)).setVisibility(View.GONE);
            }
        }
        
        // Last tag in the row, so surplusWidth is not reduced after it.
        if(CommonUtils.notEmpty(subcripData.getZhixiaoTag())){
            int num = subcripData.getZhixiaoTag().length();
            int thisWidth =2+ ScreenUtil.sp2px(mContext, 11)*num+ ScreenUtil.sp2px(mContext, 6);
            if(surplusWidth>thisWidth){
                get(convertView, R.id.build_focus_sale).setVisibility(View.VISIBLE);
                ((TextView)get(convertView, R.id.build_focus_sale)).setText(subcripData.getZhixiaoTag());
            }else{
                get(convertView, R.id.build_focus_sale).setVisibility(View.GONE);
            }
        }else{
            get(convertView, R.id.build_focus_sale).setVisibility(View.GONE);
        }
        
        // Tapping the info block opens the detail screen for this item through type 0.
        LinearLayout mBuildArea = (LinearLayout) get(convertView, R.id.build_area);
        mBuildArea.setOnClickListener(new MyClickListener(subcripData,0));
        
        ImageView callToSaleHouse = (ImageView)get(convertView, R.id.call_to_sale_house);
        // The phone icon is shown only when a phone prefix exists; makeCall checks the prefix
        // again, so a hidden icon cannot start a call.
        if(CommonUtils.notEmpty(subcripData.getProjPhonePrefix())){
            callToSaleHouse.setVisibility(View.VISIBLE);
        }else{
            callToSaleHouse.setVisibility(View.GONE);
        }
        callToSaleHouse.setOnClickListener(new MyClickListener(subcripData,1));//拨打电话
        
        String buildName = subcripData.getProjName();
        ((TextView)get(convertView,R.id.build_name)).setText(buildName);
        
        //区属
        String des = "";
        // District is the only part of the description at present; an empty value hides the field
        // instead of leaving a blank line.
        if (!TextUtils.isEmpty(subcripData.getDistrictName())) {
            des = subcripData.getDistrictName();
        }

        if (!TextUtils.isEmpty(des)) {
            ((TextView)get(convertView, R.id.build_description)).setText(des);
            get(convertView, R.id.build_description).setVisibility(View.VISIBLE);
        } else {
            get(convertView, R.id.build_description).setVisibility(View.GONE);
        }
        
        //物业类型
        if(CommonUtils.notEmpty(subcripData.getProjType())){
            ((TextView)get(convertView, R.id.build_types)).setText(subcripData.getProjType());
            get(convertView, R.id.build_types).setVisibility(View.VISIBLE);
        }else{
            get(convertView, R.id.build_types).setVisibility(View.GONE);
        }
        
        //图片展示
        if (CommonUtils.isImageUrlValid(subcripData.getImgUrl())) {
            // The placeholder drawable is passed for both loading and failure, and the URL also
            // serves as the cache key argument.
            RequestLoader.getInstance().displayImage(subcripData.getImgUrl(), (ImageView) get(convertView, R.id.build_img), ImageView.ScaleType.FIT_XY,
                    R.drawable.search_list_imglogo, R.drawable.search_list_imglogo, subcripData.getImgUrl(), null);
        } else {
            ((ImageView) get(convertView, R.id.build_img)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ((ImageView) get(convertView, R.id.build_img)).setImageResource(R.drawable.search_list_imglogo);
        }
        
        //价格
        if(CommonUtils.isEmpty(subcripData.getPrice())||subcripData.getPrice().equals("0")){
            ((TextView) get(convertView,R.id.build_price)).setText("暂无价格");
        }else{
            ((TextView)get(convertView, R.id.build_price)).setText(subcripData.getPrice());
        }
        
        //降价
        TextView priceChange = ((TextView)get(convertView, R.id.price_change));
        // Each toggle label gets a new type-2 listener holding this row's item and the label
        // itself, so the outside callback knows which flag and which property were tapped.
        priceChange.setOnClickListener(new MyClickListener(2, priceChange, subcripData));
        // Value "1" means highlighted with tag "1"; any other non-empty value sets tag "0" and the
        // plain style; an empty value sets neither, so a recycled row keeps its earlier tag and
        // style.
        if (CommonUtils.notEmpty(subcripData.getReduction())) {
            if("1".equals(subcripData.getReduction())){
                priceChange.setTag("1");
                setTextViewColorAndBackground(priceChange,true);
            }else{
                priceChange.setTag("0");
                setTextViewColorAndBackground(priceChange,false);
            }
        }
        
        //开盘
        TextView open = ((TextView)get(convertView, R.id.open));
        open.setOnClickListener(new MyClickListener(2, open, subcripData));
        if (CommonUtils.notEmpty(subcripData.getKaipan())) {
            if("1".equals(subcripData.getKaipan())){
                open.setTag("1");
                setTextViewColorAndBackground(open,true);
            }else{
                open.setTag("0");
                setTextViewColorAndBackground(open,false);
            }
        }
        
        //优惠
        TextView privilege = ((TextView)get(convertView, R.id.privilege));
        privilege.setOnClickListener(new MyClickListener(2, privilege, subcripData));
        if (CommonUtils.notEmpty(subcripData.getDiscount())) {
            if("1".equals(subcripData.getDiscount())){
                privilege.setTag("1");
                setTextViewColorAndBackground(privilege,true);
            }else{
                privilege.setTag("0");
                setTextViewColorAndBackground(privilege,false);
            }
        }
        
        //看房团
        TextView teamLookHouse = ((TextView)get(convertView, R.id.team_look_house));
        teamLookHouse.setOnClickListener(new MyClickListener(2, teamLookHouse, subcripData));
        if (CommonUtils.notEmpty(subcripData.getKanfangtuan())) {
            if("1".equals(subcripData.getKanfangtuan())){
                teamLookHouse.setTag("1");
                setTextViewColorAndBackground(teamLookHouse,true);
            }else{
                teamLookHouse.setTag("0");
                setTextViewColorAndBackground(teamLookHouse,false);
            }
        }
        
        //新动态
        TextView newState = ((TextView)get(convertView, R.id.new_state));
        newState.setOnClickListener(new MyClickListener(2, newState, subcripData));
        if (CommonUtils.notEmpty(subcripData.getNews())) {
            if("1".equals(subcripData.getNews())){
                newState.setTag("1");
                setTextViewColorAndBackground(newState,true);
            }else{
                newState.setTag("0");
                setTextViewColorAndBackground(newState,false);
            }
        }
        
        //删除
        TextView AttentionDeleteBt = (TextView) get(convertView, R.id.subscription_delete_btn);
        // Delete buttons follow the inherited isEdited flag; switching edit mode only shows up
        // after the rows are bound again.
        if (isEdited) {
            AttentionDeleteBt.setVisibility(View.VISIBLE);
        } else {
            AttentionDeleteBt.setVisibility(View.GONE);
        }
        AttentionDeleteBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again at click time using the final position captured at
                // bind time, then added to mDeleteData before mListener is told to remove that
                // index.
                mDeleteData.add(mListData.get(position));
                if(mListener!=null){
                    mListener.remove(position);                    
                }
            }
        });
        
        // The bottom divider is hidden on the last row only.
        if(position==mListData.size()-1){
            get(convertView, R.id.end_view).setVisibility(View.GONE);
        }else{
            get(convertView, R.id.end_view).setVisibility(View.VISIBLE);          
        }
        
        return convertView;
    }

    
    /**
     * Lint's NewApi warning is silenced because setAlpha, added in API 11, is only called behind
     * the SDK_INT checks below.
     */
    @SuppressLint("NewApi")
    private void setTextViewColorAndBackground(TextView textView, boolean isSelected){
        // Highlighted means white text at 0.8 alpha on the red background; plain means dark text
        // at full alpha on grey, so switching back resets alpha as well.
        if(isSelected){
           textView.setTextColor(Color.WHITE);
           if(android.os.Build.VERSION.SDK_INT >= 11){
               textView.setAlpha(0.8f);
           }
           textView.setBackgroundResource(R.drawable.bg_text_v6_red2);
        }else{
           textView.setTextColor(mContext.getResources().getColor(R.color.standard_text_light_black));
           
           if(android.os.Build.VERSION.SDK_INT >= 11){
               textView.setAlpha(1f);
           }
           textView.setBackgroundResource(R.drawable.bg_text_gray);
       }
    }
    
    
    /**
     * Does nothing when the phone prefix is empty; otherwise it passes prefix, number and the
     * group, city and building ids to CallPhoneUtil along with a fixed source label.
     */
    protected void makeCall(MePlusSubscriptionUnit.MePlusSubscriptionData subscripData){
        if(CommonUtils.notEmpty(subscripData.getProjPhonePrefix())){
            CallPhoneUtil.callPhone(mContext, subscripData.getProjPhonePrefix(), subscripData.getProjPhoneNum(),subscripData.getBuildId(),subscripData.getCityId(),subscripData.getGroupId(),"wddyym");
        }
    }
   
    /**
     * Holds type, optional item and optional TextView; the constructor used decides which fields
     * are set, and onClick reads only the ones its type needs.
     */
    class MyClickListener  implements View.OnClickListener{
        MePlusSubscriptionUnit.MePlusSubscriptionData subscripData;
        TextView textView;
        int type;
        /**
         * Sets type only, leaving the item and view null.
         */
        public MyClickListener(int type){
            this.type = type;
        }
        public MyClickListener(int type,TextView textView,MePlusSubscriptionUnit.MePlusSubscriptionData subscripData){
            this.type = type;
            this.textView = textView;
            this.subscripData = subscripData;
        }
        public MyClickListener(MePlusSubscriptionUnit.MePlusSubscriptionData subscripData,int type){
            this.subscripData = subscripData;
            this.type = type;
        }
        @Override
        public void onClick(View v) {
            // Type 0 puts the three ids into the extras as strings under group_id, city_id and
            // build_id for BuildNewDetailActivity, and it skips when no item was given.
            if(type==0){
                if(subscripData!=null) {
                    BizIntent intent = new BizIntent(mContext, BuildNewDetailActivity.class);
                    intent.putExtra("group_id", String.valueOf(subscripData.getGroupId()));
                    intent.putExtra("city_id", String.valueOf(subscripData.getCityId()));
                    intent.putExtra("build_id", String.valueOf(subscripData.getBuildId()));
                    mContext.startActivity(intent);
                }
            }else if(type==1){
               // Type 1 is only built by the constructor that takes the item, so the item is set
               // here.
               makeCall(subscripData);
            }else if(type==2){
                // Type 2 passes the type, item and tapped TextView along; the label's "1"/"0" tag
                // is left unchanged here.
                if(mOnclickListener!=null){
                    mOnclickListener.onclick(type,subscripData,textView);
                }
            }
        }
    };
    
    /**
     * Gets the click type, which is 2 for every call this adapter makes, the row's item, and the
     * toggle label whose tag holds its current state.
     */
    public interface SubcriptionOnclickListener{
        public void onclick(int type, MePlusSubscriptionUnit.MePlusSubscriptionData subscripData,TextView textView);
    }
    
}
