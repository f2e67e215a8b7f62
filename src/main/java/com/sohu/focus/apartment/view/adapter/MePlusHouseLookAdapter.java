/*
 * Builds each row of the "my house viewings" list: picture, title with a state badge, contact line
 * with call icons, send time and a panel of gift rows. The state string ("0", "1" or "2") picks
 * the badge, and "2" switches the contact line from the first guide to the hotline. Both call
 * icons and the row itself use MyOnclick. Type 0 goes through makeCall and type 1 opens the detail
 * screen. Gift rows are inflated once per position by addContentView and cached in layoutMap;
 * later binds of that position reattach the cached rows.
 */
package com.sohu.focus.apartment.view.adapter;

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
import com.sohu.focus.apartment.model.houseshowgroup.HouseShowWithTheInformantModel.HouseShowWithPresentData;
import com.sohu.focus.apartment.model.houseshowgroup.HouseShowWithTheInformantModel.HouseShowWithTheInformantData;
import com.sohu.focus.apartment.model.houseshowgroup.HouseShowWithTheInformantModel.HouseShowWithTheInformantResult;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.activity.HouseShowDetail;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的闪约——我的看房适配器
 * 
 */
public class MePlusHouseLookAdapter extends MePlusBaseAdapter<HouseShowWithTheInformantResult> {
	private HouseShowInterface mHouseShowInterface;
	/**
	 * Gift rows cached per list position, not per item, so an entry is only valid while the same
	 * item stays at that position; clearMap drops all entries so the next bind inflates fresh
	 * rows.
	 */
	private HashMap<Integer, List<LinearLayout>> layoutMap = new HashMap<Integer, List<LinearLayout>>();

	/**
	 * 点击赠送
	 */
	public interface HouseShowInterface {
		/**
		 * Called with the gift whose button was tapped; only gifts in state "2" with no status get
		 * a listener that reaches this.
		 */
		void onClickListener(HouseShowWithPresentData data);
	}

	/**
	 * 清理所以的map
	 */
	public void clearMap() {
		layoutMap.clear();
	}

	/**
	 * @param mHouseShowInterface 设置点击赠送接口
	 */
	public void setHouseShowInterface(HouseShowInterface mHouseShowInterface) {
		this.mHouseShowInterface = mHouseShowInterface;
	}

