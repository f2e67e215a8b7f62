/*
 * Shows the user's profile page: a header with nickname and avatar, a strip of wallet, red packet
 * and coupon counts, and three grouped lists of NormalView rows that each open another screen.
 * initView runs once from onActivityCreated. It finds the layout views and builds the rows through
 * initNorView, which gives each row an id and this fragment as click listener before stacking the
 * rows with dashed dividers. onResume switches the header between signed-in and signed-out form on
 * each return; when signed in it fetches the counts asynchronously, stores them in mUserCountInfo
 * and renders them with setUserCountInfoData. All taps go to the single onClick, which routes by
 * view id and sends signed-out users to login with a numeric target.
 */
package com.sohu.focus.apartment.meplus.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.homecard.view.HomeCardListActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.inspect.view.InspectBuildsMapActivity;
import com.sohu.focus.apartment.login.view.LoginWebActivity;
import com.sohu.focus.apartment.meplus.model.UserCountInfoUnit;
import com.sohu.focus.apartment.meplus.model.UserInfoUnit;
import com.sohu.focus.apartment.note.view.HouseNoteListActivity;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.NetWorkUtil;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.MePlusCoupon;
import com.sohu.focus.apartment.web.MePlusRedAndCoupon;
import com.sohu.focus.apartment.web.MePlusWallet;
import com.sohu.focus.apartment.web.UserAgreementActivity;
import com.sohu.focus.apartment.web.WebViewActivity;
import com.sohu.focus.apartment.widget.business.NormalView;
import com.sohu.focus.apartment.widget.publish.RoundImageView;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

/**
 * Serves as the click listener for every tappable view it finds or creates, so the ids handled in
 * onClick must match those found in initView and those assigned in initNorListener.
 */
