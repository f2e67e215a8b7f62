/*
 * Shows the home page's secondary list of tools and services: two fixed function tiles and a grid
 * built from a list of function entries passed in the fragment arguments. onCreate pulls the list
 * from the arguments. onActivityCreated then calls initView, which stores the activity as mContext
 * and finds the views, and initData fills the tiles and attaches the grid adapter. Each entry's
 * funcId drives both how its cell looks, through AFFILIATE_STATION_MODEL in the adapter, and what
 * a tap does, through the item click listener, so the two switches must stay in step. Most taps
 * open an activity through startActivityWithIntent, while the search entry switches the home tab
 * through OnSelectHomeTabListener.
 */
package com.sohu.focus.apartment.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.MainHomeModel;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.HouseBuyAbilityEvaluationActivity;
import com.sohu.focus.apartment.view.activity.HouseBuyProcessList;
import com.sohu.focus.apartment.view.activity.HouseNoteListActivity;
import com.sohu.focus.apartment.view.activity.HousePurposeRegisterActivity;
import com.sohu.focus.apartment.view.activity.HouseShowListActivity;
import com.sohu.focus.apartment.view.activity.IntelligentRecommendationActivity;
import com.sohu.focus.apartment.view.activity.LoginWebActivity;
import com.sohu.focus.apartment.view.activity.MortgageCalculatorActivity;
import com.sohu.focus.apartment.view.activity.NewsActivity;
import com.sohu.focus.apartment.view.activity.web.SecondHouseWebActivity;
import com.sohu.focus.apartment.view.activity.web.WebViewActivity;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.fragment.listener.OnSelectHomeTabListener;
import com.sohu.focus.apartment.widget.AutoHeightGridView;
import com.sohu.focus.apartment.widget.HomeFunctionView;

import java.util.ArrayList;

/**
 * 首页二级列表- 置业工具、置业服务等
 */
public class HomeAffiliateStationFragment extends BaseFragment {

  private View mContentView;
  private HomeFunctionView mAffiStaHouseBuyingHFC, mAffiStaHouseLookIntentionHFC;
  private AutoHeightGridView mAffiStaGridView;
  private Context mContext;
  /**
   * Host callback for the search entry; until setOnSelectHomeTabListener is called, taps on funcId
   * 3 do nothing.
   */
  private OnSelectHomeTabListener mTabListener;
  private AffiGridAdapter mGridAdapter;
  /**
   * Function entries read from the "AffiFuctionList" argument. Their order is the grid's order,
   * and the grid is set up only when this list is non-null.
   */
  private ArrayList<MainHomeModel.HomeFuctionListData> fuctionList;

