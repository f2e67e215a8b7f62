/*
 * Shows a building news detail page in a WebView, with a bottom bar of action buttons. onCreate
 * reads the ids from the intent, and initBar then takes one of two paths. When news_from is
 * positive, the consultant list and building detail come serialized in the intent, so the bar is
 * built at once and the page loads. Otherwise loadFromOtherData fetches the building data from the
 * server first, then builds the bar and loads the page. ViewClient intercepts every link and
 * drives the loading, success and net-error views. mCityId, mBuildId and mGroupId are shared
 * state: links and responses overwrite them, and later URLs, reloads and requests read the new
 * values.
 */
package com.sohu.focus.apartment.news.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseShareActivity;
import com.sohu.focus.apartment.build.Listener.OnClickToConsultationListener;
import com.sohu.focus.apartment.build.model.BuildDetailUnit;
import com.sohu.focus.apartment.build.model.BuyingGroupParam;
import com.sohu.focus.apartment.build.model.FavResponse;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.build.view.BuildNewsListActivity;
import com.sohu.focus.apartment.chat.model.ConsultantsModel;
import com.sohu.focus.apartment.chat.view.ChatActivity;
import com.sohu.focus.apartment.homecard.model.CheckPaymentUnit;
import com.sohu.focus.apartment.house.show.view.SignUpActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.news.model.FromOtherNewsModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CallPhoneUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.DateUtil;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ConsultationPopupWindow;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.apartment.widget.publish.ShareDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.chat.ChatAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 楼盘动态详情
 */
