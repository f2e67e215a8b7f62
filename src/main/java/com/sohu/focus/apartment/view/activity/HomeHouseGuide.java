/*
 * Shows house guides as a swipeable pager of image cards, fetched from the server ten at a time
 * and backed by the shared mList. onCreate sets up the loading-state views, the title and the
 * pager, then requests page one. loadData appends each page to mList, advances mPageNum and tells
 * mChannelAdapter to rebuild. HouseGuidePagerAdapter builds one HouseGuideFragment per entry, and
 * a transformer shrinks the side pages. onPageSelected requests the next page near the end of the
 * list and reloads from page one when the first card is selected.
 */
package com.sohu.focus.apartment.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.houseguide.HouseGuideUnit;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.apartment.widget.ViewPagerCompat;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.volley.toolbox.ImageLoadFinishListener;

import java.util.ArrayList;

public class HomeHouseGuide extends BaseFragmentActivity implements View.OnClickListener{

	private ViewPagerCompat mViewPager;
	private RelativeLayout mViewPagerContainer;
	private HouseGuidePagerAdapter mChannelAdapter;
	/**
	 * Entries from every page loaded so far, in server order; both adapters read their counts and
	 * ids from it.
	 */
	private ArrayList<HouseGuideUnit.HouseGuideListItemData> mList = new ArrayList<HouseGuideUnit.HouseGuideListItemData>();
	/**
	 * Next page to request; reset to 1 before a reload and incremented after each successful
	 * response.
	 */
	private int mPageNum = 1;
	private int mPageSize = 10;
	
    /**
     * Smallest scale for off-centre pages, used by the page transformer and invalidate().
     */
    private float MIN_SCALE = 0.95f;
	
	/**
	 * Builds one bare ImageView per entry, tagged with the entry id as a string; tapping it opens
	 * HouseGuideDetail with that id under "house_guide_id".
	 */
	private PagerAdapter mAdapter = new PagerAdapter(){

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View)object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager discard and rebuild every page on
			// notifyDataSetChanged, so pages follow mList after it is cleared.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imgView = new ImageView(HomeHouseGuide.this);
			imgView.setScaleType(ImageView.ScaleType.CENTER);
			imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			imgView.setPadding(0, 0, 0, 0);
			
