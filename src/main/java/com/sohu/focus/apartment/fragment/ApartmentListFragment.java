/*
 * Shows a list of buildings whose kind is fixed by the "index" argument, which also serves as the
 * loader id and the adapter mode. Channel lists request pages of 10 through getloupanlist; pulling
 * from the end asks for the next page, and a new area id restarts paging. LIST_USER_FOLLOWING
 * loads the user's favourites once and stores their ids in the application. LIST_USER_RECORD shows
 * the application's browsing record without any network load. startLoading restarts the loader,
 * onCreateLoader builds the URL from pageIndex and areaId, and onLoadFinished appends rows and
 * advances pageIndex. A blocking progress dialog covers loads into an empty list; if the fragment
 * stops during one, the load is repeated on the next start.
 */
package com.sohu.focus.apartment.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.activity.ApartmentListActivity;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.constants.Constants;
import com.sohu.focus.apartment.model.Build;
import com.sohu.focus.apartment.model.BuildUnit;
import com.sohu.focus.apartment.model.Follow;
import com.sohu.focus.apartment.util.AlertUtil;
import com.sohu.focus.apartment.widget.ApartmentListAdapter;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.framework.loader.JsonLoader;
import com.sohu.focus.framework.loader.LoadContext;
import com.sohu.focus.framework.loader.cache.Configuration;

import java.util.ArrayList;

public class ApartmentListFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<BuildUnit>, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnTouchListener {
	/**
	 * Index values that pick the non-channel list kinds. Any other index is sent to the server as
	 * the list type.
	 */
	public static final int LIST_USER_RECORD = 512;
	public static final int LIST_USER_FOLLOWING = 768;
	/**
	 * Allows one title-bar toggle per gesture. Only an action other than down or move, such as up
	 * or cancel, clears it.
	 */
	private boolean actionConsumed = false;
	private int index = 0;
	/**
	 * Zero-based page to request next. It grows by one per non-empty page and is reset when a new
	 * area id arrives.
	 */
	private int pageIndex = 0;
	/**
	 * Last non-null area filter. It is kept so later pages stay within the same area.
	 */
	private String areaId = null;
	private float startY = -1;
	
