/*
 * Shows one apartment-viewing note: a header with project name, price, sale and move-in times,
 * facilities, traffic, utilities, decoration, memo and photos, above a list of intended floor
 * plans, with edit, delete, call and bind-to-project actions. onCreate wires views in init, builds
 * the list in initListViews, then initData either loads the note over the network or converts a
 * note passed in the intent. Both paths end in loadFinishAndSetData, which fills the header and
 * list and enables the edit button. Binding runs from onActivityResult through
 * getOpenMoveTimeByBuildId, saveCache and bindNoteBuild to an update or first-save request, and
 * the request's failure paths fall back to a copy in the local note database. The noteInfo, the
 * ids, measureType and the bind time strings are shared state that these steps read and write in
 * that order.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.database.NoteDataBaseController;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.KeyWordUnit;
import com.sohu.focus.apartment.model.build.BuildProfileUnit;
import com.sohu.focus.apartment.model.note.HuXingData;
import com.sohu.focus.apartment.model.note.NoteIdUnit;
import com.sohu.focus.apartment.model.note.NoteInfoUnit;
import com.sohu.focus.apartment.model.note.NoteListUnit;
import com.sohu.focus.apartment.model.note.NoteParamDataModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.NoteJsonToStringUtil;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.NoteDetailImgPagerAdapter;
import com.sohu.focus.apartment.view.adapter.NoteIntentHouseAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.FocusAlertDialog;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.apartment.widget.NoteEditPopWindow;
import com.sohu.focus.apartment.widget.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.PhotoEventUtils;
import com.sohu.focus.lib.upload.db.UploadDbController;
import com.sohu.focus.lib.upload.model.UploadImgModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记详情界面
 */
@BizAlias("kfbjxq")
public class NoteDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, NoteEditPopWindow.OnSelectEditItemListener {

    /**
     * Unit-type codes compared with the note's measure value: MEASURE_METER selects the
     * per-square-metre price suffix and MEASURE_SET the per-unit suffix when loadFinishAndSetData
     * formats the price.
     */
    private static final String MEASURE_METER = "0";
    private static final String MEASURE_SET = "1";

    /**
     * Success view of the list area; its inner ListView carries mHeadView as header and mBlankView
     * as footer, and the adapter supplies the floor-plan rows between them.
     */
    private PullToRefreshListView mPullToRefreshListView;//listView
    private NoteIntentHouseAdapter adapter;// listview的适配器
    private RelativeLayout mHeadView;// listView的头部view
    private LinearLayout mBlankView;
    private FrameLayout mFootView;// 底部按钮view

    private ViewPager mViewPager;
    private TextView buildName;
    private RelativeLayout buildNameLayout;
    private RelativeLayout bindBuildLayout;
    private TextView faciliTxt;//配套设施
    private TextView trafficTxt;//周边交通
    private RelativeLayout topLayout;
    private TextView buildPrice;//楼盘单价
    private TextView openTime;//开盘时间
    private TextView checkIn;//入住时间
    private TextView managementPrice;// 物业费
    private TextView noFacilities;//无配套设施
    private TextView noTraffic;//无周边交通
    private TextView utilities;//公共设施
    private TextView decorate;//装修
    private Button bindBuild;
    private Button connectBtn;
    private TextView notBind;
    private TextView hasIntent;//意向户型
    private TextView photoNumTxt;
    private TextView leftGuideView;
    private TextView memoMsg;//备注
    private TextView lookBuildInfo;//查看楼盘详情
    private View blankView;
    private LinearLayout ulitiLayout;//公共设施
    private LinearLayout decorateLayout;//装修
    private LinearLayout memoLayout;//备注
    /**
     * Switches between loading, failure and success views; loadNoteInfo's listener and
     * loadFinishAndSetData drive it.
     */
    private ListStateSwitcher mListArea;
    private LinearLayout priceLayout;//意向和单价
    private LinearLayout checkInlayout;//入住时间
    private LinearLayout openLayout;//开盘时间
    private LinearLayout manageLayout;//物业费

    private TextView noUlitiTxt;//公共设施为空
    private TextView noDecoTxt;//装修设施为空
    private View mTranslucent;//蒙层
    /**
     * Title-bar edit button that opens the popup; init disables and dims it, and
     * loadFinishAndSetData re-enables it, so the popup cannot open before a note has been shown.
     */
    private ImageView edit;//右侧编辑按钮
    private ProgressDialog mProgressDialog;// 删除ProgressDialog
    /**
     * Backing list handed to the adapter once in initData; later loads clear and refill this same
     * instance, so the adapter never needs a new list.
     */
    private List<HuXingData> mListData;//意向户型列表数据
    private NoteEditPopWindow mPopWindow;// 笔记删除编辑Popwindow
    private ProgressDialog bindDialog;// 绑定笔记
    /**
     * Note passed in the intent under note_info. When non-null it is treated as a locally stored
     * note: delete removes it from the note database by timestamp, and edit adds the
     * note_is_from_sql flag.
     */
    private NoteListUnit.NoteInfoData sqNoteData;
    private NoteDetailImgPagerAdapter mAdapter;

