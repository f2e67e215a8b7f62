/*
 * Shows a building's photos in a swipeable pager with a row of category tabs above it. loadData
 * builds its request from the city, building and group ids in the host activity's intent. Each
 * cached or network response goes to refreshView, which flattens the groups' pictures into mList,
 * adds one tab per group and attaches the adapter. After that, swiping updates the counters,
 * description and highlighted tab through setValues, and tapping a tab jumps to that group's first
 * picture.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.build.BuildDetailPic;
import com.sohu.focus.apartment.model.build.BuildDetailPic.BuildDetailPictureBean;
import com.sohu.focus.apartment.model.build.BuildDetailPic.SubBuildDetailPic;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;

public class BuildDetailPicture extends BaseFragment {

    private ViewPager mViewPager;
    private LinearLayout mTypeContainer;
    private HorizontalScrollView mScrollView;

    private ArrayList<BuildDetailPictureBean> mList = new ArrayList<BuildDetailPictureBean>();
    private BuildDetailPic picData = null;

    private String cityId;
    private String buildId;
    private String groupId;

    /**
     * Last two ViewPager scroll states (0 idle, 1 dragging, 2 settling); 1 followed by 0 means a
     * drag ended without moving to another page.
     */
    private int currstatus;
    private int laststatus;
    /**
     * Each edge toast shows once, then stays off until the user leaves that edge page or taps a
     * tab.
     */
    private boolean showfronttoast = true;
    private boolean showendtoast = true;
    private StateListener listener;
    /**
     * Photo groups in tab order; each tab's id is its position here and its tag is the group
     * itself, which setColors and setValues rely on.
     */
    private ArrayList<SubBuildDetailPic> mSubBuildPicTypes;

    /**
     * After this, the adapter reports zero pages because getCount checks for a null mList.
     */
    @Override
    protected void gc() {
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        mTypeContainer = null;
        mViewPager = null;
        if (picData != null) {
            picData.gc();
            picData = null;
        }
        if (mSubBuildPicTypes != null) {
            mSubBuildPicTypes.clear();
            mSubBuildPicTypes = null;
        }
        mScrollView = null;

    }

    public interface StateListener {
        public void onStateclick();

    }

    public StateListener getListener() {
        return listener;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // Shows the new picture's description, then updates the counters and the tab highlight.
        @Override
        public void onPageSelected(int arg0) {
            ((TextView)getView().findViewById(R.id.pic_desc)).setText(mList.get(arg0).getPicDesc());
            setValues(arg0);
        }

        // With one picture, every scroll-state change shows the only-picture toast. Otherwise a
        // drag that ends idle on the last page shows the end toast once, and the flag rearms as
        // soon as the page is not the last one. The front toast works the same way for page 0.
        @Override
        public void onPageScrollStateChanged(int arg0) {
            laststatus = currstatus;
            currstatus = arg0;
            if (1 == mAdapter.getCount()) {
                showToast(R.string.no_more_pic_only);
            } else {
                if (1 == laststatus && 0 == currstatus && ((ViewPager) mViewPager).getCurrentItem() == mAdapter.getCount() - 1 && showendtoast) {
                    showToast(R.string.no_more_pic);
                    showendtoast = false;
                }

                if (((ViewPager) mViewPager).getCurrentItem() != mAdapter.getCount() - 1) {
                    showendtoast = true;
                }

                if (1 == laststatus && 0 == currstatus && ((ViewPager) mViewPager).getCurrentItem() == 0 && showfronttoast) {
                    showToast(R.string.no_more_pic_front);
                    showfronttoast = false;
                }

                if (((ViewPager) mViewPager).getCurrentItem() > 0) {
                    showfronttoast = true;
                }
            }

        }
    };
    /**
     * Type of the group whose tab is highlighted; -11 only until refreshView sets it to the first
     * group's type.
     */
    private int currentIndex = -11;
    /**
     * Writes "position+1/total", e.g. page index 2 of 10 shows "3/10". Group indexes are treated
     * as 1-based: a group with index 5 and picCount 3 covers positions 4 to 6. A tab is
     * highlighted and the strip scrolled only when the covering group differs from currentIndex,
     * so swiping within one group does no tab work.
     */
    private void setValues(int position) {
        ((TextView)getView().findViewById(R.id.title)).setText((position+1)+"/"+ mAdapter.getCount());
        ((TextView) getView().findViewById(R.id.pic_number)).setText((position+1)+"/"+ mAdapter.getCount());
        for (int i = 0; i < mSubBuildPicTypes.size(); i++) {
            SubBuildDetailPic type = mSubBuildPicTypes.get(i);
            if (position + 1 >= type.getIndex() && position + 1 < type.getIndex() + type.getPicCount() && (currentIndex != type.getType())) {
                setColors(mTypeContainer.findViewWithTag(type));
                // Near the last tabs, scroll the selector fully to the right
                if (i + 3 >= mSubBuildPicTypes.size()) {
                    // HorizontalScrollView clamps the offset to its child's width. With 6 groups,
                    // tabs 3 to 5 land here.
                    mScrollView.scrollTo(2000, 0);
                } else {
                    // Earlier tabs scroll 90 pixels per index, e.g. tab 2 goes to x = 180.
                    mScrollView.scrollTo(i * 90, 0);
                }
                currentIndex = type.getType();
                break;
            }
        }
    }

    private PagerAdapter mAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            if (mList == null || mList.isEmpty()) {
                return 0;
            } else {
                return mList.size();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == (View) obj;
        }

        // POSITION_NONE makes the pager recreate every page on a data change instead of reusing
        // the old views.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundColor(getResources().getColor(R.color.black));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            // Empty URLs get the default drawable at once. Otherwise RequestLoader loads the
            // image, with that drawable passed as both fallback images.
            if(CommonUtils.notEmpty(mList.get(position).getPicUrl())){
                RequestLoader.getInstance().displayImage(mList.get(position).getPicUrl(), imageView,
                        ImageView.ScaleType.FIT_CENTER, R.drawable.logo_image_browser_default, R.drawable.logo_image_browser_default, "",null);
            }else{
                imageView.setImageResource(R.drawable.logo_image_browser_default);
            }
           // Taps act only when a listener is set. The listener runs first, then the dark bar and
           // title leave the layout and the description is hidden but keeps its space.
           imageView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.builddetail_picture, null);
        return currentView;
    }

    /**
     * The ids come from the activity's intent, so this runs once the activity exists. initView
     * must precede loadData so the view fields are set when refreshView runs. setClosed sets the
     * starting overlays.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cityId = getActivity().getIntent().getStringExtra("city_id");
        buildId = getActivity().getIntent().getStringExtra("build_id");
        groupId = getActivity().getIntent().getStringExtra("group_id");
        initView();
        loadData();
        setClosed();
    }

    /**
     * Nothing happens until picData is set. Each group's pictures are appended in tab order, and
     * each group gets a 42dp tab (84 px at density 2.0). The first tab starts red and selected
     * with currentIndex at its type, so setValues(0) only writes the counters. The adapter is
     * attached after mList is filled.
     */
    private void refreshView() {
        int margin = getResources().getDimensionPixelSize(R.dimen.margin_small_xxxxx);
        if (picData != null) {
            mSubBuildPicTypes = picData.getData().getShowingPicUrl();
            if (mSubBuildPicTypes != null && !mSubBuildPicTypes.isEmpty()) {
                currentIndex = mSubBuildPicTypes.get(0).getType();
                for (int i = 0; i < mSubBuildPicTypes.size(); i++) {
                    SubBuildDetailPic type = mSubBuildPicTypes.get(i);
                    mList.addAll(type.getPicInfos());
                    TextView tv = new TextView(getActivity());
                    tv.setId(i);
                    float density = getResources().getDisplayMetrics().density;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (42 * density));
                    layoutParams.setMargins(margin, 0, margin, 0);
                    tv.setText(type.getTypeName());
                    tv.setTextSize(18);
                    tv.setGravity(Gravity.BOTTOM);
                    tv.setBackgroundResource(R.drawable.custom_tab_indicator);
                    tv.setPadding(0,0,0, (int) getResources().getDimension(R.dimen.margin_small_xxxxx));
                    tv.setTag(type);
                    if(i==0){
                        tv.setTextColor(getResources().getColor(R.color.text_color_red));
                        tv.setSelected(true);
                    } else{
                        tv.setTextColor(getResources().getColor(R.color.white));
                    }
                    // Jumps without animation to the group's first picture (index 5 gives page 4)
                    // and rearms both edge toasts.
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            setColors(arg0);
                            SubBuildDetailPic tag = (SubBuildDetailPic) arg0.getTag();
                            mViewPager.setCurrentItem(tag.getIndex() - 1, false);
                            showfronttoast = true;
                            showendtoast = true;
                        }
                    });
                    mTypeContainer.addView(tv, layoutParams);
                }
                setValues(0);
            }
            if(mList.size()>0){
                ((TextView) getView().findViewById(R.id.pic_desc)).setText(mList.get(0).getPicDesc());
            }
            mViewPager.setAdapter(mAdapter);
            mViewPager.setOnPageChangeListener(onPageChangeListener);
        }
    }

    private void initView() {
        mViewPager = (ViewPager)getView().findViewById(R.id.pic_pager);
        mScrollView = (HorizontalScrollView)getView().findViewById(R.id.scroll_selector);
        mTypeContainer = (LinearLayout)getView().findViewById(R.id.layoutSelector);
    }

    /**
     * Requests the groups with caching and a twelve-hour expiry. Cached and network responses are
     * handled alike.
     */
    public void loadData() {
        Request<BuildDetailPic> req = new Request<BuildDetailPic>(getActivity());
        req.url(UrlUtils.getBuildDetailPictureUrl(cityId, buildId,groupId)).cache(true).clazz(BuildDetailPic.class)
                .expiredTime(UrlUtils.getExpiredTime_12Hour()).listener(new ResponseListener<BuildDetailPic>() {

            @Override
            public void loadFromCache(BuildDetailPic response, long dataTime) {
                picData = response;
                refreshView();
            }

            @Override
            public void loadFinish(BuildDetailPic response, long dataTime) {
                picData = response;
                refreshView();
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                // Any exception from showing the toast is swallowed, so this callback does not
                // throw.
                try {
                    showToast(R.string.network_problem_txt);
                } catch (Exception e) {
                }
            }
        }).exec();
    }

    /**
     * Finds tabs by ids 0 to childCount-1, resets each to white and unselected, then marks v red
     * and selected. v must be a TextView.
     */
    private void setColors(View v) {
        for (int i = 0; i < mTypeContainer.getChildCount(); i++) {
            TextView vAll = (TextView) mTypeContainer.findViewById(i);
            if (vAll != null) {
                vAll.setTextColor(getResources().getColor(R.color.white));
                vAll.setSelected(false);
            }
        }
        ((TextView) v).setTextColor(getResources().getColor(R.color.text_color_red));
        v.setSelected(true);
    }

    public void setClosed() {
        getView().findViewById(R.id.title).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.layout_desc).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.bottom_dark).setVisibility(View.GONE);
    }

    /**
     * Hides the title while keeping its space, shows the description and dark bar, and makes the
     * pager fill its parent.
     */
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

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        mViewPager.setLayoutParams(params);
    }

    /**
     * New RelativeLayout params carry no rules, so positioning from the XML is dropped and the
     * pager fills its parent.
     */
    public void setMatch() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        mViewPager.setLayoutParams(params);
    }

}
