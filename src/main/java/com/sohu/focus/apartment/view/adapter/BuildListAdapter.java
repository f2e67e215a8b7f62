/*
 * Shows building cards from a list of RecentlyOpen entries, all inflated from one layout, where
 * the mode passed to the constructor picks the card style. In search mode a card shows only
 * picture, name, address and price. The other two modes also show a bottom action row and a strip
 * of tags. The tag texts pass through the shared mArray field, which is rebuilt for each row just
 * before ViewArrayLayout reads it. The question and call buttons get fresh listeners on each bind,
 * and a logged-out user is routed through a login dialog first.
 */
package com.sohu.focus.apartment.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.recent.RecentlyOpen;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.activity.QuestionPublish;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
import com.sohu.focus.apartment.widget.ViewArrayLayout;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;

/**
 * 推荐楼盘等适配器
 *
 */
public final class BuildListAdapter extends BaseAdapter {

	/**
	 * 登录请求码
	 */
	public static final int REQUEST_CODE_ADD_QUESTION_LOGIN = 201;
	
	/**
	 * Any mode value other than SEARCH_ADAPTER takes the non-search branch in getView, so only
	 * RECENTLY_OPEN_ADAPTER and SMALL_HOUSE_ADAPTER get distinct tag handling.
	 */
	public static final int SEARCH_ADAPTER = 0; //0为search双排的item
	public static final int RECENTLY_OPEN_ADAPTER = 2; //2为recentlyOpen中单排的item
	public static final int SMALL_HOUSE_ADAPTER = 3; //3为small单排的item
	/**
	 * 上下文对象
	 */
	private Context mContext;
	private Activity mActivity;

	/**
	 * listview上item的显示标签
	 */
	private int mTagsSearchOrRecentlyOrSmall;

	/**
	 * item的数据源
	 */
	private ArrayList<RecentlyOpen> mRecentlyOpenList;

	/**
	 * One array shared by all rows: each bind overwrites it for the current position and then
	 * hands it to that row's tag strip, so it only holds meaning during a single getView call.
	 */
	private String mArray[] = new String[6];
	
	/**
	 * Starts true; while false, getView still binds name, address, price and picture but skips
	 * tags and click listeners, so a recycled row keeps the ones it last had.
	 */
	private boolean mScrollState = true;


	/**
	 * 构造函数 1 搜索专用
	 * 
	 * @param context
	 */
	public BuildListAdapter(Context context, int searchOrRecently) {
		super();
		this.mContext = context;
		this.mTagsSearchOrRecentlyOrSmall = searchOrRecently;

		// Starts with an empty list so getCount and addData work before any data arrives.
		mRecentlyOpenList = new ArrayList<RecentlyOpen>();
	}
	
	/**
	 * 构造函数 2
	 * 
	 * @param context
	 */
	public BuildListAdapter(Context context, int searchOrRecently,
			ArrayList<RecentlyOpen> mRecentlyOpenList) {
		super();
		this.mContext = context;
		// The context must be an Activity, or this cast throws ClassCastException; the dialogs and
		// the call action use mActivity.
		mActivity = (Activity) mContext;
		this.mTagsSearchOrRecentlyOrSmall = searchOrRecently;
		this.mRecentlyOpenList = mRecentlyOpenList;
	}

	@Override
	public int getCount() {
		return mRecentlyOpenList == null ? 0 : mRecentlyOpenList.size();
	}

