/*
 * Renders the personal "me" page and sends taps on it to other screens. onActivityCreated calls
 * initView, which binds views from mContentView, builds ten NormalView rows in code and gives them
 * resource ids. It also attaches this fragment as the click listener and places the rows, with
 * dashed dividers, into three LinearLayouts. Each onResume re-checks login state to switch the
 * header, shows and refreshes the money row from a server request when logged in, and sets the
 * extra-income row's visibility from a stored flag. onClick dispatches on view id, and many
 * entries open the login page with an integer target when the user is logged out.
 */
package com.sohu.focus.apartment.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.UserCountInfoUnit;
import com.sohu.focus.apartment.model.UserInfoUnit;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.NetWorkUtil;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.HomeCardListActivity;
import com.sohu.focus.apartment.view.activity.HouseNoteListActivity;
import com.sohu.focus.apartment.view.activity.InspectBuildsMapActivity;
import com.sohu.focus.apartment.view.activity.LoginWebActivity;
import com.sohu.focus.apartment.view.activity.MePlusAdvisoryActivity;
import com.sohu.focus.apartment.view.activity.MePlusAttentionActivity;
import com.sohu.focus.apartment.view.activity.MePlusCommentListActivity;
import com.sohu.focus.apartment.view.activity.MePlusGroupSaleActivity;
import com.sohu.focus.apartment.view.activity.MePlusHouseShowActivity;
import com.sohu.focus.apartment.view.activity.MePlusPushBoxActivity;
import com.sohu.focus.apartment.view.activity.MePlusSubscriptionActivity;
import com.sohu.focus.apartment.view.activity.SettingActivity;
import com.sohu.focus.apartment.view.activity.web.MePlusCoupon;
import com.sohu.focus.apartment.view.activity.web.MePlusRedAndCoupon;
import com.sohu.focus.apartment.view.activity.web.MePlusWallet;
import com.sohu.focus.apartment.view.activity.web.UserAgreementActivity;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.widget.NormalView;
import com.sohu.focus.apartment.widget.RoundImageView;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

