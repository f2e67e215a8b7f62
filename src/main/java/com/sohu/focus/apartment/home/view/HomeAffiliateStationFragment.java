/*
 * Builds a home-page panel with two fixed shortcut tiles and a grid of feature entries, each
 * opening a screen or switching tab. The feature list comes from the fragment arguments in
 * onCreate. onActivityCreated then calls initView, which finds the views in the layout inflated by
 * onCreateView and calls initData to wire the tiles and, when a list exists, the grid.
 * AffiGridAdapter turns each entry's function id into a title and icon through the enum. The
 * shared click listener uses the same ids to choose which activity to start or which tab to
 * select.
 */
package com.sohu.focus.apartment.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.calculator.view.LoanCalculatorActivity;
import com.sohu.focus.apartment.home.listener.OnSelectHomeTabListener;
import com.sohu.focus.apartment.home.model.MainHomeModel.HomeFuctionListData;
import com.sohu.focus.apartment.house.ability.view.HouseBuyAbilityEvaluationActivity;
import com.sohu.focus.apartment.house.buyprocess.view.HouseBuyProcessList;
import com.sohu.focus.apartment.house.purpose.view.HousePurposeRegisterActivity;
import com.sohu.focus.apartment.house.recommend.view.IntelligentRecommendationActivity;
import com.sohu.focus.apartment.house.show.view.HouseShowListActivity;
import com.sohu.focus.apartment.login.view.LoginWebActivity;
import com.sohu.focus.apartment.news.view.NewsActivity;
import com.sohu.focus.apartment.note.view.HouseNoteListActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.shoppingguide.view.ShoppingGuideActivity;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.web.SecondHouseWebActivity;
import com.sohu.focus.apartment.web.WebViewActivity;
import com.sohu.focus.apartment.widget.business.HomeFunctionView;
import com.sohu.focus.apartment.widget.publish.AutoHeightGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * @Description 首页落地页 - 小站Fragment
 */
public class HomeAffiliateStationFragment extends BaseFragment {
    /**
     * Set from getActivity() in initView and used by the adapter and every click handler, so none
     * of them may run before initView.
     */
    private Context mContext;
    private View mContentView;
    private HomeFunctionView mAffiStaHouseBuyingHFC; // 购房能力评估view
    private HomeFunctionView mAffiStaHouseLookIntentionHFC; // 看房意向登记view
    private AutoHeightGridView mAffiStaGridView; // 小站Grid
    private AffiGridAdapter mGridAdapter; // 小站Grid Adapter
    private OnSelectHomeTabListener mTabListener;
    /**
     * Entries shown in the grid; stays null when the arguments carry no "AffiFuctionList", and
     * then no grid adapter is installed.
     */
    private ArrayList<HomeFuctionListData> fuctionList;

