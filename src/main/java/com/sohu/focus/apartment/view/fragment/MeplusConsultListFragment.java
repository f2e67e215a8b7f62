/*
 * Loads the user's consult list into MePLusConsultAdapter, relying on the base class for
 * pull-to-refresh and paging. requestList fetches page mPageNo and replaces or appends rows. It
 * then advances the page counter, or switches the screen to a failed state whose reload starts
 * again from page 1.
 */
package com.sohu.focus.apartment.view.fragment;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.ConsultUnit;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.MePLusConsultAdapter;
import com.sohu.focus.apartment.view.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.framework.loader.FocusResponseError;

public class MeplusConsultListFragment extends MeplusBaseListFramgent {
    @Override
    protected void initAdapter() {
        mMePlusAdapter = new MePLusConsultAdapter(getActivity());
        // When the adapter reports empty data, the custom failed view shows the empty-consult icon
        // and text; remove has no body.
        mMePlusAdapter.setMePlusBaseAdapterListener(new MePlusBaseAdapter.MePlusBaseAdapterListener() {
            @Override
            public void isEmptyData() {
                mListStateSwitcher.onCustomFailed(R.drawable.ic_meplus_empty_consult,
                        R.string.empty_consult_tip_title,  R.string.empty_consult_tip_content);
            }

            @Override
            public void remove(int pos) {
            }
        });
    }

    @Override
    protected void requestList() {

        new Request<ConsultUnit>(getActivity()).url(UrlUtils.getMeplusConsultListUrl(mPageNo, mPageSize)).cache(false)
                .clazz(ConsultUnit.class).listener(new ResponseListener<ConsultUnit>() {
            @Override
            public void loadFromCache(ConsultUnit consultUnit, long l) {
            }

            @Override
            public void loadFinish(ConsultUnit consultUnit, long l) {
                // The success state is shown and the pull animation ended before the error code is
                // checked, so an error response then replaces the success state with the failed
                // view.
                mListStateSwitcher.onSuccess();
                mPullToRefreshListView.onRefreshComplete();
                if (consultUnit.getErrorCode() == 0) {
                    // Page 1 replaces the adapter's rows, which is how a pull down clears old
                    // data; later pages are appended.
                    if (mPageNo == 1) {
                        ((MePLusConsultAdapter) mMePlusAdapter).setData(consultUnit.getData().getData());
                    } else {
                        ((MePLusConsultAdapter) mMePlusAdapter).addData(consultUnit.getData().getData());
                    }
                    // For example, with totalPage 3, loading page 1 moves mPageNo to 2. With
                    // totalPage 0, mPageNo stays at 1, which is already past the total, so the
                    // base class treats a pull up as having no more data.
                    mTotalPage = consultUnit.getData().getTotalPage();
                    if (mTotalPage >= mPageNo) {
                        mPageNo++;
                    }
                } else {
                    mListStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {
                        @Override
                        public void onReload() {

                            // Reload starts again from page 1, so the next result replaces the
                            // list instead of appending to it.
                            mPageNo = 1;
                            mListStateSwitcher.onRefresh();
                            requestList();
                        }
                    });
                }
            }

            @Override
            public void loadError(FocusResponseError.CODE code) {
                mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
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
}
