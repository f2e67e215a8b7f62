/*
 * Shows the task items of one inspection group, fetched from the server by the serial number,
 * group id and status passed in the launching intent. onCreate reads those extras, binds the views
 * and calls loadData, whose callback moves the screen between the refresh, succeed, common-failed
 * and net-error states and hands the data to loadDataFinish. That method fills the inner adapter
 * and, depending on the status, adds an income total or row taps that open the feedback screen.
 * mDataList and the adapter hold the same list, so a tapped position maps to the same item in
 * both.
 */
package com.sohu.focus.apartment.meplus.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.inspect.model.IBMeSecondUnit;
import com.sohu.focus.apartment.inspect.view.InspectBuildsFeedbackActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.DateUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@BizAlias("wdcprwxqy")
public class InspectMeItemDetailActivity extends BaseFragmentActivity{
	/**
	 * Centres the building name in the title bar; the left button closes the screen through
	 * scrollToFinishActivity.
	 */
	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setCenterView(mBuildsName);
		mTitleHelper.setLeftViewVisable(View.VISIBLE);
		mTitleHelper.setLeftView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.i("initTitle onclick");
				InspectMeItemDetailActivity.this.scrollToFinishActivity();
			}
		});
	}
	
	/**
	 * Replaced in onCreate by the "name" extra, which is null if the intent does not carry it.
	 */
	private String mBuildsName = "罗兰";       //楼盘名字
	/**
	 * Selects extra behaviour in loadDataFinish: "2" adds the income total, "3" enables row taps
	 * that open the feedback screen.
	 */
	private String mStatus = "0";
	private String mSerialNo = "";
	private String mGroupId = "";
	
	private ListView mListView;
	private LinearLayout mEarnLayout;
	private TextView mTotalMoney;
	
	private List<IBMeSecondUnit.IBMeSecondListData> mDataList = new ArrayList<IBMeSecondUnit.IBMeSecondListData>();
	private InspectMeDetailItemAdapter mAdapter;
	
	/**
	 * Read from the "type" extra with 0 as default; it picks the time label in the adapter, and
	 * income per row is shown only when it is 1.
	 */
	private int mType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inspect_me_detail_layout);
		setRefreshView(R.id.refreshview);
        setSucceedView(R.id.succeedview);
        setCustomFailedView(R.id.failedview);
        setCommonFailedView(R.id.commonfailedview);
        setNetErrorView(R.id.neterrorview);
		// The extras must be read before loadData runs, because it builds its URL from mStatus,
		// mGroupId and mSerialNo.
		mBuildsName = getIntent().getStringExtra("name");
		mStatus = getIntent().getStringExtra("status");
		mSerialNo = getIntent().getStringExtra("serialNo");
		mGroupId = getIntent().getStringExtra("groupId");
		mType = getIntent().getIntExtra("type", 0);
		initTitle();
		initView();
		loadData();
		
	}
	
	private void initView() {
		mListView = (ListView) findViewById(R.id.builds_task_info_list);
		mEarnLayout = (LinearLayout) findViewById(R.id.builds_earn_layout);
		mTotalMoney = (TextView) findViewById(R.id.earn_money);
	}
	
	private void loadData(){
		// Without a serial number no request is made and none of the loading-state views is
		// switched.
		if (!CommonUtils.isEmpty(mSerialNo)) {
			onRefresh();
			new Request<IBMeSecondUnit>(this)
			.url(UrlUtils.getIBMeSecondUrl(mStatus, mGroupId, mSerialNo))
			.cache(false)
			.clazz(IBMeSecondUnit.class)
			.listener(new ResponseListener<IBMeSecondUnit>() {

				@Override
				public void loadFromCache(IBMeSecondUnit cacheResponse,
						long dataTime) {
					
				}

				@Override
				public void loadFinish(IBMeSecondUnit response, long dataTime) {
					// Only error code 0 counts as success; a null or non-zero response shows the
					// common failure view, whose reload runs loadData again.
					if (response != null && response.getErrorCode() == 0) {
						loadDataFinish(response.getData());
						onSucceed();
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
					// Transport failures show the network-error view; its reload also restarts the
					// whole request.
					onNetError(new ILoadingState.onReloadListener() {
						@Override
						public void onReload() {
							loadData();
						}
					});
				}
				
			}).exec();
		}
	}
	
	private void loadDataFinish(final IBMeSecondUnit.IBMeSecondData data){
		// A missing or empty list leaves the list view without an adapter, although the caller
		// still calls onSucceed.
		if (data != null && data.getList().size() > 0) {
			mDataList = data.getList();
			mAdapter = new InspectMeDetailItemAdapter(this, mType);
			mAdapter.setData(data.getList());
			mListView.setAdapter(mAdapter);
			if("2".equals(mStatus)){
				mEarnLayout.setVisibility(View.VISIBLE);
				double totalEarn = 0;
				for (IBMeSecondUnit.IBMeSecondListData i : data.getList()) {
					// Each income string is parsed as a double, so a non-numeric income throws
					// NumberFormatException.
					totalEarn += Double.parseDouble(i.getIncome());
				}
				// The double sum is rounded half-up to two places for display; for example incomes
				// "0.5" and "0.625" sum to 1.125, which is shown as "1.13".
				java.math.BigDecimal bd =new java.math.BigDecimal(totalEarn).setScale(2, java.math.BigDecimal.ROUND_HALF_UP);
				mTotalMoney.setText(bd.toString());
			}
			if("3".equals(mStatus)){
				LogUtils.i("status : " + mStatus);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						BizIntent intent = new BizIntent(InspectMeItemDetailActivity.this, InspectBuildsFeedbackActivity.class);
						// Type and taskId come from mDataList, the same list given to the adapter,
						// so the position matches the tapped row.
						intent.putExtra("type", mDataList.get(position).getType());
						intent.putExtra("taskId", mDataList.get(position).getTaskId());
						startActivity(intent);
					}
				});
			}
		}
	}
	
	/**
	 * Renders each item's description, type name, a time label and the apply time, with the income
	 * added only for type 1.
	 */
	private class InspectMeDetailItemAdapter extends CommonListBaseAdapter<IBMeSecondUnit.IBMeSecondListData>{
		/**
		 * Indexed by the type passed in, so only types 0, 1 and 2 have a label; any other value
		 * throws ArrayIndexOutOfBoundsException in getView.
		 */
		private String[] array = {"提交于",  "通过于", "反馈于"};
		public class ViewHolder{
			public TextView name;
			public TextView type;
			public TextView timeType;
			public TextView time;				//时间
			public TextView earn;
			public View dividerLine;
			public View lastLine;
		}
		
		private int type;
		
		public InspectMeDetailItemAdapter(Context context, int type) {
			super(context);
			this.type = type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Holder reuse: a new row inflates the layout and caches its views in the tag, while a
			// recycled row reads them back.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.inspect_me_detail_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.type = (TextView) convertView.findViewById(R.id.inspect_builds_tab);
				holder.timeType = (TextView) convertView.findViewById(R.id.time_type);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.earn = (TextView) convertView.findViewById(R.id.item_earn_money);
				holder.dividerLine = convertView.findViewById(R.id.divider_line);
				holder.lastLine = convertView.findViewById(R.id.last_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.name.setText(listData.get(position).getTaskDesc());
			holder.type.setText(listData.get(position).getTypeName());
			holder.timeType.setText(array[type] + "：");
			holder.time.setText(DateUtil.msStampToDateOther(listData.get(position).getApplyTime()));
			// Both branches set visibility because a recycled row keeps whatever the previous item
			// left.
			if(mType == 1){
				holder.earn.setVisibility(View.VISIBLE);
				holder.earn.setText("+" + listData.get(position).getIncome() + "元");
			}else{
				holder.earn.setVisibility(View.GONE);
			}
			// Only the final row swaps the divider for the closing line.
			if(position == listData.size() -1){
				holder.lastLine.setVisibility(View.VISIBLE);
				holder.dividerLine.setVisibility(View.GONE);
			}else{
				holder.lastLine.setVisibility(View.GONE);
				holder.dividerLine.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
}
