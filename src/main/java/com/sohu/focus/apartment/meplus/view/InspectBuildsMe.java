/*
 * Shows the user's submitted tasks on three pager pages (pending, accepted, rejected), kept in
 * step with a custom tab bar in both directions. Each page fragment gets the shared handler. When
 * a page posts to it and all three have finished loading, the tab labels are replaced with each
 * page's showString. The accepted page can ask for sharing through a callback that fetches share
 * content and then opens the share dialog. setShareParams fills the share fields from that content
 * or from fixed defaults, and each share-type callback only logs an analytics event.
 */
package com.sohu.focus.apartment.meplus.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.base.view.BaseShareActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.inspect.model.ShareModel;
import com.sohu.focus.apartment.inspect.view.InspectBuildsCheckFragment;
import com.sohu.focus.apartment.inspect.view.InspectBuildsFailedFragment;
import com.sohu.focus.apartment.inspect.view.InspectBuildsSucceedFragment;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.CustomTabBar;
import com.sohu.focus.apartment.widget.publish.ShareDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 房源
 * 我的任务
 */
@BizAlias("wdcprwlby")
public class InspectBuildsMe extends BaseShareActivity implements ShareDialog.OnShareTypeListener {

    private InspectBuildsAdapter mAdapter;
    private InspectBuildsCheckFragment mCheckFragment;
    private InspectBuildsSucceedFragment mSucceedFragment;
    private InspectBuildsFailedFragment mFailedFragment;
    private ArrayList<BaseFragment> mFragments;
    private ViewPager mViewPager;
    private CustomTabBar mBar;
    private InspectBuildsSucceedFragment.ShareInterface mShareListener;
    /**
     * Set by getShareData; null makes setShareParams fall back to the fixed defaults.
     */
    private ShareModel.ShareData mShareData = null;

    @Override
    public int setShareParams() {
        // Server share data takes priority; the defaults below apply when no data has been fetched
        // or the last fetch failed.
        if (mShareData != null) {
            shareContent = mShareData.getAbstraction();
            shareImgUrl = mShareData.getImage();
            shareTitle = mShareData.getTitle();
            shareUrl = mShareData.getUrl();
        } else {
            shareContent = "我在业余时间一直用“赚外快”，除了上班挣工资，还能赚到外快。我已经完成了任务，快来跟我PK吧~";
            shareImgUrl = "http://images.example/common/ad/share.jpg";
            shareTitle = "手机随拍赚外快，随时随地领赏金";
            shareUrl = "http://mobile.example/bj/zhuanti16/zwk/";
        }
        // Returns 0 in both branches.
        return 0;
    }

    /**
     * 分享到微博
     */
    @Override
    public void onShareTypeToWeiBo() {
        MobclickAgent.onEvent(this, "看房团分享到微博");
    }

    @Override
    public void onShareTypeToWeiChat() {
        MobclickAgent.onEvent(this, "看房团分享到微信");
    }

    @Override
    public void onShareTypeToWeiChatCircle() {
        MobclickAgent.onEvent(this, "看房团分享到朋友圈");
    }

