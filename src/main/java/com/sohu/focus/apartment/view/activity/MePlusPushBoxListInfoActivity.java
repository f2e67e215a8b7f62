/*
 * Lists the pushes of one category, chosen by the integer "type" extra sent from
 * MePlusPushBoxActivity, using the pull-to-refresh list, paging fields and adapter slot inherited
 * from MePlusBaseListActivity. initAdapter reads the type, builds a MePlusPushListInfoAdapter and
 * sets the title; requestList then loads 10 items per page into that adapter. Tapping an item
 * opens a detail screen chosen by the item's own type, marks it read locally and reports the read
 * to the server. postEdit sends the adapter's selected items for deletion and reloads from page 1.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.PushUnit;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.view.adapter.MePlusPushListInfoAdapter;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.framework.loader.FocusResponseError;

public class MePlusPushBoxListInfoActivity extends MePlusBaseListActivity{
	/**
	 * Stays 0 when the extra is missing, which makes requestList show the network-error state
	 * instead of loading.
	 */
	private int type;

	@Override
	protected void setOnItemClick() {
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast assumes every adapter item is a PushUnit.Push.
				PushUnit.Push data = (PushUnit.Push) parent.getAdapter().getItem(position);
				// Returning here skips both navigation and read marking for deleted items.
				if(data.isDeleted()){
					CommonUtils.showCustomToast("此条信息已被删除");
					return; // 删除无法点击
				}

				// The branch is chosen by the item's type, not the screen's: type 6 also opens
				// HouseShowDetail, and any other type opens nothing but still falls through to the
				// read marking below.
				BizIntent bizintent = new BizIntent();

				if (data.getType() == 5) {

					// Numeric ids are turned into strings with +"" before being put as extras.
					bizintent.putExtra("house_guide_id", data.getItemId()+"");
					bizintent.putExtra("house_all_title", data.getTitle());// 楼盘标题 

					bizintent.setClass(MePlusPushBoxListInfoActivity.this, HouseGuideNewDetail.class);
					startActivity(bizintent);
				}else if(data.getType() == 8 || data.getType() == 6){ // 预看提醒
					bizintent.putExtra("city_id", String.valueOf(data.getCityId()));
					bizintent.putExtra("house_show_lineId", data.getItemId()+"");
					bizintent.putExtra("houseshowlist_title", data.getTitle()); // 标题
					bizintent.setClass(MePlusPushBoxListInfoActivity.this, HouseShowDetail.class); // 预看线路详情
					startActivity(bizintent);
				}else if(data.getType() == 10){

					bizintent.putExtra("city_id", String.valueOf(data.getCityId()));
					bizintent.putExtra("promotion_id", data.getItemId()+"");
					bizintent.putExtra("house_all_title", data.getTitle());// 楼盘标题

					bizintent.setClass(MePlusPushBoxListInfoActivity.this, ShoppingGuideDetail.class);
					startActivity(bizintent);

				} else if(data.getType() == 12) {

					bizintent.putExtra("city_id", String.valueOf(data.getCityId()));
					bizintent.putExtra("build_id", data.getBuildId()+"");
					bizintent.putExtra("info_id", data.getNewsId()+""); // 资讯ID
					// Unlike the other extras, this one is put as an int.
					bizintent.putExtra("news_from", 0);

					bizintent.setClass(MePlusPushBoxListInfoActivity.this, BuildDetailNews.class);
					startActivity(bizintent);
				}else if(data.getType() == 13){ // 优惠活动

					bizintent.putExtra("city_id", String.valueOf(data.getCityId()));
					bizintent.putExtra("build_id", data.getBuildId()+"");

					bizintent.putExtra("house_all_title", data.getTitle());

					bizintent.putExtra("group_id", data.getGroupId()+""); // 活动ID
					bizintent.setClass(MePlusPushBoxListInfoActivity.this, BuildNewDetailActivity.class); // 优惠活动
					startActivity(bizintent);
				}
				((MePlusPushListInfoAdapter)mMePlusAdapter).setRead(data.getId());
				/**
				 * 单条点击  阅读过了就标记成已读   
				 */
				postRead(data.getId()+"");
			}
		});
	}

	@Override
	protected void postEdit() {
		// With no items selected the method does nothing, so no dialog appears and no request is
		// sent.
		if (((MePlusPushListInfoAdapter) mMePlusAdapter).getDeleteData().size() > 0) {
			mProgressDialog.show() ;
			new Request<>(this).url(UrlUtils.getMeplusPushDeleteUrl()).method(1).cache(false).postContent(UrlUtils.getMeplusPushDeleteParam(getEditParam())).listener(new ResponseListener<BaseResponse>() {
				@Override
				public void loadFromCache(BaseResponse cacheResponse,
						long dataTime) {
					
				}
				@Override
				public void loadFinish(BaseResponse response, long dataTime) {
					if(mProgressDialog !=null &&mProgressDialog.isShowing()){
						mProgressDialog.dismiss() ;
					}
					if (response.getErrorCode() == 0) {
						showToast("删除成功");
					} else {
						showToast("删除失败");
					}
					// The list is reloaded from page 1 after both success and failure so it
					// matches the server's state.
					mPageNo = 1;
					requestList();
				}
				@Override
				public void loadError(FocusResponseError.CODE errorCode) {
					// On a network error the dialog is closed and a toast shown, but the list is
					// not reloaded.
					if(mProgressDialog !=null &&mProgressDialog.isShowing()){
						mProgressDialog.dismiss() ;
					}
					showToast(getString(R.string.server_err));					
				}
			}).clazz(BaseResponse.class).tag(MePlusPushBoxListInfoActivity.class.getSimpleName()).exec();
		}
	}

	@Override
	protected void initAdapter() {
		super.initAdapter();
		type = getIntent().getIntExtra("type", 0);
		// The screen's type is mapped before it reaches the adapter, e.g. type 8 becomes 101.
		mMePlusAdapter = new MePlusPushListInfoAdapter(this ,getInitType(type));
		mMePlusAdapter.setMePlusBaseAdapterListener(new MePlusBaseAdapter.MePlusBaseAdapterListener() {
			@Override
			public void isEmptyData() {
				// An empty list hides the title's right view and shows the empty-push picture and
				// tip.
				mTitleHelper.setRightViewHide();
				mListStateSwitcher.onCustomFailed(
						R.drawable.ic_meplus_empty_push,
						R.string.empty_push_tip,
						0);
			}
			@Override
			public void remove(int position) {
				removeItem(position);
			}
		});

		mTitleHelper.setCenterViewText(getTypeName(type));
	}

	/**
	 * Types other than 5, 8, 10, 12 and 13 fall back to the generic message title.
	 */
	private String getTypeName(int type){
		return type==5? getResources().getString(R.string.pushbox_list_houseguide):
				type==8? getResources().getString(R.string.pushbox_list_look):
						type==10? getResources().getString(R.string.pushbox_list_shoppingguide):
								type==12? getResources().getString(R.string.pushbox_list_buildtrend):
										type==13? getResources().getString(R.string.pushbox_list_promotions):
										getResources().getString(R.string.meplus_message);
	}


	@Override
	protected void requestList() {

		// Only a positive type is requested, ten items per page, starting at mPageNo.
		if(type > 0){
		new Request<>(this)
			    .url(UrlUtils.getMeplusPushListUrl(type,mPageNo,10))
			    .cache(false)
			    .clazz(PushUnit.class)
			    .listener(new ResponseListener<PushUnit>() {
					@Override
					public void loadFromCache(PushUnit cacheResponse, long dataTime) {

					}

					@Override
					public void loadFinish(PushUnit pushUnit, final long dataTime) {
						// The success state and end of refresh are applied before the error code
						// is checked, so they also run when the server reports an error.
						mListStateSwitcher.onSuccess();
						mPullToRefreshListView.onRefreshComplete();
						if (pushUnit.getErrorCode() == 0) {

							// Page 1 replaces the adapter's data, which is what a pull-to-refresh
							// or reload after deletion needs; later pages are appended.
							if(mPageNo == 1) {
								((MePlusPushListInfoAdapter)mMePlusAdapter).setData(pushUnit.getData().getData());
							} else{
								((MePlusPushListInfoAdapter)mMePlusAdapter).addData(pushUnit.getData().getData());
							}
							// mPageNo then points to the next page to fetch: with 2 total pages,
							// loading page 1 gives 2 and loading page 2 gives 3; an empty result
							// with 0 total pages leaves it at 1.
							mTotalPage = pushUnit.getData().getTotalPage();
							if(mTotalPage >= mPageNo) {
								mPageNo ++;
							}
						} else {
							mTitleHelper.setRightViewHide();
							mListStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {
				                @Override
				                public void onReload() {
				                	mPageNo = 1;
				        	        mListStateSwitcher.onRefresh() ;
				                    requestList();
				                }
				            });
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
			                @Override
			                public void onReload() {
			                	mPageNo = 1;
			        	        mListStateSwitcher.onRefresh() ;
			                    requestList();
			                }
			            });
					}
				}).tag(PushUnit.class.getSimpleName()).exec();
		}else{
			// The reload resets to page 1 and calls this method again, which lands in this same
			// branch while type stays 0.
			mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
                @Override
                public void onReload() {
                	mPageNo = 1;
        	        mListStateSwitcher.onRefresh() ;
                    requestList();
                }
            });
		}
	}

	/**
	 * Joins the ids of the selected items with commas and no trailing comma, e.g. ids 3, 7 and 9
	 * give "3,7,9"; with nothing selected it returns "".
	 */
	private String getEditParam() {
		String pushId = "";
		int selectViewListSize = ((MePlusPushListInfoAdapter) mMePlusAdapter).getDeleteData().size() ;
		if(selectViewListSize>0){
			for(int i=0 ; i<selectViewListSize;i++){
				if(i == selectViewListSize - 1){
					pushId += ((PushUnit.Push) ((MePlusPushListInfoAdapter) mMePlusAdapter).getDeleteData().get(i)).getId();
				} else {
					pushId += ((PushUnit.Push) ((MePlusPushListInfoAdapter) mMePlusAdapter).getDeleteData().get(i)).getId()+",";
				}
			}
			return pushId;
		}else{
			return pushId;
		}
	}

	/**
	 * Reports one push as read; every callback is empty, so the reply is ignored and the local
	 * read mark set by the caller stays either way.
	 */
	private void postRead(final String pushId){

		new Request<>(this)
				.cache(false)
			    .url(UrlUtils.getMeplusPushReadUrl())
			    .method(1)
			    .postContent(UrlUtils.getMeplusPushReadParam(pushId))
			    .clazz(BaseResponse.class)
			    .listener(new ResponseListener<BaseResponse>() {
					@Override
					public void loadFromCache(BaseResponse cacheResponse, long dataTime) {
						
					}

					@Override
					public void loadFinish(BaseResponse pushUnit, final long dataTime) {

					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {

					}
				}).tag(BaseResponse.class.getSimpleName()).exec();
	}
	
	/**
	 * Maps the screen's type to the value passed to the adapter: 5→105, 8→101, 10→104, 12→102,
	 * 13→103, and anything else to 0.
	 */
	private int getInitType(int type){
		return type==5? 105:
				type==8? 101:
						type==10? 104:
								type==12? 102:
										type==13? 103:0;
	}
	
	private int getPromotionType(int type){
		return  type==8? 107:
						type==13? 106:0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
}