public class MeplusUserInfo extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned from getActivity() at the start of initView. Every row builder, each dp conversion
     * and both requests read it, so it must be set before initNorView runs.
     */
    private Context mContext;
    private View mContentView;
    /**
     * Null until requestUserInfo gets a response with error code 0. onClick reads it for the
     * consult entry and skips the extra when it is still null.
     */
    private UserInfoUnit.UserInfo mUserInfo;
    private TextView mNickName;
    private RelativeLayout mHeadLayout;
    private ImageView mRightViewImage;
    private TextView mLoginBt;
    private RoundImageView mHeadView;
    private LinearLayout mMeplusFirstAreaLL;
    private LinearLayout mMeplusSecondAreaLL;
    private LinearLayout mMeplusThirdAreaLL;

    /**
     * 我的关注
     */
    private NormalView mCollectNv;
    /**
     * 我的点评
     */
    private NormalView mMyComment;
    /**
     * 我的订阅
     */
    private NormalView mMySubscription;
    /**
     * 我的看房团
     */
    private NormalView mLookNv;
    /**
     * 我的消息
     */
    private NormalView mMessageNv;
    /**
     * 我的咨询
     */
    private NormalView mConsultNv;
    private NormalView mCaculatorNv;

    private NormalView mLookHouseNote;
    /**
     * Holds the wallet, red packet and coupon entries. onResume and setUserInfoUI show it only
     * while logged in.
     */
    private LinearLayout mMoneyLayout;
    private TextView mMyMoney;
    private TextView mRedPacket;
    private TextView mDiscountCoupon;

    private NormalView mHomeCard;
    private NormalView mGroupbuyingNv;
    private NormalView mExtraIncomeNV;
    private LinearLayout mNvMoneyMeLayout;
    private LinearLayout mNvRedpacketMeLayout;
    private LinearLayout mNvCouponMeLayout;
    /**
     * Filled only by a successful requestUserCountInfo callback, immediately before
     * setUserCountInfoData reads it.
     */
    private UserCountInfoUnit.UserCountInfo mUserCountInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept in a field because initView finds every child through it later.
        // That means onCreateView must have run before onActivityCreated calls initView.
        mContentView = inflater.inflate(R.layout.layout_meplus_userinfo, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound here rather than in onCreateView, so mContentView already exists and
        // getActivity() returns the host for mContext.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from the login page switches the header
        // without recreating the fragment. Logged in, the user name replaces the login button and
        // the count request refreshes the money row. Logged out, a fixed slogan shows in the name
        // field and the money row is hidden.
        if (AccountManger.getInstance().isLoginState()) { //已经登录
            mLoginBt.setVisibility(View.GONE);
            mHeadLayout.setVisibility(View.VISIBLE);
            mNickName.setText(AccountManger.getInstance().getUserName());
            mMoneyLayout.setVisibility(View.VISIBLE);
            requestUserCountInfo();
        } else { // 未登录
            mLoginBt.setVisibility(View.VISIBLE);
            mHeadLayout.setVisibility(View.GONE);
            mNickName.setText("享受购房优惠，在线专家答疑");
            mMoneyLayout.setVisibility(View.GONE);
        }

        // Called in both branches so the extra-income row's visibility follows the stored flag on
        // each resume.
        setData();
    }

    private void initView() {
        mContext = getActivity();

        mRightViewImage = (ImageView) mContentView.findViewById(R.id.right_view_image);
        mRightViewImage.setOnClickListener(this);
        // The three child layouts of the money row are clickable on their own. onClick routes each
        // one to a wallet, red packet or coupon page.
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
        mHeadView = (RoundImageView) mContentView
                .findViewById(R.id.meplus_head_view2);
        mHeadView.setOnClickListener(this);
        mMeplusFirstAreaLL = (LinearLayout) mContentView.findViewById(R.id.meplus_firstarea_ll);
        mMeplusSecondAreaLL = (LinearLayout) mContentView.findViewById(R.id.meplus_secondarea_ll);
        mMeplusThirdAreaLL = (LinearLayout) mContentView.findViewById(R.id.meplus_thirdarea_ll);
        // Must run after the three area layouts are bound, because initArea adds the built rows
        // into them. mContext must also be set before this call, since the builders use it.
        initNorView();
        mLoginBt = (TextView) mContentView.findViewById(R.id.login_btn2);
        mLoginBt.setOnClickListener(this);
        mHeadLayout = (RelativeLayout) mContentView.findViewById(R.id.head_layout2);

        // The cast only succeeds if this background resource is a frame animation. Starting it
        // here animates the default head image.
        mHeadView.setBackgroundResource(R.drawable.meplus_default_head);
        AnimationDrawable drawable = (AnimationDrawable) mHeadView.getBackground();
        drawable.start();
    }

    private void initNorView() {
        // Every row is built with an icon, a title, a right arrow and no new-info marker. Only the
        // extra-income row gets placeholder content text; the others start empty.
        mMySubscription = new NormalView.Builder(mContext).setIcon(R.drawable.meplus_icon_subscription).setTitle("我的订阅").setContent("").setHasNewInfo(false).setHasRightArrow(true).init();
        mCollectNv = new NormalView.Builder(mContext).setIcon(R.drawable.meplus_icon_attention).setTitle("我的关注").setContent("").setHasNewInfo(false).setHasRightArrow(true).init();
        mConsultNv = new NormalView.Builder(mContext).setIcon(R.drawable.meplus_icon_consult).setTitle("我的咨询").setContent("").setHasNewInfo(false).setHasRightArrow(true).init();
        mMessageNv = new NormalView.Builder(mContext).setIcon(R.drawable.meplus_icon_message).setTitle("我的消息").setContent("").setHasNewInfo(false).setHasRightArrow(true).init();
        mMyComment = new NormalView.Builder(mContext).setIcon(R.drawable.meplus_icon_comment).setTitle("我的点评").setContent("").setHasNewInfo(false).setHasRightArrow(true).init();
        mHomeCard = new NormalView.Builder(mContext).setIcon(R.drawable.home_card_logo).setTitle("我的爱家卡").setContent("").setHasNewInfo(false).setHasRightArrow(true).init();
        mLookNv = new NormalView.Builder(mContext).setIcon(R.drawable.meplus_icon_look).setTitle("我的看房团").setContent("").setHasNewInfo(false).setHasRightArrow(true).init();
        mLookHouseNote = new NormalView.Builder(mContext).setIcon(R.drawable.meplus_icon_house_note).setTitle("我的看房笔记").setContent("").setHasNewInfo(false).setHasRightArrow(true).init();
        mGroupbuyingNv = new NormalView.Builder(mContext).setIcon(R.drawable.meplus_icon_groupbuying).setTitle("我的优惠").setContent("").setHasNewInfo(false).setHasRightArrow(true).init();
        mExtraIncomeNV = new NormalView.Builder(mContext).setIcon(R.drawable.meplus_icon_extra_income).setTitle("我的外快").setContent("还没赚外快？快来抢任务吧！").setHasNewInfo(false).setHasRightArrow(true).init();


        initNorListener();
        initArea();
    }

    private void initNorListener() {
        // Ids are resolved by name at runtime so that they equal the R.id constants the onClick
        // switch tests. If a name is not found, getIdentifier returns 0 and a tap on that row
        // reaches the default case, doing nothing.
        mMySubscription.setId(getResources().getIdentifier("nv_subscription_me", "id", "com.sohu.focus.apartment"));
        mCollectNv.setId(getResources().getIdentifier("nv_collect_me", "id", "com.sohu.focus.apartment"));
        mConsultNv.setId(getResources().getIdentifier("nv_consult_me", "id", "com.sohu.focus.apartment"));
        mMessageNv.setId(getResources().getIdentifier("nv_message_me", "id", "com.sohu.focus.apartment"));
        mMyComment.setId(getResources().getIdentifier("nv_comment_me", "id", "com.sohu.focus.apartment"));
        mHomeCard.setId(getResources().getIdentifier("nv_homecard_me", "id", "com.sohu.focus.apartment"));
        mLookNv.setId(getResources().getIdentifier("nv_look_me", "id", "com.sohu.focus.apartment"));
        mLookHouseNote.setId(getResources().getIdentifier("nv_house_note_me", "id", "com.sohu.focus.apartment"));
        mGroupbuyingNv.setId(getResources().getIdentifier("nv_groupbuying_me", "id", "com.sohu.focus.apartment"));
        mExtraIncomeNV.setId(getResources().getIdentifier("nv_extra_income", "id", "com.sohu.focus.apartment"));

        // All ten rows share this fragment's onClick, which tells them apart only by the ids set
        // above.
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
    }

    /**
     * A divider goes between rows but not after the last one in each area. Every getLineView call
     * creates a fresh ImageView, because one view cannot be added to two parents. The third area
     * holds extra income, consult, message, comment, home card and group buying, in that order.
     */
    private void initArea() {
        mMeplusFirstAreaLL.addView(mMySubscription);
        mMeplusFirstAreaLL.addView(getLineView());
        mMeplusFirstAreaLL.addView(mCollectNv);

        mMeplusSecondAreaLL.addView(mLookNv);
        mMeplusSecondAreaLL.addView(getLineView());
        mMeplusSecondAreaLL.addView(mLookHouseNote);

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
        //分界线
        ImageView imageView = new ImageView(mContext);
        // The divider is 1dp high and spans the width, with 10dp margins on each side. For
        // example, at density 2.0 that gives 2px height and 20px margins.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, valueToDp(1));
        params1.setMargins(valueToDp(10), 0, valueToDp(10), 0);
        // FIT_XY stretches the dashed drawable to fill the whole width instead of keeping its own
        // size.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(params1);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.meplus_dashed));
        return imageView;
    }

    private void setData() {
        ApartmentApplication.getInstance().getCurrentCityId();

        // The flag defaults to false, so the extra-income row stays hidden until the preference
        // has been stored as true.
        if (getPreferenceManager().getDefaultBoolData("is_extra_income_city", false) && mExtraIncomeNV != null) {
            mExtraIncomeNV.setVisibility(View.VISIBLE);
        } else {
            mExtraIncomeNV.setVisibility(View.GONE);
        }
    }

    /**
     * applyDimension returns a float that the cast truncates. For example, 1dp at density 1.5
     * gives 1.5, which becomes 1px.
     */
    private int valueToDp(int value) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value, mContext
                        .getResources().getDisplayMetrics());
    }

    /**
     * Caps displayed counts at two digits. 150 shows "99+", 42 shows "42", and 0 or any negative
     * count clears the text.
     */
    private void setCount(NormalView nv, int count) {
        if (count > 99) {
            nv.setContentText("99+");
        } else if (count > 0 && count <= 99) {
            nv.setContentText(count + "");
        } else {
            nv.setContentText("");
        }
    }

    /**
     * Both branches clear the same six rows' content text. The only difference is whether the
     * money row is shown, which follows the current login state rather than the passed user.
     */
    public void setUserInfoUI(UserInfoUnit.UserInfo user) {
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
     * Expects mUserCountInfo to be non-null, so it is called only from the successful count
     * callback. Each value falls back to zero text when CommonUtils.notEmpty rejects it. For
     * example, an amount of "12.50" shows "¥12.50", and an empty amount shows "¥0.00".
     */
    private void setUserCountInfoData() {
        if (CommonUtils.notEmpty(mUserCountInfo.getAmount())) {
            mMyMoney.setText("¥" + mUserCountInfo.getAmount());
        } else {
            mMyMoney.setText("¥0.00");
        }

        if (CommonUtils.notEmpty(mUserCountInfo.getCouponCount())) {
            // Coupon counts carry the unit 张 and red packet counts carry the unit 个, with "0张" and
            // "0个" as the fallbacks.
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


    @Override
    public void onClick(View v) {
        // The tap is dropped entirely when SingleTapUtil.isFastClick() reports a fast click,
        // before any id is examined.
        if (SingleTapUtil.isFastClick()) {
            return;
        }

        int id = v.getId();
        // Entries that need login pass these targets when the user is logged out: house note 1,
        // look 2, comment 3, group buying 4, subscription 5, and 6 for home card and all three
        // money entries. Collect, consult, message, extra income, settings and the login button
        // open their screens without a login check.
        switch (id) {
            case R.id.nv_subscription_me:
                if (AccountManger.getInstance().isLoginState()) {
                    MobclickAgent.onEvent(getActivity(), "我的订阅");
                    BizIntent intent = new BizIntent(getActivity(), MePlusSubscriptionActivity.class);
                    startActivity(intent);
                    // Every launch in this switch is followed by overridePendingTransitions,
                    // inherited from BaseFragment.
                    overridePendingTransitions();
                } else {
                    startLoginActivityWithTarget(5);
                }
                break;
            case R.id.nv_collect_me:
                MobclickAgent.onEvent(getActivity(), "我关注的楼盘");
                BizIntent attentionIntent = new BizIntent(getActivity(), MePlusAttentionActivity.class);
                startActivity(attentionIntent);
                overridePendingTransitions();
                break;
            case R.id.nv_consult_me:
                MobclickAgent.onEvent(getActivity(), "我的咨询");
                BizIntent advisoryIntent = new BizIntent(getActivity(), MePlusAdvisoryActivity.class);
                if (mUserInfo != null) {
                    // Passes the question count under "BuildConsultHasNew", but only after a
                    // user-info response has been loaded.
                    advisoryIntent.putExtra("BuildConsultHasNew", mUserInfo.getQuestionCount());
                }
                startActivity(advisoryIntent);
                overridePendingTransitions();
                break;
            case R.id.nv_message_me:
                MobclickAgent.onEvent(getActivity(), "我的消息");
                BizIntent pushBoxIntent = new BizIntent(getActivity(),
                        MePlusPushBoxActivity.class);
                startActivity(pushBoxIntent);
                overridePendingTransitions();
                break;
            case R.id.nv_comment_me:
                if (AccountManger.getInstance().isLoginState()) {
                    MobclickAgent.onEvent(getActivity(), "我的点评");
                    BizIntent guestOrOwnerIntent = new BizIntent(mContext, MePlusCommentListActivity.class);
                    startActivity(guestOrOwnerIntent);
                    overridePendingTransitions();
                } else {
                    startLoginActivityWithTarget(3);
                }
                break;
            case R.id.nv_homecard_me:
                if (AccountManger.getInstance().isLoginState()) {
                    MobclickAgent.onEvent(getActivity(), "我的爱家卡");
                    BizIntent homeCard = new BizIntent(mContext, HomeCardListActivity.class);
                    startActivity(homeCard);
                    overridePendingTransitions();
                } else {
                    startLoginActivityWithTarget(6);
                }
                break;
            case R.id.nv_look_me:
                if (AccountManger.getInstance().isLoginState()) {
                    MobclickAgent.onEvent(getActivity(), "我的看房团");
                    BizIntent look = new BizIntent(getActivity(), MePlusHouseShowActivity.class);
                    startActivity(look);
                    overridePendingTransitions();
                } else {
                    startLoginActivityWithTarget(2);
                }
                break;
            case R.id.nv_groupbuying_me:
                if (AccountManger.getInstance().isLoginState()) {
                    MobclickAgent.onEvent(getActivity(), "我的优惠");
                    BizIntent groupbuying = new BizIntent(getActivity(), MePlusGroupSaleActivity.class);
                    startActivity(groupbuying);
                    overridePendingTransitions();
                } else {
                    startLoginActivityWithTarget(4);
                }
                break;
            case R.id.nv_house_note_me:
                if (AccountManger.getInstance().isLoginState()) {
                    MobclickAgent.onEvent(getActivity(), "我的看房笔记");
                    BizIntent house = new BizIntent(mContext, HouseNoteListActivity.class);
                    startActivity(house);
                    overridePendingTransitions();
                } else {
                    startLoginActivityWithTarget(1);
                }
                break;
            case R.id.nv_extra_income:
                MobclickAgent.onEvent(getActivity(), "我的外快");
                // When the stored "user_agreement_isfirst_login" flag is true, the user-agreement
                // web page opens with a url and a title. Otherwise the map activity opens
                // directly. The flag defaults to false.
                boolean isFirst = getPreferenceManager().getDefaultBoolData("user_agreement_isfirst_login", false);
                if (isFirst) {
                    BizIntent intent2 = new BizIntent(getActivity(), UserAgreementActivity.class);
                    intent2.putExtra("url", "http://static.example/public_photo/appPage/help/agreement.html");
                    intent2.putExtra("title", "用户协议");
                    startActivity(intent2);
                } else {
                    BizIntent intent = new BizIntent(getActivity(),
                            InspectBuildsMapActivity.class);
                    startActivity(intent);
                }
                overridePendingTransitions();
                break;
            // The settings icon opens the settings screen whatever the login state is.
            case R.id.right_view_image:
                {
                    BizIntent intent = new BizIntent(getActivity(),
                            SettingActivity.class);
                    startActivity(intent);
                    overridePendingTransitions();
                }
                break;
            // The login button starts the login page without a "target_class" extra, unlike
            // startLoginActivityWithTarget.
            case R.id.login_btn2:
                {
                    BizIntent intent = new BizIntent(getActivity(),
                            LoginWebActivity.class);
                    startActivity(intent);
                    overridePendingTransitions();
                    break;
                }
            // Each money entry opens a web-based activity with a url from UrlUtils and a title
            // extra. The logged-out branch uses target 6, although onResume hides this row when
            // logged out.
            case R.id.nv_money_me_layout:
                if (AccountManger.getInstance().isLoginState()) {
                    MobclickAgent.onEvent(getActivity(), "我的钱包");
                    BizIntent intent = new BizIntent(getActivity(),
                            MePlusWallet.class);
                    intent.putExtra("url", UrlUtils.getMyMoneyUrl());
                    intent.putExtra("title", "我的钱包");
                    startActivity(intent);
                    overridePendingTransitions();
                } else {
                    startLoginActivityWithTarget(6);
                }
                break;
            case R.id.nv_redpacket_me_layout:
                if (AccountManger.getInstance().isLoginState()) {
                    MobclickAgent.onEvent(getActivity(), "我的红包");
                    BizIntent intent = new BizIntent(getActivity(),
                            MePlusRedAndCoupon.class);
                    intent.putExtra("url", UrlUtils.getRedPacketUrl());
                    intent.putExtra("title", "我的红包");
                    startActivity(intent);
                    overridePendingTransitions();
                } else {
                    startLoginActivityWithTarget(6);
                }
                break;
            case R.id.nv_coupon_me_layout:
                if (AccountManger.getInstance().isLoginState()) {
                    MobclickAgent.onEvent(getActivity(), "我的优惠券");
                    BizIntent intent = new BizIntent(getActivity(),
                            MePlusCoupon.class);
                    intent.putExtra("url", UrlUtils.getCouponUrl());
                    intent.putExtra("title", "我的优惠券");
                    startActivity(intent);
                    overridePendingTransitions();
                } else {
                    startLoginActivityWithTarget(6);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 登陆跳转
     */
    private void startLoginActivityWithTarget(int target) {
        // Opens the login page and passes the integer under "target_class". The callers pick the
        // value by entry, as listed in onClick.
        BizIntent intent = new BizIntent(getActivity(),
                LoginWebActivity.class);
        intent.putExtra("target_class", target);
        startActivity(intent);
        overridePendingTransitions();
    }

    /**
     * Builds a Request that is not cached, is tagged with the model's simple class name, and is
     * parsed into UserInfoUnit. The listener decides what happens with the result.
     */
    private void requestUserInfo(String cityId) {
        Request<UserInfoUnit> request = new Request<UserInfoUnit>(mContext);
        request.url(UrlUtils.userInfoUrl(cityId))
                .cache(false)
                .clazz(UserInfoUnit.class).tag(UserInfoUnit.class.getSimpleName())
                .listener(new ResponseListener<UserInfoUnit>() {
                    @Override
                    public void loadFromCache(UserInfoUnit cacheResponse, long time) {
                    }

                    @Override
                    public void loadFinish(UserInfoUnit response, long time) {
                        // Only error code 0 counts as success; it stores the data and refreshes
                        // the row texts. Any other code shows a server-error toast, and only while
                        // the fragment is attached, because getResources needs an attached host.
                        if (response.getErrorCode() == 0) {
                            mUserInfo = response.getData();
                            setUserInfoUI(mUserInfo);
                        } else {
                            if (getActivity() != null) {
                                showToast(getResources().getString(R.string.server_err));
                            }
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE code) {
                        if (getActivity() != null) {
                            // A network type of -1 from NetWorkUtil shows the no-network toast.
                            // Any other value, including a connected network, is reported as a
                            // server error.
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
     * Same request setup as requestUserInfo, but for the wallet, coupon and red packet counts.
     * onResume calls it only in the logged-in branch.
     */
    private void requestUserCountInfo() {
        Request<UserCountInfoUnit> request = new Request<UserCountInfoUnit>(mContext);
        request.url(UrlUtils.getUserCountInfoUrl())
                .cache(false)
                .clazz(UserCountInfoUnit.class).tag(UserCountInfoUnit.class.getSimpleName())
                .listener(new ResponseListener<UserCountInfoUnit>() {
                    @Override
                    public void loadFromCache(UserCountInfoUnit cacheResponse, long time) {
                    }

                    @Override
                    public void loadFinish(UserCountInfoUnit response, long time) {
                        // A non-zero error code is ignored without a toast, so the money row keeps
                        // whatever text it showed before.
                        if (response.getErrorCode() == 0) {
                            mUserCountInfo = response.getData();
                            setUserCountInfoData();
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE code) {
                        // Same failure handling as requestUserInfo: nothing is shown once the
                        // fragment is detached, and -1 from getNetType selects the no-network
                        // message.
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
