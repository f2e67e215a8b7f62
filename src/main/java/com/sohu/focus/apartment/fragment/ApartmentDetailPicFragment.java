/*
 * Shows a paged, pull-to-load list of a property's pictures, optionally limited to one album type,
 * and opens a picture viewer on tap. updateContent is the single entry point: a value other than
 * -1 selects a filter and restarts from page 0, while -1 loads the next page with the current
 * filter. The chosen value reaches onCreateLoader through the loader bundle, and that method
 * stores it and builds the query URL. Each non-empty page is appended both to the accumulated
 * ImageUnit and to the ArrayAdapter. A modal progress dialog covers loads into an empty list, and
 * a load cut off by onStop is reissued in onStart.
 */
package com.sohu.focus.apartment.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.model.Image;
import com.sohu.focus.apartment.model.ImageUnit;
import com.sohu.focus.apartment.util.AlertUtil;
import com.sohu.focus.apartment.widget.ListStateSwitcher;
import com.sohu.focus.framework.loader.JsonLoader;
import com.sohu.focus.framework.loader.LoadContext;
import com.sohu.focus.framework.loader.cache.Configuration;
import com.umeng.analytics.MobclickAgent;

public class ApartmentDetailPicFragment extends Fragment implements LoaderManager.LoaderCallbacks<ImageUnit>, OnItemClickListener, OnRefreshListener<ListView>{

    /**
     * Page number for the next request. It is reset to 0 when a new filter is chosen and rises by
     * one after each non-empty page.
     */
    private int pageIndex = 0;
    
    /**
     * 0 means no album filter. A value n from 1 up selects entry n-1 of the application's album
     * type list.
     */
    private int filterId = 0;

    private String buildId = null;
    
    private String cityId = null;

    /**
     * Every picture loaded for the current filter. The whole object is passed to the viewer so
     * that it can page through them.
     */
    private ImageUnit imageUnit = null;

    private ListStateSwitcher switcher = null;

    private PullToRefreshListView pullToRefreshListView = null;

    private ApartmentDetailPicAdapter apartmentDetailPicAdapter = null;

