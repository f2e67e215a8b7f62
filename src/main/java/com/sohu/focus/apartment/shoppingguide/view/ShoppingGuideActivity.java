/*
 * Shows a paged, pull-to-refresh list of shopping guide items for the current city; tapping an
 * item opens a web page built from its id and detail URL. loadData(pageIndex) requests one page,
 * its callbacks store the response in mTempUnit and set pageNo, and loadFinished then replaces or
 * appends to mListData depending on whether pageNo is 1, advances pageNo and clears mTempUnit.
 * Pull-down requests page 1, and pull-up requests pageNo, which after a successful load already
 * points to the next page. Requested URLs are recorded so that onStop can drop their cached
 * responses, and all image loads share one tag that onStop and onDestroy cancel.
 */
package com.sohu.focus.apartment.shoppingguide.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.sohu.focus.apartment.base.adapter.SimpleListAdapter;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.home.view.HomeContainer;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.shoppingguide.model.ShoppingGuideItem;
import com.sohu.focus.apartment.shoppingguide.model.ShoppingGuideModel;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.GuideWebViewActivity;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 导购列表
 */
@BizAlias("dglb")
public class ShoppingGuideActivity extends BaseFragmentActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mPullToRefreshListView = null;

	private ArrayList<ShoppingGuideItem> mListData = new ArrayList<ShoppingGuideItem>();

	private HomeContainer mContainer;

	private ListStateSwitcher mStateSwitcher;

	/**
	 * Holds the latest usable response between a callback and loadFinished; null means none has
	 * arrived, and loadFinished resets it to null.
	 */
	private ShoppingGuideModel mTempUnit;

	private ShoppingGuideAdapter mShoppingGuideAdapter;

	/**
	 * Set by the adapter constructor; every image request is tagged with it so the requests can be
	 * cancelled together.
	 */
	private String mAdapterImageRequestTag = "";

	/**
	 * Next page to request. Example: a successful load of page 1 sets it to 1 and then
	 * loadFinished raises it to 2, so the next pull-up asks for page 2.
	 */
	private int pageNo = 1;

	private int pageSize = 10;

	/**
	 * Every list URL requested since the last onStop, duplicates included.
	 */
	private List<String> mRequestListUrls = new ArrayList<String>();

	/**
	 * Login state when the activity was created, compared again in onResume.
	 */
	private boolean isLogin = AccountManger.getInstance().isLoginState();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContainer = (HomeContainer) getParent();
		MobclickAgent.onEvent(this, "导购列表页");
		setContentView(R.layout.shoppingguide_list);
		initTitle();
		mStateSwitcher = (ListStateSwitcher) findViewById(R.id.splist_switcher);
		// The adapter constructor also sets mAdapterImageRequestTag, so it has to run before any
		// row binds an image.
		mShoppingGuideAdapter = new ShoppingGuideAdapter(
				ShoppingGuideActivity.this);
		mPullToRefreshListView = mStateSwitcher.getSuccessView();
		mPullToRefreshListView.setAdapter(mShoppingGuideAdapter);
		// BOTH turns on pull-down to refresh and pull-up to load more.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.getRefreshableView().setHeaderDividersEnabled(
				false);
		// 条目点击事件
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The item comes from the parent's adapter because the list view can hold
						// header rows that shift positions; positions with no item are ignored by
						// the null check.
						ShoppingGuideItem data = (ShoppingGuideItem) parent
								.getAdapter().getItem(position);
						if (data != null) {
							BizIntent intent = new BizIntent(
									ShoppingGuideActivity.this,
									GuideWebViewActivity.class);
							intent.putExtra("promotion_id", ""
									+ data.getDaogouId());
							intent.putExtra("extra_detail_url",
									data.getDetailUrl());
							startActivity(intent);
						}
					}
				});
		loadData();
	}

	/**
	 * Title Bar .
	 */
	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setCenterView("导购");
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
		// When the login state has changed since the last check, the flag is flipped and the list
		// reloads from page 1.
		if (isLogin != AccountManger.getInstance().isLoginState()) {
			isLogin = !isLogin;
			pageNo = 1;
			loadData();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageNo itself changes only when a response for page 1 arrives.
		loadData(1);// 下拉刷新重置页码
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageNo already points past the last page shown.
		loadData();// 上拉加载
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		loadData(pageNo);
	}

	/**
	 * @param pageIndex
	 *            请求页码
	 */
	private void loadData(final int pageIndex) {
		Request<ShoppingGuideModel> req = new Request<ShoppingGuideModel>(this);
		String cityId = ApartmentApplication.getInstance().getCurrentCityId();
		// Without a city id no request is sent and no callback runs.
		if (CommonUtils.notEmpty(cityId)) {
			String url = UrlUtils.getShoppingGuideListUrl(cityId, pageSize,
					pageIndex);
			// Recorded so that onStop can evict this URL's cached response.
			mRequestListUrls.add(url);
			req.url(url).cache(true).clazz(ShoppingGuideModel.class)
					.expiredTime(UrlUtils.getExpiredTime_5Min())
					.listener(new ResponseListener<ShoppingGuideModel>() {
						@Override
						public void loadFromCache(ShoppingGuideModel response,
								long duration) {
							if (response != null && response.getErrorCode() == 0)
								if (response.getData().getPageNo() == 1) {// 只使用第一页的缓存
									mTempUnit = response;
									pageNo = pageIndex;// 可翻页状态处理
								}
						}

						@Override
						public void loadFinish(ShoppingGuideModel response,
								long duration) {
							// On an error reply mTempUnit keeps any cached page, and loadFinished
							// runs either way.
							if (response != null && response.getErrorCode() == 0) {
								mTempUnit = response;
								pageNo = pageIndex;// 可翻页状态处理
							}
							loadFinished();
						}

						@Override
						public void loadError(FocusResponseError.CODE code) {
							// With nothing cached and nothing on screen, a full network-error view
							// with a reload action is shown; otherwise loadFinished shows the
							// cached page or reports the failure.
							if (mTempUnit == null && mListData.isEmpty()) {
								mStateSwitcher
										.onNetWorkError(new ILoadingState.onReloadListener() {

											@Override
											public void onReload() {
												loadData();
											}
										});
								// Ends the pull indicator, because loadFinished is skipped on this
								// path.
								mStateSwitcher.getSuccessView().onRefreshComplete();
							} else {
								loadFinished();
							}
						}
					}).exec();
		}
	}

	private void loadFinished() {
		if (mTempUnit != null && mTempUnit.getErrorCode() == 0) {
			mStateSwitcher.onSuccess();
			if (mTempUnit.getData().getData().size() > 0) {
				// Page 1 replaces the list; any later page is appended.
				if (pageNo == 1) {// 第一页数据设置
					setData(mTempUnit.getData().getData());
				} else {
					// 第二页或更多数据填充
					addData(mTempUnit.getData().getData());
				}
				mShoppingGuideAdapter.setList(mListData);
				mShoppingGuideAdapter.notifyDataSetChanged();
				// Example: after page 3 is appended, pageNo goes from 3 to 4.
				pageNo++;
				mStateSwitcher.JudgePageState(true, mTempUnit.getData()
						.isHasNext());
			} else {
				// An empty first page shows the custom empty-state view; an empty later page only
				// shows a toast and keeps the list.
				if (pageNo == 1) {
					mStateSwitcher.onCustomFailed(R.drawable.ic_home_no_data,
							R.string.comimg_soon, R.string.comimg_soon_content);
				} else {
					showToast(getString(R.string.request_no_data_txt));
				}
			}
		} else {
			// A failed first page shows a reloadable error view; a failed later page shows a
			// network toast and keeps the existing rows.
			if (pageNo == 1) {
				mStateSwitcher
						.onCommonFailed(new ILoadingState.onReloadListener() {

							@Override
							public void onReload() {
								loadData();
							}
						});
			} else {
				CommonUtils.makeToast(R.string.please_check_your_network,
						Toast.LENGTH_SHORT);
			}
		}
		// Clearing it stops a stale response from being reused by the next load.
		mTempUnit = null;
		mStateSwitcher.getSuccessView().onRefreshComplete();
	}

	/**
	 * 清除请求的url的缓存
	 */
	private void resetListData() {
		// Evicting these entries makes the next visit fetch fresh data instead of reading the
		// cache.
		for (String url : mRequestListUrls) {
			RequestLoader.getInstance().getRequestQueue().removeCache(url);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The caches are evicted before the URL list is cleared, since eviction walks that list.
		resetListData();
		mRequestListUrls.clear();
		RequestLoader.getInstance().getRequestQueue()
				.cancelAll(mAdapterImageRequestTag);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RequestLoader.getInstance().getRequestQueue()
				.cancelAll(mAdapterImageRequestTag);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @param listData
	 *            添加数据
	 */
	private void addData(ArrayList<ShoppingGuideItem> listData) {
		mListData.addAll(listData);
	}

	/**
	 * @param listData
	 *            设置数据
	 */
	private void setData(ArrayList<ShoppingGuideItem> listData) {
		mListData.clear();
		mListData.addAll(listData);
	}

	/**
	 * Binds rows straight from the activity's mListData, which setList also receives.
	 */
	private class ShoppingGuideAdapter extends SimpleListAdapter {
		private Context context = null;

		public ShoppingGuideAdapter(Context context) {
			this.context = context;
			// With the activity as context this becomes "ShoppingGuideActivity_PromotionMainPic".
			mAdapterImageRequestTag = context.getClass().getSimpleName()
					+ "_PromotionMainPic";
		}

		@Override
		protected View newView() {
			View v = View.inflate(ShoppingGuideActivity.this,
					R.layout.item_shoppingguide_list, null);
			// The holder is stored in the view's tag so that bindView can skip repeated
			// findViewById calls.
			ViewHolder holder = new ViewHolder();
			holder.mainPicIv = (ImageView) v.findViewById(R.id.splist_mainpic_iv);
			holder.titleTv = (TextView) v.findViewById(R.id.splist_title_tv);
			holder.signLl = (LinearLayout) v.findViewById(R.id.splist_sign_ll);
			v.setTag(holder);
			return v;
		}

		@SuppressLint("NewApi")
		@Override
		protected void bindView(View v, int position) {
			ViewHolder holder = (ViewHolder) v.getTag();
			holder.titleTv.setText(mListData.get(position).getTitle());

			// 加载图片
			if (CommonUtils.notEmpty(mListData.get(position).getImgUrl())) {
				RequestLoader.getInstance().displayImage(
						mListData.get(position).getImgUrl(),
						holder.mainPicIv,
						ImageView.ScaleType.FIT_XY,
						R.drawable.logo_default,
						R.drawable.logo_default,
						mAdapterImageRequestTag, null);
			}
			if (CommonUtils.notEmpty(mListData.get(position)
					.getCustomKeywords())) {
				holder.signLl.setVisibility(View.VISIBLE);
				// A recycled row may still hold tags from an earlier item, so they are removed
				// before new ones are added.
				holder.signLl.removeAllViews();
				for (int i = 0; i < mListData.get(position).getCustomKeywords()
						.size(); i++) {
					TextView signTv = new TextView(
							ShoppingGuideActivity.this);
					signTv.setTextAppearance(context, R.style.SignTextStyle);
					signTv.setBackgroundResource(R.drawable.shoppingguide_tag);
					signTv.setText(mListData.get(position).getCustomKeywords()
							.get(i).getKeyword());
					// Padding of 6, 2, 5 and 3 dp on the left, top, right and bottom is converted
					// to pixels.
					signTv.setPadding(valueToDp(6, context),
							valueToDp(2, context), valueToDp(5, context),
							valueToDp(3, context));
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// A 5 dp right margin separates neighbouring tags.
					layoutParams.setMargins(0, 0, valueToDp(5, context), 0);
					signTv.setLayoutParams(layoutParams);
					holder.signLl.addView(signTv);
				}
			} else {
				holder.signLl.setVisibility(View.GONE);
			}
		}

		class ViewHolder {
			ImageView mainPicIv;
			TextView titleTv;
			LinearLayout signLl;
		}
	}

	/**
	 * Converts dp to pixels using the display density and truncates the result; at density 2.0, a
	 * value of 6 gives 12.
	 */
	private int valueToDp(int value, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, value, metrics);
	}

	/**
	 * Converts sp to pixels using the scaled density, which includes the user's font scale, and
	 * truncates the result.
	 */
	private int valueToSp(int value, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, value, metrics);
	}
}
