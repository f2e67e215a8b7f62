/*
 * Shows the user's consultation list page by page and lets the user delete selected entries.
 * initAdapter installs MePlusConsultAdapter and reacts to item removal and empty data. requestList
 * fetches pages of 10 uncached, replacing the data on page 1 and appending otherwise. postEdit
 * sends the comma-joined ids of the adapter's delete list, then reloads from page 1.
 */
package com.sohu.focus.apartment.view.activity;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.ConsultUnit;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.view.adapter.MePlusConsultAdapter;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.framework.loader.FocusResponseError;

/**
 * 用户（Me+）中的咨询
 */
public class MePlusConsultActivity extends MePlusBaseListActivity {
	 
	@Override
	protected void initAdapter() {
		mMePlusAdapter = new MePlusConsultAdapter(this);
		
		// remove delegates to the base list's removeItem; isEmptyData hides the right title view
		// and shows the empty-consultation state.
		mMePlusAdapter.setMePlusBaseAdapterListener(new MePlusBaseAdapter.MePlusBaseAdapterListener() {
			
			@Override
			public void remove(int position) {
				removeItem(position);
			}
			
			@Override
			public void isEmptyData() {
				mTitleHelper.setRightViewHide();
				mListStateSwitcher.onFailed(
						R.drawable.ic_meplus_empty_consult, 
						R.string.empty_consult_tip_title,
						R.string.empty_consult_tip_content);
			}
		});
		
		mTitleHelper.setCenterViewText(getResources().getString(R.string.meplus_consult));
	}
	
  @Override
  protected void requestList() {
    new Request<ConsultUnit>(this).url(UrlUtils.getMeplusConsultListUrl(mPageNo, 10))
        .cache(false).clazz(ConsultUnit.class).listener(new ResponseListener<ConsultUnit>() {

          @Override
          public void loadFromCache(ConsultUnit cacheResponse, long cacheTime) {
            
          }

          @Override
          public void loadFinish(ConsultUnit result, long dataTime) {
            mListStateSwitcher.onSuccess();
            mPullToRefreshListView.onRefreshComplete();
            // A non-zero error code is treated like a network failure: the right title view is
            // hidden and a reload prompt is shown.
            if (result.getErrorCode() == 0) {
            	if (mPageNo == 1) {
            		((MePlusConsultAdapter) mMePlusAdapter).setData(result.getData().getData());
            	} else {
            		((MePlusConsultAdapter) mMePlusAdapter).addData(result.getData().getData());
				}
            	// The page counter only advances while mTotalPage >= mPageNo, e.g. total 3 and
            	// page 1 gives page 2 for the next request.
            	mTotalPage = result.getData().getTotalPage();
				if (mTotalPage >= mPageNo) {
					mPageNo++;
				}
            } else {
            	mTitleHelper.setRightViewHide();
            	CommonUtils.showCustomToast(getString(R.string.network_problem_txt));
            	mListStateSwitcher.onFailed(new ILoadingState.onReloadListener() {
					
					@Override
					public void onReload() {
						// Reloading restarts from page 1 so setData replaces rather than appends.
						mPageNo = 1;
						mListStateSwitcher.onRefresh();
						requestList();
					}
				});
            }
          }

          @Override
          public void loadError(FocusResponseError.CODE errorCode) {
        	  CommonUtils.showCustomToast(getString(R.string.network_problem_txt));
        	  mListStateSwitcher.onFailed(new ILoadingState.onReloadListener() {
					@Override
					public void onReload() {
						mPageNo = 1;
						mListStateSwitcher.onRefresh();
						requestList();
					}
				});
          }
        }).tag(ConsultUnit.class.getSimpleName()).exec();
  }
  
  /**
   * Joins the ids of the items marked for deletion with commas and no trailing separator, e.g. ids
   * 5, 8, 13 give "5,8,13"; an empty delete list gives "".
   */
  private String getEditParam() {
	  String param = "";
	  int size = ((MePlusConsultAdapter)mMePlusAdapter).getDeleteData().size();
	  if (size > 0) {
		  for (int i = 0; i < size; i++) {
			  if (i == size - 1) {
				  param = param + ((ConsultUnit.ConsultQuestion)(((MePlusConsultAdapter)mMePlusAdapter)
						  .getDeleteData().get(i))).getId();
			  } else {
				  param = param + ((ConsultUnit.ConsultQuestion) ((MePlusConsultAdapter) mMePlusAdapter)
						  .getDeleteData().get(i)).getId() + ",";
			  }
		  }
		  return param;
	  }
	  return param;
  }
  
  @Override
  protected void postEdit() {
	  // Nothing is sent when no item is marked, so the progress dialog only appears for a real
	  // delete.
	  if (((MePlusConsultAdapter) mMePlusAdapter).getDeleteData().size() > 0) {
		  mProgressDialog.show();
		  new Request<BaseResponse>(this).clazz(BaseResponse.class)
		  .method(1).url(UrlUtils.getMeplusConsultDeleteUrl())
		  .cache(false).postContent(UrlUtils.getMeplusConsultDeleteParam(getEditParam()))
		  .listener(new ResponseListener<BaseResponse>() {
			  
			  @Override
			  public void loadFromCache(BaseResponse cacheResponse,
					  long cacheTime) {
				  
			  }
			  
			  @Override
			  public void loadFinish(BaseResponse result, long dataTime) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (result.getErrorCode() == 0) {
					showToast("删除成功");
				} else {
					showToast("删除失败");
				}
				// The list is refetched from page 1 whether the delete succeeded or not, so the
				// view matches the server.
				mPageNo = 1;
				requestList();
			  }
			  
			  @Override
			  public void loadError(FocusResponseError.CODE errorCode) {
				  if (mProgressDialog != null && mProgressDialog.isShowing()) {
					  mProgressDialog.dismiss();
				  }
				  // A transport error only dismisses the dialog and shows a toast; the list is not
				  // reloaded.
				  showToast(getString(R.string.server_err));
			  }
		  })
		  .tag(BaseResponse.class.getSimpleName()).exec();
	  }
  }
}
