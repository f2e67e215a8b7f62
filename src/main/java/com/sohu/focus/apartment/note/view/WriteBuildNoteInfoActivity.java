/*
 * Lets the user fill in or edit a viewing note for one building project and saves it to the
 * server. The note holds dates, a price with a per-square-metre or per-set measure, a management
 * cost, optional surroundings, traffic, utility and decoration choices, a memo, intended
 * floor-plan entries and photos. onCreate binds the views, reads the launch extras, builds the
 * floor-plan adapter, then loads any existing note from the "note_info" extra and snapshots the
 * form into tempData, which the back and cancel paths compare against before warning. Saving
 * either creates or updates the note; a non-zero error code or a network error instead stores the
 * form as a local draft keyed by timeStamp, and every outcome then opens the note list. Floor-plan
 * entries and photos are edited in child activities whose results return through onActivityResult.
 */
package com.sohu.focus.apartment.note.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.database.NoteDataBaseController;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.note.adapter.IntentHouseListAdapter;
import com.sohu.focus.apartment.note.common.NoteJsonToStringUtil;
import com.sohu.focus.apartment.note.model.HuXingData;
import com.sohu.focus.apartment.note.model.NoteIdUnit;
import com.sohu.focus.apartment.note.model.NoteInfoUnit;
import com.sohu.focus.apartment.note.model.NoteParamDataModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.apartment.widget.business.LinearLayoutForListView;
import com.sohu.focus.apartment.widget.business.SingleWheelPopWindow;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.apartment.widget.publish.SelectorPopWindowBuilder;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.lib.upload.PhotoEventUtils;
import com.sohu.focus.lib.upload.db.UploadDbController;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

