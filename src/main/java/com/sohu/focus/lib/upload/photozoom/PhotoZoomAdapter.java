/*
 * Pager adapter that shows each location string in a zoomable PhotoView. A string starting with
 * http, which includes https, loads as a URL, and any other string loads as a local File. The list
 * starts empty because the constructor does not use its urlList argument, so pages appear only
 * after refreshList copies a list in. POSITION_NONE makes each notifyDataSetChanged rebuild all
 * pages.
 */
package com.sohu.focus.lib.upload.photozoom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.focus.lib.upload.R;
import com.sohu.focus.lib.upload.album.imageloader.ImageLoaderFactory;
import com.sohu.focus.lib.upload.album.imageloader.ImageLoaderWrapper.DisplayOption;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

public class PhotoZoomAdapter extends PagerAdapter{
	
	private List<String> list = new ArrayList<String>();
	
	private LayoutInflater mInflater;
	
	private OnViewTapListener mOnPreviewTapListener;
	
	public PhotoZoomAdapter(Context context,ArrayList<String> urlList,OnViewTapListener listner) {
		mInflater = LayoutInflater.from(context);
		this.mOnPreviewTapListener = listner;
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
	/**
	 * Each call resets the page's image to scale 1.0 before checking that the view and the key
	 * object are the same.
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		((PhotoView)arg0.findViewById(R.id.photo_zoom_image)).setScale(1.0f);
		return arg0 == arg1;
	}

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.item_photo_zoom, null);

        PhotoView image = (PhotoView) view.findViewById(R.id.photo_zoom_image);
        // 图片点击回调
        image.setOnViewTapListener(mOnPreviewTapListener);

        DisplayOption option = new DisplayOption();
        // The same fail drawable serves as both the loading and the error placeholder.
        option.loadErrorResId = R.drawable.photo_load_fail;// 加载失败默认图
        option.loadingResId = R.drawable.photo_load_fail;// 加载失败默认图

        String imgUri =  list.get(position);
        if(imgUri.startsWith("https")||(imgUri.startsWith("http"))){
            ImageLoaderFactory.getLoader().displayImage(image, imgUri, option);
        }else{
            ImageLoaderFactory.getLoader().displayImage(image, new File(imgUri), option);
        }
        container.addView(view);
        return view;
    }
	

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Treats every page as changed, so a removal redraws all pages at their new indexes.
		return POSITION_NONE;
	}

	/**
	 * Clears the list and copies the given one, then notifies the pager, so later changes to the
	 * caller's list do not show until the next call.
	 */
	public void refreshList(List<String> locations) {
		list.clear();
		list.addAll(locations);
		notifyDataSetChanged();
	}
}