  /**
   * Dispatches a grid tap on the tapped entry's funcId. An id without a case, such as 10, falls
   * through and does nothing. It uses mContext, so it relies on initView having run.
   */
  private AdapterView.OnItemClickListener mGridViewItemClick = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      
      MainHomeModel.HomeFuctionListData item = (MainHomeModel.HomeFuctionListData) parent.getItemAtPosition(position);
      switch (item.getFuncId()) {
        case 1:
          startActivityWithIntent(new BizIntent(mContext, NewsActivity.class));
          break;
        case 2:
          
          startActivityWithIntent(new BizIntent(mContext, IntelligentRecommendationActivity.class));
          break;
        case 3:
          // Before switching to the second tab, marks the search for refresh and sets the search
          // map status on the application object, where the tab can read them.
          if (mTabListener != null) {
            ApartmentApplication.getInstance().setRefrushSearch(true);
            ApartmentApplication.getInstance().setSearchMapStatus(10);
            mTabListener.onSelectedTabTwo();
          }
          break;
        case 4:
          String url = "http://m.portal.example/" + ApartmentApplication.getInstance().getCurrentCityJP() + "/daogou/";
          Intent shoppingGuideIntent = new Intent(mContext, WebViewActivity.class);
          shoppingGuideIntent.putExtra("url", url);
          shoppingGuideIntent.putExtra("title", "导购");
          startActivityWithIntent(shoppingGuideIntent);
          break;
        case 5:
          Intent secHouseIntent = new BizIntent(mContext, SecondHouseWebActivity.class);

          secHouseIntent.putExtra("url", ApartmentApplication.getInstance().getCurrentCitySecHouseUrl());
          secHouseIntent.putExtra("title", "二手房");

          startActivityWithIntent(secHouseIntent);

          break;
        case 6:
          startActivityWithIntent(new BizIntent(mContext, MortgageCalculatorActivity.class));
          break;
        case 7:
          startActivityWithIntent(new BizIntent(mContext, HouseShowListActivity.class));
          break;
        case 8:
          // Viewing notes needs a login, so a logged-out user is sent to the login screen instead.
          if (AccountManger.getInstance().isLoginState()) {
            BizIntent intent = new BizIntent(mContext, HouseNoteListActivity.class);
            startActivityWithIntent(intent);
          } else {
            BizIntent intent = new BizIntent(mContext, LoginWebActivity.class);
            startActivityWithIntent(intent);
          }
          break;
        case 9:
          startActivityWithIntent(new BizIntent(mContext, HouseBuyProcessList.class));
          break;
        case 11:
          // Reports the visit with the host activity's BizAlias value plus "-zcb". getAnnotation
          // returns null when the class lacks BizAlias, so the host activity must carry that
          // annotation.
          ApartmentApplication.getInstance().startReferService(mContext.getClass().getAnnotation(BizAlias.class).value()+"-zcb");
          Intent shouintent = new Intent(mContext,WebViewActivity.class);
          shouintent.putExtra("url", UrlUtils.getZhongChouUrl(ApartmentApplication.getInstance().getCurrentCityJP()));
          shouintent.putExtra("title", "众筹宝");
          startActivityWithIntent(shouintent);
          break;
        case 12:
          // Same reporting as case 11, with a "-gfb" suffix.
          ApartmentApplication.getInstance().startReferService(mContext.getClass().getAnnotation(BizAlias.class).value()+"-gfb");
          Intent gouintent = new Intent(mContext,WebViewActivity.class);
          gouintent.putExtra("url", "http://m.portal.example/goufangbao/");
          gouintent.putExtra("title", "购房宝");
          startActivityWithIntent(gouintent);
          break;
      }
    }
  };

      /**
       * Callers must pass a non-null Bundle holding the function list under "AffiFuctionList",
       * because onCreate reads it from getArguments() without a check.
       */
      public static HomeAffiliateStationFragment newInstance (Bundle args)
      {

          HomeAffiliateStationFragment affiliateStationFragment = new HomeAffiliateStationFragment();
          affiliateStationFragment.setArguments(args);
          return affiliateStationFragment;
      }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Read before super.onCreate. The element type is unchecked, so a list holding other element
    // types fails only later, when an element is cast in the adapter or the click listener.
    fuctionList = (ArrayList<MainHomeModel.HomeFuctionListData>) getArguments().getSerializable("AffiFuctionList");
    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Kept in a field so that initView can look up the child views once the activity exists.
    mContentView = inflater.inflate(R.layout.fragment_home_affiliatestation, null);
      return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are wired here rather than in onCreateView, so getActivity() is non-null when
        // initView stores it as mContext.
        initView();
    }

    private void initView() {
        mContext = getActivity();
        mAffiStaHouseBuyingHFC = (HomeFunctionView) mContentView.findViewById(R.id.affiliatestation_housebuying_hfc);
        mAffiStaHouseLookIntentionHFC = (HomeFunctionView) mContentView.findViewById(R.id.affiliatestation_houselook_intention_hfc);
        mAffiStaGridView = (AutoHeightGridView) mContentView.findViewById(R.id.affiliatestation_grid);

        // initData must follow the assignments above, since its listeners and adapter use mContext
        // and the views found here.
        initData();
    }

  private void initData() {
    // 购房能力评估
    mAffiStaHouseBuyingHFC.init("购房能力评估", R.color.new_home_light_green,
        getResources().getDrawable(R.drawable.icon_dirsta_housebuying_ability), 2);

    // This tile opens the buying-ability evaluation through startActivityWithIntent.
    mAffiStaHouseBuyingHFC.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        startActivityWithIntent(new BizIntent(mContext, HouseBuyAbilityEvaluationActivity.class));
      }
    });

    // 看房意向登记
    mAffiStaHouseLookIntentionHFC.init("看房意向登记", R.color.new_home_orange,
        getResources().getDrawable(R.drawable.icon_dirsta_houselook_intention), 2);
    mAffiStaHouseLookIntentionHFC.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Calls startActivity directly, so unlike every other entry, the inherited
        // overridePendingTransitions() is not called for this tile.
        startActivity(new BizIntent(mContext, HousePurposeRegisterActivity.class));
      }
    });

    // Without a list, the grid gets no adapter or click listener and shows nothing.
    if (fuctionList != null) {
      mGridAdapter = new AffiGridAdapter();
      mAffiStaGridView.setAdapter(mGridAdapter);
      mAffiStaGridView.setOnItemClickListener(mGridViewItemClick);
    }
  }

  /**
   * Backed directly by fuctionList, so it is created only once that list is known to be non-null.
   */
  private class AffiGridAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return fuctionList.size();
    }

    @Override
    public Object getItem(int position) {
      return fuctionList.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Item ids are the funcIds rather than positions, so duplicate funcIds in the list give
      // duplicate ids.
      return fuctionList.get(position).getFuncId();
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A new cell view is inflated on every call, and convertView is not reused.
      View view = View.inflate(mContext, R.layout.item_affiliatestation_gridview, null);
      // Defaults for a funcId without a case: an empty title and the intelligent-recommendation
      // icon.
      String title = "";
      int imageId = R.drawable.affista_inteligent_recommand;
      switch (fuctionList.get(position).getFuncId()) {
        case 1:
          title = AFFILIATE_STATION_MODEL.AFFISTA_NEWS.getTitle();
          imageId = AFFILIATE_STATION_MODEL.AFFISTA_NEWS.getResId();
          break;
        case 2:
          title = AFFILIATE_STATION_MODEL.AFFISTA_INTELIGENT_REC.getTitle();
          imageId = AFFILIATE_STATION_MODEL.AFFISTA_INTELIGENT_REC.getResId();
          break;
        case 3:
          title = AFFILIATE_STATION_MODEL.AFFISTA_HOUSE_SEARCH.getTitle();
          imageId = AFFILIATE_STATION_MODEL.AFFISTA_HOUSE_SEARCH.getResId();
          break;
        case 4:
          title = AFFILIATE_STATION_MODEL.AFFISTA_SHOPPINGGUIDE.getTitle();
          imageId = AFFILIATE_STATION_MODEL.AFFISTA_SHOPPINGGUIDE.getResId();
          break;
        case 5:
          title = AFFILIATE_STATION_MODEL.AFFISTA_SECHOUSE.getTitle();
          imageId = AFFILIATE_STATION_MODEL.AFFISTA_SECHOUSE.getResId();
          break;
        case 6:
          title = AFFILIATE_STATION_MODEL.AFFISTA_CACULATOR.getTitle();
          imageId = AFFILIATE_STATION_MODEL.AFFISTA_CACULATOR.getResId();
          break;
        case 7:
          title = AFFILIATE_STATION_MODEL.AFFISTA_HOUSESHOW.getTitle();
          imageId = AFFILIATE_STATION_MODEL.AFFISTA_HOUSESHOW.getResId();
          break;
        case 8:
          title = AFFILIATE_STATION_MODEL.AFFISTA_HOUSENOTE.getTitle();
          imageId = AFFILIATE_STATION_MODEL.AFFISTA_HOUSENOTE.getResId();
          break;
        case 9:
          title = AFFILIATE_STATION_MODEL.AFFISTA_PROCESS_MANAGE.getTitle();
          imageId = AFFILIATE_STATION_MODEL.AFFISTA_PROCESS_MANAGE.getResId();
          break;
        case 11:
          title = AFFILIATE_STATION_MODEL.AFFISTA_ZHONGCHOUBAO.getTitle();
          imageId = AFFILIATE_STATION_MODEL.AFFISTA_ZHONGCHOUBAO.getResId();
          break;
        case 12:
          title = AFFILIATE_STATION_MODEL.AFFISTA_GOUFANGBAO.getTitle();
          imageId = AFFILIATE_STATION_MODEL.AFFISTA_GOUFANGBAO.getResId();
          break;
      }
      ImageView imgView = (ImageView) view.findViewById(R.id.affiliate_station_griditem_img);
      imgView.setImageDrawable(getResources().getDrawable(imageId));
      // The 购房宝 entry is drawn at 80% opacity. View.setAlpha(float) exists only from Honeycomb on,
      // so older devices show it fully opaque.
      if(fuctionList.get(position).getFuncId() == 12){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
          imgView.setAlpha(0.8f);
        }
      }
      TextView titleView = (TextView) view.findViewById(R.id.affiliate_station_griditem_text);
      titleView.setText(title);
      return view;
    }
  }

  /**
   * Title and icon for each known entry. The mapping from funcId to constant lives in getView's
   * switch, not in the enum.
   */
  private enum AFFILIATE_STATION_MODEL {
    AFFISTA_NEWS("新闻资讯", R.drawable.affista_news), AFFISTA_INTELIGENT_REC("智能推荐", R.drawable.affista_inteligent_recommand),
    AFFISTA_HOUSE_SEARCH("找楼盘", R.drawable.affista_housesearch), AFFISTA_SHOPPINGGUIDE("导购", R.drawable.affista_shoppingguide),
    AFFISTA_SECHOUSE("二手房", R.drawable.affista_sec_house), AFFISTA_CACULATOR("房贷计算器", R.drawable.affista_caculator),
    AFFISTA_HOUSESHOW("看房团", R.drawable.affista_houseshow), AFFISTA_HOUSENOTE("看房笔记", R.drawable.affista_housenote),
    AFFISTA_PROCESS_MANAGE("购房流程清单", R.drawable.affista_process_manage), AFFISTA_ZHONGCHOUBAO("众筹宝", R.drawable.affista_zhongchoubao),
    AFFISTA_GOUFANGBAO("购房宝", R.drawable.affista_goufangbao);

    private String mTitle;
    private int mResId;

    private AFFILIATE_STATION_MODEL(String title, int resId) {
      mTitle = title;
      mResId = resId;
    }

    public String getTitle() {
      return mTitle;
    }

    public int getResId() {
      return mResId;
    }
  }

  /**
   * Starts the activity, then calls the inherited overridePendingTransitions(). Every grid entry
   * and the buying-ability tile go through here.
   */
  private void startActivityWithIntent(Intent intent) {
    startActivity(intent);
    overridePendingTransitions();
  }

  /**
   * Set by the host; it is read only when a funcId 3 cell is tapped.
   */
  public void setOnSelectHomeTabListener(OnSelectHomeTabListener l) {
    mTabListener = l;
  }

}
