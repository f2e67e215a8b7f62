/*
 * Fragment that pages through the picture URLs of an apartment layout in a ViewPager. It shows a
 * "current/total" counter and toasts when the user tries to drag past the first or last picture.
 * newInstance puts the list in the arguments, and onCreate reads it back. onActivityCreated looks
 * up the pager before refreshView attaches the adapter. A tap on a picture notifies the
 * StateListener and hides the overlays; the hosting code switches overlay layouts through
 * setClosed, setOpen and setTouch.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;

/**
 * 户型详情的图片列表
 * 
 */
public class ApartmentDetailPic extends BaseFragment {
	private ArrayList<String> mList = new ArrayList<String>();
	private ViewPager mViewPager;
	/**
	 * Previous and current ViewPager scroll states, updated on each state change so that a drag at
	 * an edge can be detected.
	 */
	private int laststatus;
	private int currstatus;
	/**
	 * Each flag lets its edge toast show once; it is re-armed when the pager leaves that edge.
	 */
	private boolean showfronttoast = true;
	private boolean showendtoast = true;
	private StateListener listener;

	public StateListener getListener() {
		return listener;
	}

	public void setListener(StateListener listener) {
		this.listener = listener;
	}

	/**
	 * After gc the list is null, so the adapter reports a count of 0.
	 */
	@Override
	protected void gc() {
		if (mList != null) {
			mList.clear();
			mList = null;
		}
		mViewPager = null;
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			((TextView) getView().findViewById(R.id.pic_desc)).setText("户型详情图");
			setValues(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			laststatus = currstatus;
			currstatus = state;
			// With a single picture no edge toast is shown at all.
			if (1 == mAdapter.getCount())
				return;
			// A change from dragging (1) straight to idle (0) on the last item counts as an
			// attempt to go past the end. With 5 pictures this fires on item 4, and not again
			// until the user moves back to item 3 or lower.
			if (laststatus == 1 && currstatus == 0
					&& mViewPager.getCurrentItem() == mAdapter.getCount() - 1
					&& showendtoast) {
				showToast(R.string.no_more_pic);
				showendtoast = false;
			}
			if (mViewPager.getCurrentItem() != mAdapter.getCount() - 1) {
				showendtoast = true;
			}
			// Same check for the front edge at item 0, re-armed once the current item is above 0.
			if (laststatus == 1 && currstatus == 0
					&& mViewPager.getCurrentItem() == 0 && showfronttoast) {
				showToast(R.string.no_more_pic_front);
				showfronttoast = false;
			}
			if (mViewPager.getCurrentItem() > 0) {
				showfronttoast = true;
			}
		}
	};

	/**
	 * Converts the 0-based position to 1-based, so position 2 of 5 pictures shows "3/5" in both
	 * the title and the counter.
	 */
	private void setValues(int position) {
		((TextView) getView().findViewById(R.id.title)).setText(new StringBuilder(String.valueOf(position + 1)).append("/").append(mAdapter.getCount()).toString());
		((TextView) getView().findViewById(R.id.pic_number)).setText(new StringBuilder(String.valueOf(position + 1)).append("/").append(mAdapter.getCount()).toString());
	}

	public interface StateListener {
		public void onStateclick();
	}

	private PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			if (mList != null && !mList.isEmpty()) {
				return mList.size();
			} else {
				return 0;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, as returned by instantiateItem.
			return view == (View) object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager recreate every page on notifyDataSetChanged
			// instead of reusing the existing ones.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setBackgroundColor(getResources().getColor(R.color.black));
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			// An empty URL shows the default picture without starting a load.
			if (CommonUtils.notEmpty(mList.get(position))) {
				RequestLoader.getInstance().displayImage(mList.get(position),
						imageView, ImageView.ScaleType.FIT_CENTER,
						R.drawable.logo_image_browser_default,
						R.drawable.logo_image_browser_default, "", null);
			} else {
				imageView.setImageResource(R.drawable.logo_image_browser_default);
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a listener a tap does nothing, and the overlays stay as they are.
					if (listener != null) {
						listener.onStateclick();
						getView().findViewById(R.id.bottom_dark).setVisibility(View.GONE);
						getView().findViewById(R.id.title).setVisibility(View.GONE);
						getView().findViewById(R.id.layout_desc).setVisibility(View.INVISIBLE);
					}
				}
			});
			((ViewPager) container).addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mList = getArguments().getStringArrayList("ApartmentDetailPicList");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_apartment_detail_picture,
				null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// refreshView attaches the adapter only when the list is non-empty, so an empty list
		// leaves the pager without pages or counter text.
		refreshView();
		// The screen starts closed: the title is visible, and the description and dark bottom bar
		// are hidden.
		setClosed();
	}

	private void refreshView() {
		if (mList != null && mList.size() > 0) {
			setValues(0);
			((TextView) getView().findViewById(R.id.pic_desc)).setText("户型详情图");
			mViewPager.setAdapter(mAdapter);
			mViewPager.setOnPageChangeListener(onPageChangeListener);
		}
	}

	private void initView() {
		mViewPager = (ViewPager) getView().findViewById(R.id.pic_pager);
	}

	public void setClosed() {
		getView().findViewById(R.id.title).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.layout_desc).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.bottom_dark).setVisibility(View.GONE);
	}

	public void setOpen() {
		getView().findViewById(R.id.title).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.layout_desc).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.bottom_dark).setVisibility(View.VISIBLE);
		setMatch();
	}

	public void setTouch() {
		getView().findViewById(R.id.bottom_dark).setVisibility(View.GONE);
		getView().findViewById(R.id.title).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.layout_desc).setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams p;
		// Touch mode hides every overlay and stretches the pager to fill its RelativeLayout
		// parent, the same layout that setMatch applies.
		p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mViewPager.setLayoutParams(p);
	}

	public void setMatch() {
		RelativeLayout.LayoutParams p;
		p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mViewPager.setLayoutParams(p);
	}

	public static ApartmentDetailPic newInstance(ArrayList<String> picUrls) {
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("ApartmentDetailPicList", picUrls);
		ApartmentDetailPic picFragment = new ApartmentDetailPic();
		picFragment.setArguments(bundle);
		return picFragment;
	}
}
