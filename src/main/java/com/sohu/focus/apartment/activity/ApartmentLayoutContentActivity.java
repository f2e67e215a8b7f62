/*
 * Pages through the floor-plan images of one building layout in a ViewPager, loading them in
 * batches from a JSON service. onCreate reads ids from a pic_content bundle, resets the shared
 * ImageLoader, wires the pager and starts the first load. Each result reaches onLoadFinished,
 * which appends it to mList, refreshes the adapter and advances pageIndex; onCreateLoader puts
 * pageIndex into the next request. Selecting one of the last two pages updates the captions and
 * restarts the loader to fetch more.
 */
package com.sohu.focus.apartment.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.app.ApartmentFragmentActivity;
import com.sohu.focus.apartment.model.Image;
import com.sohu.focus.apartment.model.ImageUnit;
import com.sohu.focus.apartment.util.FavoriteUtil;
import com.sohu.focus.framework.loader.JsonLoader;
import com.sohu.focus.framework.loader.LoadContext;
import com.sohu.focus.framework.loader.cache.Configuration;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ApartmentLayoutContentActivity extends ApartmentFragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<ImageUnit> {
    
    /**
     * Fixed album_id sent with every request.
     */
    private static final String DEFAULT_ALBUM_TYPE = "-11";
    /**
     * Page number for the next request, starting at 0; it grows by one after each non-null result,
     * even one that has no images.
     */
    private int pageIndex = 0;
    private String buildId = null;
    private String cityId = null;
    private String layoutId = null;
    
    /**
     * Stays null until the first result arrives, so until then the adapter reports zero pages.
     */
    private ArrayList<Image> mList = null;
    
    private DisplayImageOptions options = null;
    private ImageLoader imageLoader = null;
    
    private TextView layoutTitle = null;
    private TextView layoutType = null;
    private TextView layoutSize = null;
    
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int position) {
            layoutTitle.setText(mList.get(position).getName());
            layoutType.setText("户型：" + mList.get(position).getLayout());
            layoutSize.setText("建筑面积："+ mList.get(position).getBuild_area());
            // This fires on the last two pages: with 10 images loaded, selecting position 8 or 9
            // restarts the loader, which builds a request with the current pageIndex.
            if (position >= (mAdapter.getCount() - 2) ) {
                getSupportLoaderManager().restartLoader(hashCode(), null, ApartmentLayoutContentActivity.this);
            }
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }
        
    };
    
    private PagerAdapter mAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view itself, as returned by instantiateItem.
            return view == (View) object;
        }
        
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new zoomable PhotoView that fills the pager; the image loads
            // asynchronously, with the stub drawable shown until it arrives.
            PhotoView imageView = new PhotoView(ApartmentLayoutContentActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(mList.get(position).getUrl(), imageView, options);
            
            ((ViewPager) container).addView(imageView);
            
            return imageView;
        }
        
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same object that instantiateItem returned for this position.
            container.removeView((View) object);
        }
        
    };
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apartment_layout_content);
        Bundle b = getIntent().getBundleExtra("pic_content");
        this.buildId = b.getString("build_id");
        this.cityId = b.getString("extra_cityid");
        this.layoutId = b.getString("layout_content");
        // The stub drawable shows while loading, images are cached in memory and on disc, and they
        // fade in over 100 ms.
        options = 
                new DisplayImageOptions.Builder()
                        .showStubImage(R.drawable.default_small)
                        .cacheInMemory()
                        .cacheOnDisc()
                        .displayer(new FadeInBitmapDisplayer(100))
                        .build();
        
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton; destroying it first lets the default
        // configuration below take effect even if it was already initialised.
        imageLoader.destroy();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        findViewById(R.id.left_button_list).setOnClickListener(this);
        findViewById(R.id.right_button_list).setOnClickListener(this);
        // Runs after cityId is read from the bundle, because the follow check uses that field.
        setRightButtonTextByBuildId(buildId);
        layoutTitle = (TextView)findViewById(R.id.layout_title); 
        layoutType = (TextView)findViewById(R.id.layout_type);
        layoutSize = (TextView)findViewById(R.id.layout_size);
        ViewPager viewPager = (ViewPager) findViewById(R.id.layout_pager);
        // The adapter is set before the first load, while mList is still null and getCount returns
        // 0.
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(onPageChangeListener );
        // The first request uses pageIndex 0 under the id
        // ApartmentLayoutContentActivity.class.hashCode(), the same id onStop destroys.
        getSupportLoaderManager().restartLoader(ApartmentLayoutContentActivity.class.hashCode(), null, this);  
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        getSupportLoaderManager().destroyLoader(209715);
        // Both the fixed id and this activity's image-list loader id are dropped on every stop.
        getSupportLoaderManager().destroyLoader(ApartmentLayoutContentActivity.class.hashCode());
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.left_button_list){
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }else if (v.getId() == R.id.right_button_list) {
            FavoriteUtil favoriteUtil = new FavoriteUtil(this);
            favoriteUtil.handleFavorite(buildId, cityId, new FavoriteUtil.FavoriteSuccessListener() {
                public void favoriteSuccessListener(boolean isFollowing) {
                    ((TextView)findViewById(R.id.right_button_list)).setText(isFollowing ? getString(R.string.btn_text_focused) : getString(R.string.btn_text_focus));
                    getSupportLoaderManager().destroyLoader(FavoriteUtil.class.hashCode());
                }               
            });
        }
    }

    @Override
    public Loader<ImageUnit> onCreateLoader(int id, Bundle args) {
        StringBuilder param = new StringBuilder(ApartmentApplication.getBaseUrl());
        // The request's city comes from the application's current city id; this local variable
        // shadows the cityId field read from the extras.
        int cityId = ((ApartmentApplication) getApplication()).getCurrentCityId();
        // For example, when pageIndex is 2 the query appended to the base URL ends in
        // &album_id=-11&pageindex=2.
        param.append("&func=").append("getpiclist").append("&buildid=").append(buildId).append("&cityid=")
                .append(cityId).append("&layout_type=").append(layoutId).append("&album_id=")
                .append(DEFAULT_ALBUM_TYPE).append("&pageindex=").append(pageIndex);
        
        LoadContext<ImageUnit> loadContext = new LoadContext<ImageUnit>();
        loadContext.setFlag(16);
        loadContext.setClazz(ImageUnit.class);
        loadContext.setParam(param.toString());

        // Responses are parsed into ImageUnit and cached in the app cache directory with an
        // expiration of 1800000.
        return new JsonLoader<ImageUnit>(this, loadContext, new Configuration.CREATOR()
                .setExpiration(1800000L).setCacheDir(getCacheDir().toString()).create());
    }

    @Override
    public void onLoadFinished(Loader<ImageUnit> loader, ImageUnit data) {
        // A null result is ignored and leaves pageIndex unchanged, so the next restart asks for
        // the same page again.
        if (data != null) {
            // The first result also fills the captions from image 0, because otherwise they are
            // set only in onPageSelected.
            if (mList == null) {
                mList = new ArrayList<Image>();
                // An empty first result still creates the list but leaves the captions unchanged.
                if(data.getImages().size()>0){
                    layoutTitle.setText(data.getImages().get(0).getName());
                    layoutType.setText("户型：" + data.getImages().get(0).getLayout());
                    layoutSize.setText("建筑面积："+ data.getImages().get(0).getBuild_area());
                }
            }
            // Appends instead of replacing, so images build up in load order; getImages must not
            // return null, or addAll throws.
            mList.addAll(data.getImages());
            mAdapter.notifyDataSetChanged();
            pageIndex += 1;
        }
    }

    @Override
    public void onLoaderReset(Loader<ImageUnit> loader) {
    }
    
    /**
     * Same label rule as the other pages, applied to this layout's right_button_list.
     */
    public void setRightButtonTextByBuildId(String buildId) {
        ApartmentApplication app = (ApartmentApplication)getApplication();
        if (app.isFollowing(buildId, cityId)) {
            ((Button)findViewById(R.id.right_button_list)).setText(getString(R.string.btn_text_focused));
        } else {
            ((Button)findViewById(R.id.right_button_list)).setText(getString(R.string.btn_text_focus));
        }
    }

}
