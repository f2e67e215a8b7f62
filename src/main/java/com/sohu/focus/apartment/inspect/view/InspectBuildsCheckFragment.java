/*
 * Fetches the entries of type "1" from the server and shows them as a list, switching among the
 * refresh, success and failure views that BaseFragment manages. onActivityCreated registers those
 * views, init finds the list, and loadData sends the request. A good response goes through
 * loadDataFinish and then onSucceed. Either failure path offers a reload that runs loadData again.
 * Once a non-null data block arrives, loadDataFinish builds the count label in showString, sets
 * isLoadFinish and sends message 0 to the Handler, so the host reads showString only after that
 * message. Tapping a row opens InspectMeItemDetailActivity for that entry.
 */
package com.sohu.focus.apartment.inspect.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragment;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.inspect.model.IBMeUnit;
import com.sohu.focus.apartment.meplus.view.InspectMeItemDetailActivity;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.DateUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;

/**
 * Instances are built through getInstance, which passes the Context and the Handler that the
 * private constructor keeps. The Handler, when set, receives message 0 once the count label is
 * ready. The public empty constructor serves system re-creation and keeps no Handler.
 */
@SuppressLint("ValidFragment")
public class InspectBuildsCheckFragment extends BaseFragment {

    private Context mContext;
    private CheckAdapter mAdapter;
    private Handler mHandler;
    /**
     * Sent both as the request's URL parameter and as the "status" extra of the detail screen, so
     * the list and the detail screen ask for the same category.
     */
    private final String ME_TYPE = "1";//待审核

    private ListView mListView;
    private ArrayList<IBMeUnit.IBMeListData> mCheckBuildsList = new ArrayList<IBMeUnit.IBMeListData>();

    /**
     * Stays null until loadDataFinish runs, which happens only when the response carries a data
     * block.
     */
    public String showString;
    /**
     * Set to true only in loadDataFinish and never reset, so it stays false after failures and
     * after a success without data.
     */
    public boolean isLoadFinish = false;

    public InspectBuildsCheckFragment() {
    }

    private InspectBuildsCheckFragment(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    public static InspectBuildsCheckFragment getInstance(Context context, Handler handler){
        return new InspectBuildsCheckFragment(context, handler);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inspect_builds_check_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view ids must be registered before loadData, because loadData calls onRefresh at
        // once and the callbacks switch to these views.
        setRefreshView(R.id.refreshview);
        setSucceedView(R.id.inspect_builds_me_list);
        setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
        // init must run before loadData, since loadDataFinish sets the adapter on mListView.
        init();
        loadData();
    }

    private void init(){
        mListView = (ListView)getView().findViewById(R.id.inspect_builds_me_list);
    }

    private void loadData() {
        // Shows the refresh view; every reload passes through here again.
        onRefresh();
        new Request<IBMeUnit>(getActivity())
                .url(UrlUtils.getIBMeUrl(ME_TYPE))
                .cache(false)
                .clazz(IBMeUnit.class)
                .listener(new ResponseListener<IBMeUnit>() {
                    @Override
                    public void loadFinish(IBMeUnit response, long dataTime) {
                        // Only a non-null response with error code 0 counts as success; any other
                        // code falls to the common failed view.
                        if (response != null && response.getErrorCode() == 0) {
                            if(response.getData() != null){
                                loadDataFinish(response.getData());
                                onSucceed();
                            }else{
                                // A success without a data block still shows the success view, but
                                // no label is built and no message reaches the Handler.
                                onSucceed();
                            }
                        } else {
                            // The retry runs the whole loadData again, which shows the refresh
                            // view and sends a new request.
                            onCommonFailed(new ILoadingState.onReloadListener() {
                                @Override
                                public void onReload() {
                                    loadData();
                                }
                            });
                        }
                    }

                    // Caching is turned off for this request, so nothing is expected here.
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
                })
                .exec();
    }

    private void loadDataFinish(final IBMeUnit.IBMeData data){
        // An empty list gets no adapter and no click listener, yet the label is still built below,
        // for example as a count of 0.
        if( data.getList().size() > 0){
            mAdapter = new CheckAdapter(getActivity(), data.getList());
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BizIntent intent = new BizIntent(getActivity(), InspectMeItemDetailActivity.class);
                    // The row is looked up by position in the same list the adapter shows, so
                    // positions match what was tapped.
                    intent.putExtra("name", data.getList().get(position).getBuildingName());
                    intent.putExtra("status",ME_TYPE);
                    intent.putExtra("serialNo", data.getList().get(position).getCommitSerialNo());
                    intent.putExtra("groupId", data.getList().get(position).getGroupId());
                    // This tab passes 0 here; the failed tab passes 2 for the same extra.
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
            });
        }
        isLoadFinish = true;
        // The label caps the count: 100 entries give "99+", while 99 entries give the plain number
        // 99.
        if(data.getList().size() > 99){
            showString = "待审核（99+）";
        }else{
            showString = "待审核（" + data.getList().size() + "）";
        }
        // Message 0 tells the host that showString and isLoadFinish are now set.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Keeps the list it is given as a reference, with no copy, and renders one row per entry.
     */
    public class CheckAdapter extends BaseAdapter{

        private Context mContext;
        private ArrayList<IBMeUnit.IBMeListData> mList = new ArrayList<IBMeUnit.IBMeListData>();

        public CheckAdapter(Context context, ArrayList<IBMeUnit.IBMeListData> mList){
            this.mContext = context;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its child views are cached in a ViewHolder tag. A recycled
            // row reuses that holder and skips the lookups.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.inspect_builds_check_item, null);
                holder.mBuildsImg = (ImageView)convertView.findViewById(R.id.inspect_builds_img);
                holder.mName = (TextView)convertView.findViewById(R.id.inspect_builds_name);
                holder.mCommitTime = (TextView)convertView.findViewById(R.id.inspect_builds_commit_time);
                holder.dividerLine = convertView.findViewById(R.id.divider_line);
                holder.lastLine = convertView.findViewById(R.id.last_line);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            RequestLoader.getInstance().
                    displayImage(mList.get(position).getBuildingLogo(),holder.mBuildsImg, ImageView.ScaleType.FIT_XY, R.drawable.photo_load_fail,R.drawable.photo_load_fail, "FIX_XY",null);
            // getApplyTime is handed to DateUtil as a millisecond timestamp and shown as formatted
            // text.
            holder.mCommitTime.setText(DateUtil.msStampToDateOther(mList.get(position).getApplyTime()));
            holder.mName.setText(mList.get(position).getBuildingName());
            // Both lines are set on every call because a recycled row keeps its earlier
            // visibility. With 3 entries, positions 0 and 1 show the divider and position 2 shows
            // the last line.
            if(position == mList.size() - 1){
                holder.lastLine.setVisibility(View.VISIBLE);
                holder.dividerLine.setVisibility(View.GONE);
            }else{
                holder.lastLine.setVisibility(View.GONE);
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        public class ViewHolder{
            public ImageView mBuildsImg;
            public TextView mName;
            public TextView mCommitTime;
            public View dividerLine;
            public View lastLine;
        }
    }
}
