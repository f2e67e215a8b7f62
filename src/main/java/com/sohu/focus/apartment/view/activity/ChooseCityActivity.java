/*
 * Lets the user pick a city from a header and a sectioned list, then either makes it the app's
 * current city or hands it back to the caller. The header shows the app's current city, the
 * located city and a grid of fixed hot cities. Below it is a pinned-header list built from the
 * application's grouped cities. A letter bar on the right jumps the list to a section and shows a
 * hint letter, which a shared Handler hides 800 ms after touching or scrolling stops. On first
 * login a pick saves the city and starts HomeContainer; otherwise the city id is returned with
 * RESULT_OK.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.RequestHelper;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.CitiesUnit;
import com.sohu.focus.apartment.model.City;
import com.sohu.focus.apartment.model.inspectbuilds.InspectSwitchModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.widget.AutoHeightGridView;
import com.sohu.focus.apartment.widget.NavigationBar;
import com.sohu.focus.apartment.widget.pinedheaderlistview.PinnedHeaderListView;
import com.sohu.focus.apartment.widget.pinedheaderlistview.SectionedBaseAdapter;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as its own listener for location results, list scroll state, letter-bar touches, header
 * button clicks and hot-grid item clicks.
 */
@BizAlias("cslb")
public class ChooseCityActivity extends BaseFragmentActivity implements LocationManager.LocationChangeListener, AbsListView.OnScrollListener, NavigationBar.OnTouchLetterChangeListener, View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Parallel to HOT_CITY_IDS, so index i in both arrays names the same city; both hold nine
     * entries.
     */
    private static final String[] HOT_CITIES = new String[]{"北京", "上海", "天津", "重庆", "广州", "深圳", "成都", "西安", "南京"};

    /**
     * Ids used by hot-grid clicks; getHotCityId returns -1 for a position past the end instead of
     * indexing out of range.
     */
    private static final int[] HOT_CITY_IDS = new int[]{1, 2, 9, 7, 5, 6, 11, 8, 10};

    private Button mCurrCityBT;
    private Button mLocationCityBT;
    private View mHeaderView;
    private PinnedHeaderListView mListView;
    private CityListAdapter mAdapter;
    /**
     * Taken from the application in onCreate; when it is null, the city list and its adapter are
     * never set up.
     */
    private CitiesUnit cities = null;
    /**
     * Filled in init with one initial per city of cities.getData(), in that order, so an initial
     * shared by several cities appears several times.
     */
    private ArrayList<String> firstLetterList;
    private LinearLayout container;
    private TextView mHintView;
    /**
     * Created with the activity, so the hide runnable runs on the thread that built it.
     */
    private Handler handler = new Handler();
    private boolean isTouchingNavigationBar = false;
    /**
     * Read from the intent; chooses between starting HomeContainer and returning a result on every
     * kind of pick.
     */
    private boolean isFirstLogin;
    /**
     * Inner lists are sections of one initial each; setDisPlayHint and the section header read
     * element 0, so no section may be empty.
     */
    private ArrayList<ArrayList<City>> citySection = new ArrayList<ArrayList<City>>();
    /**
     * Base added to the row that setDisPlayHint computes for a letter; it is read only there.
     */
    private static int CITY_START_POSITION; //修改城市列表STARTPOSITION后，对应变量必须修改
    private ProgressBar mLocaProgressBar;
    private TextView mHotCityTV;
    private AutoHeightGridView mHotGridView;
    private HotGridAdapter mHotAdapter;

    //隐藏mHintView内容
    Runnable r = new Runnable() {
        // Posted with an 800 ms delay by setDisPlayHint and by onScrollStateChanged when scrolling
        // stops, and removed whenever touching or scrolling resumes.
        @Override
        public void run() {
            hideDisPlayHint();
        }
    };
    private NavigationBar navigationBar;
    /**
     * Captured once in initHeaderView; onLocateSucceed reuses it for the "not opened" text.
     */
    private String locationedCityName;

    public ChooseCityActivity() {
        firstLetterList = new ArrayList<String>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        isFirstLogin = getIntent().getBooleanExtra("isFirstLogin", false);
        cities = ApartmentApplication.getInstance().getCitiesUnit();
        if (cities != null) {
            // Without city data citySection keeps the empty list it was created with.
            citySection = cities.getGroupCity();
        }
        // The listener is registered only on first login, so in other cases the located-city
        // button keeps the state initHeaderView gave it.
        if (isFirstLogin) {
            LocationManager.getInstance(this).setLocationChangeListener(this);
        }
        ((TextView) findViewById(R.id.title)).setText(R.string.select_city);
        //如果是首次登陆,左上角的返回键隐藏
        if (isFirstLogin) {
            findViewById(R.id.left_button_list).setVisibility(View.GONE);
        }
        findViewById(R.id.left_button_list).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);
                finish();
            }
        });
        // Must run after setContentView and after cities and citySection are set, because it reads
        // all three.
        init();
        MobclickAgent.onEvent(this, "选择城市页");
    }

    private void init() {
        container = (LinearLayout) findViewById(R.id.container);
        mHintView = (TextView) findViewById(R.id.hint);
        // Inflated without a parent, so its child views are found through mHeaderView rather than
        // the activity's layout.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.choose_city_header, null);
        mLocaProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.choose_city_progressbar);
        mCurrCityBT = (Button) mHeaderView.findViewById(R.id.choose_current_city);
        mLocationCityBT = (Button) mHeaderView.findViewById(R.id.choose_location_city);
        mHotGridView = (AutoHeightGridView) mHeaderView.findViewById(R.id.choose_hot_city_grid);
        initHeaderView();

        if (cities != null) {
            mListView = (PinnedHeaderListView) findViewById(R.id.listview_city);
            mListView.setFooterDividersEnabled(false);
            // Added before setAdapter, which ListView requires on older platform versions.
            mListView.addHeaderView(mHeaderView);
            mAdapter = new CityListAdapter();
            mListView.setAdapter(mAdapter);
            mListView.setDivider(null);
            mListView.setHeaderDividersEnabled(false);
            mListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                    if (isFirstLogin) {
                        // The first-login path reads the city straight from citySection;
                        // Integer.parseInt needs the id to be a numeric string and throws
                        // otherwise.
                        int cityId = Integer.parseInt(citySection.get(section).get(position).getId());
                        updateCityRelatedData(cityId, true);
                    } else {
                        Intent intent = new Intent();
                        City city = (City) mAdapter.getItem(section, position);
                        // A missing city or id still returns RESULT_OK, only without the city_id
                        // extra.
                        if (city != null && city.getId() != null) {
                            intent.putExtra("city_id", city.getId());
                        }
                        setResult(RESULT_OK, intent);
                        overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);
                        finish();
                    }
                }

                @Override
                public void onSectionClick(AdapterView<?> adapterView, View view,
                                           int section, long id) {
                }
            });
            // Runs only when cities exist; otherwise the navigation bar gets an empty letter list.
            for (City city : cities.getData()) {
                firstLetterList.add(city.getInitial());
            }
            mListView.setOnScrollListener(this);
        }
        // Runs whether or not cities exist, so the letter bar is always added.
        initNavigationBar();
    }

    private void initHeaderView() {
        //当前城市
        String status = LocationManager.getInstance(this).getStatus();
        locationedCityName = LocationManager.getInstance(this).getCurrentCityName();
        // The current-city button gets a click listener only when a name is set; the placeholder
        // text is not clickable.
        if (!TextUtils.isEmpty(ApartmentApplication.getInstance().getCurrentCityName())) {
            mCurrCityBT.setText(ApartmentApplication.getInstance().getCurrentCityName());
            mCurrCityBT.setOnClickListener(this);
        } else {
            mCurrCityBT.setText("您还未选择城市");
        }
        //定位城市
        if (status.equals("定位成功") && CommonUtils.notEmpty(LocationManager.getInstance(this).getCurrentCityIdOfFocus())) {
            mLocaProgressBar.setVisibility(View.GONE);
            mLocationCityBT.setText(locationedCityName);
            mLocationCityBT.setOnClickListener(this);
        } else if (status.equals("定位失败")) {
            mLocaProgressBar.setVisibility(View.GONE);
            mLocationCityBT.setText("定位失败");
            mLocationCityBT.setOnClickListener(null);
        } else if (status.equals("正在定位")) {
            mLocaProgressBar.setVisibility(View.VISIBLE);
            mLocationCityBT.setText(getString(R.string.locationing_current_city));
            mLocationCityBT.setOnClickListener(null);
        } else if (status.equals("定位成功") && CommonUtils.isEmpty(LocationManager.getInstance(this).getCurrentCityIdOfFocus())) {
            mLocaProgressBar.setVisibility(View.GONE);
            if (CommonUtils.notEmpty(locationedCityName)) {
                mLocationCityBT.setText(locationedCityName + getString(R.string.city_have_not_opened));
            } else {
                mLocationCityBT.setText(getString(R.string.locate_fail));
            }
            mLocationCityBT.setOnClickListener(null);
        }
        //热门城市
        mHotGridView.setSelector(new ColorDrawable(0));
        mHotAdapter = new HotGridAdapter(this);
        mHotGridView.setAdapter(mHotAdapter);
        // Hot-grid clicks go to this activity's onItemClick.
        mHotGridView.setOnItemClickListener(this);
    }

    /**
     * 初始化右边的导航条以及热门城市
     */
    public void initNavigationBar() {
        mHotCityTV = (TextView) findViewById(R.id.choose_city_hot);
        mHotCityTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //因为需要将headerView滚动,所以一般情况下设置为0
                if (mListView != null) {
                    // Row 0 is mHeaderView, which holds the current, located and hot cities.
                    mListView.setSelection(0);
                }
            }
        });

        navigationBar = new NavigationBar(this);
        navigationBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        navigationBar.setGravity(Gravity.CENTER);
        // firstLetterList is already filled, because init builds it before calling this method.
        navigationBar.setCityFirstLetter(firstLetterList);
        navigationBar.setonTouchLetterChangeListener(this);
        container.addView(navigationBar);
    }

    public void refreshList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLocateSucceed(String supportCityId, String supportCityName,
                                String locateCityName) {
        // Reached only on first login, since the listener is registered only then.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mLocaProgressBar.setVisibility(View.GONE);
        // Whether the button becomes clickable depends on LocationManager's supported city id, not
        // on the supportCityId argument; the text comes from supportCityName.
        if (CommonUtils.notEmpty(LocationManager.getInstance(this).getCurrentCityIdOfFocus())) {
            mLocationCityBT.setText(supportCityName);
            mLocationCityBT.setOnClickListener(this);
        } else if (CommonUtils.isEmpty(LocationManager.getInstance(this).getCurrentCityIdOfFocus())) {
            if (CommonUtils.notEmpty(locationedCityName)) {
                mLocationCityBT.setText(locationedCityName + getString(R.string.city_have_not_opened));
            } else {
                mLocationCityBT.setText(getString(R.string.locate_fail));
            }
            mLocationCityBT.setOnClickListener(null);
        }
    }

    @Override
    public void onLocateFailed() {
        mLocaProgressBar.setVisibility(View.GONE);
        mLocationCityBT.setText(getString(R.string.locate_fail));
        mLocationCityBT.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_current_city: {
                //当前城市的id
                City city = ApartmentApplication.getInstance().getCurrentCity();
                if (city != null) {
                    if (isFirstLogin) {
                        int cityId = Integer.parseInt(city.getId());
                        updateCityRelatedData(cityId, true);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("city_id", city.getId());
                        setResult(RESULT_OK, intent);
                        overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);
                        finish();
                    }
                } else {
                    CommonUtils.makeToast(getString(R.string.city_have_not_opened));
                }
                break;
            }
            case R.id.choose_location_city: {
                // Guards against an empty supported id; the same id is both parsed for first login
                // and returned as a string otherwise.
                if (!TextUtils.isEmpty(LocationManager.getInstance(this).getCurrentCityIdOfFocus())) {
                    if (isFirstLogin) {
                        int cityid = Integer.parseInt(LocationManager.getInstance(this).getCurrentCityIdOfFocus());
                        updateCityRelatedData(cityid, true);
                    } else {
                        //定位城市的id
                        Intent intent = new Intent();
                        intent.putExtra("city_id", LocationManager.getInstance(this).getCurrentCityIdOfFocus());
                        setResult(RESULT_OK, intent);
                        overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);
                        finish();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onTouchLetterChanged(String s) {
        // Set on each letter touch and cleared in onTouchEventFinish.
        isTouchingNavigationBar = true;
        setDisPlayHint(s);
    }

    @Override
    public void onTouchEventFinish() {
        isTouchingNavigationBar = false;
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        //滚动不消失,否则800毫秒后消失
        if (scrollState == SCROLL_STATE_IDLE) {
            // An idle list schedules the hint to hide; any other state cancels a pending hide so
            // the hint stays while the list moves.
            handler.postDelayed(r, 800);
        } else {
            handler.removeCallbacks(r);
        }
    }

    public void updateCityRelatedData(int cityId, boolean showProgressDialog) {
        // The layout request and the city data reload run only with a non-empty access token; the
        // city is stored and HomeContainer started either way.
        if (!TextUtils.isEmpty(AccountManger.getInstance().getAccessToken())) {
            new RequestHelper().requestIndexLayout(String.valueOf(cityId), "0");
            ApartmentApplication.getInstance().loadCityRelatedData(String.valueOf(cityId));// 更新城市相关的数据
        }

        // The int id is turned back into a string to look up the City object the application
        // keeps.
        ApartmentApplication.getInstance().setCurrentCityByUser(ApartmentApplication.getInstance().getCityByCityId(String.valueOf(cityId)));
        // Saved under "last_selected_cityId" so the choice can be read back from preferences.
        PreferenceManger.getInstance().saveDefaultData("last_selected_cityId", String.valueOf(cityId));
        BizIntent intent = new BizIntent(this, HomeContainer.class);
        // Called after the new current city has been set and before HomeContainer starts.
        UrlUtils.initBaseParam();
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);
        // Finishing removes the picker, so Back from HomeContainer does not return to it.
        finish();
    }

    /**
     * 设置hint内容和位置
     */
    private void setDisPlayHint(String disPlayHint) {
        //显示hint
        if (mHintView.getVisibility() == View.GONE)
            mHintView.setVisibility(View.VISIBLE);
        //每次触摸重启计时,800毫秒后消失
        handler.removeCallbacks(r);
        // Removing and reposting restarts the 800 ms timer on every letter touch.
        handler.postDelayed(r, 800);
        //对应城市首字母
        mHintView.setText(disPlayHint.toUpperCase());
        // The target row is the base plus the sizes of all earlier sections plus i + 1. With
        // section sizes 3 and 5 and a base of 0, the second section's letter gives 0 + 3 + (1 + 1)
        // = 5.
        int num = CITY_START_POSITION;
        for (int i = 0; i < citySection.size(); i++) {
            if (i > 0) {
                //获取前一个section 的大小
                num += citySection.get(i - 1).size();
            }
            // Compared with the letter as received, while the hint shows it upper-cased, so the
            // letter's case must match the stored initial.
            if (citySection.get(i).get(0).getInitial().equals(disPlayHint)) {
                num += (i + 1);
                break;
            }
        }
        // If no section matches, num ends as the base plus the sizes of every section but the
        // last.
        mListView.setSelectionFromTop(num, 0);
    }

    /**
     * 隐藏hint内容
     */
    private void hideDisPlayHint() {
        mHintView.setText("");
        mHintView.setVisibility(View.GONE);
    }

    /**
     * Serves citySection to the pinned list, with one section per initial.
     */
    private class CityListAdapter extends SectionedBaseAdapter {
        @Override
        public Object getItem(int section, int position) {
            return citySection.get(section).get(position);
        }

        @Override
        public long getItemId(int section, int position) {
            // The id is always 0, so clicks are handled by section and position, not by id.
            return 0;
        }

        @Override
        public int getSectionCount() {
            return citySection.size();
        }

        @Override
        public int getCountForSection(int section) {
            return citySection.get(section).size();
        }

        @Override
        public View getItemView(int section, int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and only their text is replaced.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.city_item, null);
            }
            TextView itemTV = (TextView) convertView.findViewById(R.id.city_item_text);
            itemTV.setText(citySection.get(section).get(position).getName()); //得到position对应的字符串
            return convertView;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.city_list_section, null);
            }
            TextView sectionTV = (TextView) convertView.findViewById(R.id.section);
            // The header letter comes from the section's first city, upper-cased.
            sectionTV.setText(citySection.get(section).get(0).getInitial().toUpperCase());
            return convertView;
        }

    }

    /**
     * Shows the nine names of HOT_CITIES; clicks are handled by the activity, which maps each
     * position through HOT_CITY_IDS.
     */
    private class HotGridAdapter extends BaseAdapter {

        private Context context;

        public HotGridAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return HOT_CITIES.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns null, so a click is resolved by its position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, and only the label text is set.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_choose_hotcity, null);
            }
            TextView hotCityBt = (TextView) convertView.findViewById(R.id.item_hotcity_bt);
            hotCityBt.setText(HOT_CITIES[position]);
            return convertView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (isFirstLogin) {
            // On first login a position without a positive id is ignored and the picker stays
            // open.
            if (getHotCityId(position) > 0)
                updateCityRelatedData(getHotCityId(position), true);
        } else {
            Intent intent = new Intent();
            // Otherwise the picker always closes with RESULT_OK, adding city_id only when the
            // position maps to a positive id.
            if (getHotCityId(position) > 0)
                intent.putExtra("city_id", String.valueOf(HOT_CITY_IDS[position]));
            setResult(RESULT_OK, intent);
            overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);
            finish();
        }
    }

    private int getHotCityId(int position) {
        // Positions past the end yield -1, which both callers treat as "no city".
        if (position < HOT_CITY_IDS.length)
            return HOT_CITY_IDS[position];
        return -1;
    }

    private void loadInspectSwitch() {
        new Request<InspectSwitchModel>(this).cache(false).clazz(InspectSwitchModel.class).url(UrlUtils.getInspectSwitchUrl()).listener(new ResponseListener<InspectSwitchModel>() {
            @Override
            public void loadFromCache(InspectSwitchModel cacheResponse,
                                      long dataTime) {
            }

            @Override
            public void loadFinish(InspectSwitchModel response, long dataTime) {
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
            }
        }).exec();
    }

}
