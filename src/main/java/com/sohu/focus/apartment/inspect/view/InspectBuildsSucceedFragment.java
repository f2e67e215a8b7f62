/*
 * Lists accepted inspection submissions in a fragment. After the activity is created it binds its
 * loading-state views, fetches the list for type "2", shows each building with its income, and
 * sums all incomes into a two-decimal total. After a load it fills showString with a count label,
 * sets isLoadFinish and, if a Handler was given through getInstance, sends message 0 so the host
 * can read those public fields. Tapping a row opens a detail screen for that submission, and the
 * share view passes its clicks on to the ShareInterface the host sets.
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
import android.widget.RelativeLayout;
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
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Suppresses the lint check that objects to a fragment having a constructor with arguments.
 */
@SuppressLint("ValidFragment")
public class InspectBuildsSucceedFragment extends BaseFragment {

    private ListView mListView;
    private RelativeLayout mEarnLayout;
    private TextView mEarnMoney,
                     mShare;

    private Context mContext;
    private SucceeddAdapter mAdapter;
    /**
     * Null when the fragment is built through the no-argument constructor, as Android does when it
     * recreates fragments; in that case loadDataFinish sends no message.
     */
    private Handler mHandler;

    /**
     * Set only in loadDataFinish and read by the host after the handler message arrives.
     */
    public String showString;

    /**
     * Passed to UrlUtils.getIBMeUrl to choose which list the server returns.
     */
    private final String ME_TYPE = "2";

    private ArrayList<String> mSucceedBuildsList = new ArrayList<String>();

    public boolean isLoadFinish = false;
    //share
    private ShareInterface mShareListener;


    public InspectBuildsSucceedFragment(){
    }

    private InspectBuildsSucceedFragment(Context context,Handler handler){
        mContext = context;
        mHandler = handler;
    }

    /**
     * The only way to supply a Context and Handler; both are kept as plain fields, not in
     * arguments, so a recreated instance has neither.
     */
    public static InspectBuildsSucceedFragment getInstance(Context context,Handler handler){
        return new InspectBuildsSucceedFragment(context,handler);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null root, so layout parameters on the XML root are not resolved against
        // the container.
        return inflater.inflate(R.layout.inspect_builds_succeed_fragment, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("InspectBuildsSucceedFragment create");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The state views are registered before init and loadData, and getView() is already
        // non-null here because onCreateView has run.
        super.onActivityCreated(savedInstanceState);
        setRefreshView(R.id.refreshview);
        setSucceedView(R.id.succeedview);
        setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);

        init();
        loadData();
    }



    private void init(){
        mListView = (ListView)getView().findViewById(R.id.inspect_builds_me_list);
        mEarnLayout = (RelativeLayout)getView().findViewById(R.id.total_earn_layout);


        mEarnMoney = (TextView)getView().findViewById(R.id.earn_money);

        mShare = (TextView)getView().findViewById(R.id.share_inspect);

        mShare.setOnClickListener(new ShareClickListener());
    }

