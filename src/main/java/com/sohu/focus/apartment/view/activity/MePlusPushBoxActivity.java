/*
 * Shows the user's message box as five fixed rows, one per push category, each with a preview of
 * the latest message and an unread count. Each time the screen resumes it fetches the category
 * summary, stores it in pushBoxList and posts message 10001 to mHandler, which matches each
 * entry's numeric type (5, 8, 10, 12 or 13) to its row. Tapping a row opens
 * MePlusPushBoxListInfoActivity with that same number as the "type" extra. The title's right
 * button asks for confirmation, then tells the server to mark everything read and hides every
 * unread badge.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.PushBoxData;
import com.sohu.focus.apartment.model.PushDataUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
import com.sohu.focus.apartment.widget.PushBoxItem;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The alias value is read back by reflection in onClick and used as the prefix of each
 * refer-service tag, so changing it changes those tags.
 */
@BizAlias("wdxx")
public class MePlusPushBoxActivity extends BaseFragmentActivity implements View.OnClickListener{

    private PushBoxItem mPushBoxLookTv; // 预看提醒
    private PushBoxItem mPushPromotionsTv; // 优惠活动提醒
    private PushBoxItem mPushShoppingGuideTv;
    private PushBoxItem mPushBuildTrendTv;
    private PushBoxItem mPushHouseGuideTv;
    /**
     * Written by the network callback in requestList and read only by mHandler, which is messaged
     * after the assignment; it stays null until the first successful response.
     */
    private List<PushBoxData.PushBox> pushBoxList ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meplus_pushbox_list);
        // The refresh, success, failure and network-error views are registered before the title
        // and rows are set up, so they exist before the first request in onResume.
        setRefreshView(R.id.refreshview);
        setSucceedView(R.id.build_new_doublelayout);
        setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
        initTitle();
        initView();
        MobclickAgent.onEvent(this, "我的消息");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refetches the counts every time the user comes
        // back, for example after reading or deleting pushes in a category list.
        requestList();

    }
    @Override
    protected void initTitleView() {
        super.initTitleView();
        // This activity is the listener, so a tap on the right view arrives in onClick under the
        // R.id.right_view case.
        mTitleHelper.setRightView("标为已读", this);
        mTitleHelper.setLeftViewText("  ");
        mTitleHelper.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MePlusPushBoxActivity.this.scrollToFinishActivity();
            }
        });
        mTitleHelper.setCenterViewText("我的消息");
    }
    
    protected void initView() {
        mPushBuildTrendTv = (PushBoxItem) findViewById(R.id.meplus_pushbox_buildtrend);
        mPushBoxLookTv = (PushBoxItem) findViewById(R.id.meplus_pushbox_look);
        mPushPromotionsTv = (PushBoxItem) findViewById(R.id.meplus_pushbox_promotions);
        mPushShoppingGuideTv = (PushBoxItem) findViewById(R.id.meplus_pushbox_shoppingguide);
        mPushHouseGuideTv = (PushBoxItem) findViewById(R.id.meplus_pushbox_houseguide);
        initItemView();
    }

    private void initItemView(){
        mPushBoxLookTv.setTitle(getString(R.string.pushbox_list_look));
        mPushBuildTrendTv.setTitle(getString(R.string.pushbox_list_buildtrend));
        mPushPromotionsTv.setTitle(getString(R.string.pushbox_list_promotions));
        mPushShoppingGuideTv.setTitle(getString(R.string.pushbox_list_shoppingguide));
        mPushHouseGuideTv.setTitle(getString(R.string.pushbox_list_houseguide));
        mPushBoxLookTv.setOnClickListener(this);
        mPushBuildTrendTv.setOnClickListener(this);
        mPushPromotionsTv.setOnClickListener(this);
        mPushShoppingGuideTv.setOnClickListener(this);
        mPushHouseGuideTv.setOnClickListener(this);
    }

    /**
     * Fetches the per-category summary without cache; a nonzero error code changes nothing on
     * screen, and a load error shows the network-error state whose reload runs this method again.
     */
    protected void requestList() {
        new Request<>(this)
                .url(UrlUtils.getMeplusPushListUrl())
                .cache(false)
                .clazz(PushBoxData.class)
                .listener(new ResponseListener<PushBoxData>() {
                    @Override
                    public void loadFinish(PushBoxData response, long dataTime) {
                        if (response.getErrorCode() == 0) {
                            onSucceed();
                            pushBoxList = response.getData();
                            // Row updates are not made here but are sent as message 10001, so
                            // mHandler applies them later on its own thread.
                            Message msg = mHandler.obtainMessage(10001);
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public void loadFromCache(PushBoxData cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        onNetError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                requestList();
                            }
                        });
                    }
                })
                .tag(PushBoxData.class.getSimpleName())
                .exec();
    }

    /**
     * Created with the no-argument constructor while the activity is built, so messages are
     * handled on the thread that created the activity.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    // Each entry updates at most one row by type; for example an entry of type 12
                    // with unread count 3 sets the build-trend row's text and badge to 3. Unlisted
                    // types are skipped, and if two entries share a type the later one wins.
                    for (PushBoxData.PushBox pushBox : pushBoxList) {

                        if (pushBox.getType() == 5) { // house_guide
                            mPushHouseGuideTv.setContent(getMessage(pushBox.getMessage()));
                            mPushHouseGuideTv.setNewNum(pushBox.getUnreadCount());
                        } else if (pushBox.getType() == 8) {// look 预看提醒
                            mPushBoxLookTv.setContent(getMessage(pushBox.getMessage()));
                            mPushBoxLookTv.setNewNum(pushBox.getUnreadCount());
                        } else if (pushBox.getType() == 10) {// shopping_guide
                            mPushShoppingGuideTv.setContent(getMessage(pushBox.getMessage()));
                            mPushShoppingGuideTv.setNewNum(pushBox.getUnreadCount());
                        } else if (pushBox.getType() == 12) {// build_trend
                            mPushBuildTrendTv.setContent(getMessage(pushBox.getMessage()));
                            mPushBuildTrendTv.setNewNum(pushBox.getUnreadCount());
                        } else if (pushBox.getType() == 13) {// promotions 优惠活动提醒
                            mPushPromotionsTv.setContent(getMessage(pushBox.getMessage()));
                            mPushPromotionsTv.setNewNum(pushBox.getUnreadCount());
                        }
                    }
                    break;
            }
        }
    };
    
    /**
     * Marks all pushes read on the server. Success requires error code 0 and a result equal to the
     * success string; any other reply shows the server's error message as a toast.
     */
    protected void readedAllData() {
        new Request<>(this)
                .url(UrlUtils.noticeServiceAllMessageReaded())
                .cache(false)
                .clazz(PushDataUnit.class)
                .listener(new ResponseListener<PushDataUnit>() {
                    @Override
                    public void loadFinish(PushDataUnit response, long dataTime) {
                        if (response.getErrorCode() == 0
                                && response.getData().getResult() != null && "成功".equals(response.getData().getResult())) {
                            onSucceed();
                            // Only the badges are hidden; pushBoxList is untouched, and the next
                            // onResume fetch shows the server's counts again.
                            mPushBoxLookTv.setNewNumVisiable(false);
                            mPushBuildTrendTv.setNewNumVisiable(false);
                            mPushPromotionsTv.setNewNumVisiable(false);
                            mPushShoppingGuideTv.setNewNumVisiable(false);
                            mPushHouseGuideTv.setNewNumVisiable(false);
                        }else{
                            CommonUtils.showCustomToast(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void loadFromCache(PushDataUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        onNetError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                readedAllData();
                            }
                        });
                    }
                })
                .tag(PushDataUnit.class.getSimpleName())
                .exec();
    }
    
    private void setReadedAllData(){
        new FocusAlertDialog.Builder(this)
                .setMessage("是否全部标记为已读")
                .setPositiveButton(R.string.no, null)
                .setNegativeButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        readedAllData();
                    }
                })
                .setCancelable(true)
                .create()
                .show();
    }

    @Override
    public void onClick(View v) {
        // Every category row except house guide first logs a refer event named as the alias plus a
        // suffix, e.g. "wdxx-lpdt", then opens the list screen with the row's type.
        switch (v.getId()){
            case R.id.meplus_pushbox_buildtrend:
                ApartmentApplication.getInstance().startReferService(
                        ((BizAlias) getClass().getAnnotation(BizAlias.class)).value() + "-lpdt"
                );
                Intent buildtrend = new Intent(this,MePlusPushBoxListInfoActivity.class);
                buildtrend.putExtra("type", 12);
                startActivity(buildtrend);
                break;
            case R.id.right_view: 
                setReadedAllData();
                break;
            case R.id.meplus_pushbox_look:// 预看提醒
                // Only the look-ahead row requires login; a logged-out user is sent to
                // LoginWebActivity and the list is not opened.
                if (AccountManger.getInstance().isLoginState()) {
                    ApartmentApplication.getInstance().startReferService(
                            ((BizAlias) getClass().getAnnotation(BizAlias.class)).value() + "-yktx"
                    );
                    Intent life_service = new Intent(this,MePlusPushBoxListInfoActivity.class);
                    life_service.putExtra("type", 8); // 预看提醒
                    startActivity(life_service);
                }else{
                    this.startActivity(new BizIntent(this,LoginWebActivity.class));
                    this.overridePendingTransitions();
                }
                break;
            case R.id.meplus_pushbox_promotions:// 优惠活动提醒
                ApartmentApplication.getInstance().startReferService(
                        ((BizAlias) getClass().getAnnotation(BizAlias.class)).value() + "-yhhd"
                );
                Intent promotions = new Intent(this,MePlusPushBoxListInfoActivity.class);
                promotions.putExtra("type", 13); // 优惠活动提醒
                startActivity(promotions);
                break;
            case R.id.meplus_pushbox_shoppingguide:
                ApartmentApplication.getInstance().startReferService(
                        ((BizAlias) getClass().getAnnotation(BizAlias.class)).value() + "-lpdg"
                );
                Intent shoppingguide = new Intent(this,MePlusPushBoxListInfoActivity.class);
                shoppingguide.putExtra("type", 10);
                startActivity(shoppingguide);
                break;
            // Unlike the other rows, this one logs no refer event before opening its list.
            case R.id.meplus_pushbox_houseguide:
                Intent houseguide = new Intent(this,MePlusPushBoxListInfoActivity.class);
                houseguide.putExtra("type", 5);
                startActivity(houseguide);
                break;
        }
    }

    /**
     * A null or empty message is replaced by the placeholder text, so a row never shows a blank
     * preview.
     */
    private String getMessage(String message){
        return TextUtils.isEmpty(message)?"暂无推送消息":message;
    }
}
