/*
 * Lists editor-recommended buildings for the current city and opens a building's detail screen on
 * click. onCreate shows a progress dialog and starts loader 0. onLoadFinished dismisses the
 * dialog, fills the adapter and stores the first building's name in the application. onStop
 * destroys loader 0 and onRestart creates it again, so each return to the screen fetches the list
 * for the city current at that time.
 */
package com.sohu.focus.apartment.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.app.ApartmentFragmentActivity;
import com.sohu.focus.apartment.model.Build;
import com.sohu.focus.apartment.model.BuildUnit;
import com.sohu.focus.apartment.util.AlertUtil;
import com.sohu.focus.apartment.widget.EditorRecommendationAdapter;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.framework.loader.JsonLoader;
import com.sohu.focus.framework.loader.LoadContext;
import com.sohu.focus.framework.loader.cache.Configuration;
import com.umeng.analytics.MobclickAgent;

public class EditorRecommendationActivity extends ApartmentFragmentActivity implements LoaderManager.LoaderCallbacks<BuildUnit>, AdapterView.OnItemClickListener {

    private ListStateSwitcher switcher = null;

    private PullToRefreshListView pullToRefreshListView = null;

    private EditorRecommendationAdapter adapter = null;

    private DisplayImageOptions options = null;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.editor_recommend_content);
        findViewById(R.id.left_button_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        // Shows default_small when an image fails to load, and caches images in memory and on
        // disk.
        options = new DisplayImageOptions.Builder().
                showImageOnFail(R.drawable.default_small).cacheInMemory().cacheOnDisc().
                        build();
        // The adapter gets the activity's image loader and options to draw row images.
        adapter = new EditorRecommendationAdapter(this, imageLoader, options);
        switcher = (ListStateSwitcher) findViewById(R.id.switcher);
        pullToRefreshListView = switcher.getSuccessView();
        // Pull-to-refresh is off, so the list is loaded only from onCreate and onRestart.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnItemClickListener(this);

        pullToRefreshListView.getRefreshableView().setSelector(R.drawable.grid_view_item_selector);
        // The ImageLoader singleton is torn down and re-initialized with a default configuration
        // built from this activity.
        imageLoader.destroy();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        progressDialog = new ProgressDialog(this);
        // The dialog can be cancelled, so the user can dismiss it before the load completes.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.string_loading));
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        // startLoading is called on the returned loader as well, so the fetch begins right away
        // from onCreate.
        Loader<BuildUnit> loader = getSupportLoaderManager().initLoader(0, null, this);
        loader.startLoading();
        MobclickAgent.onEvent(this, "主编评房");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Destroying loader 0 here is what makes onRestart's initLoader create a new loader and
        // fetch again.
        getSupportLoaderManager().destroyLoader(0);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Recreates loader 0 after onStop destroyed it. No progress dialog is shown for this
        // reload.
        getSupportLoaderManager().initLoader(0, null, this);
    }


    @Override
    public Loader<BuildUnit> onCreateLoader(int id, Bundle args) {
        // The city is read when the loader is created, so a reload after a city change asks for
        // the new city.
        int cityId = ((ApartmentApplication) getApplication()).getCurrentCityId();
        LoadContext<BuildUnit> loadContext = new LoadContext<BuildUnit>();
        loadContext.setFlag(16);
        loadContext.setClazz(BuildUnit.class);
        StringBuilder sb = new StringBuilder(ApartmentApplication.getBaseUrl());
        // The server's geteditorrecommend function is asked for at most five buildings.
        sb.append("&func=").append("geteditorrecommend")
                .append("&cityid=").append(cityId)
                .append("&limit=5");
        loadContext.setParam(sb.toString());
        return new JsonLoader<BuildUnit>(this, loadContext, new Configuration.CREATOR().setExpiration(1800000L).setCacheDir(getCacheDir().toString()).create());
    }

    @Override
    public void onLoadFinished(Loader<BuildUnit> loader, BuildUnit builds) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A null result and an empty list both take the error branch, which alerts and leaves the
        // switcher as it was. On success the switcher shows the list, the adapter is refilled and
        // re-set, and the first building's name is stored in the application.
        if (builds != null && builds.getBuilds().size() > 0) {
            switcher.onSuccess();
            adapter.setData(builds);
            pullToRefreshListView.setAdapter(adapter);
            ((ApartmentApplication) getApplication()).setRecordEditorRecommendation(builds.getBuilds().get(0).getBuildname());
        } else {
            if (loader instanceof JsonLoader) {
                // Only a JsonLoader has a load context whose exception can be shown.
                AlertUtil.alertException(this, ((JsonLoader<BuildUnit>) loader).getLoadContext().getException());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<BuildUnit> loader) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getResources().getString(R.string.action_apartmentdetailactivity));
        // The row id from the adapter is passed as the build_id string. The title comes from the
        // Build at the same position, so both describe the clicked row.
        intent.putExtra("build_id", String.valueOf(id));
        intent.putExtra("title", ((Build) parent.getItemAtPosition(position)).getBuildname());
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
