/*
 * Opens a feedback detail screen for the task in the "taskId" extra, showing one of four feedback
 * fragments chosen by the "type" extra. createFragment maps the type code to a fragment kept in
 * mFragment. loadData requests the feedback for that type and task and passes the returned list to
 * the fragment through setFeedbackData. Failures show the common or network error view, each with
 * a reload that repeats the request.
 */
package com.sohu.focus.apartment.inspect.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.SingleFragmentActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.inspect.model.IBMeFeedbackUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@BizAlias("wdcprwfkxqy")
public class InspectBuildsFeedbackActivity extends SingleFragmentActivity implements View.OnClickListener{

    /**
     * These codes are compared against the "type" extra in createFragment, and the same extra is
     * sent unchanged in the request URL.
     */
    public final String SUBDISTRICT = "1";
    public final String MANAGEMENT = "2";

    public final String BUILDS = "3";
    public final String UNIT = "4";

    private IBFeedbackBaseFragment mFragment;
    /**
     * Read from the intent in getData. createFragment calls equals on it, so the extra must be
     * present.
     */
    private String fragmentType;

    private String mTaskId;

    private String[] mTypeArray = {"subdistrict","management","build","unit"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getData runs ahead of super.onCreate so that fragmentType and mTaskId are set before any
        // fragment creation or request uses them.
        getData();
        super.onCreate(savedInstanceState);
        // Once this check is done, mFragment refers to the fragment in the container, which
        // loadDataFinish needs.
        if (mFragment == null) {
            // restored with the activity, so createFragment was not called
            mFragment = (IBFeedbackBaseFragment) getSupportFragmentManager().findFragmentById(R.id.single_fragment_container);
        }
        initTitle();
        // The state views are registered before loadData, because loadData calls onRefresh at
        // once.
        setRefreshView(R.id.refreshview);
        setSucceedView(R.id.succeedview);
        setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
        // Logs one analytics event, with a fixed label, each time the screen is created.
        MobclickAgent.onEvent(this,"踩盘反馈详情");
        loadData();
    }

    private void getData(){
        fragmentType = getIntent().getStringExtra("type");
        mTaskId = getIntent().getStringExtra("taskId");
    }

    @Override
    protected void initTitleView() {
        mTitleHelper.setRightViewHide();
        mTitleHelper.setLeftViewVisable(0);
        mTitleHelper.setLeftViewOnClickListener(this);
        mTitleHelper.setCenterViewText("反馈详情");
    }

    @Override
    protected Fragment createFragment() {
        // Any code other than the four constants, for example "5", falls through to the unit
        // fragment, just as "4" does.
        if(fragmentType.equals(UNIT)){
            mFragment = new IBUnitFeedbackFragment(this);
        }else if(fragmentType.equals(BUILDS)){
            mFragment = new IBBuildFeedbackFragment(this);
        }else if(fragmentType.equals(MANAGEMENT)){
            // The property fragment is the only one built without the activity as an argument.
            mFragment = new IBPropertyFeecbackFragment();
        }else if(fragmentType.equals(SUBDISTRICT)){
            mFragment = new IBSubdistrictFeedbackFragment(this);
        }else{
            mFragment = new IBUnitFeedbackFragment(this);
        }
        return mFragment;
    }

    private void loadData(){
        onRefresh();
        // The URL is built from both intent extras, so the type decides the data source as well as
        // the fragment.
        new Request<IBMeFeedbackUnit>(this)
                .url(UrlUtils.getIBMeThirdUrl(fragmentType, mTaskId))
                .cache(false)
                .clazz(IBMeFeedbackUnit.class)
                .listener(new ResponseListener<IBMeFeedbackUnit>() {
                    @Override
                    public void loadFromCache(IBMeFeedbackUnit cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(IBMeFeedbackUnit response, long dataTime) {
                        // There is no null check on the data here, so whatever list the response
                        // holds goes straight to the fragment.
                        if(response != null && response.getErrorCode() == 0){
                            loadDataFinish(response.getData());
                            onSucceed();
                        }else{
                            onCommonFailed(new ILoadingState.onReloadListener() {
                                @Override
                                public void onReload() {
                                    loadData();
                                }
                            });
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        onNetError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                loadData();
                            }
                        });
                    }
                })
                .exec();
    }

    private void loadDataFinish(List<IBMeFeedbackUnit.IBMeFeedbackData> list){
        // createFragment or onCreate set mFragment before the response arrives.
        mFragment.setFeedbackData(list);
    }

    @Override
    public void onClick(View v) {
        // Only the left title view is handled; it closes the screen through
        // scrollToFinishActivity.
        switch (v.getId()){
            case R.id.left_view:
                scrollToFinishActivity();
                break;
        }
    }
}
