/*
 * Fetches the list of adopted inspection items (type "2"), shows each building's logo, name and
 * reward in a list, and shows the summed reward above it. onActivityCreated registers the
 * loading-state views, binds the widgets in init, then calls loadData. loadData's response
 * callback switches between the refreshing, succeed, common-failed and network-error states, and
 * each reload action calls loadData again. When a successful response carries data, loadDataFinish
 * fills the list, sets the public isLoadFinish and showString fields, and sends empty message 0 to
 * the handler passed to getInstance so the host can read those fields. Tapping a row opens
 * InspectMeItemDetailActivity with that row's fields.
 */
package com.sohu.focus.apartment.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.inspectbuilds.IBMeUnit;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.InspectMeItemDetailActivity;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.base.ILoadingState;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 好房巡检，已采纳
 */
public class InspectBuildsSucceedFragment extends BaseFragment {

	private Context mContext;

    /**
     * Receives message 0 once showString is ready; it stays null after the no-arg constructor, so
     * every use is null-checked.
     */
    private Handler mHandler;

	private LinearLayout mEarnLayout;

	private TextView mEarnMoney;

	private ListView mListView;

	/**
	 * Label for the host to read after the handler message: 5 items give "已采纳（5）" and 120 items
	 * give "已采纳（99+）".
	 */
	public String showString;

	/**
	 * Sent both as the list URL's type and as the detail screen's "status" extra, so the list and
	 * the detail screen ask for the same category.
	 */
	private final String ME_TYPE = "2";

    private SucceeddAdapter mAdapter;

    private ArrayList<String> mSucceedBuildsList = new ArrayList<String>();

    /**
     * Becomes true only inside loadDataFinish, so it stays false when the response has an error or
     * null data.
     */
    public boolean isLoadFinish = false;

	/**
	 * Used by the system when it re-creates the fragment; context and handler are then absent.
	 */
	public InspectBuildsSucceedFragment() {
	}

