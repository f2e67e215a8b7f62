/*
 * Hosts the home screen's channel tabs: a tab indicator over a ViewPager whose pages follow the
 * column id list kept in an AppStyle. That AppStyle comes from the saved instance state or from
 * ApartmentApplication, and initViewPager appends any missing channel ids to it. The inner pager
 * adapter reads that same shared list for page count, titles and fragments, so the list must be
 * filled before the adapter is attached. The activity also starts the question-publish screen
 * after a login result, and builds a popup menu whose entries open other activities.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.AppStyle;
import com.sohu.focus.apartment.statistic.StatisticProxy;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.view.fragment.HouseGuideList;
import com.sohu.focus.apartment.view.fragment.NewsList;
import com.sohu.focus.apartment.view.fragment.PromotionList;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

/**
 * mAppStyle is shared state: its column list decides tab order for both the adapter and
 * setCurrentItem.
 */
public class HomeChannel extends BaseFragmentActivity implements OnClickListener {

  private ViewPager mChannelPager;
  private TabPageIndicator mIndicator;
  private FragmentStatePagerAdapter mChannelAdapter;
  private PopupWindow mMenuWindow;
  private AppStyle mAppStyle;
  /**
   * Request code for the login screen; onActivityResult matches it to continue into
   * QuestionPublish.
   */
  public static final int REQUEST_CODE_ADD_QUESTION_LOGIN = 201;


  /**
   * Each constant pairs a tab title with the column id that appears in the AppStyle column list,
   * which is how tabs are matched to fragments.
   */
  public enum CHANNEL_PAGE {
    CHANNEL_HOUSE_GUIDE("购房宝典", 27), CHANNEL_PROPOSE("楼盘导购", 23),
    CHANNEL_NEWS_FIRST("最新", 21), CHANNEL_NEWS_LOCAL("本地", 22),
    CHANNEL_NEWS_MARKET("市场", 24), CHANNEL_NEWS_OPININT("观点", 26),
    CHANNEL_NEWS_POLICY("政策", 25);
    private String mTitle;
    private int mIndex;

    private CHANNEL_PAGE(String title, int index) {
      mTitle = title;
      mIndex = index;
    }

    public String getTitle() {
      return mTitle;
    }

    public int getIndex() {
      return mIndex;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.homepage);
    // Prefer the AppStyle saved under "appStyle" so the tab order survives recreation; a failed
    // cast or read is only printed, and the null check below then falls back to the application's
    // layout.
    if (savedInstanceState != null) {
      try {
        mAppStyle = (AppStyle) savedInstanceState.getSerializable("appStyle");
      } catch (Exception e) {
      e.printStackTrace();
    }
    }
    if (mAppStyle == null) {
      mAppStyle = ApartmentApplication.getInstance().getIndexLayout();
    }
    // Must run after mAppStyle is set, because the adapter and the offscreen limit both read its
    // column list.
    initViewPager(false);
    initTitle();
    MobclickAgent.onEvent(this,"Home");
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Key must match the one read back in onCreate; a null style is not stored, so onCreate falls
    // back to the application's layout.
    if(mAppStyle!=null) outState.putSerializable("appStyle", mAppStyle);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void initTitle() {
  }

  private void initViewPager(boolean delayLoad) {
    // Appends every channel id not already present, keeping the layout's own order first and
    // adding missing ones in enum order, e.g. columns [21,22] become [21,22,27,23,24,26,25];
    // duplicates are never added by this loop.
    for (CHANNEL_PAGE item : CHANNEL_PAGE.values()) {
      if(mAppStyle == null){
        mAppStyle = ApartmentApplication.getInstance().getIndexLayout();
      }
      if (!mAppStyle.getData().getColumns()
          .contains(item.getIndex())) {
        mAppStyle.getData().getColumns().add(item.getIndex());
      }
    }
    mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
    mChannelAdapter = new ChannelPagerAdapter(getSupportFragmentManager(),delayLoad);
    mChannelPager = (ViewPager) findViewById(R.id.pager);
    mChannelPager.setAdapter(mChannelAdapter);
    mIndicator.setViewPager(mChannelPager);
    // The limit equals the page count, so the pager keeps every channel fragment alive instead of
    // recreating pages on swipe.
    mChannelPager.setOffscreenPageLimit(mAppStyle.getData().getColumns()
        .size());
  }

  @Override
  public void onClick(View v) {
    v.getId();
  }
  
