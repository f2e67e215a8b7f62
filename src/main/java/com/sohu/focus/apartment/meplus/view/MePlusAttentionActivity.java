/*
 * Shows the user's followed items in three tabs: buildings, layouts and look-house notes. The type
 * field picks which adapter is bound in initAdapter, which loader requestList calls and which
 * delete request postEdit sends. A tab tap in setClickTextView restyles the headers, resets paging
 * and edit state, then rebinds the adapter and reloads. Each loader fetches page mPageNo in pages
 * of 10, replaces the list on page 1 and appends otherwise. Deleting or coming back from a detail
 * screen reloads the current tab from page 1.
 */
package com.sohu.focus.apartment.meplus.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.MePlusBaseListActivity;
import com.sohu.focus.apartment.build.model.FollowHouseUnit;
import com.sohu.focus.apartment.build.model.SingleBuild;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.meplus.adapter.MePlusAttentionBuildAdapter;
import com.sohu.focus.apartment.meplus.adapter.MePlusAttentionHuxingAdapter;
import com.sohu.focus.apartment.meplus.adapter.MePlusAttentionLookHouseAdapter;
import com.sohu.focus.apartment.meplus.adapter.MePlusAttentionLookHouseUnit;
import com.sohu.focus.apartment.meplus.model.MePlusAttentionHuxingUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.search.listener.OnSearchBuildClickListener;
import com.sohu.focus.apartment.search.model.BuildSearchModel;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 *  我的关注记录页面
 */