    /**
     * Preferred factory: onCreate calls getArguments() without a null check, so the fragment needs
     * a non-null bundle set here.
     */
    public static HomeAffiliateStationFragment newInstance(Bundle bundle) {
        HomeAffiliateStationFragment affiliateStationFragment = new HomeAffiliateStationFragment();
        affiliateStationFragment.setArguments(bundle);
        return affiliateStationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the list is ready for later lifecycle steps; the unchecked
        // cast assumes the serializable stored under "AffiFuctionList" is an ArrayList of
        // HomeFuctionListData.
        fuctionList = (ArrayList<HomeFuctionListData>) getArguments().getSerializable("AffiFuctionList");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view; the view is kept because initView looks up its children later.
        mContentView = inflater
                .inflate(R.layout.fragment_home_affiliatestation, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // View setup waits for this callback so that mContentView from onCreateView and the
        // hosting activity are both available.
        initView();
    }

    private void initView() {
        mContext = getActivity();
        mAffiStaHouseBuyingHFC = (HomeFunctionView) mContentView
                .findViewById(R.id.affiliatestation_housebuying_hfc); // 购房能力评估
        mAffiStaHouseLookIntentionHFC = (HomeFunctionView) mContentView
                .findViewById(R.id.affiliatestation_houselook_intention_hfc); // 看房意向登记
        mAffiStaGridView = (AutoHeightGridView) mContentView
                .findViewById(R.id.affiliatestation_grid);
        // Must run after the lookups above, because initData dereferences all three views.
        initData();
    }

    private void initData() {

        // 购房能力评估
        mAffiStaHouseBuyingHFC.init("购房能力评估", R.color.new_home_light_green,
                getResources().getDrawable(R.drawable.icon_dirsta_housebuying_ability), 2);
        mAffiStaHouseBuyingHFC.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityWithIntent(new BizIntent(mContext, HouseBuyAbilityEvaluationActivity.class));
            }
        });

        // 看房意向登记
        mAffiStaHouseLookIntentionHFC.init("看房意向登记", R.color.new_home_orange,
                getResources().getDrawable(R.drawable.icon_dirsta_houselook_intention), 2);
        mAffiStaHouseLookIntentionHFC.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new BizIntent(mContext, HousePurposeRegisterActivity.class));
            }
        });

        // Grid
        if (fuctionList != null) {
            mGridAdapter = new AffiGridAdapter();
            mAffiStaGridView.setAdapter(mGridAdapter);
            mAffiStaGridView.setOnItemClickListener(mGridViewItemClick);
        }
    }

    /**
     * Owner-supplied callback for switching home tabs; only the "find buildings" grid item (id 3)
     * uses it, and without it that item only logs its analytics event.
     */
    public void setOnSelectHomeTabListener(OnSelectHomeTabListener tabListener) {
        mTabListener = tabListener;
    }

    /**
     * Title and icon pairs for grid items. The mapping from server function id is made by the
     * switch in getView, not by ordinal: AFFISTA_ZHONGCHOUBAO has ordinal 9 but is shown for
     * function id 11, and no entry exists for id 10.
     */
    private enum AFFILIATE_STATION_MODEL {
        // 新闻资讯
        AFFISTA_NEWS("新闻资讯", R.drawable.affista_news),
        // 智能推荐
        AFFISTA_INTELIGENT_REC("智能推荐", R.drawable.affista_inteligent_recommand),
        // 找楼盘
        AFFISTA_HOUSE_SEARCH("找楼盘", R.drawable.affista_housesearch),
        // 导购
        AFFISTA_SHOPPINGGUIDE("导购", R.drawable.affista_shoppingguide),
        // 二手房
        AFFISTA_SECHOUSE("二手房", R.drawable.affista_sec_house),
        // 房贷计算器
        AFFISTA_CACULATOR("房贷计算器", R.drawable.affista_caculator),
        // 看房团
        AFFISTA_HOUSESHOW("看房团", R.drawable.affista_houseshow),
        // 看房笔记
        AFFISTA_HOUSENOTE("看房笔记", R.drawable.affista_housenote),
        // 购房流程管理
        AFFISTA_PROCESS_MANAGE("购房流程清单", R.drawable.affista_process_manage),
        // 众筹宝
        AFFISTA_ZHONGCHOUBAO("众筹宝", R.drawable.affista_zhongchoubao),
        // 购房宝
        AFFISTA_GOUFANGBAO("购房宝", R.drawable.affista_goufangbao);

        private AFFILIATE_STATION_MODEL(String title, int resId) {
            mTitle = title;
            mResId = resId;
        }

        private String mTitle;
        private int mResId;

        public String getTitle() {
            return mTitle;
        }

        public int getResId() {
            return mResId;
        }
    }

    /**
     * Inner class so it can read the fragment's fuctionList and mContext; the list must not be
     * null while the adapter is attached.
     */
    private class AffiGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fuctionList.size();
        }

        @Override
        public Object getItem(int position) {
            return fuctionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the function id as the row id, so the id passed to onItemClick equals the
            // entry's function id.
            return fuctionList.get(position).getFuncId();
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused.
            View view = View.inflate(mContext, R.layout.item_affiliatestation_gridview, null);
            // Defaults used when the function id matches no case: for an id such as 10 the row
            // shows an empty title with the intelligent-recommendation icon.
            String title = "";
            int resId = R.drawable.affista_inteligent_recommand;
            switch (fuctionList.get(position).getFuncId()) {
                case 1://新闻
                    title = AFFILIATE_STATION_MODEL.AFFISTA_NEWS.getTitle();
                    resId = AFFILIATE_STATION_MODEL.AFFISTA_NEWS.getResId();
                    break;
                case 2://智能推荐
                    title = AFFILIATE_STATION_MODEL.AFFISTA_INTELIGENT_REC.getTitle();
                    resId = AFFILIATE_STATION_MODEL.AFFISTA_INTELIGENT_REC.getResId();
                    break;
                case 3://楼盘搜索
                    title = AFFILIATE_STATION_MODEL.AFFISTA_HOUSE_SEARCH.getTitle();
                    resId = AFFILIATE_STATION_MODEL.AFFISTA_HOUSE_SEARCH.getResId();
                    break;
                case 4://导购
                    title = AFFILIATE_STATION_MODEL.AFFISTA_SHOPPINGGUIDE.getTitle();
                    resId = AFFILIATE_STATION_MODEL.AFFISTA_SHOPPINGGUIDE.getResId();
                    break;
                case 5://二手房
                    title = AFFILIATE_STATION_MODEL.AFFISTA_SECHOUSE.getTitle();
                    resId = AFFILIATE_STATION_MODEL.AFFISTA_SECHOUSE.getResId();
                    break;
                case 6://计算器
                    title = AFFILIATE_STATION_MODEL.AFFISTA_CACULATOR.getTitle();
                    resId = AFFILIATE_STATION_MODEL.AFFISTA_CACULATOR.getResId();
                    break;
                case 7://看房团
                    title = AFFILIATE_STATION_MODEL.AFFISTA_HOUSESHOW.getTitle();
                    resId = AFFILIATE_STATION_MODEL.AFFISTA_HOUSESHOW.getResId();
                    break;
                case 8://看房笔记
                    title = AFFILIATE_STATION_MODEL.AFFISTA_HOUSENOTE.getTitle();
                    resId = AFFILIATE_STATION_MODEL.AFFISTA_HOUSENOTE.getResId();
                    break;
                case 9://购房流程清单
                    title = AFFILIATE_STATION_MODEL.AFFISTA_PROCESS_MANAGE.getTitle();
                    resId = AFFILIATE_STATION_MODEL.AFFISTA_PROCESS_MANAGE.getResId();
                    break;
                case 11://众筹宝
                    title = AFFILIATE_STATION_MODEL.AFFISTA_ZHONGCHOUBAO.getTitle();
                    resId = AFFILIATE_STATION_MODEL.AFFISTA_ZHONGCHOUBAO.getResId();
                    break;
                case 12://购房宝
                    title = AFFILIATE_STATION_MODEL.AFFISTA_GOUFANGBAO.getTitle();
                    resId = AFFILIATE_STATION_MODEL.AFFISTA_GOUFANGBAO.getResId();
                    break;
            }
            ((ImageView) view.findViewById(R.id.affiliate_station_griditem_img)).setImageDrawable(getResources().getDrawable(resId));
            // Only the id 12 item is drawn at 80% opacity; View.setAlpha(float) exists from API
            // level 11, hence the version check and the NewApi suppression.
            if (fuctionList.get(position).getFuncId() == 12 && Build.VERSION.SDK_INT >= 11) {
                ((ImageView) view.findViewById(R.id.affiliate_station_griditem_img)).setAlpha(0.8f);
            }
            ((TextView) view.findViewById(R.id.affiliate_station_griditem_text)).setText(title);
            return view;
        }
    }

    /**
     * Single grid click handler. Every branch keys on the entry's function id, matching the
     * adapter's switch; ids not listed, such as 10, do nothing.
     */
    private OnItemClickListener mGridViewItemClick = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // getItemAtPosition returns the adapter's getItem result, which is the list entry
            // itself.
            HomeFuctionListData data = (HomeFuctionListData) parent.getItemAtPosition(position);
            Intent intent;
            // Most branches start a screen and then log an analytics event; ids 2, 11 and 12 log
            // none here.
            switch (data.getFuncId()) {
                case 1://新闻
                    startActivityWithIntent(new BizIntent(mContext, NewsActivity.class));
                    MobclickAgent.onEvent(mContext, "新闻资讯700");
                    break;
                case 2://智能推荐
                    startActivityWithIntent(new BizIntent(mContext, IntelligentRecommendationActivity.class));
                    break;
                case 3://找楼盘
                    // Application-wide search state is updated first, then the listener is told to
                    // select tab two; with no listener nothing changes, though the event below is
                    // still logged.
                    if (mTabListener != null) {
                        ApartmentApplication.getInstance().setRefrushSearch(true);
                        ApartmentApplication.getInstance().setSearchMapStatus(10);
                        mTabListener.onSelectedTabTwo();
                    }
                    MobclickAgent.onEvent(mContext, "买新房700");
                    break;
                case 4://导购
                    startActivityWithIntent(new BizIntent(mContext, ShoppingGuideActivity.class));
                    MobclickAgent.onEvent(mContext,"导购700");
                    break;
                case 5://二手房
                    intent = new BizIntent(mContext, SecondHouseWebActivity.class);
                    // The second-hand housing screen receives its page URL, chosen by the
                    // application for the current city, plus a fixed title.
                    intent.putExtra("url", ApartmentApplication.getInstance().getCurrentCitySecHouseUrl());
                    intent.putExtra("title", "二手房");
                    startActivityWithIntent(intent);
                    MobclickAgent.onEvent(mContext,"二手房700");
                    break;
                case 6://房贷计算器
                    intent = new BizIntent(mContext, LoanCalculatorActivity.class);
                    startActivityWithIntent(intent);
                    MobclickAgent.onEvent(mContext,"房贷计算器700");
                    break;
                case 7://看房团
                    startActivityWithIntent(new BizIntent(mContext, HouseShowListActivity.class));
                    MobclickAgent.onEvent(mContext,"看房团700");
                    break;
                case 8://看房笔记
                    // Users who are not logged in are sent to the login screen instead of the note
                    // list; the analytics event is logged on both paths.
                    if (AccountManger.getInstance().isLoginState()) {
                        intent = new BizIntent(mContext, HouseNoteListActivity.class);
                        startActivityWithIntent(intent);
                    } else {
                        intent = new BizIntent(mContext, LoginWebActivity.class);
                        startActivityWithIntent(intent);
                    }
                    MobclickAgent.onEvent(mContext,"看房笔记700");
                    break;
                case 9://购房流程清单
                    startActivityWithIntent(new BizIntent(mContext, HouseBuyProcessList.class));
                    MobclickAgent.onEvent(mContext,"购房流程清单700");
                    break;
                case 11://众筹宝
                    // The referral tag is built from the hosting activity's BizAlias value plus
                    // "-zcb", so that activity class must carry the BizAlias annotation;
                    // getAnnotation returns null otherwise and this line throws.
                    ApartmentApplication.getInstance().startReferService(mContext.getClass().getAnnotation(BizAlias.class).value() + "-zcb");
                    Intent shouintent = new Intent(mContext, WebViewActivity.class);
                    // The crowdfunding page URL is built by UrlUtils from the current city's JP
                    // value read from the application.
                    shouintent.putExtra("url", UrlUtils.getZhongChouUrl(ApartmentApplication.getInstance().getCurrentCityJP()));
                    shouintent.putExtra("title", "众筹宝");
                    startActivityWithIntent(shouintent);
                    break;
                case 12://购房宝
                    // Same referral pattern as id 11, using the "-gfb" suffix and the same
                    // BizAlias requirement on the hosting activity.
                    ApartmentApplication.getInstance().startReferService(mContext.getClass().getAnnotation(BizAlias.class).value() + "-gfb");
                    Intent gouintent = new Intent(mContext, WebViewActivity.class);
                    // Unlike the id 11 page, this URL is a constant and does not vary with the
                    // current city.
                    gouintent.putExtra("url", "http://m.portal.example/goufangbao/");
                    gouintent.putExtra("title", "购房宝");
                    startActivityWithIntent(gouintent);
                    break;
            }
        }
    };
}