    private DisplayImageOptions options = null;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    
    /**
     * Created only when a load starts with an empty list. onLoadFinished dismisses it.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Set when onStop interrupts a load that still had the dialog showing, so that onStart can
     * issue that load again.
     */
    private boolean reloadOnStart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildId = getArguments() != null ? getArguments().getString("build_id")
                : "";
        cityId = getArguments() != null ? getArguments().getString(
                "extra_cityid") : "";
        // The city falls back to the application's current city only when cityId is null. The
        // hosting application must be an ApartmentApplication.
        if (cityId == null){
            cityId = "" + ((ApartmentApplication) getActivity().getApplication()).getCurrentCityId();
        }
        // Images that fail to load show the default thumbnail, and loaded images are cached in
        // memory and on disc.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_small)
                .cacheInMemory().cacheOnDisc().build();
        // The shared ImageLoader singleton is torn down and set up again with a default
        // configuration for this activity each time the fragment is created.
        imageLoader.destroy();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pager_list, container, false);
        switcher = (ListStateSwitcher) v.findViewById(R.id.switcher);
        pullToRefreshListView = (PullToRefreshListView) switcher.getSuccessView();
        // Pulling is allowed only from the bottom, so every pull loads the next page.
        pullToRefreshListView.setMode(Mode.PULL_FROM_END);
        pullToRefreshListView.setAdapter(apartmentDetailPicAdapter);
        pullToRefreshListView.setOnItemClickListener(this);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.getRefreshableView().setDividerHeight(0);
        pullToRefreshListView.getRefreshableView().setSelector(R.drawable.grid_view_item_selector);
        // The adapter must exist before updateContent runs, since updateContent reads its count.
        // onActivityCreated comes after this method, so that order holds there.
        apartmentDetailPicAdapter = new ApartmentDetailPicAdapter(container.getContext(), 0);
        pullToRefreshListView.setAdapter(apartmentDetailPicAdapter);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts with no filter at page 0 and shows the loading dialog, because the new adapter is
        // empty.
        updateContent(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        MobclickAgent.onEvent(getActivity(), "楼盘图片");
        if (reloadOnStart) {
            reloadOnStart = false;
            // Reissues the interrupted request, keeping the filter and page it was using.
            updateContent(-1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // The dialog was still up, so the load had not finished. Destroying the loader below
            // would otherwise lose it for good.
            reloadOnStart = true;
        }
        getLoaderManager().destroyLoader(hashCode());
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Passing -1 keeps the filter and the pageIndex, so the next page is fetched.
        updateContent(-1);
    }

    @Override
    public Loader<ImageUnit> onCreateLoader(int id, Bundle bundle) {
        // Example: with buildId "12", cityId "1" and pageIndex 0, the URL gets
        // "&func=getpiclist&buildid=12&cityid=1&pageindex=0" appended.
        StringBuilder param = new StringBuilder(ApartmentApplication.getBaseUrl());
        param.append("&func=").append("getpiclist")
        .append("&buildid=")
        .append(buildId)
        .append("&cityid=").append(cityId).append("&pageindex=").append(pageIndex);
        
        // -1 keeps the current filter (used when loading the next page)
        int filterId = bundle.getInt("fileter_id", 0);
        // The bundle always comes from updateContent, under the same "fileter_id" key. A value
        // other than -1 becomes the stored filter, so updateContent(2) leaves filterId at 2.
        if (filterId != -1){
            this.filterId = filterId;
        }
        
        if (this.filterId != 0){
            // Example: filterId 2 takes the id of album type entry 1 from the application's list
            // and appends it as album_id.
            String albumId = ((ApartmentApplication) getActivity().getApplication()).getAlbumTypeUnit().getAlbumtype().get(this.filterId - 1).getId();
            param.append("&album_id=").append(albumId);
        }
        
        LoadContext<ImageUnit> loadContext = new LoadContext<ImageUnit>();
        loadContext.setFlag(16);
        loadContext.setClazz(ImageUnit.class);
        loadContext.setParam(param.toString());
        return new JsonLoader<ImageUnit>(getActivity(), loadContext, new Configuration.CREATOR().setExpiration(1800000L).setCacheDir(getActivity().getCacheDir().toString()).create());
    }

    @Override
    public void onLoadFinished(Loader<ImageUnit> loader, ImageUnit imageUnit) {
        // This relies on updateContent having created the dialog before the first load. Every
        // result dismisses it, whatever the outcome.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        // A null result means the load failed. The error is shown, pageIndex stays the same, and
        // the next pull retries that page.
        if (imageUnit == null) {
            if (loader instanceof JsonLoader<?>) {
                AlertUtil.alertException(getActivity(), ((JsonLoader<?>) loader).getLoadContext().getException());
            }
            pullToRefreshListView.onRefreshComplete();
        } else {
            if (imageUnit.getImages() != null && imageUnit.getImages().size() > 0){
                switcher.onSuccess();
                // The first page becomes the stored unit, and later pages are appended to it.
                // Either way, only the newly loaded images are added to the adapter, which keeps
                // the two lists in step.
                if (this.imageUnit == null){
                    this.imageUnit = imageUnit;
                } else {
                    this.imageUnit.getImages().addAll(imageUnit.getImages());
                }
                for (Image image : imageUnit.getImages()){
                    // setNotifyOnChange(true) makes each add refresh the list.
                    apartmentDetailPicAdapter.add(image);
                }
                pageIndex++;
            }else if (pageIndex == 0){
                // An empty first page switches to the failed state and shows "no info". An empty
                // later page only shows "no more info".
                switcher.onFailed();
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_info_pls_follow), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_more_info), Toast.LENGTH_SHORT).show();
            }
            pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onLoaderReset(Loader<ImageUnit> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        String albumId = null;
        if (filterId == 0){
            // Without a filter, a fixed album id string is sent to the viewer. With a filter, the
            // id of the selected album type is sent instead.
            albumId = "-11";
        } else {
            albumId = ((ApartmentApplication) getActivity().getApplication()).getAlbumTypeUnit().getAlbumtype().get(filterId - 1).getId();
        }
        Bundle b = new Bundle();
        b.putSerializable("pic_content", imageUnit);
        b.putString("build_id", buildId);
        b.putString("extra_cityid", cityId);
        b.putString("fileter_id", albumId);
        // The viewer is given the page number plus one, and the tapped position minus one, which
        // is the same offset the info list applies for its leading row.
        b.putInt("page_index", pageIndex + 1);
        b.putInt("index", position - 1);
        Intent intent = new Intent(getResources().getString(R.string.action_apartmentpiccontentactivity));
        intent.putExtra("pic_content", b);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    
    public int getFilterId() {
        return filterId;
    }

    /**
     * -1 continues paging with the current filter. Any other value restarts at page 0, clears the
     * loaded pictures and becomes the new filter. The adapter must already exist, because getCount
     * is called on it unconditionally.
     */
    public void updateContent(int selection){
        if (selection != -1){
            pageIndex = 0;
            imageUnit = null;
            if (apartmentDetailPicAdapter != null)
                apartmentDetailPicAdapter.clear();
        }
        // The blocking dialog appears only while the list is empty, which covers the first page
        // and any filter change. Loading a further page relies on the pull indicator instead.
        if (apartmentDetailPicAdapter.getCount() == 0){
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.string_loading));
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("fileter_id", selection);
        // Restarting under the same id replaces any load in progress, so only the latest request
        // delivers a result.
        getLoaderManager().restartLoader(hashCode(), bundle, this);
    }
    
    private class ApartmentDetailPicAdapter extends ArrayAdapter<Image>{

        public ApartmentDetailPicAdapter(Context context, int textViewResourceId) {
            // The resource id argument is ignored, because getView inflates its own row layout.
            super(context, 0);
            this.setNotifyOnChange(true);
        }
        
        @Override
        public long getItemId(int position) {
            // Ids are taken from the Image's hashCode.
            return getItem(position).hashCode();
        }
        
        @Override
        public int getViewTypeCount() {
            return 1;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // No row is built while the adapter holds no images.
            if (isEmpty())
                return view;
            if (getCount() == 0){
                TextView textView = new TextView(getActivity());
                view = textView;
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setText("别刷啦，没有了");
            } else {
                if (convertView == null){
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.apartment_detai_pic_item, null);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.apartment_detail_pic_title);
                textView.setText(getItem(position).getName());
                
                ImageView imageView = (ImageView)convertView.findViewById(R.id.apartment_detail_pic_imageview);
                // Recycled rows may still carry CENTER_CROP from an earlier image, so the
                // placeholder scale is set again before each load.
                imageView.setScaleType(ScaleType.CENTER_INSIDE);
                // The placeholder shows when loading starts, and the row switches to CENTER_CROP
                // once the bitmap has arrived. On failure, the default image set in the options is
                // shown.
                imageLoader.displayImage(getItem(position).getUrl(), imageView, options,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                ((ImageView) view).setImageResource(R.drawable.default_small);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                    View view, Bitmap loadedImage) {
                                ((ImageView) view).setScaleType(ScaleType.CENTER_CROP);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                    View view) {
                            }
                        });
                view = convertView;
            }
            return view;
        }
        
    }

}