			((ViewPager)container).addView(imgView);
			imgView.setTag(mList.get(position).getId()+"");
			imgView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeHouseGuide.this, HouseGuideDetail.class);
					intent.putExtra("house_guide_id", v.getTag().toString());
					startActivity(intent);
				}
			});
			return imgView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	};
	
	/**
	 * One pager card; the "id" argument chooses between a progress placeholder (id 0) and an image
	 * that opens the guide detail.
	 */
	public static class HouseGuideFragment extends BaseFragment {

		private String url;
		private int id;
		private ImageLoadFinishListener listener;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Bundle bundle = getArguments();
			if(bundle != null){
				url = bundle.getString("url");
				id = bundle.getInt("id");
			}
		}
		public void setListener(ImageLoadFinishListener listener){
			this.listener = listener;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// An id of 0, including the default when no arguments were given, inflates the
			// progress layout instead of the guide card.
			return id == 0 ? inflater.inflate(R.layout.home_houseguide_list_item_progress, null) : inflater.inflate(R.layout.home_houseguide_list_item, null);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			ImageView imageView = (ImageView)getView().findViewById(R.id.imageview);
			imageView.setPadding(0, 0, 0, 0);
			if (id == 0) {
				imageView.setImageResource(R.drawable.progress_bar);
			} else {
	            imageView.setBackgroundColor(getResources().getColor(R.color.image_default_background));
	            if(CommonUtils.notEmpty(url)){
	            	// Loads the image with FIT_XY into the card, using logo_default while loading
	            	// and on failure; the call is tagged with the activity's simple class name so
	            	// onStop can cancel it.
	            	RequestLoader.getInstance().displayImage(url, imageView,ImageView.ScaleType.FIT_XY, R.drawable.logo_default, R.drawable.logo_default, HomeHouseGuide.class.getSimpleName(),listener);
	            } else {
	            	imageView.setImageResource(R.drawable.logo_default);
	            }
	            // Stores the id as a string so the click handler can pass it on without holding
	            // the fragment's field.
	            imageView.setTag(id+"");
	            imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), HouseGuideDetail.class);
						intent.putExtra("house_guide_id", v.getTag().toString());
						startActivity(intent);
						overridePendingTransitions();
					}
				});
			}
		}
		
	}
    
    @SuppressLint("NewApi")
	private void invalidate(){
    	if(mViewPager != null && mViewPager.getChildAt(1) != null){
	        mViewPager.getChildAt(1).setScaleX(MIN_SCALE);
	        mViewPager.getChildAt(1).setScaleY(MIN_SCALE);
    	}
    }
    
    /**
     * Redraws the pager container once an image finishes loading.
     */
    ImageLoadFinishListener listener = new ImageLoadFinishListener() {
		
		@Override
		public void onLoadFinish() {
			if(mViewPagerContainer != null){
				mViewPagerContainer.invalidate();
	        }
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_houseguide_list);
		setSucceedView(R.id.pager_container);
		setRefreshView(R.id.refreshview);
		setCustomFailedView(R.id.failed_view);
		setCommonFailedView(R.id.commonfailedview);
		setNetErrorView(R.id.neterrorview);
		initTitle();
		initView();
		// false means a normal load; with mPageNum at 1 this shows the refresh view until the
		// first page arrives.
		loadData(false);
	}
	
	private void initView() {
		mViewPager = (ViewPagerCompat)findViewById(R.id.viewpager);
		mViewPagerContainer = (RelativeLayout) findViewById(R.id.pager_container);
		// forward touches on the container to the pager so the side pages can be swiped too
		mViewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mViewPager.dispatchTouchEvent(event);
			}
		});
		mChannelAdapter = new HouseGuidePagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mChannelAdapter);
		mViewPager.setOnPageChangeListener(onPageChangeListener);
		// Keeps two pages on each side attached, so the neighbouring cards around the current one
		// stay drawn.
		mViewPager.setOffscreenPageLimit(2);
		// setPageMargin gets 1 px from API 11 on, and a dimension resource on older releases.
		if (Build.VERSION.SDK_INT >= 11) {
			mViewPager.setPageMargin(1);
		}else{
			mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.margin_medium_x));
		}
		mViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {

			@SuppressLint("NewApi")
			@Override
			public void transformPage(View view, float position) {
				int pageWidth = view.getWidth();
				int pageHeight = view.getHeight();
                // Pages near the centre scale by 1 - |position|, and the rest are held at
                // MIN_SCALE. At position 0.02 the factor is 0.98; at 0.5 it is max(0.95, 0.5) =
                // 0.95.
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Shifts a shrunk page back toward the centre. With width 1000, height 1200 and
                // factor 0.95, horzMargin is 25 and vertMargin is 30, so a page on the right moves
                // by -25 + 15 = -10 px.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
			}
        });
	}
	
	@Override
	protected void initTitleView() {
		mTitleHelper.setHomeLeftView(ApartmentApplication.getInstance().getCurrentCity().getName(), this);
		mTitleHelper.setCenterView(getString(R.string.buy_house_book));
		mTitleHelper.setRightView(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.right_view_image:
			// Launches an implicit intent whose action string comes from a resource, so any
			// activity that declares that action handles the search.
			Intent intent = new Intent(getString(R.string.search_keyword_action_guide));
			startActivity(intent);
			break;
		}
	}
	class HouseGuidePagerAdapter extends FragmentStatePagerAdapter {

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		public HouseGuidePagerAdapter(FragmentManager fm) {
			super(fm);
			fm.getFragments();
		}
		
		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			// Every card gets a fresh fragment whose only data is its position and the entry id
			// from mList.
			bundle.putInt("position", position);
			bundle.putInt("id", mList.get(position).getId());
			HouseGuideFragment fragment = new HouseGuideFragment();
			// Only the fragment at position 3 receives the load-finish listener that redraws the
			// container.
			if (position == 3) {
				fragment.setListener(listener);
			}
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

	}
	
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Requests the next page when the selected card is three from the end. With 10
			// entries, selecting position 7 triggers it.
			if(mList.size() - position == 3){
				loadData(false);
			}
			// Selecting the first card reloads from page one. The reload then clears mList and
			// moves the pager back to item 1.
			if(position == 0){
				mPageNum = 1;
				loadData(true);
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if(mViewPagerContainer != null){
				// Redraws the container on every scroll step so the scaled side pages keep up with
				// the swipe.
				mViewPagerContainer.invalidate();
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	private void loadData(final boolean refresh){
		// The refresh view shows only for first-page loads. A refresh flag overrides this and
		// keeps it hidden.
		if(mPageNum == 1){
			mRefreshView.setVisibility(View.VISIBLE);
		}
		if(refresh){
			mRefreshView.setVisibility(View.GONE);
		}
		Request<HouseGuideUnit> req = new Request<HouseGuideUnit>(this);
		// The response is cached with a one-hour expiry. Cached results are ignored, so only
		// loadFinish updates the list.
		req.url(UrlUtils.getHouseGuideList(mPageNum, mPageSize)).cache(true).clazz(HouseGuideUnit.class).expiredTime(UrlUtils.getExpiredTime_1Hour()).listener(new ResponseListener<HouseGuideUnit>() {

			@Override
			public void loadFromCache(HouseGuideUnit response, long dataTime) {
			}

			@Override
			public void loadFinish(HouseGuideUnit response, long dataTime) {
				if (response.getErrorCode() == 0 && response.getData().getData().size() >= 0) {
					onSucceed();
					// A first-page response replaces the list; later pages are appended after the
					// existing entries.
					if(mPageNum == 1){
						mList.clear();
					}
					for(int i = 0; i < response.getData().getData().size();i++){
						mList.add(response.getData().getData().get(i));
					}
					mChannelAdapter.notifyDataSetChanged();
					if(mPageNum == 1){
						// After a first-page load the pager selects item 1, so the first card sits
						// as a side page to the left.
						mViewPager.setCurrentItem(1);
						if(mViewPagerContainer != null){
							mViewPagerContainer.invalidate();
						}
					}
					// Advances only after a successful response, so a failed page is requested
					// again on retry.
					mPageNum++;
				} else{
					// On a failed response, the retry button re-enters the loading state and
					// repeats the same request with the same refresh flag.
					onCommonFailed(new ILoadingState.onReloadListener() {
						
						@Override
						public void onReload() {
							onRefresh();
							loadData(refresh);
						}
					});
				}
			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				// Network errors show the net-error view, whose retry repeats the request with the
				// same refresh flag.
				onNetError(new ILoadingState.onReloadListener() {
					
					@Override
					public void onReload() {
						onRefresh();
						loadData(refresh);
					}
				});
			}
		}).exec();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels queued requests tagged with the activity's simple class name, the tag given to
		// the cards' image loads.
		RequestLoader.getInstance().getRequestQueue().cancelAll(HomeHouseGuide.class.getSimpleName());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
