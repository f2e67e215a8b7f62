/*
 * Shows a building's basic information from a BuildDetailData object passed serialized in the
 * arguments. The sections are a static map image, nearby places in four categories found by
 * asynchronous AMap POI searches, a supporting-facilities list and a project description that
 * collapses to four lines. onActivityCreated runs initScrollView, initView and setData in that
 * order, because setData fills views that initView looks up. Pulling down the scroll view ends the
 * refresh at once and tells the OnUpToHeaderListener to go back up. Tapping the map area opens
 * DetailMapActivity with the building's name, price and coordinates.
 */
package com.sohu.focus.apartment.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.build.BuildDetailUnit;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.MapUrlUtils;
import com.sohu.focus.apartment.view.activity.DetailMapActivity;
import com.sohu.focus.apartment.view.adapter.BuildSupportingAdapter;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.fragment.listener.OnUpToHeaderListener;
import com.sohu.focus.apartment.widget.AutoHeightListView;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 楼盘基本信息页面
 */
public class BuildDetailPageInfoFragment extends BaseFragment implements View.OnClickListener{

	private OnUpToHeaderListener mHeaderListener;
	private AutoHeightListView mLvSupportingFacility;
	//封装的楼盘数据
	private BuildDetailUnit.BuildDetailData mDetailData;
	
	private View mContentView;
	private Context mContext;
	/**
	 * Lets the pre-draw listener run the "see all" setup only on the first draw, even though the
	 * listener stays registered.
	 */
	private boolean projectDescHasMesure = false;
	private ImageView mMapIV;
	/** 下拉返回头部的滚动视图 **/
	private PullToRefreshScrollView mScrollView;
	private TextView mTvProjectDesc;
	/** 基本信息Fragment**/
	public static BuildDetailPageInfoFragment newInstance(Bundle bundle) {
		BuildDetailPageInfoFragment fragment = new BuildDetailPageInfoFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mDetailData stays null when the key is absent, and setData requires it to be set.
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
		// The order matters: setData uses mContext and the views assigned in initView.
		initScrollView();
		initView();
		setData();
	}

	@Override
	protected void gc() {
		// The building data is released through its own gc before the reference is dropped.
		if (mDetailData != null) {
			mDetailData.gc();
			mDetailData = null;
		}
		mLvSupportingFacility = null;
		mScrollView = null;
		
	}
	
	private void initScrollView() {
		mScrollView = (PullToRefreshScrollView) mContentView.findViewById(R.id.pullto_scrollview);
		
		mScrollView.getLoadingLayoutProxy().setPullLabel( "向下拖动返回基本信息" );
		mScrollView.getLoadingLayoutProxy().setReleaseLabel( "松手返回基本信息" );
		mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// A completed pull does not reload anything; it only hands control back to the header via
		// the listener.
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
				if (mHeaderListener != null) {
					mHeaderListener.onGoUp();
				}
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		mContext = getActivity();
		// Clicks on the map area are routed to this fragment's onClick.
		mContentView.findViewById(R.id.layout_maps_content).setOnClickListener(this);
		mMapIV=(ImageView)mContentView.findViewById(R.id.map);
		mLvSupportingFacility = (AutoHeightListView) mContentView.findViewById(R.id.list_supporting_facility);
		mTvProjectDesc = (TextView) mContentView.findViewById(R.id.project_desc_tv);
		
	}

