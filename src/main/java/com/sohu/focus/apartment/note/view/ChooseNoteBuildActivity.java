/*
 * Lets the user pick the building a new note is about, then opens WriteBuildNoteInfoActivity with
 * that building's details. On creation it requests buildings near the current location and lists
 * up to five; tapping a row opens the writer straight away. The user can instead search through
 * RelationSearchActivity: the result sets selectBuild and starts a profile request that fills
 * openTime and moveInTime for the Next button. A Skip button appears after three seconds and opens
 * the writer with no extras.
 */
package com.sohu.focus.apartment.note.view;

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
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.model.BuildProfileUnit;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.note.model.NoteNearByBuildUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.search.model.KeyWordUnit;
import com.sohu.focus.apartment.search.view.RelationSearchActivity;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@BizAlias("xbjy")
public class ChooseNoteBuildActivity extends BaseFragmentActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>{

    private TextView cancleTv;
    private TextView nextTv;
    private TextView chooseBuildTv;
    private TextView skipTv;
    private ListStateSwitcher mListArea;
    private PullToRefreshListView mPullToRefreshListView;
    private NearByBuildListAdapter adapter;
    /**
     * Entries shown in the list. Only loadFinishAndSetData fills it, and it appends; both getView
     * and the item click listener read it.
     */
    private List<NoteNearByBuildUnit.NearByBuildModel> mListData;
    /**
     * Tags the RelationSearchActivity launch so onActivityResult accepts only that result.
     */
    private static final int REQUEST_CODE_RELATION_BUILD = 21;
    /**
     * Null until a search result arrives. Next reads it only after the label stops showing the
     * placeholder, and the label changes only in the same step that sets this field.
     */
    private KeyWordUnit.KeyWordData selectBuild;
    private String openTime ="";
    private String moveInTime="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_note_build);
        // init must run before initListView and initData: the list view comes from mListArea,
        // which init finds, and initData needs the adapter that initListView creates.
        init();
        initListView();
        initData();
        networkBadHint();
        MobclickAgent.onEvent(this, "选择笔记楼盘");
    }

    private void init(){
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
    private void initListView(){
        mPullToRefreshListView = mListArea.getSuccessView();
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.new_line));
        mPullToRefreshListView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_little_x));
        // With pull mode disabled, the user cannot pull to refresh, so no gesture reaches
        // onRefresh.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new NearByBuildListAdapter(this);
        mPullToRefreshListView.setAdapter(adapter);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                        // Opens the writer straight from the tapped row using the nearby
                        // response's own fields, so this path needs neither selectBuild nor a
                        // profile request.
                        BizIntent intent = new BizIntent(ChooseNoteBuildActivity.this,WriteBuildNoteInfoActivity.class);
                        // Subtracts one because the code treats list position 0 as a non-data row;
                        // getView, by contrast, indexes mListData with its position unchanged.
                        intent.putExtra("note_build_name", mListData.get(position-1).getProjName());
                        intent.putExtra("note_open_time", mListData.get(position-1).getSaleTime());
                        intent.putExtra("note_check_in_time", mListData.get(position-1).getMoveInTime());
                        intent.putExtra("note_build_id", mListData.get(position-1).getBuildId());
                        intent.putExtra("group_id", mListData.get(position-1).getGroupId());
                        intent.putExtra("city_id", mListData.get(position-1).getCityId());
                        startActivity(intent);
                        overridePendingTransitions();

            }
        });
    }

    private void initData(){
        mListData = new ArrayList<NoteNearByBuildUnit.NearByBuildModel>();
        adapter.setData(mListData);
        loadNearByNuild();
    }

    private void loadNearByNuild() {
        // Coordinates are read when the request is built and are sent as strings, together with
        // the current city id.
        double longtitude = LocationManager.getInstance(this).getLongitude();
        double latitude = LocationManager.getInstance(this).getLatitude();

        // cache(false) together with an empty loadFromCache means only a fresh network response
        // fills the list.
        new Request<NoteNearByBuildUnit>(this).url(UrlUtils.getNearByBuild(String.valueOf(longtitude), String.valueOf(latitude), "1000", ApartmentApplication.getInstance().getCurrentCityId())).cache(false).clazz(NoteNearByBuildUnit.class)
        .listener(new ResponseListener<NoteNearByBuildUnit>() {

            @Override
            public void loadFromCache(NoteNearByBuildUnit cacheResponse, long dataTime) {

            }

            @Override
            public void loadFinish(NoteNearByBuildUnit response,
                    long dataTime) {
                // Success needs errorCode 0 and a non-null list. An empty list still goes through
                // loadFinishAndSetData first, so onSuccess runs before the area is hidden.
                if (response.getErrorCode() == 0 && response.getData()!=null) {
                    loadFinishAndSetData(response.getData());
                    if (response.getData().size() == 0) {
                        mListArea.setVisibility(View.GONE);
                    }
                }else{
                    mListArea.setVisibility(View.GONE);
                }
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                // Any network error hides the whole list area, leaving search or Skip as the ways
                // forward.
                mListArea.setVisibility(View.GONE);
            }
        }).exec();
    }

    private void loadFinishAndSetData(List<NoteNearByBuildUnit.NearByBuildModel> data){
        // Caps the list at five entries: a response of 8 adds entries 0 to 4, and a response of 3
        // adds all 3. The caller guarantees data is non-null. Entries are appended, so a second
        // load would show the old rows followed by the new ones.
        if (data !=null && data.size()>5) {
            mListData.addAll(data.subList(0, 5));
        }else {
            mListData.addAll(data);
        }
        adapter.notifyDataSetChanged();
        // Switches the area to its success view and ends any refresh indicator so the list becomes
        // visible.
        mListArea.onSuccess();
        mListArea.getSuccessView().onRefreshComplete();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.guide_topview_right:
            // If the label still shows the placeholder string, no search result has been chosen
            // yet, so selectBuild is null and must not be read.
            if (chooseBuildTv.getText().toString().equals(getResources().getString(R.string.choose_build_note))) {
                CommonUtils.makeToast("请选择一个楼盘");
            }else{
                BizIntent intent = new BizIntent(ChooseNoteBuildActivity.this,WriteBuildNoteInfoActivity.class);
                intent.putExtra("note_build_name", selectBuild.getName());
                intent.putExtra("note_build_id", selectBuild.getBuildId());
                intent.putExtra("city_id", selectBuild.getCityId());
                // openTime and moveInTime are "" until the profile request for the chosen build
                // succeeds. If that request fails, they stay "".
                intent.putExtra("note_open_time",openTime);
                intent.putExtra("note_check_in_time",moveInTime);
                intent.putExtra("group_id", selectBuild.getGroupId());
                startActivity(intent);
                overridePendingTransitions();
            }
            break;
        case R.id.guide_topview_left:
            scrollToFinishActivity();
            break;
        case R.id.choose_note_build:
            BizIntent reIntent = new BizIntent(ChooseNoteBuildActivity.this,RelationSearchActivity.class);
            startActivityForResult(reIntent, REQUEST_CODE_RELATION_BUILD);
            overridePendingTransitions();
            break;
        case R.id.skip:
            BizIntent skIntent = new BizIntent(ChooseNoteBuildActivity.this,WriteBuildNoteInfoActivity.class);
            startActivity(skIntent);
            overridePendingTransitions();
            break;
            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Acts only on the key-down event; the key is still passed to super afterwards.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                scrollToFinishActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    class NearByBuildListAdapter extends CommonListBaseAdapter<NoteNearByBuildUnit.NearByBuildModel>{

        public NearByBuildListAdapter(Context context) {
            super(context);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row only when the list offers no recycled view.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChooseNoteBuildActivity.this).inflate(R.layout.item_note_near_by_build, null);
            }
            TextView build = (TextView)convertView.findViewById(R.id.build_name);
            // Reads the activity's mListData directly, using the adapter position as the index.
            build.setText(mListData.get(position).getProjName());
            return convertView;
        }
    }

    private void getOpenMoveTimeByBuildId(){
        // Clears the previous choice's times first, so Next never sends an earlier building's
        // times with a newly chosen one.
        openTime = "";
        moveInTime = "";
        new Request<BuildProfileUnit>(this).url(UrlUtils.getBuildProfile(selectBuild.getBuildId(), selectBuild.getGroupId(),selectBuild.getCityId())).cache(false).clazz(BuildProfileUnit.class)
        .listener(new ResponseListener<BuildProfileUnit>() {

            @Override
            public void loadFromCache(BuildProfileUnit cacheResponse, long dataTime) {
            }

            @Override
            public void loadFinish(BuildProfileUnit response, long dataTime) {
                if (response.getErrorCode() == 0 && response.getData()!=null) {
                    // The request is asynchronous, so these times may arrive after the user has
                    // already tapped Next.
                    openTime = response.getData().getSaleTime();
                    moveInTime = response.getData().getMoveInTime();
                }else {
                    // Logs "failed to get the building's opening and move-in times"; both times
                    // stay empty.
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
        // Needs both RESULT_OK and the search request code; a cancelled search leaves the previous
        // choice and label unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_RELATION_BUILD) {
            // The search screen returns its pick as a Serializable KeyWordData under the
            // keyWordData extra.
            selectBuild = (KeyWordUnit.KeyWordData) data.getSerializableExtra("keyWordData");
            chooseBuildTv.setText(selectBuild.getName());
            getOpenMoveTimeByBuildId();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadNearByNuild();
    }
    /**
     * 网络较差时候出现跳过
     */
    private void networkBadHint(){
        // The Handler is created from onCreate on the main thread, so the delayed runnable changes
        // the view on that thread.
        Handler handler = new Handler();
        // Shows Skip 3000 ms after creation, whether or not the nearby request has finished or
        // succeeded.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                skipTv.setVisibility(View.VISIBLE);
            }
        }, 3000);
    }

}