	/**
	 * Context and handler are kept only in fields; getInstance is the way callers create an
	 * instance.
	 */
	private InspectBuildsSucceedFragment(Context context,Handler handler) {
		this.mContext = context;
        this.mHandler = handler;
	}
	/**
	 * 创建fragment的实例
	 */
	public static InspectBuildsSucceedFragment getInstance(Context context, Handler handler) {
		InspectBuildsSucceedFragment fragment = new InspectBuildsSucceedFragment(context,handler);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.inspect_builds_succeed_fragment, null);
	}

	 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("InspectBuildsSucceedFragment create");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These views must be registered before loadData runs, because loadData calls onRefresh at
        // once and the later callbacks switch between them.
        setRefreshView(R.id.refreshview);
        setSucceedView(R.id.succeedview);
        setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
        // init relies on getView(), which is available here because onCreateView has already
        // returned the inflated layout.
        init();
        loadData();
    }

    private void init(){
		LogUtils.i("InspectBuildsSucceedFragment init");
        mListView = (ListView) getView().findViewById(R.id.inspect_builds_me_list);
		mEarnLayout = (LinearLayout) getView().findViewById(R.id.total_earn_layout);
		mEarnMoney = (TextView) getView().findViewById(R.id.earn_money);
    }

	private void loadData(){

        onRefresh();
        // With cache(false) and an empty loadFromCache, only the network result changes the UI.
        new Request<IBMeUnit>(getActivity()).url(UrlUtils.getIBMeUrl(ME_TYPE)).cache(false).clazz(IBMeUnit.class)
        .listener(new ResponseListener<IBMeUnit>(){
            @Override
            public void loadFinish(IBMeUnit response, long dataTime) {
                // A response with error code 0 but null data still reaches the succeed state, but
                // skips loadDataFinish, so the handler is not notified and showString stays unset.
                if(response != null && response.getErrorCode() == 0){
                    if(response.getData() != null){
                        loadDataFinish(response.getData());
                        onSucceed();

                    }else {
                        onSucceed();
                    }
                }else {
                    // The reload action calls loadData again, which first returns the screen to
                    // the refreshing state.
                    onCommonFailed(new ILoadingState.onReloadListener() {
                        @Override
                        public void onReload() {
                            loadData();
                        }
                    });
                }
            }

            @Override
            public void loadFromCache(IBMeUnit cacheResponse, long dataTime) {

            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                onNetError(new ILoadingState.onReloadListener() {
                    @Override
                    public void onReload() {
                        loadData();
                    }
                });
            }
        }).exec();

	}

    private void loadDataFinish(final IBMeUnit.IBMeData data){
        // When the list is empty, no adapter is set and the earn layout keeps its visibility, yet
        // the label below is still set, with a count of 0.
        if (data.getList().size()>0){
            mAdapter = new SucceeddAdapter(getActivity(),data.getList());
            mListView.setAdapter(mAdapter);
            mEarnLayout.setVisibility(View.VISIBLE);
            // Incomes arrive as strings and are summed as doubles, then rounded half-up to 2
            // places; for example "0.1" and "0.2" sum to 0.30000000000000004, which is shown as
            // "0.30".
            double total = 0.0;
            for (IBMeUnit.IBMeListData item : data.getList()){
                total += Double.parseDouble(item.getIncome());
            }
            BigDecimal bd = new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP);
            mEarnMoney.setText(bd.toString());
            // Rows are looked up in the same list that backs the adapter, so the click position
            // matches the row the user sees.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    BizIntent intent = new BizIntent(getActivity(),InspectMeItemDetailActivity.class);
                    intent.putExtra("name",data.getList().get(position).getBuildingName());
                    intent.putExtra("status",ME_TYPE);
                    intent.putExtra("serialNo",data.getList().get(position).getCommitSerialNo());
                    intent.putExtra("groupId",data.getList().get(position).getGroupId());
                    intent.putExtra("type",1);
                    startActivity(intent);
                }
            });
        }
        isLoadFinish = true;
        if(data.getList().size()>99){
            showString = "已采纳（99+）";
        }else {
            showString = "已采纳（"+data.getList().size()+"）";
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Passing true only shows the layout; passing false leaves it as it is.
     */
    public void isShowEarnLayout(boolean isShow){
        if (isShow){
            mEarnLayout.setVisibility(View.VISIBLE);
        }
    }

 	/**
 	 * Binds each IBMeListData row to a recycled item view through a ViewHolder kept in the view's
 	 * tag.
 	 */
 	private class SucceeddAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<IBMeUnit.IBMeListData> mList;

        public SucceeddAdapter(Context context, ArrayList<IBMeUnit.IBMeListData> list) {
            this.mContext = context;
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // The item layout is inflated and its children looked up only when no recycled view is
            // offered; after that the holder from the tag is reused.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.inspect_builds_succeed_item, null);
                holder.mBuildsImg = (ImageView) view.findViewById(R.id.inspect_builds_img);
                holder.mName = (TextView) view.findViewById(R.id.inspect_builds_name);
                holder.mEarnMoney = (TextView) view.findViewById(R.id.inspect_builds_money);
                holder.dividerLine = view.findViewById(R.id.divider_line);
                holder.lastLine = view.findViewById(R.id.last_line);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Loads the building logo, using the photo_load_fail drawable for both of its image
            // arguments.
            RequestLoader.getInstance().displayImage(mList.get(position).getBuildingLogo(),holder.mBuildsImg, ImageView.ScaleType.FIT_XY,
                    R.drawable.photo_load_fail, R.drawable.photo_load_fail, "FIX_XY", null);
            // For example, an income of "12.5" is shown as "共奖励12.5元".
            holder.mEarnMoney.setText("共奖励"+mList.get(position).getIncome()+"元");
            holder.mName.setText(mList.get(position).getBuildingName());
            // Both views are set in each branch because a recycled view keeps the previous row's
            // visibility; only the final row shows lastLine instead of the divider.
            if (position == mList.size()-1){
                holder.lastLine.setVisibility(View.VISIBLE);
                holder.dividerLine.setVisibility(View.GONE);
            }else {
                holder.lastLine.setVisibility(View.GONE);
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
            return view;
        }

        public class ViewHolder {

            protected ImageView mBuildsImg;

            protected TextView mName;

            protected TextView mEarnMoney;

            public View dividerLine;

            public View lastLine;
        }
    }
}
