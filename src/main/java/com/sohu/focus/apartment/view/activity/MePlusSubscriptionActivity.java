/*
 * Shows the signed-in user's subscription list in a pull-to-refresh list and lets the user toggle
 * five notification flags per subscription and delete subscriptions. requestList fetches pages of
 * ten using the account user name cached in mobile, replacing the adapter data on page 1 and
 * appending otherwise, and advances mPageNo after each successful load. Tapping an option in the
 * adapter builds a query with that one flag flipped (getParams) and sends it
 * (requestUpdateSubscription). Only after the server answers with error code 0 does
 * setUpdateMePlusSubscriptionData flip the view's tag and style and store the new value in the
 * data object. postEdit deletes the items returned by getDeleteData in one request and then
 * reloads from page 1.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BaseResponse;
import com.sohu.focus.apartment.model.meplus.subscription.MePlusSubscriptionUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.MePlusBaseAdapter;
import com.sohu.focus.apartment.view.adapter.MePlusSubscriptionAdapter;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * [我的订阅]
 */
@BizAlias("wddy")
public class MePlusSubscriptionActivity extends MePlusBaseListActivity {

    /**
     * Account user name, filled lazily by requestList and then reused in the update and delete
     * URLs.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        // The shared progress dialog is shown during update and delete requests, so its message is
        // set once here.
        mProgressDialog.setMessage("正在更新..");
        MobclickAgent.onEvent(this, "我的订阅");
    }
    
    @Override
    protected void setOnItemClick() {
        // Rows themselves do not react to taps; interaction goes through the option buttons wired
        // up in initAdapter.
        mPullToRefreshListView.setOnItemClickListener(null);
    }

    @Override
    protected void initAdapter() {
        mMePlusAdapter = new MePlusSubscriptionAdapter(this);
        mMePlusAdapter.setMePlusBaseAdapterListener(new MePlusBaseAdapter.MePlusBaseAdapterListener() {
            
            @Override
            public void isEmptyData() {
                // Replaces the list with an empty-subscription placeholder once the adapter
                // reports no data.
                mListStateSwitcher.onCustomFailed(R.drawable.ic_meplus_empty_collect,R.string.empty_subcription_tip_title, 0);
            
            }
            
            @Override
            public void remove(int position) {
                removeItem(position);
            }
            
        });
        
        ((MePlusSubscriptionAdapter)mMePlusAdapter).setSubcriptionOnclickListener(new MePlusSubscriptionAdapter.SubcriptionOnclickListener() {
            
            @Override
            public void onclick(int currentPosition, MePlusSubscriptionUnit.MePlusSubscriptionData data,TextView text) {
                // An update request is sent only when the adapter passes position value 2; any
                // other value is ignored.
                if(currentPosition == 2){
                    
                    // The view is not restyled here: requestUpdateSubscription changes it only
                    // after the server accepts the change.
                    requestUpdateSubscription(data.getGroupId(), getParams(text, data), data,text);
                }
                
            }
        });
        
        // The title is set here because initAdapter is the setup hook this class overrides.
        mTitleHelper.setCenterViewText(getResources().getString(R.string.meplus_subscription));
        
    }

    
    /**
     * Builds the query suffix for an update, sending all five flags with the clicked one inverted
     * and the other four taken from data. For example, a tap on R.id.open whose tag is "1", with
     * data reduction "1", kaipan "1", discount "0", kanfangtuan "0", news "1", gives
     * "&reduction=1&kaipan=0&discount=0&kanfangtuan=0&news=1". Any tag other than "1" is sent as
     * "1", and a view id outside the five cases returns an empty string.
     */
    private String getParams(TextView text,MePlusSubscriptionUnit.MePlusSubscriptionData data){
        
        String params = "";
        
        // toggle the clicked option: "1" becomes "0" and vice versa
        String num = ((String) text.getTag()).equals("1") ? "0" : "1";
        
        switch (text.getId()) {
        case R.id.price_change:
            params = "&reduction="+num+"&kaipan="+data.getKaipan()+"&discount="+data.getDiscount()+"&kanfangtuan="+data.getKanfangtuan()+"&news="+data.getNews();
            break;

        case R.id.open:
            params = "&reduction="+data.getReduction()+"&kaipan="+num+"&discount="+data.getDiscount()+"&kanfangtuan="+data.getKanfangtuan()+"&news="+data.getNews();
            break;
        case R.id.privilege:
            params = "&reduction="+data.getReduction()+"&kaipan="+data.getKaipan()+"&discount="+num+"&kanfangtuan="+data.getKanfangtuan()+"&news="+data.getNews();
            break;
        case R.id.team_look_house:
            params = "&reduction="+data.getReduction()+"&kaipan="+data.getKaipan()+"&discount="+data.getDiscount()+"&kanfangtuan="+num+"&news="+data.getNews();
            break;
        case R.id.new_state:
            params = "&reduction="+data.getReduction()+"&kaipan="+data.getKaipan()+"&discount="+data.getDiscount()+"&kanfangtuan="+data.getKanfangtuan()+"&news="+num;
            break;
        }
        
        return params;
    }
    /**
     * 设置我的订阅数据
     * 
     * @param text
     * @param data
     */
    @SuppressLint("NewApi")
    private void setUpdateMePlusSubscriptionData(TextView text,MePlusSubscriptionUnit.MePlusSubscriptionData data){
        
        // The view's tag holds the flag's current state, "1" on and anything else off; it is
        // flipped here and then read back below.
        String num = (String)text.getTag();
         
        if( "1".equals(num)){
            text.setTag("0");
            text.setTextColor(getResources().getColor(R.color.new_text_gray));
            // setAlpha exists only from Honeycomb on, so older devices keep their default alpha.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                text.setAlpha(1.0f);
            }
            text.setBackgroundResource(R.drawable.bg_text_gray);
        }else{
            text.setTag("1");
            text.setTextColor(Color.WHITE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                text.setAlpha(0.8f);
            }
            text.setBackgroundResource(R.drawable.bg_text_v6_red2);
        }
        
       
        // Reads the tag after the flip, so data gets the new state: a tag of "1" becomes "0" and
        // the field is set to "0".
        String state = (String)text.getTag();
        
