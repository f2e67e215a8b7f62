/*
 * Lets the user pick the building a new note is about, then opens WriteBuildNoteInfoActivity with
 * that building's details. onCreate wires the views, binds the adapter to mListData and requests
 * nearby buildings using the device's stored location and the current city. At most five results
 * are shown, and the whole list area is hidden on an empty, failed or error response. As an
 * alternative, the choose field starts RelationSearchActivity for a result, stores the returned
 * building in selectBuild and fetches its sale and move-in times into openTime and moveInTime,
 * which the next button later sends. A skip link appears after three seconds and opens the note
 * screen with no building.
 */
package com.sohu.focus.apartment.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.KeyWordUnit;
import com.sohu.focus.apartment.model.build.BuildProfileUnit;
import com.sohu.focus.apartment.model.note.NoteNearByBuildUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记列表选择楼盘
 */
@BizAlias("xbjy")
public class ChooseNoteBuildActivity extends BaseFragmentActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Holds the list's states; its success view is the pull-to-refresh list, and it is hidden
     * entirely when no nearby buildings can be shown.
     */
    private ListStateSwitcher mListArea;

    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Backs the adapter: initData hands this same instance to setData and getView reads from it
     * directly, so it is filled in place rather than reassigned.
     */
    private List<NoteNearByBuildUnit.NearByBuildModel> mListData; // 附近楼盘数据
    private NearByBuildListAdapter adapter;

    private TextView cancleTv;
    private TextView nextTv;
    private TextView chooseBuildTv;// 选择楼盘tv
    private TextView skipTv;

    /**
     * Set only from RelationSearchActivity's result and null until then; the next button guards it
     * indirectly by checking chooseBuildTv's text, not this field.
     */
    private KeyWordUnit.KeyWordData selectBuild; // 选择的楼盘信息 本类内共有变量
    private static final int REQUEST_CODE_RELATION_BUILD = 21;
    /**
     * Sale and move-in times for selectBuild; they start empty and are overwritten only when a
     * profile request succeeds, so next sends whatever the last successful request returned.
     */
    private String openTime = "";
    private String moveInTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_note_build);

        // Order matters: initListView creates the adapter that initData then binds to mListData
        // before the request starts.
        init();
        initListView();
        initData();

        networkBadHint();
        MobclickAgent.onEvent(ChooseNoteBuildActivity.this, "选择笔记楼盘");
    }

    private void init() {
        cancleTv = (TextView) findViewById(R.id.guide_topview_left);
        nextTv = (TextView) findViewById(R.id.guide_topview_right);
        chooseBuildTv = (TextView) findViewById(R.id.choose_note_build);
        mListArea = (ListStateSwitcher) findViewById(R.id.list_group);
        skipTv = (TextView) findViewById(R.id.skip);

        cancleTv.setOnClickListener(this);
        nextTv.setOnClickListener(this);
        chooseBuildTv.setOnClickListener(this);
        skipTv.setOnClickListener(this);
    }

    /**
     * 初始化楼盘列表
     */
    private void initListView() {
        mPullToRefreshListView = mListArea.getSuccessView();
        mPullToRefreshListView.setOnRefreshListener(this);

        // 设置分割线
        mPullToRefreshListView.getRefreshableView().setDivider(
                getResources().getDrawable(R.color.new_line));
        mPullToRefreshListView.getRefreshableView().setDividerHeight(
                getResources().getDimensionPixelSize(R.dimen.margin_little_x));

        // Pull gestures are disabled, so the user cannot trigger onRefresh here and the list is
        // loaded once from initData.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        adapter = new NearByBuildListAdapter(this);
        mPullToRefreshListView.setAdapter(adapter);

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The list position is shifted down by one to index mListData, so the first data
                // row, reported at position 1, reads element 0; this relies on one row sitting
                // ahead of the data in the ListView. The tapped building's name, times, ids and
                // city go straight to the note screen without the profile request used for
                // selectBuild.
                BizIntent intent = new BizIntent(ChooseNoteBuildActivity.this, WriteBuildNoteInfoActivity.class);
                intent.putExtra("note_build_name", mListData.get(position - 1).getProjName());
                intent.putExtra("note_open_time", mListData.get(position - 1).getSaleTime());
                intent.putExtra("note_check_in_time", mListData.get(position - 1).getMoveInTime());
                intent.putExtra("note_build_id", mListData.get(position - 1).getBuildId());
                intent.putExtra("group_id", mListData.get(position - 1).getGroupId());
                // 返回选中所在城市的参数信息
                intent.putExtra("city_id", mListData.get(position - 1).getCityId());

                startActivity(intent);
                overridePendingTransitions();
            }

        });
    }

    /**
     * 初始化data，请求数据
     */
    private void initData() {
        mListData = new ArrayList<NoteNearByBuildUnit.NearByBuildModel>();
        adapter.setData(mListData);
        // 加载数据
        loadNearByNuild();
    }

    /**
     * 获取附近楼盘
     */
    private void loadNearByNuild() {
        // Coordinates come from LocationManager's stored values and are sent as strings, together
        // with the fixed "1000" argument and the app's current city id.
        double longtitude = LocationManager.getInstance(this).getLongitude();
        double latitude = LocationManager.getInstance(this).getLatitude();
        new Request<NoteNearByBuildUnit>(this)
                .url(UrlUtils.getNearByBuild(String.valueOf(longtitude),
                        String.valueOf(latitude), "1000", ApartmentApplication.getInstance().getCurrentCityId())).cache(false).clazz(NoteNearByBuildUnit.class)
                .listener(new ResponseListener<NoteNearByBuildUnit>() {
                    @Override
                    public void loadFromCache(NoteNearByBuildUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(NoteNearByBuildUnit response, long dataTime) {
                        // Success needs error code 0 and non-null data. An empty list still goes
                        // through loadFinishAndSetData, so the switcher is marked successful
                        // before the whole area is hidden.
                        if (response.getErrorCode() == 0 && response.getData() != null) {
                            loadFinishAndSetData(response.getData());

                            if (response.getData().size() == 0) {
                                mListArea.setVisibility(View.GONE);
                            }

                        } else {
                            mListArea.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mListArea.setVisibility(View.GONE);
                    }
                }).exec();
    }

    /**
     * 获取数据完成后，更新界面数据
     */
    private void loadFinishAndSetData(List<NoteNearByBuildUnit.NearByBuildModel> data) {
        // Caps the list at five: a response of 8 buildings adds elements 0 to 4. Items are
        // appended, so a second load adds to the rows already there.
        if (null != data && data.size() > 5) {
            mListData.addAll(data.subList(0, 5));
        } else {
            mListData.addAll(data);
        }
        
        // The adapter already holds mListData, so notifying it is enough to redraw; the switcher
        // and its pull view are then told that loading has finished.
        adapter.notifyDataSetChanged();
        mListArea.onSuccess();
        mListArea.getSuccessView().onRefreshComplete();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_topview_left:
                scrollToFinishActivity();
                break;
            case R.id.guide_topview_right:
                //下一步
                if (chooseBuildTv.getText().toString().equals(getResources().getString(R.string.choose_build_note))) {
                    CommonUtils.makeToast("请选择一个楼盘");
                    return;
                } else {
                    BizIntent intent = new BizIntent(this, WriteBuildNoteInfoActivity.class);
                    intent.putExtra("note_build_name", selectBuild.getName());
                    intent.putExtra("note_build_id", selectBuild.getBuildId());
                    // 返回选中所在城市的参数信息
                    intent.putExtra("city_id", selectBuild.getCityId());
                    intent.putExtra("note_open_time", openTime);
                    intent.putExtra("note_check_in_time", moveInTime);
                    intent.putExtra("group_id", selectBuild.getGroupId());

                    startActivity(intent);
                    overridePendingTransitions();
                }

                break;
            case R.id.choose_note_build:
                // 选择相关楼盘
                BizIntent reIntent = new BizIntent(this, RelationSearchActivity.class);
                startActivityForResult(reIntent, REQUEST_CODE_RELATION_BUILD);
                overridePendingTransitions();
                break;
            case R.id.skip:
                //跳过 下一步
                BizIntent skIntent = new BizIntent(this, WriteBuildNoteInfoActivity.class);
                startActivity(skIntent);
                overridePendingTransitions();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts scrollToFinishActivity and still passes the event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            scrollToFinishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取楼盘ID获取开盘时间和入住时间
     */
    private void getOpenMoveTimeByBuildId() {
        // Builds the profile URL from selectBuild's build, group and city ids, so it can run only
        // after selectBuild is set. A failed response only logs, and an error does nothing, so
        // either leaves openTime and moveInTime unchanged.
        new Request<BuildProfileUnit>(this)
                .url(UrlUtils.getBuildProfile(selectBuild.getBuildId(), selectBuild.getGroupId(), selectBuild.getCityId())).cache(false)
                .clazz(BuildProfileUnit.class).listener(new ResponseListener<BuildProfileUnit>() {

            @Override
            public void loadFromCache(BuildProfileUnit cacheResponse, long dataTime) {

            }

            @Override
            public void loadFinish(BuildProfileUnit response, long dataTime) {
                if (response.getErrorCode() == 0 && null != response.getData()) {
                    openTime = response.getData().getSaleTime();
                    moveInTime = response.getData().getMoveInTime();
                } else {
                    LogUtils.e("ChooseNoteBuild", "获取楼盘开盘入住时间失败！");
                }
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {

            }
        }).exec();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the relation search is handled. The data intent is read without a
        // null check, so that activity has to return a KeyWordData under "keyWordData".
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_RELATION_BUILD) {
            selectBuild = (KeyWordUnit.KeyWordData) data.getSerializableExtra("keyWordData");
            // Setting the name here is what later lets the next button pass its placeholder check;
            // the times arrive asynchronously afterwards.
            chooseBuildTv.setText(selectBuild.getName());
            getOpenMoveTimeByBuildId();
        }
    }

    /**
     * Renders only the project name in each row. It reads mListData from the enclosing activity
     * rather than its own data, so the two have to be the same list.
     */
    class NearByBuildListAdapter extends CommonListBaseAdapter<NoteNearByBuildUnit.NearByBuildModel> {

        public NearByBuildListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and reused through convertView; findViewById still runs
                // on every call because no view holder is kept.
                convertView = LayoutInflater.from(ChooseNoteBuildActivity.this).inflate(R.layout.item_note_near_by_build, null);
            }
            TextView build = (TextView) convertView.findViewById(R.id.build_name);
            build.setText(mListData.get(position).getProjName());
            return convertView;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadNearByNuild();
    }

    /**
     * 网络状况不佳提示
     */
    private void networkBadHint() {
        // The Handler is created on the main thread, so the delayed runnable updates skipTv on the
        // UI thread. Skip appears after 3000 ms, or three seconds, whatever the load outcome.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                skipTv.setVisibility(View.VISIBLE);
            }
        }, 3000);
    }
}
