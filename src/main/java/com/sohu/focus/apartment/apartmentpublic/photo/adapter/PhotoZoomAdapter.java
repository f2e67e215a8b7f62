/*
 * Pager adapter for full-screen photo viewing. Each page inflates one PhotoView and fills it
 * either from a remote url through RequestLoader or from a local file path. The page is added to
 * the pager container here and removed in destroyItem. The page view itself is the key object,
 * which is why isViewFromObject compares by identity.
 */
package com.sohu.focus.apartment.apartmentpublic.photo.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.apartmentpublic.photo.model.PhotoZoomImgModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.loader.RequestLoader;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 大图预览翻页: 网络图片或本地图片, 单击图片关闭预览
 */
public class PhotoZoomAdapter extends PagerAdapter {

    private Activity mActivity;
    private ArrayList<PhotoZoomImgModel> mList;

    public PhotoZoomAdapter(Activity activity, ArrayList<PhotoZoomImgModel> list) {
        mActivity = activity;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows no pages.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_photo_zoom, null);
        PhotoView image = (PhotoView) view.findViewById(R.id.photo_zoom_image);
        image.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                mActivity.finish();
            }
        });
        String url = mList.get(position).getImgUrl();
        // Sources are tried in order. A valid image url loads over the network, with a default
        // placeholder and the failure image on error. Otherwise a non-empty string naming an
        // existing file, such as a local photo path, loads from disk. Anything else, null
        // included, shows the failure image.
        if (CommonUtils.isImageUrlValid(url)) {
            RequestLoader.getInstance().displayImage(url, image, ImageView.ScaleType.FIT_CENTER,
                    R.drawable.logo_image_browser_default, R.drawable.photo_load_fail, url, null);
        } else if (CommonUtils.notEmpty(url) && new File(url).exists()) {
            image.setImageURI(Uri.fromFile(new File(url)));
        } else {
            image.setImageResource(R.drawable.photo_load_fail);
        }
        // The pager does not attach pages itself; destroyItem removes this same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