	private ListStateSwitcher switcher = null;
	private PullToRefreshListView pullToRefreshListView = null;
	private ApartmentListAdapter apartmentListAdapter = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Set when onStop dismissed a showing progress dialog, meaning a load was cut off.
	 */
	private boolean reloadOnStart = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the index defaults to 0.
		index = getArguments() != null ? getArguments().getInt("index") : 0;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_pager_list, container,
				false);
		switcher = (ListStateSwitcher) v.findViewById(R.id.switcher);
		pullToRefreshListView = switcher.getSuccessView();
		pullToRefreshListView.setOnItemClickListener(this);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.getFooterLoadingView()
				.setBackgroundResource(R.drawable.list_bg);
		pullToRefreshListView.setBackgroundResource(R.drawable.list_bg);

		apartmentListAdapter = new ApartmentListAdapter(container.getContext(),
				index);
		pullToRefreshListView.setAdapter(apartmentListAdapter);
		// Banners belong only to channel lists.
		if (index != LIST_USER_FOLLOWING && index != LIST_USER_RECORD) {
			updateBanner(v);
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only channel lists allow pulling from the end to load more. The record list is filled
		// locally, and the following list loads once.
		switch (index) {
		case LIST_USER_RECORD:
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			showUserRecord();
			break;
		case LIST_USER_FOLLOWING:
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			startLoading(null);
			break;
		default:
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			startLoading(null);
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (reloadOnStart) {
			reloadOnStart = false;
			startLoading(null);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// A reload is flagged only if the progress dialog was still showing, that is, while a load
		// into an empty list was running.
		getLoaderManager().destroyLoader(index);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			reloadOnStart = true;
		}

	}

	/**
	 * Matches index against four channel types. Any other index makes both images visible but
	 * leaves their images unset here.
	 */
	private void updateBanner(View parent) {
		ImageView bannerImg = (ImageView) parent.findViewById(R.id.banner_img);
		ImageView bannerFlg = (ImageView) parent.findViewById(R.id.banner_flag);
		bannerImg.setVisibility(View.VISIBLE);
		bannerFlg.setVisibility(View.VISIBLE);
		if (index == Constants.CHANNEL.CHANNEL_ONSALE.getType()) {
			bannerImg.setImageResource(R.drawable.list_banner1);
			bannerFlg.setImageResource(R.drawable.list_icon1);
		} else if (index == Constants.CHANNEL.CHANNEL_LASTEST.getType()) {
			bannerImg.setImageResource(R.drawable.list_banner2);
			bannerFlg.setImageResource(R.drawable.list_icon2);
		} else if (index == Constants.CHANNEL.CHANNEL_SMALL_APARTMENT.getType()) {
			bannerImg.setImageResource(R.drawable.list_banner4);
			bannerFlg.setImageResource(R.drawable.list_icon4);
		} else if (index == Constants.CHANNEL.CHANNEL_COMPLETED_APARTMENT.getType()) {
			bannerImg.setImageResource(R.drawable.list_banner3);
			bannerFlg.setImageResource(R.drawable.list_icon3);
		} 
	}

	/**
	 * A non-null area clears the rows and restarts at page 0. A null area keeps pageIndex, so the
	 * call fetches the next page with the remembered area. The dialog appears only when the list
	 * is empty, as on the first page or after a clear, and cannot be cancelled.
	 */
	public void startLoading(String areaId) {
		if (areaId != null) {
			pageIndex = 0;
			apartmentListAdapter.clear();
		}
		Bundle bundle = new Bundle();
		bundle.putString("&areaid=", areaId);
		getLoaderManager().restartLoader(index, bundle, this);
		if (apartmentListAdapter.getCount() == 0) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.string_loading));
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
	}

	@Override
	public Loader<BuildUnit> onCreateLoader(int id, Bundle bundle) {
		int cityId = ((ApartmentApplication) getActivity().getApplication())
				.getCurrentCityId();
		// A null area in the bundle keeps the previously stored filter.
		String areaId = bundle.getString("&areaid=");
		if (areaId != null) {
			this.areaId = areaId;
		}
		String param = "";
		// For index 1, city 2, area "5" and page 3 the tail is
		// "&func=getloupanlist&type=1&cityid=2&areaid=5&pageindex=3&limit=10". The following list
		// sends only the function name and the user id, with no paging.
		if (index != LIST_USER_FOLLOWING) {
			param = new StringBuilder(ApartmentApplication.getBaseUrl())
					.append("&func=")
					.append("getloupanlist")
					.append("&type=").append(index)
					.append("&cityid=").append(cityId)
					.append(this.areaId == null ? "" : "&areaid=" + this.areaId)
					.append("&pageindex=").append(pageIndex)
					.append("&limit=")
					.append(10).toString();
		} else {
			param = new StringBuilder(ApartmentApplication.getBaseUrl())
					.append("&func=")
					.append("getfavoritelist")
					.append("&uid=")
					.append(((ApartmentApplication) getActivity()
							.getApplication()).getUserId_2()).toString();
		}
		LoadContext<BuildUnit> loadContext = new LoadContext<BuildUnit>();
		loadContext.setClazz(BuildUnit.class);
		loadContext.setFlag(17);
		loadContext.setParam(param);
		return new JsonLoader<BuildUnit>(getActivity(), loadContext,
				new Configuration.CREATOR().setExpiration(30 * 60 * 1000L)
						.setCacheDir(getActivity().getCacheDir().toString())
						.create());
	}

	@Override
	public void onLoadFinished(Loader<BuildUnit> loader, BuildUnit buildUnit) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (buildUnit != null) {
			if (buildUnit.getBuilds() != null && buildUnit.getBuilds().size() > 0) {
				switcher.onSuccess();
				String cityId = String
						.valueOf(((ApartmentApplication) getActivity()
								.getApplication()).getCurrentCityId());
				// Rows without a city id get the current city, so the detail screen opened from a
				// row receives one.
				for (int i = 0; i < buildUnit.getBuilds().size(); i++) {
					apartmentListAdapter.add(buildUnit.getBuilds().get(i));
					if (buildUnit.getBuilds().get(i).getCityid() == null) {
						buildUnit.getBuilds().get(i).setCityid(cityId);
					}
				}
				pageIndex++;
				// Replaces the application's follow list with the (city id, build id) pairs of
				// this result.
				if (index == LIST_USER_FOLLOWING) {
					ArrayList<Follow> follows = new ArrayList<Follow>();
					for (int i = 0; i < buildUnit.getBuilds().size(); i++) {
						Follow follow = new Follow();
						follow.setCityId(buildUnit.getBuilds().get(i).getCityid());
						follow.setBuildId(buildUnit.getBuilds().get(i).getBuildid());
						follows.add(follow);
					}
					((ApartmentApplication) getActivity().getApplication()).setFollowList(follows);
				}
			} else if (buildUnit.getBuilds() == null || buildUnit.getBuilds().size() == 0) {
				// An empty first page means nothing matches, so the failure view is shown. An
				// empty later page only means there are no more rows.
				if (pageIndex == 0) {
					switcher.onFailed();
					Toast.makeText(getActivity(), getActivity().getString(R.string.no_info_for_condition),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), getActivity().getString(R.string.no_more_info),
							Toast.LENGTH_SHORT).show();
				}
			} 
		} else {
			// A null result is reported with the exception kept in the loader's context.
			if (loader instanceof JsonLoader) {
				AlertUtil.alertException(getActivity(),
						((JsonLoader) loader).getLoadContext().getException());

			}
		}
		// Always ends the pull indicator, whatever the outcome.
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onLoaderReset(Loader<BuildUnit> loader) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The record is saved at the position minus the header count, which turns a list position
		// into an adapter index. The build id comes from the row id, and the title and city from
		// the clicked item.
		saveBrowingRecord(position);
		Intent intent = new Intent(getResources().getString(R.string.action_apartmentdetailactivity));
		intent.putExtra("build_id", String.valueOf(id));
		intent.putExtra("title", ((Build)parent.getItemAtPosition(position)).getBuildname());
		intent.putExtra("extra_cityid", ((Build)parent.getItemAtPosition(position)).getCityid());
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	/**
	 * Reads only the application's stored record. When it is empty, the switcher is left in its
	 * initial state.
	 */
	private void showUserRecord() {
		BuildUnit buildUnit = ((ApartmentApplication) getActivity()
				.getApplication()).getBuildRecord();
		if (buildUnit != null && buildUnit.getBuilds() != null && buildUnit.getBuilds().size() > 0) {
			switcher.onSuccess();
			for (int i = 0; i < buildUnit.getBuilds().size(); i++) {
				apartmentListAdapter.add(buildUnit.getBuilds().get(i));
			}
		}
	}

	private void saveBrowingRecord(int position) {
		((ApartmentApplication) getActivity().getApplication())
				.saveBuildRecord(apartmentListAdapter.getItem(position
						- pullToRefreshListView.getRefreshableView().getHeaderViewsCount()));

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		startLoading(null);
	}

	public ApartmentListAdapter getListAdapter() {
		return this.apartmentListAdapter;
	}

	public void switchMode() {
		apartmentListAdapter.switchMode();
		// Rows are redrawn so they pick up the adapter's new mode.
		pullToRefreshListView.getRefreshableView().invalidateViews();
	}

	public boolean isEditMode() {
		return apartmentListAdapter.isEditMode();
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The title bar changes once per gesture, and only after the finger has moved past the
			// system touch slop from the down point.
			if (!actionConsumed
					&& Math.abs(event.getY() - startY) > ViewConfiguration
							.getTouchSlop()) {

				if (event.getY() > startY) {// 向下滑动
					((ApartmentListActivity) getActivity())
							.showTitleBar();
				} else {
					((ApartmentListActivity) getActivity())
							.hideTitleBar();
				}
				actionConsumed = true;
			}
			break;

		default:
			actionConsumed = false;
			break;
		}
		// Returning false leaves the event to the list, so scrolling still works.
		return false;
	}

}
