/*
 * Lists the current user's buildings whose submission did not pass, with a row of tabs naming each
 * failed task type. getInstance supplies a Context and an optional Handler. onActivityCreated
 * hands the loading-state view IDs to BaseFragment, finds the list and calls loadData, which
 * requests the list for ME_TYPE "3" with caching off. On success, loadDataFinish installs
 * FailedAdapter and the row click handler, sets isLoadFinish and the label showString, and sends
 * empty message 0 to the Handler. On a server error or a network error, a failure view is shown
 * whose reload callback runs loadData again.
 */
package com.sohu.focus.apartment.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.model.inspectbuilds.IBMeUnit;
import com.sohu.focus.apartment.model.inspectbuilds.IBMeUnit.IBMeData;
import com.sohu.focus.apartment.model.inspectbuilds.IBMeUnit.IBMeFailedTaskType;
import com.sohu.focus.apartment.model.inspectbuilds.IBMeUnit.IBMeListData;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.view.activity.InspectMeItemDetailActivity;
import com.sohu.focus.apartment.view.base.BaseFragment;
import com.sohu.focus.apartment.view.base.ILoadingState.onReloadListener;
import com.sohu.focus.apartment.widget.InspectBuildsTab;
import com.sohu.focus.framework.loader.FocusResponseError.CODE;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 未通过的楼栋
 * 
 */
public class InspectBuildsFailedFragment extends BaseFragment {
	private Context mContext;
	private ListView mListView;
	private ArrayList<String> mFailedBuildsList = new ArrayList<String>();
	private FailedAdapter mAdapter;
	/**
	 * Written by loadDataFinish before the Handler message is sent, so a receiver of message 0 can
	 * read the finished state and the label.
	 */
	public boolean isLoadFinish = false;
	public String showString;
	/**
	 * Type code passed to UrlUtils.getIBMeUrl; InspectBuildsCheckFragment uses "1" for pending
	 * items.
	 */
	private final String ME_TYPE = "3";
	private Handler mHandler;

	/**
	 * Private, so code outside the class creates instances through getInstance.
	 */
	private InspectBuildsFailedFragment(Context context, Handler mHandler) {
		super();
		this.mContext = context;
		this.mHandler = mHandler;
	}

	/**
	 * Used by the framework when it restores the fragment; no Handler is set then.
	 */
	public InspectBuildsFailedFragment() {
		super();
	}

	public static InspectBuildsFailedFragment getInstance(Context context,
			Handler mHandler) {
		InspectBuildsFailedFragment f = new InspectBuildsFailedFragment(
				context, mHandler);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
		// These IDs are handed to BaseFragment before loadData calls onRefresh and the other state
		// methods.
		setRefreshView(R.id.refreshview);
		setSucceedView(R.id.inspect_builds_me_list);
		setCustomFailedView(R.id.failedview);
		setCommonFailedView(R.id.commonfailedview);
		setNetErrorView(R.id.neterrorview);
		init();
		loadData();
	}

	private void init() {
		LogUtils.i("InspectBuildsFailedFragment init");
		// Uses getView(), which is available only after onCreateView has returned the layout.
		mListView = (ListView) getView().findViewById(
				R.id.inspect_builds_me_list);
	}

	private void loadData() {
		onRefresh();
		// Caching is off, which is why loadFromCache does nothing.
		new Request<IBMeUnit>(getActivity()).url(UrlUtils.getIBMeUrl(ME_TYPE))
				.cache(false).clazz(IBMeUnit.class)
				.listener(new ResponseListener<IBMeUnit>() {
					@Override
					public void loadFinish(IBMeUnit response, long dataTime) {
						// An error code of 0 counts as success. Null data still shows the success
						// view, but it leaves the label unset and sends no Handler message.
						if (response != null && response.getErrorCode() == 0) {
							if (response.getData() != null) {
								loadDataFinish(response.getData());
								onSucceed();
							} else {
								onSucceed();
							}
						} else {
							// Retrying repeats the whole loadData sequence, including onRefresh.
							onCommonFailed(new onReloadListener() {
								@Override
								public void onReload() {
									loadData();
								}
							});
						}
					}

					@Override
					public void loadFromCache(IBMeUnit cacheResponse,
							long dataTime) {

					}

					@Override
					public void loadError(CODE errorCode) {
						onNetError(new onReloadListener() {
							@Override
							public void onReload() {
								loadData();
							}
						});
					}
				}).exec();
	}

