/*
 * Loads a building's floor-plan list for the "group_id" and "city_id" passed in the arguments and
 * shows it in a pull-to-refresh list held by a ListStateSwitcher. onCreate reads the ids, and
 * onActivityCreated builds the views and then sends one request. The grouped response is flattened
 * into a single list whose items are keyed by bedroom count. An empty or failed result swaps in a
 * shared empty layout in either "no data" or "failed, retry" form. Pulling down never reloads: it
 * ends at once and asks the OnUpToHeaderListener to go back up, while item clicks open detail or
 * photo screens.
 */
package com.sohu.focus.apartment.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.BuildHuxingModel;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.ScreenUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.ApartmentDetail;
import com.sohu.focus.apartment.view.activity.PhotoViewActivity;
import com.sohu.focus.apartment.view.adapter.DetailSizeAdapter;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.fragment.listener.OnUpToHeaderListener;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;

import java.util.ArrayList;

/**
 * 楼盘户型列表
 */
public class ApartmentListPageFragment extends BaseFragment {

	/**
	 * Starts at 1, goes up by one after each non-empty load and is reset to 1 by the retry button;
	 * the request URL does not use it.
	 */
	private int mPageNo = 1;

	/** 列表listview **/
	private PullToRefreshListView mPullToRefreshListView;
	/** 适配器 **/
	protected BaseAdapter mMoreDataAdapter;

	/**每页更多化显示条目数**/
	protected final int mPageSize = 10;
	/**
	 * Set to 1 after a successful non-empty load.
	 */
	protected int mTotalPage = 10;
	private View mContentView;
	private Context mContext;
	/** 全局状态切换控件 **/
	private ListStateSwitcher mListStateSwitcher;
	/**无匹配户型的布局**/
	private RelativeLayout mNoLayoutListRL;
	/**楼盘id**/
	private String mGroupId;
	/**城市id**/
	private String mCityId;
	
	private OnUpToHeaderListener mHeaderListener;
	/**
	 * Backing list handed to the adapter; setData appends to it without clearing, and gc clears it
	 * and drops it.
	 */
	private ArrayList<BuildHuxingModel.Huxing> data = new ArrayList<BuildHuxingModel.Huxing>();