@BizAlias("wddtxq")
public class BuildDetailNewsActivity extends BaseShareActivity implements View.OnClickListener,
        ShareDialog.OnShareTypeListener,OnClickToConsultationListener {
    private WebView mWebView;
    private String mNewsId;
    private String mBuildId;
    private String mCityId;
    /**
     * Starts from the group_id extra. It is overwritten by the building detail's house, by the
     * server response, or by a gid= part in a clicked news_list link.
     */
    private String mGroupId;
    private TextView mBottomFirstView;
    private TextView mBottomSecondView;
    private TextView mBottomThirdView;
    private View mBottomFirstDivider;
    private View mBottomSecondDivider;
    /**
     * Starts empty but is replaced by the ConsulationList extra on the news_from path, which may
     * be null. initBottomView checks for both null and empty.
     */
    private ArrayList<ConsultantsModel.ConsultantsUnit> mConsulList = new ArrayList<>();
    /**
     * Defaults to 0 when the extra is absent. Any positive value means the caller passed
     * consultant and building data, and MakeCallOnClickListener picks its phone source by this
     * same test.
     */
    private int newsFrom ;
    /**
     * Set only when newsFrom is positive. The listeners that read it (offer sign-up, house-show
     * sign-up, consultation, follow) are attached only by initBottomView, which runs on that path.
     */
    private BuildDetailUnit.BuildDetailData mBuildDetail;
    /**
     * Set only when loadFromOtherData succeeds. MakeCallOnClickListener, on the non-news_from
     * branch, and JumpToBuildDetailListener read it, and initBottomFromOther attaches them only
     * after it is set.
     */
    private FromOtherNewsModel.FromOtherNewsData mFromOtherNewsData ;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_build_news_detail);
        mCityId = getIntent().getStringExtra("city_id");
        mNewsId = getIntent().getStringExtra("info_id");
        mBuildId = getIntent().getStringExtra("build_id");
        mGroupId = getIntent().getStringExtra("group_id");
        newsFrom = getIntent().getIntExtra("news_from", 0);
        // Hands the base class the layout ids of the failed, refresh, succeed, common-failed and
        // net-error views, which onRefresh, onSucceed and onNetError switch between.
        setCustomFailedView(R.id.failed_view);
        setRefreshView(R.id.refresh_view);
        setSucceedView(R.id.webview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);

        initTitle();
        // onRefresh runs before initBar starts either the page load or the server request, so the
        // refresh state is up while data arrives.
        onRefresh();
        initBar();
        // Share-type choices made in the base class's dialog come back to the onShareType methods
        // below.
        mShareDialog.setOnShareTypeListener(this);
        MobclickAgent.onEvent(this, "楼盘动态信息");
    }

    /**
     * Called only after mGroupId has its final value from the building detail or the response,
     * because the page URL is built from all four ids.
     */
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.setWebViewClient(new ViewClient(this));
        String url = UrlUtils.getBuildNewsDetailUrl(mCityId, mBuildId, mNewsId, mGroupId);
        mWebView.loadUrl(url);
    }

    /**
     * A click on the left view comes back to onClick below. The right share icon logs an analytics
     * event, then opens the share dialog.
     */
    @Override
    protected void initTitleView() {
        mTitleHelper.setLeftView(this);
        mTitleHelper.setCenterView("楼盘动态");
        mTitleHelper.setRightImageView(getResources().getDrawable(R.drawable.promotion_detail_share),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(BuildDetailNewsActivity.this, "楼盘动态分享");
                        showShareDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the left title view is handled here; it closes the activity through
        // scrollToFinishActivity.
        switch (v.getId()) {
            case R.id.left_view:
                this.scrollToFinishActivity();
                break;
        }
    }

    /**
     * Example: "page?command=news_list&gid=12&cityId=1&buildId=34" splits on "command=" into two
     * pieces. The second splits on "&" into ["news_list","gid=12","cityId=1","buildId=34"], and
     * since the first item contains news_list, the parts go to partenBuildDetail. Any other
     * command, a command with nothing after its first "&" part, or a URL with no command= is
     * loaded in this same WebView. Only the text after the first "command=" is inspected.
     */
    private void partenCommand(WebView webView, String url) {
        String[] urls = url.split("command=");
        if (urls.length > 1 && CommonUtils.notEmpty(urls[1])) {
            String[] command = urls[1].split("&");
            if (command.length > 1 && CommonUtils.notEmpty(command[0])
                    && CommonUtils.notEmpty(command[1])) {
                if (command[0].contains("news_list")) {
                    partenBuildDetail(command);
                } else {
                    webView.loadUrl(url);
                }
            }else{
                webView.loadUrl(url);
            }
        }else{
            webView.loadUrl(url);
        }
    }

    /**
     * Each part is tested for gid=, then cityId=, then buildId=, and the value is the text after
     * the first match. The -1 limit keeps a trailing empty piece, so "gid=" yields an empty string
     * rather than an index error. Ids missing from the link keep their earlier values. Because the
     * fields themselves change, a later reload of this page uses the link's ids.
     */
    private void partenBuildDetail(String[] command) {
        for (String string : command) {
            if (string.contains("gid=")) {
                mGroupId = string.split("gid=", -1)[1];
            } else if (string.contains("cityId=")) {
                mCityId = string.split("cityId=", -1)[1];
            } else if (string.contains("buildId=")) {
                mBuildId = string.split("buildId=", -1)[1];
            }
        }
        BizIntent intent = new BizIntent(this, BuildNewsListActivity.class);
        // getCityID covers an empty city id, for example when the link carried no cityId.
        intent.putExtra("city_id", getCityID());
        intent.putExtra("group_id", mGroupId);
        intent.putExtra("build_id", mBuildId);
        startActivity(intent);
        this.overridePendingTransitions();
    }
    /**
     * Falls back to the application's current city when mCityId is null or empty, and stores that
     * fallback so later URLs use it too.
     */
    private String getCityID(){
        if (CommonUtils.isEmpty(mCityId)) {
            mCityId = ApartmentApplication.getInstance().getCurrentCityId();
        }
        return mCityId;
    }

    /**
     * Hides the bottom bar and shows the net-error view. Its reload re-enters the refresh state
     * and repeats the server request, which rebuilds the bar and page on success.
     */
    private void showOtherDataError() {
        findViewById(R.id.bottom_area).setVisibility(View.GONE);
        onNetError(new ILoadingState.onReloadListener() {

            @Override
            public void onReload() {
                onRefresh();
                loadFromOtherData();
            }
        });
    }

    /**
     * error is raised by onReceivedError and read by onPageFinished, so the view switch for a
     * failed load waits until the WebView reports the page finished.
     */
    class ViewClient extends WebViewClient {
        private boolean error;

        public ViewClient(Context context) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url) && url.indexOf("tel:") < 0) {
                partenCommand(view, url);
            } else {
                if (url.indexOf("tel:") == 0) {
                    try {
                        String phone = url.substring(4).replaceAll("-", "");
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * On a recorded error, the reload clears the flag and rebuilds the detail URL from the
         * current ids rather than retrying the failing URL. Otherwise the success view is shown.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (error) {
                // 错误显示
                onNetError(new ILoadingState.onReloadListener() {

                    @Override
                    public void onReload() {
                        error = false;
                        String url = UrlUtils.getBuildNewsDetailUrl(mCityId, mBuildId, mNewsId, mGroupId);
                        mWebView.loadUrl(url);
                    }
                });
            } else {
                // 加载成功
                onSucceed();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs for every page start, including reloads and in-page link loads, so each one
            // shows the refresh state again.
            super.onPageStarted(view, url, favicon);
            onRefresh();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // 停止加载
            if (mWebView != null) {
                mWebView.stopLoading();
            }
            error = true;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    /**
     * The title comes from the loaded page when it has one, else a fixed label. The URL is the
     * WebView's current URL with "&isShared=1" appended, so a page at "detail?id=5" is shared as
     * "detail?id=5&isShared=1". The built detail URL is used only when mWebView is null.
     */
    @Override
    public int setShareParams() {
        if (mWebView != null && CommonUtils.notEmpty(mWebView.getTitle())) {
            shareTitle = mWebView.getTitle();
        } else {
            shareTitle = "楼盘动态";
        }
        shareContent = "快来看看我分享给你的内容—来自搜狐购房助手";
        shareImgUrl = "http://images.example/app/ca/cad5f7ac3502a22f2fac3cf1781a2847.png";
        shareUrl = (mWebView != null ? mWebView.getUrl()
                : UrlUtils.getBuildNewsDetailUrl(mCityId, mBuildId, mNewsId, mGroupId)) + "&isShared=" + 1;
        return 0;
    }

    /**
     * These share-type callbacks only log an analytics event per target; the sharing itself
     * happens in the base class.
     */
    @Override
    public void onShareTypeToWeiBo() {
        MobclickAgent.onEvent(this, "楼盘动态分享到微博");
    }

    @Override
    public void onShareTypeToWeiChat() {
        MobclickAgent.onEvent(this, "楼盘动态分享到微信");
    }

    @Override
    public void onShareTypeToWeiChatCircle() {
        MobclickAgent.onEvent(this, "楼盘动态分享到朋友圈");
    }

    @Override
    public void onShareTypeToQQ() {
        MobclickAgent.onEvent(this, "楼盘动态分享到QQ");
    }

    /**
     * Binds the three buttons and two dividers used by setBottomViewVisiable, then picks the data
     * source by newsFrom.
     */
    private void initBar() {
        mProgressDialog = new ProgressDialog(this);
        mBottomFirstView = (TextView) findViewById(R.id.bottom_first_view);
        mBottomSecondView = (TextView) findViewById(R.id.bottom_second_view);
        mBottomThirdView = (TextView) findViewById(R.id.bottom_third_view);
        mBottomFirstDivider = findViewById(R.id.bottom_first_divider);
        mBottomSecondDivider = findViewById(R.id.bottom_second_divider);
        // Consuming every touch on the bar's container keeps taps from falling through to views
        // beneath it; the buttons' own click listeners are separate.
        findViewById(R.id.bottom_area_view).setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (newsFrom>0) {
            //解析出入的数据
            mConsulList = (ArrayList<ConsultantsModel.ConsultantsUnit>) getIntent().getSerializableExtra("ConsulationList");
            mBuildDetail = (BuildDetailUnit.BuildDetailData) getIntent().getSerializableExtra("BuildDetailData");
            initBottomView();
            if (mBuildDetail!=null && mBuildDetail.getHouse()!=null) {
                // The house's group id overrides the intent's group_id before the page URL is
                // built. Without house data the intent value stays.
                mGroupId = mBuildDetail.getHouse().getGroupId()+ "";
            }
            initWebView();
        }else{
            //来自其他页面需要重新去加载
            loadFromOtherData();
        }
        // Runs after either path has been started. On the server path the response arrives later,
        // so this line comes before initBottomFromOther.
        findViewById(R.id.bottom_area).setVisibility(View.GONE);
    }


    /**
     * This makes an uncached GET. On error code 0 with data, it sets up the buttons, takes the
     * response's group id and then loads the page. On any other code, null data or a network
     * error, the bottom bar is hidden and the net-error view offers a reload.
     */
    private void loadFromOtherData(){
        // The request URL uses the group id from the intent. The response then supplies the value
        // used for the page.
        Request<FromOtherNewsModel> mRequest = new Request<FromOtherNewsModel>(this);
        mRequest.cache(false).clazz(FromOtherNewsModel.class).method(0).url(UrlUtils.
                getBuildTrendFromOtherUrl(mCityId, mNewsId, mGroupId)).
                listener(new ResponseListener<FromOtherNewsModel>() {

                    @Override
                    public void loadFromCache(FromOtherNewsModel cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(FromOtherNewsModel response, long dataTime) {
                        if (response.getErrorCode()== 0 && response.getData()!= null) {
                            mFromOtherNewsData = response.getData();
                            initBottomFromOther();
                            // A group id of 0 or below is still stored, as its string form such as
                            // "0", and goes into the page URL.
                            mGroupId = mFromOtherNewsData.getGroupId() + "";
                            initWebView();
                        }else{
                            showOtherDataError();
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        showOtherDataError();
                    }
                }).exec();
    }
    
    /**
     * Picks buttons from two facts, whether the group id is positive and whether a phone prefix is
     * present. Both give "contact sales office" plus "view building detail", two buttons. Prefix
     * only gives "view building detail" alone. Group only gives "contact sales office" alone.
     * Neither hides the whole bar.
     */
    private void initBottomFromOther(){
        if (mFromOtherNewsData.getGroupId() > 0 && CommonUtils.notEmpty(mFromOtherNewsData.getPhonePrefix())) {
            //拨打电话和查看楼盘详情
            mBottomFirstView.setText("联系售楼处");
            mBottomThirdView.setText("查看楼盘详情");
            mBottomFirstView.setOnClickListener(new MakeCallOnClickListener());
            mBottomThirdView.setOnClickListener(new JumpToBuildDetailListener());
            setBottomViewVisiable(2); 
        }else if (mFromOtherNewsData.getGroupId() <=0 && CommonUtils.notEmpty(mFromOtherNewsData.getPhonePrefix())) {
            mBottomFirstView.setText("查看楼盘详情");
            mBottomFirstView.setOnClickListener(new JumpToBuildDetailListener());
            setBottomViewVisiable(1);
        }else if (mFromOtherNewsData.getGroupId() > 0 && !CommonUtils.notEmpty(mFromOtherNewsData.getPhonePrefix())) {
            mBottomFirstView.setText("联系售楼处");
            mBottomFirstView.setOnClickListener(new MakeCallOnClickListener());
            setBottomViewVisiable(1); 
        }else{
            setBottomViewVisiable(0); 
        }
        
    }

    /**
     * Reads mBuildDetail without a null check, so the intent must carry BuildDetailData. With
     * consultants: an active buying group gives offer, consult and call; else a viewing group
     * gives sign-up, consult and call; else consult and call. Without consultants: both gives
     * sign-up, offer and call; buying only gives offer and call; viewing only gives sign-up and
     * call; neither gives call alone. Every branch includes the call button. A buying group counts
     * only when its active name is non-empty.
     */
    private void initBottomView() {
        // 判断有没有看房团 是不是参加了限时抢购团
        if (mConsulList != null && !mConsulList.isEmpty()) {
            // 抢购与拨打电话
            if (mBuildDetail.getBuyingGroup() != null
                    && !TextUtils.isEmpty(mBuildDetail.getBuyingGroup().getActiveName())) {
                mBottomFirstView.setText("获取优惠");
                mBottomSecondView.setText("在线咨询");
                mBottomThirdView.setText("联系售楼处");
                mBottomFirstView.setOnClickListener(new PrivilegeSignUpOnClickListener());
                mBottomSecondView.setOnClickListener(new ConsultationOnClickListener());
                mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
                setBottomViewVisiable(3); 

                // 判断有没有看房团 看房团与拨打电话
            } else {
                // 看房团
                if (mBuildDetail.getGroup() != null) {
                    mBottomFirstView.setText("报名看房团");
                    mBottomSecondView.setText("在线咨询");
                    mBottomThirdView.setText("联系售楼处");
                    mBottomFirstView.setOnClickListener(new HouseShowSignUpOnClickListener());
                    mBottomSecondView.setOnClickListener(new ConsultationOnClickListener());
                    mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
                    setBottomViewVisiable(3); 
                } else {
                    mBottomFirstView.setText("在线咨询");
                    mBottomThirdView.setText("联系售楼处");
                    mBottomFirstView.setOnClickListener(new ConsultationOnClickListener());
                    mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
                    setBottomViewVisiable(2); 

                }
            }
        } else {
            // 看房团与抢购
            if (mBuildDetail.getBuyingGroup() != null && !TextUtils.isEmpty(mBuildDetail.getBuyingGroup().getActiveName())
                    && mBuildDetail.getGroup() != null) {
                mBottomFirstView.setText("报名看房团");
                mBottomSecondView.setText("获取优惠");
                mBottomThirdView.setText("联系售楼处");
                mBottomFirstView.setOnClickListener(new HouseShowSignUpOnClickListener());
                mBottomSecondView.setOnClickListener(new PrivilegeSignUpOnClickListener());
                mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
                setBottomViewVisiable(3); 
                // 抢购与拨打电话
            } else if (mBuildDetail.getBuyingGroup() != null
                    && !TextUtils.isEmpty(mBuildDetail.getBuyingGroup().getActiveName())) {
                mBottomFirstView.setText("获取优惠");
                mBottomThirdView.setText("联系售楼处");
                mBottomFirstView.setOnClickListener(new PrivilegeSignUpOnClickListener());
                mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
                setBottomViewVisiable(2); 

                // 看房团与拨打电话
            } else {
                if (mBuildDetail.getGroup() != null) {
                    mBottomFirstView.setText("报名看房团");
                    mBottomThirdView.setText("联系售楼处");
                    mBottomFirstView.setOnClickListener(new HouseShowSignUpOnClickListener());
                    mBottomThirdView.setOnClickListener(new MakeCallOnClickListener());
                    setBottomViewVisiable(2); 

                } else {
                    mBottomFirstView.setText("联系售楼处");
                    mBottomFirstView.setOnClickListener(new MakeCallOnClickListener());
                    setBottomViewVisiable(1); 
                }
 
            }
        }
    }

    /**
     * 3 shows all buttons and both dividers. 2 shows the first and third buttons with only the
     * second divider between them. 1 shows the first button alone. Any other value hides the
     * entire bottom area instead of single buttons.
     */
    private void setBottomViewVisiable(int i) {
        if (i == 3) {
            mBottomFirstView.setVisibility(View.VISIBLE);
            mBottomSecondView.setVisibility(View.VISIBLE);
            mBottomThirdView.setVisibility(View.VISIBLE);
            setBottomDividerVisiable(true, true);
        }else if (i == 2) {
            mBottomFirstView.setVisibility(View.VISIBLE);
            mBottomSecondView.setVisibility(View.GONE);
            mBottomThirdView.setVisibility(View.VISIBLE);
            setBottomDividerVisiable(false, true);
        }else if (i == 1) {
            mBottomFirstView.setVisibility(View.VISIBLE);
            mBottomSecondView.setVisibility(View.GONE);
            mBottomThirdView.setVisibility(View.GONE);
            setBottomDividerVisiable(false, false);
        }else{
            findViewById(R.id.bottom_area).setVisibility(View.GONE);
        }
    }

    /**
     * first true with second false falls into the last branch and hides both dividers; no shown
     * caller passes that pair.
     */
    private void setBottomDividerVisiable(boolean first, boolean second) {
        if (first && second) {
            mBottomFirstDivider.setVisibility(View.VISIBLE);
            mBottomSecondDivider.setVisibility(View.VISIBLE);
        } else if (!first && second) {
            mBottomFirstDivider.setVisibility(View.GONE);
            mBottomSecondDivider.setVisibility(View.VISIBLE);
        } else {
            mBottomFirstDivider.setVisibility(View.GONE);
            mBottomSecondDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a follow request first without waiting for it. With an order activity number, the
     * payment check decides which card numbers are passed on. Without one, sign-up opens directly
     * with an empty list, which marks PaymentOrNot as "0".
     */
    private class PrivilegeSignUpOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(BuildDetailNewsActivity.this, "楼盘详情优惠报名按钮");
            followBuild();
            if (CommonUtils.notEmpty(mBuildDetail.getBuyingGroup().getOrderActivityNo())) {
                checkPaymentOrNot(mBuildDetail.getBuyingGroup().getOrderActivityNo());
            } else {
                jumpToSingUpActivity("");
            }
        }

    }

    /**
     * Opens the sign-up screen in house-show mode (SignUpType 0) with the viewing group's line,
     * title, formatted end date and sign-up count. It then reports a referral made of this class's
     * BizAlias value plus a fixed suffix.
     */
    private class HouseShowSignUpOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(BuildDetailNewsActivity.this, "楼盘详情看房团报名按钮");
            followBuild();
            Intent showIntent = new Intent();
            showIntent.setClass(BuildDetailNewsActivity.this, SignUpActivity.class);
            showIntent.putExtra("SignUpType", 0);
            showIntent.putExtra("CityId", mBuildDetail.getHouse().getCityId()+"");
            showIntent.putExtra("LineId", mBuildDetail.getGroup().getLineId());
            showIntent.putExtra("SubTitle", mBuildDetail.getGroup().getTitle());
            showIntent.putExtra("EndDate", DateUtil.getFormatDate(mBuildDetail.getGroup().getApplyEndDate()));
            showIntent.putExtra("PerNum", mBuildDetail.getGroup().getSignUpNum());
            showIntent.putExtra("join_source", "62");
            showIntent.putExtra("group_id", String.valueOf(mBuildDetail.getHouse().getGroupId()));
            startActivity(showIntent);
            BuildDetailNewsActivity.this.overridePendingTransitions();
            ApartmentApplication.getInstance().startReferService(
                    BuildDetailNewsActivity.this.getClass().getAnnotation(BizAlias.class).value()+"-kftbmy");
        }
    }

    /**
     * The phone source follows the same newsFrom test as initBar, so each branch reads only the
     * data that path filled in.
     */
    private class MakeCallOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (newsFrom > 0) {
                makeCall(mBuildDetail.getHouse().getCityId()+"", mBuildDetail.getHouse().getBuildId()+"", 
                        mBuildDetail.getHouse().getPhone(), mBuildDetail.getHouse().getPhonePrefix(), 
                        mBuildDetail.getHouse().getGroupId()+"");
            }else{
                makeCall(mCityId, mBuildId, 
                        mFromOtherNewsData.getPhone(), mFromOtherNewsData.getPhonePrefix(), 
                        mFromOtherNewsData.getGroupId()+"");
               
            }
        }
    }

    /**
     * All call details go to CallPhoneUtil together with a fixed source tag.
     */
    private void makeCall(String cityId, String buildId, String phone, String phonePrefix, String groupId) {
        CallPhoneUtil.callPhone(this, phonePrefix, phone, buildId, cityId, groupId,
                "lpxq");
    }

    private class ConsultationOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            consulPopWindowShow();
        }
    }

    /**
     * The popup lists mConsulList, dims through the pop_background view and anchors to the title.
     * A chosen consultant comes back through toConsultation.
     */
    private void consulPopWindowShow() {
        new ConsultationPopupWindow(this)
        .setBackgroundView(findViewById(R.id.pop_background))
        .setConsultantsList(mConsulList)
        .setOnClickToConsultation(this)
        .setTargetView(findViewById(R.id.title))
        .create().show();
    }

    /**
     * Follows the building before opening the chat; the follow request is not awaited.
     */
    @Override
    public void toConsultation(final ConsultantsModel.ConsultantsUnit conUnit) {
        followBuild();
        consultConsultant(conUnit);
    }

    /**
     * The own uid, the consultant uid and the consultant group id are parsed with Long.parseLong,
     * so a non-numeric value throws NumberFormatException. The chat screen opens only once
     * ChatAgent reports a session id. That id is then saved against the building id.
     */
    private void consultConsultant(final ConsultantsModel.ConsultantsUnit conUnit) {
        ChatAgent.prepareChatWith(mBuildDetail.getHouse().getGroupId() + "", Long.parseLong(conUnit.getUid()),
                new ChatAgent.SessionIdListener() {
                    @Override
                    public void onSessionIdGot(int sessionId) {
                        String from = AccountManger.getInstance().getUid();
                        BizIntent intent = new BizIntent(BuildDetailNewsActivity.this, ChatActivity.class);
                        intent.putExtra("from", Long.parseLong(from));
                        intent.putExtra("to", Long.parseLong(conUnit.getUid()));
                        intent.putExtra("sessionId", (long)sessionId);
                        intent.putExtra("groupId", Long.parseLong(conUnit.getGroupId()));
                        intent.putExtra("nick", conUnit.getName());
                        intent.putExtra("headUrl", conUnit.getPicUrl());
                        intent.putExtra("buildName", mBuildDetail.getHouse().getName());
                        intent.putExtra("phone", conUnit.getPhone400());
                        intent.putExtra("onLine", conUnit.isOnline());
                        intent.putExtra("city_id", mBuildDetail.getHouse().getCityId() + "");
                        startActivity(intent);
                        overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);
                        PreferenceManger.getInstance().saveUserData(sessionId + "",
                                mBuildDetail.getHouse().getBuildId() + "");
                    }
                });
    }

    /**
     * The progress dialog is dismissed on both success and error. Only cards whose isEffect is "1"
     * are kept, comma-joined. For example A1 ("1"), A2 ("0") and A3 ("1") build "A1,A3,", and the
     * trailing comma is cut to give "A1,A3". No effective card gives "". A non-zero error code or
     * an empty result shows the server-error toast and does not open sign-up.
     */
    public void checkPaymentOrNot(String order) {
        mProgressDialog.show();
        Request<CheckPaymentUnit> checkPayment = new Request<CheckPaymentUnit>(this);
        checkPayment.url(UrlUtils.getCheckCanBuyHomecardOrNotUrl(order)).cache(false)
        .clazz(CheckPaymentUnit.class).method(0).listener(new ResponseListener<CheckPaymentUnit>() {

            @Override
            public void loadFromCache(CheckPaymentUnit cacheResponse, long dataTime) {
            }

            @Override
            public void loadFinish(CheckPaymentUnit response, long dataTime) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response.getErrorCode() == 0 && CommonUtils.notEmpty(response.getData().getResult())) {
                    List<CheckPaymentUnit.CheckPaymentResult> cards = response.getData().getResult();
                    StringBuilder sb = new StringBuilder("");
                    for (CheckPaymentUnit.CheckPaymentResult card : cards) {
                        // 判断用户能不能参加优惠活动
                        if (card.getIsEffect().equals("1")) {
                            sb.append(card.getActivityNo() + ",");
                        }
                    }
                    if (sb.length() > 0) {
                        sb.replace(sb.length() - 1, sb.length(), "");
                    }
                    jumpToSingUpActivity(sb.toString());
                } else {
                    showToast(getString(R.string.server_err));
                }
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                showToast(getString(R.string.no_network));
            }
        }).exec();
    }

    /**
     * Opens sign-up in offer mode (SignUpType 1). PaymentOrNot is "1" only when card numbers were
     * found; the card list itself is only logged here. The city is mCityId rather than the
     * building's city.
     */
    public void jumpToSingUpActivity(String homecards) {
        LogUtils.i("homecard", "cardNo:    " + homecards);
        final Intent groupIntent = new Intent();
        groupIntent.setClass(BuildDetailNewsActivity.this, SignUpActivity.class);
        groupIntent.putExtra("SignUpType", 1);
        groupIntent.putExtra("PaymentOrNot", CommonUtils.isEmpty(homecards) ? "0" : "1");
        groupIntent.putExtra("CityId", mCityId);
        BuyingGroupParam param = mBuildDetail.getBuyingGroup();
        groupIntent.putExtra("BuyingGroup", param);
        startActivity(groupIntent);
        BuildDetailNewsActivity.this.overridePendingTransitions();
        ApartmentApplication.getInstance().startReferService(getClass().getAnnotation(BizAlias.class).value()+"-yhbm");
    }

    /* 关注楼盘 */
    public void followBuild() {
        Request<FavResponse> req = new Request<FavResponse>(this);
        req.url(UrlUtils.getFollowBuildUrl())
        .method(1)
        .postContent(
                UrlUtils.getFollowBuildParam(mBuildDetail.getHouse().getCityId(), mBuildDetail.getHouse().getBuildId(),
                        mGroupId)).listener(new ResponseListener<FavResponse>() {
                    @Override
                    public void loadFromCache(FavResponse cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(FavResponse response, long dataTime) {
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                    }
                }).clazz(FavResponse.class).exec();
    }
    
    /**
     * Opens the building detail with an empty title. The group id comes from the server response,
     * while the city and build ids come from the fields, which a clicked link may have changed.
     */
    private class JumpToBuildDetailListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            BizIntent intent = new BizIntent(BuildDetailNewsActivity.this, BuildNewDetailActivity.class);
            intent.putExtra("title", "");
            intent.putExtra("city_id", mCityId);
            intent.putExtra("group_id", mFromOtherNewsData.getGroupId()+"");
            intent.putExtra("build_id", mBuildId);
            BuildDetailNewsActivity.this.startActivity(intent);
            BuildDetailNewsActivity.this.overridePendingTransitions();
        }
    }
}
