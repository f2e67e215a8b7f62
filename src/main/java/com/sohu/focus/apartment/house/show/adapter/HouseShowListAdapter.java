/*
 * Shows house viewing lines as cards with a follow toggle, title, sign-up deadline and joined
 * count. Each card also has a static map of its projects, call and sign-up buttons, and a nested
 * list of those projects. Clicks on call, sign-up and the nested list go to the
 * OnHouseShowItemClickListener given at construction. Follow and unfollow requests are sent from
 * here. Each request reports success with a toast, then flips the row's fav flag and redraws, so
 * the toggle icon follows the server result. A fav of "0" means followed; anything else means not
 * followed.
 */
package com.sohu.focus.apartment.house.show.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.house.show.model.HouseShowBuild;
import com.sohu.focus.apartment.house.show.model.HouseShowListUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.MapUrlUtils;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.AutoHeightListView;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;
import java.util.List;

public class HouseShowListAdapter extends BaseAdapter {

    /**
     * Used for inflating layouts, reading resources and creating requests.
     */
    private Context mContext;
    /**
     * Row data, indexed by position. Card clicks and request callbacks look it up again by
     * position when they run.
     */
    private ArrayList<HouseShowListUnit.HouseShowListData> mList = new ArrayList<HouseShowListUnit.HouseShowListData>();
    /**
     * May be null when the one-argument constructor is used, so every click checks it before
     * calling.
     */
    private OnHouseShowItemClickListener mItemClickListener;

    public HouseShowListAdapter(Context context) {
        this.mContext = context;
    }

    public HouseShowListAdapter(Context context, OnHouseShowItemClickListener l) {
        this.mContext = context;
        this.mItemClickListener = l;
    }