	/** 新建户型列表Fragment**/
	public static ApartmentListPageFragment newInstance(Bundle bundle) {
		ApartmentListPageFragment fragment = new ApartmentListPageFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// Arguments must be present; the ids are read before super.onCreate and are reused for the
		// request and the detail intent.
		mCityId = bundle.getString("city_id");
		mGroupId = bundle.getString("group_id");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_layout_list, null);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView has to run first, because the response callbacks use the switcher, list and
		// adapter that it creates.
		initView();
		requestList();
	}
	

	@Override
	protected void gc() {
		mListStateSwitcher = null;
		mPullToRefreshListView = null;
		mMoreDataAdapter = null;
		if (data != null) {
			data.clear();
			data = null;
		}
		
	}

	/**
	 * 初始化
	 */
	private void initView() {
		mContext = getActivity();
		// The shared list layout has its own title, which this page hides.
		mContentView.findViewById(R.id.title).setVisibility(View.GONE);
		mNoLayoutListRL=(RelativeLayout)mContentView.findViewById(R.id.no_layout_rl);
		initNoDataLayout();
		mListStateSwitcher = (ListStateSwitcher) mContentView
				.findViewById(R.id.more_data_liststateswitcher);
		
		// The list is the switcher's success view, so the switcher decides whether it or a
		// loading/error state is visible.
		mPullToRefreshListView = mListStateSwitcher.getSuccessView();
		initAdapter();
		mPullToRefreshListView.getRefreshableView().setAdapter(mMoreDataAdapter);
		mPullToRefreshListView.getRefreshableView().setDivider(
				getResources().getDrawable(R.color.transparent));
		// The disclaimer footer sits below the last floor-plan row.
		mPullToRefreshListView.getRefreshableView().addFooterView(getFooterView());
		mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel( "向下拖动返回基本信息" );
		mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel( "松手返回基本信息" );
		// Only pulling from the top is enabled; the refresh callback below completes immediately
		// and just notifies the header listener.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> arg0) {
				mPullToRefreshListView.onRefreshComplete();
				if (mHeaderListener != null) {
					mHeaderListener.onGoUp();
				}
			}
		});
		// When the adapter has no rows, the list shows the no-data layout whose content
		// isShowNoDataLayout switches.
		mPullToRefreshListView.setEmptyView(mNoLayoutListRL);
	}
	
	/**
	 * 初始化无数据布局
	 */
	private void initNoDataLayout(){
		mNoLayoutListRL.findViewById(R.id.no_layout_data_refresh).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry resets the page counter, puts the switcher back into its refreshing state
				// and then repeats the request.
				mPageNo=1;
				mListStateSwitcher.onRefresh();
				requestList();
			}
		});
	}
	
	/**
	 * 获得尾部免责声明
	 * @return
	 */
	private View getFooterView(){
		TextView tv = new TextView(mContext);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params);
		// 10 units of padding on the left, top and right and 60 on the bottom, each converted
		// through ScreenUtil.valueToDp, leave room under the disclaimer.
		tv.setPadding((int) ScreenUtil.valueToDp(mContext, 10), (int) ScreenUtil.valueToDp(mContext, 10), (int) ScreenUtil.valueToDp(mContext, 10), (int) ScreenUtil.valueToDp(mContext, 60));
		tv.setBackgroundResource(R.color.new_background);
		tv.setText(R.string.disclaimer);
		tv.setTextColor(getResources().getColor(R.color.new_text_lighter_black));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		return tv;
	}

	private void initAdapter() {
		// A layout click opens ApartmentDetail with the city, group and clicked layout ids; an
		// image click opens PhotoViewActivity with the plan's name and picture URL.
		mMoreDataAdapter = new DetailSizeAdapter(mContext, false, 0,false);
		((DetailSizeAdapter) mMoreDataAdapter).setListener(new DetailSizeAdapter.HuxingOnclickListener() {
			
			@Override
			public void onClickLayout(String layoutId) {
				
				BizIntent intent = new BizIntent(mContext, ApartmentDetail.class);
				intent.putExtra("city_id", mCityId);
				intent.putExtra("group_id", mGroupId);
				intent.putExtra("layout_id", layoutId);
				startActivity(intent);
				overridePendingTransitions();
				
			}

			@Override
			public void onClickImage(String url,String name) {
				BizIntent intent = new BizIntent(mContext, PhotoViewActivity.class);
				intent.putExtra("layout_name",name);
				intent.putExtra("layout_pic_url",url);
				startActivity(intent);
				overridePendingTransitions();
			}
		});
		
	}
	
	private void requestList() {
		// Three outcomes: error code 0 with a non-empty list fills the adapter; error code 0 with
		// an empty or null list shows the "no data" prompt; anything else shows the failure image
		// and retry button.
		new Request<BuildHuxingModel>(mContext)
		.url(UrlUtils.getBuildLayoutShortList(mGroupId, mCityId))
		.method(0)
		.cache(false)
		.listener(new ResponseListener<BuildHuxingModel>() {

			@Override
			public void loadFinish(BuildHuxingModel response, long dataTime) {
				// The switcher is moved to success on every response, so either the list or its
				// empty view becomes visible.
				mListStateSwitcher.onSuccess();
				mPullToRefreshListView.onRefreshComplete();
				if (response.getErrorCode() == 0 && response.getData() != null
						&& response.getData().size()>0) {
					setData(response.getData());
					mTotalPage = 1;
					mPageNo++;
				}else if (response.getErrorCode() == 0 && CommonUtils.isEmpty(response.getData())) {
					isShowNoDataLayout(false);
					((DetailSizeAdapter)mMoreDataAdapter).setData(null);
					mMoreDataAdapter.notifyDataSetChanged();
				}else{
					isShowNoDataLayout(true);
					((DetailSizeAdapter)mMoreDataAdapter).setData(null);
					mMoreDataAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void loadFromCache(BuildHuxingModel cacheResponse,
					long dataTime) {

			}

			@Override
			public void loadError(FocusResponseError.CODE errorCode) {
				// A transport error is handled like a non-zero error code: adapter cleared and
				// retry offered.
				mListStateSwitcher.onSuccess();
				mPullToRefreshListView.onRefreshComplete();
				isShowNoDataLayout(true);
				((DetailSizeAdapter)mMoreDataAdapter).setData(null);
				mMoreDataAdapter.notifyDataSetChanged();
			}
		}).clazz(BuildHuxingModel.class).exec();
	}
	
	/**
	 * 切换无数据布局的内容 true显示加载失败及刷新按钮 false显示无数据提示
	 */
	private void isShowNoDataLayout(boolean showWhich) {
		// true shows the failure image and refresh button and hides the title; false does the
		// reverse.
		if (mNoLayoutListRL != null) {
			if (showWhich) {
				mNoLayoutListRL.findViewById(R.id.failed_imageview).setVisibility(View.VISIBLE);
				mNoLayoutListRL.findViewById(R.id.no_layout_data_refresh).setVisibility(View.VISIBLE);
				mNoLayoutListRL.findViewById(R.id.no_layout_title).setVisibility(View.GONE);
			} else {
				mNoLayoutListRL.findViewById(R.id.failed_imageview).setVisibility(View.GONE);
				mNoLayoutListRL.findViewById(R.id.no_layout_data_refresh).setVisibility(View.GONE);
				mNoLayoutListRL.findViewById(R.id.no_layout_title).setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Flattens units into one list. Example: a unit with bedroom 2 and three layouts plus a unit
	 * with bedroom 3 and one layout give four items, the first three keyed "2" and the last keyed
	 * "3".
	 */
	private void setData(ArrayList<BuildHuxingModel.HuxingUnit> list) {
		DetailSizeAdapter mAdapter = (DetailSizeAdapter) mMoreDataAdapter;
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getLayouts().size(); j++) {
				BuildHuxingModel.Huxing item = (BuildHuxingModel.Huxing) list.get(i).getLayouts().get(j);
				// 在数据中添加关键字
				item.setKey(list.get(i).getBedroom() + "");
				data.add(item);
			}
		}
		mAdapter.setData(data);
		mAdapter.setCheckedList();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * This listener is called when the user pulls down past the top of the list.
	 */
	public void setOnUpToHeaderListener (OnUpToHeaderListener listener) {
		this.mHeaderListener = listener;
	}

}
