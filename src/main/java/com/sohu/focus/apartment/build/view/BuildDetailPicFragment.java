/*
 * Shows a building's pictures in a swipeable pager, with a horizontal strip of category tabs above
 * it. The city, building and group ids come from the host activity's intent. onActivityCreated
 * finds the views and starts a cached request. Each response, cached or fresh, goes to
 * refreshView, which puts every category's pictures into mList in order, builds one tab per
 * category and attaches the adapter. Swiping calls setValues, which updates the counters and
 * highlights and scrolls to the tab that holds the page. Tapping a tab jumps the pager to that
 * category's first picture. The host controls the overlay through setOpen, setClosed and setTouch,
 * and hears about picture taps through StateListener.
 */
package com.sohu.focus.apartment.build.view;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.build.model.BuildDetailPic;
import com.sohu.focus.apartment.build.model.BuildDetailPic.BuildDetailPictureBean;
import com.sohu.focus.apartment.build.model.BuildDetailPic.SubBuildDetailPic;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;

public class BuildDetailPicFragment extends BaseFragment {

  /**
   * Callback for a tap on a picture. It runs only when a listener has been set, and right after it
   * the title, description and dark bottom bar are hidden.
   */
  public static interface StateListener {
    public void onStateclick();
  }

  /** 城市ID */
  private String cityId;
  /** 楼盘ID */
  private String buildId;

  /**
   * Group id from the intent; it is sent in the picture URL along with the city and building ids.
   */
  private String groupId;

  /**
   * Pictures of all categories in tab order. A pager position is an index into this list and also
   * picks the description shown under the picture.
   */
  private ArrayList<BuildDetailPictureBean> mList = new ArrayList<BuildDetailPictureBean>();
  /** 分类列表容器 */
  private LinearLayout mTypeContainer;
  /** 图片显示列表 */
  private ViewPager mViewPager;
  /** 媒体库 */
  private BuildDetailPic picData = null;
  /** 图片选择器容器 */
  private HorizontalScrollView mScrollView;
  private StateListener listener;
  /**
   * The current and previous pager scroll states, kept so onPageScrollStateChanged can spot a drag
   * (1) that has just settled to idle (0).
   */
  private int currstatus;
  private int laststatus;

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

  public StateListener getListener() {
    return listener;
  }

  public void setListener(StateListener listener) {
    this.listener = listener;
  }

  /**
   * Categories from the response in tab order. Each has a 1-based start index into mList and a
   * picture count, and its tab carries it as the view tag.
   */
  private ArrayList<SubBuildDetailPic> mSubBuildPicTypes;