	@Override
	public RecentlyOpen getItem(int position) {
		return mRecentlyOpenList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold hold;

		// A view is inflated and its children looked up only once, and then reused through the
		// ViewHold stored as its tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.build_list_item, null);

			hold = new ViewHold();
			hold.imageView = (ImageView) convertView
					.findViewById(R.id.imageview_top);
			hold.tvName = (TextView) convertView
					.findViewById(R.id.text_name);
			hold.tvDescription = (TextView) convertView
					.findViewById(R.id.text_description);
			hold.tvPrice = (TextView) convertView.findViewById(R.id.text_price);

			hold.tvName.getPaint().setFakeBoldText(true);
			hold.tvPrice.getPaint().setFakeBoldText(true);
			
			// In search mode the bottom row, tag strip and buttons stay null in the holder, which
			// is why getView only touches them in the other two modes.
			if(mTagsSearchOrRecentlyOrSmall != SEARCH_ADAPTER) {
				hold.bottomView_right = convertView.findViewById(R.id.rel_right);
				hold.viewArrayLayout = (ViewArrayLayout) convertView.findViewById(R.id.view_array_layout);
				hold.bottomView_right.setVisibility(View.VISIBLE);
				hold.viewArrayLayout.setVisibility(View.VISIBLE);
				hold.btnQuestion = convertView.findViewById(R.id.textview_question);
				hold.btnCall = convertView.findViewById(R.id.textView_callphone);			
				// The recently-open style stacks tags vertically and the small-house style lays
				// them out in a row.
				if(mTagsSearchOrRecentlyOrSmall == RECENTLY_OPEN_ADAPTER){
					hold.viewArrayLayout.setOrientation(LinearLayout.VERTICAL);
				} else {
					hold.viewArrayLayout.setOrientation(LinearLayout.HORIZONTAL);
				}				
			} 
			
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		hold.tvName.setText(mRecentlyOpenList.get(position).getName());
		hold.tvDescription.setText(mRecentlyOpenList.get(position).getAddress());
		hold.tvPrice.setText(mRecentlyOpenList.get(position).getPriceDesc());
		
		// An empty picture URL skips the loader, which would otherwise show the logo drawable as
		// placeholder and on failure.
		if (CommonUtils.notEmpty(mRecentlyOpenList.get(position).getMainPic())) {
			RequestLoader
					.getInstance()
					.displayImage(
							mRecentlyOpenList.get(position).getMainPic(),
							hold.imageView,
							ImageView.ScaleType.FIT_XY,
							R.drawable.search_list_imglogo,
							R.drawable.search_list_imglogo,
							"searchImgTag" , null);
		} else {
			// The scale type is set here as well because a recycled view may have been configured
			// differently for a loaded picture.
			hold.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			hold.imageView.setImageResource(R.drawable.search_list_imglogo);
		}
		
		if(mScrollState){
			// Fills all six slots from the entry's fields, then refreshes the tags and rebinds the
			// buttons for this position.
			if(mTagsSearchOrRecentlyOrSmall == RECENTLY_OPEN_ADAPTER) {
				setArrayData(position);
				setArrayLayout(hold);
				bottomBtnClick(hold, position);
			}
			if(mTagsSearchOrRecentlyOrSmall == SMALL_HOUSE_ADAPTER) {
				String mArrayStr = mRecentlyOpenList.get(position).getRoomArea();
				if (null != mArrayStr) {
					// For example "40,60" becomes two tags. A null roomArea gives six empty slots,
					// so setArrayLayout hides the reused view's old tags.
					mArray = mArrayStr.split(",");
				} else {
					mArray = new String[6];
				}
				setArrayLayout(hold);
				bottomBtnClick(hold, position);
			}
			
				
		}
		

		return convertView;
	}
	
	/**
	 * Slot order is fixed: 0 decoration level, 1 construction type, 2 project type, 3 a
	 * presale-permit label, 4 land-use years, 5 a subway label. A missing or blank value sets its
	 * slot to null. For example, soilUseYears "70" becomes "70年产权", and "70年" gives the same text
	 * without doubling the suffix.
	 */
	private void setArrayData(int position) {
		RecentlyOpen mRecentlyOpen = mRecentlyOpenList.get(position);
		// A null entry leaves mArray unchanged, so the previous row's tags would be shown again.
		if(null != mRecentlyOpen) {
			if(null != mRecentlyOpen.getDecoLevel() && !mRecentlyOpen.getDecoLevel().trim().equals("")) {
				mArray[0] = mRecentlyOpen.getDecoLevel();
			} else {
				mArray[0] = null;
			}
			
			if(null != mRecentlyOpen.getConstructType() && !mRecentlyOpen.getConstructType().trim().equals("")) {
				mArray[1] = mRecentlyOpen.getConstructType();
			} else {
				mArray[1] = null;
			}
			
			if(null != mRecentlyOpen.getProjType() && !mRecentlyOpen.getProjType().trim().equals("")) {
				mArray[2] = mRecentlyOpen.getProjType();
			} else {
				mArray[2] = null;
			}
			
			if(mRecentlyOpen.getHasSalePermit() == 1) {
				mArray[3] = "预售证";
			} else {
				mArray[3] = null;
			}
			
			if(null != mRecentlyOpen.getSoilUseYears() && !mRecentlyOpen.getSoilUseYears().trim().equals("")) {
				String tmpStr = mRecentlyOpen.getSoilUseYears();
				if(tmpStr.endsWith("年")) {
					mArray[4] = tmpStr + "产权";
				} else {
					mArray[4] = tmpStr + "年产权";
				}				
			} else {
				mArray[4] = null;
			}
			
			if(mRecentlyOpen.getIsSubway() == 1) {
				mArray[5] = "地铁沿线";
			} else {
				mArray[5] = null;
			}
					
		}
	}


	/**
	 * Caches one card's child views; the bottom-row fields are filled only outside search mode.
	 */
	final class ViewHold {
		View bottomView_right;
		View btnQuestion;
		View btnCall;
		
		ImageView imageView;
		TextView tvName;
		TextView tvDescription;
		TextView tvPrice;
		ViewArrayLayout viewArrayLayout;
	}