    /**
     * Project picked in RelationSearchActivity; onActivityResult sets it before any bind step
     * reads it.
     */
    private KeyWordUnit.KeyWordData selectBuild;
    private NoteDataBaseController dbController;
    /**
     * Note currently shown; null until a cache hit, a network response or the intent data fills
     * it. The call button checks it for null, and loadError uses it to tell whether anything is on
     * screen yet.
     */
    private NoteInfoUnit.NoteInfoModel noteInfo;

    private Animation inAnimation, outAnimation;

    /**
     * cityId starts empty and goes into the note-info URL on the first load; loadFinishAndSetData
     * can replace the ids from the loaded data. openTimeStr and checkInTimeStr hold the picked
     * project's sale and move-in times and stay empty if the profile fetch fails.
     */
    private String noteId, cityId = "", buildId = "", groupId = "", openTimeStr = "", checkInTimeStr = "";
    /**
     * Request code tying the RelationSearchActivity launch to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_BIND_BUILD = 37;
    /**
     * Local images for this note that are not uploaded yet, looked up by the note timestamp on
     * each load.
     */
    private ArrayList<UploadImgModel.UploadImgData> localImg = new ArrayList<UploadImgModel.UploadImgData>();
    private ArrayList<String> urlImg = new ArrayList<String>();
    /**
     * Combined pager list: server small images first, then local image paths, so an index at or
     * past urlImg.size() points at a local image.
     */
    private ArrayList<String> imgList = new ArrayList<String>();
    /**
     * Copy of the note with the newly picked project, filled by saveCache; the bind requests save
     * it with saveLocalNote when they do not succeed.
     */
    final NoteInfoUnit.NoteInfoModel cache = new NoteInfoUnit.NoteInfoModel();
    /**
     * Defaults to per-square-metre; a non-empty measure from the intent note or the loaded data
     * replaces it.
     */
    private String measureType = MEASURE_METER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_note_detail);
        // Order matters: initListViews needs mHeadView and mBlankView from init, and initData
        // calls adapter.setData, so the adapter must exist first.
        init();
        initListViews();
        initData();
        // Records a page-view analytics event.
        MobclickAgent.onEvent(this, "笔记详情");
    }

    /**
     * 初始化控件
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    void init() {
        // Header and footer are inflated without a parent because initListViews adds them to the
        // ListView itself.
        mHeadView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.note_info_head_layout, null);
        mBlankView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.blank_bottom_layout, null);
        blankView = mBlankView.findViewById(R.id.blank);
        mFootView = (FrameLayout) findViewById(R.id.foot_layout);
        mViewPager = (ViewPager) mHeadView.findViewById(R.id.note_pic_pager);
        mListArea = (ListStateSwitcher) findViewById(R.id.list_group);
        leftGuideView = (TextView) findViewById(R.id.guide_topview_left);

        buildName = (TextView) mHeadView.findViewById(R.id.build_name);
        buildNameLayout = (RelativeLayout) mHeadView.findViewById(R.id.build_name_layout);
        bindBuildLayout = (RelativeLayout) mHeadView.findViewById(R.id.bind_build_layout);
        topLayout = (RelativeLayout) mHeadView.findViewById(R.id.note_top_layout);
        priceLayout = (LinearLayout) mHeadView.findViewById(R.id.build_price_layout);
        hasIntent = (TextView) mHeadView.findViewById(R.id.intent_housing_type);
        memoMsg = (TextView) mHeadView.findViewById(R.id.memo_msg);

        buildPrice = (TextView) mHeadView.findViewById(R.id.build_price);
        openTime = (TextView) mHeadView.findViewById(R.id.open_time);
        checkIn = (TextView) mHeadView.findViewById(R.id.check_in);
        managementPrice = (TextView) mHeadView.findViewById(R.id.management_price);
        noFacilities = (TextView) mHeadView.findViewById(R.id.no_facilities_txt);
        noTraffic = (TextView) mHeadView.findViewById(R.id.no_traffic_txt);
        edit = (ImageView) findViewById(R.id.guide_topview_right);
        // Edit is disabled and, on API 11 and above where View.setAlpha exists, dimmed to 0.6
        // until loadFinishAndSetData restores full opacity.
        edit.setEnabled(false);
        if (Build.VERSION.SDK_INT >= 11) {
            edit.setAlpha(0.6f);
        }
        utilities = (TextView) mHeadView.findViewById(R.id.utilities);
        decorate = (TextView) mHeadView.findViewById(R.id.decorate);
        notBind = (TextView) mHeadView.findViewById(R.id.not_bind);
        bindBuild = (Button) mHeadView.findViewById(R.id.bind_build);
        bindBuild.setOnClickListener(this);
        lookBuildInfo = (TextView) mHeadView.findViewById(R.id.look_build_info);
        lookBuildInfo.setOnClickListener(this);
        photoNumTxt = (TextView) mHeadView.findViewById(R.id.pic_number);
        faciliTxt = (TextView) mHeadView.findViewById(R.id.facilities);
        trafficTxt = (TextView) mHeadView.findViewById(R.id.traffic);
        ulitiLayout = (LinearLayout) mHeadView.findViewById(R.id.utilities_info_layout);
        noUlitiTxt = (TextView) mHeadView.findViewById(R.id.no_utilities_txt);
        decorateLayout = (LinearLayout) mHeadView.findViewById(R.id.decorate_info_layout);
        noDecoTxt = (TextView) mHeadView.findViewById(R.id.no_decorate_txt);
        memoLayout = (LinearLayout) mHeadView.findViewById(R.id.memo_layout);
        openLayout = (LinearLayout) mHeadView.findViewById(R.id.open_time_layout);
        checkInlayout = (LinearLayout) mHeadView.findViewById(R.id.check_in_time_layout);
        manageLayout = (LinearLayout) mHeadView.findViewById(R.id.management_payment_layout);

        edit.setOnClickListener(this);
        leftGuideView.setOnClickListener(this);
        connectBtn = (Button) findViewById(R.id.connect_sale);
        connectBtn.setOnClickListener(this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.note_deleting));
        bindDialog = new ProgressDialog(this);
        bindDialog.setMessage(getString(R.string.note_binding));

        // Popup anchored to the edit button; its choices come back through onItemSelect.
        mPopWindow = new NoteEditPopWindow(this, edit);
        mPopWindow.setListener(this);
        // Dimming overlay behind the popup, hidden at start; a tap on it closes both unless
        // SingleTapUtil.isFastClick(400) flags the tap as a fast repeat.
        mTranslucent = findViewById(R.id.note_detail_bg);
        mTranslucent.setVisibility(View.GONE);
        mTranslucent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SingleTapUtil.isFastClick(400)) {
                    dismissPopwindowAndBg();
                }
            }
        });

        // Fade-in and fade-out for the overlay, 200 ms each, between 10% and full opacity.
        inAnimation = new AlphaAnimation(0.1f, 1.0f);
        inAnimation.setDuration(200);
        outAnimation = new AlphaAnimation(1.0f, 0.1f);
        outAnimation.setDuration(200);
    }

    /**
     * 初始数据
     */
    private void initData() {
        // Controller kept for saveLocalNote; deleteUploadNote fetches the instance again before
        // deleting.
        dbController = NoteDataBaseController.getInstance(this);
        Intent intent = getIntent();
        // note_id is used only by network loading and server deletion; a note passed under
        // note_info is shown without any request.
        noteId = intent.getStringExtra("note_id");
        sqNoteData = (NoteListUnit.NoteInfoData) intent.getSerializableExtra("note_info");
        mListData = new ArrayList<HuXingData>();
        // The adapter keeps this list, so later loads refill it instead of replacing it.
        adapter.setData(mListData);
        // Without a passed note, the note is fetched; with one, it is converted and shown at once.
        if (sqNoteData == null) {
            loadNoteInfo();
        } else {
            noteInfo = new NoteInfoUnit.NoteInfoModel();
            // The measure must be read before convertDataToModel, which copies measureType rather
            // than the data's own measure, so an empty measure keeps the per-square-metre default.
            if (CommonUtils.notEmpty(sqNoteData.getMeasure())) {
                measureType = sqNoteData.getMeasure();
            }
            convertDataToModel(sqNoteData, noteInfo);
            loadFinishAndSetData(noteInfo);
        }

    }

    /**
     * Sets both enabled and clickable on the title-bar back view; dismissPopwindowAndBg calls it
     * with true.
     */
    private void setLeftViewEnable(boolean isEnable) {
        leftGuideView.setEnabled(isEnable);
        leftGuideView.setClickable(isEnable);
    }

    /**
     * 弹窗显示时，触摸界面即关闭弹窗和蒙层
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            dismissPopwindowAndBg();
        }
        // The event is still passed on after the popup closes.
        return super.onTouchEvent(event);
    }

    /**
     * 初始化列表
     */
    private void initListViews() {
        // Header and footer are added before setAdapter, which older ListView versions require.
        mPullToRefreshListView = mListArea.getSuccessView();
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.getRefreshableView().addHeaderView(mHeadView);
        mPullToRefreshListView.getRefreshableView().addFooterView(mBlankView);
        // Pulling is disabled, so the list cannot be pulled to refresh even though this activity
        // is registered as its refresh listener.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.getRefreshableView()
                .setDivider(getResources().getDrawable(R.color.new_line_light));
        mPullToRefreshListView.getRefreshableView()
                .setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_little_x));
        // Keeps a divider from being drawn above the blank footer.
        mPullToRefreshListView.getRefreshableView().setFooterDividersEnabled(false);
        adapter = new NoteIntentHouseAdapter(this);
        mPullToRefreshListView.setAdapter(adapter);
    }

    /**
     * 加载网络数据
     */
    private void loadNoteInfo() {
        // Caching is on with expiredTime 10L, so loadFromCache can render a stored note first and
        // loadFinish render again with fresh data; both paths set noteInfo.
        new Request<NoteInfoUnit>(this)
                .url(UrlUtils.getNoteInfo(noteId, cityId))
                .cache(true)
                .expiredTime(10L)
                .clazz(NoteInfoUnit.class)
                .listener(new ResponseListener<NoteInfoUnit>() {

                    @Override
                    public void loadFromCache(NoteInfoUnit cacheResponse, long cacheTime) {
                        // Cache hits with an error code or no data are ignored, leaving the screen
                        // to loadFinish.
                        if (cacheResponse.getErrorCode() == 0 && cacheResponse.getData() != null) {
                            noteInfo = cacheResponse.getData();
                            loadFinishAndSetData(noteInfo);
                        }
                    }

                    @Override
                    public void loadFinish(NoteInfoUnit response, long cacheTime) {
                        if (response.getErrorCode() == 0 && response.getData() != null) {
                            noteInfo = response.getData();
                            loadFinishAndSetData(noteInfo);
                        } else {
                            // A server-side error swaps the list area for a failure view even if
                            // cached data is already shown; reload returns to the loading state
                            // and repeats the request.
                            mListArea.onCommonFailed(new ILoadingState.onReloadListener() {
                                @Override
                                public void onReload() {
                                    mListArea.onRefresh();
                                    loadNoteInfo();
                                }
                            });
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // A network error shows the error view only when no note has been shown
                        // yet; once cache or intent data has set noteInfo, the current content
                        // stays.
                        if (noteInfo == null) {
                            mListArea.onNetWorkError(new ILoadingState.onReloadListener() {
                                @Override
                                public void onReload() {
                                    mListArea.onRefresh();
                                    loadNoteInfo();
                                }
                            });
                        }
                    }

                }).exec();
    }

    /**
     * 加载完成刷新页面
     *
     * @param data
     */
    @SuppressLint("NewApi")
    private void loadFinishAndSetData(NoteInfoUnit.NoteInfoModel data) {

        // Data is available now, so the edit popup may open.
        if (Build.VERSION.SDK_INT >= 11) {
            edit.setAlpha(1.0f);
        }
        edit.setEnabled(true);

        // cityId, buildId and groupId are taken from the data only when its city id is non-empty;
        // they are later passed to BuildNewDetailActivity.
        if (CommonUtils.notEmpty(data.getCityId())) {
            cityId = data.getCityId();
        }
        if (CommonUtils.notEmpty(data.getCityId())) {
            buildId = data.getBuildId();
        }
        if (CommonUtils.notEmpty(data.getCityId())) {
            groupId = data.getGroupId();
        }

        // Without a project name the name row hides. With one, the price row shows, the bind row
        // hides, and the discount line appears only when non-empty.
        if (CommonUtils.isEmpty(data.getProjName())) {
            buildNameLayout.setVisibility(View.GONE);
        } else {
            buildNameLayout.setVisibility(View.VISIBLE);
            priceLayout.setVisibility(View.VISIBLE);
            bindBuildLayout.setVisibility(View.GONE);
            buildName.setText(data.getProjName());
            if (CommonUtils.notEmpty(data.getDiscount())) {
                hasIntent.setVisibility(View.VISIBLE);
                hasIntent.setText(data.getDiscount());
            } else {
                hasIntent.setVisibility(View.GONE);
            }
        }

        // An empty comment hides the memo section; the memo text view itself is shown or hidden
        // again further down.
        if (CommonUtils.isEmpty(data.getComment())) {
            memoLayout.setVisibility(View.GONE);
        } else {
            memoMsg.setText(data.getComment());
        }

        // Empty sale or move-in times show the no-data tip in place of a value.
        setDataNotNull(openTime, data.getSaleTime(), openLayout, "");
        setDataNotNull(checkIn, data.getMoveInTime(), checkInlayout, "");
        // For facilities, traffic, utilities and decoration, an empty value hides the text and
        // shows its placeholder; a non-empty value only sets the text and changes no visibility.
        if (CommonUtils.notEmpty(data.getFacilities())) {
            faciliTxt.setText(data.getFacilities());
        } else {
            faciliTxt.setVisibility(View.GONE);
            noFacilities.setVisibility(View.VISIBLE);
        }
        if (CommonUtils.notEmpty(data.getTraffic())) {
            trafficTxt.setText(data.getTraffic());
        } else {
            trafficTxt.setVisibility(View.GONE);
            noTraffic.setVisibility(View.VISIBLE);
        }
        if (CommonUtils.notEmpty(data.getUtilities())) {
            utilities.setText(data.getUtilities());
        } else {
            ulitiLayout.setVisibility(View.GONE);
            noUlitiTxt.setVisibility(View.VISIBLE);
        }
        if (CommonUtils.notEmpty(data.getDecorate())) {
            decorate.setText(data.getDecorate());
        } else {
            decorateLayout.setVisibility(View.GONE);
            noDecoTxt.setVisibility(View.VISIBLE);
        }
        // Management cost gets the yuan per square metre per month suffix: 2.5 becomes 2.5元/平/月.
        setDataNotNull(managementPrice, data.getManagementCost(), manageLayout, "元/平/月");

        // A non-empty measure from the data overrides the current type before the price is
        // formatted.
        if (CommonUtils.notEmpty(data.getMeasure())) {
            measureType = data.getMeasure();
        }
        // Unit price 12000 with measure "0" shows 12000元/㎡, and 150 with "1" shows 150万元/套; any
        // other measure leaves the price text as it was, and an empty price shows the no-data tip.
        if (CommonUtils.notEmpty(data.getUnitPrice())) {
            if (measureType.equals(MEASURE_METER)) {
                buildPrice.setText(new StringBuilder().append(data.getUnitPrice()).append("元/㎡").toString());
            } else if (measureType.equals(MEASURE_SET)) {
                buildPrice.setText(new StringBuilder().append(data.getUnitPrice()).append("万元/套").toString());
            }
        } else {
            buildPrice.setText(getString(R.string.note_no_data_tip));
        }

        if (CommonUtils.isEmpty(data.getComment())) {
            memoMsg.setVisibility(View.GONE);
        } else {
            memoMsg.setVisibility(View.VISIBLE);
        }

        // The pager list is rebuilt on each load: server small images first, then paths of local
        // images matching the note timestamp that are not uploaded yet.
        imgList.clear();
        urlImg = data.getSmallImgs();
        imgList.addAll(urlImg);
        localImg = UploadDbController.getInstance(this).queryLocalUnUploadImgByTime(data.getTimestamp());
        if (CommonUtils.notEmpty(localImg)) {
            for (UploadImgModel.UploadImgData img : localImg) {
                imgList.add(img.getPath());
            }
        }
        // If any image exists, a new adapter is built and the counter starts at 1/ plus its page
        // count, so five pages read 1/5; with no images the whole image block is hidden.
        if (imgList.size() > 0) {
            findViewById(R.id.img_layout).setVisibility(View.VISIBLE);
            // Beside the combined list, the adapter gets the full-size URLs and both source lists.
            mAdapter = new NoteDetailImgPagerAdapter(this, data.getImgUrls(), urlImg, localImg);
            mAdapter.setData(imgList);
            mViewPager.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mViewPager.setOnPageChangeListener(onPageChangeListener);
            photoNumTxt.setText("1/" + mAdapter.getCount());
            mViewPager.setCurrentItem(0);
        } else {
            findViewById(R.id.img_layout).setVisibility(View.GONE);
        }
        // Floor plans are copied into the list the adapter already holds; then the list area
        // switches to its success view and any refresh indicator is reset.
        mListData.clear();
        mListData.addAll(data.getHuxings());
        adapter.notifyDataSetChanged();
        mListArea.onSuccess();
        mListArea.getSuccessView().onRefreshComplete();
    }

    /**
     * 如果不为空设置view
     *
     * @param textView
     * @param data
     * @param layout
     * @param unit
     */
    private void setDataNotNull(TextView textView, String data, ViewGroup layout, String unit) {
        // The unit is appended only when both data and unit are non-empty; an empty value shows
        // the no-data tip and drops the unit.
        if (CommonUtils.notEmpty(data)) {
            if (CommonUtils.notEmpty(unit)) {
                textView.setText(new StringBuilder().append(data).append(unit).toString());
            } else {
                textView.setText(data);
            }
        } else {
            textView.setText(getString(R.string.note_no_data_tip));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_topview_left:
                // The title-bar back closes through scrollToFinishActivity, the same route
                // onKeyDown uses for the back key.
                scrollToFinishActivity();
                break;
            case R.id.guide_topview_right:
                // Shows the popup, then fades in the overlay behind it.
                mPopWindow.show();
                mTranslucent.setVisibility(View.VISIBLE);
                mTranslucent.startAnimation(inAnimation);
                break;
            case R.id.connect_sale:
                // Calling is ignored until a note has been shown.
                if (noteInfo == null) {
                    break;
                }
                // A hyphenated number is split: "400-1234" gives prefix 400 and number 1234; when
                // the split yields other than two parts, only the first part is used and the
                // number stays empty.
                if (noteInfo.getPhone400().contains("-")) {
                    String[] s = noteInfo.getPhone400().split("-");
                    String prefix, number = "";
                    if (s.length == 2) {
                        prefix = s[0];
                        number = s[1];
                    } else {
                        prefix = s[0];
                    }
                    CommonUtils.callPhone(this, prefix, number, noteInfo.getBuildId(), noteInfo.getCityId(), "", "kfbjxq");
                } else if (noteInfo.getPhone400().contains("转")) {
                    CommonUtils.callConsultantPhone(this, noteInfo.getPhone400());
                } else {
                    CommonUtils.callConsultantPhone(this, noteInfo.getPhone400());
                }
                break;
            case R.id.look_build_info: {
                // Opens the project detail with the ids stored by loadFinishAndSetData and the
                // note's project name as title.
                Intent buildIntent = new Intent(this, BuildNewDetailActivity.class);
                buildIntent.putExtra("title", noteInfo.getProjName());
                buildIntent.putExtra("city_id", cityId);
                buildIntent.putExtra("build_id", buildId);
                buildIntent.putExtra("group_id", groupId);
                startActivity(buildIntent);
                break;
            }
            case R.id.bind_build: {
                // Picks a project to bind; the result returns to onActivityResult under
                // REQUEST_CODE_BIND_BUILD.
                Intent intent = new Intent(this, RelationSearchActivity.class);
                startActivityForResult(intent, REQUEST_CODE_BIND_BUILD);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 删除笔记
     */
    private void deleteNote() {
        // Shows the deleting dialog; both listener outcomes dismiss it before reporting.
        mProgressDialog.show();
        // Deletes by noteId on the server with caching off, so loadFromCache has nothing to do.
        new Request<NoteIdUnit>(this)
                .url(UrlUtils.deleteNote(noteId))
                .cache(false)
                .clazz(NoteIdUnit.class)
                .method(1)
                .listener(new ResponseListener<NoteIdUnit>() {

                    @Override
                    public void loadFromCache(NoteIdUnit cacheResponse, long cacheTime) {
                    }

                    @Override
                    public void loadFinish(NoteIdUnit response, long dataTime) {
                        if (mProgressDialog != null
                                && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        if (response.getErrorCode() == 0) {
                            CommonUtils.makeToast("删除成功!");
                            // RESULT_OK is returned to the caller before the screen finishes.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            CommonUtils.makeToast(getString(R.string.note_delete_failed));
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if (mProgressDialog != null
                                && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        CommonUtils.netErrorTost(errorCode);
                    }

                }).exec();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads the note from the server the same way as the first load.
        loadNoteInfo();
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The counter is one-based: index 0 of 5 shows 1/5, and index 2 shows 3/5.
            photoNumTxt.setText(new StringBuilder(String.valueOf(position + 1)).append("/").append(mAdapter.getCount()).toString());
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Copies the intent note into the detail model field by field. Measure comes from measureType,
     * which initData has already updated, rather than from data; fields not copied here, such as
     * the discount, stay unset.
     */
    private void convertDataToModel(NoteListUnit.NoteInfoData data, NoteInfoUnit.NoteInfoModel model) {
        model.setId(data.getId());
        model.setBuildId(data.getBuildId());
        model.setCityId(data.getCityId());
        model.setComment(data.getComment());
        model.setCreateTime(data.getCreateTime());
        model.setDecorate(data.getDecorate());
        model.setFacilities(data.getFacilities());
        model.setHuxings(data.getHuxings());
        model.setImgUrls(data.getImgUrls());
        model.setSmallImgs(data.getSmallImgs());
        model.setManagementCost(data.getManagementCost());
        model.setMoveInTime(data.getMoveInTime());
        model.setPhone400(data.getPhone400());
        model.setPid(data.getPid());
        model.setProjName(data.getProjName());
        model.setSaleTime(data.getSaleTime());
        model.setTimestamp(data.getTimestamp());
        model.setTraffic(data.getTraffic());
        model.setUid(data.getUid());
        model.setUnitPrice(data.getUnitPrice());
        model.setUtilities(data.getUtilities());
        model.setMeasure(measureType);
        model.setGroupId(data.getGroupId());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back while the popup is open only closes it and returns false; otherwise back goes
        // through scrollToFinishActivity and the key still reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && mPopWindow.isShowing()) {
            dismissPopwindowAndBg();
            result = false;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                scrollToFinishActivity();
            }
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onItemSelect(int option) {
        // The popup and overlay close before any choice is handled.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            dismissPopwindowAndBg();
        }
        switch (option) {
            // Option 0 edits: the current note goes to WriteBuildNoteInfoActivity, with
            // note_is_from_sql added when the note came in through the intent;
            // SingleTapUtil.isFastClick(800) drops fast repeats.
            case 0:// 编辑
            {
                if (!SingleTapUtil.isFastClick(800)) {
                    BizIntent intent = new BizIntent(this, WriteBuildNoteInfoActivity.class);
                    intent.putExtra("note_info", noteInfo);
                    if (sqNoteData != null) {
                        intent.putExtra("note_is_from_sql", true);
                    }
                    startActivity(intent);
                    overridePendingTransitions();
                }
                break;
            }
            case 1: // 删除
            {
                // Option 1 asks for confirmation. A note passed in the intent is then removed from
                // the local note database by its timestamp and the screen closes with RESULT_OK;
                // otherwise deleteNote removes it on the server.
                new FocusAlertDialog.Builder(this)
                        .setMessage("确定删除笔记吗")
                        .setPositiveButton(R.string.confirm, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (sqNoteData != null) {
                                    NoteDataBaseController.getInstance(NoteDetailActivity.this).deleteNoteByTime(sqNoteData.getTimestamp());
                                    CommonUtils.makeToast("删除成功!");
                                    setResult(RESULT_OK);
                                    scrollToFinishActivity();
                                } else {
                                    deleteNote();
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .setCancelable(true)
                        .create().show();
                break;

            }
            default:

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick is handled: the unbound hint and bind button hide, the picked
        // name and detail link show, and the bind chain starts by fetching the project's times.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_BIND_BUILD) {// 绑定关系楼盘
            selectBuild = (KeyWordUnit.KeyWordData) data.getSerializableExtra("keyWordData");
            notBind.setVisibility(View.GONE);
            bindBuild.setVisibility(View.GONE);
            buildName.setVisibility(View.VISIBLE);
            lookBuildInfo.setVisibility(View.VISIBLE);
            buildName.setText(selectBuild.getName());
            getOpenMoveTimeByBuildId();
        }
    }

    /**
     * 保存缓存，以防意外
     */
    private void saveCache() {
        // Merges the picked project's ids and name, the fetched sale and move-in times and the
        // rest of noteInfo into cache. It must run after openTimeStr and checkInTimeStr are set
        // and before a bind request, because that request's failure path saves cache.
        cache.setBuildId(selectBuild.getBuildId());
        cache.setCityId(selectBuild.getCityId());
        cache.setProjName(selectBuild.getName());
        cache.setUnitPrice(noteInfo.getUnitPrice());
        cache.setSaleTime(openTimeStr);
        cache.setMoveInTime(checkInTimeStr);
        cache.setManagementCost(noteInfo.getManagementCost());
        cache.setFacilities(noteInfo.getFacilities());
        cache.setUtilities(noteInfo.getUtilities());
        cache.setTraffic(noteInfo.getTraffic());
        cache.setDecorate(noteInfo.getDecorate());
        cache.setComment(noteInfo.getComment());
        cache.setTimestamp(noteInfo.getTimestamp());
        cache.setImgUrls(noteInfo.getImgUrls());
        cache.setSmallImgs(noteInfo.getSmallImgs());
        cache.setId(noteInfo.getId());
        cache.setUid(noteInfo.getUid());
        cache.setHuxings(noteInfo.getHuxings());
        cache.setMeasure(measureType);
        cache.setGroupId(selectBuild.getGroupId());

    }

    /**
     * 绑定楼盘笔记
     */
    private void bindNoteBuild() {
        // A note that already has a server id is updated; one without is created.
        if (CommonUtils.notEmpty(noteInfo.getId())) {// 更新绑定
            submitUpdateNote();
        } else {
            submitNoteRequest();
        }
    }

    private void getOpenMoveTimeByBuildId() {
        // Fetches the picked project's profile for its sale and move-in times. An error code, a
        // network error and a success all go on to saveCache and bindNoteBuild, so binding
        // proceeds with empty times when the fetch fails.
        new Request<BuildProfileUnit>(this)
                .url(UrlUtils.getBuildProfile(selectBuild.getBuildId(),
                        selectBuild.getGroupId(), selectBuild.getCityId()))
                .cache(false)
                .clazz(BuildProfileUnit.class)
                .listener(new ResponseListener<BuildProfileUnit>() {

                    @Override
                    public void loadFromCache(BuildProfileUnit cacheResponse, long cacheTime) {
                    }

                    @Override
                    public void loadFinish(BuildProfileUnit response, long dataTime) {
                        if (response.getErrorCode() == 0 && response.getData() != null) {
                            openTimeStr = response.getData().getSaleTime();
                            checkInTimeStr = response.getData().getMoveInTime();
                        } else {
                            LogUtils.e("ChooseNoteBuild", "获取楼盘开盘入住时间失败！");
                        }
                        saveCache();
                        bindNoteBuild();
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        saveCache();
                        bindNoteBuild();
                    }
                }).exec();
    }

    /**
     * 更新编辑绑定笔记
     */
    private void submitUpdateNote() {
        // The floor plans and image URLs go in the body as update JSON; the picked project and the
        // other note fields are passed to UrlUtils.updateNote.
        bindDialog.show();
        String updataJson = NoteJsonToStringUtil.getUpdateJson(noteInfo.getHuxings(), noteInfo.getImgUrls());
        new Request<NoteIdUnit>(this)
                .url(UrlUtils.updateNote(noteInfo.getId(), selectBuild.getBuildId(), selectBuild.getCityId(),
                        selectBuild.getGroupId(), selectBuild.getName(), noteInfo.getUnitPrice(), openTimeStr,
                        checkInTimeStr, noteInfo.getManagementCost(), noteInfo.getFacilities(), noteInfo.getTraffic(),
                        noteInfo.getUtilities(), noteInfo.getDecorate(), noteInfo.getComment(),
                        noteInfo.getTimestamp(), noteInfo.getUid(), measureType))
                .cache(false)
                .clazz(NoteIdUnit.class)
                .method(1)
                .postContent(updataJson)
                .listener(new ResponseListener<NoteIdUnit>() {
                    @Override
                    public void loadFromCache(NoteIdUnit cacheResponse, long cacheTime) {
                    }

                    @Override
                    public void loadFinish(NoteIdUnit response, long dataTime) {
                        if (bindDialog != null
                                && bindDialog.isShowing()) {
                            bindDialog.dismiss();
                        }
                        // On success the note stored locally under this timestamp is deleted,
                        // PhotoEventUtils.sendReport runs with the existing note id when
                        // isNeedToStartUpload says so, and the screen finishes with RESULT_OK.
                        if (response.getErrorCode() == 0) {
                            CommonUtils.makeToast(getString(R.string.note_binding_success));
                            deleteUploadNote(noteInfo.getTimestamp());
                            if (PhotoEventUtils.isNeedToStartUpload(NoteDetailActivity.this, noteInfo.getTimestamp())) {
                                PhotoEventUtils.sendReport(NoteDetailActivity.this, noteInfo.getId(), noteInfo.getTimestamp(), UrlUtils.getNoteUploadPicUrl(), 2, 1);
                            }
                            setResult(RESULT_OK);
                            overridePendingTransitions();
                            finish();
                        } else {
                            // A non-zero error code stores the bound copy locally through
                            // saveLocalNote, and the screen stays open.
                            saveLocalNote(cache);
                            CommonUtils.makeToast(getString(R.string.note_binding_success));
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if (bindDialog != null
                                && bindDialog.isShowing()) {
                            bindDialog.dismiss();
                        }
                        // A network error also dismisses the dialog and stores the bound copy
                        // locally.
                        saveLocalNote(cache);
                        CommonUtils.makeToast(getString(R.string.note_binding_success));
                    }

                }).exec();
    }

    /**
     * 首次绑定笔记
     */
    private void submitNoteRequest() {
        bindDialog.show();
        // The first save sends data= followed by the floor-plan JSON as the body; the other fields
        // are passed to UrlUtils.saveNoteInfo.
        String huxingJson = NoteJsonToStringUtil.getNoteHxJson(noteInfo.getHuxings());
        new Request<NoteIdUnit>(this)
                .url(UrlUtils.saveNoteInfo(selectBuild.getBuildId(), selectBuild.getCityId(), selectBuild.getGroupId(),
                        selectBuild.getName(), noteInfo.getUnitPrice(), openTimeStr, checkInTimeStr,
                        noteInfo.getManagementCost(), noteInfo.getFacilities(), noteInfo.getTraffic(),
                        noteInfo.getUtilities(), noteInfo.getDecorate(), noteInfo.getComment(),
                        noteInfo.getTimestamp(), noteInfo.getUid(), measureType))
                .cache(false)
                .clazz(NoteIdUnit.class)
                .method(1)
                .postContent("data=" + huxingJson)
                .listener(new ResponseListener<NoteIdUnit>() {

                    @Override
                    public void loadFromCache(NoteIdUnit cacheResponse, long cacheTime) {
                    }

                    @Override
                    public void loadFinish(NoteIdUnit response, long dataTime) {
                        if (bindDialog != null
                                && bindDialog.isShowing()) {
                            bindDialog.dismiss();
                        }
                        if (response.getErrorCode() == 0) {
                            CommonUtils.makeToast(getString(R.string.note_binding_success));
                            deleteUploadNote(noteInfo.getTimestamp());
                            if (PhotoEventUtils.isNeedToStartUpload(NoteDetailActivity.this, noteInfo.getTimestamp())) {
                                // The new note id comes from the response here, because on this
                                // path noteInfo has no id.
                                PhotoEventUtils.sendReport(NoteDetailActivity.this, response.getData().getNoteId(), noteInfo.getTimestamp(), UrlUtils.getNoteUploadPicUrl(), 2, 1);
                            }
                            setResult(RESULT_OK);
                            overridePendingTransitions();
                            finish();
                        } else {
                            saveLocalNote(cache);
                            CommonUtils.makeToast(getString(R.string.note_binding_success));
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        if (bindDialog != null
                                && bindDialog.isShowing()) {
                            bindDialog.dismiss();
                        }
                        saveLocalNote(cache);
                        CommonUtils.makeToast(getString(R.string.note_binding_success));
                    }

                }).exec();
    }

    /**
     * 删除上传图片数据模块
     */
    private void deleteUploadNote(String time) {
        // Removes the note stored under this timestamp from the note database after a bind
        // succeeds.
        dbController = NoteDataBaseController.getInstance(this);
        dbController.deleteNoteByTime(time);
    }

    private void saveLocalNote(NoteInfoUnit.NoteInfoModel note) {
        NoteParamDataModel model = new NoteParamDataModel();
        model.initModel(note);
        // Stores the note keyed by its id, timestamp and uid, with its parameters, floor plans and
        // image URLs each turned into JSON strings.
        dbController.saveUnSavedNote(note.getId(), NoteJsonToStringUtil.getParamDataJson(note),
                NoteJsonToStringUtil.getHxDataJson(note.getHuxings()), note.getTimestamp(),
                NoteJsonToStringUtil.getImgUrlsJson(note.getImgUrls(), note.getSmallImgs()), note.getUid());
    }

    /**
     * Hides the overlay, plays its fade-out, re-enables the back view and closes the popup; the
     * overlay tap, screen touch, back key and item selection all use it.
     */
    private void dismissPopwindowAndBg() {
        mTranslucent.setVisibility(View.GONE);
        mTranslucent.startAnimation(outAnimation);
        setLeftViewEnable(true);
        mPopWindow.dismiss();
    }
}
