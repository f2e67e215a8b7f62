/*
 * Lists the unit layouts of one building, under a header that shows its unit count, household
 * count and sale and move-in dates. onCreate builds the header, list and adapter, then sets up the
 * title, and initTitleView reads the city, building and group ids from the intent. It then fetches
 * the data without caching. A good response refills the data list and the header through setData.
 * A failed response or a network error swaps the list for a failure view whose reload runs
 * loadData again. Tapping a layout opens its detail screen, and tapping its image opens a photo
 * viewer.
 */
package com.sohu.focus.apartment.build.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.apartmentpublic.photo.view.PhotoViewActivity;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.build.adapter.BuildLouZuoDetailAdapter;
import com.sohu.focus.apartment.build.adapter.BuildLouZuoDetailAdapter.HuxingOnclickListener;
import com.sohu.focus.apartment.build.model.BuildLouZuoDetailModel;
import com.sohu.focus.apartment.build.model.BuildLouZuoDetailModel.BuildLouZuoDetailHuxing;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 楼座图列表页
 */
@BizAlias("lztxq")
public class BuildLouZuoDetailActivity extends BaseFragmentActivity implements OnClickListener {
  /** Request code */
  public static final int REQUEST_CODE_ADD_QUESTION_LOGIN = 101;

  private TextView mUnit;
  private TextView mTotal;
  private TextView mOpenTime;

  /**
   * Data from the last successful response; setData reads the header fields from it.
   */
  private BuildLouZuoDetailModel.BuildLouZuoDetailData detaiData;

