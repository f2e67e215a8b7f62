/*
 * Shows the signed-in user's house-show entries and lets an entry open a present screen.
 * `initAdapter` installs `MePlusHouseLookAdapter` as the list adapter. The same adapter also
 * reports entry clicks back through `HouseShowInterface` and reports removals and an empty list
 * through the base adapter listener. `requestList` fetches entries for the current city and mobile
 * number, then either fills the adapter or shows the empty view. When the present screen comes
 * back with `RESULT_OK`, the adapter's map is cleared and `requestList` runs again.
 */
package com.sohu.focus.apartment.meplus.view;

import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.MePlusBaseListActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.meplus.adapter.MePlusHouseLookAdapter;
import com.sohu.focus.apartment.meplus.model.HouseShowWithTheInformantModel;
import com.sohu.focus.apartment.meplus.model.MePlusHouseShowUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

@BizAlias("wdwdkft")
public class MePlusHouseShowActivity extends MePlusBaseListActivity implements MePlusHouseLookAdapter.HouseShowInterface{

	/**
	 * Filled from the account user name the first time `requestList` runs while it is empty; after
	 * that this instance keeps reusing it.
	 */
	private String mobile;

	/**
	 * Links the `startActivityForResult` call in `onClickListener` to the check in
	 * `onActivityResult`.
	 */
	private static final int PRESENT_CODE = 1000;

	@Override
	protected void setOnItemClick() {
		// A null listener turns off row taps, so clicks arrive only through the adapter's
		// `onClickListener` callback.
		mPullToRefreshListView.setOnItemClickListener(null);
	}

	@Override
	protected void initAdapter() {
		MobclickAgent.onEvent(this, "我的看房团");
		mTitleHelper.setRightViewHide();
		mMePlusAdapter = new MePlusHouseLookAdapter(this);
		((MePlusHouseLookAdapter)mMePlusAdapter).setHouseShowInterface(this);
		// `remove` hands the position to the base `removeItem`. `isEmptyData` shows the empty view
		// with its tip title and content.
		mMePlusAdapter.setMePlusBaseAdapterListener(new MePlusBaseAdapter.MePlusBaseAdapterListener() {
			@Override
			public void remove(int position) {
				removeItem(position);
			}
			@Override
			public void isEmptyData() {
				mTitleHelper.setRightViewHide();
				mListStateSwitcher.onCustomFailed(R.drawable.ic_meplus_emty_house_show,R.string.empty_house_show_tip_title,
						R.string.empty_house_show_tip_content);
			}
		});
		mTitleHelper.setCenterViewText(getResources().getString(R.string.meplus_houses_show));
	}

	@Override
	protected void requestList() {
		if(CommonUtils.isEmpty(mobile)){
			mobile =AccountManger.getInstance().getUserName();
		}
		// Pull gestures are turned off, so the list reloads only through the network-error retry
		// or a returned present result.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// Appended to the list URL to ask for the gift, guide and gift_status fields.
		String ext = "&ext=gift,guide,gift_status";
		Request<MePlusHouseShowUnit> request = new Request<MePlusHouseShowUnit>(this);
		request
				.url(UrlUtils.getMePlusHouseShowList(ApartmentApplication.getInstance().getCurrentCityId(), mobile,ext))
				.cache(false)
				.clazz(MePlusHouseShowUnit.class)
				.listener(new ResponseListener<MePlusHouseShowUnit>() {
					@Override
					public void loadFromCache(MePlusHouseShowUnit cacheResponse, long dateTime) {
					}

					@Override
					public void loadFinish(MePlusHouseShowUnit houseShowUnit,long dateTime) {
						mTitleHelper.setRightViewHide();
						mListStateSwitcher.onSuccess();
						// Entries are shown only with error code 0, non-null data and at least one
						// result. Any other case shows the empty image with 0 passed for the title
						// and content texts.
						if (houseShowUnit.getErrorCode() == 0 && houseShowUnit.getData() != null && houseShowUnit.getData().getResult().size() > 0) {
							mMePlusAdapter.setData(houseShowUnit.getData().getResult());
						} else {
							mTitleHelper.setRightViewHide();
							mListStateSwitcher.onCustomFailed(R.drawable.ic_meplus_emty_house_show,0,0);
						}
					}
					@Override
					public void loadError(FocusResponseError.CODE error) {
						// Retrying first switches the state view back to refreshing, then repeats
						// the whole request.
						mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
							@Override
							public void onReload() {
								mListStateSwitcher.onRefresh();
							requestList();
						}
					});
				}
			})
				.tag(MePlusHouseShowUnit.class.getSimpleName()).exec();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or other result leaves the current list and the adapter's map untouched.
		if(requestCode==PRESENT_CODE && resultCode==RESULT_OK){
			((MePlusHouseLookAdapter)mMePlusAdapter).clearMap();
			requestList();
		}
	}

	@Override
	public void onClickListener(HouseShowWithTheInformantModel.HouseShowWithPresentData data) {
		// The present screen receives the tapped entry's line id, name (under key "builds") and
		// group id.
		BizIntent intent = new BizIntent(MePlusHouseShowActivity.this, MePlusGetPresentActivity.class);
		intent.putExtra("line_id", data.getLineId());
		intent.putExtra("builds",data.getName());
		intent.putExtra("group_id", data.getGroupId());
		startActivityForResult(intent, PRESENT_CODE);
	}

}