  /**
   * Shows "n/total" for the page in both counters and moves the tab highlight to the category that
   * contains the page. For example, a category with index 5 and 3 pictures covers positions 4 to
   * 6, because position + 1 must fall in 5..7.
   */
  private void setValues(int position) {
    ((TextView) getView().findViewById(R.id.title)).setText((position + 1) + "/" + mAdapter.getCount());
    ((TextView) getView().findViewById(R.id.pic_number)).setText((position + 1) + "/" + mAdapter.getCount());

    for (int j = 0; j < mSubBuildPicTypes.size(); j++) {
      SubBuildDetailPic type = mSubBuildPicTypes.get(j);
      if (position + 1 >= type.getIndex() && position + 1 < type.getIndex() + type.getPicCount()) {
        // This category is already highlighted, so the tab is neither recolored nor scrolled.
        if (currentIndex == type.getType()) {
          continue;
        }
        setColors(mTypeContainer.findViewWithTag(type));
        // For the last three tabs the strip scrolls far right, and the scroll view limits that to
        // its end. Otherwise it moves 90 pixels per tab, so tab j lands near the left edge.
        if (j + 3 >= mSubBuildPicTypes.size()) {
          mScrollView.scrollTo(2000, 0);
        } else {
          mScrollView.scrollTo((j * 90), 0);
        }
        currentIndex = type.getType();
        break;
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent, so the layout_ attributes on the layout's root are not applied.
    return inflater.inflate(R.layout.builddetail_picture, null);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    cityId = getActivity().getIntent().getStringExtra("city_id");
    buildId = getActivity().getIntent().getStringExtra("build_id");
    groupId = getActivity().getIntent().getStringExtra("group_id");
    // The views must be found before loadData, because a response, possibly from cache, runs
    // refreshView, which uses the pager and the tab container.
    initView();
    loadData();
    // Starts with the title visible and the description and dark bar hidden.
    setClosed();

  }

  /**
   * These flags let the "no more" toasts at the front and end show once per visit to the first or
   * last page. Leaving that page or tapping a tab turns them back on.
   */
  private boolean showfronttoast = true;
  private boolean showendtoast = true;

  /**
   * Builds the tab strip and the pager from picData. With no categories it sets isShowDefaultPic,
   * so the adapter shows one placeholder page. Otherwise each category's pictures are appended to
   * mList and a tab is added for it, the first tab starts highlighted, and the counters are set
   * for page 0. The adapter and page listener are attached in either case.
   */
  private void refreshView() {
    int space = getResources().getDimensionPixelSize((R.dimen.margin_small_xxxxx));
    if (picData == null || picData.getData() == null || !CommonUtils.notEmpty(picData.getData().getShowingPicUrl())) {
      isShowDefaultPic = true;
    } else {
      mSubBuildPicTypes = picData.getData().getShowingPicUrl();
      if (CommonUtils.notEmpty(mSubBuildPicTypes)) {
        currentIndex = mSubBuildPicTypes.get(0).getType();
        for (int i = 0; i < mSubBuildPicTypes.size(); i++) {
          SubBuildDetailPic type = mSubBuildPicTypes.get(i);
          mList.addAll(type.getPicInfos());

          TextView tv = new TextView(getActivity());
          // Tab ids run 0..n-1 so setColors can look each tab up by its index.
          tv.setId(i);
          // Tab height is 42dp converted to pixels, for example 126 px at density 3.
          LinearLayout.LayoutParams ll =
              new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (42 * getResources()
                  .getDisplayMetrics().density));
          ll.setMargins(space, 0, space, 0);
          tv.setText(type.getTypeName());
          tv.setTextSize(18);
          tv.setGravity(Gravity.BOTTOM);
          tv.setBackgroundResource(R.drawable.custom_tab_indicator);
          tv.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.margin_small_xxxxx));
          tv.setTag(type);
          if (i == 0) {
            tv.setTextColor(getResources().getColor(R.color.text_color_red));
            tv.setSelected(true);
          } else {
            tv.setTextColor(getResources().getColor(R.color.white));
          }
          tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              setColors(v);
              SubBuildDetailPic t = (SubBuildDetailPic) v.getTag();
              // Category indexes are 1-based, so the category's first picture is at index - 1. The
              // jump is not animated.
              mViewPager.setCurrentItem(t.getIndex() - 1, false);
              showfronttoast = true;
              showendtoast = true;
            }
          });
          mTypeContainer.addView(tv, ll);
        }
        setValues(0);
        isShowDefaultPic = false;
      } else {

        isShowDefaultPic = true;
      }
      if (mList.size() > 0) {
        ((TextView) getView().findViewById(R.id.pic_desc)).setText(mList.get(0).getPicDesc());
      }
    }
    mViewPager.setAdapter(mAdapter);
    mViewPager.setOnPageChangeListener(onPageChangeListener);
  }

  private void initView() {
    mViewPager = (ViewPager) getView().findViewById(R.id.pic_pager);
    mScrollView = (HorizontalScrollView) getView().findViewById(R.id.scroll_selector);
    mTypeContainer = (LinearLayout) getView().findViewById(R.id.layoutSelector);
  }

  public void loadData() {

    Request<BuildDetailPic> req = new Request<BuildDetailPic>(getActivity());
    // A response may be cached for 12 hours. Both the cached copy and the fresh one are passed to
    // refreshView.
    req.url(UrlUtils.getBuildDetailPictureUrl(cityId, buildId, groupId)).cache(true).clazz(BuildDetailPic.class)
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
            // Any exception thrown while showing the toast is swallowed.
            try {
              showToast(R.string.network_problem_txt);
            } catch (Exception e) {
            }

          }

        }).exec();
  }

  public BuildDetailPic getBuildPic() {
    return picData;
  }

  /**
   * When true, the adapter reports a single page that shows the default image instead of mList.
   */
  private boolean isShowDefaultPic = false;

  private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

    @Override
    public void onPageSelected(int position) {
      ((TextView) getView().findViewById(R.id.pic_desc)).setText(mList.get(position).getPicDesc());
      setValues(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
      // Scroll state 1 is dragging and 0 is idle. A drag that settles on the last or first page
      // means the user tried to swipe past the end, so a toast says there are no more pictures.
      laststatus = currstatus;
      currstatus = state;
      // With only one page, the "only picture" toast shows on every state change, and the
      // once-only flags are not used.
      if (1 == mAdapter.getCount()) {
        showToast(R.string.no_more_pic_only);
      } else {
        if (laststatus == 1 && currstatus == 0
            && mViewPager.getCurrentItem() == mAdapter.getCount() - 1 && showendtoast) {
          showToast(R.string.no_more_pic);
          showendtoast = false;

        }
        // Once the pager is away from the last page, the end toast is turned back on.
        if (mViewPager.getCurrentItem() != mAdapter.getCount() - 1) {
          showendtoast = true;
        }
        if (laststatus == 1 && currstatus == 0 && mViewPager.getCurrentItem() == 0 && showfronttoast) {
          showToast(R.string.no_more_pic_front);
          showfronttoast = false;
        }
        if (mViewPager.getCurrentItem() > 0) {
          showfronttoast = true;
        }
      }
    }

  };
  /**
   * Type of the highlighted category. setValues compares against it to skip repeated work, and
   * refreshView sets it to the first category's type.
   */
  private int currentIndex = -11;

  private PagerAdapter mAdapter = new PagerAdapter() {

    @Override
    public int getCount() {
      return isShowDefaultPic ? 1 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == (View) object;
    }

    @Override
    public int getItemPosition(Object object) {
      // Returning POSITION_NONE makes the pager rebuild every page each time the adapter reports a
      // change.
      return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      ImageView item = new ImageView(getActivity());
      item.setBackgroundColor(getResources().getColor(R.color.black));
      item.setScaleType(ScaleType.CENTER);
      item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

      if (isShowDefaultPic) {
        item.setImageResource(R.drawable.logo_image_detailpic_default);
      } else {
        // The default image serves as the placeholder while loading and on failure, and is set
        // directly when the URL is empty.
        if (CommonUtils.notEmpty(mList.get(position).getPicUrl())) {
          RequestLoader.getInstance().displayImage(mList.get(position).getPicUrl(), item, ScaleType.FIT_CENTER,
              R.drawable.logo_image_detailpic_default, R.drawable.logo_image_detailpic_default, "", null);
        } else {
          item.setImageResource(R.drawable.logo_image_detailpic_default);
        }
      }
      item.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {

          // Without a listener a tap does nothing; with one, the overlay views are hidden after
          // the listener is notified.
          if (listener != null) {
            listener.onStateclick();
            getView().findViewById(R.id.bottom_dark).setVisibility(View.GONE);
            getView().findViewById(R.id.title).setVisibility(View.GONE);
            getView().findViewById(R.id.layout_desc).setVisibility(View.INVISIBLE);
          }
        }
      });

      ((ViewPager) container).addView(item);
      return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }
  };

  /**
   * Resets every tab, found by the ids 0..n-1 given in refreshView, to white and unselected, then
   * marks v red and selected.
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
   * Shows the description and the dark bar, hides the title, and gives the pager full-size params.
   */
  public void setOpen() {
    getView().findViewById(R.id.title).setVisibility(View.INVISIBLE);
    getView().findViewById(R.id.layout_desc).setVisibility(View.VISIBLE);
    getView().findViewById(R.id.bottom_dark).setVisibility(View.VISIBLE);
    setMatch();
  }

  /**
   * Hides every overlay and stretches the pager to fill its parent.
   */
  public void setTouch() {
    getView().findViewById(R.id.bottom_dark).setVisibility(View.GONE);
    getView().findViewById(R.id.title).setVisibility(View.INVISIBLE);
    getView().findViewById(R.id.layout_desc).setVisibility(View.INVISIBLE);
    android.widget.RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    mViewPager.setLayoutParams(params);
  }

  /**
   * Replaces the pager's layout params with new match-parent RelativeLayout params, which carry
   * none of the placement rules from the layout file.
   */
  public void setMatch() {
    android.widget.RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    mViewPager.setLayoutParams(params);
  }

}
