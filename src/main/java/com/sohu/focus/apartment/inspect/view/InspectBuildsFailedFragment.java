/*
 * Fetches the entries of type "3" from the server and lists each one with its logo, its name and a
 * row of tabs, one tab for each task type it carries. The fragment switches among the refresh,
 * success and failure views that BaseFragment manages. onActivityCreated registers those views,
 * init finds the list, and loadData sends the request. A good response with data goes through
 * loadDataFinish, which fills the list, builds the count label in showString, sets isLoadFinish
 * and sends message 0 to the Handler. Failures offer a reload that repeats the request. Tapping a
 * row opens InspectMeItemDetailActivity with that entry's name, serial number and group id.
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
import android.widget.LinearLayout;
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
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.InspectBuildsTab;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances are built through getInstance, which passes the Context and the Handler; the framework
 * may re-create one without them. The Handler, when present, receives message 0 once the count
 * label is ready.
 */
@SuppressLint("ValidFragment")
public class InspectBuildsFailedFragment extends BaseFragment{

    private Context mContext;
    private FailedAdapter mAdapter;
    private Handler mHandler;
    /**
     * Used as the request's URL parameter and as the "status" extra, so the detail screen opens in
     * the same category as this list.
     */
    private final String ME_TYPE = "3";//未通过

    private ListView mListView;
    private ArrayList<String> mFailedBuildsList = new ArrayList<String>();

    /**
     * Remains null until a response with a data block reaches loadDataFinish.
     */
    public String showString;
    /**
     * Becomes true only in loadDataFinish and is never cleared again.
     */
    public boolean isLoadFinish = false;

    public InspectBuildsFailedFragment(){
    }

    private InspectBuildsFailedFragment(Context context, Handler handler){
        this.mContext = context;
        this.mHandler = handler;
    }

    public static InspectBuildsFailedFragment getInstance(Context context, Handler handler){
        return new InspectBuildsFailedFragment(context, handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every id registered in onActivityCreated, because BaseFragment
        // switches among those views.
        return inflater.inflate(R.layout.inspect_builds_failed_fragment, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("InspectBuildsFailedFragment create");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These ids are registered before loadData because loadData calls onRefresh at once and
        // the callbacks later switch to these views.
        setRefreshView(R.id.refreshview);
        setSucceedView(R.id.inspect_builds_me_list);
        setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
        // init has to run before loadData, since loadDataFinish sets the adapter on mListView.
        init();
        loadData();
    }

    private void init(){
        LogUtils.i("InspectBuildsFailedFragment init");
        mListView = (ListView)getView().findViewById(R.id.inspect_builds_me_list);
    }

    private void loadData() {
        // Shows the refresh view; a retry from either failure path comes back through here.
        onRefresh();
        new Request<IBMeUnit>(getActivity())
                .url(UrlUtils.getIBMeUrl(ME_TYPE))
                .cache(false)
                .clazz(IBMeUnit.class)
                .listener(new ResponseListener<IBMeUnit>() {
                    @Override
                    public void loadFinish(IBMeUnit response, long dataTime) {
                       // Success needs a non-null response with error code 0. Any other response
                       // shows the common failed view with a retry.
                       if (response != null && response.getErrorCode() == 0) {
                           if(response.getData() != null){
                               loadDataFinish(response.getData());
                               onSucceed();
                           }else{
                               // Without a data block, the success view still shows, but no label
                               // is built and the Handler gets no message.
                               onSucceed();
                           }
                       } else {
                            onCommonFailed(new ILoadingState.onReloadListener() {
                                @Override
                                public void onReload() {
                                    loadData();
                                }
                            });
                       }
                    }

                    // The request disables caching, so this callback has nothing to handle.
                    @Override
                    public void loadFromCache(IBMeUnit cacheResponse, long dataTime) {
                    }

                    // A network error shows the net error view, and its reload sends the request
                    // again.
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
        // An empty list leaves the ListView without an adapter or click listener, but the label is
        // still built below with a count of 0.
        if(data.getList().size() > 0){
            mAdapter = new FailedAdapter(getActivity(), data.getList());
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BizIntent intent = new BizIntent(getActivity(), InspectMeItemDetailActivity.class);
                    // The entry is read by position from the same list the adapter shows, so the
                    // extras match the tapped row.
                    intent.putExtra("name", data.getList().get(position).getBuildingName());
                    intent.putExtra("status",ME_TYPE);
                    intent.putExtra("serialNo", data.getList().get(position).getCommitSerialNo());
                    intent.putExtra("groupId", data.getList().get(position).getGroupId());
                    // This tab sends 2 for this extra, where the pending tab sends 0.
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });
        }
        isLoadFinish = true;
        // The count is capped in the label: 150 entries show "99+", while 12 entries show 12.
        if(data.getList().size() > 99){
            showString = "未通过（99+）";
        }else{
            showString = "未通过（" + data.getList().size() + "）";
        }
        // Message 0 signals the host that showString is ready to read.
        if(mHandler != null){
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Holds the list it is given as a reference, not a copy, and renders one row per entry.
     */
    private class FailedAdapter extends BaseAdapter{

        private Context mContext;
        private ArrayList<IBMeUnit.IBMeListData> mList = new ArrayList<IBMeUnit.IBMeListData>();

        public FailedAdapter(Context context, ArrayList<IBMeUnit.IBMeListData> mList){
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
            // The position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows are inflated once and their child views cached in a ViewHolder tag;
            // recycled rows take the holder back from the tag.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.inspect_builds_failed_item,null);
                holder.mBuildsImg = (ImageView)convertView.findViewById(R.id.inspect_builds_img);
                holder.mName = (TextView)convertView.findViewById(R.id.inspect_builds_name);
                holder.mTabLayout = (LinearLayout)convertView.findViewById(R.id.inspect_builds_failed_tab_layout);
                holder.dividerLine = convertView.findViewById(R.id.divider_line);
                holder.lastLine = convertView.findViewById(R.id.last_line);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            RequestLoader.getInstance().
                    displayImage(mList.get(position).getBuildingLogo(),holder.mBuildsImg, ImageView.ScaleType.FIT_XY, R.drawable.photo_load_fail,R.drawable.photo_load_fail, "FIX_XY",null);
            holder.mName.setText(mList.get(position).getBuildingName());
            // A single params object with a right margin from the dimension resource is shared by
            // every tab added to this row, so the tabs are spaced evenly.
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tabParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_small_xxxxx);
            // a recycled row still holds the tabs of its previous item
            holder.mTabLayout.removeAllViews();
            InspectBuildsTab inspectBuildsTab;
            List<IBMeUnit.IBMeFailedTaskType> taskTypeList = mList.get(position).getTaskType();
            // A null or empty task-type list leaves the row with no tabs, since the layout was
            // emptied just above.
            if(taskTypeList != null && taskTypeList.size() > 0){
                // One InspectBuildsTab is added per task type, in list order, each labelled with
                // that type's name.
                for(IBMeUnit.IBMeFailedTaskType task : taskTypeList){
                    inspectBuildsTab = new InspectBuildsTab(mContext);
                    inspectBuildsTab.setText(task.getTypeName());
                    holder.mTabLayout.addView(inspectBuildsTab, tabParams);
                }
            }
            // Both lines are set on each call because a recycled row keeps its old visibility.
            // Only the final position shows the last line instead of the divider.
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
            protected ImageView mBuildsImg;
            protected TextView mName;
            protected LinearLayout mTabLayout;
            public View dividerLine;
            public View lastLine;
        }

    }
}
