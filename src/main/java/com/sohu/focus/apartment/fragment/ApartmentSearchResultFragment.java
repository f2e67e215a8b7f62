/*
 * Shows paged results for a search query passed in as fragment arguments: search_param is appended
 * to a base search URL, search_info is shown above the list, and extra_cityid is forwarded to the
 * detail screen. A LoaderManager loader with id 0 fetches one page of JSON into a SearchBuildUnit,
 * with a 30-minute file cache, and each finished page is appended to the list adapter. Pulling up
 * at the end of the list restarts the loader with the next page index. Tapping a row saves it as a
 * browsed building and opens the detail activity.
 */
package com.sohu.focus.apartment.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.activity.ApartmentSearchActivity;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.model.Build;
import com.sohu.focus.apartment.model.SearchBuild;
import com.sohu.focus.apartment.model.SearchBuildUnit;
import com.sohu.focus.apartment.util.AlertUtil;
import com.sohu.focus.apartment.widget.SearchListAdapter;
import com.sohu.focus.framework.loader.JsonLoader;
import com.sohu.focus.framework.loader.LoadContext;
import com.sohu.focus.framework.loader.cache.Configuration;

public class ApartmentSearchResultFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<SearchBuildUnit>, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView mPullableListView;
    private TextView mSearchInfoTxt;
    /**
     * Page being requested. startLoading resets it to 0 and onRefresh increments it;
     * onLoadFinished reads it to pick the empty-result message.
     */
    private int pageIndex = 0;
    private SearchListAdapter mListAdapter = null;
    private ProgressDialog progressDialog = null;
    private DisplayImageOptions options = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private String searchParam = null;
    private String searchInfo = null;
    private int cityId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        options = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().showStubImage(R.drawable.default_small)
                .showImageOnFail(R.drawable.default_small)
                .displayer(new FadeInBitmapDisplayer(100)).build();
        // The shared ImageLoader singleton is torn down and re-initialised with default settings
        // each time this fragment is created.
        imageLoader.destroy();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // getArguments must be non-null here, so the fragment has to be given an argument bundle
        // before it is created.
        searchParam = getArguments().getString("search_param");
        searchInfo = getArguments().getString("search_info");
        cityId = getArguments().getInt("extra_cityid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result, container,
                false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ApartmentSearchActivity) getActivity())
                .changeTitleBar(getResources().getString(R.string.search_result));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSearchInfoTxt = (TextView) getView().findViewById(R.id.searchinfo);
        // A missing summary falls back to the unlimit text.
        mSearchInfoTxt
                .setText(searchInfo == null ? getResources().getString(
                        R.string.unlimit) : searchInfo);

        mPullableListView = (PullToRefreshListView) getView().findViewById(
                R.id.search_result_listview);
        mPullableListView.setOnItemClickListener(this);
        mPullableListView.setOnRefreshListener(this);
        mPullableListView.setShowIndicator(false);
        mPullableListView.getRefreshableView().setDivider(
                getResources().getDrawable(R.drawable.devider));
        mPullableListView.getRefreshableView().setDividerHeight(1);
        mPullableListView.getFooterLoadingView().setBackgroundResource(
                R.drawable.list_bg);
        mPullableListView.setBackgroundResource(R.drawable.list_bg);
        // Only pulling past the end triggers onRefresh, so the gesture loads the next page rather
        // than reloading the first.
        mPullableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The adapter is attached only when the first result arrives, in onLoadFinished.
        mListAdapter = new SearchListAdapter(getActivity(), imageLoader,
                options);

        startLoading();
    }

    private void startLoading() {
        pageIndex = 0;
        Bundle bundle = new Bundle();
        // The page index reaches onCreateLoader in this bundle, under the key &pageindex=.
        bundle.putInt("&pageindex=", pageIndex);
        // initLoader reuses an existing loader with id 0 and ignores this bundle; onStop destroys
        // that loader so that when this view is built again, loading starts from page 0.
        Loader<SearchBuildUnit> loader = getLoaderManager().initLoader(0,
                bundle, this);
        loader.startLoading();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.string_loading));
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    /**
     * Builds the request URL from the base search URL, the query from the arguments, the page
     * index and a fixed ordertype of 1. For query x on page 2, the base URL is followed by
     * x&pageindex=2&ordertype=1. Responses are parsed into SearchBuildUnit and cached in the
     * activity's cache directory for 1000 * 60 * 30 ms, which is 30 minutes.
     */
    @Override
    public Loader<SearchBuildUnit> onCreateLoader(int id, Bundle bundle) {
        ((ApartmentApplication) getActivity().getApplication())
                .getCurrentCityId();
        int pageIndex = bundle.getInt("&pageindex=");
        String param = new StringBuilder(getString(R.string.base_url_search))
                .append(searchParam).append("&pageindex=").append(pageIndex)
                .append("&ordertype=").append(1).toString();
        LoadContext<SearchBuildUnit> loadContext = new LoadContext<SearchBuildUnit>();
        loadContext.setClazz(SearchBuildUnit.class);
        loadContext.setFlag(17);
        loadContext.setParam(param);
        return new JsonLoader<SearchBuildUnit>(
                getActivity(),
                loadContext,
                new Configuration.CREATOR()
                        .setExpiration(1000 * 60 * 30)
                        .setCacheDir(getActivity().getCacheDir().toString())
                        .create());
    }

    /**
     * Handles three outcomes. Returned builds are appended to the adapter, so pages accumulate. A
     * non-null but empty unit shows the not-found message on page 0 and the no-more message on
     * later pages. A null unit from a JsonLoader shows the exception stored in its load context.
     * The pull state is reset in every case.
     */
    @Override
    public void onLoadFinished(
            Loader<SearchBuildUnit> searchBuildUnitLoader,
            SearchBuildUnit searchBuildUnit) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (null == mPullableListView.getRefreshableView().getAdapter()) {
            mPullableListView.setAdapter(mListAdapter);
        }
        if (null != searchBuildUnit && null != searchBuildUnit.getBuilds()
                && searchBuildUnit.getBuilds().size() > 0) {
            for (int i = 0; i < searchBuildUnit.getBuilds().size(); i++) {
                mListAdapter.add(searchBuildUnit.getBuilds().get(i));
            }
        } else if (null != searchBuildUnit
                && (null == searchBuildUnit.getBuilds() || searchBuildUnit
                        .getBuilds().size() == 0)) {
            if (pageIndex == 0)
                Toast.makeText(getActivity(),
                        getString(R.string.unfound_build), Toast.LENGTH_LONG)
                        .show();
            else
                Toast.makeText(getActivity(), getString(R.string.no_more_info),
                        Toast.LENGTH_LONG).show();
        } else if (searchBuildUnitLoader instanceof JsonLoader) {
            JsonLoader<SearchBuildUnit> loader = (JsonLoader<SearchBuildUnit>) searchBuildUnitLoader;
            AlertUtil.alertException(getActivity(),
                    loader.getLoadContext().getException());
        }
        mPullableListView.onRefreshComplete();
    }

    @Override
    public void onLoaderReset(Loader<SearchBuildUnit> searchBuildUnitLoader) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
            long index) {
        saveBrowingRecord(position);
        // The click position counts the list's header views, so they are subtracted to get the
        // adapter index; with one header, click position 1 is adapter item 0.
        SearchBuild searchBuild = mListAdapter
                .getItem(position
                        - mPullableListView.getRefreshableView()
                                .getHeaderViewsCount());
        Intent intent = new Intent(
                getResources().getString(
                        R.string.action_apartmentdetailactivity));
        // The build id sent is the row id passed to this listener, as text, and the city id is
        // also sent as a string.
        intent.putExtra("build_id", String.valueOf(index));
        intent.putExtra("title", searchBuild.getBuildname());
        intent.putExtra("extra_cityid", String.valueOf(cityId));
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * Converts the clicked result into a Build and passes it to the application's saveBuildRecord,
     * using the same header-adjusted index as onItemClick.
     */
    private void saveBrowingRecord(int position) {
        SearchBuild searchBuild = mListAdapter
                .getItem(position
                        - mPullableListView.getRefreshableView()
                                .getHeaderViewsCount());
        Build build = searchBuild.toBuild(new Build());
        ((ApartmentApplication) getActivity().getApplication())
                .saveBuildRecord(build);
    }

    @Override
    public void onRefresh(
            PullToRefreshBase<ListView> refreshView) {
        Bundle bundle = new Bundle();
        // The index is incremented before the request, so the new load fetches the next page and
        // onLoadFinished sees that page number. restartLoader replaces loader 0, so this new
        // bundle is used.
        bundle.putInt("&pageindex=", ++pageIndex);
        getLoaderManager().restartLoader(0, bundle, this);

    }

    /**
     * Restores the host's search title and destroys loader 0, so it is not reused the next time
     * this fragment's view is built.
     */
    @Override
    public void onStop() {
        super.onStop();
        ((ApartmentSearchActivity) getActivity())
                .changeTitleBar(getString(R.string.search));
        getLoaderManager().destroyLoader(0);
    }

}