	/**
	 * 初始化控件内容
	 */
	private void setData() {
		// The map is hidden when either coordinate is empty or the literal string "0" or "null";
		// otherwise both strings are parsed with Double.valueOf.
		if (TextUtils.isEmpty(mDetailData.getHouse().getLongitude())
				|| TextUtils.isEmpty(mDetailData.getHouse().getLatitude())
				||mDetailData.getHouse().getLongitude().equals("0")||mDetailData.getHouse().getLatitude().equals("0")
				|| mDetailData.getHouse().getLongitude().equals("null")||mDetailData.getHouse().getLatitude().equals("null")){
			mContentView.findViewById(R.id.maps_container).setVisibility(View.GONE);
		}else {
			mContentView.findViewById(R.id.maps_container).setVisibility(View.VISIBLE);
			// The map image is sized to the screen width and the detail_map_image_height
			// dimension, with logo_default shown while loading and on error.
			RequestLoader.getInstance().displayImage(
					MapUrlUtils.getMapUrl(ApartmentApplication.getInstance().getScreenWidth(), (int)getResources().getDimension(R.dimen.detail_map_image_height), Double.valueOf(mDetailData.getHouse().getLatitude()), Double.valueOf(mDetailData.getHouse().getLongitude())),
							mMapIV, ImageView.ScaleType.FIT_XY, R.drawable.logo_default, R.drawable.logo_default,"imgMapTag", null);
		}
		// All four category searches are started; initSeachAmap checks the coordinates again, and
		// each section's layout is shown only if its search returns places.
		initSeachAmap(mDetailData.getHouse().getLatitude(), mDetailData.getHouse().getLongitude(), "150700", mContentView.findViewById(R.id.map_transit_layout), (TextView)mContentView.findViewById(R.id.transit_content));
		initSeachAmap(mDetailData.getHouse().getLatitude(), mDetailData.getHouse().getLongitude(), "150500", mContentView.findViewById(R.id.map_metro_layout), (TextView)mContentView.findViewById(R.id.metro_content));
		initSeachAmap(mDetailData.getHouse().getLatitude(), mDetailData.getHouse().getLongitude(), "141200", mContentView.findViewById(R.id.map_school_layout), (TextView)mContentView.findViewById(R.id.school_content));
		initSeachAmap(mDetailData.getHouse().getLatitude(), mDetailData.getHouse().getLongitude(), "090000", mContentView.findViewById(R.id.map_hospital_layout), (TextView)mContentView.findViewById(R.id.hospital_content));
		// The facilities section is hidden only when all seven fields are blank after trimming, so
		// each getter must return a non-null string.
		if (TextUtils.isEmpty(mDetailData.getHouse().getOperationCorp().trim()) 
				&& TextUtils.isEmpty(mDetailData.getHouse().getOperationFee().trim())
				&& TextUtils.isEmpty(mDetailData.getHouse().getGreenRatio().trim())
				&& TextUtils.isEmpty(mDetailData.getHouse().getConstructRatio().trim())
				&& TextUtils.isEmpty(mDetailData.getHouse().getAirconditor().trim())
				&& TextUtils.isEmpty(mDetailData.getHouse().getArounds().trim())
				&& TextUtils.isEmpty(mDetailData.getHouse().getHotwater().trim())) {
			mContentView.findViewById(R.id.supporting_facility_layout).setVisibility(View.GONE);
		}else {
			mContentView.findViewById(R.id.supporting_facility_layout).setVisibility(View.VISIBLE);
			mLvSupportingFacility.setAdapter(new BuildSupportingAdapter(mContext, mDetailData.getHouse()));
		}
		if (TextUtils.isEmpty(mDetailData.getHouse().getProjDesc().trim())) {
			mContentView.findViewById(R.id.project_desc_layout).setVisibility(View.GONE);
		}else {
			mContentView.findViewById(R.id.project_desc_layout).setVisibility(View.VISIBLE);
			mTvProjectDesc.setText(mDetailData.getHouse().getProjDesc());
			// The line count is not known until layout, so the "see all" decision waits until the
			// first pre-draw.
			ViewTreeObserver vto = mTvProjectDesc.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				
				@Override
				public boolean onPreDraw() {
					if (!projectDescHasMesure) {
						initProjectDesSeeAll(mTvProjectDesc,mContentView.findViewById(R.id.project_all_layout),4, (TextView)mContentView.findViewById(R.id.see_all_project_tv));
						projectDescHasMesure = true;
					}
					// Returning true lets every draw go ahead.
					return true;
				}
			});
		}
		
	
	}
	
	/**
	 * Example with maxLine 4: six lines of text are cut to four with an end ellipsis and the "see
	 * all" layout is shown, and a click raises the limit back to six and hides the "see all"
	 * label. Three lines keep all three and hide the layout.
	 */
	private void initProjectDesSeeAll(final TextView textView, View layout, int maxLine, final TextView seeAllText) {
		final int lineCount = textView.getLineCount();
		if (lineCount > maxLine) {
			textView.setMaxLines(maxLine);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			layout.setVisibility(View.VISIBLE);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textView.setMaxLines(lineCount);
					seeAllText.setVisibility(View.GONE);
				}
			});
		} else {
			textView.setMaxLines(lineCount);
			textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			layout.setVisibility(View.GONE);
		}
	}


	private void initSeachAmap(String lat, String lon, String category ,final View view, final TextView textView) {
		// Besides the string checks, both values must parse to non-zero numbers before any search
		// is sent.
		if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon) && !lat.equals("null") && !lon.equals("null")
				&& Double.valueOf(lat) != 0 && Double.valueOf(lon) != 0) {
			// The query has an empty keyword and is filtered by category within the current city
			// name; page size 5 and page 0 return at most five places.
			final PoiSearch.Query query = new PoiSearch.Query("", category, ApartmentApplication.getInstance().getCurrentCityName());
			query.setPageSize(5);
			query.setPageNum(0);
			query.setLimitDiscount(false);
			query.setLimitGroupbuy(false);
			PoiSearch poiSearch = new PoiSearch(mContext, query);
			poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
				
				@Override
				public void onPoiSearched(PoiResult result, int rCode) {
					String content = "";
					// Comparing the result's query with this query makes sure the result belongs
					// to this category's search.
					if (rCode == 0 && result != null && result.getQuery() != null) {
						if (result.getQuery().equals(query)) {
							if (result.getPois() != null && result.getPois().size() > 0) {
								// Names are joined with the ideographic comma U+3001, with none
								// after the last one; places A, B and C give "A、B、C".
								for (int n = 0; n < result.getPois().size(); ++n) {
									if (n == result.getPois().size() - 1) {
										content += result.getPois().get(n);
									} else {
										content += result.getPois().get(n) + "\u3001";
									}
								}
							}
						}
					}
					// With no places, the section keeps whatever visibility it had before.
					if (!TextUtils.isEmpty(content)) {
						view.setVisibility(View.VISIBLE);
						textView.setText(content);
					}
				}
				
				@Override
				public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
					
				}
			});
			// The search is limited to 8000 metres around the building's coordinates.
			poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lon)),8000, true));
			poiSearch.searchPOIAsyn(); 
		}
	}

	
	public void setOnUpToHeaderListener (OnUpToHeaderListener listener) {
		this.mHeaderListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_maps_content:
			// Records an analytics event before opening the map screen.
			MobclickAgent.onEvent(mContext, "楼盘详情地图点击");
			BizIntent mapIntent = new BizIntent(mContext, DetailMapActivity.class);
			mapIntent.putExtra("title", mDetailData.getHouse().getName());
			mapIntent.putExtra("price", mDetailData.getHouse().getRefPrice());
			mapIntent.putExtra("latitude", mDetailData.getHouse().getLatitude());
			mapIntent.putExtra("longitude", mDetailData.getHouse().getLongitude());
			// The whole house object is also passed, in addition to the separate title, price and
			// coordinate extras.
			mapIntent.putExtra("Build_Detail", mDetailData.getHouse());
			startActivity(mapIntent);
			break;
		}
	}

}
