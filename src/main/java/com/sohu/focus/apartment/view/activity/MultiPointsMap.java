/*
 * Shows buildings passed in the Intent under "builds" as markers on an AMap map. When a line id is
 * given, it also shows a sign-up area for that line. onCreate reads the extras, keeps only
 * buildings with usable nonzero coordinates in two parallel lists, then sets up the sign-up area,
 * title and map listeners. Markers are added only in onMapLoaded, each titled with its list index,
 * and the camera is then fitted to all points; the marker and info-window callbacks read that
 * index back to find the building. Lifecycle calls are forwarded to the MapView.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.build.BaseBuild;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 显示多点的地图页面，通过intent传入BaseBuild的list，并显示
 * 
 */
@BizAlias("dtxq")
public class MultiPointsMap extends BaseActivity implements View.OnClickListener,
                                 AMap.InfoWindowAdapter,
                                 AMap.OnMarkerClickListener,
                                 AMap.OnInfoWindowClickListener,
                                 AMap.OnMapLoadedListener,
                                 AMap.CancelableCallback {
    private MapView mMapView;
    private AMap mAMap;
    /**
     * Positions of the kept buildings; entry i always belongs to mBuilds entry i, because
     * initDemoData adds to both lists together.
     */
    private ArrayList<LatLng> mPoints = new ArrayList<LatLng>();
    /**
     * Set to the first marker when markers are added, then to each marker the user clicks.
     */
    private Marker mLastSelectedMarker;
    private ArrayList<BaseBuild> mBuilds = new ArrayList<BaseBuild>();
    /**
     * Unfiltered list from the Intent; it is null when the extra is absent, which initDemoData
     * checks before looping.
     */
    private ArrayList<BaseBuild> mOriginBuilds = new ArrayList<BaseBuild>();
    private String mTitle;
    private String mCityId;
    private String mLineId;
    /**
     * Read with a default of 0, so a missing extra is treated like an expired show and disables
     * the sign-up button.
     */
    private int mHouseShowRemainTime;
    private String mSignUpCount;
    private String mHouseShowDeadLine;
    /**
     * Zoom used both for a single point and for a clicked marker.
     */
    private static final int ZOOM_LEVEL_BIG = 15;
    /**
     * Camera animation length in milliseconds, as passed to animateCamera.
     */
    private static final int ANIMATION_DURATION = 500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_house_show_map);
        mOriginBuilds = (ArrayList) getIntent().getSerializableExtra("builds");
        mMapView = (MapView)findViewById(R.id.map);
        // The MapView follows the activity lifecycle: it gets onCreate here with the saved state,
        // and onResume, onPause, onSaveInstanceState and onDestroy are forwarded below.
        mMapView.onCreate(savedInstanceState);
        mTitle = getIntent().getStringExtra("title");
        mCityId = getIntent().getStringExtra("city_id");
        mLineId = getIntent().getStringExtra("house_show_lineId");
        mHouseShowRemainTime = getIntent().getIntExtra("house_show_remain_time", 0);
        mSignUpCount = getIntent().getStringExtra("house_show_sign_up_count");
        mHouseShowDeadLine = getIntent().getStringExtra("house_show_dead_line");
        // The lists are filled before initViews registers the map-loaded listener, so mPoints is
        // complete when markers are drawn.
        initDemoData();
        initViews();
        MobclickAgent.onEvent(MultiPointsMap.this, "地图详情页");
    }

    private void initDemoData() {
        if (mOriginBuilds != null) {
            for (BaseBuild build : mOriginBuilds) {
                // A build is kept only if it is non-null and both coordinates are non-empty and
                // parse to something other than 0; for example, latitude "0" with any longitude is
                // dropped, so no marker lands at 0,0.
                if (build != null && CommonUtils.notEmpty(build.getLatitude()) && CommonUtils.notEmpty(build.getLongitude()) && Double.valueOf(build.getLatitude()) != 0
                        && Double.valueOf(build.getLongitude()) != 0) {
                    mBuilds.add(build);
                    LatLng latLng = new LatLng(Double.valueOf(build.getLatitude()), Double.valueOf(build.getLongitude()));
                    mPoints.add(latLng);
                }
            }
        }
    }

    private void initViews() {
        // With no line id the whole sign-up area is hidden; otherwise it is shown and the button's
        // state depends on the remaining time.
        if (TextUtils.isEmpty(mLineId)) {
            findViewById(R.id.house_show_sign_up_area).setVisibility(View.GONE);
        } else {
            findViewById(R.id.house_show_sign_up_area).setVisibility(View.VISIBLE);
            // Zero remaining time means the show is over: the click listener is removed and the
            // out-of-date background and closed text are set. In both branches the padding is set
            // after the background, because changing a background can replace a view's padding.
            if (mHouseShowRemainTime == 0) {
                findViewById(R.id.sign_up_btn).setOnClickListener(null);
                findViewById(R.id.sign_up_btn).setBackgroundResource(R.drawable.btn_house_show_signup_out_of_date);
                findViewById(R.id.sign_up_btn).setPadding((int) getResources().getDimension(R.dimen.margin_large_xxxxx), 0, (int) getResources().getDimension(R.dimen.margin_large_xxxxx), 0);
                ((TextView) findViewById(R.id.sign_up_btn)).setText(R.string.sign_up_over);
            } else {
                findViewById(R.id.sign_up_btn).setBackgroundResource(R.drawable.btn_round_corner_red_selector);
                findViewById(R.id.sign_up_btn).setPadding((int) getResources().getDimension(R.dimen.margin_large_xxxxx), 0, (int) getResources().getDimension(R.dimen.margin_large_xxxxx), 0);
                findViewById(R.id.sign_up_btn).setOnClickListener(this);
                ((TextView) findViewById(R.id.sign_up_btn)).setText(R.string.house_show_sign_up);
            }

            ((TextView) findViewById(R.id.sign_up_count)).setText(Html.fromHtml(String.format(getString(R.string.house_show_sign_up_count), mSignUpCount)));
            ((TextView) findViewById(R.id.house_show_deadline)).setText("截止日期：" + CommonUtils.parsePhpDate(mHouseShowDeadLine));
        }

        // mTitle is already read from the Intent, so it is available to the title setup.
        initTitle();
        initMaps();
    }

    private void initMaps() {
        // The map is fetched only once; calling initMaps again would just re-register the same
        // listeners.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.setInfoWindowAdapter(this);
        mAMap.setOnMarkerClickListener(this);
        mAMap.setOnInfoWindowClickListener(this);
        // Markers are not added here; they wait until the map reports it has loaded.
        mAMap.setOnMapLoadedListener(this);

        // 地图点击不做处理
        mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }
        });
    }

    @Override
    protected void initTitleView() {
        // The activity handles the left view's clicks itself; onClick matches them by
        // R.id.left_view.
        mTitleHelper.setLeftView(this);
        mTitleHelper.setCenterView(mTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the screen with a slide-out-to-the-right transition.
            case R.id.left_view:
                finish();
                overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_right);
                break;
            // Reachable only while the show is open, since the listener is removed when
            // mHouseShowRemainTime is 0.
            case R.id.sign_up_btn:
                Intent intent = new Intent();
                intent.setClass(MultiPointsMap.this, SignUpActivity.class);
                // SignUpType 0 and join_source "6" are fixed; the other extras carry this screen's
                // city, line, title, formatted deadline and sign-up count.
                intent.putExtra("SignUpType", 0);
                intent.putExtra("CityId", mCityId);
                intent.putExtra("LineId", mLineId);
                intent.putExtra("SubTitle", mTitle);
                intent.putExtra("EndDate", CommonUtils.getFormatDate(mHouseShowDeadLine));
                intent.putExtra("PerNum", mSignUpCount);
                intent.putExtra("join_source", "6");
                startActivity(intent);
                overridePendingTransitions();

                // The referral tag is this class's BizAlias value plus a suffix, which here gives
                // "dtxq-kftbmy".
                ApartmentApplication.getInstance().startReferService(
                        getClass().getAnnotation(BizAlias.class).value() + "-kftbmy");
                break;
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(
                R.layout.layout_map_info_window, null);
        // The marker title holds the build's index in mBuilds as a string; for example, "2"
        // selects the third kept build, whose name and reference price fill the window.
        String title = marker.getTitle();
        int index = Integer.valueOf(title);
        ((TextView) infoWindow.findViewById(R.id.info_window_build_name)).setText(mBuilds.get(index).getName());
        ((TextView) infoWindow.findViewById(R.id.info_window_build_price)).setText(String.valueOf(mBuilds.get(index).getRefPrice()));
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Never needed for content, because getInfoWindow always returns a full view.
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Shows the info window, records the marker and animates to zoom 15 on its position;
        // returning true marks the click as handled by this listener.
        marker.showInfoWindow();
        mLastSelectedMarker = marker;
        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        marker.getPosition(), ZOOM_LEVEL_BIG, 0, 0)),
                this, true);
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        MobclickAgent.onEvent(MultiPointsMap.this, "地图界面气泡点击");
        String title = marker.getTitle();
        // Uses the same index lookup as getInfoWindow; the build's city, build and group ids are
        // passed to the detail page as strings.
        int index = Integer.valueOf(title);
        BizIntent intent = new BizIntent(this, BuildNewDetailActivity.class);
        intent.putExtra("city_id", String.valueOf(mBuilds.get(index).getCityId()));
        intent.putExtra("build_id", String.valueOf(mBuilds.get(index).getBuildId()));
        intent.putExtra("group_id", String.valueOf(mBuilds.get(index).getGroupId()));
        startActivity(intent);
    }

    @Override
    public void onMapLoaded() {
        // With no usable points, nothing is drawn and the camera stays where it is.
        if (mPoints.size() != 0) {
            for (int i = 0; i < mPoints.size(); i++) {
                Marker marker = mAMap.addMarker(new MarkerOptions()
                        .position(mPoints.get(i))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_map_marker))
                        .title(String.valueOf(i)));
                // The first marker becomes the initial last-selected marker.
                if (i == 0) {
                    mLastSelectedMarker = marker;
                }
            }
            // Fits the camera at once, without animation.
            showAllPoint(false);
        }

    }

    /**
     * Camera animation callbacks; completion and cancellation need no action.
     */
    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }

    /**
     * Fits the camera to mPoints: two or more points use their bounding box padded by
     * margin_xlarge pixels, so for example two builds both end up on screen; a single point is
     * centred at zoom 15; an empty list changes nothing.
     */
    private void showAllPoint(boolean needAnime) {
        if (mPoints.size() > 1) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latlng : mPoints) {
                builder.include(latlng);
            }
            LatLngBounds bounds = builder.build();
            changeCamera(CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDimensionPixelSize(R.dimen.margin_xlarge)), this, needAnime);
        } else if (mPoints.size() == 1) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mPoints.get(0), ZOOM_LEVEL_BIG);
            changeCamera(
                    cameraUpdate,
                    this, needAnime);
        }

    }

    /**
     * When needAnime is true, animates over 500 ms and reports to the callback; otherwise moves
     * the camera at once and never calls the callback.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback, boolean needAnime) {
        if (needAnime) {
            mAMap.animateCamera(update, ANIMATION_DURATION, callback);
        } else {
            mAMap.moveCamera(update);
        }
    }
}