	/**
	 * 刚开盘、小户型楼盘中添加底部的cases数据
	 * 
	 * @param hold
	 */
	private void setArrayLayout(ViewHold hold) {
		// The array goes to the widget before it is told to rebuild its text, so the strip
		// reflects the current row.
		if (null != mArray) {
			hold.viewArrayLayout.setArrayStr(mArray);
			hold.viewArrayLayout.initSetText();
		}
	}

	/**
	 * Listeners are replaced on every bind so each one captures the row's current position instead
	 * of the one it was created for.
	 */
	private void bottomBtnClick(ViewHold hold,final int position) {
		// 提问按钮点击事件
		hold.btnQuestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 没有登录-->登录
				if (!AccountManger.getInstance().isLoginState()) {
					showLoginDialog(position);
					return;
				}
				// 登录--》添加提问
				addQuestion(mRecentlyOpenList.get(position).getCityId(),mRecentlyOpenList.get(position)
						.getBuildId(), mRecentlyOpenList.get(position).getName());
			}

		});

		// 电话按钮点击事件
		hold.btnCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCallPhoneDialog(position);
			}
		});
	}

	
	/**
	 * 弹出登录对话框
	 * 
	 * @param position
	 */
	protected void showLoginDialog(final int position) {
		// The positive button starts the login screen for result, so the hosting activity gets the
		// outcome under REQUEST_CODE_ADD_QUESTION_LOGIN (201).
		new FocusAlertDialog.Builder(mActivity)
				.setTitle("咨询请先登录")
				.setPositiveButton(R.string.login, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext
								.getString(R.string.action_log_in));
						bundleExtra(intent);
						mActivity.startActivityForResult(intent,
								REQUEST_CODE_ADD_QUESTION_LOGIN);
					}

					// Reads the list when the button is pressed, so the title and ids come from
					// whatever entry sits at this position at that moment.
					private void bundleExtra(Intent intent) {
						Bundle data = new Bundle();
						data.putString("title", mRecentlyOpenList.get(position).getName());
						data.putInt("build_id", mRecentlyOpenList.get(position)
								.getBuildId());
						data.putInt("city_id", mRecentlyOpenList.get(position)
								.getCityId());
						intent.putExtra("homechannel_bundle", data);
					}
				}).setNegativeButton(R.string.cancel, null)
				.setCancelable(true).create().show();
	}

	/**
	 * 推荐楼盘点击提问事件
	 * 
	 * @param cityId
	 * @param buildId
	 * @param buildName
	 * 
	 */
	private void addQuestion(int cityId, int buildId, String buildName) {
		// 统计提问次数
		StatisticProxy.saveStatisticQuestion(String.valueOf(cityId),
				String.valueOf(buildId), "");
		// Sends the same title, city_id and build_id keys as the login bundle, but as plain
		// extras.
		Intent intent = new Intent(mContext, QuestionPublish.class);
		intent.putExtra("title", buildName);
		intent.putExtra("city_id", cityId);
		intent.putExtra("build_id", buildId);
		mContext.startActivity(intent);
	}

	protected void showCallPhoneDialog(int position) {
		String mPhoneNum = mRecentlyOpenList.get(position).getPhone();
		// The ids are turned into strings by concatenation for the statistics call.
		String mCityId = mRecentlyOpenList.get(position).getCityId()+"";
		String mBuildId = mRecentlyOpenList.get(position).getBuildId()+"";
		// 推荐楼盘统计电话次数
		StatisticProxy.saveStatisticCallPhone400(mCityId, mBuildId, mPhoneNum);
		// The call is recorded in statistics first and the number is then handed straight to
		// CommonUtils.callPhone, with no dialog in between.
		CommonUtils.callPhone(mActivity, mPhoneNum + "");
	}

	/**
	 * Returns the adapter's own list, so changes made by the caller also change what the adapter
	 * shows.
	 */
	public ArrayList<RecentlyOpen> getList() {
		return mRecentlyOpenList;
	}


	
	/**
	 * Neither this nor setData or addData calls notifyDataSetChanged; the caller has to do it
	 * after changing data.
	 */
	public void removeAll() {
		mRecentlyOpenList.clear();
	}

	public int getListSize() {
		return mRecentlyOpenList.size();
	}

	public void setData(ArrayList<RecentlyOpen> mRecentlyOpenList) {
		this.mRecentlyOpenList = mRecentlyOpenList;
	}
	
	/**
	 * Appends to the current list object, which after setData is the caller's own list.
	 */
	public void addData(ArrayList<RecentlyOpen> RecentlyOpenList) {
		mRecentlyOpenList.addAll(RecentlyOpenList);
	}

	public boolean ismScrollState() {
		return mScrollState;
	}

	public void setmScrollState(boolean mScrollState) {
		this.mScrollState = mScrollState;
	}

}
