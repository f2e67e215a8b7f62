/*
 * Displays one saved note about a building: a list header holds its name, price, sale and move-in
 * times, facilities, traffic, utilities, decoration, comment and an image pager, and the list
 * below holds the note's HuXingData entries. The data comes from one of two places. It is either a
 * NoteInfoData passed in the launching intent, which is copied into a NoteInfoModel, or a cached
 * network request by note id. Both routes end in loadFinishAndSetData, which fills the views and
 * enables the edit button. The edit popup can open the editing screen or delete the note, either
 * locally by timestamp or through a server request. Picking a building from the search screen
 * starts a chain: fetch its sale and move-in times, snapshot the bound note into cache, then send
 * a create or an update request, and store the snapshot in the local note database if that request
 * fails.
 */
package com.sohu.focus.apartment.note.view;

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
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.model.BuildProfileUnit;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.database.NoteDataBaseController;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.note.adapter.NoteDetailImgPagerAdapter;
import com.sohu.focus.apartment.note.adapter.NoteIntentHouseAdapter;
import com.sohu.focus.apartment.note.common.NoteJsonToStringUtil;
import com.sohu.focus.apartment.note.model.HuXingData;
import com.sohu.focus.apartment.note.model.NoteIdUnit;
import com.sohu.focus.apartment.note.model.NoteInfoUnit;
import com.sohu.focus.apartment.note.model.NoteListUnit;
import com.sohu.focus.apartment.note.model.NoteParamDataModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.search.model.KeyWordUnit;
import com.sohu.focus.apartment.search.view.RelationSearchActivity;
import com.sohu.focus.apartment.utils.CallPhoneUtil;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.apartment.widget.business.NoteEditPopWindow;
import com.sohu.focus.apartment.widget.publish.ProgressDialog;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.PhotoEventUtils;
import com.sohu.focus.lib.upload.db.UploadDbController;
import com.sohu.focus.lib.upload.model.UploadImgModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The same alias string is passed as the last argument of CallPhoneUtil.callPhone in onClick.
 */
@BizAlias("kfbjxq")
public class NoteDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		NoteEditPopWindow.OnSelectEditItemListener {

	/**
	 * Sent with startActivityForResult for the building search and matched again in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_BIND_BUILD = 0x25;
	/**
	 * Measure type codes compared in loadFinishAndSetData: MEASURE_METER picks the
	 * per-square-metre price suffix and MEASURE_SET the per-set suffix.
	 */
	private static final String MEASURE_METER = "0";
	private static final String MEASURE_SET = "1";

	/**
	 * Assigned in initData and again in deleteUploadNote; saveLocalNote relies on it having been
	 * set by then.
	 */
	private NoteDataBaseController dbController;

	private Animation inAnimation;
	private Animation outAnimation;
	/**
	 * Starts empty, so the first loadNoteInfo request is built with an empty city id; later
	 * refreshes use the id taken from the loaded note.
	 */
	private String cityId = "";
	private String buildId = "";
	private String groupId = "";
	/**
	 * Both filled by getOpenMoveTimeByBuildId; if the profile request fails they keep their
	 * previous value, initially empty, and are still sent with the bind request.
	 */
	private String openTimeStr = "";
	private String checkInTimeStr = "";
	private String noteId;

	private ViewPager mViewPager;
	private ListStateSwitcher mListArea;
	private RelativeLayout mHeadView;

	private LinearLayout mBlankView;
	private FrameLayout mFootView;
	private LinearLayout openLayout;
	private LinearLayout checkInlayout;
	private LinearLayout manageLayout;
	private LinearLayout memoLayout;

	private RelativeLayout topLayout;
	private LinearLayout priceLayout;

	private TextView leftGuideView;
	private TextView photoNumTxt;
	private TextView buildName;
	private TextView hasIntent;
	private TextView buildPrice;
	private TextView memoMsg;
	private TextView openTime;
	private TextView checkIn;
	private TextView managementPrice;
	private TextView utilities;
	private TextView decorate;
	private TextView notBind;
	private TextView lookBuildInfo;
	private TextView noFacilities;
	private TextView noTraffic;
	private TextView faciliTxt;
	private TextView trafficTxt;
	private ImageView edit;
	private Button bindBuild;
	private Button connectBtn;

	private LinearLayout ulitiLayout;
	private TextView noUlitiTxt;
	private LinearLayout decorateLayout;
	private TextView noDecoTxt;