        switch (text.getId()) {
        
            case R.id.price_change:
                data.setReduction(state);
                break;

            case R.id.open:
                data.setKaipan(state);
                
                break;
            case R.id.privilege:
                data.setDiscount(state);
                break;
            case R.id.team_look_house:
                data.setKanfangtuan(state);
                break;
            case R.id.new_state:
                data.setNews(state);
                break;
        }
        
        // When all five flags are "0", the list is reloaded from page 1 rather than left with the
        // local change.
        if(data.getReduction().equals("0") && data.getKaipan().equals("0") && data.getDiscount().equals("0") && data.getKanfangtuan().equals("0")
                 && data.getNews().equals("0")){
            mPageNo = 1;
            requestList();
        }
    }
    
    @Override
    protected void requestList() {
        // The user name is read from the account only once, on the first load; later calls reuse
        // the cached value.
        if(CommonUtils.isEmpty(mobile)){
            mobile = AccountManger.getInstance().getUserName();

        }
        new Request<MePlusSubscriptionUnit>(this)
                .url(UrlUtils.getMePlusSubscriptionList(mobile,mPageNo+"","10"))
                .cache(false)//暂不用缓存
                .clazz(MePlusSubscriptionUnit.class)
                .listener(new ResponseListener<MePlusSubscriptionUnit>() {
                    @Override
                    public void loadFromCache(MePlusSubscriptionUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(MePlusSubscriptionUnit response, long dataTime) {
                        
                        // The list is switched to success and the pull-to-refresh spinner stopped
                        // before the error code is checked, so both happen even when the server
                        // reports an error.
                        mListStateSwitcher.onSuccess();
                        mPullToRefreshListView.onRefreshComplete();
                        if (response.getErrorCode() == 0) {
                            
                            if (mPageNo == 1) {
                                // Page 1 replaces the whole list, which is how every reload resets
                                // it; any later page is appended.
                                mMePlusAdapter.setData((ArrayList) response.getData().getData());
                                
                            } else {
                                mMePlusAdapter.addData((ArrayList) response.getData().getData());
                            }
                            
                            mTotalPage = response.getData().getTotalPage();
                            
                            // mPageNo is incremented while it does not exceed the total. With 3
                            // pages, loading page 1 moves it to 2, and loading page 3 moves it to
                            // 4.
                            if(mTotalPage >= mPageNo){
                                mPageNo++;
                            }
                            
                        } else {
                            // When the server reports an error, the title's right-side view is
                            // hidden.
                            mTitleHelper.setRightViewHide();
                        }
                        
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
                            
                            @Override
                            public void onReload() {
                                // Retry always restarts at page 1 so the adapter data is replaced,
                                // not appended.
                                mPageNo = 1;
                                mListStateSwitcher.onRefresh();
                                requestList();
                            }
                        });
                    }
                }).tag(MePlusSubscriptionUnit.class.getSimpleName()).exec();
    }
    
    /**
     * 修改更新我的订阅数据
     */
    private void requestUpdateSubscription(String groupId,String params,final MePlusSubscriptionUnit.MePlusSubscriptionData data,final TextView text) {
        
        // The dialog blocks further taps until one of the callbacks dismisses it.
        mProgressDialog.show();
        
        new Request<BaseResponse>(this)
                .url(UrlUtils.updateMePlusSubscription(mobile,groupId,params))
                .cache(false)
                .clazz(BaseResponse.class)
                .listener(new ResponseListener<BaseResponse>() {
                    @Override
                    public void loadFromCache(BaseResponse cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(BaseResponse response, long dataTime) {
                        
                        if ( mProgressDialog!= null
                                && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        
                        // On a non-zero code nothing changes locally, so the button keeps its old
                        // state and still matches the server.
                        if (response.getErrorCode() == 0) {
                            
                            setUpdateMePlusSubscriptionData(text,data);
                            
                        } 
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if ( mProgressDialog!= null
                                && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // A failed toggle puts the whole list into the network-error state, and
                        // its retry reloads the list from page 1.
                        mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
                            
                            @Override
                            public void onReload() {
                                mPageNo = 1;
                                mListStateSwitcher.onRefresh();
                                requestList();
                            }
                        });
                    }
                }).tag(BaseResponse.class.getSimpleName()).exec();
    }
    
    @Override
    protected void postEdit() {
        
        // Collects the group ids of the items returned by getDeleteData into one comma-separated
        // string, so ids "12" and "34" give "12,34". The request is sent only if there is at least
        // one such item.
        int deleteSize =  ((MePlusSubscriptionAdapter)mMePlusAdapter).getDeleteData().size();
        
        if(deleteSize > 0){
            
            String deleteSubcriptionIds="";
            
            for(int i=0;i<deleteSize;i++){
                
                String groupId =((MePlusSubscriptionUnit.MePlusSubscriptionData)((MePlusSubscriptionAdapter)mMePlusAdapter).getDeleteData().get(i)).getGroupId();
                
                if(deleteSubcriptionIds.equals("")){
                    deleteSubcriptionIds = groupId;
                }else{
                    deleteSubcriptionIds +=","+groupId;
                }
            }

            mProgressDialog.show();
            new Request<BaseResponse>(this)
                    .url(UrlUtils.deleteMePlusSubscription(mobile, deleteSubcriptionIds))
                    .listener(new ResponseListener<BaseResponse>() {
                        @Override
                        public void loadFinish(BaseResponse response, long dataTime) {
                            
                            if (  mProgressDialog != null
                                    && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                                
                            if (response.getErrorCode() == 0) {
                                // The list is reloaded from page 1 whether the server accepts the
                                // delete or not; only the toast differs.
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
                        public void loadFromCache(BaseResponse cacheResponse, long dataTime) {

                        }

                        @Override
                        public void loadError(FocusResponseError.CODE errorCode) {
                            
                            if (mProgressDialog != null
                                    && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }

                            // A network failure only shows a toast; the list is not reloaded, so
                            // it keeps its current contents.
                            showToast(getString(R.string.server_err));
                        }
                    }).clazz(BaseResponse.class).exec();
            
        }
        
    }
    
    
 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     super.onActivityResult(requestCode, resultCode, data);
 }

}