public class MeplusUserInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view returned from onCreateView; every findViewById in initView searches it, so
     * initView cannot run before onCreateView.
     */
    private View mContentView;
    /**
     * Set to the host activity in initView and used as the context for the rows, the dividers, dp
     * conversion and the requests; it stays null until initView has run.
     */
    private Context mContext;

    private LinearLayout mNvMoneyMeLayout;
    private LinearLayout mNvRedpacketMeLayout;
    private LinearLayout mNvCouponMeLayout;
    /**
     * Container of the three count tiles; onResume and setUserInfoUI show it only while signed in.
     */
    private LinearLayout mMoneyLayout;

    private RelativeLayout mHeadLayout;
    private ImageView mRightViewImage; //设置UIImageView

    private LinearLayout mMeplusFirstAreaLL;
    private LinearLayout mMeplusSecondAreaLL;
    private LinearLayout mMeplusThirdAreaLL;

    //下面配置区域按钮
    private NormalView mMySubscription; //我的订阅
    private NormalView mCollectNv; //我的关注
    private NormalView mLookNv; //我的看房团
    private NormalView mLookHouseNote; //我的看房笔记
    private NormalView mGroupbuyingNv; //我的优惠
    private NormalView mExtraIncomeNV; //我的外快
    private NormalView mConsultNv; //我的咨询
    private NormalView mMessageNv; //推送消息
    private NormalView mHomeCard; //我的爱家卡
    private NormalView mMyComment; //我的点评
    private NormalView mOneDiscount; //一元折扣
    private RoundImageView mHeadView;
    private TextView mNickName;

    /**
     * Written only by the success callback of requestUserInfo; onClick reads it for the consult
     * row and leaves out the extra while it is still null.
     */
    private UserInfoUnit.UserInfo mUserInfo;  //请求数据存储对象
    /**
     * Replaced on each successful count response and read right after by setUserCountInfoData.
     */
    private UserCountInfoUnit.UserCountInfo mUserCountInfo;


    private TextView mMyMoney;
    private TextView mRedPacket;
    private TextView mDiscountCoupon;
    private TextView mLoginBt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view, so the fragment manager attaches the returned view
        // itself.
        mContentView = inflater.inflate(R.layout.layout_meplus_userinfo, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, after the view exists; onResume depends on this having run
        // because it touches mLoginBt, mHeadLayout and other fields assigned in initView.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume, so the header reflects a login or logout that happened in
        // another screen.
        if (AccountManger.getInstance().isLoginState()) {
            mLoginBt.setVisibility(View.GONE);
            mHeadLayout.setVisibility(View.VISIBLE);
            mNickName.setText(AccountManger.getInstance().getUserName());
            mMoneyLayout.setVisibility(View.VISIBLE);
            // Counts are fetched again on each resume while signed in; the result arrives later
            // and fills the tiles through setUserCountInfoData.
            requestUserCountInfo();
        } else {
            mLoginBt.setVisibility(View.VISIBLE);
            mHeadLayout.setVisibility(View.GONE);
            // When signed out, the nickname view holds a promotional hint instead of a user name.
            mNickName.setText("享受购房优惠，在线专家答疑");
            mMoneyLayout.setVisibility(View.GONE);
        }
        // Runs in both branches, so the extra income row's visibility follows the stored
        // preference each time the page is shown.
        setData();
    }

    private void initView() {
        // mContext must be assigned before initNorView below, because every row builder and
        // getLineView uses it.
        mContext = getActivity();
        mRightViewImage = (ImageView) mContentView.findViewById(R.id.right_view_image);
        mRightViewImage.setOnClickListener(this);
        mMoneyLayout = (LinearLayout) mContentView.findViewById(R.id.money_layout);
        mNvMoneyMeLayout = (LinearLayout) mContentView.findViewById(R.id.nv_money_me_layout);
        mNvMoneyMeLayout.setOnClickListener(this);
        mNvRedpacketMeLayout = (LinearLayout) mContentView.findViewById(R.id.nv_redpacket_me_layout);
        mNvRedpacketMeLayout.setOnClickListener(this);
        mNvCouponMeLayout = (LinearLayout) mContentView.findViewById(R.id.nv_coupon_me_layout);
        mNvCouponMeLayout.setOnClickListener(this);
        mMyMoney = (TextView) mContentView.findViewById(R.id.my_money);
        mRedPacket = (TextView) mContentView.findViewById(R.id.red_packet);
        mDiscountCoupon = (TextView) mContentView.findViewById(R.id.discount_coupon);
        mNickName = (TextView) mContentView.findViewById(R.id.meplus_name2);
        mHeadView = (RoundImageView) mContentView.findViewById(R.id.meplus_head_view2);
        mHeadView.setOnClickListener(this);

        mMeplusFirstAreaLL = (LinearLayout) mContentView.findViewById(R.id.meplus_firstarea_ll);
        mMeplusSecondAreaLL = (LinearLayout) mContentView.findViewById(R.id.meplus_secondarea_ll);
        mMeplusThirdAreaLL = (LinearLayout) mContentView.findViewById(R.id.meplus_thirdarea_ll);
        // Builds, wires and places all list rows; the three area layouts above must already be
        // found, because initArea adds the rows into them.
        initNorView();

        mLoginBt = (TextView) mContentView.findViewById(R.id.login_btn2);
        mLoginBt.setOnClickListener(this);

        mHeadLayout = (RelativeLayout) mContentView.findViewById(R.id.head_layout2);

        // The background is set and then cast to AnimationDrawable, so meplus_default_head must be
        // an animation drawable or the cast throws; start() plays the default avatar animation.
        mHeadView.setBackgroundResource(R.drawable.meplus_default_head);
        AnimationDrawable animationDrawable = (AnimationDrawable) mHeadView.getBackground();
        animationDrawable.start();
    }

    /**
     * Each row gets an icon, a title and empty content, except the extra income row, which starts
     * with a hint text; setUserInfoUI and setCount can overwrite that content later.
     * initNorListener and initArea are called only after all eleven rows exist, because both
     * dereference each of them.
     */
    private void initNorView() { //设置NormalView的标题和必要的占位数据
        mMySubscription = new NormalView.Builder(mContext).setIcon(R.drawable.meplus_icon_subscription).setTitle("我的订阅")
                .setContent("").setHasNewInfo(false).setHasRightArrow(true).init();
        mCollectNv = new NormalView.Builder(mContext).setIcon(R.drawable.meplus_icon_attention).setTitle("我的关注")
                .setContent("").setHasNewInfo(false).setHasRightArrow(true).init(); //关注按钮
        mConsultNv = new NormalView.Builder(mContext).setIcon(R.drawable.meplus_icon_consult).setTitle("我的咨询")
                .setContent("").setHasNewInfo(false).setHasRightArrow(true).init();
        mMessageNv = new NormalView.Builder(mContext).setIcon(R.drawable.meplus_icon_message).setTitle("我的消息")
                .setContent("").setHasNewInfo(false).setHasRightArrow(true).init();
        mMyComment = new NormalView.Builder(mContext).setIcon(R.drawable.meplus_icon_comment).setTitle("我的点评")
                .setContent("").setHasNewInfo(false).setHasRightArrow(true).init();
        mHomeCard = new NormalView.Builder(mContext).setIcon(R.drawable.home_card_logo).setTitle("我的爱家卡")
                .setContent("").setHasNewInfo(false).setHasRightArrow(true).init();
        mLookNv = new NormalView.Builder(mContext).setIcon(R.drawable.meplus_icon_look).setTitle("我的看房团")
                .setContent("").setHasNewInfo(false).setHasRightArrow(true).init();
        mLookHouseNote = new NormalView.Builder(mContext).setIcon(R.drawable.meplus_icon_house_note).setTitle("我的看房笔记")
                .setContent("").setHasNewInfo(false).setHasRightArrow(true).init();
        mGroupbuyingNv = new NormalView.Builder(mContext).setIcon(R.drawable.meplus_icon_groupbuying).setTitle("我的优惠")
                .setContent("").setHasNewInfo(false).setHasRightArrow(true).init();
        mExtraIncomeNV = new NormalView.Builder(mContext).setIcon(R.drawable.meplus_icon_extra_income).setTitle("我的外快")
                .setContent("还没赚外快？快来抢任务吧！").setHasNewInfo(false).setHasRightArrow(true).init();
        mOneDiscount = new NormalView.Builder(mContext).setIcon(R.drawable.meplus_icon_one_discount).setTitle("一元折扣")
                .setContent("").setHasNewInfo(false).setHasRightArrow(true).init();
        initNorListener();
        initArea();
    }

    /**
     * Row ids are looked up by resource name in the app package rather than written as R.id
     * constants. getIdentifier returns 0 for an unknown name, and a row with id 0 matches no case
     * in onClick, so each name here must equal an R.id entry used in that switch.
     */
    private void initNorListener() {  //设置NormalView的id以及点击事件
        int noId = getResources().getIdentifier("nv_subscription_me", "id", "com.sohu.focus.apartment");
        mMySubscription.setId(noId);
        noId = getResources().getIdentifier("nv_collect_me", "id", "com.sohu.focus.apartment"); //关注按钮(注意这里的ID)
        mCollectNv.setId(noId);
        noId = getResources().getIdentifier("nv_consult_me", "id", "com.sohu.focus.apartment"); //咨询按钮
        mConsultNv.setId(noId);
        noId = getResources().getIdentifier("nv_message_me", "id", "com.sohu.focus.apartment");
        mMessageNv.setId(noId);
        noId = getResources().getIdentifier("nv_comment_me", "id", "com.sohu.focus.apartment");
        mMyComment.setId(noId);
        noId = getResources().getIdentifier("nv_homecard_me", "id", "com.sohu.focus.apartment");
        mHomeCard.setId(noId);
        noId = getResources().getIdentifier("nv_look_me", "id", "com.sohu.focus.apartment");
        mLookNv.setId(noId);
        noId = getResources().getIdentifier("nv_house_note_me", "id", "com.sohu.focus.apartment");
        mLookHouseNote.setId(noId);
        noId = getResources().getIdentifier("nv_groupbuying_me", "id", "com.sohu.focus.apartment");
        mGroupbuyingNv.setId(noId);
        noId = getResources().getIdentifier("nv_extra_income", "id", "com.sohu.focus.apartment");
        mExtraIncomeNV.setId(noId);
        noId = getResources().getIdentifier("nv_one_discount", "id", "com.sohu.focus.apartment");
        mOneDiscount.setId(noId);
        // All rows share the one onClick below, which tells them apart only by the ids set above,
        // so the ids must be in place before any tap can arrive.
        mMySubscription.setOnClickListener(this);
        mCollectNv.setOnClickListener(this);
        mConsultNv.setOnClickListener(this);
        mMessageNv.setOnClickListener(this);
        mMyComment.setOnClickListener(this);
        mHomeCard.setOnClickListener(this);
        mLookNv.setOnClickListener(this);
        mLookHouseNote.setOnClickListener(this);
        mGroupbuyingNv.setOnClickListener(this);
        mExtraIncomeNV.setOnClickListener(this);
        mOneDiscount.setOnClickListener(this);
    }

    /**
     * The order of the addView calls is the on-screen order from top to bottom. A divider sits
     * between neighbouring rows but not before the first row or after the last, so the third area
     * holds seven rows and six dividers.
     */
    private void initArea() {
        mMeplusFirstAreaLL.addView(mMySubscription); //我的订阅
        // getLineView returns a new ImageView on each call, because a view can have only one
        // parent; adding the same divider twice would make addView throw.
        mMeplusFirstAreaLL.addView(getLineView());
        mMeplusFirstAreaLL.addView(mCollectNv); //我的关注

        mMeplusSecondAreaLL.addView(mLookNv);
        mMeplusSecondAreaLL.addView(getLineView());
        mMeplusSecondAreaLL.addView(mLookHouseNote);

        mMeplusThirdAreaLL.addView(mOneDiscount);
        mMeplusThirdAreaLL.addView(getLineView());
        mMeplusThirdAreaLL.addView(mExtraIncomeNV);
        mMeplusThirdAreaLL.addView(getLineView());
        mMeplusThirdAreaLL.addView(mConsultNv);
        mMeplusThirdAreaLL.addView(getLineView());
        mMeplusThirdAreaLL.addView(mMessageNv);
        mMeplusThirdAreaLL.addView(getLineView());
        mMeplusThirdAreaLL.addView(mMyComment);
        mMeplusThirdAreaLL.addView(getLineView());
        mMeplusThirdAreaLL.addView(mHomeCard);
        mMeplusThirdAreaLL.addView(getLineView());
        mMeplusThirdAreaLL.addView(mGroupbuyingNv);
    }

    @SuppressLint("NewApi")
    private ImageView getLineView() {
        ImageView lineIv = new ImageView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, valueToDp(1));
        lp.setMargins(valueToDp(10), 0, valueToDp(10), 0);
        lineIv.setScaleType(ImageView.ScaleType.FIT_XY);
        lineIv.setLayoutParams(lp);
        lineIv.setImageDrawable(getResources().getDrawable(R.drawable.meplus_dashed));
        return lineIv;
    }

    /**
     * Shows the extra income row only when the stored flag "is_extra_income_city" is true; if the
     * flag was never stored, the default false applies and the row is hidden.
     */
    private void setData() {
        ApartmentApplication.getInstance().getCurrentCityId();
        if (getPreferenceManager().getDefaultBoolData("is_extra_income_city", false) && mExtraIncomeNV != null) {
            mExtraIncomeNV.setVisibility(View.VISIBLE);
        } else {
            mExtraIncomeNV.setVisibility(View.GONE);
        }
    }

    /**
     * Converts a dp amount to whole pixels using the screen density, and the int cast truncates.
     * For example, 1 dp at density 1.5 gives 1.5, which becomes 1 px, and 10 dp at density 2.0
     * becomes 20 px.
     */
    private int valueToDp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Formats a badge count as a row's content text. Counts above 99 are capped at "99+", 1 to 99
     * print the number (7 becomes "7"), and zero or negative counts clear the text.
     */
    private void setCount(NormalView normalView, int count) {
        if (count > 99) {
            normalView.setContentText("99+");
        } else if (count > 0 && count <= 99) {
            normalView.setContentText(count + "");
        } else {
            normalView.setContentText("");
        }
    }

    /**
     * Called from the user info response. It clears the content text of six rows in both branches
     * and shows the count strip only when the user is signed in.
     */
    public void setUserInfoUI(UserInfoUnit.UserInfo userInfo) {
        if (AccountManger.getInstance().isLoginState()) {
            mMySubscription.setContentText("");
            mMyComment.setContentText("");
            mHomeCard.setContentText("");
            mLookNv.setContentText("");
            mLookHouseNote.setContentText("");
            mGroupbuyingNv.setContentText("");
            mMoneyLayout.setVisibility(View.VISIBLE);
        } else {
            mMySubscription.setContentText("");
            mMyComment.setContentText("");
            mHomeCard.setContentText("");
            mLookNv.setContentText("");
            mGroupbuyingNv.setContentText("");
            mLookHouseNote.setContentText("");
            mMoneyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the three count tiles from mUserCountInfo, which must be non-null, so it runs only
     * after a successful count response. Each value falls back to a zero text when
     * CommonUtils.notEmpty rejects it. For example, amount "12.50" shows "¥12.50", an empty amount
     * shows "¥0.00", and coupon count "3" shows "3张".
     */
    private void setUserCountInfoData() {
        if (CommonUtils.notEmpty(mUserCountInfo.getAmount())) {
            mMyMoney.setText("¥" + mUserCountInfo.getAmount());
        } else {
            mMyMoney.setText("¥0.00");
        }
        if (CommonUtils.notEmpty(mUserCountInfo.getCouponCount())) {
            mDiscountCoupon.setText(mUserCountInfo.getCouponCount() + "张");
        } else {
            mDiscountCoupon.setText("0张");
        }
        if (CommonUtils.notEmpty(mUserCountInfo.getRedPackageCount())) {
            mRedPacket.setText(mUserCountInfo.getRedPackageCount() + "个");
        } else {
            mRedPacket.setText("0个");
        }
    }

    /**
     * Single entry point for every tap on the page, routed by view id; the row ids come from
     * initNorListener and the other ids from the layout.
     */
    @Override
    public void onClick(View v) {
        // Taps that SingleTapUtil reports as too quick are dropped, so a fast double tap does not
        // open the same screen twice.
        if (!SingleTapUtil.isFastClick()) {
            // Attention, consult, message, extra income, one discount, settings and login open
            // without a login check. Subscription, comment, look group, house note, groupbuying,
            // home card and the three count tiles require the user to be signed in. Each branch
            // that opens a screen then calls overridePendingTransitions.
            switch (v.getId()) {
                case R.id.nv_collect_me:              //我的关注
                    MobclickAgent.onEvent(getActivity(), "我关注的楼盘");
                    startActivity(new BizIntent(getActivity(), MePlusAttentionActivity.class));
                    overridePendingTransitions();
                    break;
                case R.id.nv_comment_me:
                    if (AccountManger.getInstance().isLoginState()) {
                        MobclickAgent.onEvent(getActivity(), "我的点评");
                        startActivity(new BizIntent(mContext, MePlusCommentListActivity.class));
                        overridePendingTransitions();
                    } else {
                        // Login target codes used in this switch: 1 house note, 2 look group, 3
                        // comment, 4 groupbuying and 5 subscription; home card and the three count
                        // tiles all share 6.
                        startLoginActivityWithTarget(3);
                    }
                    break;
                case R.id.nv_consult_me:
                    MobclickAgent.onEvent(getActivity(), "我的咨询");
                    BizIntent buildConsultIntent = new BizIntent(getActivity(), MePlusAdvisoryActivity.class);
                    if (mUserInfo != null) {
                        // The question count is passed only once mUserInfo has been loaded;
                        // otherwise the advisory screen starts without this extra.
                        buildConsultIntent.putExtra("BuildConsultHasNew", mUserInfo.getQuestionCount());
                    }
                    startActivity(buildConsultIntent);
                    overridePendingTransitions();
                    break;
                case R.id.nv_extra_income:
                    MobclickAgent.onEvent(getActivity(), "我的外快");
                    // While the stored flag "user_agreement_isfirst_login" is true, the user
                    // agreement page opens instead of the map; if the flag is absent or false, the
                    // map opens directly. Both paths log a second MobclickAgent event after the
                    // transition.
                    if(getPreferenceManager().getDefaultBoolData("user_agreement_isfirst_login",false)){
                        BizIntent userAgreementIntent = new BizIntent(getActivity(), UserAgreementActivity.class);
                        userAgreementIntent.putExtra("url", "https://src.app.example/public_photo/appPage/help/agreement.html");
                        userAgreementIntent.putExtra("title", "用户协议");
                        startActivity(userAgreementIntent);
                    }else {
                        startActivity(new BizIntent(getActivity(), InspectBuildsMapActivity.class));
                    }
                    overridePendingTransitions();
                    MobclickAgent.onEvent(mContext, "踩盘我的入口");
                    break;
                case R.id.nv_groupbuying_me:
                    if (AccountManger.getInstance().isLoginState()) {
                        MobclickAgent.onEvent(getActivity(), "我的优惠");
                        startActivity(new BizIntent(getActivity(), MePlusGroupSaleActivity.class));
                        overridePendingTransitions();
                    } else {
                        startLoginActivityWithTarget(4);
                    }

                    break;
                case R.id.nv_homecard_me:
                    if (AccountManger.getInstance().isLoginState()) {
                        MobclickAgent.onEvent(getActivity(), "我的爱家卡");
                        startActivity(new BizIntent(mContext, HomeCardListActivity.class));
                        overridePendingTransitions();
                    } else {
                        startLoginActivityWithTarget(6);
                    }
                    break;
                case R.id.nv_house_note_me: //我的看房笔记
                    if (AccountManger.getInstance().isLoginState()) {
                        MobclickAgent.onEvent(getActivity(), "我的看房笔记");
                        startActivity(new BizIntent(mContext, HouseNoteListActivity.class));
                        overridePendingTransitions();
                    } else {
                        startLoginActivityWithTarget(1);
                    }
                    break;
                case R.id.nv_look_me:
                    if (AccountManger.getInstance().isLoginState()) {
                        MobclickAgent.onEvent(getActivity(), "我的看房团");
                        startActivity(new BizIntent(getActivity(), MePlusHouseShowActivity.class));
                        overridePendingTransitions();
                    } else {
                        startLoginActivityWithTarget(2);
                    }

                    break;
                case R.id.nv_message_me:
                    MobclickAgent.onEvent(getActivity(), "我的消息");
                    startActivity(new BizIntent(getActivity(), MePlusPushBoxActivity.class));
                    overridePendingTransitions();
                    break;
                case R.id.nv_one_discount:
                    MobclickAgent.onEvent(getActivity(), "一元折购");
                    // Unlike the other branches, this one builds a plain Intent, passing the page
                    // address from UrlUtils and a title as extras.
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", UrlUtils.getOneDiscountUrl());
                    intent.putExtra("title", "一元折购");
                    startActivity(intent);
                    overridePendingTransitions();
                    break;
                case R.id.nv_subscription_me: //我的订阅
                    if (AccountManger.getInstance().isLoginState()) {
                        MobclickAgent.onEvent(getActivity(), "我的订阅");
                        startActivity(new BizIntent(getActivity(), MePlusSubscriptionActivity.class));
                        overridePendingTransitions();
                    } else {
                        startLoginActivityWithTarget(5);
                    }

                    break;
                case R.id.right_view_image: //设置UIImageView
                    startActivity(new BizIntent(getActivity(), SettingActivity.class));
                    overridePendingTransitions();
                    break;
                case R.id.login_btn2:
                    startActivity(new BizIntent(getActivity(), LoginWebActivity.class));
                    overridePendingTransitions();
                    break;
                // Each of the three count tiles opens a web-backed screen with a URL from UrlUtils
                // and a title extra; a tap while signed out goes to login with target 6.
                case R.id.nv_money_me_layout:
                    if (AccountManger.getInstance().isLoginState()) {
                        MobclickAgent.onEvent(getActivity(), "我的钱包");
                        BizIntent redIntent = new BizIntent(getActivity(), MePlusWallet.class);
                        redIntent.putExtra("url", UrlUtils.getMyMoneyUrl());
                        redIntent.putExtra("title", "我的钱包");
                        startActivity(redIntent);
                        overridePendingTransitions();
                    } else {
                        startLoginActivityWithTarget(6);
                    }
                    break;
                case R.id.nv_redpacket_me_layout:
                    if (AccountManger.getInstance().isLoginState()) {
                        MobclickAgent.onEvent(getActivity(), "我的红包");
                        BizIntent redRpaIntent = new BizIntent(getActivity(), MePlusRedAndCoupon.class);
                        redRpaIntent.putExtra("url", UrlUtils.getRedPacketUrl());
                        redRpaIntent.putExtra("title", "我的红包");
                        startActivity(redRpaIntent);
                        overridePendingTransitions();
                    } else {
                        startLoginActivityWithTarget(6);
                    }
                    break;
                case R.id.nv_coupon_me_layout:
                    if (AccountManger.getInstance().isLoginState()) {
                        MobclickAgent.onEvent(getActivity(), "我的优惠券");
                        BizIntent couponIntent = new BizIntent(getActivity(), MePlusCoupon.class);
                        couponIntent.putExtra("url", UrlUtils.getCouponUrl());
                        couponIntent.putExtra("title", "我的优惠券");
                        startActivity(couponIntent);
                        overridePendingTransitions();
                    } else {
                        startLoginActivityWithTarget(6);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the login screen and passes the given code as the "target_class" extra; what each code
     * means is decided by the receiving screen.
     */
    private void startLoginActivityWithTarget(int target) {
        BizIntent loginIntent = new BizIntent(getActivity(), LoginWebActivity.class);
        loginIntent.putExtra("target_class", target);
        startActivity(loginIntent);
        overridePendingTransitions();
    }


    /**
     * Loads the profile for the given city without cache. On error code 0 it stores the data in
     * mUserInfo and calls setUserInfoUI; any other code shows a server error toast if the fragment
     * is still attached.
     */
    private void requestUserInfo(String cityId) {
        Request request = new Request<>(mContext);
        request.url(UrlUtils.userInfoUrl(cityId)).cache(false).clazz(UserInfoUnit.class)
                .tag(UserInfoUnit.class.getSimpleName())
                .listener(new ResponseListener<UserInfoUnit>() {
                    @Override
                    public void loadFromCache(UserInfoUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(UserInfoUnit response, long dataTime) {
                        if (response.getErrorCode() == 0) {
                            mUserInfo = response.getData();
                            setUserInfoUI(mUserInfo);
                        } else if (getActivity() != null) {
                            showToast(getResources().getString(R.string.server_err));
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if (getActivity() != null) {
                            // A network type of -1 is reported as no network; any other failure is
                            // reported as a server error.
                            if (NetWorkUtil.getNetType(mContext) == -1) {
                                showToast(getResources().getString(R.string.no_network));
                            } else {
                                showToast(getResources().getString(R.string.server_err));
                            }

                        }
                    }
                }).exec();
    }

    /**
     * Fetches the wallet amount and the coupon and red packet counts without cache, tagged with
     * the response class name.
     */
    private void requestUserCountInfo() {
        Request request = new Request<>(mContext);
        request.url(UrlUtils.getUserCountInfoUrl()).cache(false).clazz(UserCountInfoUnit.class)
                .tag(UserCountInfoUnit.class.getSimpleName())
                .listener(new ResponseListener<UserCountInfoUnit>() {
                    @Override
                    public void loadFromCache(UserCountInfoUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(UserCountInfoUnit response, long dataTime) {
                        // A non-zero error code is ignored without a toast, and the tiles keep the
                        // text they already had.
                        if (response.getErrorCode() == 0) {
                            mUserCountInfo = response.getData();
                            setUserCountInfoData();
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // Same attachment guard as in requestUserInfo, so that getResources is
                        // called only while the fragment has an activity.
                        if (getActivity() != null) {
                            if (NetWorkUtil.getNetType(mContext) == -1) {
                                showToast(getResources().getString(R.string.no_network));
                            } else {
                                showToast(getResources().getString(R.string.server_err));
                            }

                        }
                    }
                }).exec();
    }

}