	private List<HuXingData> mListData;
	private NoteIntentHouseAdapter adapter;
	/**
	 * Local images of this note that are not uploaded yet, queried by the note's timestamp.
	 */
	private ArrayList<UploadImgModel.UploadImgData> localImg = new ArrayList<UploadImgModel.UploadImgData>();
	/**
	 * Replaced by the model's small-image list on each load rather than filled.
	 */
	private ArrayList<String> urlImg = new ArrayList<String>();
	/**
	 * Combined pager source: remote small images first, then local file paths.
	 */
	private ArrayList<String> imgList = new ArrayList<String>();

	private ProgressDialog mProgressDialog;

	/**
	 * Non-null only when the caller passed a local note record; this decides whether delete works
	 * on the database or on the server, and whether the editor is told the note came from local
	 * storage.
	 */
	private NoteListUnit.NoteInfoData sqNoteData;

	private ProgressDialog bindDialog;
	private RelativeLayout buildNameLayout;
	private RelativeLayout bindBuildLayout;
	/**
	 * The building chosen in the search screen; set in onActivityResult and read by the whole bind
	 * chain.
	 */
	private KeyWordUnit.KeyWordData selectBuild;
	/**
	 * Stays null until cache or network data arrives, which is why connect_sale checks it first.
	 */
	private NoteInfoUnit.NoteInfoModel noteInfo = null;
	/**
	 * Reused snapshot of the note bound to selectBuild; filled by saveCache and saved locally when
	 * a bind request fails.
	 */
	final NoteInfoUnit.NoteInfoModel cache = new NoteInfoUnit.NoteInfoModel();
	private String measureType = MEASURE_METER;
	private NoteDetailImgPagerAdapter mAdapter;
	private View blankView;
	private PullToRefreshListView mPullToRefreshListView;
	private NoteEditPopWindow mPopWindow;
	private View mTranslucent;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_note_detail);

		// The order matters: init inflates the header that initListViews adds to the list, and
		// initListViews creates the adapter that initData hands its list to.
		init();

		initListViews();

		initData();

		// Logs a page-view event through the analytics library.
		MobclickAgent.onEvent(this, "笔记详情");
	}

	@SuppressLint("NewApi")
	void init() {

		// Inflated without a parent because it is attached later as the ListView header, so its
		// children are looked up on mHeadView rather than on the activity.
		mHeadView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.note_info_head_layout, null);
		mBlankView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.blank_bottom_layout, null);

		blankView = mBlankView.findViewById(R.id.blank);

		mFootView = (FrameLayout) findViewById(R.id.foot_layout);

		mViewPager = (ViewPager) mHeadView.findViewById(R.id.note_pic_pager);
		mListArea = (ListStateSwitcher) findViewById(R.id.list_group);

		leftGuideView = (TextView) findViewById(R.id.guide_topview_left);
		buildName = (TextView) mHeadView.findViewById(R.id.build_name);
		buildNameLayout = (RelativeLayout) mHeadView
				.findViewById(R.id.build_name_layout);
		bindBuildLayout = (RelativeLayout) mHeadView
				.findViewById(R.id.bind_build_layout);
		topLayout = (RelativeLayout) mHeadView.findViewById(R.id.note_top_layout);
		priceLayout = (LinearLayout) mHeadView.findViewById(R.id.build_price_layout);
		hasIntent = (TextView) mHeadView.findViewById(R.id.intent_housing_type);
		memoMsg = (TextView) mHeadView.findViewById(R.id.memo_msg);
		buildPrice = (TextView) mHeadView.findViewById(R.id.build_price);
		openTime = (TextView) mHeadView.findViewById(R.id.open_time);
		checkIn = (TextView) mHeadView.findViewById(R.id.check_in);
		managementPrice = (TextView) mHeadView
				.findViewById(R.id.management_price);
		noFacilities = (TextView) mHeadView.findViewById(R.id.no_facilities_txt);
		noTraffic = (TextView) mHeadView.findViewById(R.id.no_traffic_txt);
		edit = (ImageView) findViewById(R.id.guide_topview_right);
		// Edit stays disabled and dimmed until loadFinishAndSetData runs; View.setAlpha only
		// exists from API 11, hence the version check.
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
		ulitiLayout = (LinearLayout) mHeadView
				.findViewById(R.id.utilities_info_layout);
		noUlitiTxt = (TextView) mHeadView.findViewById(R.id.no_utilities_txt);
		decorateLayout = (LinearLayout) mHeadView
				.findViewById(R.id.decorate_info_layout);
		noDecoTxt = (TextView) mHeadView.findViewById(R.id.no_decorate_txt);
		memoLayout = (LinearLayout) mHeadView.findViewById(R.id.memo_layout);
		openLayout = (LinearLayout) mHeadView.findViewById(R.id.open_time_layout);
		checkInlayout = (LinearLayout) mHeadView.findViewById(R.id.check_in_time_layout);
		manageLayout = (LinearLayout) mHeadView
				.findViewById(R.id.management_payment_layout);

		edit.setOnClickListener(this);
		leftGuideView.setOnClickListener(this);
		connectBtn = (Button) findViewById(R.id.connect_sale);
		connectBtn.setOnClickListener(this);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.note_deleting));
		bindDialog = new ProgressDialog(this);
		bindDialog.setMessage(getString(R.string.note_binding));
		// The popup is anchored to the edit button, and this activity receives its item choices
		// through onItemSelect.
		mPopWindow = new NoteEditPopWindow(this, edit);
		mPopWindow.setListener(this);
		// Dimmed overlay shown behind the popup; a tap on it closes both unless it comes within
		// 400 ms of the previous tap.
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
		// Fade used for the overlay: in from 0.1 to full opacity and out again, 200 ms each.
		inAnimation = new AlphaAnimation(0.1f, 1.0f);
		inAnimation.setDuration(200);
		outAnimation = new AlphaAnimation(1.0f, 0.1f);
		outAnimation.setDuration(200);
	}

	/**
	 * Reads the note id and optional local record from the intent and then either shows the local
	 * record at once or loads from the server.
	 */
	private void initData() {

		dbController = NoteDataBaseController.getInstance(this);

		Intent intent = getIntent();
		noteId = intent.getStringExtra("note_id");
		sqNoteData = (NoteListUnit.NoteInfoData) intent.getSerializableExtra("note_info");
		mListData = new ArrayList<HuXingData>();
		// The adapter keeps this list, so later loads refill it in place instead of replacing it.
		adapter.setData(mListData);
		if (sqNoteData == null) {
			loadNoteInfo();
		} else {
			noteInfo = new NoteInfoUnit.NoteInfoModel();
			// measureType is set before the copy because convertDataToModel writes measureType,
			// not the record's own measure, into the model.
			if (CommonUtils.notEmpty(sqNoteData.getMeasure())) {
				measureType = sqNoteData.getMeasure();
			}
			convertDataToModel(sqNoteData, noteInfo);
			loadFinishAndSetData(noteInfo);
		}
	}

	/**
	 * Only ever called with true, from dismissPopwindowAndBg.
	 */
	private void setLeftViewEnable(boolean isEnable) {
		leftGuideView.setEnabled(isEnable);
		leftGuideView.setClickable(isEnable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity outside the popup closes the popup and overlay.
		if (mPopWindow != null && mPopWindow.isShowing()) {
			dismissPopwindowAndBg();
		}
		return super.onTouchEvent(event);
	}

	private void initListViews() {
		// The list is the success view of the state switcher, so onSuccess, onCommonFailed and
		// onNetWorkError decide what the user sees.
		mPullToRefreshListView = mListArea.getSuccessView();
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.getRefreshableView().addHeaderView(mHeadView);
		mPullToRefreshListView.getRefreshableView().addFooterView(mBlankView);
		// Pulling is disabled, so user gestures never call onRefresh; onRefreshComplete in
		// loadFinishAndSetData just ends any refresh state.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefreshListView.getRefreshableView().setDivider(
				getResources().getDrawable(R.color.new_line));
		mPullToRefreshListView.getRefreshableView().setDividerHeight(
				getResources().getDimensionPixelSize(R.dimen.margin_little_x));
		// Without this a divider would be drawn above the blank footer.
		mPullToRefreshListView.getRefreshableView().setFooterDividersEnabled(
				false);
		adapter = new NoteIntentHouseAdapter(this);
		mPullToRefreshListView.setAdapter(adapter);
	}

	/**
	 * Fetches the note by id and city with caching on; a cached copy is shown first and the
	 * network result then overwrites it.
	 */
	private void loadNoteInfo() {
		new Request<NoteInfoUnit>(getApplicationContext())
				.url(UrlUtils.getNoteInfo(noteId, cityId)).cache(true)
				.expiredTime(10L).clazz(NoteInfoUnit.class)
				.listener(new ResponseListener<NoteInfoUnit>() {

					@Override
					public void loadFromCache(NoteInfoUnit cacheResponse,
							long dataTime) {
						// Cached data is used only when it has error code 0 and a data body;
						// otherwise it is ignored and the network result is awaited.
						if (cacheResponse.getErrorCode() == 0
								&& cacheResponse.getData() != null) {
							noteInfo = cacheResponse.getData();
							loadFinishAndSetData(noteInfo);
						}
					}

					@Override
					public void loadFinish(NoteInfoUnit response, long dataTime) {
						if (response.getErrorCode() == 0
								&& response.getData() != null) {
							noteInfo = response.getData();
							loadFinishAndSetData(noteInfo);
						} else {
							// A server-side error shows the generic failure state with a reload
							// that switches back to loading and repeats this request.
							mListArea
									.onCommonFailed(new ILoadingState.onReloadListener() {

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
						// A network error only replaces the screen when nothing has been shown
						// yet, so data drawn from cache stays visible.
						if (noteInfo == null) {
							mListArea
									.onNetWorkError(new ILoadingState.onReloadListener() {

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
	 * Fills every header view from the model, rebuilds the image pager and the HuXingData list,
	 * and switches the list area to its success state.
	 */
	@SuppressLint("NewApi")
	private void loadFinishAndSetData(NoteInfoUnit.NoteInfoModel data) {
		// Undoes the dimming from init now that there is a note to edit.
		if (Build.VERSION.SDK_INT >= 11) {
			edit.setAlpha(1.0f);
		}
		edit.setEnabled(true);
		// The three ids are copied only when the note carries a city id, so an empty value keeps
		// the ids already held.
		if (CommonUtils.notEmpty(data.getCityId())) {
			cityId = data.getCityId();
		}
		if (CommonUtils.notEmpty(data.getCityId())) {
			buildId = data.getBuildId();
		}
		if (CommonUtils.notEmpty(data.getCityId())) {
			groupId = data.getGroupId();
		}
		// With a project name the name and price rows are shown and the bind row hidden; without
		// one only the name row is hidden, and the price and bind rows keep their current
		// visibility.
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
		if (CommonUtils.isEmpty(data.getComment())) {
			memoLayout.setVisibility(View.GONE);
		} else {
			memoLayout.setVisibility(View.VISIBLE);
			memoMsg.setText(data.getComment());
		}
		// Empty sale or move-in times show the shared no-data text instead.
		setDataNotNull(openTime, data.getSaleTime(), openLayout, "");
		setDataNotNull(checkIn, data.getMoveInTime(), checkInlayout, "");

		// Each of the four blocks below shows either its text or its matching no-data view, never
		// both.
		if (CommonUtils.notEmpty(data.getFacilities())) {
			faciliTxt.setVisibility(View.VISIBLE);
			noFacilities.setVisibility(View.GONE);
			faciliTxt.setText(data.getFacilities());
		} else {
			faciliTxt.setVisibility(View.GONE);
			noFacilities.setVisibility(View.VISIBLE);

		}
		if (CommonUtils.notEmpty(data.getTraffic())) {
			trafficTxt.setVisibility(View.VISIBLE);
			noTraffic.setVisibility(View.GONE);
			trafficTxt.setText(data.getTraffic());
		} else {
			trafficTxt.setVisibility(View.GONE);
			noTraffic.setVisibility(View.VISIBLE);
		}
		if (CommonUtils.notEmpty(data.getUtilities())) {
			ulitiLayout.setVisibility(View.VISIBLE);
			noUlitiTxt.setVisibility(View.GONE);
			utilities.setText(data.getUtilities());
		} else {
			ulitiLayout.setVisibility(View.GONE);
			noUlitiTxt.setVisibility(View.VISIBLE);
		}

		if (CommonUtils.notEmpty(data.getDecorate())) {
			decorateLayout.setVisibility(View.VISIBLE);
			noDecoTxt.setVisibility(View.GONE);
			decorate.setText(data.getDecorate());
		} else {
			decorateLayout.setVisibility(View.GONE);
			noDecoTxt.setVisibility(View.VISIBLE);
		}
		// The unit is appended directly, e.g. a cost of "2.5" is shown as "2.5元/平/月".
		setDataNotNull(managementPrice, data.getManagementCost(), manageLayout,
				"元/平/月");
		// The note's own measure overrides the default or the value from initData; empty keeps the
		// current one.
		if (CommonUtils.notEmpty(data.getMeasure())) {
			measureType = data.getMeasure();
		}
		// With price "18000" and measureType "0" the text is "18000元/㎡"; with "1" it becomes
		// "18000万元/套". Any other code leaves the text unchanged.
		if (CommonUtils.notEmpty(data.getUnitPrice())) {
			if (measureType.equals(MEASURE_METER)) {
				buildPrice.setText((data.getUnitPrice()) + "元/㎡");
			} else if (measureType.equals(MEASURE_SET)) {
				buildPrice.setText(data.getUnitPrice() + "万元/套");
			}
		} else {
			buildPrice.setText(getString(R.string.note_no_data_tip));
		}

		if (CommonUtils.isEmpty(data.getComment())) {
			memoMsg.setVisibility(View.GONE);
		} else {
			memoMsg.setVisibility(View.VISIBLE);
		}
		// Cleared first so a reload does not append the images a second time.
		imgList.clear();
		urlImg = data.getSmallImgs();
		imgList.addAll(urlImg);
		localImg = UploadDbController.getInstance(this)
				.queryLocalUnUploadImgByTime(data.getTimestamp());

		// local images that are not uploaded yet are shown after the remote ones
		if (CommonUtils.notEmpty(localImg)) {
			for (UploadImgModel.UploadImgData img : localImg) {
				imgList.add(img.getPath());
			}
		}

		// The counter starts at "1/" plus the adapter count, e.g. three remote and two local
		// images give a five-item pager if the adapter counts imgList.
		if (imgList.size() > 0) {
			findViewById(R.id.img_layout).setVisibility(View.VISIBLE);

			// The adapter also gets the full-size URLs and the two source lists, besides the
			// combined list set next.
			mAdapter = new NoteDetailImgPagerAdapter(this, data.getImgUrls(),
					urlImg, localImg);
			mAdapter.setData(imgList);
			mViewPager.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			mViewPager.setOnPageChangeListener(onPageChangeListener);
			photoNumTxt.setText("1/" + mAdapter.getCount());
			mViewPager.setCurrentItem(0);
		} else {
			findViewById(R.id.img_layout).setVisibility(View.GONE);
		}

		// Refilled in place because the adapter holds this same list instance from initData.
		mListData.clear();
		mListData.addAll(data.getHuxings());
		adapter.notifyDataSetChanged();
		// Switches from the loading or error state to the list, which also applies to results
		// delivered from cache.
		mListArea.onSuccess();
		mListArea.getSuccessView().onRefreshComplete();
	}

	/**
	 * Writes data plus unit into tx, or data alone when unit is empty; empty data shows the
	 * no-data text. The layout argument is not read.
	 */
	private void setDataNotNull(TextView tx, String data, ViewGroup layout,
			String unit) {
		if (CommonUtils.notEmpty(data)) {
			if (CommonUtils.notEmpty(unit)) {
				tx.setText(data + unit);
			} else {
				tx.setText(data);
			}
		} else {
			tx.setText(getString(R.string.note_no_data_tip));
		}
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Pages are 0-based while the label is 1-based: position 2 of 5 shows "3/5".
			photoNumTxt.setText((position + 1) + "/" + mAdapter.getCount());
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.guide_topview_right:
				// Shows the popup and fades the overlay in; both are hidden again by
				// dismissPopwindowAndBg.
				mPopWindow.show();
				mTranslucent.setVisibility(View.VISIBLE);
				mTranslucent.startAnimation(inAnimation);
				break;
			case R.id.guide_topview_left:
				scrollToFinishActivity();
				break;
			case R.id.connect_sale:
				// Nothing happens until a note is loaded and it has a phone number.
				if (noteInfo == null || CommonUtils.isEmpty(noteInfo.getPhone400())) {
					break;
				}
				// A dashed number is split into a prefix and an extension: "400-123" gives "400"
				// and "123". "400-1-2" splits into three parts, and "400-" into one because the
				// trailing empty part is dropped, so in both cases only the first part is kept and
				// the extension is empty.
				if (noteInfo.getPhone400().contains("-")) {
					String[] s = noteInfo.getPhone400().split("-");
					String prefix = "";
					String number = "";
					if (s.length ==2){
						prefix = s[0];
						number = s[1];
					}else {
						prefix = s[0];
						number = "";
					}
					CallPhoneUtil.callPhone(NoteDetailActivity.this, prefix, number, noteInfo.getBuildId(), noteInfo.getCityId(), "", "kfbjxq");
				} else if (noteInfo.getPhone400().contains("转")) {
					CallPhoneUtil.callConsultantPhone(this, noteInfo.getPhone400());
				} else {
					CallPhoneUtil.callConsultantPhone(this, noteInfo.getPhone400());
				}
				break;
			// Opens the building page using the ids kept from the last load and the loaded project
			// name.
			case R.id.look_build_info:
				Intent buildIntent = new Intent(this,
						BuildNewDetailActivity.class);
				buildIntent.putExtra("title", noteInfo.getProjName());
				buildIntent.putExtra("city_id", cityId);
				buildIntent.putExtra("build_id", buildId);
				buildIntent.putExtra("group_id", groupId);
				startActivity(buildIntent);
				break;
			// The chosen building comes back through onActivityResult with
			// REQUEST_CODE_BIND_BUILD.
			case R.id.bind_build:
				Intent intent = new Intent(this, RelationSearchActivity.class);
				startActivityForResult(intent, REQUEST_CODE_BIND_BUILD);
				break;
		}

	}

	/**
	 * Deletes a server-side note by id while a progress dialog is shown; on success RESULT_OK
	 * tells the caller to refresh before the activity closes.
	 */
	private void deleteNote() {
		mProgressDialog.show();
		new Request<NoteIdUnit>(getApplicationContext()).url(
				UrlUtils.deleteNote(noteId)).cache(false).clazz(
				NoteIdUnit.class).method(1).listener(
				new ResponseListener<NoteIdUnit>() {

					@Override
					public void loadFromCache(NoteIdUnit cacheResponse,
							long dataTime) {

					}

					@Override
					public void loadFinish(NoteIdUnit response, long dataTime) {
						// Dismissed on both success and error so the dialog never outlives the
						// request.
						if (mProgressDialog != null
								&& mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						if (response.getErrorCode() == 0) {
							CommonUtils.makeToast("删除成功!");
							setResult(RESULT_OK);
							finish();
						} else {
							CommonUtils
									.makeToast(getString(R.string.note_delete_failed));
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						if (mProgressDialog != null
								&& mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						CommonUtils.netErrorTost(errorCode);
					}
				}).exec();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> arg0) {
		loadNoteInfo();
	}

	/**
	 * Copies the local record field by field into the model used for display, editing and binding,
	 * using measureType for the measure as set by initData.
	 */
	private void convertDataToModel(NoteListUnit.NoteInfoData data,
			NoteInfoUnit.NoteInfoModel model) {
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
		// Back first closes an open popup and returns false; only a second back press leaves the
		// screen, through scrollToFinishActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mPopWindow.isShowing()) {
			dismissPopwindowAndBg();
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			scrollToFinishActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onItemSelect(int option) {
		if (mPopWindow != null && mPopWindow.isShowing()) {
			dismissPopwindowAndBg();
		}
		switch (option) {
			case 0:
				// Taps within 800 ms of the previous one are ignored so the editor is not opened
				// twice.
				if (!SingleTapUtil.isFastClick(800)) {
					BizIntent intent = new BizIntent(this, WriteBuildNoteInfoActivity.class);
					intent.putExtra("note_info", noteInfo);
					// Tells the editor the note came from the local database rather than the
					// server.
					if (sqNoteData != null) {
						intent.putExtra("note_is_from_sql", true);
					}
					startActivity(intent);
					overridePendingTransitions();
				}
				break;

			case 1:

				new FocusAlertDialog.Builder(this)
						.setMessage("确定删除笔记吗")
						.setPositiveButton(R.string.confirm,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// A local record is removed from the database by its
										// timestamp with no network call; a server note goes
										// through deleteNote.
										if (sqNoteData != null) {
											NoteDataBaseController.getInstance(
													NoteDetailActivity.this)
													.deleteNoteByTime(
															sqNoteData
																	.getTimestamp());
											CommonUtils.makeToast("删除成功!");
											setResult(RESULT_OK);
											scrollToFinishActivity();
										} else {
											deleteNote();
										}
									}
								})
						.setNegativeButton(R.string.cancel, null).setCancelable(
						true).create().show();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Expects a result intent carrying "keyWordData"; the header is switched to the chosen
		// building before its times are fetched.
		if (resultCode == RESULT_OK &&
				requestCode == REQUEST_CODE_BIND_BUILD) {
			selectBuild = (KeyWordUnit.KeyWordData) data.getSerializableExtra("keyWordData");
			notBind.setVisibility(View.GONE);
			bindBuild.setVisibility(View.GONE);
			buildName.setVisibility(View.VISIBLE);
			lookBuildInfo.setVisibility(View.VISIBLE);
			buildName.setText(selectBuild.getName());
			// Starts the bind chain: building times, then saveCache, then create or update.
			getOpenMoveTimeByBuildId();
		}
	}

	/**
	 * Combines the chosen building's ids and name, the fetched times and the rest of the loaded
	 * note into cache; it must run after the times arrive, which is why it is only called from the
	 * profile callbacks.
	 */
	private void saveCache() {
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
	 * An empty id means the note does not exist on the server yet, so it is created; otherwise the
	 * existing note is updated.
	 */
	private void bindNoteBuild() {
		if (!CommonUtils.notEmpty(noteInfo.getId())) {
			submitNoteRequest();
		} else {
			submitUpdateNote();
		}
	}

	/**
	 * Fetches the chosen building's profile for its sale and move-in times; success, server error
	 * and network error all continue to saveCache and bindNoteBuild.
	 */
	private void getOpenMoveTimeByBuildId() {
		new Request<BuildProfileUnit>(getApplicationContext()).url(
				UrlUtils.getBuildProfile(selectBuild.getBuildId(),
						selectBuild.getGroupId(), selectBuild.getCityId()))
				.cache(false).clazz(BuildProfileUnit.class).listener(
				new ResponseListener<BuildProfileUnit>() {

					@Override
					public void loadFromCache(BuildProfileUnit cacheResponse,
											  long dataTime) {
					}

					@Override
					public void loadFinish(BuildProfileUnit response,
										   long dataTime) {
						if (response.getErrorCode() == 0
								&& response.getData() != null) {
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
	 * Sends the update with the note's fields and the chosen building in the URL, and its
	 * HuXingData and image URLs as a JSON body.
	 */
	private void submitUpdateNote() {
		bindDialog.show();
		String updataJson = NoteJsonToStringUtil.getUpdateJson(
				noteInfo.getHuxings(), noteInfo.getImgUrls());

		new Request<NoteIdUnit>(getApplicationContext()).url(
				UrlUtils.updateNote(noteInfo.getId(), selectBuild.getBuildId(),
						selectBuild.getCityId(), selectBuild
						.getGroupId(), selectBuild.getName(),
						noteInfo.getUnitPrice(), openTimeStr, checkInTimeStr,
						noteInfo.getManagementCost(), noteInfo
						.getFacilities(), noteInfo.getTraffic(),
						noteInfo.getUtilities(), noteInfo
						.getDecorate(), noteInfo.getComment(),
						noteInfo.getTimestamp(), noteInfo.getUid(),
						measureType)).cache(false)
				.clazz(NoteIdUnit.class).method(1).postContent(updataJson)
				.listener(new ResponseListener<NoteIdUnit>() {

					@Override
					public void loadFromCache(NoteIdUnit cacheResponse,
											  long dataTime) {

					}

					@Override
					public void loadFinish(NoteIdUnit response, long dataTime) {
						if (bindDialog != null && bindDialog.isShowing()) {

							bindDialog.dismiss();
						}
						if (response.getErrorCode() == 0) {
							CommonUtils
									.makeToast(getString(R.string.note_binding_success));
							// On success the local unsynced copy with the same timestamp is
							// removed, and pending photos are reported for upload under the
							// existing note id.
							deleteUploadNote(noteInfo.getTimestamp());
							if (PhotoEventUtils.isNeedToStartUpload(NoteDetailActivity.this, noteInfo.getTimestamp())) {
								PhotoEventUtils.sendReport(NoteDetailActivity.this, noteInfo.getId(),
										noteInfo.getTimestamp(), UrlUtils.getNoteUploadPicUrl(), 2, 1);
							}
							setResult(RESULT_OK);
							overridePendingTransitions();
							finish();
						} else {
							// If the request fails, the bound snapshot is stored locally so the
							// binding is not lost.
							saveLocalNote(cache);
							CommonUtils
									.makeToast(getString(R.string.note_binding_success));
						}

					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {
						if (bindDialog != null && bindDialog.isShowing()) {
							bindDialog.dismiss();
						}
						saveLocalNote(cache);
						CommonUtils
								.makeToast(getString(R.string.note_binding_success));

					}
				}).exec();
	}

	/**
	 * Creates the note on the server with its fields in the URL and its HuXingData as a "data="
	 * form body.
	 */
	private void submitNoteRequest() {
		bindDialog.show();
		String huxingJson = NoteJsonToStringUtil.getNoteHxJson(noteInfo
				.getHuxings());
		new Request<NoteIdUnit>(getApplicationContext()).url(
				UrlUtils.saveNoteInfo(selectBuild.getBuildId(),
						selectBuild.getCityId(), selectBuild
						.getGroupId(), selectBuild.getName(),
						noteInfo.getUnitPrice(), openTimeStr, checkInTimeStr,
						noteInfo.getManagementCost(), noteInfo
						.getFacilities(), noteInfo.getTraffic(),
						noteInfo.getUtilities(), noteInfo
						.getDecorate(), noteInfo.getComment(),
						noteInfo.getTimestamp(), noteInfo.getUid(), measureType))
				.cache(false).clazz(NoteIdUnit.class).method(1).postContent(
				"data=" + huxingJson).listener(
				new ResponseListener<NoteIdUnit>() {

					@Override
					public void loadFromCache(NoteIdUnit cacheResponse,
											  long dataTime) {

					}

					@Override
					public void loadFinish(NoteIdUnit response, long dataTime) {
						if (bindDialog != null && bindDialog.isShowing()) {
							bindDialog.dismiss();
						}
						if (response.getErrorCode() == 0) {
							CommonUtils
									.makeToast(getString(R.string.note_binding_success));
							deleteUploadNote(noteInfo.getTimestamp());
							if (PhotoEventUtils.isNeedToStartUpload(NoteDetailActivity.this, noteInfo.getTimestamp())) {
								// The photo report uses the id returned by the server, because the
								// note had no id before this request.
								PhotoEventUtils.sendReport(NoteDetailActivity.this, response.getData().getNoteId(),
										noteInfo.getTimestamp(), UrlUtils.getNoteUploadPicUrl(), 2, 1);
							}
							setResult(RESULT_OK);
							overridePendingTransitions();
							finish();
						} else {
							saveLocalNote(cache);
							CommonUtils
									.makeToast(getString(R.string.note_binding_success));
						}
					}

					@Override
					public void loadError(FocusResponseError.CODE errorCode) {

						if (bindDialog != null && bindDialog.isShowing()) {
							bindDialog.dismiss();
						}
						// On a network error the snapshot in cache is saved to the local database,
						// the same as on a server error.
						saveLocalNote(cache);
						CommonUtils
								.makeToast(getString(R.string.note_binding_success));
					}
				}).exec();
	}

	/**
	 * Removes the local note that has this timestamp.
	 */
	private void deleteUploadNote(String time) {
		dbController = NoteDataBaseController.getInstance(this);
		dbController.deleteNoteByTime(time);

	}

	/**
	 * Stores the note as JSON strings for its parameters, HuXingData and image URLs, keyed by its
	 * id, timestamp and uid.
	 */
	private void saveLocalNote(NoteInfoUnit.NoteInfoModel note) {
		NoteParamDataModel model = new NoteParamDataModel();
		model.initModel(note);
		dbController.saveUnSavedNote(note.getId(), NoteJsonToStringUtil
						.getParamDataJson(note),
				NoteJsonToStringUtil.getHxDataJson(note.getHuxings()),
				note.getTimestamp(), NoteJsonToStringUtil.getImgUrlsJson(note
						.getImgUrls(), note.getSmallImgs()), note.getUid());
	}

	/**
	 * Hides the overlay with the fade-out, re-enables the left button and closes the popup.
	 */
	private void dismissPopwindowAndBg(){
		mTranslucent.setVisibility(View.GONE);
		mTranslucent.startAnimation(outAnimation);
		setLeftViewEnable(true);
		mPopWindow.dismiss();
	}

}
