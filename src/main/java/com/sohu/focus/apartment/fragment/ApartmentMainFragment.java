/*
 * Builds the home screen: a grid with one cell per Constants.CHANNEL value, a recommendation image
 * and a city button. Each grid cell is a TextView made on demand, with the channel's drawable
 * sized from the screen width cached in onCreateView, and a tap starts one of three activity
 * actions depending on the cell's position. Once the activity exists, a JsonLoader fetches a
 * Version and, on every path, LocationUtil.updateCurrentCity runs, either directly or after the
 * upgrade dialog finishes. The loader shares one id between onActivityCreated and onStop, and the
 * city button is refreshed on each resume from the application's city list.
 */
package com.sohu.focus.apartment.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.activity.ApartmentMainActivity;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.constants.Constants;
import com.sohu.focus.apartment.model.CitiesUnit;
import com.sohu.focus.apartment.model.City;
import com.sohu.focus.apartment.model.DefaultCities;
import com.sohu.focus.apartment.model.Version;
import com.sohu.focus.apartment.util.LocationUtil;
import com.sohu.focus.apartment.util.VersionComparator;
import com.sohu.focus.framework.loader.JsonLoader;
import com.sohu.focus.framework.loader.LoadContext;
import com.sohu.focus.framework.loader.cache.Configuration;
import com.sohu.focus.framework.upgrade.Upgrade;
import com.umeng.analytics.MobclickAgent;

/**
 * @brief 租房首页
 */
