/*
 * Shows a house-viewing guide as three collapsible sections (procedure, tips and responsibility),
 * with at most one expanded by header taps. Loading runs in a fixed chain. loadTipsData fills the
 * tips list, from JSON cached in preferences per city or else from the network, and then calls
 * loadProData. loadProData fills the procedure and responsibility sections from entries 0 and 1 of
 * a second cached or fetched response. The progress dialog opens at the start of the chain and is
 * dismissed when the second stage begins or when either stage fails. Failures switch to the base
 * class's failed or net-error views, and each reload restarts the chain from the tips stage.
 */
package com.sohu.focus.apartment.house.show.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.base.helper.TitleHelper;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.house.show.model.HouseShowResponsibility;
import com.sohu.focus.apartment.house.show.model.HouseShowTipsUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.publish.AutoHeightListView;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 看房页面-看房前的准备工作页面
 */
@BizAlias("kfxzy")
public class HouseShowTips extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Shown at the start of loadTipsData and dismissed in loadProData or on a failure, so it stays
     * up across both stages.
     */
    private ProgressDialog mDialog;

    /**
     * Marks which section was last expanded; onClick writes it when it opens a section.
     */
    private static final int PROCEDURE_TYPE = 1;
    private static final int TIPS_TYPE = 2;
    private static final int RESPONSIBILITY_TYPE = 3;

    private LinearLayout procedureLayout, tipsLayout, responsibilityLayout;
    private RelativeLayout proExpLayout, tipsExpLayout, resExpLayout;
    /**
     * getView in MyTipAdapter reads its rows from this field, not from the adapter's own list, so
     * every assignment here is paired with adapter.setData on the same list.
     */
    private ArrayList<HouseShowTipsUnit.TipsData> tipData = new ArrayList<HouseShowTipsUnit.TipsData>();
    private TextView proText, resText;
    private TextView proTitle, resTitle;
    private AutoHeightListView tipListView;
    private ImageView proImg, tipImg, resImg;
    /**
     * The procedure section is the initial selection.
     */
    private int selectType = PROCEDURE_TYPE;
    private MyTipAdapter adapter;

    /**
     * Not final because initData appends the city id, so each city gets its own cache entry; for
     * example, city id 12 gives "house_show_tips12".
     */
    private String PREFERENCE_HOUSE_SHOW_TIPS = "house_show_tips";
    /**
     * Not suffixed with a city, so one cached responsibility response is shared by all cities,
     * matching a URL built without a city id.
     */
    private String PREFERENCE_HOUSE_SHOW_RESPONSIBILITY = "house_show_responsibility";

    /**
     * Parsed form of the cached tips JSON; it is set only on the cache path.
     */
    private HouseShowTipsUnit tipCache;
    private HouseShowResponsibility resCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the state views are registered and before init looks up
        // views by id.
        setContentView(R.layout.layout_house_show_tips);
        setRefreshView(R.id.refreshview);
        setSucceedView(R.id.success_layout);
        setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
        // init must run before initData, because initData attaches the adapter to tipListView and
        // loadTipsData shows mDialog.
        init();
        initData();
        MobclickAgent.onEvent(this, "看房团须知");
    }

    /**
     * Binds the views and makes the three section headers call onClick.
     */
    private void init() {
        initTitle();
        mDialog = new ProgressDialog(this);
        mDialog.setTitle("正在加载...");
        procedureLayout = (LinearLayout) findViewById(R.id.procedure_layout);
        tipsLayout = (LinearLayout) findViewById(R.id.tips_layout);
        responsibilityLayout = (LinearLayout) findViewById(R.id.responsibility_layout);
        proExpLayout = (RelativeLayout) findViewById(R.id.proexp_layout);
        tipsExpLayout = (RelativeLayout) findViewById(R.id.tipexp_layout);
        resExpLayout = (RelativeLayout) findViewById(R.id.resexp_layout);
        proText = (TextView) findViewById(R.id.procedure_text);
        tipListView = (AutoHeightListView) findViewById(R.id.tips_list);
        resText = (TextView) findViewById(R.id.res_text);
        proImg = (ImageView) findViewById(R.id.procedure_toggle_button);
        tipImg = (ImageView) findViewById(R.id.tips_toggle_button);
        resImg = (ImageView) findViewById(R.id.responsibility_toggle_button);
        proTitle = (TextView) findViewById(R.id.procedure_title);
        resTitle = (TextView) findViewById(R.id.respon_title);
        proExpLayout.setOnClickListener(this);
        tipsExpLayout.setOnClickListener(this);
        resExpLayout.setOnClickListener(this);

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleHelper = new TitleHelper(this);
        mTitleHelper.setCenterView("看房须知");
        // Passes this activity as the left view's listener; onClick finishes the activity for the
        // left_view id.
        mTitleHelper.setLeftView(this);
    }

    /**
     * The adapter is attached before loading starts, so the later setData and notifyDataSetChanged
     * calls refresh a list that is already on screen.
     */
    private void initData() {
        adapter = new MyTipAdapter(this);
        tipListView.setAdapter(adapter);
        // Runs once from onCreate; a second call would append the city id again.
        PREFERENCE_HOUSE_SHOW_TIPS = PREFERENCE_HOUSE_SHOW_TIPS + ApartmentApplication.getInstance().getCurrentCityId();
        loadTipsData();
    }

    /**
     * Each header acts only when its own section is collapsed, so tapping the open section's
     * header leaves it open. Opening a section collapses the other two and sets the arrows:
     * arrow_top for the open section, arrow_down for the rest.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.proexp_layout:
                if (procedureLayout.getVisibility() == View.GONE) {
                    selectType = PROCEDURE_TYPE;
                    proImg.setImageResource(R.drawable.arrow_top);
                    tipImg.setImageResource(R.drawable.arrow_down);
                    resImg.setImageResource(R.drawable.arrow_down);
                    procedureLayout.setVisibility(View.VISIBLE);
                    tipsLayout.setVisibility(View.GONE);
                    responsibilityLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tipexp_layout:
                if (tipsLayout.getVisibility() == View.GONE) {
                    selectType = TIPS_TYPE;
                    proImg.setImageResource(R.drawable.arrow_down);
                    tipImg.setImageResource(R.drawable.arrow_top);
                    resImg.setImageResource(R.drawable.arrow_down);
                    tipsLayout.setVisibility(View.VISIBLE);
                    procedureLayout.setVisibility(View.GONE);
                    responsibilityLayout.setVisibility(View.GONE);
                }

                break;
            case R.id.resexp_layout:
                if (responsibilityLayout.getVisibility() == View.GONE) {
                    selectType = RESPONSIBILITY_TYPE;
                    proImg.setImageResource(R.drawable.arrow_down);
                    tipImg.setImageResource(R.drawable.arrow_down);
                    resImg.setImageResource(R.drawable.arrow_top);
                    responsibilityLayout.setVisibility(View.VISIBLE);
                    tipsLayout.setVisibility(View.GONE);
                    procedureLayout.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }
    /**
     * 加载须知事项数据
     */
    private void loadTipsData() {
        // Prefers the stored JSON. A missing key reads as the empty-string default and falls
        // through to the network request.
        mDialog.show();
        String tips = PreferenceManger.getInstance().getDefaultStringData(PREFERENCE_HOUSE_SHOW_TIPS, "");
        if (CommonUtils.notEmpty(tips)) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                // Parse failure blanks the stored entry and recurses. The second call finds an
                // empty string and fetches, so the recursion goes only one level deep.
                tipCache = mapper.readValue(tips, HouseShowTipsUnit.class);
            } catch (IOException e) {
                e.printStackTrace();
                PreferenceManger.getInstance().saveDefaultData(PREFERENCE_HOUSE_SHOW_TIPS, "");
                loadTipsData();
                return;
            }
            tipData = tipCache.getData();
            adapter.setData(tipData);
            adapter.notifyDataSetChanged();
            // Starts the responsibility stage only after the tips are shown; that stage dismisses
            // the dialog.
            loadProData();
        } else {
            Request<HouseShowTipsUnit> request = new Request<HouseShowTipsUnit>(this);
            // Caching is handled through preferences here, and cache(false) is passed to the
            // request.
            request.url(UrlUtils.getHouseShowTipsUrl(ApartmentApplication.getInstance().getCurrentCityId())).cache(false)
                    .clazz(HouseShowTipsUnit.class).listener(new ResponseListener<HouseShowTipsUnit>() {
                        @Override
                        public void loadFromCache(HouseShowTipsUnit cacheResponse, long dateTime) {
                        }

                        @Override
                        public void loadFinish(HouseShowTipsUnit response, long dataTime) {
                            // Success needs error code 0 and a non-empty list. A well-formed
                            // response with an empty list is treated as a failure and shows the
                            // common failed view.
                            if (response.getErrorCode() == 0 && CommonUtils.notEmpty(response.getData())) {
                                tipData = response.getData();
                                // jsonToString returns "" if serialization fails, and storing ""
                                // makes the next visit fetch again instead of parsing.
                                PreferenceManger.getInstance().saveDefaultData(PREFERENCE_HOUSE_SHOW_TIPS,
                                        jsonToString(response));
                                adapter.setData(tipData);
                                adapter.notifyDataSetChanged();
                                loadProData();
                            } else {
                                // The dialog is dismissed here because the chain stops and
                                // loadProData will not run to close it.
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                onCommonFailed(new ILoadingState.onReloadListener() {

                                    @Override
                                    public void onReload() {
                                        // Reload restarts the whole chain from the tips stage.
                                        loadTipsData();
                                    }
                                });
                            }
                        }

                        @Override
                        public void loadError(FocusResponseError.CODE errorCode) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            onNetError(new ILoadingState.onReloadListener() {

                                @Override
                                public void onReload() {
                                    loadTipsData();
                                }
                            });

                        }
                    }).exec();
        }
    }

    /**
     * Loads the two entries that fill the procedure section (index 0) and the responsibility
     * section (index 1), from the preference cache first and otherwise from the network.
     */
    private void loadProData() {
        String res = PreferenceManger.getInstance().getDefaultStringData(PREFERENCE_HOUSE_SHOW_RESPONSIBILITY, "");
        if (CommonUtils.notEmpty(res)) {
            // The cache path ends the loading chain, so the dialog is closed before parsing.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            ObjectMapper mapper = new ObjectMapper();
            try {
                resCache = mapper.readValue(res, HouseShowResponsibility.class);
            } catch (IOException e) {
                e.printStackTrace();
                resCache = null;
            }
            // A parse failure, missing data, or fewer than two entries blanks the cache and
            // recurses. For example, a cached list of size 1 fails the size check, the entry is
            // cleared, and the second call fetches from the network.
            if (resCache == null || resCache.getData() == null || resCache.getData().size() < 2) {
                PreferenceManger.getInstance().saveDefaultData(PREFERENCE_HOUSE_SHOW_RESPONSIBILITY, "");
                loadProData();
                return;
            }
            // Each field replaces the layout's text only when it is non-empty, so an empty title
            // or content keeps whatever the layout already shows.
            if (CommonUtils.notEmpty(resCache.getData().get(0).getContent())) {
                proText.setText(resCache.getData().get(0).getContent());
            }
            if (CommonUtils.notEmpty(resCache.getData().get(0).getTitle())) {
                proTitle.setText(resCache.getData().get(0).getTitle());
            }
            if (CommonUtils.notEmpty(resCache.getData().get(1).getContent())) {
                resText.setText(resCache.getData().get(1).getContent());
            }
            if (CommonUtils.notEmpty(resCache.getData().get(1).getTitle())) {
                resTitle.setText(resCache.getData().get(1).getTitle());
            }
        } else {
            Request<HouseShowResponsibility> request = new Request<HouseShowResponsibility>(this);
            // Built without a city id, which is why the cache key above has no city suffix.
            request.url(UrlUtils.getHouseShowResponsibilityUrl())
                    .cache(false).clazz(HouseShowResponsibility.class).listener(new ResponseListener<HouseShowResponsibility>() {

                        @Override
                        public void loadFromCache(HouseShowResponsibility cacheResponse, long dataTime) {
                        }

                        @Override
                        public void loadFinish(HouseShowResponsibility response, long dataTime) {
                            // Dismissed before checking the outcome, because both success and
                            // failure end the chain here.
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            // This stores an errorCode 0 response only when it holds at least
                            // two entries.
                            if (response.getErrorCode() == 0 && response.getData() != null
                                    && response.getData().size() >= 2) {
                                PreferenceManger.getInstance().saveDefaultData(PREFERENCE_HOUSE_SHOW_RESPONSIBILITY,
                                        jsonToString(response));
                                if (CommonUtils.notEmpty((response.getData().get(0)).getContent())) {
                                    proText.setText((response.getData().get(0)).getContent());
                                }
                                if (CommonUtils.notEmpty((response.getData().get(0)).getTitle())) {
                                    proTitle.setText((response.getData().get(0)).getTitle());
                                }
                                if (CommonUtils.notEmpty((response.getData().get(1)).getContent())) {
                                    resText.setText((response.getData().get(1)).getContent());
                                }
                                if (CommonUtils.notEmpty((response.getData().get(1)).getTitle())) {
                                    resTitle.setText((response.getData().get(1)).getTitle());
                                }
                            } else {
                                // Reload calls loadTipsData rather than loadProData, so the tips
                                // stage runs again (usually from its cache) before this fetch is
                                // retried.
                                onCommonFailed(new ILoadingState.onReloadListener() {

                                    @Override
                                    public void onReload() {
                                        loadTipsData();
                                    }
                                });
                            }
                        }

                        @Override
                        public void loadError(FocusResponseError.CODE errorCode) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            onNetError(new ILoadingState.onReloadListener() {

                                @Override
                                public void onReload() {
                                    loadTipsData();
                                }
                            });
                        }
                    }).exec();
        }
    }

    /**
     * Returns "" when Jackson cannot serialize the object, and callers store that value as is.
     */
    private String jsonToString(Object obj) {
        ObjectMapper mapper = new ObjectMapper();
        String postContent = "";
        try {
            postContent = mapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return postContent;
    }

    /**
     * Binds each tip as a title row and a content row.
     */
    class MyTipAdapter extends CommonListBaseAdapter<HouseShowTipsUnit.TipsData> {
        public MyTipAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent; recycled views are reused as they are.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.house_show_tips_item, null);
            }
            TextView item = (TextView) convertView.findViewById(R.id.item);
            TextView item2 = (TextView) convertView.findViewById(R.id.item2);
            LinearLayout item2Layout = (LinearLayout) convertView.findViewById(R.id.item2_layout);
            // Set on every bind because recycled views keep whatever state they had before.
            item2Layout.setVisibility(View.VISIBLE);
            // Indexes the outer tipData list, so position must be in range for that list. This
            // holds while tipData and the adapter's data are the same list.
            item2.setText(tipData.get(position).getContent());
            item.setText((tipData.get(position).getTitle()));
            return convertView;
        }
    }
}
