/*
 * Shows a building's detail page: a static map, counts of nearby places, a floor-plan picture with
 * a marker, a supporting-facility list and a collapsible project description. The data arrives as
 * a serialized object in the fragment arguments and is read in onCreate. The views are wired in
 * onActivityCreated, which calls initScrollView and then initView; initView fills them through
 * setData. Each map row, the navigation row and the floor-plan picture open another activity from
 * onClick. Pulling the scroll view down hands control back to an OnUpToHeaderListener supplied
 * from outside.
 */
package com.sohu.focus.apartment.build.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.build.Listener.OnUpToHeaderListener;
import com.sohu.focus.apartment.build.adapter.BuildSupportingAdapter;
import com.sohu.focus.apartment.build.model.BlockDiagramModel;
import com.sohu.focus.apartment.build.model.BuildDetailUnit;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ImageManager;
import com.sohu.focus.apartment.utils.MapUrlUtils;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.widget.business.blockdiagram.CoordinateMark;
import com.sohu.focus.apartment.widget.publish.AutoHeightListView;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

public class BuildDetailPageInfoFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Building detail read from the "mBuildDetailHouseInfo" argument; every later method
	 * dereferences it, and gc clears it.
	 */
	private BuildDetailUnit.BuildDetailData mDetailData;
	private AutoHeightListView mLvSupportingFacility;
	private TextView mTvProjectDesc;
	private View mContentView;
	private Context mContext;
	private ImageView mMapIV;
    /**
     * Set once the description's "see all" state has been worked out, so the pre-draw callback
     * does that work only once.
     */
    private boolean projectDescHasMesure = false;
    private PullToRefreshScrollView mScrollView;
    /**
     * Receives onGoUp when the user pulls past the top; may be null, in which case the pull only
     * resets.
     */
    private OnUpToHeaderListener mHeaderListener;
    

	/**
	 * Stores the bundle as arguments so the detail data survives fragment recreation and is read
	 * again in onCreate.
	 */
	public static BuildDetailPageInfoFragment newInstance(Bundle bundle) {
		BuildDetailPageInfoFragment fragment = new BuildDetailPageInfoFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The detail is read before super.onCreate; if the key is absent, mDetailData stays null.
		Bundle bundle = getArguments();
		if (bundle.getSerializable("mBuildDetailHouseInfo") != null) {
			mDetailData = (BuildDetailUnit.BuildDetailData) bundle.getSerializable("mBuildDetailHouseInfo");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_page_buildinfo, null);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The scroll view must be set up before initView, because initView ends in setData, which
		// fills the content inside it.
		initScrollView();
        initView();
	}
    
	@Override
	protected void gc() {
		if (mDetailData != null) {
			mDetailData.gc();
			mDetailData = null;
		}
		mLvSupportingFacility = null;
		mScrollView = null;
	}
    
    private void initScrollView() {
        mScrollView = (PullToRefreshScrollView) mContentView.findViewById(R.id.pullto_scrollview);
        // The labels tell the user that pulling down returns to the basic info view; only pulling
        // from the top is enabled.
        mScrollView.getLoadingLayoutProxy().setPullLabel("向下拖动返回基本信息");
        mScrollView.getLoadingLayoutProxy().setReleaseLabel("松手返回基本信息");
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                 // The pull is not a real refresh: the indicator is reset at once, and the
                 // listener is told to move back up to the header.
                 mScrollView.onRefreshComplete();
                 if (mHeaderListener != null) {
                	 mHeaderListener.onGoUp();
                 }
            }
             
        });
    }
	
	
	private void initView() {
		// The activity is cached as the context for analytics events, adapters, POI searches and
		// intents.
		mContext = getActivity();
		
		mMapIV = (ImageView) mContentView.findViewById(R.id.map);
		mMapIV.setOnClickListener(this);

		mLvSupportingFacility = (AutoHeightListView) mContentView.findViewById(R.id.list_supporting_facility);
		mTvProjectDesc = (TextView) mContentView.findViewById(R.id.project_desc_tv);
		// Each nearby-place row and the navigation row is routed to the shared onClick, which
		// switches on the view id.
		mContentView.findViewById(R.id.layout_navigation).setOnClickListener(this);
		mContentView.findViewById(R.id.layout_near_school).setOnClickListener(this);
		mContentView.findViewById(R.id.layout_near_bus).setOnClickListener(this);
		mContentView.findViewById(R.id.layout_near_hospital).setOnClickListener(this);
		mContentView.findViewById(R.id.layout_near_shopping).setOnClickListener(this);
		mContentView.findViewById(R.id.layout_near_repast).setOnClickListener(this);
		setData();
	}

	private void setData() {
		// The map is shown only when both coordinates are non-empty and neither is the literal
		// text "0" or "null"; otherwise the whole map container is hidden.
		if (!TextUtils.isEmpty(mDetailData.getHouse().getLongitude())
				&& !TextUtils.isEmpty(mDetailData.getHouse().getLatitude())
				&& !mDetailData.getHouse().getLongitude().equals("0")
				&& !mDetailData.getHouse().getLatitude().equals("0")
				&& !mDetailData.getHouse().getLongitude().equals("null")
				&& !mDetailData.getHouse().getLatitude().equals("null")) {

			mContentView.findViewById(R.id.maps_container).setVisibility(View.VISIBLE);
			// The static map image is sized to the full screen width and the map height dimension,
			// and is centred on the building's latitude and longitude; the default logo is shown
			// while loading and on failure.
			RequestLoader.getInstance().displayImage(MapUrlUtils.getMapUrl(ApartmentApplication.getInstance().getScreenWidth(),
					(int) getResources().getDimension(R.dimen.detail_map_image_height),
							Double.valueOf(mDetailData.getHouse().getLatitude()), Double.valueOf(mDetailData.getHouse().getLongitude())),
							mMapIV, ImageView.ScaleType.FIT_XY, R.drawable.logo_default, R.drawable.logo_default, "imgMapTag", null);
		} else {
			mContentView.findViewById(R.id.maps_container).setVisibility(View.GONE);
		}

		// Starts five asynchronous searches, one per category row, each with a page size of 20;
		// every callback later writes its count into that row's label.
		initSeachAmap(mDetailData.getHouse().getLatitude(), mDetailData.getHouse().getLongitude(), "学校", (TextView)mContentView.findViewById(R.id.text_near_school), 20, getResources().getString(R.string.near_school_s));
		initSeachAmap(mDetailData.getHouse().getLatitude(), mDetailData.getHouse().getLongitude(), "公交", (TextView)mContentView.findViewById(R.id.text_near_bus), 20, getResources().getString(R.string.near_bus_s));
		initSeachAmap(mDetailData.getHouse().getLatitude(), mDetailData.getHouse().getLongitude(), "医院", (TextView)mContentView.findViewById(R.id.text_near_hospital), 20, getResources().getString(R.string.near_hospital));
		initSeachAmap(mDetailData.getHouse().getLatitude(), mDetailData.getHouse().getLongitude(), "购物", (TextView)mContentView.findViewById(R.id.text_near_shopping), 20, getResources().getString(R.string.near_shopping));
		initSeachAmap(mDetailData.getHouse().getLatitude(), mDetailData.getHouse().getLongitude(), "餐饮", (TextView)mContentView.findViewById(R.id.text_near_repast), 20, getResources().getString(R.string.near_repast));
		
		// The floor-plan section decides its own visibility, and it may finish later, when its
		// image has loaded.
		setBlockDiagramData(mDetailData);

		//配套设施为空时不显示
		if(TextUtils.isEmpty(mDetailData.getHouse().getOperationCorp().trim()) && 
				TextUtils.isEmpty(mDetailData.getHouse().getOperationFee().trim()) &&
				TextUtils.isEmpty(mDetailData.getHouse().getGreenRatio().trim()) &&
				TextUtils.isEmpty(mDetailData.getHouse().getConstructRatio().trim()) &&
			    TextUtils.isEmpty(mDetailData.getHouse().getAirconditor().trim()) &&
				TextUtils.isEmpty(mDetailData.getHouse().getArounds().trim()) &&
			    TextUtils.isEmpty(mDetailData.getHouse().getHotwater().trim())){
			//隐藏
			mContentView.findViewById(R.id.supporting_facility_layout).setVisibility(View.GONE);
		}else{
			// The supporting-facility section is shown when at least one of the seven fields is
			// non-blank after trimming.
			mContentView.findViewById(R.id.supporting_facility_layout).setVisibility(View.VISIBLE);
			//配套设施
			mLvSupportingFacility.setAdapter(new BuildSupportingAdapter(mContext,mDetailData.getHouse()));	
		}
	
		// The description is trimmed before the emptiness check, so a description made only of
		// whitespace also hides the section.
		if (TextUtils.isEmpty(mDetailData.getHouse().getProjDesc().trim())) {
			// 隐藏
			mContentView.findViewById(R.id.project_desc_layout).setVisibility(View.GONE);
		} else {
			mContentView.findViewById(R.id.project_desc_layout).setVisibility(View.VISIBLE);
			// 项目描述
			mTvProjectDesc.setText(mDetailData.getHouse().getProjDesc());

			ViewTreeObserver viewTreeObserver = mTvProjectDesc
					.getViewTreeObserver();
			// The line count of a TextView is known only after layout, so the collapse check waits
			// for the first pre-draw pass. The listener is never removed; the flag turns later
			// passes into no-ops, and returning true lets every frame draw.
			viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					if (!projectDescHasMesure) {
						// The same view is passed as both the "see all" trigger and the layout
						// hidden after expanding, and the collapsed limit is 4 lines.
						initProjectDesSeeAll(
								mTvProjectDesc,
								mContentView.findViewById(R.id.project_all_layout),
								4,
								(LinearLayout) mContentView
										.findViewById(R.id.project_all_layout));
						projectDescHasMesure = true;
					}
					return true;
				}
			});
		}
	}
	
	private void setBlockDiagramData(final BuildDetailUnit.BuildDetailData detailData) {
		// The section is hidden when there is no building-position data or its photo URL is empty.
		if (detailData.getLouzuo() == null
				|| !CommonUtils.notEmpty(detailData.getLouzuo().getPhotoUrl())) {
			mContentView.findViewById(R.id.build_info_bd_layout).setVisibility(View.GONE);
			return;
		}
		mContentView.findViewById(R.id.build_info_bd_layout).setVisibility(View.VISIBLE);
		// The building-number label is always hidden here; only the picture and its marker are
		// shown.
		mContentView.findViewById(R.id.info_bd_building_num).setVisibility(View.GONE);
		mContentView.findViewById(R.id.info_bd_check_detail).setOnClickListener(this);
		final RelativeLayout bdPicLayout = (RelativeLayout) mContentView.findViewById(R.id.info_bd_photo_view);
		// The image manager is initialised before each load, since loadImage relies on it.
		ImageManager.getInstance().init(getContext());
		ImageManager.getInstance().loadImage(detailData.getLouzuo().getPhotoUrl(), R.drawable.drag_photo_fail, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) { }
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) { }
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				// The bitmap arrives asynchronously, so the fragment may already be detached;
				// isAdded guards getResources and getContext.
				if (arg2 != null && isAdded()) {
					// Scales the photo to the display width and maps the building's centre, parsed
					// from strings with Integer.valueOf, into scaled coordinates, which addMark
					// uses to place the marker.
					BlockDiagramModel.BDFirstMarkModel model = ImageManager.getInstance().getFirstBDPicForAdjust(arg2, ScreenUtil.getDisplayWidth(getContext()), Integer.valueOf(detailData.getLouzuo().getCenterLeft()), Integer.valueOf(detailData.getLouzuo().getCenterTop()));
					if (model != null && model.getBitmap() != null) {
						BitmapDrawable bd = new BitmapDrawable(getResources(), model.getBitmap());
						// setBackground exists only from API 16; older devices use the deprecated
						// setBackgroundDrawable.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							bdPicLayout.setBackground(bd);
						} else {
							bdPicLayout.setBackgroundDrawable(bd);
						}
						addMark(bdPicLayout, detailData.getLouzuo(), model);
					}
				}
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) { }
		});
		// The picture itself is clickable, like the "check detail" link, and both open the
		// floor-plan screen.
		bdPicLayout.setOnClickListener(this);
	}
	
	/**
	 * Places one building marker on the floor-plan layout so that its anchor sits on the model's
	 * centre point.
	 */
	private void addMark(RelativeLayout layout, BuildDetailUnit.BuildDetailBlockDiagramParam bdParam, BlockDiagramModel.BDFirstMarkModel model) {
		int layoutH = layout.getHeight();
		int layoutW = layout.getWidth();
		// A height of 0 means the layout has not been laid out yet, so its natural measured size
		// is used instead.
		if (layoutH == 0) {
			measureView(layout);
			layoutH = layout.getMeasuredHeight();
			layoutW = layout.getMeasuredWidth();
		}
		CoordinateMark mark = new CoordinateMark.Builder(getActivity())
		.setBuildSelected(false)
		.setBuildingNumber(bdParam.getTitle())
		.setBuildingStatus(bdParam.getSaleStatus()).init();
		int markW = mark.getWidth();
		int markH = mark.getHeight();
		// A freshly built marker has not been measured, so its natural size is measured before it
		// is positioned.
		if (mark.getMeasuredWidth() == 0) {
			measureView(mark);
			markW = mark.getMeasuredWidth();
			markH = mark.getMeasuredHeight();
		}
		RelativeLayout.LayoutParams markLP =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The marker stays invisible when there is no centre (both coordinates ≤ 0) or when too
		// little width is left to its right. For example, with layoutW 720 and markW 80, a centre
		// x of 680 leaves 40 ≤ 60 and hides it, while 600 leaves 120 and shows it.
		if ((model.getCenterX() <= 0 && model.getCenterY() <= 0) || (layoutW - model.getCenterX() <= (markW * 3 / 4))) {
			mark.setLayoutParams(markLP);
			mark.setVisibility(View.INVISIBLE);
		} else {
			// The anchor sits a quarter of the way across the marker at its bottom edge. For
			// example, centre (600, 300) with a marker of 80×50 gives margins left 580 and top
			// 250.
			markLP.leftMargin = model.getCenterX() - markW / 4;
			markLP.topMargin = model.getCenterY() - markH;
			mark.setLayoutParams(markLP);
			mark.setVisibility(View.VISIBLE);
		}
		// The marker is added even when invisible, so the layout always holds it.
		layout.addView(mark, markLP);
	}
	
	private void measureView(View v) {
		// UNSPECIFIED with size 0 lets the view report its natural size, readable afterwards from
		// getMeasuredWidth and getMeasuredHeight.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
	}

	
	/**
	 * Collapses the text to at most length lines and offers "see all" when it is longer. For
	 * example, 6 lines with length 4 shows 4 with an ellipsis; tapping restores 6 and hides the
	 * see-all layout.
	 */
	private void initProjectDesSeeAll(final TextView textView, View seeAll, int length, final LinearLayout seeAllLayout) {
		final int lineCount = textView.getLineCount();

		if (lineCount > length) {
			textView.setMaxLines(length);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			seeAll.setVisibility(View.VISIBLE);

			seeAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textView.setMaxLines(lineCount);
					seeAllLayout.setVisibility(View.GONE);
				}
			});
		} else {
			// Short text keeps all its lines, and the trigger stays hidden.
			textView.setMaxLines(lineCount);
			textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			seeAll.setVisibility(View.GONE);
		}
	}
	
	private void initSeachAmap(String latitude, String longitude, String type, final TextView textView, int Size,
			final String str) {
		// No search is made without a usable position, so that row's label keeps its layout text.
		if (latitude.equals("null") || longitude.equals("null")
				|| TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)
				|| Double.valueOf(latitude) == 0.0
				|| Double.valueOf(longitude) == 0.0) {
			return;
		}
		// The type keyword is the category searched for; the empty strings leave the POI type and
		// city unrestricted, and the search is bounded only by the circle set below.
		final PoiSearch.Query query = new PoiSearch.Query(type, "", "");
		query.setPageSize(Size);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查第一页
		query.setLimitDiscount(false);
		query.setLimitGroupbuy(false);
		PoiSearch poiSearch = new PoiSearch(mContext.getApplicationContext(), query);

		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
			}

			@Override
			public void onPoiSearched(PoiResult result, int errorCode) {
				// Only error code 0 updates the label, and only when the result belongs to this
				// query, so results from another search cannot overwrite the wrong row.
				if (errorCode == 0) {
					if (result != null && result.getQuery() != null) {
						if (result.getQuery().equals(query)) {

							if (result.getPois() != null
									&& result.getPois().size() > 0) {

								// The label becomes "<title>(<count>)". The count is the size of
								// the first page, so with a page size of 20 it reads at most 20.
								textView.setText(str + "(" + result.getPois().size() + ")");

							} else {
								textView.setText(str + "(" + 0 + ")");
							}
						}
					}
				}
			}
		});
		// Searches a 2000-metre radius around the building, with results sorted by distance.
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(Double.parseDouble(latitude), Double
				.parseDouble(longitude)), 2000, true));
		poiSearch.searchPOIAsyn();// 开始搜索
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The map click opens the same detail map as jumpToDetailMap, but without a "tag" extra,
		// so no category is preselected.
		case R.id.map:
			MobclickAgent.onEvent(mContext, "楼盘详情地图点击");
			BizIntent mapIntent = new BizIntent(mContext, DetailMapActivity.class);
			mapIntent.putExtra("title", mDetailData.getHouse().getName());
			mapIntent.putExtra("price", mDetailData.getHouse().getRefPrice());
			mapIntent.putExtra("latitude", mDetailData.getHouse().getLatitude());
			mapIntent.putExtra("longitude", mDetailData.getHouse().getLongitude());
			mapIntent.putExtra("Build_Detail", mDetailData.getHouse());
			startActivity(mapIntent);
			break;
		case R.id.layout_near_bus:
			jumpToDetailMap("near_bus");
			break;
		case R.id.layout_near_school:
			jumpToDetailMap("near_school");
			break;
		case R.id.layout_near_repast:
			jumpToDetailMap("near_repast");
			break;
		case R.id.layout_near_shopping:
			jumpToDetailMap("near_shopping");
			break;
		case R.id.layout_near_hospital:
			jumpToDetailMap("near_hospital");
			break;
		case R.id.layout_navigation:
			BizIntent intent = new BizIntent(mContext,MapNavigationActivity.class);
			// A coordinate that does not parse makes parseDouble throw; the exception is
			// swallowed, so no navigation screen opens.
			try {
				double y=Double.parseDouble(mDetailData.getHouse().getLongitude());
				double x=Double.parseDouble(mDetailData.getHouse().getLatitude());
				intent.putExtra("mLongitude", y);
				intent.putExtra("mLatitude",x);
				intent.putExtra("tagBuildName", mDetailData.getHouse().getName());
				startActivity(intent);
				overridePendingTransitions();
			} catch (Exception e) {
			}
			break;
		case R.id.info_bd_photo_view:
			jumpToBlockDiagram();
			break;
		case R.id.info_bd_check_detail:
			jumpToBlockDiagram();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Ids are sent as strings, by concatenation with an empty string, alongside the building name.
	 */
	private void jumpToBlockDiagram() {
		Intent bdIntent = new Intent(mContext, BlockDiagramDetailActivity.class);
		bdIntent.putExtra("city_id", "" + mDetailData.getHouse().getCityId());
		bdIntent.putExtra("build_id", "" + mDetailData.getHouse().getBuildId());
		bdIntent.putExtra("group_id", "" + mDetailData.getHouse().getGroupId());
		bdIntent.putExtra("build_name", mDetailData.getHouse().getName());
		startActivity(bdIntent);
		overridePendingTransitions();
	}

	/**
	 * Opens the detail map for one nearby-place category, passed as "tag", and logs the same
	 * analytics event as a map click.
	 */
	public void jumpToDetailMap(String tag) {
		MobclickAgent.onEvent(mContext, "楼盘详情地图点击");
		BizIntent mapIntent = new BizIntent(mContext, DetailMapActivity.class);
		mapIntent.putExtra("title", mDetailData.getHouse().getName());
		mapIntent.putExtra("price", mDetailData.getHouse().getRefPrice());
		mapIntent.putExtra("latitude", mDetailData.getHouse().getLatitude());
		mapIntent.putExtra("longitude", mDetailData.getHouse().getLongitude());
		mapIntent.putExtra("tag", tag);
		mapIntent.putExtra("Build_Detail", mDetailData.getHouse());
		startActivity(mapIntent);
	}

    /**
     * Replaces any earlier listener; passing null turns the pull into a plain indicator reset.
     */
    public void setOnUpToHeaderListener(OnUpToHeaderListener listener) {
    	mHeaderListener = listener;
    }
	
}