    private void loadData(){
        onRefresh();
        Request<IBMeUnit> r = new Request<>(getActivity());
        r.url(UrlUtils.getIBMeUrl(ME_TYPE)).cache(false).clazz(IBMeUnit.class)
                .listener(new ResponseListener<IBMeUnit>() {
                    @Override
                    public void loadFromCache(IBMeUnit cacheResponse, long dataTime) {

                    }

                    @Override
                    public void loadFinish(IBMeUnit response, long dataTime) {
                        // Error code 0 with null data still shows the success view, but
                        // loadDataFinish is skipped, so isLoadFinish stays false and the host gets
                        // no message.
                        if (response != null && response.getErrorCode() == 0) {
                            if (response.getData() != null) {
                                loadDataFinish(response.getData());
                                onSucceed();
                            }else {
                                // 无数据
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
        // With an empty list no adapter or click listener is set and the earnings layout is left
        // as it was, yet the count label is still built below as zero.
        if (data.getList().size() > 0){
            mAdapter = new SucceeddAdapter(getActivity(),data.getList());
            mListView.setAdapter(mAdapter);

            mEarnLayout.setVisibility(View.VISIBLE);
            double total = 0;
            for(IBMeUnit.IBMeListData item : data.getList()){
                // Each income string is parsed with Double.parseDouble, so a non-numeric value
                // throws NumberFormatException out of this method.
                total = total + Double.parseDouble(item.getIncome());
            }
            BigDecimal bd = new BigDecimal(total);
            // Rounds half up to two places, so incomes "3" and "4.5" total 7.5 and display as
            // "7.50".
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            mEarnMoney.setText(bd.toString());

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BizIntent intent = new BizIntent(getActivity(), InspectMeItemDetailActivity.class);
                    // position indexes data.getList(), the same list the adapter shows, so each
                    // row's extras match the tapped submission.
                    intent.putExtra("name",data.getList().get(position).getBuildingName());
                    intent.putExtra("status","2");
                    intent.putExtra("serialNo",data.getList().get(position).getCommitSerialNo());
                    intent.putExtra("groupId",data.getList().get(position).getGroupId());
                    intent.putExtra("type",1);
                    startActivity(intent);

                }
            });
        }
        isLoadFinish = true;
        // Lists longer than 99 are capped in the label: 120 items give "已采纳（99+）", while 5 give
        // "已采纳（5）".
        if (data.getList().size() > 99){
            showString = "已采纳（99+）";
        }else {
            showString = "已采纳（" + data.getList().size() + "）";
        }
        if(mHandler != null){
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Only ever shows the layout; passing false leaves it as it is.
     */
    public void isShowEarnLayout(boolean isShow){
        if(isShow){
            mEarnLayout.setVisibility(View.VISIBLE);
        }
    }

    private class SucceeddAdapter extends BaseAdapter{

        private Context mContext;
        private ArrayList<IBMeUnit.IBMeListData> mList;

        public SucceeddAdapter(Context context,ArrayList<IBMeUnit.IBMeListData> list){
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            // Reads the list passed in from loadDataFinish directly, so the row count follows that
            // list's current size.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered; otherwise it reuses the holder
            // stored in the view's tag.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.inspect_builds_succeed_item,null);
                holder.mBuildsImg = (ImageView)convertView.findViewById(R.id.inspect_builds_img);
                holder.mName = (TextView)convertView.findViewById(R.id.inspect_builds_name);
                holder.mEarnMoney = (TextView)convertView.findViewById(R.id.inspect_builds_money);
                holder.dividerLine = convertView.findViewById(R.id.divider_line);
                holder.lastLine = convertView.findViewById(R.id.last_line);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Loads the building logo into the row image with FIT_XY scaling, passing
            // photo_load_fail in both drawable slots.
            RequestLoader.getInstance().displayImage(mList.get(position).getBuildingLogo(),holder.mBuildsImg, ImageView.ScaleType.FIT_XY,R.drawable.photo_load_fail,R.drawable.photo_load_fail,"FIX_XY",null);

            holder.mEarnMoney.setText("共收益" + mList.get(position).getIncome() + "元");
            holder.mName.setText(mList.get(position).getBuildingName());

            // Both branches set both lines because recycled rows keep their old visibility; with 3
            // rows, rows 0 and 1 show the divider and row 2 shows the last line.
            if (position == mList.size() - 1){
                holder.lastLine.setVisibility(View.VISIBLE);
                holder.dividerLine.setVisibility(View.GONE);
            }else {
                holder.lastLine.setVisibility(View.GONE);
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        public class ViewHolder{
            protected ImageView mBuildsImg;
            protected TextView mName;
            protected TextView mEarnMoney;
            public View dividerLine;
            public View lastLine;
        }
    }

    public interface ShareInterface{
        public void share();
    }

    /**
     * Stores the callback that ShareClickListener invokes when the share view is tapped.
     */
    public void setShare(ShareInterface share){
        mShareListener = share;
    }

    private class ShareClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            mShareListener.share();
        }
    }
}