  /**
   * Maps a tab title to its column id, then finds that id's position in the column list; pageTitle
   * must not be null. With an unmatched title the id stays 0, no column matches, and the pager
   * does not move.
   */
  public void setCurrentItem(String pageTitle){
    int index = 0;
    if(pageTitle.equals(CHANNEL_PAGE.CHANNEL_HOUSE_GUIDE.getTitle())){
      index = CHANNEL_PAGE.CHANNEL_HOUSE_GUIDE.getIndex();
    } else if(pageTitle.equals(CHANNEL_PAGE.CHANNEL_PROPOSE.getTitle())){
      index = CHANNEL_PAGE.CHANNEL_PROPOSE.getIndex();
    } else if(pageTitle.equals(CHANNEL_PAGE.CHANNEL_NEWS_FIRST.getTitle())){
      index = CHANNEL_PAGE.CHANNEL_NEWS_FIRST.getIndex();
    } else if(pageTitle.equals(CHANNEL_PAGE.CHANNEL_NEWS_LOCAL.getTitle())){
      index = CHANNEL_PAGE.CHANNEL_NEWS_LOCAL.getIndex();
    } else if(pageTitle.equals(CHANNEL_PAGE.CHANNEL_NEWS_OPININT.getTitle())){
      index = CHANNEL_PAGE.CHANNEL_NEWS_OPININT.getIndex();
    } else if(pageTitle.equals(CHANNEL_PAGE.CHANNEL_NEWS_MARKET.getTitle())){
      index = CHANNEL_PAGE.CHANNEL_NEWS_MARKET.getIndex();
    } else if(pageTitle.equals(CHANNEL_PAGE.CHANNEL_NEWS_POLICY.getTitle())){
      index = CHANNEL_PAGE.CHANNEL_NEWS_POLICY.getIndex();
    }
    
    for(int i=0;i<mAppStyle.getData()
    .getColumns().size();i++){
      // Compares by equals because the list holds boxed ids; e.g. title of CHANNEL_PROPOSE gives
      // 23, and with columns [21,23,…] the pager jumps to position 1 without animation.
      if(mAppStyle.getData().getColumns().get(i).equals(index)){
        mChannelPager.setCurrentItem(i, false);
        return;
      }
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // After a successful login, forward the question context from the "homechannel_bundle" extra
    // to QuestionPublish; missing ids default to -1, and the same values, turned into strings such
    // as "-1", are also recorded through StatisticProxy.
    if (requestCode == REQUEST_CODE_ADD_QUESTION_LOGIN) {
      // 登录成功后进入提问页面
      if (resultCode == RESULT_OK) {
        Intent publish = new Intent(this, QuestionPublish.class);
        Bundle bundle = data.getBundleExtra("homechannel_bundle");
        if (bundle != null) {
          publish.putExtra("title", bundle.getString("title"));
          publish.putExtra("city_id", bundle.getInt("city_id", -1));
          publish.putExtra("build_id", bundle.getInt("build_id", -1));
          StatisticProxy.saveStatisticQuestion(bundle.getInt("city_id", -1)+"", bundle.getInt("build_id", -1)+"", "");
        }
        startActivity(publish);
      }
    } else if(requestCode==11) {
      if (resultCode == RESULT_OK) {
        Bundle extras = data.getExtras();
        Bitmap photo = extras.getParcelable("data");
      }
    }
  }
  
  /**
   * Builds each page from the column id at that position; delayload is passed through to every
   * NewsList page.
   */
  class ChannelPagerAdapter extends FragmentStatePagerAdapter {
    boolean delayload;
    public ChannelPagerAdapter(FragmentManager fm,boolean delayload) {
      super(fm);
      this.delayload = delayload;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      int index = mAppStyle.getData().getColumns()
          .get(position);
      String title = "";
      // An id outside 21–27 leaves the title as the empty string.
      switch (index) {
      case 21:
        title = CHANNEL_PAGE.CHANNEL_NEWS_FIRST.getTitle();
        break;
      case 22:
        title = CHANNEL_PAGE.CHANNEL_NEWS_LOCAL.getTitle();
        break;
      case 23:
        title = CHANNEL_PAGE.CHANNEL_PROPOSE.getTitle();
        break;
      case 24:
        title = CHANNEL_PAGE.CHANNEL_NEWS_MARKET.getTitle();
        break;
      case 25:
        title = CHANNEL_PAGE.CHANNEL_NEWS_POLICY.getTitle();
        break;
      case 26:
        title = CHANNEL_PAGE.CHANNEL_NEWS_OPININT.getTitle();
        break;
      case 27:
        title = CHANNEL_PAGE.CHANNEL_HOUSE_GUIDE.getTitle();
        break;
      }
      return title;
    }

    @Override
    public Fragment getItem(int position) {
      BaseFragment fragment = null;
      int index = mAppStyle.getData().getColumns()
          .get(position);
      // The id picks the fragment type; the NewsList ids map to distinct second arguments (e.g. 25
      // gives 5). An unknown id returns null.
      switch (index) {
      case 21:
        fragment = NewsList.getNewList(delayload,0);
        break;
      case 22:
        fragment = NewsList.getNewList(delayload,1);
        break;
      case 23:
        BaseFragment newList = new PromotionList();
        fragment = newList;
        break;
      case 24:
        fragment = NewsList.getNewList(delayload,2);
        break;
      case 25:
        fragment = NewsList.getNewList(delayload,5);
        break;
      case 26:
        fragment = NewsList.getNewList(delayload,3);
        break;
      case 27:
        HouseGuideList baodian = new HouseGuideList();
        fragment = baodian;
        break;
      }
      return fragment;
    }
    
    @Override
    public int getItemPosition(Object object) {
      // Returning POSITION_NONE makes the pager drop and rebuild every page whenever the adapter
      // is notified of a change.
      return PagerAdapter.POSITION_NONE;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
      return mAppStyle.getData().getColumns().size();
    }

  }

  /**
   * Builds the menu popup, wires every entry to one shared MenuSelectListener, and anchors it at
   * the indicator's screen position with right/top gravity. The window is focusable and dismisses
   * on outside touch.
   */
  private void showMenuPopWindow() {
    LayoutInflater inflater = LayoutInflater.from(HomeChannel.this);
    View menuPopContent = inflater.inflate(R.layout.layout_menu_pop, null);
    MenuSelectListener listener = new MenuSelectListener();
    View temp = menuPopContent.findViewById(R.id.menu_user);// 用户
    temp.setOnClickListener(listener);
    temp = menuPopContent.findViewById(R.id.menu_collect_builds);// 我的关注
    temp.setOnClickListener(listener);
    temp = menuPopContent.findViewById(R.id.menu_collect_article);// 我的使用
    temp.setOnClickListener(listener);
    temp = menuPopContent.findViewById(R.id.menu_my_house_show);
    temp.setOnClickListener(listener);
    temp = menuPopContent.findViewById(R.id.menu_my_question); // 我的问答
    temp.setOnClickListener(listener);
    temp = menuPopContent.findViewById(R.id.menu_my_push); // 我的推送
    temp.setOnClickListener(listener);
    temp = menuPopContent.findViewById(R.id.menu_calculator); // 房贷计算器
    temp.setOnClickListener(listener);
    temp = menuPopContent.findViewById(R.id.menu_setting); // 设置
    temp.setOnClickListener(listener);
    mMenuWindow = new PopupWindow(menuPopContent, LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT, true);
    mMenuWindow.setOutsideTouchable(true);
    View view = findViewById(R.id.indicator);
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    mMenuWindow.setAnimationStyle(R.style.SearchPopAnimation);
    mMenuWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, location[0],
        location[1]);
  }

