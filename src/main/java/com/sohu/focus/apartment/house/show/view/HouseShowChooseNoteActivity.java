/*
 * Lists the notes that belong to one tour line and opens the tapped note in
 * WriteBuildNoteInfoActivity. onCreate runs three steps in order: init binds the views,
 * initListView builds the list and adapter, and initData reads the intent extras and sends an
 * uncached request. A successful response is appended to the shared data list, which the adapter's
 * getView and the item click handler both index into. On error a reload callback runs initData
 * again. Leaving through the top-left view ends in finish, which plays a slide-out animation.
 */
package com.sohu.focus.apartment.house.show.view;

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
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.note.model.NoteInfoUnit;
import com.sohu.focus.apartment.note.model.NoteListUnit;
import com.sohu.focus.apartment.note.view.WriteBuildNoteInfoActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@BizAlias("kftbjlb")
public class HouseShowChooseNoteActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * The adapter gets this same list through setData, and getView reads it by position.
	 */
	private List<NoteListUnit.NoteInfoData> data = new ArrayList<NoteListUnit.NoteInfoData>();
	private PullToRefreshListView mPullToRefreshListView;
	private HouseShowNoteListAdapter adapter;
	private TextView cancleTv;
	private ListStateSwitcher mListArea;
	private String lineId;
	private String cityId;
	private String mobile;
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
		// cancleTv is the top-left view, and its clicks go to onClick.
		cancleTv = (TextView) findViewById(R.id.guide_topview_left);
		mListArea = (ListStateSwitcher) findViewById(R.id.list_group);
		cancleTv.setOnClickListener(this);
	}
	
	private void initListView() {
		// The list is the switcher's success view, so it shows only after mListArea.onSuccess().
		mPullToRefreshListView = mListArea.getSuccessView();
		View v = LayoutInflater.from(this).inflate(R.layout.item_title_divider, null);
		mPullToRefreshListView.getRefreshableView().addFooterView(v);
        mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.new_line));
        mPullToRefreshListView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_little_x));
        // DISABLED turns off the pull gestures, so the list loads only once, in initData.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new HouseShowNoteListAdapter(this);
        mPullToRefreshListView.setAdapter(adapter);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				BizIntent intent = new BizIntent(HouseShowChooseNoteActivity.this, WriteBuildNoteInfoActivity.class);
				// the list view has a header, so shift to the data index
				position -= 1;
				if (position < 0 || position >= data.size()) {
					return;
				}
				NoteInfoUnit.NoteInfoModel noteInfo = new NoteInfoUnit.NoteInfoModel();
				// The target activity reads the converted model under "note_info", beside the
				// "note_id" and "city_id" extras.
				convertDataToModel(data.get(position), noteInfo);
				intent.putExtra("note_id", data.get(position).getId());
				intent.putExtra("city_id", data.get(position).getCityId());
				intent.putExtra("note_info", noteInfo);
				startActivity(intent);
			}
		});
	}
	
	private void initData() {
		// The "mobel" key must match the launching screen's extra. All three values go into the
		// request URL.
		mobile = getIntent().getStringExtra("mobel");
		lineId = getIntent().getStringExtra("line_id");
		cityId = getIntent().getStringExtra("city_id");
		// Caching is off, so loadFromCache is left empty.
		new Request<NoteListUnit>(this)
        .url(UrlUtils.getHouseShowNote(mobile, lineId, cityId))
        .cache(false)
        .clazz(NoteListUnit.class)
        .listener(new ResponseListener<NoteListUnit>() {
            @Override
            public void loadFromCache(NoteListUnit cacheResponse, long dataTime) {
            }

            @Override
            public void loadFinish(NoteListUnit response, long dataTime) {
            	// The list shows only when the error code is 0 and the note list is non-empty. An
            	// empty or failed result hides the whole list area, so no empty-state view
            	// appears.
            	if (response.getErrorCode() == 0 && response.getData() != null && response.getData().getData() != null && response.getData().getData().size() > 0) {
            		mListArea.setVisibility(View.VISIBLE);
            		loadFinishAndSetData(response.getData());
            	} else {
            		mListArea.setVisibility(View.GONE);
            	}
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
            	// The reload callback resets the switcher and calls initData again, which re-reads
            	// the extras and resends the request.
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
	
	private void loadFinishAndSetData(NoteListUnit.NotesModel result) {
		// addAll appends rather than replaces, so results from repeated loads add up in data.
		data.addAll(result.getData());
		adapter.setData(data);
        adapter.notifyDataSetChanged();
        mListArea.onSuccess();
        // Ends the list's refreshing state once the data is in place.
        mListArea.getSuccessView().onRefreshComplete();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_topview_left:
			// Close path: overridePendingTransitions runs first, then finish, which sets its own
			// exit animation.
			overridePendingTransitions();
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	class HouseShowNoteListAdapter extends CommonListBaseAdapter<NoteListUnit.NoteInfoData> {
		public HouseShowNoteListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and a new one is inflated without a parent.
			if (convertView == null) {
				convertView = LayoutInflater.from(HouseShowChooseNoteActivity.this).inflate(R.layout.item_note_near_by_build, null);
			}
			TextView build = (TextView) convertView.findViewById(R.id.build_name);
			// The row reads the activity's data field by adapter position, with no header offset.
			build.setText(data.get(position).getProjName());
			return convertView;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so that the alpha_nochange and slide_out_to_bottom animations
		// apply to this exit.
		overridePendingTransition(R.anim.alpha_nochange, R.anim.slide_out_to_bottom);
	}
	
	/**
	 * Copies each field one by one into the note model. Any field of the model that is not listed
	 * here keeps its default value.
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
