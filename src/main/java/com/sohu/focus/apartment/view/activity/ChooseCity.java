/*
 * Shows a list of cities for the user to pick, above which a header row reports the device's
 * location lookup. Picking a row, or tapping the located-city header, stores that city as the
 * current one and opens HomeContainer. onCreate takes the city list from the application, falls
 * back to DefaultCities when it is missing or empty, and sorts it once. It then registers this
 * activity as the location listener and builds the views. The header starts from the status string
 * LocationManager reports and is later updated by onLocateSucceed or onLocateFailed, while scroll
 * state drives a delayed task that hides a hint view.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.RequestHelper;
import com.sohu.focus.apartment.model.CitiesUnit;
import com.sohu.focus.apartment.model.City;
import com.sohu.focus.apartment.model.DefaultCities;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.view.base.BaseActivity;

import java.util.ArrayList;

public class ChooseCity extends BaseActivity implements LocationManager.LocationChangeListener,
        AbsListView.OnScrollListener,View.OnClickListener,AdapterView.OnItemClickListener{
    /**
     * After onCreate this holds either the application's city list or the defaults; the list view
     * is only built when it is non-null.
     */
    private CitiesUnit cities = null;
    private ListView mListView = null;
    private CityListAdapter mAdapter = null;
    private Handler handler = new Handler();
    /**
     * Rows the adapter draws; it starts empty, so getCount returns 0 if no city list was found.
     */
    private ArrayList<City> citySection = new ArrayList<City>();
    private TextView mHintView;
    /** 正在定位 */
    private ProgressBar mProgressbar;
    private TextView mTextViewLocated;
    private LinearLayout mLinearLayoutLocation;
    /**
     * Located city name, read once in initView; it marks the matching row and builds the "not
     * opened" header text, and onLocateSucceed does not refresh it.
     */
    private String locationedCityName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_city);
        cities = ((ApartmentApplication) getApplication()).getCitiesUnit();
        if(cities == null || cities.getData().size() == 0){
            cities = DefaultCities.getDefaultCities();
        }
        // The isSorted flag keeps the shared list from being sorted again each time this screen
        // opens.
        if (cities != null && !cities.isSorted) {
            cities.sortCity();
        }
        if(cities != null){
            citySection = cities.getData();
        }
        //设置定位监听
        LocationManager.getInstance(this).setLocationChangeListener(this);
        // Must run after cities is resolved, because the list view and adapter are only set up
        // when cities is non-null.
        initView();
    }
    private void initView() {
        ((TextView) findViewById(R.id.title)).setText(R.string.select_city);
        findViewById(R.id.left_button_list).setVisibility(View.GONE);
        findViewById(R.id.left_button_list).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
        mHintView = (TextView) findViewById(R.id.hint);
        mTextViewLocated = (TextView) findViewById(R.id.tv_located);
        mLinearLayoutLocation = (LinearLayout) findViewById(R.id.ll_located);
        if(cities != null){
            mListView = (ListView) findViewById(R.id.listview_city);
            mListView.setFooterDividersEnabled(false);
            // The header is added as non-selectable, and it shifts every adapter row down by one,
            // which onItemClick corrects for.
            mListView.addHeaderView(
                    LayoutInflater.from(this).inflate(R.layout.choose_city_header, mListView, false), null, false);
            mAdapter = new CityListAdapter();
            mListView.setAdapter(mAdapter);
            mListView.setDivider(null);
            mListView.setHeaderDividersEnabled(false);
            mListView.setOnItemClickListener(this);
            mListView.setOnScrollListener(this);
        }
        // The status is compared with the literal strings LocationManager uses for success,
        // failure and in progress; any other value leaves the header as laid out. On success, the
        // header becomes clickable only when a focus city ID exists; otherwise it shows the name
        // plus the "not opened" text.
        String status = LocationManager.getInstance(this).getStatus();
        locationedCityName = LocationManager.getInstance(this).getCurrentCityName();
        if(status.equals("定位成功")  && CommonUtils.notEmpty(LocationManager.getInstance(this).getCurrentCityIdOfFocus())){
            mTextViewLocated.setText(locationedCityName);
            mProgressbar.setVisibility(View.GONE);
            mLinearLayoutLocation.setOnClickListener(this);
        }else if(status.equals("定位失败")){
            mTextViewLocated.setText("定位失败");
            mProgressbar.setVisibility(View.GONE);
        }else if(status.equals("正在定位")){
            mProgressbar.setVisibility(View.VISIBLE);
            mTextViewLocated.setText(getString(R.string.locationing_current_city));
        }else if(status.equals("定位成功") && CommonUtils.isEmpty(LocationManager.getInstance(this).getCurrentCityIdOfFocus())){
            mTextViewLocated.setText(locationedCityName + getString(R.string.city_have_not_opened));
            mProgressbar.setVisibility(View.GONE);
        }
    }
    /**
     * Rows come straight from citySection; getItem and getItemId return null and 0, so click
     * handling indexes citySection itself.
     */
    class CityListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return citySection.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.city_choosecity_item, null);
            }
            String itemCityName = citySection.get(position).getName();
            ((TextView) view.findViewById(R.id.city_item_text)).setText(itemCityName);
            // Views are recycled, so the else branch must reset the checkmark; it shows only when
            // a non-empty row name equals the located name.
            if(itemCityName != null && !itemCityName.equals("") && locationedCityName != null && itemCityName.equals(locationedCityName)){
                ((ImageView) view.findViewById(R.id.city_item_select)).setVisibility(View.VISIBLE);
            }else{
                ((ImageView) view.findViewById(R.id.city_item_select)).setVisibility(View.GONE);
            }
            return view;
        }
    }
    /**
     * The list position counts the header, so position 1 maps to citySection index 0; city IDs
     * must be numeric strings, since parseInt throws otherwise.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position is offset by one because of the list header
        int cityId = Integer.parseInt(citySection.get(position - 1).getId());
        updateCityRelatedData(cityId, true);
    }
    @Override
    public void onLocateSucceed(String supportCityId, String supportCityName, String locateCityName) {
        mProgressbar.setVisibility(View.GONE);
        if (CommonUtils.notEmpty(LocationManager.getInstance(this).getCurrentCityIdOfFocus())) {
            mTextViewLocated.setText(supportCityName);
            mLinearLayoutLocation.setOnClickListener(this);
        } else if (CommonUtils.isEmpty(LocationManager.getInstance(this).getCurrentCityIdOfFocus())) {
            mTextViewLocated.setText(locationedCityName + getString(R.string.city_have_not_opened));
        }
    }
    @Override
    public void onLocateFailed() {
        mProgressbar.setVisibility(View.GONE);
        mTextViewLocated.setText(getString(R.string.locate_fail));
    }
    private void hideDisPlayHint() {
        mHintView.setText("");
        mHintView.setVisibility(View.GONE);
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      
    }
    /**
     * A single shared instance lets removeCallbacks cancel exactly the pending hide.
     */
    Runnable hideHintTask = new Runnable() {
        @Override
        public void run() {
            hideDisPlayHint();
        }
    };
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Hides the hint 800 ms after scrolling stops; if scrolling resumes at 500 ms, the pending
        // hide is removed and the 800 ms restarts at the next idle.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            handler.postDelayed(hideHintTask, 800);
        } else {
            handler.removeCallbacks(hideHintTask);
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_located:
                // Looks the city up by LocationManager's current name, not the cached field; null
                // means the app's list has no such city, so only a toast is shown.
                City city = ApartmentApplication.getInstance().getCityByCityName(LocationManager.getInstance(this).getCurrentCityName());
                if (city != null) {
                    int cityId = Integer.parseInt(city.getId());
                    updateCityRelatedData(cityId, true);
                } else {
                    Toast.makeText(this, getString(R.string.city_have_not_opened), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Only with a non-empty access token are the index layout requested and city data loaded.
     * Whatever the token, the city is set as current, its ID is saved under
     * "last_selected_cityId", HomeContainer is started and this screen finishes.
     */
    public void updateCityRelatedData(int cityId, boolean showProgressDialog){
        if(!TextUtils.isEmpty(AccountManger.getInstance().getAccessToken())){
            new RequestHelper().requestIndexLayout(cityId+"","0");
            ApartmentApplication.getInstance().loadCityRelatedData(cityId+"");
        }
        ApartmentApplication.getInstance().setCurrentCityByUser(ApartmentApplication.getInstance().getCityByCityId(cityId+""));
        PreferenceManger.getInstance().saveDefaultData("last_selected_cityId", cityId+"");
        Intent intent = new Intent(this, HomeContainer.class);
        startActivity(intent);
        // Has to come right after startActivity so the fade applies to this transition.
        overridePendingTransition(R.anim.alpha_nochange, R.anim.alpha_dismiss);
        finish();

    }
}