@BizAlias("bjbjy")
public class WriteBuildNoteInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Request code for adding a new floor-plan entry; onActivityResult appends the returned
     * HuXingData to huxingList.
     */
    public static final int REQUEST_CODE_BUILDE_INTENT_DATA = 18;
    /**
     * Request code for editing the entry at huxingIndex; a RESULT_OK reply replaces it, and a
     * RESULT_CODE_DELETE_INTENT_DATA reply removes it.
     */
    public static final int REQUEST_CODE_EDIT_INTENT_DATA = 19;
    /**
     * Custom result code from the floor-plan editor meaning "delete this entry"; it is checked
     * separately from RESULT_OK in onActivityResult.
     */
    public static final int RESULT_CODE_DELETE_INTENT_DATA = 256;
    /**
     * Request code for the photo screen; its result refreshes the photo count through
     * updatePicNum.
     */
    public static final int REQUEST_CODE_UPLOAD_PIC = 20;
    public static final int REQUEST_CODE_WRITE_MEMO = 21;

    /**
     * Values stored in measureType and sent with the note: "0" pairs with the per-square-metre
     * label and "1" with the per-set label, both in initNoteInfo and in the wheel picker callback.
     */
    private static final String MEASURE_METER = "0";
    private static final String MEASURE_SET = "1";

    private TextView guideTitle;
    private RelativeLayout continueLayout;
    private RelativeLayout editMoreLayout;
    private EditText openTime;
    private EditText checkInTime;
    private EditText priceEditText;
    private EditText managementEditText;
    private EditText writeMemo;
    private TextView leftGuideView;
    private TextView rightGuideView;
    private TextView uploadPicTxt;
    private TextView faciTxt;
    private TextView traTxt;
    private TextView watTxt;
    private TextView decTxt;
    private LinearLayoutForListView intentHouseList;

    /**
     * Note passed in through the "note_info" extra when an existing note is being edited; null for
     * a new note, and getNoteCache copies its id, phone400 and city id from it when present.
     */
    private NoteInfoUnit.NoteInfoModel noteInfo;
    /**
     * Snapshot of the form taken at the end of initNoteInfo; isDataChanged compares the current
     * form against it to decide whether leaving needs a confirmation.
     */
    private NoteInfoUnit.NoteInfoModel tempData;
    /**
     * Form snapshot taken just before a save request is sent, so a failed request stores the
     * values as they were at submit time as a local draft.
     */
    private NoteInfoUnit.NoteInfoModel cache;

    /**
     * Option labels for the four selector pop-ups; surroundings and traffic allow several choices,
     * utilities and decoration allow one, and the chosen result string is kept in faciliStr,
     * traffStr, waterStr and decoStr.
     */
    private String[] facilities = { "学校", "医院", "电影院", "公园", "会所", "商场", "大超市", "菜市场" };
    private String[] traffic = { "公交", "地铁" };
    private String[] water = { "商水商电", "民水民电", "商水民电", "民水商电" };
    private String[] decoration = { "毛坯", "精装" };

    private IntentHouseListAdapter adapter;
    private HuXingData huxingData;
    private ProgressDialog mProgressDialog;
    private SingleWheelPopWindow mPopWindow;
    private SelectorPopWindowBuilder.SelectorPopWindow mSelectorPopWindow;

    private NoteDataBaseController dbController;

    /**
     * Current selector results; they start empty, may be filled from an existing note, and are
     * written straight into saves and snapshots even when the "more" section was never opened.
     */
    private String faciliStr = "";
    private String traffStr = "";
    private String waterStr = "";
    private String decoStr = "";
    private String projName;
    /**
     * Memo text, kept current by the TextWatcher on writeMemo and read again when save is clicked.
     */
    private String memoTxt;
    private String uid;

    private ViewStub viewStub;
    /**
     * Floor-plan entries shown in intentHouseList; the same list object is handed to the adapter,
     * so it must be changed in place and then followed by notifyDataSetChanged and
     * bindLinearLayout.
     */
    private ArrayList<HuXingData> huxingList;
    /**
     * Position of the entry opened for editing, set by IntentHouseListener and used when the
     * editor returns to replace or remove that entry.
     */
    private int huxingIndex = 0;

    private String mBuildId;
    private String mCityId = "";
    private String mGroupId = "";

    private String openTimeStr = "";
    private String checkInTimeStr = "";
    private boolean isUpdataNote = false;
    /**
     * True when the launch extra "note_is_from_sql" says the note came from local storage; on save
     * it decides between create and update by whether noteInfo has a server id.
     */
    private boolean isFromSql = false;

    /**
     * Key that ties this note to its local draft row and to its pending photo uploads; it defaults
     * to the creation time in milliseconds and is replaced by an existing note's timestamp.
     */
    private String timeStamp = String.valueOf(System.currentTimeMillis());

    /**
     * Parallel lists of full-size and small image URLs for the note; both are passed to the photo
     * screen and saved with the note.
     */
    private ArrayList<String> lastImgUrls = new ArrayList<String>();
    private ArrayList<String> lastSmallUrls = new ArrayList<String>();

    private String measureType = MEASURE_METER;

    private TextView priceFilter;

    /**
     * Shared dismiss listener attached to each selector pop-up so the translucent overlay hides
     * however the pop-up closes.
     */
    private OnPopWindowDismissListner listner = new OnPopWindowDismissListner();

    /**
     * Dimming overlay shown behind pop-ups; tapping it dismisses whichever pop-up is open.
     */
    private View mTranslucent;

    private Animation inAnimation, outAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters: init binds views, initNote reads extras, initData creates
        // huxingList and the adapter, and initNoteInfo needs both the adapter and the list before
        // it fills them and takes the tempData snapshot.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_build_note_info);
        init();
        initNote();
        initData();
        initNoteInfo();
        // Reports an analytics event each time the edit screen opens.
        MobclickAgent.onEvent(this, "编辑笔记");
    }

    /**
     * Reads the building name, sale and move-in times, building id, city id, group id and the
     * local-storage flag from the launch intent; city and group ids keep their empty defaults when
     * the extras are empty.
     */
    private void initNote() {
        Intent intent = getIntent();
        // A null or empty name leaves the title unchanged.
        projName = intent.getStringExtra("note_build_name");
        if (CommonUtils.notEmpty(intent.getStringExtra("note_open_time"))) {
            openTimeStr = intent.getStringExtra("note_open_time");
        }
        if (CommonUtils.notEmpty(intent.getStringExtra("note_check_in_time"))) {
            checkInTimeStr = intent.getStringExtra("note_check_in_time");
        }
        if (!CommonUtils.isEmpty(projName)) {
            guideTitle.setText(projName + "看房笔记");
        }
        if (!CommonUtils.isEmpty(checkInTimeStr)) {
            openTime.setText(openTimeStr);
        }
        if (!CommonUtils.isEmpty(openTimeStr)) {
            checkInTime.setText(checkInTimeStr);
        }
        // get buildId for save to cloud server
        mBuildId = intent.getStringExtra("note_build_id");
        if (CommonUtils.notEmpty(intent.getStringExtra("city_id"))) {
            mCityId = intent.getStringExtra("city_id");
        }
        if (CommonUtils.notEmpty(intent.getStringExtra("group_id"))) {
            mGroupId = intent.getStringExtra("group_id");
        }
        // Defaults to false when the extra is absent, which makes a save with no noteInfo a create
        // request.
        isFromSql = intent.getBooleanExtra("note_is_from_sql", false);
    }

    /**
     * Fills the form and the state fields from an existing note, then records the baseline
     * snapshot that isDataChanged compares against.
     */
    private void initNoteInfo() {
        noteInfo = (NoteInfoUnit.NoteInfoModel) getIntent().getSerializableExtra("note_info");
        if (noteInfo != null) {
            // Marks this screen as an update, so save sends submitUpdateNote with noteInfo's id.
            isUpdataNote = true;
            if (!CommonUtils.isEmpty(noteInfo.getProjName())) {
                guideTitle.setText(noteInfo.getProjName() + "看房笔记");
            }
            openTime.setText(noteInfo.getSaleTime());
            checkInTime.setText(noteInfo.getMoveInTime());
            String price = "";
            // A stored unit price of "0" is shown as an empty field rather than as 0.
            if (noteInfo.getUnitPrice().equals("0")) {
                price = "";
            } else {
                price = noteInfo.getUnitPrice();
            }
            priceEditText.setText(price);
            if (CommonUtils.notEmpty(noteInfo.getManagementCost())) {
                managementEditText.setText(noteInfo.getManagementCost());
            }
            // Restores floor-plan entries; at five entries the add row is hidden, matching the
            // limit enforced in onActivityResult.
            if (noteInfo.getHuxings() != null && noteInfo.getHuxings().size() > 0) {
                huxingList = noteInfo.getHuxings();
                intentHouseList.setVisibility(View.VISIBLE);
                adapter.setData(huxingList);
                adapter.notifyDataSetChanged();
                intentHouseList.bindLinearLayout();
                if (huxingList.size() == 5) {
                    continueLayout.setVisibility(View.GONE);
                }
            }
            memoTxt = noteInfo.getComment();
            writeMemo.setText(memoTxt);
            // Reusing the note's timestamp links this edit to its existing draft row and pending
            // uploads instead of opening a new key.
            timeStamp = noteInfo.getTimestamp();
            lastImgUrls = noteInfo.getImgUrls();
            lastSmallUrls = noteInfo.getSmallImgs();
            mBuildId = noteInfo.getBuildId();
            projName = noteInfo.getProjName();
            openTimeStr = noteInfo.getSaleTime();
            checkInTimeStr = noteInfo.getMoveInTime();
            faciliStr = noteInfo.getFacilities();
            traffStr = noteInfo.getTraffic();
            waterStr = noteInfo.getUtilities();
            decoStr = noteInfo.getDecorate();

            if (CommonUtils.notEmpty(noteInfo.getCityId())) {
                mCityId = noteInfo.getCityId();
            }
            if (CommonUtils.notEmpty(noteInfo.getGroupId())) {
                mGroupId = noteInfo.getGroupId();
            }
            // Only "0" and "1" change the measure; any other non-empty value keeps the current
            // label and measureType.
            if (CommonUtils.notEmpty(noteInfo.getMeasure())) {
                if (noteInfo.getMeasure().equals(MEASURE_METER)) {
                    priceFilter.setText("元/㎡");
                    measureType = MEASURE_METER;
                } else if (noteInfo.getMeasure().equals(MEASURE_SET)) {
                    priceFilter.setText("万元/套");
                    measureType = MEASURE_SET;
                }
            }
            // Shows the starting photo count, made of the note's images plus any images for this
            // timestamp still waiting to upload.
            updatePicNum(lastImgUrls, lastSmallUrls);

        }
        tempData = getNoteCache();
        // The floor-plan list is cloned because getNoteCache stores the live huxingList; without
        // the copy, later adds and removals would also change the baseline and hide the change
        // from isDataChanged, though the entries themselves stay shared.
        tempData.setHuxings((ArrayList<HuXingData>) huxingList.clone());
    }

    /**
     * Looks up the views, wires click handlers, and builds the progress dialog, the measure wheel,
     * the overlay and its fade animations; it runs first so the later init steps can write into
     * these views.
     */
    private void init() {
        guideTitle = (TextView) findViewById(R.id.guide_topview_center);

        priceFilter = (TextView) findViewById(R.id.filter_price);

        priceFilter.setOnClickListener(this);

        continueLayout = (RelativeLayout) findViewById(R.id.continue_layout);
        continueLayout.setOnClickListener(this);

        openTime = (EditText) findViewById(R.id.open_time);
        checkInTime = (EditText) findViewById(R.id.check_in_time);
        priceEditText = (EditText) findViewById(R.id.build_price);
        managementEditText = (EditText) findViewById(R.id.management_price);
        viewStub = (ViewStub) findViewById(R.id.more_stub);
        editMoreLayout = (RelativeLayout) findViewById(R.id.edit_more);
        editMoreLayout.setOnClickListener(this);
        writeMemo = (EditText) findViewById(R.id.write_memo);
        // Keeps memoTxt in step with each edit so snapshots taken by getNoteCache see the latest
        // memo.
        writeMemo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                memoTxt = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // While the memo is touched, the parent is told not to intercept, so the memo can scroll
        // its own text inside the outer scroll view; returning false lets normal touch handling
        // continue.
        writeMemo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // A touch on the outer scroll view lets the memo's parent intercept again, so scrolling
        // the page works once the finger leaves the memo.
        findViewById(R.id.scroll_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                writeMemo.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        intentHouseList = (LinearLayoutForListView) findViewById(R.id.list_intent_house);
        leftGuideView = (TextView) findViewById(R.id.guide_topview_left);
        rightGuideView = (TextView) findViewById(R.id.guide_topview_right);
        leftGuideView.setOnClickListener(this);
        rightGuideView.setOnClickListener(this);
        uploadPicTxt = (TextView) findViewById(R.id.upload_pic);
        findViewById(R.id.bottom_layout).setOnClickListener(this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.uploading));

        // Two-choice wheel for the price measure, anchored to the root view; the labels are given
        // in the same order as the "0" and "1" results handled below.
        mPopWindow = new SingleWheelPopWindow(this, findViewById(R.id.parent),
                new SelectorPopWindowBuilder.OnSelectListener() {

                    @Override
                    public void onSelectFinish(String result) {
                        // Closing the wheel resets the overlay and the arrow icon and re-enables
                        // the left button in one place, so every choice leaves the screen in its
                        // normal state.
                        if (mPopWindow != null && mPopWindow.isShowing()) {
                            setTranslucentBgEnable(false);
                            priceFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    R.drawable.arrow_search_open, 0);
                            leftGuideView.setEnabled(true);
                            mPopWindow.dismiss();
                        }
                        // Any result other than "0" or "1" leaves the measure unchanged.
                        if (result.equals("0")) {
                            measureType = MEASURE_METER;
                            priceFilter.setText("元/㎡");
                        } else if (result.equals("1")) {
                            measureType = MEASURE_SET;
                            priceFilter.setText("万元/套");
                        }

                    }
                }, new String[] { "元/㎡", "万元/套" });
        
        mTranslucent = findViewById(R.id.note_detail_bg);
        mTranslucent.setVisibility(View.GONE);
        mTranslucent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps closer together than the interval given to SingleTapUtil.isFastClick are
                // ignored, so a quick double tap does not run the dismiss twice.
                if (!SingleTapUtil.isFastClick(400)) {
                    if (mPopWindow != null && mPopWindow.isShowing()) {
                        priceFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_search_open, 0);
                        mPopWindow.dismiss();
                    }
                    if (mSelectorPopWindow != null && mSelectorPopWindow.isShowing()) {
                        mSelectorPopWindow.dismiss();
                    }
                    setTranslucentBgEnable(false);
                    leftGuideView.setEnabled(true);
                }
            }
        });
        
        // Fade-in from 10% to full opacity and the reverse, each 200 ms, used by
        // setTranslucentBgEnable.
        inAnimation = new AlphaAnimation(0.1f, 1.0f);
        inAnimation.setDuration(200);
        outAnimation = new AlphaAnimation(1.0f, 0.1f);
        outAnimation.setDuration(200);
    }

    /**
     * Shortens a string longer than length to its first length - 1 characters plus "...", and
     * turns an empty or null value into "". Example: ("abcdef", 4) gives "abc...".
     */
    private String getLimitString(String value, int length) {
        if (CommonUtils.notEmpty(value)) {
            if (value.length() > length) {
                value = value.substring(0, length - 1) + "...";
            }
        } else {
            value = "";
        }
        return value;
    }

    /**
     * Touches not taken by a child view close any open pop-up and restore the overlay and the left
     * button before normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            setTranslucentBgEnable(false);
            priceFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.arrow_search_open, 0);
            leftGuideView.setEnabled(true);
            mPopWindow.dismiss();
        }
        if (mSelectorPopWindow != null && mSelectorPopWindow.isShowing()){
            setTranslucentBgEnable(false);
            leftGuideView.setEnabled(true);
            mSelectorPopWindow.dismiss();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Back handling happens in layers: an open pop-up is closed first; otherwise changed data asks
     * for confirmation; otherwise the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mPopWindow != null && mPopWindow.isShowing()) {
                setTranslucentBgEnable(false);
                priceFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.arrow_search_open, 0);
                leftGuideView.setEnabled(true);
                mPopWindow.dismiss();
                // Returns without calling super, so this back press only closes the pop-up and
                // does not leave the screen.
                return false;
            } else if (mSelectorPopWindow != null && mSelectorPopWindow.isShowing()){
                setTranslucentBgEnable(false);
                leftGuideView.setEnabled(true);
                mSelectorPopWindow.dismiss();
                return false;
            }else {
                // The positive button discards images that never uploaded and finishes; the
                // negative button only closes the dialog, and in both cases the screen is not left
                // at this key press.
                if (isDataChanged()) {
                    // 如果与进入页面时数据不同,给出提示.
                    new FocusAlertDialog.Builder(this).setMessage("笔记尚未保存，是否退出？")
                            .setPositiveButton("不保存", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    UploadDbController.getInstance(WriteBuildNoteInfoActivity.this)
                                            .deleteNeverUploadImg();
                                    overridePendingTransitions();
                                    WriteBuildNoteInfoActivity.this.scrollToFinishActivity();
                                }
                            }).setNegativeButton("继续编辑", null).setCancelable(true).create().show();
                    return false;
                } else {
                    // After this call the code falls through, so never-uploaded images are deleted
                    // and super.onKeyDown still runs.
                    scrollToFinishActivity();
                }
            }
        }
        // Any back press that reaches this point discards images queued for this screen that never
        // started uploading.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UploadDbController.getInstance(this).deleteNeverUploadImg();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates the floor-plan list and adapter and reads the current account's uid; it runs before
     * initNoteInfo, which replaces huxingList with the note's own list and hands that to the
     * adapter.
     */
    private void initData() {
        dbController = NoteDataBaseController.getInstance(this);
        huxingList = new ArrayList<HuXingData>();
        // Shows the times taken from the launch extras; initNoteInfo later overwrites them when an
        // existing note is given.
        if (CommonUtils.notEmpty(openTimeStr)) {
            openTime.setText(openTimeStr);
        }
        if (CommonUtils.notEmpty(checkInTimeStr)) {
            checkInTime.setText(checkInTimeStr);
        }

        adapter = new IntentHouseListAdapter(this);
        adapter.setData(huxingList);
        intentHouseList.setAdapter(adapter);
        intentHouseList.setListener(new IntentHouseListener());
        uid = AccountManger.getInstance().getUid();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The save button greys out and disables itself at once; it is turned back on only
            // when the form is found empty, and the other paths leave the screen through
            // jumpToNoteListPage.
            case R.id.guide_topview_right:
                rightGuideView.setTextColor(getResources().getColor(
                        R.color.standard_text_light_gray));
                rightGuideView.setEnabled(false);
                memoTxt = writeMemo.getText().toString();
                if (!SingleTapUtil.isFastClick()) {
                    // The check looks at every editable field and the floor-plan list but not at
                    // photos, so a note with only pictures counts as empty.
                    if (isNoteInfoEmpty(getNoteCache())) {
                        showToast("笔记内同为空,请填写！");
                        rightGuideView.setTextColor(getResources().getColor(R.color.standard_text_red));
                        rightGuideView.setEnabled(true);
                        break;
                    }
                    mProgressDialog.show();
                    // A locally stored note with no server id has never been created remotely, so
                    // it is sent as a new note; with an id it is sent as an update.
                    if (isFromSql) {
                        if (CommonUtils.isEmpty(noteInfo.getId())) {
                            submitNoteRequest();
                        } else {
                            submitUpdateNote(noteInfo.getId());
                        }
                    } else if (isUpdataNote) {
                        submitUpdateNote(noteInfo.getId());
                    } else {
                        submitNoteRequest();
                    }
                }
                break;
            // Same leave rules as the back key: ask when the form differs from tempData, otherwise
            // discard never-uploaded images and finish.
            case R.id.guide_topview_left:
                if (isDataChanged()) {
                    // 如果与进入页面时数据不同,给出提示.
                    new FocusAlertDialog.Builder(this).setMessage("笔记尚未保存，是否退出？")
                            .setPositiveButton("不保存", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    UploadDbController.getInstance(WriteBuildNoteInfoActivity.this)
                                            .deleteNeverUploadImg();
                                    overridePendingTransitions();
                                    WriteBuildNoteInfoActivity.this.scrollToFinishActivity();
                                }
                            }).setNegativeButton("继续编辑", null).setCancelable(true).create().show();
                } else {
                    UploadDbController.getInstance(this).deleteNeverUploadImg();
                    scrollToFinishActivity();
                }
                break;
            // Opens the photo screen with this note's timestamp key, its current image lists and
            // its id, or "" for a new note; the reply is handled under REQUEST_CODE_UPLOAD_PIC.
            case R.id.bottom_layout:
                BizIntent upIntent = new BizIntent(this, NoteUploadPicActivity.class);
                upIntent.putExtra("note_time_stamp", timeStamp);
                upIntent.putStringArrayListExtra("note_img_urls", lastImgUrls);
                upIntent.putStringArrayListExtra("note_small_urls", lastSmallUrls);
                upIntent.putExtra("note_id", noteInfo == null ? "" : noteInfo.getId());
                startActivityForResult(upIntent, REQUEST_CODE_UPLOAD_PIC);
                overridePendingTransitions();
                break;

            // The arrow switches to the "close" icon while the wheel is open and is set back to
            // "open" by every dismiss path; the wheel is shown first and then preselects the
            // current measure.
            case R.id.filter_price:
                priceFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.arrow_search_close, 0);
                mPopWindow.show();
                mPopWindow.initSelection(measureType);
                setTranslucentBgEnable(true);
                break;

            // Each selector is built fresh on every click with the stored result preselected; an
            // empty result puts the hint text back in the field.
            case R.id.choose_facilities:
                hideSoftKeyboard();

                mSelectorPopWindow = new SelectorPopWindowBuilder(this).isMulti(true)
                        .data(Arrays.asList(facilities)).hint("提示：可以选择多个周边")
                        .parent(findViewById(R.id.parent)).title("选择周边配套")
                        .listener(new SelectorPopWindowBuilder.OnSelectListener() {

                            @Override
                            public void onSelectFinish(String result) {
                                faciliStr = result;
                                if (CommonUtils.isEmpty(result)) {
                                    faciTxt.setText(getString(R.string.can_choose_multi));
                                } else {
                                    faciTxt.setText(faciliStr);
                                }
                                setTranslucentBgEnable(false);
                            }
                        }).selected(faciliStr).build();
                mSelectorPopWindow.show();
                // The dismiss listener is attached after show, and it hides the overlay if the
                // pop-up closes without a selection.
                mSelectorPopWindow.setListner(listner);
                setTranslucentBgEnable(true);
                break;
            case R.id.choose_traffic:
                hideSoftKeyboard();

                mSelectorPopWindow = new SelectorPopWindowBuilder(this).isMulti(true)
                        .data(Arrays.asList(traffic)).hint("提示：可以选择多个交通工具")
                        .parent(findViewById(R.id.parent)).title("选择交通")
                        .listener(new SelectorPopWindowBuilder.OnSelectListener() {

                            @Override
                            public void onSelectFinish(String result) {
                                traffStr = result;
                                if (CommonUtils.isEmpty(result)) {
                                    traTxt.setText(getString(R.string.can_choose_multi));
                                } else {
                                    traTxt.setText(traffStr);
                                }
                                setTranslucentBgEnable(false);
                            }
                        }).selected(traffStr).build();
                mSelectorPopWindow.show();
                mSelectorPopWindow.setListner(listner);
                setTranslucentBgEnable(true);
                break;
            case R.id.choose_water:
                hideSoftKeyboard();

                mSelectorPopWindow = new SelectorPopWindowBuilder(this).isMulti(false)
                        .data(Arrays.asList(water)).hint("").parent(findViewById(R.id.parent)).title("选择水电类型")
                        .listener(new SelectorPopWindowBuilder.OnSelectListener() {

                            @Override
                            public void onSelectFinish(String result) {
                                waterStr = result;
                                if (CommonUtils.isEmpty(result)) {
                                    watTxt.setText(getString(R.string.only_one_choose));
                                } else {
                                    watTxt.setText(waterStr);
                                }
                                setTranslucentBgEnable(false);
                            }
                        }).selected(waterStr).build();
                mSelectorPopWindow.show();
                mSelectorPopWindow.setListner(listner);
                setTranslucentBgEnable(true);
                break;
            case R.id.choose_decoration:
                hideSoftKeyboard();

                mSelectorPopWindow = new SelectorPopWindowBuilder(this).isMulti(false)
                        .data(Arrays.asList(decoration)).hint("").parent(findViewById(R.id.parent)).title("选择装修类型")
                        .listener(new SelectorPopWindowBuilder.OnSelectListener() {

                            @Override
                            public void onSelectFinish(String result) {
                                decoStr = result;
                                if (CommonUtils.isEmpty(result)) {
                                    decTxt.setText(getString(R.string.only_one_choose));
                                } else {
                                    decTxt.setText(decoStr);
                                }
                                setTranslucentBgEnable(false);
                            }
                        }).selected(decoStr).build();
                mSelectorPopWindow.show();
                mSelectorPopWindow.setListner(listner);
                setTranslucentBgEnable(true);
                break;
            // The stub inflates the optional section and fills it from any values already chosen
            // or loaded; hiding the trigger keeps this case from running again, since a ViewStub
            // can be inflated only once.
            case R.id.edit_more:
                editMoreLayout.setVisibility(View.GONE);
                View view = viewStub.inflate();
                faciTxt = (TextView) view.findViewById(R.id.choose_facilities);
                traTxt = (TextView) view.findViewById(R.id.choose_traffic);
                watTxt = (TextView) view.findViewById(R.id.choose_water);
                decTxt = (TextView) view.findViewById(R.id.choose_decoration);

                faciTxt.setOnClickListener(this);
                traTxt.setOnClickListener(this);
                watTxt.setOnClickListener(this);
                decTxt.setOnClickListener(this);

                if (CommonUtils.notEmpty(faciliStr)) {
                    faciTxt.setText(faciliStr);
                }
                if (CommonUtils.notEmpty(traffStr)) {
                    traTxt.setText(traffStr);
                }
                if (CommonUtils.notEmpty(waterStr)) {
                    watTxt.setText(waterStr);
                }
                if (CommonUtils.notEmpty(decoStr)) {
                    decTxt.setText(decoStr);
                }

                break;
            // Opens the floor-plan editor with no entry, so its reply is added as a new entry.
            case R.id.continue_layout:
                BizIntent inIntent = new BizIntent(this, NoteIntentHouseActivity.class);
                startActivityForResult(inIntent, REQUEST_CODE_BUILDE_INTENT_DATA);
                overridePendingTransitions();
                break;

            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard using the window token of the view that currently has focus.
     */
    private void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), 0);
    }

    /**
     * Creates a new note on the server, with the form fields in the URL and the floor-plan list
     * posted as "data=" followed by its JSON. On success it starts pending photo uploads for this
     * timestamp under the returned note id and deletes the local draft row; on an error code or a
     * network failure it saves the form as a local draft instead. Every path shows the same saved
     * message and then opens the note list.
     */
    private void submitNoteRequest() {
        String huxingJson = NoteJsonToStringUtil.getNoteHxJson(huxingList);
        // Taken before the request goes out, so the draft saved on failure matches what was
        // submitted.
        cache = getNoteCache();
        new Request<NoteIdUnit>(this)
                .url(UrlUtils.saveNoteInfo(mBuildId, mCityId, mGroupId, projName, priceEditText
                        .getText().toString(), openTime.getText().toString(), checkInTime.getText()
                        .toString(), managementEditText.getText().toString(), faciliStr, traffStr,
                        waterStr, decoStr, memoTxt, timeStamp, uid, measureType))
                .cache(false).clazz(NoteIdUnit.class).method(1)
                .postContent("data=" + huxingJson)
                .listener(new ResponseListener<NoteIdUnit>() {
                    // Left empty because the request is built with cache(false).
                    @Override
                    public void loadFromCache(NoteIdUnit cacheResponse, long dataTime) {
                    }

                    @Override
                    public void loadFinish(NoteIdUnit response, long dataTime) {
                        // Only error code 0 counts as saved on the server; any other code falls
                        // back to the local draft path.
                        if (response.getErrorCode() == 0) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            String interKey = timeStamp;
                            // Photos were queued under timeStamp before the note had a server id,
                            // so the upload report links them to the new id.
                            if (PhotoEventUtils.isNeedToStartUpload(WriteBuildNoteInfoActivity.this, interKey)) {
                                PhotoEventUtils.sendReport(WriteBuildNoteInfoActivity.this,
                                        response.getData().getNoteId(), interKey,
                                        UrlUtils.getNoteUploadPicUrl(), 2, 1);
                            }
                            CommonUtils.makeToast(getString(R.string.note_saving_success));
                            deleteUploadNote(timeStamp);
                        } else {
                            saveLocalNote(cache);
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            CommonUtils.makeToast(getString(R.string.note_saving_success));
                        }
                        jumpToNoteListPage();
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        saveLocalNote(cache);
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        CommonUtils.makeToast(getString(R.string.note_saving_success));
                        jumpToNoteListPage();
                    }
                }).exec();
    }

    /**
     * Opens the note list with CLEAR_TOP, so activities above an existing list instance are
     * removed, flags the visit with "isNoteSave", and finishes this screen.
     */
    private void jumpToNoteListPage() {
        Intent intent = new Intent(this, HouseNoteListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isNoteSave", true);
        startActivity(intent);
        overridePendingTransitions();
        finish();
    }

    /**
     * Builds a fresh model from the current form and state fields; it is used for the baseline,
     * for change checks, for the empty check and for local drafts. The model shares huxingList and
     * the image lists instead of copying them, and for an existing note the city id is taken from
     * noteInfo even if it is empty.
     */
    private NoteInfoUnit.NoteInfoModel getNoteCache() {
        NoteInfoUnit.NoteInfoModel cache = new NoteInfoUnit.NoteInfoModel();
        cache.setBuildId(mBuildId);
        cache.setCityId(mCityId);
        cache.setProjName(projName);
        cache.setUnitPrice(priceEditText.getText().toString());
        cache.setSaleTime(openTime.getText().toString());
        cache.setMoveInTime(checkInTime.getText().toString());
        cache.setManagementCost(managementEditText.getText().toString());
        cache.setFacilities(faciliStr);
        cache.setUtilities(waterStr);
        cache.setTraffic(traffStr);
        cache.setDecorate(decoStr);
        cache.setComment(memoTxt);
        cache.setTimestamp(timeStamp);
        cache.setImgUrls(lastImgUrls);
        cache.setSmallImgs(lastSmallUrls);
        cache.setUid(uid);
        cache.setHuxings(huxingList);
        cache.setMeasure(measureType);
        cache.setDiscount("");
        cache.setGroupId(mGroupId);
        if (noteInfo != null) {
            cache.setPhone400(noteInfo.getPhone400());
            cache.setId(noteInfo.getId());
            cache.setCityId(noteInfo.getCityId());
        }
        return cache;
    }

    private boolean isNoteInfoEmpty(NoteInfoUnit.NoteInfoModel note) {
        if (CommonUtils.isEmpty(note.getUnitPrice()) && CommonUtils.isEmpty(note.getSaleTime())
                && CommonUtils.isEmpty(note.getMoveInTime()) && CommonUtils.isEmpty(note.getManagementCost())
                && CommonUtils.isEmpty(note.getFacilities()) && CommonUtils.isEmpty(note.getTraffic())
                && CommonUtils.isEmpty(note.getUtilities()) && CommonUtils.isEmpty(note.getDecorate())
                && CommonUtils.isEmpty(note.getComment()) && CommonUtils.isEmpty(note.getHuxings())) {
            return true;
        }
        return false;
    }

    /**
     * Stores the note as an unsaved draft keyed by its id and timestamp, with its parameters,
     * floor-plan entries and image URLs turned into JSON strings, then updates the upload records
     * for this timestamp through setUploadImgTag.
     */
    private void saveLocalNote(NoteInfoUnit.NoteInfoModel note) {
        NoteParamDataModel model = new NoteParamDataModel();
        model.initModel(note);
        dbController.saveUnSavedNote(note.getId(), NoteJsonToStringUtil.getParamDataJson(note),
                NoteJsonToStringUtil.getHxDataJson(note.getHuxings()), note.getTimestamp(),
                NoteJsonToStringUtil.getImgUrlsJson(note.getImgUrls(), note.getSmallImgs()),
                note.getUid());
        setUploadImgTag(timeStamp);
    }

    /**
     * Updates the upload database's image records that match this timestamp through
     * updateToImgByTime.
     */
    private void setUploadImgTag(String timeStamp) {
        UploadDbController.getInstance(this).updateToImgByTime("", "", timeStamp, "", 0, "", 1, "");
    }

    /**
     * Removes the local draft row for this timestamp once the server has accepted the note.
     */
    private void deleteUploadNote(String time) {
        dbController = NoteDataBaseController.getInstance(this);
        dbController.deleteNoteByTime(time);
    }

    private void deleteLocalUpdateNote(String noteId) {
        dbController = NoteDataBaseController.getInstance(this);
        dbController.deleteNoteByTime(timeStamp);
    }

    /**
     * Sends an update for the note with server id noteId; the floor-plan entries and current image
     * URLs go in the posted body, and the project name is taken from noteInfo. Success, error
     * codes and network failures are handled in the same way as in submitNoteRequest, except that
     * photo uploads are reported under noteInfo's id.
     */
    private void submitUpdateNote(String noteId) {
        String updataJson = NoteJsonToStringUtil.getUpdateJson(huxingList, lastImgUrls);
        cache = getNoteCache();
        new Request<NoteIdUnit>(this)
                .url(UrlUtils.updateNote(noteId, mBuildId, mCityId, mGroupId, noteInfo.getProjName(),
                        priceEditText.getText().toString(), openTime.getText().toString(),
                        checkInTime.getText().toString(), managementEditText.getText().toString(),
                        faciliStr, traffStr, waterStr, decoStr, memoTxt, timeStamp, uid,
                        measureType)).cache(false).clazz(NoteIdUnit.class)
                .method(1).postContent(updataJson)
                .listener(new ResponseListener<NoteIdUnit>() {

                    @Override
                    public void loadFromCache(NoteIdUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(NoteIdUnit response, long dataTime) {
                        if (response.getErrorCode() == 0) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            String interKey = timeStamp;
                            if (PhotoEventUtils.isNeedToStartUpload(WriteBuildNoteInfoActivity.this, interKey)) {
                                PhotoEventUtils.sendReport(WriteBuildNoteInfoActivity.this,
                                        noteInfo.getId(), interKey,
                                        UrlUtils.getNoteUploadPicUrl(), 2, 1);
                            }
                            CommonUtils.makeToast(getString(R.string.note_saving_success));
                            deleteLocalUpdateNote(noteId);
                        } else {
                            saveLocalNote(cache);
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            CommonUtils.makeToast(getString(R.string.note_saving_success));
                        }
                        jumpToNoteListPage();
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        saveLocalNote(cache);
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        CommonUtils.makeToast(getString(R.string.note_saving_success));
                        jumpToNoteListPage();
                    }
                }).exec();

    }

    /**
     * Builds the current form snapshot and compares it with the tempData baseline using
     * NoteInfoModel.equals; true means there are unsaved edits.
     */
    private boolean isDataChanged() {
        NoteInfoUnit.NoteInfoModel cur = getNoteCache();
        return !tempData.equals(cur);
    }

    /**
     * Opens the floor-plan editor for the tapped entry, passing it as a Serializable, and stores
     * its position so onActivityResult can replace or remove that same entry.
     */
    class IntentHouseListener implements LinearLayoutForListView.ListItemClickListener {

        @Override
        public void itemClickListener(View view, int position, BaseAdapter adapter) {
            BizIntent inIntent = new BizIntent(WriteBuildNoteInfoActivity.this,
                    NoteIntentHouseActivity.class);
            inIntent.putExtra("note_intent_data",
                    (Serializable) huxingList.get(position));
            huxingIndex = position;
            startActivityForResult(inIntent, REQUEST_CODE_EDIT_INTENT_DATA);
            overridePendingTransitions();
        }

    }

    /**
     * Shows the overlay with the fade-in, or hides it and starts the fade-out; every pop-up open
     * and close path calls this.
     */
    private void setTranslucentBgEnable(boolean flag){
        if(flag){
            mTranslucent.setVisibility(View.VISIBLE);
            mTranslucent.startAnimation(inAnimation);
        }else{
            mTranslucent.setVisibility(View.GONE);
            mTranslucent.startAnimation(outAnimation);
        }
    }

    /**
     * Hides the overlay when a selector pop-up closes for any reason.
     */
    class OnPopWindowDismissListner implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setTranslucentBgEnable(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the floor-plan editor: a new entry is added only when it is not null, and
        // the add row hides once the list reaches five entries.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_BUILDE_INTENT_DATA) {
                huxingData = (HuXingData) data.getSerializableExtra("note_intent_data");
                if (huxingData != null) {
                    huxingList.add(huxingData);
                    intentHouseList.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    intentHouseList.bindLinearLayout();
                    if (huxingList.size() == 5) {
                        continueLayout.setVisibility(View.GONE);
                    }
                }

            } else if (requestCode == REQUEST_CODE_EDIT_INTENT_DATA) {
                huxingData = (HuXingData) data.getSerializableExtra("note_intent_data");
                // Replaces the entry at the position stored when it was opened.
                huxingList.set(huxingIndex, huxingData);
                intentHouseList.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                intentHouseList.bindLinearLayout();
            }
        }
        // The editor's delete reply removes the stored position and shows the add row again
        // whenever fewer than five entries remain.
        if (resultCode == RESULT_CODE_DELETE_INTENT_DATA && requestCode == REQUEST_CODE_EDIT_INTENT_DATA) {
            huxingList.remove(huxingIndex);
            adapter.notifyDataSetChanged();
            intentHouseList.bindLinearLayout();
            if (huxingList.size() < 5) {
                continueLayout.setVisibility(View.VISIBLE);
            }
        }
        // The photo reply is read whatever the result code is, and it refreshes the count shown
        // next to the upload button.
        if (requestCode == REQUEST_CODE_UPLOAD_PIC) {
            ArrayList<String> newUrl = data
                    .getStringArrayListExtra("note_new_img_urls");
            ArrayList<String> newSmallUrl = data
                    .getStringArrayListExtra("note_new_small_urls");
            updatePicNum(newUrl, newSmallUrl);
        }

    }
    /**
     * Counts photos for the label: for a note that already had images, a new URL list of a
     * different size replaces the stored lists and supplies the count, otherwise the stored list
     * is counted; images still queued for this timestamp are then added. Example: a note with 3
     * images returns 2 URLs and 1 is still queued, so the label shows (3); for a new note only the
     * queued images count.
     */
    private void updatePicNum(ArrayList<String> url, ArrayList<String> small) {
        int num = 0;
        if (noteInfo != null && noteInfo.getImgUrls() != null
                && noteInfo.getImgUrls().size() > 0) {

            if (url != null && noteInfo.getImgUrls().size() != url.size()) {

                num = url.size();
                lastImgUrls = url;
                lastSmallUrls = small;
            } else {
                num = lastImgUrls.size();
            }
        }
        if (UploadDbController.getInstance(this).isHasToUploadImg(timeStamp)) {
            num += UploadDbController.getInstance(this).queryLocalToUploadImgByTime(timeStamp)
                    .size();
        }

        if (num != 0) {
            uploadPicTxt.setText("(" + num + ")");
        } else {
            uploadPicTxt.setText("(0)");
        }

    }
}
