/*
 * Shows a paged, pull-to-load list of news entries for one property and opens a detail screen when
 * an entry is tapped. The fragment reads the property id and city id from its arguments and builds
 * a query URL from them and the current page. It runs a cached JsonLoader under a loader id equal
 * to its own hashCode. Each non-empty page is appended to one shared BuildInfoUnit, which the
 * inner adapter reads directly, and the page counter then advances. The loader is started once the
 * activity is created, restarted on each pull and destroyed in onStop. A touch-scroll reveals a
 * telephone widget.
 */
package com.sohu.focus.apartment.fragment;

import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.activity.ApartmentDetailActivity;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.model.BuildInfo;
import com.sohu.focus.apartment.model.BuildInfoUnit;
import com.sohu.focus.apartment.util.AlertUtil;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.apartment.widget.TelephoneWidget;
import com.sohu.focus.framework.loader.JsonLoader;
import com.sohu.focus.framework.loader.LoadContext;
import com.sohu.focus.framework.loader.cache.Configuration;
import com.umeng.analytics.MobclickAgent;

public class ApartmentDetailInfoFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<BuildInfoUnit>, OnItemClickListener,
        OnScrollListener, OnRefreshListener<ListView> {

    /**
     * Page number sent in the next request. It starts at 0 and rises by one only after a page that
     * returned entries, so an empty or failed page is asked for again on the next pull.
     */
    private int pageIndex = 0;

    /**
     * Holds every page loaded so far. The adapter is given this same object, so entries appended
     * to its list later become visible once the adapter is notified.
     */
    private BuildInfoUnit buildInfoUnit;

    private String buildId = null;

    private String title = null;

    private String cityId = null;

    private ListStateSwitcher switcher = null;

    private PullToRefreshListView pullToRefreshListView = null;

    private ApartmentDetailInfoAdapter apartmentDetailInfoAdapter = null;

    private TelephoneWidget widget = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments, all three values become empty strings. If arguments exist but
        // a key is absent, getString yields null.
        buildId = getArguments() != null ? getArguments().getString("build_id")
                : "";
        title = getArguments() != null ? getArguments().getString("title") : "";
        cityId = getArguments() != null ? getArguments().getString(
                "extra_cityid") : "";
        // The city falls back to the application's current city only when cityId is null, not when
        // it is an empty string. The hosting application must be an ApartmentApplication.
        if (cityId == null){
            cityId = "" + ((ApartmentApplication) getActivity().getApplication()).getCurrentCityId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pager_list, container,
                false);
        // The list is the switcher's success view, so it is only shown after switcher.onSuccess().
        switcher = (ListStateSwitcher) v.findViewById(R.id.switcher);
        pullToRefreshListView = (PullToRefreshListView) switcher
                .getSuccessView();
        // Pulling is allowed only from the bottom, so every pull loads the next page rather than
        // reloading from the top.
        pullToRefreshListView.setMode(Mode.PULL_FROM_END);
        pullToRefreshListView.setAdapter(apartmentDetailInfoAdapter);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnItemClickListener(this);
        pullToRefreshListView.setOnScrollListener(this);
        pullToRefreshListView.getRefreshableView().setDividerHeight(0);
        pullToRefreshListView.getRefreshableView().setSelector(
                R.drawable.grid_view_item_selector);
        // A new adapter is made on each view creation. If data survived from an earlier view, it
        // is refilled and the list is shown at once without waiting for the loader.
        apartmentDetailInfoAdapter = new ApartmentDetailInfoAdapter();
        if (buildInfoUnit != null) {
            apartmentDetailInfoAdapter.setData(buildInfoUnit);
            switcher.onSuccess();
        }
        // Cleared so that showApartmentContactNo looks the widget up again in this newly inflated
        // view instead of reusing one from an old view.
        widget = null;
        pullToRefreshListView.setAdapter(apartmentDetailInfoAdapter);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment's hashCode is the loader id. onRefresh and onStop use the same id, so all
        // three address one loader.
        getLoaderManager().restartLoader(hashCode(), null, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        MobclickAgent.onEvent(getActivity(), "楼盘动态");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any load still in progress. onActivityCreated starts a fresh one when the activity
        // is created again.
        getLoaderManager().destroyLoader(hashCode());
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The bundle is empty, and onCreateLoader does not read it. pageIndex is left unchanged,
        // so the restarted loader asks for the next page.
        Bundle bundle = new Bundle();
        getLoaderManager().restartLoader(hashCode(), bundle, this);
    }

    @Override
    public Loader<BuildInfoUnit> onCreateLoader(int id, Bundle bundle) {
        // Example: with buildId "12", pageIndex 2 and cityId "1", the base URL gets
        // "&func=getinfolist&buildid=12&pageindex=2&cityid=1" appended.
        StringBuilder param = new StringBuilder(ApartmentApplication.getBaseUrl());
        param.append("&func=").append("getinfolist").append("&buildid=")
        .append(buildId).append("&pageindex=").append(pageIndex).append("&cityid=").append(cityId);
        LoadContext<BuildInfoUnit> loadContext = new LoadContext<BuildInfoUnit>();
        loadContext.setFlag(16);
        loadContext.setClazz(BuildInfoUnit.class);
        loadContext.setParam(param.toString());
        // The JSON response is parsed into a BuildInfoUnit, and responses are cached in a
        // directory under the app's cache dir.
        return new JsonLoader<BuildInfoUnit>(getActivity(), loadContext,
                new Configuration.CREATOR().setExpiration(1800000L)
                        .setCacheDir(getActivity().getCacheDir().toString())
                        .create());
    }

    @Override
    public void onLoadFinished(Loader<BuildInfoUnit> loader,
            BuildInfoUnit buildInfoUnit) {
        // A null result means the load failed. The exception recorded in the loader's context is
        // shown, and the pull indicator is stopped so the user can pull again for the same page.
        if (buildInfoUnit == null) {
            if (loader instanceof JsonLoader<?>) {
                AlertUtil.alertException(getActivity(),
                        ((JsonLoader<?>) loader).getLoadContext()
                                .getException());
            }
            pullToRefreshListView.onRefreshComplete();
        } else {
            // Example: the first page with 10 entries is stored and handed to the adapter, and
            // pageIndex becomes 1. A second page with 10 entries is appended to the stored list
            // (20 in total), the adapter is notified, and pageIndex becomes 2.
            if (buildInfoUnit.getBuildinfo() != null && buildInfoUnit.getBuildinfo().size() > 0){
                switcher.onSuccess();
                if (this.buildInfoUnit == null){
                    this.buildInfoUnit = buildInfoUnit;
                    apartmentDetailInfoAdapter.setData(this.buildInfoUnit);
                } else {
                    this.buildInfoUnit.getBuildinfo().addAll(buildInfoUnit.getBuildinfo());
                    apartmentDetailInfoAdapter.notifyChanged();
                }
                pageIndex++;
                } else if (pageIndex == 0){
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_info_pls_follow), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_more_info), Toast.LENGTH_SHORT).show();
                }
                // Called on every non-null result so that the pull-to-refresh indicator never
                // stays spinning.
                pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onLoaderReset(Loader<BuildInfoUnit> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        MobclickAgent.onEvent(getActivity(), "楼盘动态点击");
        // The host must be an ApartmentDetailActivity. The 400 number is forwarded to the detail
        // screen.
        String phone400 = ((ApartmentDetailActivity)getActivity()).getPhone400();
        Bundle b = new Bundle();
        // the list header occupies position 0
        b.putSerializable("build_info", (BuildInfo) apartmentDetailInfoAdapter
                .getItem(position - 1));
        // The target activity is chosen by an action string from resources. The tapped BuildInfo
        // travels inside a nested bundle, next to the title, phone number, property id and city
        // id.
        Intent intent = new Intent(getResources().getString(R.string.action_apartmentinfocontentactivity));
        intent.putExtra("build_info", b);
        intent.putExtra("title", title);
        intent.putExtra("phone400", phone400);
        intent.putExtra("build_id", buildId);
        intent.putExtra("extra_cityid", cityId);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a finger-drag scroll reveals the phone widget. Flings and idle changes do not.
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            showApartmentContactNo();
        }
    }

    /**
     * The widget is looked up in the fragment's view on first use only, and its extension number
     * comes from the host activity.
     */
    private void showApartmentContactNo() {
        if (widget == null) {
            widget = (TelephoneWidget) this.getView().findViewById(R.id.apartment_phone_no);
            widget.setPhoneExtNo(((ApartmentDetailActivity)getActivity()).getPhone400());
        }
        widget.show();
    }

    /**
     * Reads entries straight from the unit passed to setData. With no unit it reports zero items,
     * isEmpty true and every position disabled. Registered observers are told of data changes.
     */
    private class ApartmentDetailInfoAdapter implements ListAdapter {
        /**
         * The same BuildInfoUnit object as the fragment's field after setData, so appends made by
         * the fragment are read here directly.
         */
        private BuildInfoUnit buildInfoUnit = null;

        private final DataSetObservable observable = new DataSetObservable();

        /**
         * Replaces the data and tells every registered observer, such as the list, to redraw.
         */
        public void setData(BuildInfoUnit buildInfoUnit) {
            this.buildInfoUnit = buildInfoUnit;
            notifyChanged();
        }

        private void notifyChanged() {
            observable.notifyChanged();
        }

        @Override
        public int getCount() {
            // Counts the entries in the unit's list. When no unit has been set, the count is 0.
            return buildInfoUnit == null ? 0 : buildInfoUnit.getBuildinfo()
                    .size();
        }

        @Override
        public Object getItem(int position) {
            return buildInfoUnit == null ? null : buildInfoUnit.getBuildinfo()
                    .get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0. Because hasStableIds returns false, the list does not rely on these
            // ids.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // A null view is returned only when there is no unit. In that case getCount is 0, so
            // the list does not ask for a row.
            if (buildInfoUnit != null) {
                // A recycled row is reused as it is. Title, content and time are set again on
                // every call, so no text is left over from an earlier entry.
                if (convertView == null) {
                    convertView = LayoutInflater.from(
                            ApartmentDetailInfoFragment.this.getActivity())
                            .inflate(R.layout.apartment_detail_info_item, null);
                }
                ((TextView) convertView
                        .findViewById(R.id.apartment_detail_info_title))
                        .setText(buildInfoUnit.getBuildinfo().get(position).getInfoname());
                ((TextView) convertView
                        .findViewById(R.id.apartment_detail_info_detail))
                        .setText(buildInfoUnit.getBuildinfo().get(position).getInfocontent());
                ((TextView) convertView
                        .findViewById(R.id.apartment_detail_info_time))
                        .setText(buildInfoUnit.getBuildinfo().get(position).getInfotime());
                view = convertView;
            }
            return view;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            // Reports empty only when no unit is set, even if the unit's list has no entries.
            return buildInfoUnit == null ? true : false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return buildInfoUnit == null ? false : true;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is clickable once data exists, and none is clickable before that.
            return buildInfoUnit == null ? false : true;
        }
    }

}