  /**
   * Relies on mMenuWindow having been created by showMenuPopWindow, since each click first
   * dismisses it before routing by view id to a new activity.
   */
  class MenuSelectListener implements OnClickListener {

    @Override
    public void onClick(View v) {
      mMenuWindow.dismiss();
      Intent intent = new Intent();
      switch (v.getId()) {
      case R.id.menu_user:
        intent.setClass(HomeChannel.this,LoginWebActivity.class);
        HomeChannel.this.startActivity(intent);
        break;
      case R.id.menu_collect_builds:
        intent.setClass(HomeChannel.this, MePlusAttentionActivity.class);
        HomeChannel.this.startActivity(intent);
        break;
      case R.id.menu_collect_article:
        intent.setClass(HomeChannel.this, MePlusUsedActivity.class);
        HomeChannel.this.startActivity(intent);
        break;
      case R.id.menu_my_house_show:
        intent.setClass(HomeChannel.this, MortgageCalculatorActivity.class);
        HomeChannel.this.startActivity(intent);;
        break;
      case R.id.menu_my_question:
        intent.setClass(HomeChannel.this, MortgageCalculatorActivity.class);
        HomeChannel.this.startActivity(intent);;
        break;
      case R.id.menu_my_push:
        intent.setClass(HomeChannel.this, MortgageCalculatorActivity.class);
        HomeChannel.this.startActivity(intent);;
        break;
      case R.id.menu_calculator:
        intent.setClass(HomeChannel.this, MortgageCalculatorActivity.class);
        HomeChannel.this.startActivity(intent);;
        break;
      case R.id.menu_setting:
        intent.setClass(HomeChannel.this, SettingActivity.class);
        HomeChannel.this.startActivity(intent);
        break;
      }
    }
  }
}
