/*
 * Shows the final result of a home-buying ability evaluation inside
 * HouseBuyAbilityEvaluationActivity: a star rating, a message, the affordable total price and unit
 * price, and a list of recommended buildings. The result comes from the fragment arguments when
 * present, otherwise from a network request built from the saved URL parameters. Both paths fill
 * the adapter, pick a footer (more/retest buttons, or a no-data panel) and then call
 * loadFinishAndSetData, which renders the header texts. The share methods read the texts that
 * setImageStarShowHide wrote, so they need a loaded result first.
 */
package com.sohu.focus.apartment.house.ability.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.house.ability.model.HouseAbilityResultUnit;
import com.sohu.focus.apartment.house.recommend.adapter.IntelligentRecommendationAdapter;
import com.sohu.focus.apartment.house.recommend.view.IntelligentRecommendationActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.search.listener.OnSearchBuildClickListener;
import com.sohu.focus.apartment.search.model.BuildSearchModel;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint is suppressed because this fragment has a constructor with arguments. That constructor
 * sets activity. An instance made through the no-argument constructor takes activity from
 * getActivity() in init().
 */
@SuppressLint("ValidFragment")
public class HouseBuyAbilityStrepFinishFragment extends BaseFragment implements View.OnClickListener, OnSearchBuildClickListener {

    private PullToRefreshListView mPullToRefreshListView;
    /**
     * The evaluation result, from the arguments or the response; the rendering and share methods
     * all read it.
     */
    private HouseAbilityResultUnit.HouseAbilityResultJsonMode houseAbilityResultJsonMode;
    private ListStateSwitcher mListArea;
    private IntelligentRecommendationAdapter mListAdapter;
    /**
     * Footer with the check-more and retest buttons, attached only when the recommendation list is
     * non-empty.
     */
    private LinearLayout footerLayout;
    private List<BuildSearchModel.BuildSearchData> listData;
    /**
     * Footer used instead of footerLayout when there are no recommendations; its retest button has
     * its own listener.
     */
    private RelativeLayout mNoLayoutListRL;
    /**
     * Affordable total in units of ten thousand (integer-divided), reused by both share builders.
     */
    private int mTotalPrice;
    private LinearLayout headLayout;
    private View view;
    /**
     * Message view holding the level text; the share methods read it, so it stays null until
     * setImageStarShowHide runs.
     */
    private TextView baifenbi;
    /**
     * Short level label such as "(厉害)", shared as the description; null until setImageStarShowHide
     * runs.
     */
    private TextView abilityTextContent;
    /**
     * Owning activity; set by the argument constructor, or filled from getActivity() in init when
     * null.
     */
    private HouseBuyAbilityEvaluationActivity activity;
    /**
     * Query parameters read from the arguments and sent with the evaluation request when no result
     * was passed in.
     */
    private String urlParams;
    /**
     * Delays the fragment swap after returning from the recommendation screen.
     */
    private HHandler handler;


    public HouseBuyAbilityStrepFinishFragment() {
    }

