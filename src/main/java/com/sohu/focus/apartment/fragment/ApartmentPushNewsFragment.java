/*
 * Shows a list of push notices about properties for the current user. onActivityCreated restarts a
 * JsonLoader keyed by this fragment's hashCode, and onLoadFinished stores the returned PushNews in
 * the pushNews field, switches the ListStateSwitcher to its success view and reports the notice
 * count to the application. The inner adapter reads pushNews on every call and reports nothing
 * until it is set. A tap marks the notice read, rebinds the adapter, writes the changed PushNews
 * back to a cache under the same request URL, and opens the property detail activity. onStop
 * destroys the loader by the same id.
 */
package com.sohu.focus.apartment.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.model.BuildPushNews;
import com.sohu.focus.apartment.model.PushNews;
import com.sohu.focus.apartment.util.AlertUtil;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.framework.loader.JsonLoader;
import com.sohu.focus.framework.loader.LoadContext;
import com.sohu.focus.framework.loader.cache.Configuration;
import com.sohu.focus.framework.loader.cache.MixedCacheManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApartmentPushNewsFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<PushNews>, AdapterView.OnItemClickListener {

	/**
	 * Shared between the load callback, the click handler and the adapter; it stays null until the
	 * first successful load, and the adapter reports zero rows meanwhile.
	 */
	private PushNews pushNews = null;
	private ListStateSwitcher switcher = null;
	private PullToRefreshListView mPullableListView = null;
	private ApartmentPushNewsAdapter listAdapter = null;

	/**
	 * * 重写Fragment onActivityCreated的时候进行，当前页面Loader的启动
	 * 
	 */

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// restartLoader replaces any loader already holding this id, so each activity creation
		// starts a new request.
		getLoaderManager().restartLoader(this.hashCode(), null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_pager_list, container,
				false);

		// get views
		switcher = ((ListStateSwitcher) v.findViewById(R.id.switcher));
		// The list shown on success is the switcher's success view, not a separate view in the
		// layout.
		mPullableListView = (PullToRefreshListView) switcher.getSuccessView();
		// The adapter is created here but attached only in onLoadFinished, once data exists.
		listAdapter = new ApartmentPushNewsAdapter(container.getContext());

		// Pull-to-refresh is turned off, so the list changes only through this fragment's loader
		// and clicks.
		mPullableListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullableListView.setOnItemClickListener(this);

		return v;

	}

	/**
	 * * 为当前页面设置URL
	 * 
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int,
	 *      android.os.Bundle)
	 */
	@Override
	public Loader<PushNews> onCreateLoader(int id, Bundle args) {
		// This URL must stay identical to the one built in onItemClick, since that method saves
		// the changed list under this string as its cache key.
		String param = new StringBuilder(ApartmentApplication.getBaseUrl()).append("&func=")
				.append("getpushlist")
				.append("&uid=").append(((ApartmentApplication) getActivity().getApplication()).getUserId_2())
				.toString();
		LoadContext<PushNews> loadContext = new LoadContext<PushNews>();
		loadContext.setFlag(0);
		loadContext.setClazz(PushNews.class);
		loadContext.setParam(param);
		JsonLoader<PushNews> jsonLoader = new JsonLoader<PushNews>(
				getActivity(),
				loadContext,
				new Configuration.CREATOR()
						.setExpiration(1800000L)
						.setCacheDir(getActivity().getCacheDir().toString())
						.create());

		return jsonLoader;
	}

	@Override
	public void onLoadFinished(Loader<PushNews> loader, PushNews data) {
		// A null result is treated as failure, and the exception recorded in the loader's
		// LoadContext is shown through AlertUtil.
		if (data != null) {
			switcher.onSuccess();
			pushNews = data;
			// Setting the adapter again makes the list query it afresh, since the adapter ignores
			// observers.
			mPullableListView.setAdapter(listAdapter);
			((ApartmentApplication) (getActivity().getApplication())).setPushMessages(pushNews.getBuilds().size());
		} else {
			if (loader instanceof JsonLoader) {
				AlertUtil.alertException(getActivity(), ((JsonLoader<?>)loader).getLoadContext()
						.getException());
			}
		}
	}

	/**
	 * 当loader被销毁的回调函数
	 * 
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support.v4.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader<PushNews> loader) {
	}

	/**
	 * 处理推送信息的点击事件，标记为已读并进入楼盘详细页面
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((BuildPushNews) parent.getAdapter().getItem(position)).setRead(true);
		// Re-set for the same reason as in onLoadFinished: the adapter ignores observers, so this
		// redraws the row with its read mark hidden.
		mPullableListView.setAdapter(listAdapter);
		String param = new StringBuilder(ApartmentApplication.getBaseUrl()).append("&func=")
				.append("getpushlist")
				.append("&uid=").append(((ApartmentApplication) getActivity().getApplication()).getUserId_2())
				.toString();

		// A separate cache manager over the same cache directory, using its own expiration value.
		MixedCacheManager storage = MixedCacheManager
				.getInstance_2(new Configuration.CREATOR().setExpiration(-1L)
						.setCacheDir(getActivity().getCacheDir().toString())
						.create());
		// Stores the whole list, with the changed read flag, under the request URL the loader is
		// built from.
		storage.saveCache(param, pushNews);
		// The notice type is parsed from a string and passed on as "push_index".
		int type = Integer
				.parseInt(((BuildPushNews) parent.getItemAtPosition(position))
						.getType());

		Intent intent = new Intent(getResources().getString(
				R.string.action_apartmentdetailactivity));
		// The id comes from the adapter's getItemId, which parses the notice's build id.
		intent.putExtra("build_id", String.valueOf(id));
		intent.putExtra(
				"title",
				((BuildPushNews) parent.getItemAtPosition(position))
						.getBuildname());
		intent.putExtra("push_index", type);
		intent.putExtra("extra_cityid",
				((BuildPushNews) parent.getItemAtPosition(position)).getCityid());
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);

	}

	/**
	 * 在onStop的时候进行当前页面的Loader的销毁工作
	 * 
	 * @see android.support.v4.app.Fragment#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Uses the same hashCode id that onActivityCreated passed to restartLoader.
		getLoaderManager().destroyLoader(this.hashCode());
	}

    /**
     * 使用UniversalImageLoader填充图片
     */
	private class ApartmentPushNewsAdapter implements ListAdapter {
		/**
		 * Formats each notice time for the time column.
		 */
		private SimpleDateFormat format = new SimpleDateFormat(
				"MM\u6708dd\u65e5 HH:mm");

		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.showStubImage(R.drawable.default_thumb)
				.showImageOnFail(R.drawable.default_thumb).build();

		/**
		 * The shared ImageLoader instance is destroyed and then initialised with the default
		 * configuration for this context.
		 */
		public ApartmentPushNewsAdapter(Context context) {

			imageLoader.destroy();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Rows can be clicked only after a list has loaded.
			return pushNews != null;
		}

		@Override
		public boolean isEnabled(int position) {
			return pushNews != null;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public int getCount() {
			// Zero before the first load, then the size of the loaded build list.
			return pushNews == null ? 0 : pushNews.getBuilds().size();
		}

		@Override
		public Object getItem(int position) {
			return pushNews == null ? null : pushNews.getBuilds().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the notice's build id parsed as a long, which onItemClick sends on as
			// "build_id".
			return pushNews == null
					|| pushNews.getBuilds().get(position) == null ? null : Long
					.parseLong(pushNews.getBuilds().get(position).getBuildid());
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled; a new row is inflated only when there is none to reuse.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.push_info_item, null);
			}

			// The timestamp is a string of seconds, and Date takes milliseconds; for example,
			// "1400000000" becomes 1400000000000.
			Date time = new Date(Long.valueOf(
					pushNews.getBuilds().get(position).getTimestamp())
					.longValue() * 1000);
			((ImageView) convertView.findViewById(R.id.push_news_unread))
					.setVisibility(pushNews.getBuilds().get(position).isRead() ? View.INVISIBLE
							: View.VISIBLE);
			((TextView) convertView.findViewById(R.id.push_build_name))
					.setText(pushNews.getBuilds().get(position).getBuildname());
			((TextView) convertView.findViewById(R.id.info_time))
					.setText(format.format(time));
			String str = pushNews.getBuilds().get(position)
					.getPushListInfo(getActivity());
			// Everything from the first to the last "#" is wrapped in a font color tag; for
			// example, for "ab#cd#e", i1 is 2 and i2 is 6, giving "ab<font ...>#cd#</font>e".
			int i1 = str.indexOf("#");
			int i2 = str.lastIndexOf("#") + 1;
			String temp = str.substring(0, i1) + "<font color=\"#ea4b05\">"
					+ str.substring(i1, i2) + "</font>"
					+ str.substring(i2, str.length());
			((TextView) convertView.findViewById(R.id.info_content))
					.setText(Html.fromHtml(temp));
			int type = Integer
					.parseInt(pushNews.getBuilds().get(position).getType());
			// Types 6 and 7 show three pictures taken from getPics indexes 0, 1 and 2; other types
			// hide all three, which matters because a recycled row may still show a previous
			// item's pictures.
			switch (type) {
			case 6:
			case 7:
				ImageView mainPic = ((ImageView) convertView
						.findViewById(R.id.push_news_main_pic));
				ImageView rightPic = ((ImageView) convertView
						.findViewById(R.id.push_news_right_pic));
				ImageView leftPic = ((ImageView) convertView
						.findViewById(R.id.push_news_left_pic));
				for (int j = 0; j < 3; j++) {
					if (j == 0) {
						mainPic.setVisibility(View.VISIBLE);
						imageLoader.displayImage(pushNews.getBuilds()
								.get(position).getPics()[0], mainPic, options,
								null);
					} else if (j == 1) {
						leftPic.setVisibility(View.VISIBLE);
						imageLoader.displayImage(pushNews.getBuilds()
								.get(position).getPics()[1], leftPic, options,
								null);
					} else if (j == 2) {
						rightPic.setVisibility(View.VISIBLE);
						imageLoader.displayImage(pushNews.getBuilds()
								.get(position).getPics()[2], rightPic, options,
								null);
					}
				}
				break;
			default:
				convertView.findViewById(R.id.push_news_main_pic).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.push_news_left_pic)
						.setVisibility(View.GONE);
				convertView.findViewById(R.id.push_news_right_pic)
						.setVisibility(View.GONE);
				break;
			}
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			// Reports empty only before the first successful load.
			return pushNews == null;
		}
	}

}
