/*
 * Shows a list of buildings as markers on an AMap 2D map, with an optional sign-up bar for a
 * house-viewing tour. onCreate reads the intent extras and keeps only buildings with usable
 * coordinates, in two parallel lists. It then sets up the sign-up area and the map listeners.
 * Markers are added only once the map reports it has loaded, and each marker's title is its index
 * into mBuilds, so the info window and the bubble click can find the building again. The activity
 * forwards lifecycle calls to the MapView, and gc() destroys the map.
 */
package com.sohu.focus.apartment.house.show.view;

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
import com.sohu.focus.apartment.base.model.BaseBuild;
import com.sohu.focus.apartment.base.view.BaseActivity;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 高德地图 : 地图多点显示和展示
 */
@BizAlias("dtxq")
public class MultiPointsMap extends BaseActivity implements View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener,
        AMap.CancelableCallback {

    private MapView mMapView;

    private AMap mAMap;

    /**
     * mPoints and mBuilds are kept in step: entry i of mPoints is the coordinate of entry i of
     * mBuilds, and marker i carries the title "i".
     */
    private ArrayList<LatLng> mPoints = new ArrayList<LatLng>();
    private ArrayList<BaseBuild> mBuilds = new ArrayList<BaseBuild>();
    /**
     * Raw list from the intent. Entries that are null or have no usable coordinates are dropped
     * before they reach mBuilds.
     */
    private ArrayList<BaseBuild> mOriginBuilds = new ArrayList<BaseBuild>();

    /**
     * Set to the first marker added when the map loads, then to whichever marker was last tapped.
     */
    private Marker mLastSelectedMarker;

    /**
     * 动画持续时间
     */
    private static final int ANIMATION_DURATION = 500;

    /**
     * 放大倍数
     */
    private static final int ZOOM_LEVEL_BIG = 15;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_house_show_map);

        // getSerializableExtra returns null when "builds" is absent; initDemoData checks for that
        // before iterating.
        mOriginBuilds = (ArrayList<BaseBuild>) getIntent().getSerializableExtra("builds");

        mMapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before initMaps calls getMap on
        // it.
        mMapView.onCreate(savedInstanceState);

        // 接收传值
        mTitle = getIntent().getStringExtra("title");
        mCityId = getIntent().getStringExtra("city_id");
        mLineId = getIntent().getStringExtra("house_show_lineId");
        mHouseShowRemainTime = getIntent().getIntExtra("house_show_remain_time", 0);
        mSignUpCount = getIntent().getStringExtra("house_show_sign_up_count");
        mHouseShowDeadLine = getIntent().getStringExtra("house_show_dead_line");

        // The lists must be filled before initViews registers onMapLoaded, because that callback
        // builds the markers from mPoints.
        initDemoData();
        initViews();

        MobclickAgent.onEvent(this, "地图详情页");
    }

    @Override
    protected void gc() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        mMapView = null;
        mAMap = null;
    }

    private void initDemoData() {
        if (mOriginBuilds != null) {
            for (BaseBuild build : mOriginBuilds) {
                // 坐标无效的楼盘跳过
                if (build == null || !CommonUtils.notEmpty(build.getLatitude()) || !CommonUtils.notEmpty(build.getLongitude())
                        || Double.valueOf(build.getLatitude()) == 0 || Double.valueOf(build.getLongitude()) == 0) {
                    // A coordinate string that is empty or parses to exactly 0 is skipped; a
                    // non-numeric string makes Double.valueOf throw NumberFormatException.
                    continue;
                }
                // Adding to both lists in the same iteration keeps their indices aligned. For
                // example, if the second of three buildings is skipped, the third becomes index 1.
                mBuilds.add(build);

                LatLng latLng = new LatLng(Double.valueOf(build.getLatitude()), Double.valueOf(build.getLongitude()));
                mPoints.add(latLng);
            }
        }
    }

    private void initViews() {
        // The sign-up bar appears only when a tour line id was passed.
        if (TextUtils.isEmpty(mLineId)) {
            findViewById(R.id.house_show_sign_up_area).setVisibility(View.GONE);
        } else {
            findViewById(R.id.house_show_sign_up_area).setVisibility(View.VISIBLE);

            // A remaining time of 0, which is also the default when the extra is missing, shows
            // the expired style and removes the click listener, so taps do nothing.
            if (mHouseShowRemainTime == 0) {
                findViewById(R.id.sign_up_btn).setOnClickListener(null);
                findViewById(R.id.sign_up_btn).setBackgroundResource(R.drawable.btn_house_show_signup_out_of_date);
                // The padding is set again after setBackgroundResource, because changing the
                // background replaces the view's padding with the drawable's own.
                findViewById(R.id.sign_up_btn).setPadding((int) getResources().getDimension(R.dimen.margin_large_xxxxx), 0,
                        (int) getResources().getDimension(R.dimen.margin_large_xxxxx), 0);
                ((TextView) findViewById(R.id.sign_up_btn)).setText(R.string.sign_up_over);
            } else {
                findViewById(R.id.sign_up_btn).setBackgroundResource(R.drawable.btn_round_corner_red_selector);
                findViewById(R.id.sign_up_btn).setPadding((int) getResources().getDimension(R.dimen.margin_large_xxxxx), 0,
                        (int) getResources().getDimension(R.dimen.margin_large_xxxxx), 0);
                findViewById(R.id.sign_up_btn).setOnClickListener(this);
                ((TextView) findViewById(R.id.sign_up_btn)).setText(R.string.house_show_sign_up);
            }

            ((TextView) findViewById(R.id.sign_up_count)).setText(Html.fromHtml(String.format(getString(R.string.house_show_sign_up_count), mSignUpCount)));
            ((TextView) findViewById(R.id.house_show_deadline)).setText("截止日期：" + mHouseShowDeadLine);
        }
        initTitle();
        initMaps();
    }

    private void initMaps() {
        // The map object is fetched only once; later calls reuse it.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }

        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.setInfoWindowAdapter(this);

        mAMap.setOnMarkerClickListener(this);
        mAMap.setOnInfoWindowClickListener(this);
        // Markers are not created here: onMapLoaded adds them and positions the camera.
        mAMap.setOnMapLoadedListener(this);

        mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng arg0) {
            }
        });
    }

    @Override
    protected void initTitleView() {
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
    }

    @Override
    public void onClick(View v) {
        // left_view gets this listener from initTitleView; sign_up_btn has it only while the tour
        // is still open.
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_right);
                break;

            case R.id.sign_up_btn:
                Intent intent = new Intent();
                intent.setClass(this, SignUpActivity.class);
                intent.putExtra("SignUpType", 0);
                intent.putExtra("CityId", mCityId);
                intent.putExtra("LineId", mLineId);
                intent.putExtra("SubTitle", mTitle);
                intent.putExtra("EndDate", mHouseShowDeadLine);
                intent.putExtra("PerNum", mSignUpCount);
                intent.putExtra("join_source", "610");
                this.startActivity(intent);
                overridePendingTransitions();
                // The referral tag reported is this class's BizAlias value followed by a fixed
                // suffix.
                ApartmentApplication.getInstance().startReferService(getClass().getAnnotation(BizAlias.class).value() + "-kftbmy");

                break;

        }
    }

    private String mTitle;
    private String mLineId;
    private int mHouseShowRemainTime;
    private String mSignUpCount;
    private String mHouseShowDeadLine;

    private String mCityId;

    @Override
    public View getInfoWindow(Marker marker) {
        // Because this method returns a full custom view, getInfoContents returning null has no
        // effect on the bubble.
        View view = getLayoutInflater().inflate(R.layout.layout_map_info_window, null);

        String title = marker.getTitle();
        // The title holds the marker's index set in onMapLoaded, so a marker with any other title
        // would make Integer.valueOf throw.
        int index = Integer.valueOf(title);
        ((TextView) view.findViewById(R.id.info_window_build_name)).setText(mBuilds.get(index).getName());
        ((TextView) view.findViewById(R.id.info_window_build_price)).setText(String.valueOf(mBuilds.get(index).getRefPrice()));
        return view;
    }

    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true below consumes the tap, so the map's default marker handling does not
        // also run; the bubble is shown here by hand instead.
        marker.showInfoWindow();
        mLastSelectedMarker = marker;

        // Animates over 500 ms to the marker at zoom 15 with no tilt or bearing. The completion
        // callbacks onFinish and onCancel are empty.
        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(marker.getPosition(), ZOOM_LEVEL_BIG, 0, 0)), this, true);
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        MobclickAgent.onEvent(this, "地图界面气泡点击");

        String title = marker.getTitle();
        // Recovers the building from the marker title, the same way getInfoWindow does.
        int index = Integer.valueOf(title);

        BizIntent intent = new BizIntent(this, BuildNewDetailActivity.class);
        // City, building and group ids are passed as strings.
        intent.putExtra("city_id", String.valueOf(mBuilds.get(index).getCityId()));
        intent.putExtra("build_id", String.valueOf(mBuilds.get(index).getBuildId()));
        intent.putExtra("group_id", String.valueOf(mBuilds.get(index).getGroupId()));
        startActivity(intent);
    }

    @Override
    public void onMapLoaded() {
        // With no valid points, no markers are added and the camera stays where it is.
        if (mPoints.size() != 0) {
            for (int i = 0; i < mPoints.size(); i++) {
                // 为每个点添加marker，标题记录其在列表中的下标
                Marker marker = mAMap.addMarker(new MarkerOptions().position(mPoints.get(i))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker)).title(String.valueOf(i)));

                // The first marker, index 0, becomes the initial selection.
                if (i == 0) {
                    mLastSelectedMarker = marker;
                }
            }

            // 移动地图视角以显示所有点
            showAllPoint(false);
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }

    /**
     * 根据所有标点，移动地图视角到能显示所有点的地方
     * 
     * @param needAnime 是否需要动画显示
     */
    private void showAllPoint(boolean needAnime) {
        // Two or more points fit a bounding box with margin_xlarge padding; exactly one is centred
        // at zoom 15; zero leaves the camera unchanged. This runs only after the map has loaded,
        // so the bounds can be fitted to the laid-out view.
        if (mPoints.size() > 1) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : mPoints) {
                builder.include(point);
            }
            LatLngBounds bounds = builder.build();
            changeCamera(CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDimensionPixelSize(R.dimen.margin_xlarge)), this, needAnime);
        } else if (mPoints.size() == 1) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mPoints.get(0), ZOOM_LEVEL_BIG);
            changeCamera(cameraUpdate, this, needAnime);
        }
    }

    /**
     * 显示视图
     * 
     * @param cameraUpdate
     * @param cancelableCallback
     * @param needAnime 是否需要动画显示
     */
    private void changeCamera(CameraUpdate cameraUpdate, AMap.CancelableCallback cancelableCallback, boolean needAnime) {
        // Animating uses ANIMATION_DURATION and reports to the callback; moving jumps at once and
        // ignores the callback.
        if (needAnime) {
            mAMap.animateCamera(cameraUpdate, ANIMATION_DURATION, cancelableCallback);
        } else {
            mAMap.moveCamera(cameraUpdate);
        }
    }

}