    /**
     * Lets the creator hand in the activity before the fragment is attached.
     */
    public HouseBuyAbilityStrepFinishFragment(HouseBuyAbilityEvaluationActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because init and the rendering methods look up child views through it
        // after onCreateView returns.
        view = inflater.inflate(R.layout.layout_buy_house_ability_evaluation_finish, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity exists, so getActivity() in init is non-null for the no-argument
        // constructor.
        init();
    }

    private void init() {
        mListArea = (ListStateSwitcher) view.findViewById(R.id.list_group);
        // Header, footer and no-data views are inflated without a parent and attached later to the
        // ListView.
        headLayout = (LinearLayout) LayoutInflater.from(ApartmentApplication.getInstance()).inflate(R.layout.ability_list_head, null);
        footerLayout = (LinearLayout) LayoutInflater.from(ApartmentApplication.getInstance()).inflate(
                R.layout.ability_list_footer, null);
        footerLayout.findViewById(R.id.check_more).setOnClickListener(this);
        footerLayout.findViewById(R.id.test_again).setOnClickListener(this);
        mNoLayoutListRL = (RelativeLayout) LayoutInflater.from(ApartmentApplication.getInstance()).inflate(R.layout.layout_no_ability_data, null);
        initNoDataLayout();
        handler = new HHandler();
        // Fallback for instances built with the no-argument constructor.
        if (activity == null) {
            activity = (HouseBuyAbilityEvaluationActivity) getActivity();
        }
        // Tells the activity the finish step (type 3) is showing.
        activity.setCurrentFragmentType(3);
        // Must run before initData, which uses the adapter and list view created here.
        initListViews();
        initData();
    }


    private void initNoDataLayout() {        //无数据
        mNoLayoutListRL.findViewById(R.id.test_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored parameters before asking the activity for a fresh fragment,
                // unlike the footer's retest button, which goes through onClick and
                // createFragmentForTestAgain.
                PreferenceManger.getInstance().saveUserData("ability_url_params", "");
                activity.replaceFragment(activity.createFragment());
            }
        });
    }

    private void initData() {
        // Both the result object and the URL parameters are read from the same bundle; with no
        // bundle both stay null and the request path runs.
        Bundle b = getArguments();
        if (null != b) {
            houseAbilityResultJsonMode = (HouseAbilityResultUnit.HouseAbilityResultJsonMode) getArguments().getSerializable("HouseAbilityResultJsonMode");
        }
        if (null != b) {
            urlParams = (String) getArguments().getSerializable("ability_url_params");
        }
        listData = new ArrayList<BuildSearchModel.BuildSearchData>();
        if (null != houseAbilityResultJsonMode) {
            mListAdapter.setData(houseAbilityResultJsonMode.getLoupanRecommend());
            // The footer choice depends on whether any recommendations exist, so the retest option
            // is shown either way.
            if (CommonUtils.notEmpty(houseAbilityResultJsonMode.getLoupanRecommend())) {
                mPullToRefreshListView.getRefreshableView().addFooterView(footerLayout);
            } else {
                mPullToRefreshListView.getRefreshableView().addFooterView(mNoLayoutListRL);
            }
            loadFinishAndSetData();
        } else {
            loadRecommendationListData();
        }
    }

    private void initListViews() {
        mPullToRefreshListView = mListArea.getSuccessView();
        // The header is added before setAdapter, the order older ListView versions require.
        mPullToRefreshListView.getRefreshableView().addHeaderView(headLayout);
        mPullToRefreshListView.getRefreshableView().setHeaderDividersEnabled(false);
        mPullToRefreshListView.getRefreshableView().setFooterDividersEnabled(false);
        mListAdapter = new IntelligentRecommendationAdapter(activity, "gfnlpgjg");
        mListAdapter.setSearchBuildListener(this);
        // Pull-to-refresh is turned off; the list only reloads through the state switcher's retry.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.setAdapter(mListAdapter);
        // Puts the state switcher into its refresh state until onSuccess, onCustomFailed or
        // onNetWorkError is called.
        mListArea.onRefresh();
    }

    private void loadRecommendationListData() {
        // Requests the result for the current city with the saved parameters, bypassing the cache,
        // so loadFromCache below does nothing.
        new Request<HouseAbilityResultUnit>(ApartmentApplication.getInstance())
                .url(UrlUtils.commitHouseAbilityParam(ApartmentApplication.getInstance().getCurrentCityId(), urlParams))
                .cache(false)
                .clazz(HouseAbilityResultUnit.class)
                .listener(new ResponseListener<HouseAbilityResultUnit>() {
                    @Override
                    public void loadFromCache(HouseAbilityResultUnit cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(HouseAbilityResultUnit response, long dataTime) {
                        // Success needs error code 0 and a data object; otherwise the empty-house
                        // image is shown through onCustomFailed.
                        if (0 == response.getErrorCode() && null != response.getData()) {
                            houseAbilityResultJsonMode = response.getData();
                            //设置数据
                            if (CommonUtils.notEmpty(houseAbilityResultJsonMode.getLoupanRecommend())) {
                                ((ListView) mPullToRefreshListView.getRefreshableView()).addFooterView(footerLayout);
                            } else {
                                ((ListView) mPullToRefreshListView.getRefreshableView()).addFooterView(mNoLayoutListRL);
                            }
                            // Same steps as the argument path in initData: set data, choose the
                            // footer, render.
                            mListAdapter.setData(houseAbilityResultJsonMode.getLoupanRecommend());
                            loadFinishAndSetData();
                        } else {
                            mListArea.onCustomFailed(R.drawable.ic_meplus_emty_house_show, 0, 0);
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // The reload callback reissues this same request; footers are only added
                        // on success, so a retry after an error adds none twice.
                        mListArea.onNetWorkError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                loadRecommendationListData();
                            }
                        });
                    }
                }).exec();
    }

    private void loadFinishAndSetData() {
        setImageStarShowHide();
        TextView totalPrice = (TextView) view.findViewById(R.id.house_total_price);
        // Converts yuan to units of ten thousand with integer division, e.g. "1259999" gives 125,
        // shown as "125万".
        mTotalPrice = Integer.parseInt(houseAbilityResultJsonMode.getAbilityTotal()) / 10000;
        totalPrice.setText(mTotalPrice + "万");
        TextView unitPrice = (TextView) view.findViewById(R.id.house_unit_price);
        // The unit price row is hidden when the value is empty rather than showing a bare suffix.
        if (CommonUtils.notEmpty(houseAbilityResultJsonMode.getUnitPrice())) {
            unitPrice.setText(houseAbilityResultJsonMode.getUnitPrice() + "元/平");
            view.findViewById(R.id.unit_price_layout).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.unit_price_layout).setVisibility(View.GONE);
        }
        mListAdapter.notifyDataSetChanged();
        // Switches the state switcher to its success view only after the header and list are
        // filled.
        mListArea.onSuccess();
    }


    /**
     * 设置星星的变化
     */
    private void setImageStarShowHide() {

        // Stores the two text views in fields so getShareUrl and getWeiboJson can read the
        // displayed texts later.
        baifenbi = (TextView) view.findViewById(R.id.ability_description);
        abilityTextContent = (TextView) view.findViewById(R.id.ability_text_content);

        ImageView imageStar1 = (ImageView) view.findViewById(R.id.star1);
        ImageView imageStar2 = (ImageView) view.findViewById(R.id.star2);
        ImageView imageStar3 = (ImageView) view.findViewById(R.id.star3);
        ImageView imageStar4 = (ImageView) view.findViewById(R.id.star4);
        ImageView imageStar5 = (ImageView) view.findViewById(R.id.star5);

        // Stars 2 to 5 are only ever made visible here, never hidden, and star1 is left as the
        // layout sets it; an index of 3 shows stars 2 and 3, and an index outside 1 to 5 changes
        // nothing.
        if (CommonUtils.notEmpty(houseAbilityResultJsonMode.getAbilityIndex())) {
            int num = Integer.parseInt(houseAbilityResultJsonMode.getAbilityIndex());
            if (num == 2) {
                imageStar2.setVisibility(View.VISIBLE);
                // Levels 1 to 4 build the message from the city name and the proportion followed
                // by "%"; level 5 uses fixed text.
                baifenbi.setText(ApartmentApplication.getInstance().getCurrentCityName() + houseAbilityResultJsonMode.getAbilityProportion() + "%的新楼盘您随便选，快买个房子奔小康！");
                abilityTextContent.setText("(还不错)");
            } else if (num == 3) {
                imageStar2.setVisibility(View.VISIBLE);
                imageStar3.setVisibility(View.VISIBLE);
                baifenbi.setText("您有能力购买" + ApartmentApplication.getInstance().getCurrentCityName() + houseAbilityResultJsonMode.getAbilityProportion() + "%的楼盘，已经很厉害了有木有。。。");
                abilityTextContent.setText("(厉害)");
            } else if (num == 4) {
                imageStar2.setVisibility(View.VISIBLE);
                imageStar3.setVisibility(View.VISIBLE);
                imageStar4.setVisibility(View.VISIBLE);
                baifenbi.setText("财大气粗的主儿，" + ApartmentApplication.getInstance().getCurrentCityName() + houseAbilityResultJsonMode.getAbilityProportion() + "%的新楼盘您随便选");
                abilityTextContent.setText("(超强)");
            } else if (num == 5) {
                imageStar2.setVisibility(View.VISIBLE);
                imageStar3.setVisibility(View.VISIBLE);
                imageStar4.setVisibility(View.VISIBLE);
                imageStar5.setVisibility(View.VISIBLE);
                baifenbi.setText("全城楼盘任您选，壕，我挑你买肿么样！~");
                abilityTextContent.setText("(无与伦比)");
            } else if (num == 1) {
                baifenbi.setText("您可以购买" + ApartmentApplication.getInstance().getCurrentCityName() + houseAbilityResultJsonMode.getAbilityProportion() + "%的新盘，这世道不多贷几年款真不好买房。。");
                abilityTextContent.setText("(人艰不拆)");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 matches the check-more launch in onClick; RESULT_OK is the Activity
        // constant read through the instance.
        if (requestCode == 1001 && resultCode == activity.RESULT_OK) {
            mListArea.onRefresh();
            // After showing the refresh state, waits 300 ms and then swaps in a retest fragment
            // through HHandler message 0.
            handler.sendEmptyMessageDelayed(0, 300);
        }
    }


    public boolean getErrorViewShow() {
        // True only while the switcher's network error view is visible.
        if (mListArea.getNetErrorView().getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_more:
                Intent intent = new Intent(activity, IntelligentRecommendationActivity.class);
                intent.putExtra("fromHome", false);
                // Launched for a result so onActivityResult can react with request code 1001.
                startActivityForResult(intent, 1001);
                break;
            case R.id.test_again:
                // Footer retest button; the no-data panel's button of the same id is not routed
                // here because it has its own listener.
                activity.replaceFragment(activity.createFragmentForTestAgain());
                break;
            default:
                break;
        }
    }


    public String getShareUrl() {
        String uname = AccountManger.getInstance().getUserName();
        // A missing user name is sent as an empty string.
        if (null == uname) {
            uname = "";

        }
        String discription = "";
        // Appending to "" turns the view's CharSequence into a String.
        discription = discription + abilityTextContent.getText();


        String baifen = "";
        baifen = baifen + baifenbi.getText();

        // Removes every "%" from the displayed message before it goes into the share URL; "%" has
        // no special meaning as a regex.
        baifen = baifen.replaceAll("%", "");

        // Passes the star index, total price in ten-thousands as text and the unit price with its
        // suffix.
        return UrlUtils.shareHouseAbilityResult(uname, discription, houseAbilityResultJsonMode.getAbilityIndex(),
                baifen, mTotalPrice + "", houseAbilityResultJsonMode.getUnitPrice() + "元/平");
    }

    public String getShareTitle() {
        // Uses the raw proportion from the result, not the displayed message, to pick the title.
        String baifen = houseAbilityResultJsonMode.getAbilityProportion();
        baifen = baifen.replaceAll("%", "");
        String title = "";
        // Picks a title by bracket: 0 to 40, 41 to 50, 51 to 70, 71 to 90, 91 and up; e.g. "65%"
        // becomes 65 and gets the third text, while a negative number or an empty value gets the
        // default title.
        if (CommonUtils.notEmpty(baifen)) {
            int num = Integer.parseInt(baifen);
            if (num >= 0 && num <= 40) {
                title = "我不是壕，但是拿下" + ApartmentApplication.getInstance().getCurrentCityName() + num + "%的楼盘不在话下，我是坡主，你是什么主儿？";
            } else if (num >= 41 && num <= 50) {
                title = ApartmentApplication.getInstance().getCurrentCityName() + "近一半的房子任我挑，土豪塘主正是在下，你是什么主儿？  ";
            } else if (num >= 51 && num <= 70) {
                title = "我有能力买下" + ApartmentApplication.getInstance().getCurrentCityName() + num + "%的楼盘，高能值阁主是也，你是什么主儿？";
            } else if (num >= 71 && num <= 90) {
                title = ApartmentApplication.getInstance().getCurrentCityName() + num + "%的楼盘任爷挑，传说中的高富帅庄主就是我，你是什么主儿？";
            } else if (num >= 91) {
                title = "全城哪都可以住，谁叫咱是城主呢，你是什么主儿？";

            } else {
                title = "购房能力评估结果";
            }
        } else {
            title = "购房能力评估结果";
        }
        return title;
    }

    public String getWeiboJson() {
        String uname = AccountManger.getInstance().getUserName();
        if (null == uname) {
            uname = "";

        }
        String discription = "";
        discription = discription + abilityTextContent.getText();

        String baifen = "";
        baifen = baifen + baifenbi.getText();

        baifen = baifen.replaceAll("%", "");
        // Carries the same fields as getShareUrl, keyed as uname, level, starSum, levelDes and
        // totalPrice.
        JSONObject jo = new JSONObject();
        try {
            jo.put("uname", uname);
            jo.put("level", discription);
            jo.put("starSum", houseAbilityResultJsonMode.getAbilityIndex());
            jo.put("levelDes", baifen);
            jo.put("totalPrice", mTotalPrice);
            // singlePrice is only added when the unit price is non-null.
            if (null != houseAbilityResultJsonMode.getUnitPrice()) {
                jo.put("singlePrice", houseAbilityResultJsonMode.getUnitPrice() + "元/平");
            }

        } catch (JSONException e) {
            // On a JSONException the entries put before it are still returned.
            e.printStackTrace();
        }
        return jo.toString();

    }

    @Override
    public void onSearchBuildListener(View v, int position,
                                      BuildSearchModel.BuildSearchData buildData) { // 进入楼盘详情页
        // Taps with no building data do nothing.
        if (buildData != null) {
            Intent intent = new Intent(activity, BuildNewDetailActivity.class);
            // Group, city and building ids are passed to the detail screen as strings.
            intent.putExtra("group_id", String.valueOf(buildData.getGroupId()));
            intent.putExtra("city_id", String.valueOf(buildData.getCityId()));
            intent.putExtra("build_id", String.valueOf(buildData.getBuildId()));
            startActivity(intent);
            // Applies the base fragment's transition after starting the detail activity.
            overridePendingTransitions();
        }
    }

    /**
     * Created in init on the main thread, so its messages run there; only message 0 from
     * onActivityResult is sent to it.
     */
    class HHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // The base dispatch runs first, then message 0 replaces this fragment with the
            // activity's retest fragment.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    activity.replaceFragment(activity.createFragmentForTestAgain());
                    break;

                default:
                    break;
            }
        }
    }
}