    @Override
    public void onShareTypeToQQ() {
        MobclickAgent.onEvent(this, "看房团分享到QQ好友");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, which is where the fragment manager would read the saved
        // fragments under this key.
        if (savedInstanceState != null) {
            // Pages are rebuilt in init with the handler and share callback, so saved ones are not restored.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspect_builds_me_main);
        initTitle();
        init();
    }

    private void init() {
        mViewPager = (ViewPager) findViewById(R.id.inspect_builds_me_viewpager);
        initBar();

        mFragments = new ArrayList<BaseFragment>();
        // Every page receives the same handler and reports its load result through it.
        mCheckFragment = InspectBuildsCheckFragment.getInstance(this, handler);
        mSucceedFragment = InspectBuildsSucceedFragment.getInstance(this, handler);
        mFailedFragment = InspectBuildsFailedFragment.getInstance(this, handler);
        mShareListener = new ShareCallBack();
        // Only the accepted page gets the share callback, so sharing can only start from that
        // page.
        mSucceedFragment.setShare(mShareListener);

        // List order must match the tab order in initBar and refreshBar: index 0 pending, 1
        // accepted, 2 rejected.
        mFragments.add(mCheckFragment);
        mFragments.add(mSucceedFragment);
        mFragments.add(mFailedFragment);
        mAdapter = new InspectBuildsAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        // A limit of 2 keeps all three pages alive, so each one loads and reports to the handler
        // without being swiped to.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new PagerChangeListener());

    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setCenterView("我的任务");
        mTitleHelper.setLeftView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
    }

    private void initBar() {
        mBar = (CustomTabBar) findViewById(R.id.inspect_builds_me_bar);
        mBar.setSelectedTextSize(16);
        mBar.setSelectedTextColor(getResources().getColor(R.color.standard_text_red));
        mBar.setNormalTextSize(16);
        mBar.setNormalTextColor(getResources().getColor(R.color.new_text_light_black));
        mBar.setBarHeight(2);
        mBar.setBarWidthScale(0.9f);
        ArrayList<String> items = new ArrayList<String>();
        items.add("待审核");
        items.add("已采纳");
        items.add("未通过");
        mBar.addTabs(items);
        mBar.setOnTabChangeListener(new CustomTabBar.OnTabChangeListener() {
            @Override
            public boolean onTabChanged(int newIndex) {
                // Jumps without smooth scrolling; returning true accepts the tab change.
                mViewPager.setCurrentItem(newIndex, false);
                return true;
            }
        });
    }

    /**
     * Ignores the message contents and checks only the pages' flags. For example, if the pending
     * and rejected pages have finished but the accepted page has not, nothing changes, and the
     * last page to finish triggers the label refresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mCheckFragment != null && mSucceedFragment != null && mFailedFragment != null) {
                if (mCheckFragment.isLoadFinish && mSucceedFragment.isLoadFinish && mFailedFragment.isLoadFinish) {
                    refreshBar(mCheckFragment.showString, mSucceedFragment.showString, mFailedFragment.showString);
                }
            }
        }
    };

    private class PagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int index) {
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPix) {
        }

        @Override
        public void onPageSelected(int index) {
            // Keeps the bar in step when the user swipes pages.
            mBar.goToIndex(index);
        }

    }

    private class InspectBuildsAdapter extends FragmentStatePagerAdapter {

        ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();

        public InspectBuildsAdapter(FragmentManager fm, ArrayList<BaseFragment> list) {
            super(fm);
            // Holds the activity's own list rather than a copy, so the list order set in init is
            // the page order.
            fragmentList = list;
        }

        @Override
        public Fragment getItem(int index) {
            return fragmentList.get(index);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Parcelable saveState() {
            // Pages are always rebuilt in init, so no page state is kept.
            return null;
        }

        /**
         * Makes the pager treat every page as changed whenever the adapter's data set is reported
         * as changed.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Passes the labels in the same pending, accepted, rejected order that initBar uses, so tab
     * indexes still match pager pages.
     */
    private void refreshBar(String check, String succeed, String failed) {
        ArrayList<String> items = new ArrayList<String>();
        items.add(check);
        items.add(succeed);
        items.add(failed);
        mBar.addTabs(items);
    }

    private class ShareCallBack implements InspectBuildsSucceedFragment.ShareInterface {

        @Override
        public void share() {
            getShareData();
        }
    }

    /**
     * Outcomes: error code 0 stores the data and opens the dialog; a null response or a non-zero
     * code opens nothing; a network error clears the data and opens the dialog with the default
     * share text.
     */
    private void getShareData() {
        new Request<ShareModel>(this).url(UrlUtils.getShareUrl())
                .clazz(ShareModel.class)
                .listener(new ResponseListener<ShareModel>() {
                    @Override
                    public void loadFinish(ShareModel response, long dataTime) {
                        if (response != null && response.getErrorCode() == 0) {
                            mShareData = response.getData();
                            showShareDialog();
                        }
                    }

                    @Override
                    public void loadFromCache(ShareModel response, long dataTime) {

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mShareData = null;
                        showShareDialog();
                    }
                }).exec();
    }

}