public class ApartmentMainFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set from the application's display metrics in onCreateView and read by the grid adapter's
	 * getView, so it must hold the screen width before the grid lays out its cells.
	 */
	private int displayWidth = 0;
	private int displayHeight = 0;
	private GridView mGridView;
	
	/**
	 * Routing depends only on position within Constants.CHANNEL.values(): with N values, position
	 * N-1 opens the user activity, N-2 the search activity, and every other position the list
	 * activity with that channel's type and name as extras.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 进行友盟统计
			MobclickAgent.onEvent(getActivity(),
					Constants.CHANNEL.values()[position].getName());
			Intent intent = new Intent();
			// Example: with 6 channel values, position 5 takes this branch and position 4 the next
			// one, while positions 0 to 3 fall through to the list activity.
			if (position == Constants.CHANNEL.values().length - 1) {
				intent.setAction(getString(R.string.action_usermainactivity));
			} else if (position == Constants.CHANNEL.values().length - 2) {
				// 找房找租页面
				intent.setAction(getResources().getString(
						R.string.action_apartmentsearchactivity));
			} else {
				intent.setAction(getResources().getString(
						R.string.action_apartmentlistactivity));
				// The list activity receives the channel's type under "index" and its name under
				// "title", so it needs no grid position.
				intent.putExtra("index",
						Constants.CHANNEL.values()[position].getType());
				intent.putExtra("title",
						Constants.CHANNEL.values()[position].getName());
			}
			// The same flag and slide animation are used for the recommendation entry in onClick.
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
			// overridePendingTransition must follow startActivity to apply the slide animation to
			// that transition.
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);

		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the XML root's layout params are not resolved against the
		// container.
		View contentView = inflater.inflate(R.layout.apartment_main, null);
		// The metrics come from the application object rather than this activity, and only the
		// width is read later, by the adapter.
		DisplayMetrics metrics = ((ApartmentApplication) getActivity()
				.getApplication()).getDisplayMetrics();
		displayWidth = metrics.widthPixels;
		displayHeight = metrics.heightPixels;
		ImageView recommendationImageView = (ImageView) contentView
				.findViewById(R.id.recommendation_imageview);
		recommendationImageView.setOnClickListener(this);
		mGridView = (GridView) contentView.findViewById(R.id.gridview);
		mGridView.setAdapter(mGridViewAdapter);
		mGridView.setOnItemClickListener(onItemClickListener);
		(contentView.findViewById(R.id.right_button))
				.setOnClickListener(this);
		return contentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loader id is the class hashCode, the same id onStop passes to destroyLoader; both
		// calls must keep using the same id.
		getLoaderManager().initLoader(ApartmentMainFragment.class.hashCode(), null, new LoaderManager.LoaderCallbacks<Version>() {
			@Override
			public Loader<Version> onCreateLoader(int id, Bundle args) {
				// The request URL is the base URL with func and type query parameters appended as
				// plain strings.
				String nwPropertyUrl = new StringBuilder(ApartmentApplication.getBaseUrl()).append("&func=")
						.append("checkversion").append("&type=")
						.append("2").toString();
				LoadContext<Version> loadContext = new LoadContext<Version>();
				loadContext.setClazz(Version.class);
				loadContext.setFlag(1);
				loadContext.setParam(nwPropertyUrl);
				// The cache configuration puts the loader's cache in the activity's cache
				// directory, with the expiration given here.
				JsonLoader<Version> jsonLoader = new JsonLoader<Version>(getActivity(), loadContext, 
						new Configuration.CREATOR().setExpiration(1800000L)
						.setCacheDir(getActivity().getCacheDir().toString()).create());
				return jsonLoader;
			}

			@Override
			public void onLoadFinished(Loader<Version> loader, Version data) {
				//版本升级
				//检查是否有新的版本
				if(data != null && !TextUtils.isEmpty(data.getVersion()) && !TextUtils.isEmpty(data.getUrl())){
					// An upgrade is offered only when the response has both a version and a URL
					// and VersionComparator reports that version as higher; otherwise the city
					// update runs at once.
					if(VersionComparator.isHigherVersion(getActivity(), data.getVersion())){
						// The dialog's finish listener runs the city update whether or not the
						// upgrade started, so the city is refreshed on every path.
						new Upgrade.Builder(ApartmentMainFragment.this.getActivity()).setTitle("\u5347\u7ea7")
						.setMessage("\u68c0\u6d4b\u5230\u5347\u7ea7\uff0c\u662f\u5426\u7ee7\u7eed\uff1f")
						.setUrl(data.getUrl()).setVersion(data.getVersion())
						.serIconId(R.drawable.ic_launcher)
						.upgrade(new Upgrade.UpgradeDialogFinishListener() {
							@Override
							public void onUpgradeDialogFinish(boolean isUpgradeStarted) {
								// 获取最新的城市信息
								new LocationUtil(
										ApartmentMainFragment.this
												.getActivity())
										.updateCurrentCity();

							}
						});
					}else{
						new LocationUtil(ApartmentMainFragment.this.getActivity()).updateCurrentCity();
					}
						
				}else{
					new LocationUtil(ApartmentMainFragment.this.getActivity())
					.updateCurrentCity();
				}
			}

			@Override
			public void onLoaderReset(Loader<Version> loader) {

			}

		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs after onCreateView, so getView is not null here; the new-item marker is
		// hidden every time the activity reports the recommendation as read.
		if (((ApartmentMainActivity) getActivity()).isEditorRecommendRead()) {
			this.getView()
					.findViewById(R.id.recommendation_new_item)
					.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Dropping the loader here means the version check is set up again only when
		// onActivityCreated calls initLoader.
		this.getLoaderManager().destroyLoader(ApartmentMainFragment.class.hashCode());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume shows a city chosen in the city chooser once this fragment
		// returns.
		updateCityButton();
	}
	
	/**
	 * Needs a created view, so it may only be called between onCreateView and onDestroyView.
	 */
	public void setCityButton(String cityName) {
		// 设置控制按钮控制城市
		((Button) getView().findViewById(R.id.right_button)).setText(cityName);
	}

	/**
	 * @brief 根据已经保存的数据更新City按钮
	 * 
	 */
	public void updateCityButton() {
		// Falls back to DefaultCities when the application holds no city list or no activity is
		// attached.
		CitiesUnit cities = null;
		if (getActivity() != null) {
			cities = ((ApartmentApplication) getActivity().getApplication())
					.getCitiesUnit();
		}
		if (cities == null) {
			cities = DefaultCities.getDefaultCities();
		}
		int cityIndex = ((ApartmentApplication) getActivity().getApplication())
				.getCurrentCityId();
		for (City city : cities.getCitis()) {
			// The stored city id is an int while City holds its id as a string, so each id is
			// parsed; if no city matches, the button keeps its previous text.
			if (Integer.parseInt(city.getCityid()) == cityIndex) {
				setCityButton(city.getCityname());
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The right button opens the city chooser through the host activity, and the
		// recommendation image starts its own activity.
		switch (v.getId()) {
		case R.id.right_button:
			// Right Button
			((ApartmentMainActivity) getActivity()).showChooseCityFragment();
			break;
		// 编辑推荐入口
		case R.id.recommendation_imageview:
			// 进行友盟统计，统计主界面上编辑推荐点击事件
			MobclickAgent.onEvent(getActivity(), "");
			// The activity to start is chosen by an action string from resources, not by class.
			Intent intent = new Intent(getResources().getString(
					R.string.action_editorrecommendationactivity));
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		}

	}

	/**
	 * The adapter's data is the fixed enum, so observers are ignored and the count never changes.
	 */
	private ListAdapter mGridViewAdapter = new ListAdapter() {
		private AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		@Override
		public int getCount() {
			return Constants.CHANNEL.values().length;
		}

		@Override
		public Constants.CHANNEL getItem(int position) {
			// Returns the enum value at the position; the grid only asks for positions below
			// getCount.
			return position > getCount() ? null : Constants.CHANNEL.values()[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Constants.CHANNEL item = getItem(position);
			Drawable drawable = getResources().getDrawable(item.getResId());
			// The icon side is a quarter of the screen width minus two medium margins; for
			// example, a width of 720 and a margin of 20 give 680, so the drawable is 170 by 170
			// pixels.
			int imageLength = displayWidth
					- (int) (getResources().getDimension(
							R.dimen.margin_medium) * 2);
			drawable.setBounds(0, 0, imageLength / 4, imageLength / 4);
			int padding = (int) getResources().getDimension(
					R.dimen.margin_xsmall);
			// A new TextView is built on every call; convertView is never reused.
			TextView tv = new TextView(parent.getContext());
			tv.setLayoutParams(layoutParams);
			tv.setCompoundDrawables(null, drawable, null, null);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.WHITE);
			// getDimension already returns pixels, so the size is set with COMPLEX_UNIT_PX to
			// avoid scaling it twice.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.text_medium));
			tv.setText(item.getName());
			tv.setPadding(0, padding, 0, padding);
			return tv;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions over a fixed enum, so they stay stable.
			return true;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

	};

}
