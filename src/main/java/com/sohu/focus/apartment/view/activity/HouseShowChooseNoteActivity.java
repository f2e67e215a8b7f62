/*
 * Lists building notes for the mobile number, line and city taken from the intent, fetched once
 * from the note endpoint with caching off, and opens the note editor for the tapped note. The list
 * sits inside a ListStateSwitcher. It switches to the success view when notes arrive and to a
 * network-error view with a reload action when the request fails. A response with a non-zero code
 * or no notes hides the whole list area instead. Notes are appended to the activity's data list,
 * which the inner adapter also reads directly. Leaving through the top-left view or finish plays a
 * slide-out-to-bottom animation.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.note.NoteInfoUnit;
import com.sohu.focus.apartment.model.note.NoteListUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 看房团选择笔记界面
 */
@BizAlias("kftbjlb")
public class HouseShowChooseNoteActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView cancleTv;
    private PullToRefreshListView mPullToRefreshListView;
    private ListStateSwitcher mListArea;
    /**
     * Shared by the click handler, convertDataToModel's caller and the inner adapter's getView. It
     * is only ever appended to, never cleared.
     */
    private List<NoteListUnit.NoteInfoData> data = new ArrayList<>();
    private HouseShowNoteListAdapter adapter;
    private String mobile;
    private String lineId;
    private String cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_house_show_choose_note);
        init();
        initListView();
        initData();
        MobclickAgent.onEvent(this, "看房团笔记列表");
    }

    private void init() {
        cancleTv = (TextView) findViewById(R.id.guide_topview_left);
        mListArea = (ListStateSwitcher) findViewById(R.id.list_group);
        cancleTv.setOnClickListener(this);
    }

    private void initListView() {
        mPullToRefreshListView = mListArea.getSuccessView();
        View v = LayoutInflater.from(this).inflate(R.layout.item_title_divider, null);
        // The divider footer is added as not selectable, so tapping it does not reach the item
        // click handler.
        mPullToRefreshListView.getRefreshableView().addFooterView(v, null, false);
        mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.new_line));
        mPullToRefreshListView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_little_x));
        // Pulling is disabled, so the list cannot start a refresh itself; the onRefreshComplete
        // call after loading only settles its state.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new HouseShowNoteListAdapter(this);
        mPullToRefreshListView.setAdapter(adapter);

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BizIntent intent = new BizIntent(HouseShowChooseNoteActivity.this,WriteBuildNoteInfoActivity.class);
                NoteInfoUnit.NoteInfoModel model = new NoteInfoUnit.NoteInfoModel();
                // The list reports positions one higher than indexes in data, so each lookup
                // subtracts 1. A tap on position 1 reads data.get(0).
                convertDataToModel(data.get(position-1), model);
                intent.putExtra("note_id", data.get(position - 1).getId());
                intent.putExtra("city_id", data.get(position - 1).getCityId());
                intent.putExtra("note_info", model);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // The mobile number is read under the key "mobel" exactly as written.
        mobile = getIntent().getStringExtra("mobel");
        lineId = getIntent().getStringExtra("line_id");
        cityId = getIntent().getStringExtra("city_id");
        new Request<NoteListUnit>(HouseShowChooseNoteActivity.this)
                .url(UrlUtils.getHouseShowNote(mobile, lineId, cityId))
                .cache(false)
                .clazz(NoteListUnit.class)
                .listener(new ResponseListener<NoteListUnit>() {
                    @Override
                    public void loadFromCache(NoteListUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(NoteListUnit response, long dataTime) {
                        // The list is shown only for error code 0 with a non-null, non-empty note
                        // list; anything else hides the area without an error view.
                        if (response.getErrorCode() == 0 && response.getData() != null && response.getData().getData() != null
                                && response.getData().getData().size() > 0) {
                            mListArea.setVisibility(View.VISIBLE);
                            loadFinishAndSetData(response.getData());
                        } else {
                            mListArea.setVisibility(View.GONE);
                        }


                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // The reload action puts the switcher back into its refreshing state and
                        // calls initData again, which rereads the intent and sends a fresh
                        // request.
                        mListArea.onNetWorkError(new ILoadingState.onReloadListener() {
                            @Override
                            public void onReload() {
                                mListArea.onRefresh();
                                initData();
                            }
                        });
                    }
                }).exec();
    }

    private void loadFinishAndSetData(NoteListUnit.NotesModel models) {

        // The new notes are appended, and the same list is handed to the adapter before it is
        // notified.
        data.addAll(models.getData());
        adapter.setData(data);
        adapter.notifyDataSetChanged();
        mListArea.onSuccess();
        mListArea.getSuccessView().onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_topview_left:
                // Applies the base class's transition before finishing; the overridden finish
                // below then sets its own slide-out animation.
                overridePendingTransitions();
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_to_bottom);
    }

    class HouseShowNoteListAdapter extends CommonListBaseAdapter<NoteListUnit.NoteInfoData> {

        public HouseShowNoteListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when a convertView is offered, and only the building name is filled
            // in, read from the activity's data list by position.
            if (convertView == null) {
                convertView = LayoutInflater.from(HouseShowChooseNoteActivity.this).inflate(R.layout.item_note_near_by_build, null);
            }
            TextView build = (TextView) convertView.findViewById(R.id.build_name);
            build.setText(data.get(position).getProjName());
            return convertView;
        }
    }

    /**
     * Copies each listed field from the list item into the editor's model one by one. Any field of
     * the model not set here keeps the value the new model started with.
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
        model.setMeasure(data.getMeasure());
        model.setDiscount(data.getDiscount());
        model.setGroupId(data.getGroupId());
    }
}