	public MePlusHouseLookAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view still holds the previous row's badge, visibilities and gift rows, so
		// every branch below sets its view state explicitly rather than relying on layout
		// defaults.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meplus_houselook_list, null);
		}
		LinearLayout mHouseShowLayout = (LinearLayout) get(convertView, R.id.house_show_layout);
		ImageView mHouseLookImage = (ImageView) get(convertView, R.id.house_look_icon);
		TextView mHouseLookTitle = (TextView) get(convertView, R.id.house_look_title);
		TextView mHouseLookTip = (TextView) get(convertView, R.id.house_look_tip);
		TextView mHouseLookDate = (TextView) get(convertView, R.id.house_look_date);
		TextView mHouseLookName = (TextView) get(convertView, R.id.house_look_name);
		TextView mHouseLookPhoneNum = (TextView) get(convertView, R.id.house_look_phonenum);

		final HouseShowWithTheInformantResult mHouseShow = mListData.get(position);
		// Tapping anywhere on the tour block opens the detail screen (type 1).
		mHouseShowLayout.setOnClickListener(new MyOnclick(1, mHouseShow));
		if (!TextUtils.isEmpty(mHouseShow.getPicUrl())) {
			RequestLoader.getInstance().displayImage(mHouseShow.getPicUrl(), mHouseLookImage, ImageView.ScaleType.FIT_XY,
					R.drawable.logo_build_list_thumbnail, R.drawable.logo_build_list_thumbnail,
					mHouseShow.getPicUrl(), null);
		} else {
			// The scale type is reset here because the loader path sets FIT_XY and the view may be
			// recycled from a row that had a picture.
			mHouseLookImage.setScaleType(
					ImageView.ScaleType.CENTER_INSIDE);
			mHouseLookImage
					.setImageResource(R.drawable.logo_build_list_thumbnail);
		}
		String state = mHouseShow.getHlStat();
		// 设置看房头标题及其小装饰
		mHouseLookTitle.setText(mHouseShow.getTitle());
		// 状态: 0 开始, 1 进行中, 2 结束
		if (CommonUtils.notEmpty(state)) {
			if ("0".equals(state)) {
				mHouseLookTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.house_show_begin, 0);
			} else if ("1".equals(state)) {
				mHouseLookTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.house_showing, 0);
			} else if ("2".equals(state)) {
				mHouseLookTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.house_show_end, 0);
			} else {
				// Unknown or empty states clear the right drawable so a recycled row does not keep
				// another tour's badge.
				mHouseLookTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		} else {
			mHouseLookTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		ImageView mCallTOsale = (ImageView) get(convertView, R.id.call_to_sale);
		ImageView mCallTOsale2 = (ImageView) get(convertView, R.id.call_to_sale2);
		// These visibilities are provisional; the blocks below override them. The hotline icon
		// ends up visible only in state "2" with a hotline. The guide icon is visible only when
		// guides exist and the state is not "2". Both icons use type 0, and makeCall picks the
		// number from the state rather than from which icon was tapped.
		if (CommonUtils.notEmpty(mHouseShow.getHotLine())) {
			mCallTOsale2.setVisibility(View.VISIBLE);
			mCallTOsale2.setOnClickListener(new MyOnclick(0, mHouseShow));
		} else {
			mCallTOsale2.setVisibility(View.GONE);
		}
		if (CommonUtils.notEmpty(mHouseShow.getZebraGuideList())) {
			mCallTOsale.setVisibility(View.VISIBLE);
			mCallTOsale.setOnClickListener(new MyOnclick(0, mHouseShow));
		} else {
			mCallTOsale.setVisibility(View.GONE);
		}

		// 设置看房子标题
		mHouseLookTip.setText(mHouseShow.getSubTitle());
		// 若为结束则显示爱家热线 否则的话显示带线员
		if (CommonUtils.notEmpty(mHouseShow.getZebraGuideList())) {
			if (!"2".equals(state)) {
				// Only the first guide in the list is shown; others are ignored.
				mHouseLookPhoneNum.setVisibility(View.VISIBLE);
				mHouseLookName.setText("带线员："
						+ ((HouseShowWithTheInformantData) mHouseShow.getZebraGuideList().get(0)).getTrueName());
				mHouseLookPhoneNum.setText("联系电话："
						+ ((HouseShowWithTheInformantData) mHouseShow.getZebraGuideList().get(0)).getMobile());
				mCallTOsale2.setVisibility(View.GONE);
				mCallTOsale.setVisibility(View.VISIBLE);
			}
		} else {
			if (!"2".equals(state)) {
				mHouseLookName.setText("带线员：暂未分配");
				mHouseLookPhoneNum.setText("联系电话：");
				// INVISIBLE keeps the phone line's space, while the ended state below uses GONE to
				// collapse it.
				mHouseLookPhoneNum.setVisibility(View.INVISIBLE);
				mCallTOsale.setVisibility(View.GONE);
				mCallTOsale2.setVisibility(View.GONE);
			}
		}
		// Runs last so the ended state always wins over the guide/no-guide settings above. It
		// shows the hotline icon only when a hotline is set.
		if ("2".equals(state)) {
			mHouseLookName.setText("爱家热线：" + mHouseShow.getHotLine());
			mHouseLookPhoneNum.setVisibility(View.GONE);
			mCallTOsale2.setVisibility(CommonUtils.notEmpty(mHouseShow.getHotLine()) ? View.VISIBLE : View.GONE);
			mCallTOsale.setVisibility(View.GONE);
		}

		// 设置看房时间
		mHouseLookDate.setText("发团时间：" + mHouseShow.getSendTime());
		// 添加每一个‘项’对应的礼品
		LinearLayout mPresentLayout = (LinearLayout) get(convertView, R.id.present_layout);
		final LinearLayout mPresentContentLayout = (LinearLayout) get(convertView, R.id.present_content_layout);
		// Cleared on every bind so a recycled row never shows another position's gift rows,
		// including when this item has no gifts.
		mPresentContentLayout.removeAllViews();
		if (CommonUtils.notEmpty(mHouseShow.getZebraGiftList())) {
			mPresentLayout.setVisibility(View.VISIBLE);
			if (layoutMap != null) {
				if (layoutMap.get(position) != null) {
					mPresentContentLayout.removeAllViews();
					List<LinearLayout> list = layoutMap.get(position);
					for (int i = 0; i < list.size(); i++) {
						LinearLayout llayout = list.get(i);
						// A cached row can still be attached to the gift panel of a different
						// recycled row view; ViewGroup.addView throws if the child already has a
						// parent, so it is detached first. The cast holds because these rows are
						// only ever added to a gift panel LinearLayout.
						ViewParent v = llayout.getParent();
						if (v != null) {
							LinearLayout l1 = (LinearLayout) v;
							l1.removeView(llayout);
						}
						mPresentContentLayout.addView(llayout);
					}
				} else {
					// First bind of this position: inflate the rows and store them in the cache.
					addContentView(mHouseShow, mPresentContentLayout, position);
				}
			} else {
				addContentView(mHouseShow, mPresentContentLayout, position);
			}
		} else {
			mPresentLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Inflates one gift row per entry in the gift list, appends each to the panel in list order
	 * and records the list under the position, replacing any earlier entry.
	 */
	private void addContentView(final HouseShowWithTheInformantResult mHouseShow,
			final LinearLayout mPresentContentLayout, int position) {
		List<LinearLayout> mLayoutList = new ArrayList<LinearLayout>();
		for (int i = 0; i < mHouseShow.getZebraGiftList().size(); i++) {
			final HouseShowWithPresentData mPresent = (HouseShowWithPresentData) mHouseShow.getZebraGiftList().get(i);
			LinearLayout mLayout = (LinearLayout) View.inflate(mContext,
					R.layout.item_house_show_present, null);
			TextView build_name = (TextView) mLayout.findViewById(R.id.build_name);
			build_name.setText(mPresent.getName());
			TextView build_present_description = (TextView) mLayout
					.findViewById(R.id.build_present_description);
			// The description is a fixed label when the gift has a message and blank otherwise;
			// the message text itself is not shown.
			String result = "";
			if (CommonUtils.notEmpty(mPresent.getGiftMsg())) {
				result = "购房有礼";
			}
			build_present_description.setText(result);
			// 点击对应的项
			final TextView present_btv = (TextView) mLayout
					.findViewById(R.id.present_btv);
			// Gray is the default. Only a gift in state "2" with a null status becomes red and
			// clickable, a non-null status shows the applied text, and any other state stays gray
			// with no listener.
			present_btv.setBackgroundResource(R.drawable.bg_text_gray2);
			if ("2".equals(mPresent.getHlStat())) {
				if (mPresent.getStatus() != null) {
					present_btv.setText("已申请");
					present_btv.setOnClickListener(null);
				} else {
					present_btv.setBackgroundResource(R.drawable.bg_text_red_meplus_attention);
					present_btv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// With no interface set, the tap is ignored.
							if (mHouseShowInterface != null) {
								mHouseShowInterface.onClickListener(mPresent);
							}
						}
					});
				}
			} else {
				present_btv.setOnClickListener(null);
			}

			mPresentContentLayout.addView(mLayout);
			mLayoutList.add(mLayout);
		}
		layoutMap.put(position, mLayoutList);
	}

	// 定义点击事件类
	class MyOnclick implements View.OnClickListener {
		/**
		 * 0 means dial and 1 means open the detail screen; any other value makes the click do
		 * nothing.
		 */
		private int type;
		private HouseShowWithTheInformantResult mHouseshow;

		public MyOnclick(int type, HouseShowWithTheInformantResult mHouseshow) {
			this.type = type;
			this.mHouseshow = mHouseshow;
		}

		@Override
		public void onClick(View v) {
			if (type == 0) {
				makeCall(mHouseshow);
			} else if (type == 1) {
				// The city id, line id and title are the extras passed to the detail screen.
				BizIntent intent = new BizIntent(mContext, HouseShowDetail.class);
				intent.putExtra("city_id", mHouseshow.getCityId());
				intent.putExtra("house_show_lineId", mHouseshow.getLineId());
				intent.putExtra("houseshowlist_title", mHouseshow.getTitle());
				mContext.startActivity(intent);
			}

		}
	}

	/**
	 * Dials the first guide's mobile when guides exist and the state is not "2", and only if that
	 * mobile is non-empty. It dials the hotline when the state is "2" and a hotline is set. For
	 * example, state "1" with no guides and a hotline places no call.
	 */
	protected void makeCall(HouseShowWithTheInformantResult mHouseshow) {
		if (CommonUtils.notEmpty(mHouseshow.getZebraGuideList()) && !"2".equals(mHouseshow.getHlStat())) {
			if (CommonUtils.notEmpty(((HouseShowWithTheInformantData) mHouseshow.getZebraGuideList().get(0)).getMobile())) {
				CommonUtils.dialPhoneDirect(mContext,
						((HouseShowWithTheInformantData) mHouseshow.getZebraGuideList().get(0)).getMobile(),
						((HouseShowWithTheInformantData) mHouseshow.getZebraGuideList().get(0)).getMobile());
			}
		} else if (CommonUtils.notEmpty(mHouseshow.getHotLine()) && "2".equals(mHouseshow.getHlStat())) {

			CommonUtils.dialPhoneDirect(mContext, mHouseshow.getHotLine(), mHouseshow.getHotLine());
		}
	}

}
