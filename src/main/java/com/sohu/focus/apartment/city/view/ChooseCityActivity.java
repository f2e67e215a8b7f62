/*
 * Lets the user pick a city from a header (current city, located city, hot-city grid) and a
 * sectioned, pinned-header list fed by the application's grouped city data, with a letter bar that
 * jumps the list to a section. Every pick ends in one of two paths chosen by the isFirstLogin
 * intent extra: on first login the city is stored and the home screen is started, otherwise the
 * city id is returned to the caller as a "city_id" string extra with RESULT_OK. Location callbacks
 * update the located-city button while the screen is open. A shared handler and runnable show the
 * touched letter as a hint and hide it 800 ms after the last touch or once scrolling stops.
 */
package com.sohu.focus.apartment.city.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.city.model.CitiesUnit;
import com.sohu.focus.apartment.city.model.City;
import com.sohu.focus.apartment.home.view.HomeContainer;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.AutoHeightGridView;
import com.sohu.focus.apartment.widget.publish.NavigationBar;
import com.sohu.focus.apartment.widget.publish.pinedheaderlistview.PinnedHeaderListView;
import com.sohu.focus.apartment.widget.publish.pinedheaderlistview.SectionedBaseAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Screen for choosing the current city.
 */
@BizAlias(value = "cslb")
public class ChooseCityActivity extends BaseFragmentActivity implements
        LocationManager.LocationChangeListener, AbsListView.OnScrollListener,
        NavigationBar.OnTouchLetterChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Names shown in the hot-city grid; index i here matches index i in HOT_CITY_IDS, so both
     * arrays must keep the same order and length.
     */
    private final static String[] HOT_CITIES = {"北京", "上海", "天津", "重庆",
            "广州", "深圳", "成都", "西安", "南京"};

    /**
     * City ids for the hot-city grid, read by grid position; getHotCityId returns -1 for any
     * position past the end of this array.
     */
    private final static int[] HOT_CITY_IDS = {1, 2, 9, 7, 5, 6, 11, 8, 10};

    // Attribute
    private LinearLayout container;

    /**
     * Chooses the outcome of every pick: true stores the city and opens the home screen, false
     * returns the id to the caller.
     */
    private boolean isFirstLogin;

    /**
     * Base offset for the list position computed in setDisPlayHint; it stays 0 in this class.
     */
    private static int CITY_START_POSITION = 0;

    // City List data and UI
    private CitiesUnit cities = null;
    private PinnedHeaderListView mListView = null;
    private CityListAdapter mAdapter = null;
    /**
     * One initial per city in the flat city data, added in data order with repeats kept, then
     * handed to the navigation bar.
     */
    private ArrayList<String> firstLetterList = new ArrayList<String>();
    /**
     * Created on the UI thread with the activity, so posted runnables run on the main thread and
     * may touch views.
     */
    private Handler handler = new Handler();
    private TextView mHintView;
    private boolean isTouchingNavigationBar = false;
    /**
     * Outer list is the sections, inner lists their cities; the adapter and setDisPlayHint read
     * get(0) of each section, so no section may be empty.
     */
    private ArrayList<ArrayList<City>> citySection = new ArrayList<ArrayList<City>>();
    /**
     * Name captured from LocationManager in initHeaderView and reused by onLocateSucceed for the
     * not-opened message.
     */
    private String locationedCityName;

    private View mHeaderView;
    private Button mCurrCityBT;
    private Button mLocationCityBT;
    private ProgressBar mLocaProgressBar;
    private HotGridAdapter mHotAdapter;
    private AutoHeightGridView mHotGridView;
    private TextView mHotCityTV;
    private NavigationBar navigationBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        // Missing extra counts as false, so callers that do not set it get the result-returning
        // behaviour.
        isFirstLogin = getIntent().getBooleanExtra("isFirstLogin", false);
        // When the application has no city data, citySection stays the empty list and init skips
        // the whole city list setup.
        cities = ApartmentApplication.getInstance().getCitiesUnit();
        if (cities != null) {
            citySection = cities.getGroupCity();
        }
        ((TextView) findViewById(R.id.title)).setText(R.string.select_city);
        if (isFirstLogin) {
            findViewById(R.id.left_button_list).setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden on first login; a hidden view
        // cannot be clicked, so that path only finishes in the normal case.
        findViewById(R.id.left_button_list).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        overridePendingTransition(R.anim.alpha_nochange,
                                R.anim.alpha_dismiss);
                        finish();
                    }
                });

        // Runs after setContentView and after citySection is filled, because init looks up views
        // and builds adapters that read it.
        init();
        MobclickAgent.onEvent(this, "选择城市页");
    }

    private void init() {
        container = (LinearLayout) findViewById(R.id.container);
        mHintView = (TextView) findViewById(R.id.hint);

        mHeaderView = LayoutInflater.from(this).inflate(
                R.layout.choose_city_header, null);
        mLocaProgressBar = (ProgressBar) mHeaderView
                .findViewById(R.id.choose_city_progressbar);
        mCurrCityBT = (Button) mHeaderView
                .findViewById(R.id.choose_current_city);
        mLocationCityBT = (Button) mHeaderView
                .findViewById(R.id.choose_location_city);
        mHotGridView = (AutoHeightGridView) mHeaderView
                .findViewById(R.id.choose_hot_city_grid);

        // Must run before initHeaderView: it stores the focus city id that initHeaderView checks
        // to decide whether the located-city button is clickable.
        initLocationCityName();

        initHeaderView();

        // Without city data mListView stays null, no header is added and firstLetterList stays
        // empty, so the letter bar gets no letters.
        if (cities != null) {
            mListView = (PinnedHeaderListView) findViewById(R.id.listview_city);
            mListView.setFooterDividersEnabled(false);
            // The header is added before setAdapter; on older Android versions addHeaderView
            // throws if called after an adapter is set.
            mListView.addHeaderView(mHeaderView);
            mAdapter = new CityListAdapter();
            mListView.setAdapter(mAdapter);
            mListView.setDivider(null);
            mListView.setHeaderDividersEnabled(false);
            mListView
                    .setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView,
                                                View view, int section, int position, long id) {
                            // The id string is parsed to int; a non-numeric id would throw
                            // NumberFormatException here.
                            if (isFirstLogin) {
                                int cityId = Integer
                                        .parseInt(citySection.get(section)
                                                .get(position).getId());
                                updateCityRelatedData(cityId, true);
                            } else {
                                Intent intent = new Intent();
                                // Unlike the first-login branch, a null city or id still finishes
                                // with RESULT_OK, just without the "city_id" extra.
                                City city = (City) mAdapter.getItem(section, position);
                                if (city != null && city.getId() != null) {
                                    intent.putExtra("city_id", city.getId());
                                }
                                setResult(RESULT_OK, intent);
                                overridePendingTransition(R.anim.alpha_nochange,
                                        R.anim.alpha_dismiss);
                                finish();
                            }

                        }

                        @Override
                        public void onSectionClick(AdapterView<?> adapterView,
                                                   View view, int section, long id) {
                        }
                    });

            // Reads cities.getData() rather than citySection, so the letters come from the flat
            // list, one per city.
            for (City city : cities.getData()) {
                firstLetterList.add(city.getInitial());
            }
            mListView.setOnScrollListener(this);
        }

        initNavigationBar();
    }

    /**
     * Sets the header view.
     */
    private void initHeaderView() {

        // Status is compared against fixed strings below; a status matching none of the branches
        // leaves the progress bar and button text as the layout sets them.
        String status = LocationManager.getInstance(this).getStatus();
        locationedCityName = LocationManager.getInstance(this).getCurrentCityName();

        // The current-city button is clickable only when a current city name exists; otherwise it
        // shows a prompt and gets no listener.
        if (!TextUtils.isEmpty(ApartmentApplication.getInstance().getCurrentCityName())) {
            mCurrCityBT.setText(ApartmentApplication.getInstance().getCurrentCityName());
            mCurrCityBT.setOnClickListener(this);
        } else {
            mCurrCityBT.setText("您还未选择城市");
        }

        // Clickable only when location succeeded and the located city has a focus id, which
        // initLocationCityName sets when the located name matches a known city.
        if (status.equals("定位成功")
                && CommonUtils.notEmpty(LocationManager.getInstance(this)
                .getCurrentCityIdOfFocus())) {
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
        } else if (status.equals("定位成功")
                && CommonUtils.isEmpty(LocationManager.getInstance(this)
                .getCurrentCityIdOfFocus())) {
            // Located but with no focus id: shows the name with the not-opened suffix, or the
            // failure text if no name was captured, and removes the listener.
            mLocaProgressBar.setVisibility(View.GONE);
            if (CommonUtils.notEmpty(locationedCityName)) {
                mLocationCityBT.setText(locationedCityName + getString(R.string.city_have_not_opened));
            } else {
                mLocationCityBT.setText(getString(R.string.locate_fail));
            }
            mLocationCityBT.setOnClickListener(null);
        }

        // A ColorDrawable of 0 is fully transparent, so grid items show no selection highlight.
        mHotGridView.setSelector(new ColorDrawable(0));
        mHotAdapter = new HotGridAdapter(this);
        mHotGridView.setAdapter(mHotAdapter);
        mHotGridView.setOnItemClickListener(this);
    }

    /******************
     * 初始化列表富含的字母导航栏 @参数 无 @返回值 void
     ********************/
    public void initNavigationBar() {
        mHotCityTV = (TextView) findViewById(R.id.choose_city_hot);
        mHotCityTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListView != null) {
                    mListView.setSelection(0);
                }
            }
        });
        // Built in code with match-parent size and added to the container; it needs
        // firstLetterList already filled, which is why init calls this last.
        navigationBar = new NavigationBar(this);
        navigationBar.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        navigationBar.setGravity(Gravity.CENTER);
        navigationBar.setCityFirstLetter(firstLetterList);
        navigationBar.setonTouchLetterChangeListener(this);
        container.addView(navigationBar);
    }

    /**
     * Null check covers the case where no city data existed and the adapter was never created.
     */
    public void refreshList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * List Adapter used to the listView show
     */
    private class CityListAdapter extends SectionedBaseAdapter {

        @Override
        public Object getItem(int section, int position) {
            // Positions are relative to a section, so section 1 position 0 is the first city of
            // the second group, not a flat list index.
            return citySection.get(section).get(position);
        }

        @Override
        public long getItemId(int section, int position) {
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
        public View getItemView(int section, int position, View convertView,
                                ViewGroup parent) {

            // Reuses the recycled row when given one and only inflates on the first use of a row.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.city_item, null);
            }

            final TextView tv = (TextView) convertView
                    .findViewById(R.id.city_item_text);
            tv.setText(citySection.get(section).get(position).getName());

            return convertView;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView,
                                         ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.city_list_section, null);
            }

            final TextView tv = (TextView) convertView
                    .findViewById(R.id.section);
            // The header shows the first city's initial upper-cased, which assumes every city in a
            // section shares that initial.
            tv.setText(citySection.get(section).get(0).getInitial()
                    .toUpperCase());

            return convertView;
        }

    }

    @Override
    public void onLocateSucceed(String supportCityId, String supportCityName,
                                String locateCityName) {
        // Refreshes the list, then sets the located-city button from the focus id, mirroring the
        // success branches of initHeaderView.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mLocaProgressBar.setVisibility(View.GONE);
        // A non-empty focus id makes the button clickable with supportCityName; the not-opened
        // text below uses locationedCityName, not locateCityName.
        if (CommonUtils.notEmpty(LocationManager.getInstance(this)
                .getCurrentCityIdOfFocus())) {
            mLocationCityBT.setText(supportCityName);
            mLocationCityBT.setOnClickListener(this);
        } else if (CommonUtils.isEmpty(LocationManager.getInstance(this)
                .getCurrentCityIdOfFocus())) {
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
        // Any failure hides the progress bar and leaves the button unclickable until a later
        // success callback.
        mLocaProgressBar.setVisibility(View.GONE);
        mLocationCityBT.setText(getString(R.string.locate_fail));
        mLocationCityBT.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_current_city:
                // Uses the application's current City object, not the button text; a null city
                // shows the not-opened toast instead of finishing.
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
            case R.id.choose_location_city:
                // Does nothing when the focus id is empty; in practice the listener is only
                // attached when it is non-empty.
                if (!TextUtils.isEmpty(LocationManager.getInstance(this).getCurrentCityIdOfFocus())) {
                    if(isFirstLogin){
                        int cityid = Integer.parseInt(LocationManager.getInstance(this).getCurrentCityIdOfFocus());
                        updateCityRelatedData(cityid,true);
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("city_id", LocationManager.getInstance(this).getCurrentCityIdOfFocus());
                        setResult(RESULT_OK, intent);
                        overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTouchLetterChanged(String s) {
        // Each letter change refreshes the hint and jumps the list through setDisPlayHint.
        isTouchingNavigationBar = true;
        setDisPlayHint(s);
    }

    @Override
    public void onTouchEventFinish() {
        isTouchingNavigationBar = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        // Stopping schedules the hint to hide after 800 ms; any scroll movement cancels that
        // pending hide so the hint stays while the list moves.
        if (scrollState == SCROLL_STATE_IDLE) {
            handler.postDelayed(hideHintRunnable, 800);
        } else {
            handler.removeCallbacks(hideHintRunnable);
        }

    }

    /***
     * If an access token exists, loads the data related to the city;<BR>
     * then stores the selected city and opens the home screen.<BR>
     *
     * @param cityId the city id which selected by user
     */
    public void updateCityRelatedData(int cityId, boolean showProgressDialog) {
        // City data is loaded only when an access token exists; storing the city and opening the
        // home screen happen either way.
        if (!TextUtils.isEmpty(AccountManger.getInstance().getAccessToken())) {
            ApartmentApplication.getInstance()
                    .loadCityRelatedData(cityId + "");
        }

        // Stores the City found by the id string; the same id is also saved in preferences under
        // "last_selected_cityId".
        ApartmentApplication.getInstance().setCurrentCityByUser(
                ApartmentApplication.getInstance().getCityByCityId(cityId + ""));
        PreferenceManger.getInstance().saveDefaultData("last_selected_cityId",
                cityId + "");

        // The base parameters are refreshed after the new city is stored and before the home
        // screen starts, then this screen finishes.
        BizIntent intent = new BizIntent(this, HomeContainer.class);
        UrlUtils.initBaseParam();
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_nochange,
                R.anim.alpha_dismiss);
        finish();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setDisPlayHint(String disPlayHint) {

        // Shows the hint and restarts the 800 ms hide timer, so repeated touches keep it visible
        // until 800 ms after the last one.
        if (mHintView.getVisibility() == View.GONE) {
            mHintView.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacks(hideHintRunnable);
        handler.postDelayed(hideHintRunnable, 800);

        mHintView.setText(disPlayHint.toUpperCase());

        // list position of the section header whose initial matches the touched letter
        int num = CITY_START_POSITION;
        // Example with section sizes 3, 2, 4 and the letter matching section 2: i=0 no match, i=1
        // adds 3 giving 3, i=2 adds 2 giving 5, then the match adds 2+1 for 8, which is section
        // 2's header after the list header and two earlier section headers.
        for (int i = 0; i < citySection.size(); i++) {
            if (i > 0) {
                num += citySection.get(i - 1).size();
            }

            // The touched letter is compared to each section's first initial with equals, so case
            // must match exactly; the hint text alone is upper-cased.
            if (citySection.get(i).get(0).getInitial().equals(disPlayHint)) {
                num += i + 1;
                break;
            }
        }
        // Puts that header at the top of the list with no offset.
        mListView.setSelectionFromTop(num, 0);
    }

    /**
     * Shared by the letter-touch and scroll handlers so either one can cancel or reschedule the
     * same pending hide.
     */
    Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            hideDisPlayHint();
        }
    };

    /**
     * Clears the text and sets the view to GONE, which setDisPlayHint checks before showing it
     * again.
     */
    private void hideDisPlayHint() {
        mHintView.setText("");
        mHintView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position is the grid index; on first login only a positive id from getHotCityId leads to
        // storing the city and opening home.
        if (isFirstLogin) {
            if (getHotCityId(position) > 0) {
                updateCityRelatedData(getHotCityId(position), true);
            }
        } else {
            Intent intent = new Intent();
            if (getHotCityId(position) > 0) {
                // Reached only when getHotCityId is positive, so this direct array read is in
                // range; otherwise RESULT_OK is still returned without an id.
                intent.putExtra("city_id", String.valueOf(HOT_CITY_IDS[position]));

            }
            setResult(RESULT_OK, intent);
            overridePendingTransition(R.anim.alpha_nochange,
                    R.anim.alpha_dismiss);
            finish();
        }

    }

    private int getHotCityId(int position) {
        // Example: position 8 gives HOT_CITY_IDS[8]; position 9 or more gives -1, which every
        // caller treats as no city.
        return position < HOT_CITY_IDS.length ? HOT_CITY_IDS[position] : -1;
    }

    private class HotGridAdapter extends BaseAdapter {
        private Context context;

        public HotGridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The grid size comes from HOT_CITIES, so positions stay inside HOT_CITY_IDS only
            // while both arrays have the same length.
            return HOT_CITIES.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns null for every item; clicks are resolved by position through HOT_CITY_IDS
            // instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Inflates only when no recycled view is passed in, then always sets the text for this
            // position.
            if (view == null) {
                view = View.inflate(context, R.layout.item_choose_hotcity, null);
            }
            TextView hotCityBt = (TextView) view.findViewById(R.id.item_hotcity_bt);
            hotCityBt.setText(HOT_CITIES[position]);
            return view;
        }
    }

    /**
     * Looks up the located name among known cities; on a match it makes that city the
     * location-based current city and stores its name and id as the focus values, and on no match
     * it leaves them unchanged.
     */
    private void initLocationCityName() {
        City city = ApartmentApplication.getInstance().getCityByCityName(LocationManager.getInstance(this).getCurrentCityName());
        if (city != null) {
            ApartmentApplication.getInstance().setCurrentCityByLocation(city);
            LocationManager.getInstance(this).setmCurrentCityNameOfFocus(city.getName());
            LocationManager.getInstance(this).setmCurrentCityIdOfFocus(city.getId());
        }
    }
}
