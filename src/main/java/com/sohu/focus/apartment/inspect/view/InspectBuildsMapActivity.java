/*
 * Shows a map where a signed-in user finds building inspection tasks, claims them (the top strip
 * shows up to three), opens their task screens and uploads photos before submitting. Below a zoom
 * threshold the map draws one marker per district; at or above it, the map loads and draws the
 * buildings inside the visible bounds. One Handler runs the delayed work: debounced camera
 * reactions, the wait for the map to load, and upload progress and completion, which ends in the
 * submit request. mRequestedTaskList drives the countdown strip and the detail panel and is saved
 * to preferences on pause. pauseMap and the two dialog maps hold per-group upload state.
 */
package com.sohu.focus.apartment.inspect.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.CancelableCallback;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState.onReloadListener;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.view.BaseShareActivity;
import com.sohu.focus.apartment.build.view.MapNavigationActivity;
import com.sohu.focus.apartment.database.IBDataBaseController;
import com.sohu.focus.apartment.http.BatchUploadManager;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.inspect.common.IBSubmitModelToJsonUtil;
import com.sohu.focus.apartment.inspect.model.InspectBuildModel;
import com.sohu.focus.apartment.inspect.model.InspectBuildModel.InspectBuildData;
import com.sohu.focus.apartment.inspect.model.InspectDistrictInfo;
import com.sohu.focus.apartment.inspect.model.InspectDistrictInfo.InspectDistrictData;
import com.sohu.focus.apartment.inspect.model.InspectPoint;
import com.sohu.focus.apartment.inspect.model.InspectSearchKeyWordUnit;
import com.sohu.focus.apartment.inspect.model.InspectSearchKeyWordUnit.InspectKeyWordData;
import com.sohu.focus.apartment.inspect.model.InspectUserCountModel;
import com.sohu.focus.apartment.inspect.model.ShareModel;
import com.sohu.focus.apartment.inspect.model.ShareModel.ShareData;
import com.sohu.focus.apartment.login.view.LoginWebActivity;
import com.sohu.focus.apartment.meplus.view.InspectBuildsMe;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.NetWorkUtil;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.apartment.widget.publish.FocusAlertGPSDialog;
import com.sohu.focus.apartment.widget.publish.FocusCustomAlertDialog;
import com.sohu.focus.apartment.widget.publish.FocusCustomProgressAlertDialog;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.apartment.widget.publish.ShareDialog.OnShareTypeListener;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.db.IBUploadDbController;
import com.sohu.focus.lib.upload.utils.PictureUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The class implements the marker-click, camera-callback, location-source, location-listener and
 * share-type interfaces itself. The map, the location client and the share dialog therefore all
 * call back into this one instance. The alias value is read back through reflection in the
 * unit-task click and used as the prefix of a referral event.
 */
