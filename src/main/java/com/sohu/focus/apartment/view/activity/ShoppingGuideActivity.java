/*
 * Shows a paged, pull-to-refresh list of promotion guides for the current city and opens a detail
 * screen when a row is tapped. loadData(int) builds a cached request whose callbacks park a usable
 * response in mTempUnit; loadFinished then replaces or appends mListData according to pageNo,
 * advances pageNo and drives the ListStateSwitcher between list, empty, error and toast states.
 * Favorite add and delete requests flip a row's like flag, record it in the application, and purge
 * every list URL from the request cache so later loads fetch fresh data. onStop purges those URLs
 * and cancels image loads tagged by the adapter.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.FavResponse;
import com.sohu.focus.apartment.model.promotion.PromotionUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.SimpleListAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@BizAlias(value ="dglb")
public class ShoppingGuideActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Request code matched in onActivityResult; a RESULT_OK reply for it retries the favorite add
	 * with the remembered item and source ids.
	 */
	private static final int PROMOTION_PAGE = 0x0bb9;

	private ListStateSwitcher mStateSwitcher;

	/**
	 * 刷新的组建
	 */
	private PullToRefreshListView mPullToRefreshListView = null;
	/**
	 * listview adapter
	 */
	private ShoppingGuideAdapter mShoppingGuideAdapter;
	/**
	 * listview的数据列表的集合
	 */
	private ArrayList<PromotionUnit.PromotionListData> mListData = new ArrayList<PromotionUnit.PromotionListData>();

	private ProgressDialog mProgressDialog = null;

	/**
	 * Row index that the favorite callbacks update in mListData.
	 */
	private int mCurrentFavIndex;

	/**
	 * Volley tag for the adapter's image loads, filled by the adapter constructor so onStop and
	 * onDestroy can cancel them together.
	 */
	private String mAdapterImageRequestTag = "";

	/**
	 * Page that the next pull-up asks for: set to the page just received, then incremented after
	 * its rows are shown.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private HomeContainer mContainer;

	private String mRememberItemId;
	private String mRememberSrcUid;

	/**
	 * Each list URL requested, kept so resetListData can drop their cache entries.
	 */
	private List<String> mRequestListUrls = new ArrayList<String>();

	/**
	 * Login state when last checked, compared in onResume to detect a change.
	 */
	private boolean isLogin = AccountManger.getInstance().isLoginState();
	 /**
	  * Usable response parked by the request callbacks until loadFinished consumes and clears it.
	  */
	 private PromotionUnit mTempUnit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is expected to be hosted inside a HomeContainer parent; the cast fails if
		// it is not.
		mContainer = (HomeContainer) getParent();
		MobclickAgent.onEvent(this, "导购列表页");
		setContentView(R.layout.shoppingguide_list);
		initTitle();
		mStateSwitcher = (ListStateSwitcher) this.findViewById(R.id.splist_switcher);
		mShoppingGuideAdapter = new ShoppingGuideAdapter(this);
		mPullToRefreshListView = mStateSwitcher.getSuccessView();
		mPullToRefreshListView.setAdapter(mShoppingGuideAdapter);
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.getRefreshableView().setHeaderDividersEnabled(false);
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the list's own adapter, so the position already accounts for
				// any header the pull-to-refresh list adds.
				PromotionUnit.PromotionListData data = ((PromotionUnit.PromotionListData) parent.getAdapter().getItem(position));
				if (data != null) {
					BizIntent in = new BizIntent(ShoppingGuideActivity.this, ShoppingGuideDetail.class);
					// Ids are passed as strings by appending an empty string.
					in.putExtra("promotion_id", data.getId() + "");
					in.putExtra("city_id", data.getCityId() + "");
					in.putExtra("house_all_title", data.getTitle());
					in.putExtra("like_count", data.getCollectCount());
					ShoppingGuideActivity.this.startActivity(in);
				}
			}
		});
		loadData();

	}
	
	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setCenterView("楼盘导购");
		mTitleHelper.setLeftView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws rows if some item status stored under a "promotion_id" key changed elsewhere, so
		// like flags stay current.
		if (ApartmentApplication.getInstance().isItemChangeStartWithKey("promotion_id")) mShoppingGuideAdapter.notifyDataSetChanged();
		// A login or logout since the last check restarts paging at page 1 and reloads, as the
		// list may differ per account.
		if (isLogin != AccountManger.getInstance().isLoginState()) {
			isLogin = !isLogin;
			pageNo = 1;
			loadData();
		}
	}

	private void loadData() {
		loadData(pageNo);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		// Pull-down always requests page 1, so loadFinished replaces the list instead of
		// appending.
		loadData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		loadData();
	}

	/**
	 * Nothing is requested when no city id is set; the URL carries the city, page size 10 and the
	 * given page.
	 */
	private void loadData(final int pageIndex) {
		Request<PromotionUnit> req = new Request<PromotionUnit>(this);
		final String cityId = ApartmentApplication.getInstance().getCurrentCityId();
		if (CommonUtils.notEmpty(cityId)) {
			String url = UrlUtils.getProposeList(Integer.parseInt(cityId), pageSize, pageIndex);
			mRequestListUrls.add(url);
			// Responses are cached for five minutes; the cache callback may arrive before the
			// network result.
			req.url(url).cache(true).clazz(PromotionUnit.class).expiredTime(UrlUtils.getExpiredTime_5Min())
					.listener(new ResponseListener<PromotionUnit>() {
						@Override
						public void loadFinish(PromotionUnit response, long dataDate) {
							if (response != null && response.getErrorCode() == 0) {
								mTempUnit = response;
								pageNo = pageIndex;
							}
							loadFinished();
						}

						@Override
						public void loadFromCache(PromotionUnit response, long dataDate) {
							// Only a cached first page is kept, and it is not shown yet; it waits
							// in mTempUnit for the network result or error to call loadFinished.
							if (response != null && response.getErrorCode() == 0 && response.getData().getPageNo() == 1) {
								mTempUnit = response;
								pageNo = pageIndex;
							}
						}

						@Override
						public void loadError(FocusResponseError.CODE code) {
							// The full-screen network error appears only when no usable response,
							// cached or fresh, is held and no rows are listed.
							if(mTempUnit == null && mListData.isEmpty()){
								mStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
		                            @Override
		                            public void onReload() {
		                            	loadData();
		                            }
		                        });
								mStateSwitcher.getSuccessView().onRefreshComplete();
							} else {
								// A cached page held in mTempUnit, or existing rows, lets
								// loadFinished show what is available instead of a blank error
								// screen.
								loadFinished();
							}
						}
					}).exec();
		}
	}

	/**
	 * Trace: pageNo 2, pull-up gets 10 rows, so they are appended and pageNo becomes 3; a later
	 * pull-down sets pageNo 1, replaces the list and leaves pageNo 2.
	 */
	private void loadFinished() {
		if (mTempUnit != null && mTempUnit.getErrorCode() == 0) {
    		mStateSwitcher.onSuccess();
			// The adapter gets the same list object each time, and hasNext tells the switcher
			// whether more pages can be pulled.
			if (mTempUnit.getData().getData().size() > 0) {
				if (pageNo == 1) setData(mTempUnit.getData().getData());
				else addData(mTempUnit.getData().getData());
				mShoppingGuideAdapter.setList(mListData);
				mShoppingGuideAdapter.notifyDataSetChanged();
				pageNo++;
				mStateSwitcher.JudgePageState(true, mTempUnit.getData().isHasNext());
			} else{
				// An empty first page shows the full no-data state; an empty later page only
				// toasts, keeping current rows.
				if (pageNo == 1) {
					mStateSwitcher.onCustomFailed(R.drawable.ic_home_no_data,
                            R.string.comimg_soon, R.string.comimg_soon_content);
				} else {
					showToast(getString(R.string.request_no_data_txt));
				}
			}
		}else{
			// A failure on page 1 swaps in a retry screen; on later pages a toast keeps the list
			// visible.
			if (pageNo == 1) {
				mStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {
		            @Override
		            public void onReload() {
		            	loadData();
		            }
		        });
			}else{
				CommonUtils.makeToast(R.string.please_check_your_network, Toast.LENGTH_SHORT);
			}
		}
		// Clearing mTempUnit ensures the next request starts with no leftover response, which
		// loadError depends on.
		mTempUnit = null;
		mStateSwitcher.getSuccessView().onRefreshComplete();
	}

	/**
	 * Posts a favorite for the item with type 6 while a progress dialog blocks the screen.
	 */
	private void addFavorite(final String item_id, String src_uid) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.show();
		Request<FavResponse> req = new Request<FavResponse>(this);
		req.url(UrlUtils.getFavAddUrl()).cache(false).clazz(FavResponse.class)
				.method(com.android.volley.Request.Method.POST)
				.postContent(UrlUtils.getFavAddUrlParams(6, item_id, src_uid)).listener(new ResponseListener<FavResponse>() {
					@Override
					public void loadFinish(FavResponse response, long dataDate) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
						if (response.getErrorCode() == 0) {
							mListData.get(mCurrentFavIndex).setIsLike(true);
							// The like flag and collect count are saved under "promotion_id" plus
							// the item id, the key prefix onResume checks.
							ApartmentApplication.getInstance().saveItemStatus("promotion_id" + item_id, true, mListData.get(mCurrentFavIndex).getCollectCount());
							mShoppingGuideAdapter.notifyDataSetChanged();

							// Cached list pages still hold the old like state, so their entries
							// are dropped.
							resetListData();
						}
					}

					@Override
					public void loadFromCache(FavResponse response, long dataDate) {
					}

					@Override
					public void loadError(FocusResponseError.CODE er) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
						CommonUtils.showCustomToast(getString(R.string.please_check_your_network));
					}
				}).exec();
	}
	/**
	 * Removes each recorded list URL from the Volley cache so the next list load cannot return
	 * stale pages.
	 */
	private void resetListData()
	{
		for (String url : mRequestListUrls) {
			RequestLoader.getInstance().getRequestQueue().removeCache(url);
		}
	}

	/**
	 * Mirrors addFavorite for removal, clearing the row's like flag and saving the new state under
	 * the same key.
	 */
	private void deleteFavorite(final String item_id) {

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.show();
		Request<BaseResponse> req = new Request<BaseResponse>(this);
		req.url(UrlUtils.getFavDeleteUrl()).cache(false).clazz(BaseResponse.class)
				.method(com.android.volley.Request.Method.POST)
				.postContent(UrlUtils.getFavDeleteUrlParams(6, item_id)).listener(new ResponseListener<BaseResponse>() {
					@Override
					public void loadFinish(BaseResponse response, long dataDate) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
						if (response.getErrorCode() == 0) {
							mListData.get(mCurrentFavIndex).setIsLike(false);
							ApartmentApplication.getInstance().saveItemStatus("promotion_id" + item_id, false,
									mListData.get(mCurrentFavIndex).getCollectCount());
							resetListData();
						}
					}

					@Override
					public void loadFromCache(BaseResponse response, long dataDate) {
					}

					@Override
					public void loadError(FocusResponseError.CODE er) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
						CommonUtils.showCustomToast(getString(R.string.please_check_your_network));
					}
				}).exec();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Cache entries are purged before the URL list is cleared, since the purge needs the list.
		resetListData();
		mRequestListUrls.clear();
		RequestLoader.getInstance().getRequestQueue().cancelAll(mAdapterImageRequestTag);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RequestLoader.getInstance().getRequestQueue().cancelAll(mAdapterImageRequestTag);
	}

	/**
	 * ListView的adapter对象
	 *
	 */
	private class ShoppingGuideAdapter extends SimpleListAdapter {

		private Context context;

		public ShoppingGuideAdapter(Context mContext) {
			this.context = mContext;
			// With this activity as context the tag becomes
			// "ShoppingGuideActivity_PromotionMainPic".
			mAdapterImageRequestTag = context.getClass().getSimpleName() + "_" + "PromotionMainPic";
		}

		@Override
		protected View newView() {
			// Each new row stores its views in a ViewHolder tag so bindView avoids repeated
			// lookups.
			View v = View.inflate(ShoppingGuideActivity.this, R.layout.item_shoppingguide_list, null);
			ViewHolder holder = new ViewHolder();
			holder.mainPicIv = (ImageView) v.findViewById(R.id.splist_mainpic_iv);
			holder.titleTv = (TextView) v.findViewById(R.id.splist_title_tv);
			holder.signLl = (LinearLayout) v.findViewById(R.id.splist_sign_ll);
			v.setTag(holder);
			return v;

		}

		@SuppressLint("NewApi")
		@Override
		protected void bindView(View v, final int position) {
			ViewHolder holder = (ViewHolder) v.getTag();
			holder.titleTv.setText(mListData.get(position).getTitle());
			if (CommonUtils.notEmpty(mListData.get(position).getPic()))
				RequestLoader.getInstance().displayImage(mListData.get(position).getPic(), holder.mainPicIv, ImageView.ScaleType.FIT_XY,
						R.drawable.logo_default, R.drawable.logo_default, mAdapterImageRequestTag, null);

			// Labels become one styled TextView each; removeAllViews first stops recycled rows
			// from piling up old labels.
			if (mListData.get(position).getLabels() != null
					&& mListData.get(position).getLabels().length > 0) {
				holder.signLl.setVisibility(View.VISIBLE);
				holder.signLl.removeAllViews();
				for (int i = 0; i < mListData.get(position).getLabels().length; i++) {
					TextView signTv = new TextView(ShoppingGuideActivity.this);
					signTv.setTextAppearance(context, R.style.SignTextStyle);
					signTv.setBackgroundResource(R.drawable.shoppingguide_tag);
					signTv.setText(mListData.get(position).getLabels()[i]);
					// Padding and margins are given in dp and converted to pixels for the device
					// density.
					signTv.setPadding(valueToDp(6, context), valueToDp(2, context), valueToDp(5, context),
							valueToDp(3, context));
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, 0, valueToDp(5, context), 0);
					signTv.setLayoutParams(layoutParams);
					holder.signLl.addView(signTv);
				}

			} else {
				// Rows without labels hide the container so no empty space remains.
				holder.signLl.setVisibility(View.GONE);
			}
		}

		class ViewHolder {
			ImageView mainPicIv;
			TextView titleTv;
			LinearLayout signLl;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case PROMOTION_PAGE:
				if (resultCode == Activity.RESULT_OK){
					addFavorite(mRememberItemId, mRememberSrcUid);
				}
				break;
		}
	}

	private void addData(ArrayList<PromotionUnit.PromotionListData> list) {
		mListData.addAll(list);
	}

	/**
	 * Replaces all rows, used for page 1 so a refresh does not duplicate items.
	 */
	private void setData(ArrayList<PromotionUnit.PromotionListData> list) {
		mListData.clear();
		mListData.addAll(list);
	}

	/**
	 * Converts dp to pixels, truncating: on a density of 2.0, 6 dp gives 12 px, and 2.5 dp would
	 * give 5 px after the fraction is dropped.
	 */
	private int valueToDp(int value, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources()
				.getDisplayMetrics());
	}

	/**
	 * Same conversion for sp units, which also follow the user's font scale.
	 */
	private int valueToSp(int value, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources()
				.getDisplayMetrics());
	}

}