  /** 本地的楼座图集合 */
  private ArrayList<BuildLouZuoDetailHuxing> data = new ArrayList<BuildLouZuoDetailHuxing>();
  /** listView加载状态 */
  protected ListStateSwitcher mListStateSwitcher;
  /** listView刷新 */
  protected PullToRefreshListView mPullToRefreshListView;
  /** 本地的楼座图数据适配器 */
  public BuildLouZuoDetailAdapter mMoreDataAdapter;
  /** 楼盘的名称 */
  private String mBuildName;
  /** 楼盘的ID */
  private String mBuildingId;
  /** 楼盘的cityId */
  private String mCityId;
  /**
   * Group id from the intent, used in the request URL and passed on to the layout detail screen.
   */
  private String mGroupId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_build_louzuo_detail_list);
    initView();
    initTitle();
    loadData();
  }

  @Override
  protected void initTitleView() {
    super.initTitleView();
    MobclickAgent.onEvent(BuildLouZuoDetailActivity.this, "楼座图详情");
    // These ids build the URL in loadData, and this is the only place they are assigned.
    mCityId = getIntent().getStringExtra("city_id");
    mBuildingId = getIntent().getStringExtra("building_id");
    mBuildName = getIntent().getStringExtra("builds");
    mGroupId = getIntent().getStringExtra("group_id");
    // This title holds only until setData replaces it with the title from the response.
    if (CommonUtils.notEmpty(mBuildName)) {
      mTitleHelper.setCenterView(mBuildName);
    } else {
      mTitleHelper.setCenterView("楼座户型列表");
    }
    mTitleHelper.setLeftView(new OnClickListener() {

      @Override
      public void onClick(View v) {
        BuildLouZuoDetailActivity.this.scrollToFinishActivity();
      }
    });
  }

  /**
   * Sets the adapter's callbacks. A layout tap opens ApartmentDetailActivity with the city, group
   * and layout ids. An image tap opens PhotoViewActivity with the layout name and picture URL.
   */
  protected void initAdapter() {
    mMoreDataAdapter = new BuildLouZuoDetailAdapter(this, data);
    mMoreDataAdapter.setListener(new HuxingOnclickListener() {

      @Override
      public void onClickLayout(String layoutId) {

        BizIntent intent = new BizIntent(BuildLouZuoDetailActivity.this, ApartmentDetailActivity.class);
        intent.putExtra("city_id", mCityId);
        intent.putExtra("group_id", mGroupId);
        intent.putExtra("layout_id", layoutId);
        startActivity(intent);
        overridePendingTransitions();
      }
      
      
      @Override
      public void onClickImage(String url, String name){
      
        BizIntent intent = new BizIntent(BuildLouZuoDetailActivity.this, PhotoViewActivity.class);
        
        intent.putExtra("layout_name",name);
        intent.putExtra("layout_pic_url", url);
        startActivity(intent);
        overridePendingTransitions();
      
      }
      
      
    });
  }

  protected void initView() {
    View head = LayoutInflater.from(this).inflate(R.layout.layout_build_louzuo_detail_list_head, null);
    mUnit=(TextView) head.findViewById(R.id.unit);
    
    mTotal=(TextView) head.findViewById(R.id.total);
    mOpenTime=(TextView) head.findViewById(R.id.open_time);

    mListStateSwitcher = (ListStateSwitcher) findViewById(R.id.more_data_liststateswitcher);
    mPullToRefreshListView = mListStateSwitcher.getSuccessView();
    // The header is added before setAdapter, which older ListView versions require for a header to
    // appear.
    mPullToRefreshListView.getRefreshableView().addHeaderView(head);
    mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider_with_space));
    // 初始化Adapter
    initAdapter();
    mPullToRefreshListView.getRefreshableView().setAdapter(mMoreDataAdapter);
    // PullToRefreshListView不允许刷新
    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

    // This second divider call overrides the earlier one, so the list ends up with a transparent
    // divider.
    mPullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.transparent));
  }

  /**
   * Fills the header from detaiData. A missing value shows "暂无" (none), and a unit or household
   * count of "0" counts as missing. The dates fall into four cases. For example, an empty sale
   * date with move-in date M gives "开盘时间：暂无、M", and when both are empty a single combined "暂无"
   * line is shown.
   */
  private void setData() {
    mTitleHelper.setCenterView(detaiData.getTitle());
    
    String unit = detaiData.getUnitTotal();
    if (CommonUtils.notEmpty(unit) && !"0".equals(unit)) {
      mUnit.setText("单元数：" + unit);
    }else{
      mUnit.setText("单元数：暂无");
    }
    
    String total=detaiData.getTotalResident();
    if (CommonUtils.notEmpty(total) && !"0".equals(total)) {
      mTotal.setText("总户数：" + total);
    }else{
      mTotal.setText("总户数：暂无");
    }
    
    String openTime=detaiData.getSaleDateStr();
    String moveTime=detaiData.getMoveinDateStr();
    if(CommonUtils.notEmpty(openTime) && CommonUtils.notEmpty(moveTime)){
      mOpenTime.setText(openTime+"、"+moveTime);
    }else if(CommonUtils.isEmpty(openTime)  && CommonUtils.notEmpty(moveTime)){
      mOpenTime.setText("开盘时间：暂无"+"、"+moveTime);
    }else if(CommonUtils.notEmpty(openTime)  && CommonUtils.isEmpty(moveTime)){
      mOpenTime.setText(openTime+"、"+"入住时间：暂无");
    }else{
      mOpenTime.setText("开盘入住：暂无");
    }
    
    // data is the list handed to the adapter and refilled in loadFinish, so the list is asked to
    // redraw.
    mMoreDataAdapter.notifyDataSetChanged();

  }

  protected void loadData() {
    Request<BuildLouZuoDetailModel> request = new Request<BuildLouZuoDetailModel>(this);
    // method(0) with caching off, so every call goes to the network and loadFromCache has nothing
    // to do.
    request.url(UrlUtils.getBuildLouZuoDetailUrl(mCityId,mGroupId,mBuildingId)).method(0).cache(false)
            .listener(new ResponseListener<BuildLouZuoDetailModel>() {

              @Override
              public void loadFinish(BuildLouZuoDetailModel response, long dataTime) {
                // The list view is shown before the response is checked; a bad response then
                // replaces it with the failure view.
                mListStateSwitcher.onSuccess();
                mPullToRefreshListView.onRefreshComplete();
                if (response.getErrorCode() == 0 && response.getData() != null ) {
                  detaiData=response.getData();
                  // An empty layout list keeps any rows already shown instead of clearing them.
                  if (response.getData().getBuildingLayouts().size() > 0) {
                    data.clear();
                    data.addAll(response.getData().getBuildingLayouts());
                  }
                  setData();
                } else {
                  // Reload shows the loading state again and repeats the whole request.
                  mListStateSwitcher.onCommonFailed(new ILoadingState.onReloadListener() {
                    @Override
                    public void onReload() {
                      mListStateSwitcher.onRefresh();
                      loadData();
                    }
                  });
                }

              }

              @Override
              public void loadFromCache(BuildLouZuoDetailModel cacheResponse, long dataTime) {
              }

              @Override
              public void loadError(FocusResponseError.CODE errorCode) {
                // A network failure gets its own error view with the same reload behaviour.
                mListStateSwitcher.onNetWorkError(new ILoadingState.onReloadListener() {
                  @Override
                  public void onReload() {
                    mListStateSwitcher.onRefresh();
                    loadData();
                  }
                });
              }
            })
            .clazz(BuildLouZuoDetailModel.class).exec();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

}