    /**
     * Empties and drops the list. After this the adapter holds no list and must not be used again.
     */
    public void gc() {
        if (mList != null) {
            mList.clear();
            mList = null;
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Parses the row's line id as a long, so a line id that is not numeric throws
        // NumberFormatException.
        return Long.valueOf(mList.get(position).getLineId());
    }

    /**
     * Appends rows for paging. Neither addData nor setData refreshes the view, so the caller must
     * call notifyDataSetChanged.
     */
    public void addData(ArrayList<HouseShowListUnit.HouseShowListData> list) {
        this.mList.addAll(list);
    }

    /**
     * Replaces all rows with the new page.
     */
    public void setData(ArrayList<HouseShowListUnit.HouseShowListData> list) {
        this.mList.clear();
        this.mList.addAll(list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder pattern: a new view is inflated and its children looked up once, then reused
        // views get them back from the tag. Every listener below is set again on each bind so a
        // recycled view never keeps a previous row's position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_show_list, null);
            holder = new ViewHolder();
            holder.collectionCB = (ImageView) convertView.findViewById(R.id.houseshow_list_collection_cb);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title);
            holder.signupCountTV = (TextView) convertView.findViewById(R.id.houseshow_sign_up_count);
            holder.signupEndTimeTV = (TextView) convertView.findViewById(R.id.houseshow_signup_endtime);
            holder.subTitleTV = (TextView) convertView.findViewById(R.id.sub_title);
            holder.mapImgTV = (ImageView) convertView.findViewById(R.id.map_img);
            holder.lineBuildListAHLV = (AutoHeightListView) convertView.findViewById(R.id.houseshow_line_build_list);
            holder.callTV = (TextView) convertView.findViewById(R.id.houseshow_call);
            holder.signupTV = (TextView) convertView.findViewById(R.id.sign_up);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 收藏
        if ("0".equals(mList.get(position).getFav())) {
            holder.collectionCB.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.icon_collection_selected));
            holder.collectionCB.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps that SingleTapUtil reports as too fast, given a 1500 ms window, are
                    // ignored, so a double tap does not send two requests.
                    if (!SingleTapUtil.isFastClick(1500)) {
                        requestDeleteCollectLine(mList.get(position).getLineId(), position);
                    }
                }
            });
        } else {
            holder.collectionCB.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.icon_collection_unselected));
            holder.collectionCB.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!SingleTapUtil.isFastClick(1500)) {
                        requestCollectLine(mList.get(position).getLineId(), mList.get(position).getCityId(), position);
                    }
                }
            });
        }
        // 标题
        holder.titleTv.setText(mList.get(position).getTitle());
        // 报名截止时间
        holder.signupEndTimeTV.setText("报名截止时间：" + mList.get(position).getApplyEndTime());
        // 描述
        holder.subTitleTV.setText(mList.get(position).getSubTitle());
        // 报名人数
        holder.signupCountTV.setText(mList.get(position).getJoinNums() + "人已报名");
        // 静态地图
        ArrayList<LatLng> list = new ArrayList<LatLng>();
        // Collects each project's coordinates, parsed from strings, as the marker points for the
        // map URL.
        for (HouseShowBuild build : mList.get(position).getZebraProjectList()) {
            LatLng latLng = new LatLng(Double.valueOf(build.getLat()), Double.valueOf(build.getLng()));
            list.add(latLng);
        }
        // Map width is the screen width minus two of each horizontal margin, in pixels, truncated
        // to int. For example, a 1080 screen with margins of 12 and 30 gives 1080 - 24 - 60 = 996.
        int width = (int) (ApartmentApplication.getInstance().getScreenWidth()
                - 2 * mContext.getResources().getDimension(R.dimen.margin_small_xxx) - 2 * mContext.getResources()
                .getDimension(R.dimen.margin_medium_xx));
        int height = (int) (mContext.getResources().getDimension(R.dimen.house_show_static_map_height));
        // Loads the static map image sized to the card, with the default logo shown while loading
        // and on failure.
        RequestLoader.getInstance().displayImage(MapUrlUtils.getMapUrl(width, height, list), holder.mapImgTV,
                ImageView.ScaleType.FIT_XY, R.drawable.logo_default, R.drawable.logo_default, "imgTag", null);
        // 预约
        holder.callTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onMakeCallClick(position);
                }

            }
        });
        // 立即报名
        if ("1".equals(mList.get(position).getSignUpStat())) {
            holder.signupTV.setBackgroundResource(R.drawable.bg_text_v6_red);
            holder.signupTV.setText("立即报名");
            holder.signupTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onSignUpClick(position);
                    }
                }

            });
        } else {
            holder.signupTV.setBackgroundResource(R.drawable.bg_text_gray2);
            holder.signupTV.setText("报名结束");
            holder.signupTV.setOnClickListener(null);
        }

        // A new nested adapter is built on each bind. Tapping any project in it opens the detail
        // of the whole line: the tapped index is ignored and the card's own data is passed.
        if (CommonUtils.notEmpty(mList.get(position).getZebraProjectList())) {
            holder.lineBuildListAHLV.setVisibility(View.VISIBLE);
            ListLineBuildAdapter listAdapter = new ListLineBuildAdapter(mContext, mList.get(position)
                    .getZebraProjectList());
            holder.lineBuildListAHLV.setAdapter(listAdapter);
            holder.lineBuildListAHLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int arg2, long id) {
                    // 看房详情页
                    if (mItemClickListener != null) {
                        mItemClickListener.onDetailClick(mList.get(position));
                    }
                }
            });
        } else {
            // Clears the item listener too, so a hidden recycled list keeps no click for a
            // previous row.
            holder.lineBuildListAHLV.setVisibility(View.GONE);
            holder.lineBuildListAHLV.setOnItemClickListener(null);
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Static holder for one card's child views, stored in the card view's tag.
     */
    private static class ViewHolder {
        ImageView collectionCB;// 收藏
        TextView titleTv;// 标题
        TextView subTitleTV;// 副标题
        TextView signupCountTV;// 报名人数
        TextView signupEndTimeTV;// 报名截止时间
        ImageView mapImgTV; // 静态地图
        AutoHeightListView lineBuildListAHLV;// 楼盘列表
        TextView callTV;// 打电话
        TextView signupTV;// 立即报名
    }

    /**
     * Holder for one project row in the nested list.
     */
    private class BuildListHolder {
        TextView listBuildNameTV;
        TextView listCityNameTV;
        ImageView listMarkGiftIV;
        ImageView listMarkPromotionIV;
        TextView listBuildPriceTV;
    }

    /**
     * Nested adapter that lists the projects of one line, with name, city tag, gift and promotion
     * marks, and price.
     */
    private class ListLineBuildAdapter extends BaseAdapter {

        private Context context;
        /**
         * The constructor replaces this empty default with the list passed in, so the adapter
         * reads that same list object.
         */
        private List<HouseShowBuild> list = new ArrayList<HouseShowBuild>();

        public ListLineBuildAdapter(final Context context, final List<HouseShowBuild> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(final int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // Every project row reports id 0. The card's item click does not use it.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            BuildListHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_house_show_list_price, null);
                holder = new BuildListHolder();
                holder.listBuildNameTV = (TextView) convertView.findViewById(R.id.houseshow_list_buildname);// 楼盘名称
                holder.listCityNameTV = (TextView) convertView.findViewById(R.id.houseshow_city_name);// 城市名称
                holder.listMarkGiftIV = (ImageView) convertView.findViewById(R.id.houseshow_mark_gif);// 有无礼品
                holder.listMarkPromotionIV = (ImageView) convertView.findViewById(R.id.houseshow_mark_promotion);// 有无促销
                holder.listBuildPriceTV = (TextView) convertView.findViewById(R.id.houseshow_build_price);
                convertView.setTag(holder);
            } else {
                holder = (BuildListHolder) convertView.getTag();
            }
            // 楼盘名称
            if (CommonUtils.notEmpty(list.get(position).getName())) {
                String buildName = list.get(position).getName();
                // Names longer than 10 characters are cut to 10 and followed by "...". A
                // 12-character name shows as 10 characters plus the dots; a name of exactly 10 is
                // left whole.
                if (buildName.length() > 10) {
                    buildName = buildName.substring(0, 10) + "...";
                }
                holder.listBuildNameTV.setText(buildName);
            } else {
                holder.listBuildNameTV.setText("");
            }
            // 城市名称
            /* 当前楼盘和用户当前选择城市不同时，显示城市名称，如果相同，不显示 */
            if (!ApartmentApplication.getInstance().getCurrentCityId().equals(list.get(position).getCityId() + "")) {
                // With a different city, a non-empty name shows as a red tag. With an empty name
                // only the background is cleared, and visibility and text are left as they were.
                if (CommonUtils.notEmpty(list.get(position).getCityName())) {
                    holder.listCityNameTV.setVisibility(View.VISIBLE);
                    holder.listCityNameTV.setText(list.get(position).getCityName());
                    holder.listCityNameTV.setBackgroundResource(R.drawable.bg_text_corner_red);
                } else {
                    holder.listCityNameTV.setBackgroundResource(0);
                }
            } else {
                holder.listCityNameTV.setVisibility(View.GONE);
                holder.listCityNameTV.setText("");
                holder.listCityNameTV.setBackgroundResource(0);
            }
            // 有无报名优惠
            if (!TextUtils.isEmpty(list.get(position).getGift())) {
                holder.listMarkGiftIV.setVisibility(View.VISIBLE);
            } else {
                holder.listMarkGiftIV.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(list.get(position).getDiscountMsg())) {
                holder.listMarkPromotionIV.setVisibility(View.VISIBLE);
            } else {
                holder.listMarkPromotionIV.setVisibility(View.GONE);
            }
            // 总价
            if (CommonUtils.notEmpty(list.get(position).getPrice())) {
                holder.listBuildPriceTV.setText(list.get(position).getPrice());
            } else {
                holder.listBuildPriceTV.setText("");
            }
            return convertView;
        }

    }

    /**
     * Callbacks for the card actions. Detail receives the line's data; sign-up and call receive
     * the row position.
     */
    public interface OnHouseShowItemClickListener {

        public void onDetailClick(HouseShowListUnit.HouseShowListData data);

        public void onSignUpClick(int position);

        public void onMakeCallClick(int position);
    }

    /**
     * 关注
     */
    private void requestCollectLine(String lineId, String cityId, final int position) {
        // Posts the line id and city id as a form body to the follow URL, with caching off. The
        // position is fixed when the tap happens, so the reply updates whichever row is at that
        // index when it arrives.
        new Request<BaseModel>(mContext).cache(false).clazz(BaseModel.class)
                .url(UrlUtils.getHouseShowCollectLineUrl())
                .postContent("&lineId=" + lineId + "&cityId=" + cityId).method(1)
                .listener(new ResponseListener<BaseModel>() {

                    @Override
                    public void loadFinish(BaseModel response, long dataTime) {
                        if (response.getErrorCode() == 0) {
                            CommonUtils.makeToast("关注成功！");
                            // Marks the row as followed and redraws it, so the icon switches to
                            // selected and the next tap unfollows.
                            mList.get(position).setFav("0");
                            notifyDataSetChanged();
                        } else {
                            CommonUtils.makeToast("抱歉由于网络原因未提交成功，请重新确认！");
                        }
                    }

                    @Override
                    public void loadFromCache(BaseModel cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // Transport errors are shown by the shared helper. A reply with a non-zero
                        // error code is handled in loadFinish instead.
                        CommonUtils.netErrorTost(errorCode);
                    }
                }).exec();
    }

    /**
     * 取消关注
     */
    private void requestDeleteCollectLine(final String lineId, final int position) {
        // Posts the single line id under the lineIds key to the unfollow URL, with caching off.
        new Request<BaseModel>(mContext).cache(false).clazz(BaseModel.class)
                .url(UrlUtils.getHouseShowDeleteCollectLineUrl()).postContent("&lineIds=" + lineId)
                .method(1).listener(new ResponseListener<BaseModel>() {

                    @Override
                    public void loadFinish(BaseModel response, long dataTime) {
                        if (response.getErrorCode() == 0) {
                            CommonUtils.makeToast("取消关注成功！");
                            // Sets the flag to "1", a value other than "0", so the card shows as
                            // not followed and the next tap follows again.
                            mList.get(position).setFav("1");
                            notifyDataSetChanged();
                        } else {
                            CommonUtils.makeToast("抱歉由于网络原因未提交成功，请重新确认！");
                        }
                    }

                    @Override
                    public void loadFromCache(BaseModel cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // Transport failures are reported the same way as for the follow request,
                        // and the row's flag is left unchanged.
                        CommonUtils.netErrorTost(errorCode);
                    }
                }).exec();
    }
}