@BizAlias("cpsydtym")
public class InspectBuildsMapActivity extends BaseShareActivity implements OnClickListener, OnMarkerClickListener,
        CancelableCallback, LocationSource, AMapLocationListener, OnShareTypeListener {

    /**
     * Request code for the keyword search screen. Its result carries the chosen keyword data,
     * whose group id is then added to the bounds query.
     */
    private static final int REQUEST_MAP_KEYWORD_SEARCH = 1;

    /**
     * Request code for the login screen opened from the claim dialog when no one is signed in. On
     * return, a signed-in user gets the task list reloaded and, if the current group is not yet
     * claimed, the claim dialog again.
     */
    private static final int REQUEST_MARK_FOR_LOGIN = 2;

    /**
     * Request code shared by the four task screens. On return, onActivityResult reads two flags on
     * the application object to decide whether to redraw the panel or only reload the task list.
     */
    private static final int REQUEST_MARK_FOR_TASK_ACTIVITY = 3;

    /**
     * Title given to every district marker. onMarkerClick compares against it to tell district
     * markers from building markers, whose titles are their index in mPoints ("0" and up). The
     * location marker gets no title at all.
     */
    private static final String GROUP_MARKER_TITLE = "-2";

    /**
     * Map state for the district view. The same value is also a Handler message code, where it
     * adds one step of progress to the current group's upload dialog.
     */
    private static final int FLAG_STATE_MAP_GROUP = 256;

    /**
     * Map state for the building view. The same value is also a Handler message code that ends an
     * upload round: it releases an empty task, reports failed photos, or posts the submit request.
     * Both state values (256, 257) lie above the MSG_ codes 1 to 9, so the two uses never share a
     * case in handleMessage.
     */
    private static final int FLAG_STATE_MAP_BUILD = 257;

    private static final int MSG_LOAD_CITY_RELATED = 1;

    /**
     * Turns isManuallyMoveMap on. It is posted 800 ms after every finished camera change, with
     * earlier copies removed first, so the flag only goes true once the camera has stayed still
     * for that long.
     */
    private static final int MSG_CHANGE_MUNUALLY_MOVE_STATE = 2;

    /**
     * Debounced bounds reload, posted 1000 ms after a camera settle that keeps or enters the
     * building view.
     */
    private static final int MSG_LOAD_BUILDS = 3;

    /**
     * Debounced district reload. It is posted 1000 ms after zooming out of the building view, or
     * 500 ms after a first location fix with a zero coordinate.
     */
    private static final int MSG_LOAD_CITY_GROUP = 4;

    private static final int MSG_CLEAR_MAP = 5;

    /**
     * Re-enters turnToMap every ANIMATION_DURATION ms until the map-loaded callback sets
     * mapLoadFinish.
     */
    private static final int MSG_LOAD_MAP_FINISH = 6;

    /**
     * Clears onlySelectArea 800 ms after the camera settles from a district jump. This ends the
     * window in which camera settles do not trigger a reload.
     */
    private static final int MSG_ONLY_AREA = 7;

    /**
     * Redraws the claimed or unclaimed parts of the detail panel once the task list has been
     * reloaded after a successful claim.
     */
    private static final int MSG_CHANGE_LAYOUT = 8;

    /**
     * Clears movingMap 500 ms after the last camera change, which re-enables taps on building
     * markers.
     */
    private static final int MSG_MOVE_MAP = 9;

    /**
     * Length in ms of camera animations. It is also the retry interval of turnToMap.
     */
    private static final int ANIMATION_DURATION = 500;

    private String mCityId;

    /**
     * Group id of the building whose detail panel is filled. Every task button, claim, cancel,
     * upload and submit acts on this id. It is set to null after a cancel, a submit, or a login
     * return for an already claimed group.
     */
    private String mCurrentCheckGroupId;

    /**
     * Marker for the user's position. refreshMap adds it after each redraw, and the next location
     * fix destroys it.
     */
    private Marker currentLocationMarker;

    /**
     * Building shown in the detail panel. setShowData swaps it for the matching entry of the
     * claimed list, so rest time and virtual tasks come from the claimed copy. This object is also
     * serialised into the submit body.
     */
    private InspectBuildModel.InspectBuildData buildData;

    /**
     * Last keyword-search pick. refreshMap opens the building whose group id equals its group id.
     */
    private InspectSearchKeyWordUnit.InspectKeyWordData inspectKeyWordData;

    /**
     * Last located position. It is used for the location marker and as the origin of panel
     * distances; while it is null, setDistanceValue falls back to the app-wide location manager.
     */
    private LatLng currentLatLng;

    private TextView mTvMapPageCount;

    private String mGroupId;

    private String mBuildId;

    private String mPhoneNum;

    private String mPhonePrefix;

    private ProgressDialog mProgressDialog;

    private AMap mAMap;

    private MapView mMapView;

    /**
     * Zoom recorded at every camera settle while this screen is in front. Single-point camera
     * moves and the extra zoom step in changeCamera reuse it, so they keep the user's zoom.
     */
    private float mCurrentMapLevel = 10;

    /**
     * True once the camera has settled and stayed still for 800 ms; only then does a later settle
     * reload data. changeCamera resets it, so the camera moves it makes do not reload on their
     * own.
     */
    private boolean isManuallyMoveMap = false;

    /**
     * Zoom threshold between the two views: below 10.5 the district view is used, at 10.5 or above
     * the building view.
     */
    private float mMinZoomToChangeToGroup = 10.5f;

    /**
     * Zoom used when jumping to a location fix, a district or a claimed task. Because 13 is above
     * the 10.5 threshold, such a jump lands in the building view.
     */
    private float mBestZoomBLevel = 13;

    /**
     * True while a building's detail panel is open. Map taps then close the panel, and camera
     * changes then leave movingMap unchanged.
     */
    private boolean mCheckingBuildInformation = false;

    /**
     * Points currently drawn. In the building view, index i matches mFilterResults index i and the
     * marker title "i"; both lists are rebuilt together in refreshMap.
     */
    private ArrayList<InspectPoint> mPoints = new ArrayList<InspectPoint>();

    /**
     * Raw server list for the building view, plus any claimed task tapped in the strip. Its
     * entries with usable coordinates are copied, in order, into mFilterResults.
     */
    private ArrayList<InspectBuildData> mSearchResults = new ArrayList<>();

    private ArrayList<InspectBuildData> mFilterResults = new ArrayList<>();

    /**
     * Claimed tasks from the last list load. The first three fill the strip, and the list is
     * written to preferences on pause.
     */
    private ArrayList<InspectBuildModel.InspectBuildData> mRequestedTaskList = new ArrayList<InspectBuildModel.InspectBuildData>();

    private boolean isMapSearchBuildWithBound = false;

    private ArrayList<InspectDistrictData> mDistrictList = new ArrayList<InspectDistrictData>();

    /**
     * Set before opening search or navigation, so camera settles that happen while the other
     * screen is in front are ignored. onResume clears it.
     */
    private boolean mOtherActivityUsed = false;

    /**
     * Group ids whose building marker has been opened. Their normal markers get a "viewed"
     * background. Key and value are the same id.
     */
    private HashMap<Integer, Integer> clickedDataMap = new HashMap<Integer, Integer>();

    /**
     * Set by the map-loaded callback. It stops the turnToMap retry loop.
     */
    private boolean mapLoadFinish = false;

    /**
     * True from a district-marker jump until 800 ms after the camera settles. During this window,
     * settles neither reload nor change the map state.
     */
    private boolean onlySelectArea = false;

    /**
     * Mirrors the "InspectGPSHint" preference. It becomes false after the user ticks the
     * do-not-remind box.
     */
    private boolean GPSHint = true;

    /**
     * Only the first location fix may fall back to the district view on a zero coordinate.
     */
    private boolean firstLoadLocation = true;

    /**
     * Index in mRequestedTaskList of a strip button just tapped, or -1. refreshMap appends that
     * task and opens it, and setShowData resets the index to -1.
     */
    private int mClickTaskListPosition = -1;

    /**
     * Countdown in the detail panel, shown with seconds. The three numbered timers below drive
     * strip slots 0, 1 and 2 without seconds.
     */
    private CountDownTimer mCountDownTimer;

    private CountDownTimer mCountDownTimer1;

    private CountDownTimer mCountDownTimer2;

    private CountDownTimer mCountDownTimer3;

    /**
     * Local time when a strip timer was last started. The panel countdown subtracts the time
     * passed since then from the server rest time.
     */
    private Date requestTaskLocalDate;

    private int screenHeight;

    /**
     * Holds FLAG_STATE_MAP_GROUP or FLAG_STATE_MAP_BUILD and decides which kind of reload a camera
     * settle schedules.
     */
    private int mCurrentMapState;

    /**
     * Per group id, whether its photo upload is paused (true) or continuing (false). It is
     * restored from preferences after a list load with mark 1.
     */
    private HashMap<String, Boolean> pauseMap = new HashMap<String, Boolean>();

    /**
     * One upload progress dialog per group id, created on the first submit and kept until the
     * group is removed. On pause, every key here is saved as a paused upload.
     */
    private HashMap<String, FocusCustomProgressAlertDialog> alertDialogMap = new HashMap<String, FocusCustomProgressAlertDialog>();

    /**
     * Builders kept per group so that progress messages can call addProgress on the dialog they
     * built.
     */
    private HashMap<String, FocusCustomProgressAlertDialog.Builder> alertDialogBuilderMap = new HashMap<String, FocusCustomProgressAlertDialog.Builder>();

    /**
     * True between onPause and onResume. Timers that expire in that span queue their dialog in
     * timeOutForShowDialogMap instead of showing it.
     */
    private boolean isPause = false;

    /**
     * Maps group id to building name for tasks whose strip timer ran out while paused. onResume
     * replays them.
     */
    private HashMap<String, String> timeOutForShowDialogMap = new HashMap<String, String>();

    /**
     * True while the camera is moving and for 500 ms after. Building marker taps do nothing
     * meanwhile.
     */
    private boolean movingMap = false;

    /**
     * Runs the delayed and cross-component work on the thread that created the activity. The same
     * instance is handed to BatchUploadManager as the target of upload messages.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_BUILDS:
                    isMapSearchBuildWithBound = true;
                    loadInspectBuidingListData();
                    break;
                case MSG_CLEAR_MAP:
                    mPoints.clear();
                    mAMap.clear();
                    break;
                case MSG_CHANGE_MUNUALLY_MOVE_STATE:
                    isManuallyMoveMap = true;
                    break;
                case MSG_LOAD_MAP_FINISH:
                    turnToMap();
                    break;
                case MSG_ONLY_AREA:
                    onlySelectArea = false;
                    break;
                case MSG_CHANGE_LAYOUT:
                    changeTaskLayout();
                    break;
                case MSG_MOVE_MAP:
                    movingMap = false;
                    break;
                case FLAG_STATE_MAP_GROUP:
                    // Progress goes to the builder of whichever group is current when the message
                    // arrives. With no current group, or no builder for it, the step is dropped.
                    if (CommonUtils.notEmpty(mCurrentCheckGroupId) && alertDialogBuilderMap.containsKey(mCurrentCheckGroupId)) {
                        alertDialogBuilderMap.get(mCurrentCheckGroupId).addProgress();
                    }
                    break;
                case MSG_LOAD_CITY_GROUP:
                    mCurrentMapState = FLAG_STATE_MAP_GROUP;
                    loadInspectDistrictListData();
                    break;
                case FLAG_STATE_MAP_BUILD:
                    // Counts all stored images of the current group. Zero means there is nothing
                    // to submit, so the task is released with method "1" instead.
                    int total = IBUploadDbController.getInstance(InspectBuildsMapActivity.this).queryAllImgNumByGroupId(AccountManger.getInstance()
                            .getUid(), mCurrentCheckGroupId);
                    if (total == 0) {
                        loadSendInspectBuildTaskRequest(mCurrentCheckGroupId, "1");
                    } else {
                        // obj is null when this message comes from sendEmptyMessage in this class.
                        // That counts as zero failures and leads straight to the submit. A
                        // non-empty list opens the retry-or-abandon dialog with its size.
                        CopyOnWriteArrayList<String> failedList = (CopyOnWriteArrayList<String>) msg.obj;
                        if (alertDialogMap.containsKey(mCurrentCheckGroupId)) {
                            alertDialogMap.get(mCurrentCheckGroupId).dismiss();
                        }
                        int size = 0;
                        if (CommonUtils.notEmpty(failedList)) {
                            size = failedList.size();
                        }
                        if (size > 0) {
                            showUploadPicFailedDialog(size);
                        } else {
                            // The post body is "data=" followed by the JSON built from the current
                            // group's local records, the user id and buildData.
                            String param = "data=" + IBSubmitModelToJsonUtil.getSubmitJson(InspectBuildsMapActivity.this, mCurrentCheckGroupId,
                                    AccountManger.getInstance().getUid(), buildData);
                            loadSubmitTask(param);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The base class's refresh, success, failure and net-error views are registered before
     * anything can report a state. initData runs last because turnToMap needs the map view that
     * initMapViews sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_inspect_builds_map);
        setRefreshView(R.id.refreshview);
        setSucceedView(R.id.build_new_doublelayout);
        setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
        initTitle();
        initViews();
        initMapViews(savedInstanceState);
        initData();
        MobclickAgent.onEvent(this, "赚外快");
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        // The left title button returns RESULT_OK, the same result the back key sets in onKeyDown.
        mTitleHelper.setLeftView(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setResult(RESULT_OK);
                finish();
            }
        });
        mTitleHelper.setRightImageView(getResources().getDrawable(R.drawable.icon_search), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(InspectBuildsMapActivity.this, "踩盘搜索");
                mOtherActivityUsed = true;
                Intent intent = new Intent(InspectBuildsMapActivity.this, InspectSearchActivity.class);
                // The extra tells the search screen it was opened from the map. The picked keyword
                // comes back through onActivityResult with REQUEST_MAP_KEYWORD_SEARCH.
                intent.putExtra("isFromMap", true);
                startActivityForResult(intent, REQUEST_MAP_KEYWORD_SEARCH);
                overridePendingTransitions();
            }
        });
        mTitleHelper.setCenterViewText("赚外快");
    }

    /**
     * On each return to the screen, the strip is emptied when no one is signed in. Tasks whose
     * timers expired while the screen was paused are then replayed as dialogs.
     */
    protected void onResume() {
        super.onResume();
        mOtherActivityUsed = false;
        mMapView.onResume();

        if (!AccountManger.getInstance().isLoginState()) {
            mRequestedTaskList.clear();
            showMeTaskListInfo();
        }
        // isPause is cleared before the loop because both expire-dialog methods show nothing while
        // it is true.
        if (isPause && !timeOutForShowDialogMap.isEmpty() && AccountManger.getInstance().isLoginState()) {
            isPause = false;
            hideBuildDetailInfoLayout();
            Iterator<String> it = timeOutForShowDialogMap.keySet().iterator();
            int size = 0;
            while (it.hasNext()) {
                size++;
                String groupId = it.next();
                String buildName = timeOutForShowDialogMap.get(groupId);
                // HashMap iteration order is unspecified, so the group that comes last from the
                // iterator gets the dialog that also reloads the list. For example, with two
                // entries, the first gets a plain dialog and its local data deleted at once. The
                // second gets a dialog whose button deletes its data, reloads the list once and
                // closes its panel if it is open.
                if (size == timeOutForShowDialogMap.size()) {
                    showTaskExpireDialogAndGetNewRequestedTaskList(buildName, groupId);
                } else {
                    showTaskExpireDialog(buildName);
                    removeFromMapAndDataBase(groupId);
                }
            }
        }
        isPause = false;
    }

    /**
     * The timeout map is cleared first, so that only timers firing during this pause are replayed.
     * Both task lists are written to preferences for the next mark-1 list load to check.
     * deactivate destroys the location client; requestLocation builds a new one when needed.
     */
    protected void onPause() {
        super.onPause();
        timeOutForShowDialogMap.clear();
        isPause = true;
        mMapView.onPause();
        saveRequestedTaskDataToShare();
        saveSubmitTaskDataToShare();
        deactivate();
    }

    /**
     * 销毁方法
     */
    public void onDestroy() {
        // The map view, progress dialog and location client are released before the base class
        // runs its own teardown.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view needs its own saved state, which initMapViews passes back to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    private void initData() {
        // Starts the wait for the map to load, then may show the GPS prompt.
        turnToMap();
        checkInitGPS();
    }

    private AMapLocationClient mlocationClient;

    private AMapLocationClientOption mLocationOption;
    private LinearLayout unReceiveLayout;
    private LinearLayout mReceiveLayout;
    private TextView mTaskBtn;
    private LinearLayout mBuildDetailInfoLayout;

    private void initViews() {
        mMapArea = (RelativeLayout) this.findViewById(R.id.map_group);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("正在查询...");
        mInspectMapMe = (TextView) findViewById(R.id.inspect_map_me);
        mInspectMapMe.setOnClickListener(this);
        mInspectMapHelp = (TextView) findViewById(R.id.inspect_map_help);
        mInspectMapHelp.setOnClickListener(this);
        mTaskNameTimeBtnOne = (LinearLayout) findViewById(R.id.task_name_time_btn_one);
        mTaskNameTimeBtnTwo = (LinearLayout) findViewById(R.id.task_name_time_btn_two);
        mTaskNameTimeBtnThree = (LinearLayout) findViewById(R.id.task_name_time_btn_three);
        mTaskNameTimeBtnOne.setOnClickListener(this);
        mTaskNameTimeBtnTwo.setOnClickListener(this);
        mTaskNameTimeBtnThree.setOnClickListener(this);
        mTaskNameTvOne = (TextView) findViewById(R.id.task_name_tv_one);
        mTaskNameTvTwo = (TextView) findViewById(R.id.task_name_tv_two);
        mTaskNameTvThree = (TextView) findViewById(R.id.task_name_tv_three);
        mTaskTimeTvOne = (TextView) findViewById(R.id.task_time_tv_one);
        mTaskTimeTvTwo = (TextView) findViewById(R.id.task_time_tv_two);
        mTaskTimeTvThree = (TextView) findViewById(R.id.task_time_tv_three);
        mRealWorldPicture = (TextView) findViewById(R.id.real_world_picture);
        mRealWorldPicture.setOnClickListener(this);
        mTenementInformation = (TextView) findViewById(R.id.tenement_information);
        mTenementInformation.setOnClickListener(this);
        mBuildingInformation = (TextView) findViewById(R.id.building_information);
        mBuildingInformation.setOnClickListener(this);
        mUnitInformation = (TextView) findViewById(R.id.unit_information);
        mUnitInformation.setOnClickListener(this);
        mFillText = (TextView) findViewById(R.id.fill_text);
        unReceiveLayout = (LinearLayout) findViewById(R.id.un_receive_layout);
        mReceiveLayout = (LinearLayout) findViewById(R.id.receive_layout);
        mTaskBtn = (TextView) findViewById(R.id.task_btn);
        mTaskBtn.setOnClickListener(this);
        mBuildDetailInfoLayout = (LinearLayout) findViewById(R.id.mark_build_information);
        screenHeight = ApartmentApplication.getInstance().getScreenHeigth();
        // The panel gets a fixed height of 260 dp. showBuildDetailInfoLayout uses the same value
        // to compute how far the panel slides up.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(this, 260));
        mBuildDetailInfoLayout.setLayoutParams(param);
        // The panel starts off screen, translated down by the full screen height.
        hideBuildDetailInfoLayout();

        ((ImageView) findViewById(R.id.hide_detail)).setOnClickListener(this);
        ((TextView) findViewById(R.id.cancel_task)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.task_information_hide_layout)).setOnClickListener(this);
    }

    /**
     * The preference is read on every start. Its default of true means a user who has never ticked
     * the box is prompted.
     */
    private void checkInitGPS() {
        GPSHint = PreferenceManger.getInstance().getDefaultBoolData("InspectGPSHint", true);
        if (GPSHint) {
            initGPS();
        }
    }

    /**
     * Prompts only when the GPS provider is off. Settings is opened with request code 0, which no
     * branch in onActivityResult handles, so returning from it changes nothing here. The checkbox
     * writes the preference at once, and unticking it restores the prompt for next time.
     */
    private void initGPS() {
        LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (!alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            new FocusAlertGPSDialog.Builder(this).setTitle("请打开GPS开关").setMessage("请打开GPS开关,即可获得精准定位服务").setGPSHintText("不再提示")
                    .setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setNegativeButton("立即开启", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 0);
                        }
                    }).setCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                PreferenceManger.getInstance().saveDefaultData("InspectGPSHint", false);
                            } else {
                                PreferenceManger.getInstance().saveDefaultData("InspectGPSHint", true);
                            }
                        }
                    }).create().show();

        }
    }

    /**
     * Polls until the map has loaded. While mapLoadFinish is false, each call shows the map and
     * posts MSG_LOAD_MAP_FINISH, whose handler calls back in after 500 ms. Once the flag is true,
     * a call does nothing and the loop ends.
     */
    private void turnToMap() {
        if (!mapLoadFinish) {
            mMapView.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_MAP_FINISH, ANIMATION_DURATION);
        }
    }

    private ImageView locateBtn;

    /**
     * Fetches the count of users who have earned money, without cache. Error code 0 shows
     * "<n>人已在这里赚到外快" on top of the map; any other code hides the label. A network error leaves the
     * label as laid out.
     */
    private void loadInspectUserCount() {
        Request<InspectUserCountModel> req = new Request<InspectUserCountModel>(this);
        req.url(UrlUtils.getInspectBuildUserCount())
                .cache(false)
                .clazz(InspectUserCountModel.class)
                .expiredTime(UrlUtils.getExpiredTime_1Hour())
                .listener(new ResponseListener<InspectUserCountModel>() {
                    @Override
                    public void loadFromCache(InspectUserCountModel cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(InspectUserCountModel response, long dataTime) {
                        onSucceed();
                        if (response != null && response.getErrorCode() == 0) {
                            mTvMapPageCount.setText(response.getData() + "人已在这里赚到外快");
                            mTvMapPageCount.bringToFront();
                        } else {
                            mTvMapPageCount.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {

                    }
                })
                .exec();
    }

    /**
     * mMapView.onCreate must run before initMaps reads the map from it. The screen starts in the
     * district state.
     */
    private void initMapViews(Bundle savedInstanceState) {
        locateBtn = (ImageView) findViewById(R.id.locate_btn);
        locateBtn.setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.map_view);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        mTvMapPageCount = (TextView) findViewById(R.id.tv_map_page_count);
        initMaps();
        mCurrentMapState = FLAG_STATE_MAP_GROUP;
    }

    /**
     * Registering this activity as location source lets the map call activate and deactivate. The
     * built-in locate button is hidden because locate_btn calls requestLocation instead.
     */
    private void setUpMap() {
        mAMap.setLocationSource(this);// 设置定位监听
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    /**
     * Sets up the map controls and listeners. The map-loaded callback starts the first data loads,
     * the click listener closes the panel, and the camera listener turns user movement into
     * debounced reloads by way of isManuallyMoveMap and mCurrentMapState.
     */
    private void initMaps() {
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        setUpMap();
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.setOnMapClickListener(new OnMapClickListener() {

            @Override
            public void onMapClick(LatLng arg0) {
                if (mCheckingBuildInformation) {
                    // 点击地图任何区域，都要关闭底部弹窗
                    exeHideBuildLayout();
                }
            }
        });
        mAMap.setOnMarkerClickListener(this);
        mAMap.setOnMapLoadedListener(new OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Setting the flag ends the turnToMap polling loop.
                mapLoadFinish = true;
                loadInspectUserCount();
                if (AccountManger.getInstance().isLoginState()) {
                    // Mark 1 makes this load also check tasks saved as expired and uploads saved
                    // as paused.
                    loadRequestedInspectBuildTaskList(1, -1);
                }
                // The first location fix then picks the opening view: the building view near the
                // user, or the district view when a coordinate is zero.
                requestLocation();
            }
        });
        mAMap.getUiSettings().setLogoPosition(2);
        mAMap.getUiSettings().setScaleControlsEnabled(false);
        mAMap.setOnCameraChangeListener(new OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Settles are ignored while another screen opened from here (search or navigation)
                // is in front, so they neither record the zoom nor reload.
                if (!mOtherActivityUsed) {
                    mCurrentMapLevel = cameraPosition.zoom;

                    // After a district jump, the settle only schedules clearing the jump window
                    // and re-arming the manual flag. It does not reload, because
                    // loadFilteredDistrictData already requested that district's buildings.
                    if (onlySelectArea) {
                        mHandler.sendEmptyMessageDelayed(MSG_ONLY_AREA, 800);
                        // 设置状态='手动更改地图'
                        mHandler.removeMessages(MSG_CHANGE_MUNUALLY_MOVE_STATE);
                        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_MUNUALLY_MOVE_STATE, 800);
                    } else {
                        // 设置状态='手动更改地图'
                        mHandler.removeMessages(MSG_CHANGE_MUNUALLY_MOVE_STATE);
                        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_MUNUALLY_MOVE_STATE, 800);
                        LogUtils.i("isManuallyMoveMap。。。。。" + isManuallyMoveMap);
                        // ***如果移动地图,需要加载最新位置的房源***
                        if (isManuallyMoveMap) {
                            LogUtils.i("执行手动拖拽判断？。。。。。" + isManuallyMoveMap);
                            // Examples with the 10.5 threshold: in the building view at zoom 10.2,
                            // the state flips to district and districts load after 1 s. In the
                            // building view at 12, bounds reload after 1 s. In the district view
                            // at 11, the state flips to building and bounds load. In the district
                            // view at 9, nothing happens. Both pending loads are removed first, so
                            // only the last decision within a second runs.
                            if (mCurrentMapState == FLAG_STATE_MAP_BUILD && cameraPosition.zoom < mMinZoomToChangeToGroup) {
                                // 进入群视图
                                LogUtils.i("进入查看A及。。。。。");
                                mCurrentMapState = FLAG_STATE_MAP_GROUP;
                                mHandler.removeMessages(MSG_LOAD_BUILDS);
                                mHandler.removeMessages(MSG_LOAD_CITY_GROUP);
                                mHandler.sendEmptyMessageDelayed(MSG_LOAD_CITY_GROUP, 1000);
                            } else if (mCurrentMapState == FLAG_STATE_MAP_BUILD
                                    || (mCurrentMapState == FLAG_STATE_MAP_GROUP && cameraPosition.zoom >= mMinZoomToChangeToGroup)) {
                                // 进入楼盘视图
                                LogUtils.i("进入查看B及。。。。。");
                                mCurrentMapState = FLAG_STATE_MAP_BUILD;
                                mHandler.removeMessages(MSG_LOAD_CITY_GROUP);
                                mHandler.removeMessages(MSG_LOAD_BUILDS);
                                mHandler.sendEmptyMessageDelayed(MSG_LOAD_BUILDS, 1000);
                            }
                        }
                    }
                }
            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // While no panel is open, each camera change marks the map as moving and restarts
                // the 500 ms timer that clears the mark.
                if (!mCheckingBuildInformation) {
                    movingMap = true;
                    mHandler.removeMessages(MSG_MOVE_MAP);
                    mHandler.sendEmptyMessageDelayed(MSG_MOVE_MAP, 500);
                }
            }
        });// 对amap添加移动地图事件监听器
    }

    /**
     * mark 1 also runs the saved expiry and paused-upload checks after the list is rebuilt. mark 2
     * posts message `what` after the strip is redrawn. mark 0 only refreshes. The list is always
     * loaded without cache, so the timers restart from the server's current rest times.
     */
    private void loadRequestedInspectBuildTaskList(final int mark, final int what) {
        Request<InspectBuildModel> req = new Request<InspectBuildModel>(this);
        req.url(UrlUtils.getRequestedInspectBuildTaskList()).cache(false).clazz(InspectBuildModel.class)
                .listener(new ResponseListener<InspectBuildModel>() {
                    @Override
                    public void loadFromCache(InspectBuildModel response, long dataTime) {

                    }

                    @Override
                    public void loadFinish(InspectBuildModel response, long dataTime) {
                        onSucceed();
                        // All four timers are cancelled before the strip is rebuilt, because
                        // showMeTaskListInfo starts fresh ones for the new list.
                        stopCountDown();
                        if (response.getErrorCode() == 0) {
                            mRequestedTaskList.clear();
                            if (CommonUtils.notEmpty(response.getData().getList())) {
                                mRequestedTaskList.addAll(response.getData().getList());
                            }
                            // The application keeps its own set of claimed group ids. It is
                            // cleared and refilled here from the fresh list, before the checks
                            // below ask it about saved groups.
                            ApartmentApplication.getInstance().clearInspectTaskBuildMap();
                            for (int i = 0; i < mRequestedTaskList.size(); i++) {
                                ApartmentApplication.getInstance().setInspectTaskBuildMap(mRequestedTaskList.get(i).getGroupId());
                            }
                        } else if (response != null && response.getErrorCode() == 2000) {
                            mRequestedTaskList.clear();
                            showMeTaskListInfo();
                        }
                        // These checks run after the refill, so a group saved on pause but missing
                        // from the fresh list counts as expired. A paused upload is restored only
                        // for groups still present.
                        if (mark == 1) {
                            checkLastTimeOutTask();
                            checkSubmitTaskPause();
                        }
                        showMeTaskListInfo();
                        // showTaskLayout uses mark 2 with MSG_CHANGE_LAYOUT, so the panel switches
                        // to its claimed layout only once the new task is in the application's
                        // set.
                        if (mark == 2) {
                            mHandler.sendEmptyMessage(what);
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // On failure, the panel is hidden and the error view offers a reload that
                        // repeats the call with the same mark and what.
                        mProgressDialog.dismiss();
                        hideBuildDetailInfoLayout();
                        onNetError(new onReloadListener() {
                            @Override
                            public void onReload() {
                                loadRequestedInspectBuildTaskList(mark, what);
                            }
                        });
                    }
                }).exec();
    }

    /**
     * Reads the per-user string saved by saveSubmitTaskDataToShare. Example: "12,1;34,1" splits
     * into groups "12" and "34", each flagged "1", so both are put into pauseMap as paused,
     * provided the application still lists them as claimed. Empty items and items with an empty id
     * are skipped.
     */
    private void checkSubmitTaskPause() {
        String userStr = PreferenceManger.getInstance().getUserStringData(AccountManger.getInstance().getUid() + "submit_task_pause", "");
        if (CommonUtils.notEmpty(userStr)) {
            String[] groups = userStr.split(";");
            for (int i = 0; i < groups.length; i++) {
                if (CommonUtils.notEmpty(groups[i])) {
                    String[] inspectBuilds = groups[i].split(",");
                    if (CommonUtils.notEmpty(inspectBuilds[0])) {
                        boolean timeNotOut = ApartmentApplication.getInstance().checkInspectTaskBuild(inspectBuilds[0]);
                        if (timeNotOut) {
                            if (inspectBuilds[1].equals("1")) {
                                pauseMap.put(inspectBuilds[0], true);
                            } else {
                                pauseMap.put(inspectBuilds[0], false);
                            }
                        }
                    }
                }
            }
            // The string is cleared after reading, so each saved state is applied only once.
            PreferenceManger.getInstance().saveUserData(AccountManger.getInstance().getUid() + "submit_task_pause", "");
        }
    }

    /**
     * Writes one "groupId,1" item per open upload dialog, joined by ";". Example: dialogs for 12
     * and 34 give "12,1;34,1" (HashMap order). With no dialogs, the empty string is written, which
     * also removes an older save.
     */
    private void saveSubmitTaskDataToShare() {
        String str = "";
        if (!alertDialogMap.isEmpty()) {
            Iterator<String> it = alertDialogMap.keySet().iterator();
            while (it.hasNext()) {
                String groupId = it.next();
                if (str.equals("")) {
                    str = groupId + ",1";
                } else {
                    str += ";" + groupId + ",1";
                }
            }
        }
        PreferenceManger.getInstance().saveUserData(AccountManger.getInstance().getUid() + "submit_task_pause", str);
    }

    /**
     * Plain refresh: mark 0 and no follow-up message.
     */
    private void loadRequestedInspectBuildTaskList() {
        loadRequestedInspectBuildTaskList(0, -1);
    }

    /**
     * Reads the string saved under the bare user id by saveRequestedTaskDataToShare. Example:
     * "101,Alpha;102,Beta". If the application no longer lists 102, the expire dialog names Beta
     * and 102's local data and photos are deleted. 101 is left alone.
     */
    private void checkLastTimeOutTask() {
        String userStr = PreferenceManger.getInstance().getUserStringData(AccountManger.getInstance().getUid(), "");
        if (CommonUtils.notEmpty(userStr)) {
            String[] groups = userStr.split(";");
            for (int i = 0; i < groups.length; i++) {
                if (CommonUtils.notEmpty(groups[i])) {
                    String[] inspectBuilds = groups[i].split(",");
                    if (CommonUtils.notEmpty(inspectBuilds[0])) {
                        boolean timeNotOut = ApartmentApplication.getInstance().checkInspectTaskBuild(inspectBuilds[0]);
                        if (!timeNotOut) {
                            showTaskExpireDialog(inspectBuilds[1]);
                            removeFromMapAndDataBase(inspectBuilds[0]);
                        }
                    }
                }
            }

            // Cleared after reading, so each expired task is reported only once.
            PreferenceManger.getInstance().saveUserData(AccountManger.getInstance().getUid(), "");
        }
    }

    /**
     * Writes "groupId,buildingName" items joined by ";" under the bare user id. An empty list
     * writes "", which clears an older save.
     */
    private void saveRequestedTaskDataToShare() {
        String str = "";
        if (mRequestedTaskList.size() > 0) {
            for (InspectBuildData data : mRequestedTaskList) {
                if (str.equals("")) {
                    str = data.getGroupId() + "," + data.getBuildingName();
                } else {
                    str += ";" + data.getGroupId() + "," + data.getBuildingName();
                }
            }
        }
        PreferenceManger.getInstance().saveUserData(AccountManger.getInstance().getUid(), str);
    }

    /**
     * Cancels and drops all four timers. A null field is skipped, so calling this repeatedly is
     * harmless.
     */
    private void stopCountDown() {
        if (mCountDownTimer1 != null) {
            mCountDownTimer1.cancel();
            mCountDownTimer1 = null;
        }
        if (mCountDownTimer2 != null) {
            mCountDownTimer2.cancel();
            mCountDownTimer2 = null;
        }
        if (mCountDownTimer3 != null) {
            mCountDownTimer3.cancel();
            mCountDownTimer3 = null;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private LinearLayout mTaskNameTimeBtnOne;
    private LinearLayout mTaskNameTimeBtnTwo;
    private LinearLayout mTaskNameTimeBtnThree;
    private TextView mTaskNameTvOne;
    private TextView mTaskNameTvTwo;
    private TextView mTaskNameTvThree;
    private TextView mTaskTimeTvOne;
    private TextView mTaskTimeTvTwo;
    private TextView mTaskTimeTvThree;

    private TextView mInspectMapHelp;
    private TextView mInspectMapMe;

    /**
     * Shows one strip button per claimed task, up to three. Each label is the first two characters
     * of the building name. A task with an empty name keeps its slot's old label and gets no
     * timer. A list with more than three entries matches no case and leaves the strip unchanged.
     */
    private void showMeTaskListInfo() {
        int size = mRequestedTaskList.size();
        switch (size) {
            case 0:
                mTaskNameTimeBtnOne.setVisibility(View.GONE);
                mTaskNameTimeBtnTwo.setVisibility(View.GONE);
                mTaskNameTimeBtnThree.setVisibility(View.GONE);
                break;
            case 1:
                mTaskNameTimeBtnOne.setVisibility(View.VISIBLE);
                if (CommonUtils.notEmpty(mRequestedTaskList.get(0).getBuildingName())) {
                    String name = mRequestedTaskList.get(0).getBuildingName().substring(0, 2);
                    mTaskNameTvOne.setText(name);
                    setShowTaskTime(mRequestedTaskList.get(0), 0);
                }
                mTaskNameTimeBtnTwo.setVisibility(View.GONE);
                mTaskNameTimeBtnThree.setVisibility(View.GONE);
                break;
            case 2:
                mTaskNameTimeBtnOne.setVisibility(View.VISIBLE);
                if (CommonUtils.notEmpty(mRequestedTaskList.get(0).getBuildingName())) {
                    String name = mRequestedTaskList.get(0).getBuildingName().substring(0, 2);
                    mTaskNameTvOne.setText(name);
                    setShowTaskTime(mRequestedTaskList.get(0), 0);
                }
                mTaskNameTimeBtnTwo.setVisibility(View.VISIBLE);
                if (CommonUtils.notEmpty(mRequestedTaskList.get(1).getBuildingName())) {
                    String name = mRequestedTaskList.get(1).getBuildingName().substring(0, 2);
                    mTaskNameTvTwo.setText(name);
                    setShowTaskTime(mRequestedTaskList.get(1), 1);
                }
                mTaskNameTimeBtnThree.setVisibility(View.GONE);
                break;
            case 3:
                mTaskNameTimeBtnOne.setVisibility(View.VISIBLE);
                mTaskNameTimeBtnTwo.setVisibility(View.VISIBLE);
                mTaskNameTimeBtnThree.setVisibility(View.VISIBLE);
                if (CommonUtils.notEmpty(mRequestedTaskList.get(0).getBuildingName())) {
                    String name = mRequestedTaskList.get(0).getBuildingName().substring(0, 2);
                    mTaskNameTvOne.setText(name);
                    setShowTaskTime(mRequestedTaskList.get(0), 0);
                }
                mTaskNameTimeBtnTwo.setVisibility(View.VISIBLE);
                if (CommonUtils.notEmpty(mRequestedTaskList.get(1).getBuildingName())) {
                    String name = mRequestedTaskList.get(1).getBuildingName().substring(0, 2);
                    mTaskNameTvTwo.setText(name);
                    setShowTaskTime(mRequestedTaskList.get(1), 1);
                }
                if (CommonUtils.notEmpty(mRequestedTaskList.get(2).getBuildingName())) {
                    String name = mRequestedTaskList.get(2).getBuildingName().substring(0, 2);
                    mTaskNameTvThree.setText(name);
                    setShowTaskTime(mRequestedTaskList.get(2), 2);
                }
                break;
        }
    }

    /**
     * restTime is in seconds and becomes the timer length in ms; type picks strip slot 0, 1 or 2.
     * Example: restTime 7200 gives a 7,200,000 ms timer whose first tick shows "02:00" and whose
     * tick at 7,199,000 ms shows "01:59". A rest time of 0 or less shows the expire dialog and
     * starts no timer.
     */
    private void setShowTaskTime(InspectBuildModel.InspectBuildData inspectBuildData, int type) {
        final String buildName = inspectBuildData.getBuildingName();
        long currentServiceTime = inspectBuildData.getSystemTime();
        final String groupId = inspectBuildData.getGroupId();
        long endTime = inspectBuildData.getRestTime();
        LogUtils.i("当前系统时间，" + currentServiceTime + "，结束时间" + endTime);
        if (endTime <= 0) {
            showTaskExpireDialog(buildName);
        } else {
            // Overwritten for each slot, so it holds the start time of the slot started last. The
            // panel countdowns measure elapsed time from here.
            requestTaskLocalDate = new Date();
            long countDownTime = endTime * 1000;
            if (type == 0) {
                mCountDownTimer1 = new CountDownTimer(countDownTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mTaskTimeTvOne.setText(getTimeHMStr(millisUntilFinished, false));
                    }

                    @Override
                    public void onFinish() {
                        // A timer that runs out while the screen is paused queues its task for
                        // onResume, keyed by group, instead of showing a dialog that would be
                        // hidden.
                        if (isPause) {
                            timeOutForShowDialogMap.put(groupId, buildName);
                        } else {
                            showTaskExpireDialogAndGetNewRequestedTaskList(buildName, groupId);
                        }
                    }
                };
                mCountDownTimer1.start();
            } else if (type == 1) {
                mCountDownTimer2 = new CountDownTimer(countDownTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mTaskTimeTvTwo.setText(getTimeHMStr(millisUntilFinished, false));
                    }

                    @Override
                    public void onFinish() {
                        if (isPause) {
                            timeOutForShowDialogMap.put(groupId, buildName);
                        } else {
                            showTaskExpireDialogAndGetNewRequestedTaskList(buildName, groupId);
                        }
                    }
                };
                mCountDownTimer2.start();
            } else if (type == 2) {
                mCountDownTimer3 = new CountDownTimer(countDownTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mTaskTimeTvThree.setText(getTimeHMStr(millisUntilFinished, false));
                    }

                    @Override
                    public void onFinish() {
                        if (isPause) {
                            timeOutForShowDialogMap.put(groupId, buildName);
                        } else {
                            showTaskExpireDialogAndGetNewRequestedTaskList(buildName, groupId);
                        }
                    }
                };
                mCountDownTimer3.start();
            }
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, each padded to two digits. Example:
     * 3,725,000 ms gives "01:02:05" with seconds and "01:02" without. Hours of 10 or more print as
     * they are, so 172,800,000 ms gives "48:00".
     */
    private String getTimeHMStr(long time, boolean showSecond) {
        long hours = time / 1000 / 60 / 60;
        long min = time / 1000 / 60 % 60;
        long second = time / 1000 % 60;
        String hourStr = "";
        String minStr = "";
        String secondStr = "";
        if (hours > 0 && hours < 10) {
            hourStr = "0" + hours;
        } else if (hours == 0) {
            hourStr = "00";
        } else {
            hourStr = hours + "";
        }
        if (min > 0 && min < 10) {
            minStr = "0" + min;
        } else if (min == 0) {
            minStr = "00";
        } else {
            minStr = min + "";
        }
        if (second > 0 && second < 10) {
            secondStr = "0" + second;
        } else if (second == 0) {
            secondStr = "00";
        } else {
            secondStr = second + "";
        }
        if (showSecond) {
            return hourStr + ":" + minStr + ":" + secondStr;
        } else {
            return hourStr + ":" + minStr;
        }
    }

    /**
     * Closing the panel redraws every building marker unselected, so the enlarged marker
     * disappears. The "viewed" background from clickedDataMap stays. The location marker is not
     * redrawn here.
     */
    private void exeHideBuildLayout() {
        mAMap.clear();
        addMarkForMap(false, 0);
        hideBuildDetailInfoLayout();
        mCheckingBuildInformation = false;
    }

    /**
     * Loads district counts for the current city and shows the progress dialog meanwhile. Any open
     * panel is hidden first, because district markers have no panel. Error code 2000 clears the
     * strip; other non-zero codes only close the dialog.
     */
    private void loadInspectDistrictListData() {
        mProgressDialog.setMessage("正在查询...");
        mProgressDialog.show();
        if (mCheckingBuildInformation) {
            hideBuildDetailInfoLayout();
            mCheckingBuildInformation = false;
        }
        Request<InspectDistrictInfo> req = new Request<InspectDistrictInfo>(this);
        req.url(UrlUtils.getInspectBuildDistrictCount(ApartmentApplication.getInstance().getCurrentCityId()))
                .cache(false).clazz(InspectDistrictInfo.class).expiredTime(UrlUtils.getExpiredTime_5Min())
                .listener(new ResponseListener<InspectDistrictInfo>() {
                    @Override
                    public void loadFromCache(InspectDistrictInfo response, long dataTime) {

                    }

                    @Override
                    public void loadFinish(InspectDistrictInfo response, long dataTime) {
                        mMapView.setVisibility(View.VISIBLE);
                        mProgressDialog.dismiss();
                        if (response != null && response.getErrorCode() == 0) {
                            onSucceed();
                            // The list is kept in mDistrictList, and onCityGroupDataLoaded draws
                            // it.
                            mDistrictList = response.getData().getList();
                            onCityGroupDataLoaded(response.getData());
                        } else if (response != null && response.getErrorCode() == 2000) {
                            mRequestedTaskList.clear();
                            showMeTaskListInfo();
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mProgressDialog.dismiss();
                        onNetError(new onReloadListener() {
                            @Override
                            public void onReload() {
                                loadInspectDistrictListData();
                            }
                        });
                    }
                }).exec();
    }

    /**
     * 加载完群组数据
     */
    private void onCityGroupDataLoaded(InspectDistrictInfo.InspectDistrictInfoData inspectDistrictInfoData) {
        // Clears results, map and points, then adds one point per district that has both
        // coordinates. Districts without coordinates are counted in no marker.
        resetAllResult();
        mMapView.setVisibility(View.VISIBLE);
        for (InspectDistrictData info : mDistrictList) {
            InspectPoint point = new InspectPoint();
            point.setName(info.getDistrictName());
            point.setDistrictId(info.getDistrictId());
            point.setBuildCount(String.valueOf(info.getCount()));
            if (CommonUtils.notEmpty(info.getLatitude()) && CommonUtils.notEmpty(info.getLongitude())) {
                LatLng latLng = new LatLng(Double.valueOf(info.getLatitude()), Double.valueOf(info.getLongitude()));
                point.setLatLng(latLng);
                mPoints.add(point);
            }
        }
        for (InspectPoint point : mPoints) {
            String name = "";
            View markerView = getLayoutInflater().inflate(R.layout.layout_search_district_marker, null);
            // Names longer than four characters are cut to their first four to fit the round
            // marker.
            if (point.getName().length() > 4) {
                name = point.getName().substring(0, 4);
            } else {
                name = point.getName();
            }
            ((TextView) markerView.findViewById(R.id.tv_district_name)).setText(name);
            ((TextView) markerView.findViewById(R.id.tv_build_count)).setText(point.getBuildCount());

            // The marker is centred on the point, carries the InspectPoint for onMarkerClick, and
            // has the shared district title.
            mAMap.addMarker(new MarkerOptions().position(point.getLatLng())
                    .icon(BitmapDescriptorFactory.fromView(markerView)).anchor(00.5f, 00.5f).title(GROUP_MARKER_TITLE)).setObject(point);
        }
        // Animates to fit all districts, passing this activity as the (empty) animation callback.
        showAllPoint(true, true);
    }

    /**
     * 将镜头移到能显示全部点的位置
     */
    private void showAllPoint(boolean needAnime, boolean needCallBack) {
        // With several points, the camera fits their bounds with no padding. With one point, it
        // centres on it at the current zoom. With none, it stays where it is.
        if (mPoints.size() > 1) {
            CameraUpdate update = null;
            // 多个Marker放入LatLngBound中
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (InspectPoint point : mPoints) {
                builder.include(point.getLatLng());
            }
            LatLngBounds bounds = builder.build();
            update = CameraUpdateFactory.newLatLngBounds(bounds, 0);
            changeCamera(update, needCallBack ? this : null, needAnime);
        } else if (mPoints.size() == 1) {
            CameraUpdate update = null;
            update = CameraUpdateFactory.newLatLngZoom(mPoints.get(0).getLatLng(), mCurrentMapLevel);
            changeCamera(update, needCallBack ? this : null, needAnime);
        }
    }

    /**
     * The three lists and the map are cleared together, which keeps index i of mPoints and
     * mFilterResults in step when both are refilled.
     */
    private void resetAllResult() {
        mSearchResults.clear();
        mFilterResults.clear();
        mAMap.clear();
        mPoints.clear();
    }

    /**
     * 改变摄影机
     *
     * @param update
     * @param callback
     * @param needAnime
     */
    private void changeCamera(CameraUpdate update, CancelableCallback callback, boolean needAnime) {
        // An animated move also gets a second zoom-only animation back to mCurrentMapLevel when
        // the manual flag is set. Either way the flag is reset, so the settle of this move does
        // not trigger a reload. An exception from the map is swallowed, but the flag is still
        // reset.
        try {
            if (needAnime) {
                mAMap.animateCamera(update, ANIMATION_DURATION, callback);
                if (isManuallyMoveMap) {
                    mAMap.animateCamera(CameraUpdateFactory.zoomTo(mCurrentMapLevel), 500, callback);
                }
            } else {
                mAMap.moveCamera(update);
            }
            isManuallyMoveMap = false;
        } catch (Exception e) {
            isManuallyMoveMap = false;
        }
    }

    /**
     * Centres on the point at the current zoom with animation. Because changeCamera clears the
     * manual flag, opening a building does not reload the list.
     */
    private void updateCurrentMarkForMap(LatLng latlng) {
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latlng, mCurrentMapLevel);
        changeCamera(update, null, true);
    }

    /**
     * Shared loader for building lists (bounds, keyword and district URLs). It draws the result
     * through refreshMap and always ends in the building state on error code 0. needMoveCamera
     * fits the camera to the results afterwards.
     */
    private void loadData(final String url, final boolean needMoveCamera) {
        isMapSearchBuildWithBound = false;
        if (mCheckingBuildInformation) {
            hideBuildDetailInfoLayout();
        }
        mProgressDialog.setMessage("正在查询...");
        mProgressDialog.show();
        // Pending requests with the same tag are cancelled, so a quick pan followed by another
        // does not let an older response redraw over a newer one.
        RequestLoader.getInstance().getRequestQueue().cancelAll("inspect_map");
        Request<InspectBuildModel> req = new Request<InspectBuildModel>(this);
        req.url(url)
                .cache(false)
                .clazz(InspectBuildModel.class)
                .tag("inspect_map")
                .expiredTime(UrlUtils.getExpiredTime_5Min())
                .listener(new ResponseListener<InspectBuildModel>() {
                    @Override
                    public void loadFromCache(InspectBuildModel response, long dataTime) {

                    }

                    @Override
                    public void loadFinish(InspectBuildModel response, long dataTime) {
                        onSucceed();
                        // Results, points and markers are cleared before drawing, so an empty list
                        // leaves an empty map rather than the previous markers.
                        resetAllResult();
                        mMapView.setVisibility(View.VISIBLE);
                        mProgressDialog.dismiss();
                        if (response.getErrorCode() == 0) {
                            if (response.getData() != null && CommonUtils.notEmpty(response.getData().getList())) {
                                mSearchResults.addAll(response.getData().getList());
                            }
                            mCurrentMapState = FLAG_STATE_MAP_BUILD;
                            if (mCurrentMapState == FLAG_STATE_MAP_BUILD) {
                                refreshMap(response, needMoveCamera);
                            }
                        } else if (response != null && response.getErrorCode() == 2000) {
                            mRequestedTaskList.clear();
                            showMeTaskListInfo();
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mProgressDialog.dismiss();
                        onNetError(new onReloadListener() {
                            @Override
                            public void onReload() {
                                loadData(url, needMoveCamera);
                            }
                        });
                    }
                }).exec();
    }

    /**
     * Rebuilds mFilterResults and mPoints in matching order and draws them. It then opens a
     * building if one was asked for: a tapped strip task first, otherwise a keyword match,
     * otherwise none. The location marker goes on top last.
     */
    private void refreshMap(InspectBuildModel response, boolean needMoveCamera) {
        mMapView.setVisibility(View.VISIBLE);
        int searchIndex = -1;
        if (mClickTaskListPosition != -1) {
            // The tapped claimed task is appended so it can be drawn and opened even when the
            // bounds query did not return it.
            mSearchResults.add(mRequestedTaskList.get(mClickTaskListPosition));
        }

        if (response != null) {
            mPoints.clear();
            mAMap.clear();
            for (InspectBuildData build : mSearchResults) {
                // Only buildings whose latitude and longitude are both non-null, non-empty and not
                // "0" get a point. Skipped buildings are missing from mFilterResults too, which
                // keeps indices aligned.
                if (build.getLat() != null && !(build.getLat()).equals("0") && !(build.getLat()).equals("") && build.getLng() != null
                        && !(build.getLng()).equals("0") && !(build.getLng()).equals("")) {
                    mFilterResults.add(build);

                    InspectPoint point = new InspectPoint();
                    point.setGroupId(Integer.valueOf(build.getGroupId()));
                    if (inspectKeyWordData != null && CommonUtils.notEmpty(inspectKeyWordData.getGroupId())
                            && build.getGroupId().equals(inspectKeyWordData.getGroupId())) {
                        // Records the index this building will have in mPoints, before the add
                        // below.
                        searchIndex = mPoints.size();
                    }
                    point.setName(build.getBuildingName());
                    point.setIncome(build.getIncome());
                    LatLng latLng = new LatLng(Double.valueOf(build.getLat()), Double.valueOf(build.getLng()));
                    point.setLatLng(latLng);
                    mPoints.add(point);
                }
            }

            // Opens every point whose group id equals the tapped task. If the bounds list also
            // returned it, the same group may appear twice, and each copy is opened in turn.
            if (mClickTaskListPosition != -1) {
                InspectBuildData inspectBuildData = mRequestedTaskList.get(mClickTaskListPosition);
                for (int i = 0; i < mPoints.size(); i++) {
                    InspectPoint ip = mPoints.get(i);
                    if (inspectBuildData.getGroupId().equals("" + ip.getGroupId())) {
                        showBuildData(i, true);
                    }
                }
            } else {
                if (searchIndex != -1) {
                    showBuildData(searchIndex, true);
                } else {
                    addMarkForMap(false, 0);
                }
            }
            // Only the district jump passes true, so the camera fits the whole district after
            // loading. Bounds reloads keep the camera where the user left it.
            if (needMoveCamera) {
                showAllPoint(true, false);
            }
        }

        // mAMap.clear above removed the location marker, so it is added again from the last known
        // position.
        if (currentLatLng != null) {
            currentLocationMarker = mAMap.addMarker(new MarkerOptions().position(currentLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
        }
    }

    /**
     * Draws a marker per point, titled with its index for onMarkerClick. When isClickedMark is
     * true, the point at index uses the selected layout, is recorded as viewed, and is drawn a
     * second time last, so it sits above its neighbours. That second pass also fills the detail
     * panel through setShowData.
     */
    private void addMarkForMap(boolean isClickedMark, int index) {
        // Marker Options
        for (int i = 0; i < mPoints.size(); i++) {
            View markerView = null;
            if (isClickedMark && i == index) {
                markerView = getLayoutInflater().inflate(R.layout.layout_inspect_map_marker_selected, null);
                // Recording the group id here gives this building the "viewed" background the next
                // time it is drawn unselected.
                clickedDataMap.put(mPoints.get(i).getGroupId(), mPoints.get(i).getGroupId());
            } else {
                markerView = getLayoutInflater().inflate(R.layout.layout_inspect_map_marker, null);
                if (clickedDataMap.containsKey(mPoints.get(i).getGroupId())) {
                    markerView.setBackgroundResource(R.drawable.bg_search_map_marker_viewed_now_sale);
                }
            }
            String buildName = mPoints.get(i).getName();
            String price = mPoints.get(i).getIncome();
            // A missing income shows "价格待定" in the marker instead of an empty line.
            if (price == null || price.equals("")) {
                price = "价格待定";
            }
            // Names longer than 10 characters are cut to 10 and followed by "...".
            if (buildName.length() > 10) {
                buildName = buildName.substring(0, 10) + "...";
            }
            ((TextView) markerView.findViewById(R.id.info_window_build_name)).setText(buildName);
            ((TextView) markerView.findViewById(R.id.info_window_build_price)).setText(price);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(mPoints.get(i).getLatLng());
            markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
            markerOptions.title(String.valueOf(i));
            mAMap.addMarker(markerOptions);
        }
        if (isClickedMark) {
            View markerView = getLayoutInflater().inflate(R.layout.layout_inspect_map_marker_selected, null);
            String buildName = mPoints.get(index).getName();
            String price = mPoints.get(index).getIncome();
            if (price == null || price.equals("")) {
                price = "价格待定";
            }
            if (buildName.length() > 10) {
                buildName = buildName.substring(0, 10) + "...";
            }
            ((TextView) markerView.findViewById(R.id.info_window_build_name)).setText(buildName);
            ((TextView) markerView.findViewById(R.id.info_window_build_price)).setText(price);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(mPoints.get(index).getLatLng());
            markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
            markerOptions.title(String.valueOf(index));
            if (isClickedMark) {
                setShowData(index);
            }
            mAMap.addMarker(markerOptions);
        }
    }

    /**
     * Marks the panel as open first, so map taps close it and camera changes from the move leave
     * movingMap alone. It then centres on the point, redraws with that point selected, and slides
     * the panel up. The success flag false does nothing.
     */
    private void showBuildData(int index, boolean success) {
        if (success) {
            // ************非常关键的一个判断*************
            mCheckingBuildInformation = true;

            // 把当前point作为地图中的中心
            updateCurrentMarkForMap(mPoints.get(index).getLatLng());
            mAMap.clear();
            // 把点击过的房源放到clickedIdMap，并形成底图
            addMarkForMap(mCheckingBuildInformation, index);
            showBuildDetailInfoLayout();
        }
    }

    /**
     * Chooses between the claimed layout (cancel link, submit text, countdown) and the unclaimed
     * layout (claim text) by asking the application whether the current group is claimed.
     */
    private void setShowHideTaskInfo(InspectBuildModel.InspectBuildData inspectBuildData) {
        inspectBuildData.getBuildingName();
        inspectBuildData.getSystemTime();
        inspectBuildData.getGroupId();
        if (ApartmentApplication.getInstance().checkInspectTaskBuild(mCurrentCheckGroupId)) {
            ((TextView) findViewById(R.id.cancel_task)).setVisibility(View.VISIBLE);
            mTaskBtn.setText(getResources().getString(R.string.submit_task));
            unReceiveLayout.setVisibility(View.GONE);
            mReceiveLayout.setVisibility(View.VISIBLE);
            long endTime = inspectBuildData.getRestTime();
            if (endTime > 0) {
                Date currentShowDate = new Date();
                // The server rest time counts from the last list load, so the time since
                // requestTaskLocalDate is taken off. Example: restTime 3600 s and 90 s since the
                // load give 3,510,000 ms, first shown as "00:58:30".
                long timeDelay = currentShowDate.getTime() - requestTaskLocalDate.getTime();
                long countDownTime = endTime * 1000 - timeDelay;
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                mCountDownTimer = new CountDownTimer(countDownTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        ((TextView) findViewById(R.id.task_time)).setText(getTimeHMStr(millisUntilFinished, true));
                    }

                    @Override
                    public void onFinish() {
                        // When this timer ends while paused, the panel stays; the strip timer of
                        // the same task handles the expiry.
                        if (!isPause) {
                            hideBuildDetailInfoLayout();
                        }
                    }
                };
                mCountDownTimer.start();
            }
        } else {
            ((TextView) findViewById(R.id.cancel_task)).setVisibility(View.GONE);
            mTaskBtn.setText(getResources().getString(R.string.request_task));
            unReceiveLayout.setVisibility(View.VISIBLE);
            mReceiveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the panel from mFilterResults at the same index as the tapped point. It prefers the
     * claimed copy of the same group, then updates title, income, distance and the task buttons.
     * mClickTaskListPosition is reset so the next refresh does not reopen the strip task.
     */
    private void setShowData(int index) {
        mClickTaskListPosition = -1;
        buildData = mFilterResults.get(index);
        for (InspectBuildModel.InspectBuildData data : mRequestedTaskList) {
            if (buildData.getGroupId().equals(data.getGroupId())) {
                buildData = data;
            }
        }
        mCurrentCheckGroupId = buildData.getGroupId();
        String contentAbstract = buildData.getBuildingName();

        String newContent = contentAbstract;
        TextView title = (TextView) findViewById(R.id.build_information_title);
        title.setText(newContent);

        TextView mTaskEarning = (TextView) findViewById(R.id.task_earnings);
        mTaskEarning.setText(buildData.getIncome());

        TextView mTaskEarningTwo = (TextView) findViewById(R.id.task_earnings_two);
        mTaskEarningTwo.setText(buildData.getIncome());

        setShowHideTaskInfo(buildData);

        TextView buildDistance = (TextView) findViewById(R.id.build_distance);
        // Example: 2345.678 m is over 1000, so it shows as 2.35 km. 456.4 m rounds to 456 m. A
        // distance of 0, which happens when the building lacks coordinates, shows only the
        // address.
        float distance = setDistanceValue(buildData);
        if (distance > 0) {
            buildDistance.setVisibility(View.VISIBLE);
            if (distance > 1000) {
                distance = distance / 1000;
                BigDecimal bd = new BigDecimal(distance);
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                if (CommonUtils.notEmpty(buildData.getBuildingAddress())) {
                    buildDistance.setText(buildData.getBuildingAddress() + ",距您" + bd + "公里");
                } else {
                    buildDistance.setText("距您" + bd + "公里");
                }
            } else {
                BigDecimal bd = new BigDecimal(distance);
                bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
                if (CommonUtils.notEmpty(buildData.getBuildingAddress())) {
                    buildDistance.setText(buildData.getBuildingAddress() + ",距您" + bd + "米");
                } else {
                    buildDistance.setText("距您" + bd + "米");
                }
            }
        } else {
            buildDistance.setText(buildData.getBuildingAddress());
        }

        // Every task button is hidden, and then only the ones for virtual task types "1" to "4"
        // are shown. The filler takes the leftover weight; for example, two tasks give it weight 4
        // - 2 = 2.
        List<InspectBuildModel.InspectBuildVirtualTask> virtualTaskList = buildData.getVirtualTasks();
        int size = virtualTaskList.size();
        mRealWorldPicture.setVisibility(View.GONE);
        mTenementInformation.setVisibility(View.GONE);
        mBuildingInformation.setVisibility(View.GONE);
        mUnitInformation.setVisibility(View.GONE);
        int fillTextWeight = 4 - size;
        mFillText.setLayoutParams(new LinearLayout.LayoutParams(0, 0, fillTextWeight));
        for (InspectBuildModel.InspectBuildVirtualTask virTask : virtualTaskList) {
            if (CommonUtils.notEmpty(virTask.getType()) && virTask.getType().equals("1")) {
                mRealWorldPicture.setVisibility(View.VISIBLE);
            } else if (CommonUtils.notEmpty(virTask.getType()) && virTask.getType().equals("2")) {
                mTenementInformation.setVisibility(View.VISIBLE);
            } else if (CommonUtils.notEmpty(virTask.getType()) && virTask.getType().equals("3")) {
                mBuildingInformation.setVisibility(View.VISIBLE);
            } else if (CommonUtils.notEmpty(virTask.getType()) && virTask.getType().equals("4")) {
                mUnitInformation.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends a claim (method "0") or a release (any other method, "1" in this class) for the group.
     * A claim shows a toast per error code and, on 0, redraws the panel after a list reload. A
     * release on 0 deletes local data, closes the panel, reloads the list and reloads the
     * buildings in bounds.
     */
    private void loadSendInspectBuildTaskRequest(final String groupId, final String method) {
        Request<BaseModel> req = new Request<BaseModel>(this);
        req.url(UrlUtils.sendInspectBuildTaskRequest(groupId, method)).clazz(BaseModel.class)
                .listener(new ResponseListener<BaseModel>() {

                    @Override
                    public void loadFromCache(BaseModel response, long dataTime) {

                    }

                    @Override
                    public void loadFinish(BaseModel response, long dataTime) {
                        mMapView.setVisibility(View.VISIBLE);
                        if (response != null) {
                            mProgressDialog.dismiss();
                            if (method.equals("0")) {
                                if (response.getErrorCode() == 0) {
                                    showToast("领取成功");
                                    showTaskLayout();
                                } else if (response.getErrorCode() == 1) {
                                    showToast(getString(R.string.server_err));
                                } else if (response.getErrorCode() == 2) {
                                    showToast("领取失败，您的资质不符合任务要求");
                                } else if (response.getErrorCode() == 3) {
                                    showToast("最多可同时领取3个楼盘任务");
                                } else if (response.getErrorCode() == 4) {
                                    showToast(response.getErrorMessage());
                                }
                            } else {
                                if (response.getErrorCode() == 2000) {
                                    mRequestedTaskList.clear();
                                    showMeTaskListInfo();
                                } else if (response.getErrorCode() == 0) {
                                    // Local records go first, so the list reload and map reload
                                    // that follow no longer see upload state for this group.
                                    removeFromMapAndDataBase(groupId);
                                    showCanelTaskInfo();
                                    loadInspectBuidingListData();
                                } else if (response.getErrorCode() == 1) {
                                    showToast(getString(R.string.server_err));
                                }
                            }
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // A network failure only shows a toast; the panel keeps its current
                        // layout.
                        showToast(getString(R.string.net_error_tip));
                    }
                }).exec();
    }

    /**
     * Reloads the list with mark 2 so that MSG_CHANGE_LAYOUT runs after the application's claimed
     * set includes the new task.
     */
    private void showTaskLayout() {
        loadRequestedInspectBuildTaskList(2, MSG_CHANGE_LAYOUT);
    }

    /**
     * Same layout switch as setShowHideTaskInfo, but the rest time is looked up by group in the
     * fresh list, since buildData may still be the unclaimed copy. If several entries match, the
     * last one wins; with no match, endTime stays 0 and no countdown starts.
     */
    private void changeTaskLayout() {
        if (ApartmentApplication.getInstance().checkInspectTaskBuild(mCurrentCheckGroupId)) {
            ((TextView) findViewById(R.id.cancel_task)).setVisibility(View.VISIBLE);
            mTaskBtn.setText(getResources().getString(R.string.submit_task));
            unReceiveLayout.setVisibility(View.GONE);
            mReceiveLayout.setVisibility(View.VISIBLE);
            long endTime = 0;
            for (InspectBuildData inspectBuildData : mRequestedTaskList) {
                if (mCurrentCheckGroupId.equals(inspectBuildData.getGroupId())) {
                    endTime = inspectBuildData.getRestTime();
                }
            }
            if (endTime > 0) {
                Date currentShowDate = new Date();
                long timeDelay = currentShowDate.getTime() - requestTaskLocalDate.getTime();
                long countDownTime = endTime * 1000 - timeDelay;
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                mCountDownTimer = new CountDownTimer(countDownTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        ((TextView) findViewById(R.id.task_time)).setText(getTimeHMStr(millisUntilFinished, true));
                    }

                    @Override
                    public void onFinish() {
                        if (!isPause) {
                            hideBuildDetailInfoLayout();
                        }
                    }
                };
                mCountDownTimer.start();
            }
        } else {
            ((TextView) findViewById(R.id.cancel_task)).setVisibility(View.GONE);
            mTaskBtn.setText(getResources().getString(R.string.request_task));
            unReceiveLayout.setVisibility(View.VISIBLE);
            mReceiveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the panel, refreshes the list and drops the current group after a submit.
     * showCanelTaskInfo below does the same after a cancel.
     */
    private void showTaskInfo() {
        hideBuildDetailInfoLayout();
        loadRequestedInspectBuildTaskList();
        mCurrentCheckGroupId = null;
    }

    private void showCanelTaskInfo() {
        hideBuildDetailInfoLayout();
        loadRequestedInspectBuildTaskList();
        mCurrentCheckGroupId = null;
    }

    /**
     * Straight-line distance in metres from the user to the building. Without a fix, it asks the
     * app-wide location manager. The two getters are stored crosswise and swapped back in the
     * LatLng constructor, so the point is (getLatitude(), getLongitude()). It returns 0 when the
     * building lacks coordinates.
     */
    private float setDistanceValue(InspectBuildModel.InspectBuildData buildData) {
        double latitude = 0;
        double longitude = 0;

        LatLng myCurrentLocation;
        if (currentLatLng != null) {
            myCurrentLocation = currentLatLng;
        } else {
            latitude = com.sohu.focus.apartment.utils.LocationManager.getInstance(InspectBuildsMapActivity.this).getLongitude();
            longitude = com.sohu.focus.apartment.utils.LocationManager.getInstance(InspectBuildsMapActivity.this).getLatitude();
            myCurrentLocation = new LatLng(longitude, latitude);
        }

        float distance = 0;
        if (buildData != null && CommonUtils.notEmpty(buildData.getLat()) && CommonUtils.notEmpty(buildData.getLng())) {
            LatLng targetLocation = new LatLng(Double.parseDouble(buildData.getLat()), Double.parseDouble(buildData.getLng()));
            distance = AMapUtils.calculateLineDistance(myCurrentLocation, targetLocation);
        }
        return distance;
    }

    /**
     * Builds the building-list URL from the visible bounds, adding the group id when one is given,
     * and loads it without moving the camera.
     */
    public void loadInspectBuidingListData(String groupId) {
        /* 创建搜索条件的请求对象 */
        String url = UrlUtils.getInspectBuidingList();
        url += getMapBoundaryInfo(groupId);
        loadData(url, false);
    }

    public void loadInspectBuidingListData() {
        loadInspectBuidingListData(null);
    }

    /**
     * 区域加载后的简单缩放
     *
     * @param districtId
     */
    public void loadFilteredDistrictData(String districtId) {
        // Opens the window in which camera settles do not reload, then zooms in at once. The
        // district's tasks are fetched directly and the camera is fitted to them afterwards.
        onlySelectArea = true;
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(mBestZoomBLevel));
        String url = UrlUtils.getMapDistrictTasks(ApartmentApplication.getInstance().getCurrentCityId(), districtId);
        loadData(url, true);
    }

    /**
     * 按照新的规则得到地图的边界
     *
     * @return
     */
    public String getMapBoundaryInfo(String groupId) {
        // Takes the screen point of the camera target and doubles it to get the lower-right
        // corner, with (0,0) as the upper-left. This assumes the target sits at the screen centre.
        // Example: a centre at (540, 960) gives a corner at (1080, 1920), and both corners are
        // converted back to coordinates for the ul/lr query parameters.
        Point centerPoint = mAMap.getProjection().toScreenLocation(mAMap.getCameraPosition().target);
        Point rightBottomPoint = new Point(centerPoint.x * 2, centerPoint.y * 2);
        LatLng topPoint = mAMap.getProjection().fromScreenLocation(new Point(0, 0));
        LatLng bottomPoint = mAMap.getProjection().fromScreenLocation(rightBottomPoint);
        double flongitude = topPoint.longitude;
        double flatitude = topPoint.latitude;
        double slongitude = bottomPoint.longitude;
        double slatitude = bottomPoint.latitude;
        return CommonUtils.notEmpty(groupId) ? "&groupId=" + groupId + "&ulLng=" + flongitude + "&ulLat=" + flatitude + "&lrLng=" + slongitude
                + "&lrLat=" + slatitude : "&ulLng=" + flongitude + "&ulLat=" + flatitude + "&lrLng=" + slongitude + "&lrLat=" + slatitude;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the progress dialog shows, the back key only closes it and stays on the screen.
        // Otherwise RESULT_OK is set before the normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            return true;
        }
        setResult(RESULT_OK);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Camera-animation callbacks used when showAllPoint passes this activity; nothing needs to
     * happen when an animation ends or is cancelled.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        String title = marker.getTitle();
        // 当前位置标记没有标题，不作处理
        if (title == null) {
            return true;
        }
        // The district title "-2" parses to -2, so district markers never reach the index branch
        // below.
        int index = Integer.valueOf(title);
        if (GROUP_MARKER_TITLE.equals(title)) {
            mCurrentMapState = FLAG_STATE_MAP_BUILD;
            InspectPoint point = (InspectPoint) marker.getObject();
            if (point != null) {
                if (point.getBuildCount() != null) {
                    Integer.parseInt(point.getBuildCount());
                }

                // Switches to the building state and loads the tapped district's tasks by its id.
                loadFilteredDistrictData(point.getDistrictId());
            }
        } else if (index >= 0) {
            mGroupId = String.valueOf(mPoints.get(index).getGroupId());
            mCityId = String.valueOf(mPoints.get(index).getCityId());
            mBuildId = String.valueOf(mPoints.get(index).getBuildId());
            // Taps while the camera is still moving are ignored, so the panel does not open for a
            // marker the map is about to redraw.
            if (!movingMap) {
                showBuildData(index, true);
            }
        }
        // 通过返回true来消除高德本身弹窗
        return true;
    }

    /**
     * 显示该楼盘的具体信息
     */
    private void showBuildDetailInfoLayout() {
        // Slides the panel up to 50 px above its resting top. Example: a 1920 px screen with 260
        // dp = 780 px gives Y = 1140, so the panel moves to 1090 over 300 ms.
        mBuildDetailInfoLayout.setVisibility(View.VISIBLE);
        mBuildDetailInfoLayout.bringToFront();
        int Y = screenHeight - ScreenUtil.dip2px(this, 260);
        ObjectAnimator.ofFloat(mBuildDetailInfoLayout, "translationY", Y - 50).setDuration(300).start();
    }

    private TextView mFillText;

    private TextView mRealWorldPicture;

    private TextView mTenementInformation;

    private TextView mBuildingInformation;

    private TextView mUnitInformation;

    private RelativeLayout mMapArea;

    /**
     * Only the panel countdown is cancelled; the field keeps the stopped timer. The panel slides
     * back down by the full screen height.
     */
    private void hideBuildDetailInfoLayout() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        ObjectAnimator.ofFloat(mBuildDetailInfoLayout, "translationY", screenHeight).setDuration(300).start();
    }

    /**
     * Handles every clickable view on the screen. The four task buttons and the claim/submit
     * button are blocked while the current group has an upload dialog or a paused entry; in that
     * case they reopen the progress dialog instead.
     */
    @Override
    public void onClick(View v) {
        // Local flag, separate from the field of the same name. Its condition is true exactly when
        // the group is a key in alertDialogMap or in pauseMap.
        boolean isPause = false;
        if (alertDialogMap.containsKey(mCurrentCheckGroupId) || (pauseMap.containsKey(mCurrentCheckGroupId) && !alertDialogMap.containsKey(mCurrentCheckGroupId))) {
            isPause = true;
        }
        switch (v.getId()) {
            case R.id.locate_btn:
                requestLocation();
                break;
            case R.id.inspect_map_me:
                if (AccountManger.getInstance().isLoginState()) {
                    BizIntent inspectIntent = new BizIntent(this, InspectBuildsMe.class);
                    startActivity(inspectIntent);
                    overridePendingTransitions();
                } else {
                    BizIntent intent = new BizIntent(this, LoginWebActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.inspect_map_help:
                BizIntent intent = new BizIntent(this, InspectBuildsHelp.class);
                startActivity(intent);
                break;
            case R.id.task_name_time_btn_one:
                // Remembering the position makes the next refreshMap append and open this task.
                mClickTaskListPosition = 0;
                actionForClickTaskList(0);
                break;
            case R.id.task_name_time_btn_two:
                mClickTaskListPosition = 1;
                actionForClickTaskList(1);
                break;
            case R.id.task_name_time_btn_three:
                mClickTaskListPosition = 2;
                actionForClickTaskList(2);
                break;
            case R.id.task_information_hide_layout:
            case R.id.hide_detail:
                exeHideBuildLayout();
                break;
            case R.id.cancel_task:
                MobclickAgent.onEvent(this, "踩盘任务取消");
                showCancelTaskDialog();
                break;
            case R.id.real_world_picture:
                if (!isPause) {
                    BizIntent subdistrict = new BizIntent(this, InspectBuildsSubdistrictMission.class);
                    subdistrict.putExtra("group_id", mCurrentCheckGroupId);
                    subdistrict.putExtra("buildName", buildData.getBuildingName());
                    subdistrict.putExtra("longitude", buildData.getLng());
                    subdistrict.putExtra("latitude", buildData.getLat());
                    if (CommonUtils.notEmpty(buildData.getCityId())) {
                        subdistrict.putExtra("city_id", buildData.getCityId());
                    } else {
                        subdistrict.putExtra("city_id", ApartmentApplication.getInstance().getCurrentCityId());
                    }
                    // Each task screen gets the group, name and coordinates. It gets the
                    // building's city when set, otherwise the current city. Its return is handled
                    // under REQUEST_MARK_FOR_TASK_ACTIVITY.
                    startActivityForResult(subdistrict, REQUEST_MARK_FOR_TASK_ACTIVITY);
                    overridePendingTransitions();
                } else {
                    showProgressTaskDialog();
                }
                break;
            case R.id.tenement_information:
                if (!isPause) {
                    BizIntent subProperty = new BizIntent(this, InspectBuildsPropertyTaskActivity.class);
                    subProperty.putExtra("group_id", mCurrentCheckGroupId);
                    subProperty.putExtra("buildName", buildData.getBuildingName());
                    subProperty.putExtra("longitude", buildData.getLng());
                    subProperty.putExtra("latitude", buildData.getLat());
                    if (CommonUtils.notEmpty(buildData.getCityId())) {
                        subProperty.putExtra("city_id", buildData.getCityId());
                    } else {
                        subProperty.putExtra("city_id", ApartmentApplication.getInstance().getCurrentCityId());
                    }
                    startActivityForResult(subProperty, REQUEST_MARK_FOR_TASK_ACTIVITY);
                    overridePendingTransitions();
                } else {
                    showProgressTaskDialog();
                }
                break;
            case R.id.building_information:
                if (!isPause) {
                    BizIntent intent2 = new BizIntent(this, IBBuildTaskActivity.class);
                    intent2.putExtra("group_id", mCurrentCheckGroupId);
                    intent2.putExtra("buildName", buildData.getBuildingName());
                    intent2.putExtra("longitude", buildData.getLng());
                    intent2.putExtra("latitude", buildData.getLat());
                    if (CommonUtils.notEmpty(buildData.getCityId())) {
                        intent2.putExtra("city_id", buildData.getCityId());
                    } else {
                        intent2.putExtra("city_id", ApartmentApplication.getInstance().getCurrentCityId());
                    }
                    startActivityForResult(intent2, REQUEST_MARK_FOR_TASK_ACTIVITY);
                    overridePendingTransitions();
                } else {
                    showProgressTaskDialog();
                }
                break;
            case R.id.unit_information:
                if (!isPause) {
                    Intent intent1 = new Intent(this, IBUnitTaskActivity.class);
                    intent1.putExtra("group_id", mCurrentCheckGroupId);
                    intent1.putExtra("buildName", buildData.getBuildingName());
                    intent1.putExtra("longitude", buildData.getLng());
                    intent1.putExtra("latitude", buildData.getLat());
                    if (CommonUtils.notEmpty(buildData.getCityId())) {
                        intent1.putExtra("city_id", buildData.getCityId());
                    } else {
                        intent1.putExtra("city_id", ApartmentApplication.getInstance().getCurrentCityId());
                    }
                    startActivityForResult(intent1, REQUEST_MARK_FOR_TASK_ACTIVITY);
                    ApartmentApplication.getInstance().startReferService(getClass().getAnnotation(BizAlias.class).value() + "-dyrwldlby");
                    overridePendingTransitions();
                } else {
                    showProgressTaskDialog();
                }
                break;
            case R.id.task_btn:
                if (!isPause) {
                    // The button's text decides the action: the claim text opens the claim dialog,
                    // and any other text opens the submit dialog. The layout methods above keep
                    // the text in step with the claimed state.
                    if (mTaskBtn.getText().toString().equals(getResources().getString(R.string.request_task))) {
                        MobclickAgent.onEvent(this, "踩盘任务领取");
                        showRequestTaskDialog();
                    } else {
                        MobclickAgent.onEvent(this, "踩盘任务提交");
                        showSubmitTaskDialog();
                    }
                } else {
                    showProgressTaskDialog();
                }
                break;
        }
    }

    /**
     * Jumps to a claimed task at zoom 13 when it has coordinates. The manual flag is set first, so
     * the settle reloads the buildings in bounds, and refreshMap then appends and opens the task.
     */
    private void actionForClickTaskList(int position) {
        InspectBuildData inspectBuildData = mRequestedTaskList.get(position);
        if (CommonUtils.notEmpty(inspectBuildData.getLat()) && CommonUtils.notEmpty(inspectBuildData.getLng())) {
            LatLng latLng = new LatLng(Double.parseDouble(inspectBuildData.getLat()), Double.parseDouble(inspectBuildData.getLng()));
            isManuallyMoveMap = true;
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mBestZoomBLevel));
        }
    }

    /**
     * A claim needs a signed-in user; otherwise the login screen opens, and its return re-offers
     * the claim. The dialog text promises completion within 48 hours of claiming.
     */
    private void showRequestTaskDialog() {
        if (AccountManger.getInstance().isLoginState()) {
            new FocusAlertDialog.Builder(this).setMessage("任务领取后，您需要在48小时内完成任务").setNegativeButton("领取", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadSendInspectBuildTaskRequest(mCurrentCheckGroupId, "0");

                }
            }).setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).create().show();
        } else {
            Intent intent = new Intent(this, LoginWebActivity.class);
            startActivityForResult(intent, REQUEST_MARK_FOR_LOGIN);
        }
    }

    private void showCancelTaskDialog() {
        new FocusAlertDialog.Builder(this).setMessage("确定要取消任务吗？").setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSendInspectBuildTaskRequest(mCurrentCheckGroupId, "1");
            }
        }).setPositiveButton("再想想", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).create().show();
    }

    /**
     * The net type decides the next step: 1 uploads directly, 0 first warns about mobile data
     * costs, and -1 only shows a network toast.
     */
    private void showSubmitTaskDialog() {
        new FocusAlertDialog.Builder(this).setMessage("请确认已完成该楼盘全部任务，提交后不能再做修改！").setNegativeButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mark = NetWorkUtil.getNetType(InspectBuildsMapActivity.this);
                if (mark == 1) {
                    showProgressTaskDialog();
                } else if (mark == 0) {
                    showNoWiFiTaskDialog();
                } else if (mark == -1) {
                    showToast("网络开小差，请稍后再试！");
                }
            }
        }).setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).create().show();
    }

    /**
     * Starts or resumes the photo upload for the current group unless it is paused, then shows
     * that group's progress dialog. The dialog and its builder are created once per group and
     * reused. When the two counts from the upload database are equal and the upload is not paused,
     * the finishing message is sent at once.
     */
    private void showProgressTaskDialog() {
        boolean isPause = false;
        if (pauseMap.containsKey(mCurrentCheckGroupId)) {
            isPause = pauseMap.get(mCurrentCheckGroupId);
        }
        if (!isPause) {
            BatchUploadManager.getInstance(getApplicationContext()).batchUploadIBImg(UrlUtils.getInsepectBuildsUploadUrl(),
                    AccountManger.getInstance().getUid(), mCurrentCheckGroupId, mHandler);
        }
        // total is read after the upload is started. Zero images leaves nothing to submit, so only
        // a toast is shown.
        final int total = IBUploadDbController.getInstance(getApplicationContext()).queryAllImgNumByGroupId(AccountManger.getInstance().getUid(),
                mCurrentCheckGroupId);
        if (total == 0) {
            showToast("没有任务可以提交");
        } else {
            final int currentUploadFinish = IBUploadDbController.getInstance(getApplicationContext()).queryUnloadedImgNumByBuildId(
                    AccountManger.getInstance().getUid(), mCurrentCheckGroupId);
            FocusCustomProgressAlertDialog.Builder alertDialogBuilder = null;
            if (alertDialogBuilderMap.containsKey(mCurrentCheckGroupId)) {
                alertDialogBuilder = alertDialogBuilderMap.get(mCurrentCheckGroupId);
            }
            if (alertDialogBuilder == null) {
                alertDialogBuilder = new FocusCustomProgressAlertDialog.Builder(InspectBuildsMapActivity.this,
                        R.layout.layout_focus_alert_upload_process_dialog);
                alertDialogBuilder.setMessage("图片上传");
                alertDialogBuilder.setAutoDissmissAlert(false);
                if (!isPause) {
                    // The two flags decide how the single button appears, depending on whether the
                    // dialog opens in the paused or the running state.
                    alertDialogBuilder.setSingleButton(true, false);
                } else {
                    alertDialogBuilder.setSingleButton(true, true);
                }
                alertDialogBuilder.setPositiveButton("继续", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pauseMap.put(mCurrentCheckGroupId, false);
                        // Both counts are captured when the builder is first made, so later taps
                        // on "继续" compare those original values, not fresh ones.
                        if (currentUploadFinish == total) {
                            mHandler.sendEmptyMessage(FLAG_STATE_MAP_BUILD);
                        } else {
                            BatchUploadManager.getInstance(getApplicationContext()).batchUploadIBImg(UrlUtils.getInsepectBuildsUploadUrl(),
                                    AccountManger.getInstance().getUid(), mCurrentCheckGroupId, mHandler);
                        }
                    }
                });
                alertDialogBuilder.setNegativeButton("暂停", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the group paused, stops the batch upload and closes the dialog.
                        // The dialog stays in alertDialogMap, so the task buttons keep routing
                        // here.
                        pauseMap.put(mCurrentCheckGroupId, true);
                        BatchUploadManager.getInstance(getApplicationContext()).stopBatchUpload();
                        alertDialogMap.get(mCurrentCheckGroupId).dismiss();
                    }
                });
                alertDialogBuilderMap.put(mCurrentCheckGroupId, alertDialogBuilder);
            }

            // Sets the bar from the counts read on this call, so reopening the dialog shows
            // current numbers.
            alertDialogBuilder.setProgressNum(currentUploadFinish, total);

            if (!alertDialogMap.containsKey(mCurrentCheckGroupId)) {
                FocusCustomProgressAlertDialog alertDialog = alertDialogBuilder.create();
                alertDialogMap.put(mCurrentCheckGroupId, alertDialog);
            }
            alertDialogMap.get(mCurrentCheckGroupId).show();
            if (currentUploadFinish == total && !isPause) {
                mHandler.sendEmptyMessage(FLAG_STATE_MAP_BUILD);
            }
        }
    }

    private void showNoWiFiTaskDialog() {
        new FocusAlertDialog.Builder(this).setMessage("您正在使用非wifi网络，继续提交将产生流量费用").setNegativeButton("继续提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressTaskDialog();
            }
        }).setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).create().show();
    }

    /**
     * "放弃" deletes the failed images of the group and re-sends the finishing message, which then
     * submits what is left or releases the task if nothing remains. "重试" reopens the progress
     * dialog and uploads again.
     */
    private void showUploadPicFailedDialog(int n) {
        new FocusAlertDialog.Builder(this).setMessage("您有" + n + "张图片上传失败，若点击放弃后，无证明图片的任务将一同被放弃。")
                .setNegativeButton("放弃", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IBUploadDbController.getInstance(getApplicationContext()).deleteFailedImgByGroupId(AccountManger.getInstance().getUid(),
                                mCurrentCheckGroupId);
                        mHandler.sendEmptyMessage(FLAG_STATE_MAP_BUILD);
                    }
                }).setPositiveButton("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogMap.get(mCurrentCheckGroupId).show();
                BatchUploadManager.getInstance(getApplicationContext()).batchUploadIBImg(UrlUtils.getInsepectBuildsUploadUrl(),
                        AccountManger.getInstance().getUid(), mCurrentCheckGroupId, mHandler);
            }
        }).create().show();
    }

    /**
     * Nothing is shown while paused. An exception from building or showing the dialog is
     * swallowed.
     */
    private void showTaskExpireDialog(final String buildName) {
        if (!isPause) {
            try {
                new FocusCustomAlertDialog.Builder(this, R.layout.layout_focus_alert_inspect_single_btn_dialog)
                        .setMessage("非常遗憾，任务超时！" + buildName + "已被释放！").setPositiveButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, R.color.blue).create().show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * The dialog's button does the cleanup: it deletes the group's local data, reloads the list
     * and closes the panel if it shows this group. Nothing is shown while paused, so onFinish
     * queues the task instead.
     */
    private void showTaskExpireDialogAndGetNewRequestedTaskList(final String buildName, final String groupId) {
        if (!isPause) {
            try {
                new FocusCustomAlertDialog.Builder(this, R.layout.layout_focus_alert_inspect_single_btn_dialog)
                        .setMessage("非常遗憾，任务超时！" + buildName + "已被释放！").setPositiveButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeFromMapAndDataBase(groupId);
                        loadRequestedInspectBuildTaskList();
                        if (groupId.equals(mCurrentCheckGroupId)) {
                            exeHideBuildLayout();
                        }
                    }
                }, R.color.white, R.color.blue).create().show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Posts the submit body. On code 0 it offers sharing, deletes the group's local data, hides
     * the panel, refreshes the list and reloads the buildings in bounds. Code 2000 clears the
     * strip, and any other code shows a failure toast.
     */
    private void loadSubmitTask(String param) {
        mProgressDialog.setMessage("正在提交...");
        mProgressDialog.show();
        Request<BaseModel> req = new Request<BaseModel>(this);
        req.url(UrlUtils.submitInspectBuildTask()).postContent(param).clazz(BaseModel.class)
                .listener(new ResponseListener<BaseModel>() {
                    @Override
                    public void loadFromCache(BaseModel response, long dataTime) {

                    }

                    @Override
                    public void loadFinish(BaseModel response, long dataTime) {
                        mProgressDialog.dismiss();
                        mMapView.setVisibility(View.VISIBLE);
                        if (response != null) {
                            mProgressDialog.dismiss();
                            if (response.getErrorCode() == 0) {
                                showToast("已提交成功");
                                commitSuccess();
                                removeFromMapAndDataBase(mCurrentCheckGroupId);
                                showTaskInfo();
                                loadInspectBuidingListData();
                            } else if (response.getErrorCode() == 2000) {
                                mRequestedTaskList.clear();
                                showMeTaskListInfo();
                            } else {
                                showToast("提交失败，出现异常");
                            }
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mProgressDialog.dismiss();
                        showToast(getString(R.string.net_error_tip));
                    }
                }).exec();
    }

    private ShareData mShareData = null;

    /**
     * Fetches share text from the server. On code 0 it stores the data and opens the share dialog;
     * on a network error it clears the data and opens the dialog anyway. A non-zero code opens
     * nothing.
     */
    private void getShareData() {
        Request<ShareModel> req = new Request<ShareModel>(this);
        req.url(UrlUtils.getShareUrl()).clazz(ShareModel.class).listener(new ResponseListener<ShareModel>() {
            @Override
            public void loadFinish(ShareModel response, long dataTime) {
                if (response != null && response.getErrorCode() == 0) {
                    mShareData = response.getData();
                    showShareDialog();
                }
            }

            @Override
            public void loadFromCache(ShareModel cacheResponse, long dataTime) {

            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                mShareData = null;
                showShareDialog();
            }
        }).exec();
    }

    /**
     * Fills the base class's share fields from server data, or from built-in text when the fetch
     * failed or has not run.
     */
    @Override
    public int setShareParams() {
        if (mShareData != null) {
            shareContent = mShareData.getAbstraction();
            shareImgUrl = mShareData.getImage();
            shareTitle = mShareData.getTitle();
            shareUrl = mShareData.getUrl();
        } else {
            shareContent = "我在业余时间一直用“赚外快”，除了上班挣工资，还能赚到外快。我已经完成了任务，快来跟我PK吧~";
            shareImgUrl = "http://images.example/common/ad/share.jpg";
            shareTitle = "手机随拍赚外快，随时随地领赏金";
            shareUrl = "http://m.example/bj/zhuanti16/zwk/";
        }
        return 0;
    }

    /**
     * Shown after a successful submit. The share button fetches share data, and closing does
     * nothing.
     */
    public void commitSuccess() {
        new FocusAlertDialog.Builder(this).setTitle("提交成功！").setMessage("分享小伙伴，一起赚外快！").setPositiveButton(getString(R.string.title_share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareData();
            }
        }).setNegativeButton(getString(R.string.close), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        }).create().show();
    }

    @Override
    public void onShareTypeToWeiBo() {
        // Each share target only records an analytics event.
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

    /**
     * Drops all per-group state: pause flag, dialog and builder, the group's image rows, its
     * property, build and unit records, and its thumbnail and photo folders. Callers use it on
     * release, submit, expiry and abandon.
     */
    private void removeFromMapAndDataBase(String groupId) {
        if (pauseMap.containsKey(groupId)) {
            pauseMap.remove(groupId);
        }
        if (alertDialogMap.containsKey(groupId)) {
            alertDialogMap.remove(groupId);
        }
        if (alertDialogBuilderMap.containsKey(groupId)) {
            alertDialogBuilderMap.remove(groupId);
        }
        IBUploadDbController.getInstance(getApplicationContext()).deleteImgByGroupId(AccountManger.getInstance().getUid(), groupId);
        IBDataBaseController.getInstance(getApplicationContext()).deleteBuildPropertyInfo(groupId, AccountManger.getInstance().getUid());
        IBDataBaseController.getInstance(getApplicationContext()).deleteBuildTask(groupId, AccountManger.getInstance().getUid());
        IBDataBaseController.getInstance(getApplicationContext()).deleteUnitTask(groupId, AccountManger.getInstance().getUid());
        PictureUtil.deleteAllFiles(new File(PictureUtil.INSPECT_THUMB_DIR + groupId));
        PictureUtil.deleteAllFiles(new File(PictureUtil.TAKE_PHOTO_BASE_PATH + groupId));
    }

    /**
     * Creates a one-shot, high-accuracy location client only when none exists. Each fix arrives in
     * onLocationChanged. deactivate nulls the client, so a later call starts a fresh one.
     */
    private void requestLocation() {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mLocationOption.setOnceLocation(true);
            mlocationClient.startLocation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The keyword result is kept for refreshMap, and the bounds query adds its group id.
        if (requestCode == REQUEST_MAP_KEYWORD_SEARCH) {
            if (data != null) {
                inspectKeyWordData = (InspectKeyWordData) data.getSerializableExtra("inspectKeyWordData");
                loadInspectBuidingListData(inspectKeyWordData.getGroupId());
            }
        } else if (requestCode == REQUEST_MARK_FOR_LOGIN) {
            if (AccountManger.getInstance().isLoginState()) {
                loadRequestedInspectBuildTaskList(1, -1);
                // After login, an already claimed current group just closes the panel. Otherwise
                // the claim dialog is offered again.
                if (ApartmentApplication.getInstance().checkInspectTaskBuild(mCurrentCheckGroupId)) {
                    hideBuildDetailInfoLayout();
                    mCurrentCheckGroupId = null;
                } else {
                    showRequestTaskDialog();
                }
            }
        } else if (requestCode == REQUEST_MARK_FOR_TASK_ACTIVITY) {
            // A task screen can claim or log in on the user's behalf. A claim redraws the panel
            // after a list reload, while a login only reloads the list with mark 1. Both flags are
            // cleared so that they apply once.
            if (ApartmentApplication.getInstance().isRequestTaskFromTaskActivity()) {
                ApartmentApplication.getInstance().setRequestTaskFromTaskActivity(false);
                ApartmentApplication.getInstance().setLoginFromTaskActivity(false);
                showTaskLayout();
            } else if (!ApartmentApplication.getInstance().isRequestTaskFromTaskActivity() && ApartmentApplication.getInstance().isLoginFromTaskActivity()) {
                ApartmentApplication.getInstance().setLoginFromTaskActivity(false);
                loadRequestedInspectBuildTaskList(1, -1);
            }
        }
    }

    private OnLocationChangedListener mListener;

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only the first fix can fall back: a zero latitude or longitude switches to the district
        // view after 500 ms and skips the camera move.
        if (firstLoadLocation) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            firstLoadLocation = false;
            if (lat == 0 || lng == 0) {
                mCurrentMapState = FLAG_STATE_MAP_GROUP;
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_CITY_GROUP, 500);
                return;
            }
        }
        // mListener is set by activate when the map enables its location layer. Without it, fixes
        // do not move the camera.
        if (mListener != null && location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            if (currentLocationMarker != null) {
                currentLocationMarker.destroy();
            }
            isManuallyMoveMap = true;
            currentLatLng = latLng;
            // moveCamera is used directly, not through changeCamera, so the manual flag stays set.
            // The settle at zoom 13 (at least 10.5) then switches to the building view and loads
            // the buildings around the user after 1 s.
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, mBestZoomBLevel));
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // Stored only to gate onLocationChanged; the map's own location layer is never fed from
        // here.
        mListener = listener;
    }

    @Override
    public void deactivate() {
        // Called by the map and from onPause. It stops and destroys the client and nulls it, so
        // requestLocation builds a new one.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Base-class cleanup hook: it removes queued messages with codes 1 to 7, nulls the lists and
     * the map, stops the timers and clears the per-group upload maps.
     */
    @Override
    protected void gc() {
        super.gc();

        mHandler.removeMessages(MSG_LOAD_CITY_RELATED);
        mHandler.removeMessages(MSG_CHANGE_MUNUALLY_MOVE_STATE);
        mHandler.removeMessages(MSG_LOAD_BUILDS);
        mHandler.removeMessages(MSG_LOAD_CITY_GROUP);
        mHandler.removeMessages(MSG_CLEAR_MAP);
        mHandler.removeMessages(MSG_LOAD_MAP_FINISH);
        mHandler.removeMessages(MSG_ONLY_AREA);

        if (mPoints != null) {
            mPoints.clear();
            mPoints = null;
        }

        if (mSearchResults != null) {
            mSearchResults.clear();
            mSearchResults = null;
        }

        if (mFilterResults != null) {
            mFilterResults.clear();
            mFilterResults = null;
        }

        if (mRequestedTaskList != null) {
            mRequestedTaskList.clear();
            mRequestedTaskList = null;
        }

        if (mAMap != null) {
            mAMap.clear();
            mAMap = null;
        }

        if (mShareData != null) {
            mShareData = null;
        }

        stopCountDown();
        pauseMap.clear();
        alertDialogBuilderMap.clear();
        alertDialogMap.clear();
    }

    /**
     * Click listener that opens the navigation screen for fixed coordinates and a building name.
     */
    class CheckNavigationClickListener implements OnClickListener {

        private double longitude;

        private double latitude;

        private String tagBuildName;

        public CheckNavigationClickListener(double longitude, double latitude, String tagBuildName) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.tagBuildName = tagBuildName;
        }

        @Override
        public void onClick(View v) {
            // Set before leaving, so camera settles while the navigation screen is in front do not
            // reload; onResume clears it.
            mOtherActivityUsed = true;
            final Intent intent = new Intent(InspectBuildsMapActivity.this, MapNavigationActivity.class);
            intent.putExtra("mLongitude", longitude);
            intent.putExtra("mLatitude", latitude);
            intent.putExtra("tagBuildName", tagBuildName);
            startActivity(intent);
            overridePendingTransitions();
        }

    }
}
