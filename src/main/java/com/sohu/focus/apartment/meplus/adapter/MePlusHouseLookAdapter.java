/*
 * Renders a list of house-viewing tours, each row showing a thumbnail, a status badge, contact
 * details, call buttons and an optional block of gift rows. getView fills a recycled row from the
 * tour at that position, and it wires MyOnclick either to dial a number through makeCall or to
 * open the tour detail screen. Gift rows are built once per list position by addContentView and
 * cached in layoutMap, so later getView calls for the same position reattach those row views
 * instead of inflating new ones. A registered HouseShowInterface receives gift taps that the
 * adapter does not handle itself.
 */
package com.sohu.focus.apartment.meplus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.house.show.view.HouseShowDetailActivity;
import com.sohu.focus.apartment.meplus.model.HouseShowWithTheInformantModel.HouseShowWithPresentData;
import com.sohu.focus.apartment.meplus.model.HouseShowWithTheInformantModel.HouseShowWithTheInformantResult;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CallPhoneUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MePlusHouseLookAdapter extends MePlusBaseAdapter<HouseShowWithTheInformantResult>{

    /**
     * Cache of inflated gift rows, keyed by list position rather than by tour. An entry stays in
     * place until clearMap empties the map.
     */
    private HashMap<Integer, List<LinearLayout>> layoutMap = new HashMap<Integer, List<LinearLayout>>();


    public MePlusHouseLookAdapter(Context context) {
        super(context);
    }

    /**
     * Drops every cached gift row, so the next getView for each position rebuilds its gift rows
     * from the current data.
     */
    public void clearMap() {
        layoutMap.clear();
    }


    /**
     * Receiver for taps on an open gift button. It may stay null, and then those taps do nothing.
     */
    private HouseShowInterface mHouseShowInterface;

    public void setHouseShowInterface(HouseShowInterface houseShowInterface) {
        this.mHouseShowInterface = houseShowInterface;
    }

    public interface  HouseShowInterface {
        void  onClickListener(HouseShowWithPresentData showHousePresentData);

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row is inflated with no parent, and a recycled row is reused as is, so every field
        // below must be set again to clear the previous tour's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meplus_houselook_list, null);
        }

        LinearLayout houseShowLayout = get(convertView, R.id.house_show_layout);
        ImageView houseLookImage = get(convertView, R.id.house_look_icon);
        TextView houseLookTitle = get(convertView, R.id.house_look_title);
        TextView houseLookTip = get(convertView, R.id.house_look_tip);
        TextView houseLookDate = get(convertView, R.id.house_look_date);
        TextView houseLookName = get(convertView, R.id.house_look_name);
        TextView houseLookPhoneNum = get(convertView, R.id.house_look_phonenum);

        final HouseShowWithTheInformantResult  houseShow = mListData.get(position);

        // Type 1 makes a tap on the row open the detail screen for this tour.
        houseShowLayout.setOnClickListener(new MyOnclick(1, houseShow));

        // With a URL, the loader draws into the view scaled FIT_XY, and the thumbnail drawable is
        // passed in both drawable slots. With no URL, the thumbnail is shown CENTER_INSIDE
        // instead.
        if (!TextUtils.isEmpty(houseShow.getPicUrl())) {
            RequestLoader.getInstance().displayImage(houseShow.getPicUrl(), houseLookImage,
                    ImageView.ScaleType.FIT_XY,
                    R.drawable.logo_build_list_thumbnail,
                    R.drawable.logo_build_list_thumbnail,
                    houseShow.getPicUrl(),
                    null
            );
        }else {

            houseLookImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            houseLookImage.setImageResource(R.drawable.logo_build_list_thumbnail);

        }

        String state = houseShow.getHlStat();

        houseLookTitle.setText(houseShow.getTitle());
        // State "0", "1" and "2" put the begin, showing or end badge at the right of the title.
        // Any other or empty state clears the badge, so a recycled row cannot keep an old one.
        if (CommonUtils.notEmpty(state)) {
            if ("0".equals(state)) {
                houseLookTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.house_show_begin,0);
            }else if ("1".equals(state)) {
                houseLookTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.house_showing,0);
            }else if ("2".equals(state)) {
                houseLookTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.house_show_end,0);
            }else {
                houseLookTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

            }
        }else {
            houseLookTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }


        ImageView callPhone = get(convertView, R.id.call_to_sale);
        ImageView callPhone2 = get(convertView, R.id.call_to_sale2);


        // These visibilities are only provisional, because the three-way block below sets both
        // call buttons again in every case it covers.
        if (CommonUtils.notEmpty(houseShow.getHotLine())) {
            callPhone2.setVisibility(View.VISIBLE);
            callPhone2.setOnClickListener(new MyOnclick(0, houseShow));
        } else {
            callPhone2.setVisibility(View.GONE);
        }

        if (CommonUtils.notEmpty(houseShow.getZebraGuideList())) {

            callPhone.setVisibility(View.VISIBLE);
            callPhone.setOnClickListener(new MyOnclick(0, houseShow));
        } else {

            callPhone.setVisibility(View.GONE);
        }
        houseLookTip.setText(houseShow.getSubTitle());


        // With guides and a state other than "2", the first guide's name and mobile are shown and
        // only callPhone stays visible. The phone text is made visible again because a recycled
        // row may have hidden it.
        if (CommonUtils.notEmpty(houseShow.getZebraGuideList()) && !"2".equals(state)) {
            houseLookPhoneNum.setVisibility(View.VISIBLE);
            houseLookName.setText("带线员：" + houseShow.getZebraGuideList().get(0).getTrueName());
            houseLookPhoneNum.setText("联系电话：" + houseShow.getZebraGuideList().get(0).getMobile());
            callPhone2.setVisibility(View.GONE);
            callPhone.setVisibility(View.VISIBLE);
        } else if (!CommonUtils.notEmpty(houseShow.getZebraGuideList()) && !"2".equals(state)) {
            houseLookName.setText("带线员：暂未分配");
            houseLookPhoneNum.setText("联系电话：");
            houseLookPhoneNum.setVisibility(View.INVISIBLE);
            callPhone.setVisibility(View.GONE);
            callPhone2.setVisibility(View.GONE);

        }else if ("2".equals(state)) {
            houseLookName.setText("爱家热线：" + houseShow.getHotLine());
            houseLookPhoneNum.setVisibility(View.GONE);

            callPhone2.setVisibility(CommonUtils.notEmpty(houseShow.getHotLine()) ? View.VISIBLE : View.GONE);
            callPhone.setVisibility(View.GONE);

        }

        houseLookDate.setText("发团时间：" + houseShow.getSendTime());

        LinearLayout presentLayout = get(convertView, R.id.present_layout);
        LinearLayout presentContentLayout = get(convertView, R.id.present_content_layout);

        // The container is emptied before refilling, so a recycled row never shows gift rows that
        // belong to another position.
        presentContentLayout.removeAllViews();

        if (CommonUtils.notEmpty(houseShow.getZebraGiftList())) {
            presentLayout.setVisibility(View.VISIBLE);
            // A cached row may still be attached to the container of whatever row last showed this
            // position. Android rejects adding a view that already has a parent, so each cached
            // row is detached first.
            if (layoutMap != null && layoutMap.get(position) != null) {
                presentContentLayout.removeAllViews();
                List<LinearLayout> listLayout = layoutMap.get(position);

                for (int i = 0; i < listLayout.size(); i++) {
                    LinearLayout layout = listLayout.get(i);
                    ViewParent viewParent = layout.getParent();
                    if (viewParent != null) {
                        viewParent = (LinearLayout) viewParent;
                        ((LinearLayout) viewParent).removeView(layout);
                    }
                    presentContentLayout.addView(layout);
                }
            }else {
                addContentView(houseShow,presentContentLayout,position);
            }

        } else {
            presentLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Inflates one row for each gift of the tour, adds it to the container, and records the full
     * list under this position in layoutMap. This call is what later cache hits in getView depend
     * on.
     */
    private void addContentView(HouseShowWithTheInformantResult  houseShow, LinearLayout presentContentLayout, int position) {
        List<LinearLayout> listLayout = new ArrayList<LinearLayout>();
        for (int i = 0; i < houseShow.getZebraGiftList().size(); i++) {
            final HouseShowWithPresentData data = houseShow.getZebraGiftList().get(i);
            LinearLayout contentLayout = (LinearLayout) View.inflate(mContext, R.layout.item_house_show_present, null);
            TextView buildName = (TextView) contentLayout.findViewById(R.id.build_name);
            buildName.setText(data.getName());
            TextView buildPresentDescription = (TextView) contentLayout.findViewById(R.id.build_present_description);
            // The description shows the fixed gift label only when the gift carries a message.
            // Otherwise it stays empty.
            String gift = "";
            if(CommonUtils.notEmpty(data.getGiftMsg())){
                gift = "购房有礼";
            }
            buildPresentDescription.setText(gift);
            TextView present_btv = (TextView) contentLayout.findViewById(R.id.present_btv);
            // The button starts with the gray background. Only a gift whose hlStat is "2" and
            // whose status is null gets the red background and a listener, and that listener
            // passes the gift to mHouseShowInterface.
            present_btv.setBackgroundResource(R.drawable.bg_text_gray2);
            if ("2".equals(data.getHlStat())) {
                // A non-null status marks the gift as already applied for. The listener is cleared
                // because a reused view could otherwise still hold an old one.
                if (data.getStatus() != null) {
                    present_btv.setText("已申请");
                    present_btv.setOnClickListener(null);
                }else {
                    present_btv.setBackgroundResource(R.drawable.bg_text_red_meplus_attention);
                    present_btv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mHouseShowInterface) {
                                mHouseShowInterface.onClickListener(data);
                            }
                        }
                    });
                }

            }else {
                present_btv.setOnClickListener(null);
            }

            presentContentLayout.addView(contentLayout);
            listLayout.add(contentLayout);
        }
        layoutMap.put(position, listLayout);
    }


    /**
     * Dials the number chosen by the same rules getView uses for its call buttons. The first
     * guide's mobile is used when guides exist and the state is not "2", but it is skipped if that
     * mobile is empty. The hotline is used when the state is "2". In any other case nothing
     * happens, and in each dialing case the number is passed as both arguments.
     */
    protected void makeCall(HouseShowWithTheInformantResult houseShow) {
        if (CommonUtils.notEmpty(houseShow.getZebraGuideList()) && !"2".equals(houseShow.getHlStat())) {
            if (CommonUtils.notEmpty(houseShow.getZebraGuideList().get(0).getMobile())) {
                CallPhoneUtil.dialPhoneDirect(mContext,houseShow.getZebraGuideList().get(0).getMobile(),houseShow.getZebraGuideList().get(0).getMobile());
            }
        } else if (CommonUtils.notEmpty(houseShow.getHotLine()) && "2".equals(houseShow.getHlStat())) {
            CallPhoneUtil.dialPhoneDirect(mContext,houseShow.getHotLine(),houseShow.getHotLine() );
        }
    }

    /**
     * Click handler bound to a single tour. Type 0 dials a number, type 1 opens the detail screen,
     * and any other type does nothing.
     */
    class MyOnclick implements View.OnClickListener {

        private int type;
        private HouseShowWithTheInformantResult houseShow;

        public MyOnclick(int type, HouseShowWithTheInformantResult houseShow) {
            this.type = type;
            this.houseShow  = houseShow;
        }

        @Override
        public void onClick(View view) {
            if (type == 0) {
                makeCall(houseShow);

            }else if (type == 1) {

                // The detail screen receives the tour's city id, line id and title under these
                // extra keys.
                BizIntent intent = new BizIntent(mContext, HouseShowDetailActivity.class);
                intent.putExtra("city_id", houseShow.getCityId());
                intent.putExtra("house_show_lineId", houseShow.getLineId());
                intent.putExtra("houseshowlist_title", houseShow.getTitle());
                mContext.startActivity(intent);
            }
        }
    }
}