	private void loadDataFinish(IBMeData data) {
		// With an empty list, no adapter is set, but the label still becomes "未通过（0）" and the
		// Handler is still notified.
		if (data.getList().size() > 0) {
			mAdapter = new FailedAdapter(getActivity(), data.getList());
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes the same list the adapter shows. Status "3" with type 2
					// tells the detail screen this is a failed item; pending items send "1" and 0.
					BizIntent intent = new BizIntent(getActivity(),
							InspectMeItemDetailActivity.class);
					intent.putExtra("name", data.getList().get(position)
							.getBuildingName());
					intent.putExtra("status", "3");
					intent.putExtra("serialNo", data.getList().get(position)
							.getCommitSerialNo());
					intent.putExtra("groupId", data.getList().get(position)
							.getGroupId());
					intent.putExtra("type", 2);
					startActivity(intent);
				}
			});
		}
		isLoadFinish = true;
		// Example: 150 items give "未通过（99+）", and 7 items give "未通过（7）".
		if (data.getList().size() > 99) {
			showString = "未通过（99+）";
		} else {
			showString = "未通过（" + data.getList().size() + "）";
		}
		// The Handler is null after a framework restore through the no-argument constructor, so no
		// message is sent then.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Keeps a reference to the given list. Each row shows the logo, the name, one tab per failed
	 * task type and a bottom line that depends on the row's position.
	 */
	private class FailedAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<IBMeListData> mList;

		public FailedAdapter(Context context,
				ArrayList<IBMeListData> mFailedBuildsList) {
			super();
			this.mContext = context;
			this.mList = mFailedBuildsList;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The ViewHolder is built once per inflated row and stored as its tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.inspect_builds_failed_item, null);
				holder.mBuildsImg = (ImageView) convertView
						.findViewById(R.id.inspect_builds_img);
				holder.mName = (TextView) convertView
						.findViewById(R.id.inspect_builds_name);
				holder.mTabLayout = (LinearLayout) convertView
						.findViewById(R.id.inspect_builds_failed_tab_layout);
				holder.dividerLine = convertView.findViewById(R.id.divider_line);
				holder.lastLine = convertView.findViewById(R.id.last_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The building logo loads asynchronously, with photo_load_fail as both the placeholder
			// and the error image.
			RequestLoader.getInstance().displayImage(
					mList.get(position).getBuildingLogo(), holder.mBuildsImg,
					ScaleType.FIT_XY, R.drawable.photo_load_fail,
					R.drawable.photo_load_fail, "FIX_XY", null);
			holder.mName.setText(mList.get(position).getBuildingName());
			// One params object with a right margin is built per getView call and passed to every
			// tab added to this row.
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = getResources().getDimensionPixelSize(
					R.dimen.margin_small_xxxxx);
			// recycled rows still hold the tabs of their previous item
			holder.mTabLayout.removeAllViews();
			// A null or empty task-type list leaves the tab row empty after the clear above.
			List<IBMeFailedTaskType> taskTypeList = mList.get(position)
					.getTaskType();
			if (taskTypeList != null && taskTypeList.size() > 0) {
				// One InspectBuildsTab is added per task type, labelled with its type name, in
				// list order.
				for (IBMeFailedTaskType task : taskTypeList) {
					InspectBuildsTab textView = new InspectBuildsTab(mContext);
					textView.setText(task.getTypeName());
					holder.mTabLayout.addView(textView, params);
				}
			}
			// Only the last row shows lastLine instead of the divider; both views are set every
			// time because recycled rows keep their earlier visibility.
			if (position == mList.size() - 1) {
				holder.lastLine.setVisibility(View.VISIBLE);
				holder.dividerLine.setVisibility(View.GONE);
			} else {
				holder.lastLine.setVisibility(View.GONE);
				holder.dividerLine.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		public class ViewHolder {
			protected ImageView mBuildsImg;
			protected TextView mName;
			protected LinearLayout mTabLayout;
			public View dividerLine;
			public View lastLine;
		}

	}
}
