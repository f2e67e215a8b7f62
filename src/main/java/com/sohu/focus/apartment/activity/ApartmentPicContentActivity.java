/*
 * Shows a swipeable full-screen gallery of building pictures and fetches more pages from the
 * server as the user nears the end. It starts from the ImageUnit, start index and page index
 * passed in the intent bundle. The pager adapter reads imageUnit on every call. onPageSelected
 * restarts the loader when the selected page is within two of the last, and onLoadFinished appends
 * the returned images, advances pageIndex and notifies the adapter. Each page is an ImageFragment
 * that reuses the activity's imageLoader and options, which onCreate sets up before any page is
 * created.
 */
package com.sohu.focus.apartment.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.app.ApartmentFragmentActivity;
import com.sohu.focus.apartment.model.Image;
import com.sohu.focus.apartment.model.ImageUnit;
import com.sohu.focus.apartment.util.AlertUtil;
import com.sohu.focus.framework.loader.JsonLoader;
import com.sohu.focus.framework.loader.LoadContext;
import com.sohu.focus.framework.loader.cache.Configuration;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ApartmentPicContentActivity extends ApartmentFragmentActivity implements LoaderManager.LoaderCallbacks<ImageUnit> {

    /**
     * Page number sent as pageindex in the next request. It starts from the bundle's "page_index"
     * (default 0) and goes up by one after each non-null result, so each request asks for the page
     * after the last one received.
     */
    private int pageIndex = 0;
    //楼盘id
    private String buildId = null;

    //相册id
    private String albumId = null;

    //城市id
    private String cityId = null;

    /**
     * Read from bundle key "fileter_id" and sent to the server as layout_type.
     */
    private String buildLayoutType = null;

    /**
     * Backing list for the pager. It starts as the caller's serialized ImageUnit, and later pages
     * are appended to its image list, so it grows while the pager shows it.
     */
    private ImageUnit imageUnit = null;

    private DisplayImageOptions options = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The adapter reads imageUnit live: the count is 0 and getItem returns null while it is null,
     * and notifyDataSetChanged after a load makes it pick up appended images.
     */
    private FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public int getCount() {
            return imageUnit == null ? 0 : imageUnit.getImages().size();
        }

        @Override
        public Fragment getItem(int position) {
            return imageUnit == null ? null : new ImageFragment(imageUnit.getImages().get(position));
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apartment_pic_content);
        Bundle bundle = getIntent().getBundleExtra("pic_content");
        //获得楼盘id
        buildId = bundle.getString("build_id");

        //获取楼盘父类型
        buildLayoutType = bundle.getString("fileter_id");

        //获取城市id
        cityId = bundle.getString("extra_cityid");

        imageUnit = (ImageUnit) bundle.getSerializable("pic_content");

        int position = bundle.getInt("index");

        pageIndex = bundle.getInt("page_index", 0);

        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_small).cacheInMemory().cacheOnDisc().
                displayer(new FadeInBitmapDisplayer(100)).build();
        // The ImageLoader singleton is torn down and re-initialized with a default configuration
        // built from this activity, replacing whatever configuration it held before.
        imageLoader.destroy();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        final ViewPager mPager = (ViewPager) findViewById(R.id.pic_pager);
        mPager.setAdapter(fragmentPagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // With 10 images the count is 10, so selecting page 8 or 9 triggers a fetch.
                // restartLoader drops any load still running under this id and starts one for the
                // current pageIndex.
                if (i >= fragmentPagerAdapter.getCount() - 2) {
                    getSupportLoaderManager().restartLoader(ApartmentPicContentActivity.class.hashCode(), null, ApartmentPicContentActivity.this);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Called after the adapter is set, so the pager opens at the picture the caller chose
        // through bundle key "index".
        mPager.setCurrentItem(position);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses the same id as restartLoader, so a pending page request is dropped when the screen
        // stops.
        getSupportLoaderManager().destroyLoader(ApartmentPicContentActivity.class.hashCode());
    }

    @Override
    public Loader<ImageUnit> onCreateLoader(int i, Bundle bundle) {
        // Build, city, layout type and page index are appended as they are. A null field becomes
        // the text "null" through StringBuilder.append.
        final String url = new StringBuilder(ApartmentApplication.getBaseUrl()).
                append("&func=").append("getpiclist").
                append("&buildid=").append(buildId).append("&cityid=").append(cityId).
                append("&layout_type=").append(buildLayoutType).
                append("&pageindex=").append(pageIndex).toString();
        LoadContext<ImageUnit> loadContext = new LoadContext<ImageUnit>();
        loadContext.setFlag(16);
        loadContext.setClazz(ImageUnit.class);
        loadContext.setParam(url);
        System.out.println(url);
        // Responses use an expiration of 1800000 ms (30 minutes) and the app's cache directory.
        return new JsonLoader<ImageUnit>(this, loadContext, new Configuration.CREATOR().setExpiration(1800000L).setCacheDir(getCacheDir().toString()).create());
    }

    @Override
    public void onLoadFinished(Loader<ImageUnit> loader, ImageUnit data) {
        // On a null result, the exception the loader recorded is shown if there is one. pageIndex
        // is not advanced, so the next trigger asks for the same page again.
        if (data == null) {
            if (loader instanceof JsonLoader) {
                Exception e = ((JsonLoader<ImageUnit>) loader).getLoadContext().getException();
                if (e != null) {
                    AlertUtil.alertException(this, e);
                }
            }
        } else {
            // The first result becomes the list and later results are appended. pageIndex advances
            // even when a result carries no image list.
            if (imageUnit == null) {
                imageUnit = data;
            } else if (data.getImages() != null) {
                imageUnit.getImages().addAll(data.getImages());
            }
            pageIndex++;
            fragmentPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<ImageUnit> loader) {

    }

    /**
     * One zoomable full-screen picture. The URL is kept in the arguments bundle so that a fragment
     * recreated through the no-argument constructor still finds it.
     */
    public static class ImageFragment extends Fragment {
        private PhotoView imageView = null;

        public ImageFragment() {

        }

        public ImageFragment(Image image) {
            Bundle arguments = new Bundle();
            arguments.putString("url", image.getUrl());
            setArguments(arguments);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Casts the host to this activity to reuse its imageLoader and options, so the
            // fragment only works inside this activity.
            final ApartmentPicContentActivity activity = (ApartmentPicContentActivity) getActivity();
            imageView = new PhotoView(activity);
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Tapping the picture closes the whole gallery with a slide-out transition.
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float v, float v2) {
                    activity.finish();
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });
            activity.imageLoader.displayImage(getArguments().getString("url"), imageView, activity.options);
            return imageView;
        }
    }
}