@BizAlias("wdgz")
public class MePlusAttentionActivity extends MePlusBaseListActivity implements View.OnClickListener,
		OnSearchBuildClickListener,MePlusAttentionHuxingAdapter.OnMyAttentionHuXingClickListener {
	private LinearLayout headLayout;
	private TextView mHeadBuild;
	private TextView mHeadHuxing;
	private TextView mHeadLookHouse;
	/**
	 * Current tab: 0 buildings, 1 layouts, 2 look-house notes; read by initAdapter, requestList,
	 * postEdit and the empty-data callback, so all four must stay in step when it changes.
	 */
	private int type = 0;
	/**
	 * Header currently highlighted; setClickTextView compares the tapped header with it to ignore
	 * taps on the tab already shown, and restyles it back to normal before switching.
	 */
	private TextView lastClick;
	/**
	 * Lets initListAdapter run once, so views are looked up and the three adapters built a single
	 * time; later initAdapter calls only swap among the existing adapters.
	 */
	private boolean firstLoad = true;
	private MePlusAttentionBuildAdapter mBuildAdapter;
	private MePlusAttentionHuxingAdapter mHuxingAdapter;
	private MePlusAttentionLookHouseAdapter mLookHouseAdapter;
	/**
	 * Request codes for startActivityForResult; onActivityResult reloads the list when any of them
	 * comes back.
	 */
	public final int BUILD_REQUEST_CODE = 0;
	public final int HUXING_REQUEST_CODE = 1;
	public final int LOOKHOUSE_REQUEST_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Takes the value mHeadBuild has after super.onCreate returns, making the building tab the
		// starting selection.
		lastClick = mHeadBuild;
		MobclickAgent.onEvent(this, "我的关注");
	}

	/**
	 * Shows the shared progress dialog only when it exists and is hidden, so back-to-back requests
	 * do not show it twice.
	 */
	private void proDialogShow() {
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Counterpart of proDialogShow: dismisses only a dialog that exists and is showing, so
	 * repeated calls from several callbacks are harmless.
	 */
	private void proDialogDismiss() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Binds the three tab headers with this activity as click handler and builds one adapter per
	 * tab; the layout adapter also gets the activity, which implements the layout click callback.
	 */
	private void initListAdapter() {
		headLayout = (LinearLayout) findViewById(R.id.attention_head);
		headLayout.setVisibility(View.VISIBLE);
		mHeadBuild = (TextView) findViewById(R.id.head_build);
		mHeadBuild.setOnClickListener(this);
		mHeadHuxing = (TextView) findViewById(R.id.head_huxing);
		mHeadHuxing.setOnClickListener(this);
		mHeadLookHouse = (TextView) findViewById(R.id.head_look_house);
		mHeadLookHouse.setOnClickListener(this);
		mBuildAdapter = new MePlusAttentionBuildAdapter(this);
		mHuxingAdapter = new MePlusAttentionHuxingAdapter(this,this);
		mLookHouseAdapter = new MePlusAttentionLookHouseAdapter(this);
	}

	@Override
	protected void initAdapter() {
		// Set up views and adapters on the first call only; later calls come from tab switches.
		if (firstLoad) {
			initListAdapter();
			firstLoad = false;
		}
		// Bind the adapter for the current type; on the building tab list item clicks are cleared
		// and taps go through the adapter to onSearchBuildListener instead.
		if (type == 0) {
			mMePlusAdapter = mBuildAdapter;
			mPullToRefreshListView.setOnItemClickListener(null);
			mBuildAdapter.setSearchBuildListener(this);
		} else if (type == 1) {
			mMePlusAdapter = mHuxingAdapter;
		} else if (type == 2) {
			mMePlusAdapter = mLookHouseAdapter;
		}
		super.initAnimateDismissAdapter();
		mPullToRefreshListView.setAdapter(mMePlusAdapter);
        // Set again on every rebind so the empty state and row removal refer to the adapter just
        // bound; isEmptyData shows tab-specific image and texts.
        mMePlusAdapter.setMePlusBaseAdapterListener(new MePlusBaseAdapter.MePlusBaseAdapterListener() {
            @Override
            public void isEmptyData() {
                if(type == 0){
                    mListStateSwitcher.onCustomFailed(R.drawable.ic_meplus_empty_collect,R.string.empty_collect_tip_title,R.string.empty_collect_tip_content);
                }else if (type == 1){
                    mListStateSwitcher.onCustomFailed(R.drawable.ic_meplus_empty_collect,R.string.empty_collect_huxing_title,R.string.empty_collect_huxing_content);

                }else if (type == 2){
                    mListStateSwitcher.onCustomFailed(R.drawable.ic_meplus_empty_collect,R.string.empty_collect_look_house_title,R.string.empty_collect_look_house_content);

                }
            }

            @Override
            public void remove(int position) {
                removeItem(position);
            }
        });
		mTitleHelper.setCenterViewText(getResources().getString(R.string.meplus_attention));
	}

	@Override
	protected void requestList() {
		if (type == 0) {
			loadBuildList();
		} else if (type == 1) {
			loadHuxingList();
		} else if (type == 2) {
			loadLookHouseList();
		}
	}

	/**
	 * 关注楼盘
	 */
	private void loadBuildList() {
		// Requests the followed buildings page mPageNo with page size "10" and no cache; all three
		// loaders share the same request tag.
		proDialogShow();
		new Request<BuildSearchModel>(this).url(UrlUtils.getMePlusAttentionBuildList(mPageNo + "", "10")).cache(false)
				.clazz(BuildSearchModel.class).listener(new ResponseListener<BuildSearchModel>() {

					@Override
					public void loadFromCache(BuildSearchModel cacheResponse, long dataTime) {

					}

					@Override
					public void loadFinish(BuildSearchModel response, long dataTime) {
						mListStateSwitcher.onSuccess();
						mPullToRefreshListView.onRefreshComplete();
						proDialogDismiss();
						// A nonzero error code hides the right title view and shows the common
						// failure state, whose reload restarts from page 1.
						if (response.getErrorCode() == 0) {
							// Page 1 replaces the adapter data (first load, refresh, tab switch,
							// after delete); later pages append.
							if (mPageNo == 1) {
								mMePlusAdapter.setData(response.getData().getData());
							} else {
								mMePlusAdapter.addData(response.getData().getData());
							}
							mTotalPage = response.getData().getTotalPage();
							// Moves to the next page while pages remain, e.g. with totalPage 2:
							// after page 1 mPageNo is 2, after page 2 it is 3, and afterwards 3 >
							// 2 keeps it at 3.
							if (mTotalPage >= mPageNo) {
								mPageNo++;
							}
						} else {
							mTitleHelper.setRightViewHide();
							mListStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {

								@Override
								public void onReload() {
									mPageNo = 1;
									mListStateSwitcher.onRefresh();
									requestList();
								}
							});
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						proDialogDismiss();
						// Network failure shows the error state; its reload resets to page 1 and
						// refreshes before requesting again.
						mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {

							@Override
							public void onReload() {
								mPageNo = 1;
								mListStateSwitcher.onRefresh();
								requestList();
							}
						});
					}

				}).tag(FollowHouseUnit.class.getSimpleName()).exec();
	}

	/**
	 * 关注户型
	 */
	private void loadHuxingList() {
		// Same flow as loadBuildList for followed layouts; the data list is cast to a raw
		// ArrayList for the shared adapter API and the adapter is told to redraw explicitly.
		proDialogShow();
		new Request<MePlusAttentionHuxingUnit>(this).url(UrlUtils.getMePlusAttentionHuxingList(mPageNo + "", "10"))
				.cache(false).clazz(MePlusAttentionHuxingUnit.class)
				.listener(new ResponseListener<MePlusAttentionHuxingUnit>() {

					@Override
					public void loadFromCache(MePlusAttentionHuxingUnit cacheResponse, long dataTime) {

					}

					@Override
					public void loadFinish(MePlusAttentionHuxingUnit response, long dataTime) {
						proDialogDismiss();
						mListStateSwitcher.onSuccess();
						mPullToRefreshListView.onRefreshComplete();
						if (response.getErrorCode() == 0) {
							if (mPageNo == 1) {
								mMePlusAdapter.setData((ArrayList) response.getData().getData());
							} else {
								mMePlusAdapter.addData((ArrayList) response.getData().getData());
							}
							mTotalPage = response.getData().getTotalPage();
							if (mTotalPage >= mPageNo) {
								mPageNo++;
							}
							mMePlusAdapter.notifyDataSetChanged();

						} else {
							mTitleHelper.setRightViewHide();
							mListStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {

								@Override
								public void onReload() {
									mPageNo = 1;
									mListStateSwitcher.onRefresh();
									requestList();
								}
							});
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						proDialogDismiss();
						mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {

							@Override
							public void onReload() {
								mPageNo = 1;
								mListStateSwitcher.onRefresh();
								requestList();
							}
						});
					}

				}).tag(FollowHouseUnit.class.getSimpleName()).exec();
	}

	/**
	 * 关注看房手记
	 */
	private void loadLookHouseList() {
		// Same flow as loadHuxingList for followed look-house notes.
		proDialogShow();
		new Request<MePlusAttentionLookHouseUnit>(this).url(UrlUtils.getMePlusAttentionLookHouseList(mPageNo + "", "10"))
				.cache(false).clazz(MePlusAttentionLookHouseUnit.class)
				.listener(new ResponseListener<MePlusAttentionLookHouseUnit>() {

					@Override
					public void loadFromCache(MePlusAttentionLookHouseUnit cacheResponse, long dataTime) {

					}

					@Override
					public void loadFinish(MePlusAttentionLookHouseUnit response, long dataTime) {
						proDialogDismiss();
						mListStateSwitcher.onSuccess();
						mPullToRefreshListView.onRefreshComplete();
						if (response.getErrorCode() == 0) {
							if (mPageNo == 1) {
								mMePlusAdapter.setData((ArrayList) response.getData().getData());
							} else {
								mMePlusAdapter.addData((ArrayList) response.getData().getData());
							}
							mTotalPage = response.getData().getTotalPage();
							if (mTotalPage >= mPageNo) {
								mPageNo++;
							}
							mMePlusAdapter.notifyDataSetChanged();

						} else {
							mTitleHelper.setRightViewHide();
							mListStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {

								@Override
								public void onReload() {
									mPageNo = 1;
									mListStateSwitcher.onRefresh();
									requestList();
								}
							});
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						proDialogDismiss();
						mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {

							@Override
							public void onReload() {
								mPageNo = 1;
								mListStateSwitcher.onRefresh();
								requestList();
							}
						});
					}

				}).tag(FollowHouseUnit.class.getSimpleName()).exec();
	}

	@Override
	protected void postEdit() {
		// Deletes the items the user marked in edit mode; with nothing marked no request is sent.
		int count = mMePlusAdapter.getDeleteData().size();
		if (count > 0) {
			// Tabs 0 and 1 collect city, building and (for layouts) layout ids into builds; tab 2
			// instead joins line ids with commas, e.g. ids 11 then 12 give "11,12".
			ArrayList<SingleBuild> builds = new ArrayList<>();
			String lineIds = "";
			for (int i = 0; i < count; i++) {
				SingleBuild singleBuild = new SingleBuild();
				if (type == 0) {
					singleBuild
							.setCityId(((MePlusAttentionBuildAdapter) mMePlusAdapter)
									.getDeleteData().get(i).getCityId());
					singleBuild
							.setBuildId(((MePlusAttentionBuildAdapter) mMePlusAdapter)
									.getDeleteData().get(i).getBuildId());
					builds.add(singleBuild);
				} else if (type == 1) {
					// Layout ids arrive as strings and are parsed here; a non-numeric value throws
					// NumberFormatException, which this method does not catch.
					singleBuild
							.setCityId(Integer
									.parseInt(((MePlusAttentionHuxingAdapter) mMePlusAdapter)
											.getDeleteData().get(i).getCityId()));
					singleBuild
							.setBuildId(Integer
									.parseInt(((MePlusAttentionHuxingAdapter) mMePlusAdapter)
											.getDeleteData().get(i).getBuildId()));
					singleBuild
							.setLayoutId(Integer
									.parseInt(((MePlusAttentionHuxingAdapter) mMePlusAdapter)
											.getDeleteData().get(i).getLaytouId()));
					builds.add(singleBuild);
				} else if (type == 2) {
					String lineId = ((MePlusAttentionLookHouseAdapter) mMePlusAdapter)
							.getDeleteData().get(i).getLineId();
					if (lineIds.equals("")) {
						lineIds = lineId;
					} else {
						lineIds += ("," + lineId);
					}
				}
			}

			// Serializes builds to JSON with Jackson; if serialization fails params stays "" and
			// is still sent. On tab 2 builds is empty and the JSON is not used.
			ObjectMapper mapper = new ObjectMapper();
			String params = "";
			try {
				params = mapper.writeValueAsString(builds);
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
			// Sends the delete for the current tab: JSON for buildings and layouts, the joined
			// line ids for notes.
			if (type == 0) {
				postBuildEdit(params);
			} else if (type == 1) {
				postHuxingEdit(params);
			} else if (type == 2) {
				postLookHouseEdit(lineIds);
			}
		}
	}

	/**
	 * 删除关注楼盘
	 */
	private void postBuildEdit(String params) {
		// Sends the building ids as post content wrapped by getFollowBuildParam; on any server
		// reply the list reloads from page 1 and a success or failure toast follows, while a
		// network error only shows a toast and leaves the list as is.
		proDialogShow();
		new Request<BaseModel>(this).url(UrlUtils.getCancelFollowBuildUrl()).method(1)
				.postContent(UrlUtils.getFollowBuildParam(params)).listener(new ResponseListener<BaseModel>() {

					@Override
					public void loadFinish(BaseModel response, long dataTime) {
						proDialogDismiss();
						if (response.getErrorCode() == 0) {
							mPageNo = 1;
							requestList();
							showToast("删除成功");
						} else {
							mPageNo = 1;
							requestList();
							showToast("删除失败");
						}
					}

					@Override
					public void loadFromCache(BaseModel cacheResponse, long dataTime) {

					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						proDialogDismiss();
						showToast(getString(R.string.server_err));
					}
				}).clazz(BaseModel.class).exec();
	}

	/**
	 * 删除关注户型
	 */
	private void postHuxingEdit(String params) {
		// Same as postBuildEdit but to the layout cancel URL, reusing the building parameter
		// wrapper.
		proDialogShow();
		new Request<BaseModel>(this).url(UrlUtils.cancelAttentionHuxing()).method(1)
				.postContent(UrlUtils.getFollowBuildParam(params)).listener(new ResponseListener<BaseModel>() {

					@Override
					public void loadFinish(BaseModel response, long dataTime) {
						proDialogDismiss();
						if (response.getErrorCode() == 0) {
							mPageNo = 1;
							requestList();
							showToast("删除成功");
						} else {
							mPageNo = 1;
							requestList();
							showToast("删除失败");
						}
					}

					@Override
					public void loadFromCache(BaseModel cacheResponse, long dataTime) {

					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						proDialogDismiss();
						showToast(getString(R.string.server_err));
					}
				}).clazz(BaseModel.class).exec();
	}

	/**
	 * 删除关注看房经验
	 */
	private void postLookHouseEdit(String lineId) {
		// Note deletes carry the comma-joined line ids in the URL and send no post content; reply
		// handling matches postBuildEdit.
		proDialogShow();
		new Request<BaseModel>(this).url(UrlUtils.cancelAttentionLookHouse(lineId)).method(1)
				.listener(new ResponseListener<BaseModel>() {

					@Override
					public void loadFinish(BaseModel response, long dataTime) {
						proDialogDismiss();
						if (response.getErrorCode() == 0) {
							mPageNo = 1;
							requestList();
							showToast("删除成功");
						} else {
							mPageNo = 1;
							requestList();
							showToast("删除失败");
						}
					}

					@Override
					public void loadFromCache(BaseModel cacheResponse, long dataTime) {

					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						proDialogDismiss();
						showToast(getString(R.string.server_err));
					}
				}).clazz(BaseModel.class).exec();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the current tab from page 1 whenever one of the three request codes returns,
		// whatever the result code, so unfollows made on a detail screen show up.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == BUILD_REQUEST_CODE || requestCode == HUXING_REQUEST_CODE || requestCode == LOOKHOUSE_REQUEST_CODE) {
			mPageNo = 1;
			mListStateSwitcher.onRefresh();
			requestList();
		}
	}

	@Override
	public void onClick(View v) {
		// Each header forwards its id to setClickTextView; other views are ignored.
		switch (v.getId()) {
		case R.id.head_build:
			setClickTextView(R.id.head_build);
			break;
		case R.id.head_huxing:
			setClickTextView(R.id.head_huxing);
			break;
		case R.id.head_look_house:
			setClickTextView(R.id.head_look_house);
			break;
		default:
			break;
		}
	}

	/**
	 * Switches tab unless the tapped header is already selected. Order matters: type is set and
	 * initAdapter rebinds mMePlusAdapter before requestList, because the loader callbacks write
	 * into mMePlusAdapter; resetEdit leaves edit mode so marks from the old tab are not carried
	 * over.
	 */
	private void setClickTextView(int id) {
		if (id == R.id.head_build && lastClick != mHeadBuild) {
			lastClick.setTextColor(getResources().getColor(R.color.calculate_top_text_color));
			lastClick.setBackgroundResource(R.color.transparent);
			mHeadBuild.setTextColor(Color.WHITE);
			mHeadBuild.setBackgroundResource(R.drawable.bg_text_red_meplus_attention);
			lastClick = mHeadBuild;
			type = 0;
			mPageNo = 1;
			super.resetEdit();
			mListStateSwitcher.onRefresh();
			initAdapter();
			requestList();
		} else if (id == R.id.head_huxing && lastClick != mHeadHuxing) {
			lastClick.setTextColor(getResources().getColor(R.color.calculate_top_text_color));
			lastClick.setBackgroundResource(R.color.transparent);
			mHeadHuxing.setTextColor(Color.WHITE);
			// The layout tab highlights with a plain color, the other two with the red drawable.
			mHeadHuxing.setBackgroundResource(R.color.standard_text_red);
			lastClick = mHeadHuxing;
			type = 1;
			mPageNo = 1;
			super.resetEdit();
			mListStateSwitcher.onRefresh();
			initAdapter();
			requestList();
		} else if (id == R.id.head_look_house && lastClick != mHeadLookHouse) {
			lastClick.setTextColor(getResources().getColor(R.color.calculate_top_text_color));
			lastClick.setBackgroundResource(R.color.transparent);
			mHeadLookHouse.setTextColor(Color.WHITE);
			mHeadLookHouse.setBackgroundResource(R.drawable.bg_text_red_meplus_attention);
			lastClick = mHeadLookHouse;
			type = 2;
			mPageNo = 1;
			super.resetEdit();
			mListStateSwitcher.onRefresh();
			initAdapter();
			requestList();
		}
	}

    @Override
    public void onSearchBuildListener(View v, int position, BuildSearchModel.BuildSearchData buildData) {
        // Ignores a null row; otherwise opens the building detail with group, city and building
        // ids as strings, using BUILD_REQUEST_CODE so the list reloads on return.
        if (buildData != null) {
            BizIntent intent = new BizIntent(this, BuildNewDetailActivity.class);
            intent.putExtra("group_id", String.valueOf(buildData.getGroupId()));
            intent.putExtra("city_id", String.valueOf(buildData.getCityId()));
            intent.putExtra("build_id", String.valueOf(buildData.getBuildId()));
            startActivityForResult(intent, BUILD_REQUEST_CODE);
            overridePendingTransitions();
        }
    }

    @Override
    public void onAttentionHuXingClick(BizIntent bizIntent) {
        // Opens the layout detail intent built by the adapter; HUXING_REQUEST_CODE makes
        // onActivityResult reload the list when it closes.
        if (bizIntent != null) {
            startActivityForResult(bizIntent, HUXING_REQUEST_CODE);
            overridePendingTransitions();
        }
    }
}
