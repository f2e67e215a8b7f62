/*
 * Full-screen picture browser for a layout: a ViewPager shows one ImageView per URL passed in
 * through newInstance, or a single default picture when the list is empty or the default-picture
 * flag is set. Arguments are read in onCreate, and onActivityCreated then looks up the pager,
 * attaches the adapter and page listener, and puts the overlays in their closed state. Page
 * changes update the "n/total" counters. When a drag stops at either end, a one-time "no more
 * pictures" toast appears. The public setOpen, setClosed and setTouch methods, and a tap on an
 * image, switch the title, description and dark bottom bar between visible and hidden.
 */
package com.sohu.focus.apartment.build.view;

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
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;

public class ApartmentDetailPicFragment extends BaseFragment {

    /**
     * 图片接口
     */
    public interface StateListener{
        /**
         * Fired when an image is tapped, after which the fragment hides its own overlays.
         */
        void onStateclick();
    }

    public StateListener getListener() {
        return listener;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    private StateListener listener;

    private ViewPager mViewPager;

    /**
     * Replaced in onCreate by the list from the arguments, which may be null, and set to null by
     * gc().
     */
    private ArrayList<String> mList = new ArrayList<>();
    /**
     * Previous and current ViewPager scroll states; together they detect a drag (1) that has just
     * ended idle (0).
     */
    private int laststatus;
    private int currstatus;
    /**
     * One-shot guards so each end-of-list toast appears once per arrival at that end, and again
     * only after the user has left that end.
     */
    private boolean showfronttoast = true;
    private boolean showendtoast = true;
    /**
     * When true, every page shows the default drawable regardless of the URL list.
     */
    private boolean isShowDefaultPic = false;

    @Override
    protected void gc() {
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        mViewPager = null;
    }

    /**
     * Writes the same 1-based counter to both text views; for p = 2 with 5 pictures both show
     * "3/5".
     */
    private void setValues(int p) {
        ((TextView) getView().findViewById(R.id.title)).setText(p + 1 + "/"
                + mAdapter.getCount());
        ((TextView) getView().findViewById(R.id.pic_number)).setText(p + 1
                + "/" + mAdapter.getCount());
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            ((TextView) getView().findViewById(R.id.pic_desc))
                    .setText("户型详情图");
            setValues(position);

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        // With a single page no toast is shown. Otherwise, for example, with 4 pages a drag that
        // settles on index 3 toasts "no more" once, and moving back to index 2 re-arms it; the
        // front toast works the same at index 0.
        @Override
        public void onPageScrollStateChanged(int state) {
            laststatus = currstatus;
            currstatus = state;
            if (1 == mAdapter.getCount()) {
            } else {
                if (1 == laststatus && 0 == currstatus
                        && mViewPager.getCurrentItem() == mAdapter.getCount() - 1 && showendtoast) {
                    showToast(R.string.no_more_pic);
                    showendtoast = false;
                }

                if (mViewPager.getCurrentItem() != mAdapter.getCount() - 1) {
                    showendtoast = true;
                }
                if (1 == laststatus && 0 == currstatus
                        && mViewPager.getCurrentItem() == 0 && showfronttoast) {
                    showToast(R.string.no_more_pic_front);
                    showfronttoast = false;
                }

                if (mViewPager.getCurrentItem() > 0) {
                    showfronttoast = true;
                }
            }
        }
    };

    private PagerAdapter mAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // A null or empty list still reports one page, so the pager always has a page to hold
            // the default picture.
            return CommonUtils.isEmpty(mList) ? 1 : mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as gone makes the pager rebuild all pages whenever the data set
            // is notified as changed.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView img = new ImageView(getActivity());
            img.setBackgroundColor(getResources().getColor(R.color.black));
            img.setScaleType(ImageView.ScaleType.CENTER);
            img.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // The default flag wins; otherwise a non-empty URL at this position loads remotely
            // with the browser placeholder, and an empty list or empty URL falls back to the
            // default drawable.
            if(isShowDefaultPic) {
                img.setImageResource(R.drawable.logo_image_detailpic_default);
            } else if (CommonUtils.notEmpty(mList) && CommonUtils.notEmpty(mList.get(position))) {
                RequestLoader.getInstance().displayImage(mList.get(position), img, ImageView.ScaleType.FIT_CENTER, R.drawable.logo_image_browser_default, R.drawable.logo_image_browser_default, "", null);
            } else {
                img.setImageResource(R.drawable.logo_image_detailpic_default);
            }

            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Overlays are hidden only when a listener is registered; without one, taps do
                    // nothing.
                    if (listener != null) {
                        listener.onStateclick();
                        getView().findViewById(R.id.bottom_dark).setVisibility(
                                View.GONE);
                        getView().findViewById(R.id.title).setVisibility(View.GONE);
                        getView().findViewById(R.id.layout_desc).setVisibility(
                                View.INVISIBLE);
                    }
                }
            });

            ((ViewPager) container).addView(img);

            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys must match those written in newInstance; a missing default-picture flag reads as
        // false.
        Bundle bundle = getArguments();
        mList = bundle.getStringArrayList("ApartmentDetailPicList");
        isShowDefaultPic = bundle.getBoolean("IsShowDefautPic",false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied from a
        // container.
        return inflater.inflate(R.layout.fragment_apartment_detail_picture,
                null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run first because refreshView and the page listener use mViewPager.
        initView();
        refreshView();
        setClosed();
    }

    private void refreshView() {

        // With an empty list the counters and description keep their layout defaults, although the
        // pager still shows one default page.
        if (CommonUtils.notEmpty(mList)) {
            setValues(0);
            ((TextView) getView().findViewById(R.id.pic_desc))
                    .setText("户型详情图");
        }
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
    }

    private void initView() {

        mViewPager = (ViewPager) getView().findViewById(R.id.pic_pager);

    }

    /**
     * Closed state: title visible, description hidden but still taking space, bottom bar removed.
     */
    public void setClosed() {
        getView().findViewById(R.id.title).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.layout_desc).setVisibility(View.INVISIBLE);

        getView().findViewById(R.id.bottom_dark).setVisibility(View.GONE);

    }

    /**
     * Open state is the reverse of closed and also stretches the pager to fill its parent.
     */
    public void setOpen() {
        getView().findViewById(R.id.title).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.layout_desc).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.bottom_dark)
                .setVisibility(View.VISIBLE);
        setMatch();
    }

    /**
     * Hides all three overlays and stretches the pager, the same result as a tap with a listener
     * plus setMatch.
     */
    public void setTouch() {
        getView().findViewById(R.id.bottom_dark).setVisibility(View.GONE);
        getView().findViewById(R.id.title).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.layout_desc).setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mViewPager.setLayoutParams(params);
    }

    public void setMatch() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mViewPager.setLayoutParams(params);
    }

    /**
     * Bundles the URL list and default-picture flag under the keys onCreate reads back.
     */
    public static ApartmentDetailPicFragment newInstance(ArrayList<String> mList, boolean isShowDefaultPic) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("ApartmentDetailPicList", mList);
        bundle.putBoolean("IsShowDefautPic",isShowDefaultPic);
        ApartmentDetailPicFragment fragment = new ApartmentDetailPicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


}
