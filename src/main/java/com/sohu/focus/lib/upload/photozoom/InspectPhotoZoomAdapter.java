/*
 * Pager adapter that shows each image record's file in a zoomable PhotoView. It keeps its own copy
 * of the records, filled in the constructor and replaced by refreshList. Changes to the caller's
 * list therefore appear only after refreshList. getItemPosition returns POSITION_NONE, so each
 * notifyDataSetChanged makes the pager rebuild its pages, which keeps them correct after a
 * removal.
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
import com.sohu.focus.lib.upload.model.UploadImgModel.UploadImgData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

public class InspectPhotoZoomAdapter extends PagerAdapter{
	
	/**
	 * Private copy; the activity's list is never held directly.
	 */
	private List<UploadImgData> mImgList = new ArrayList<>();
	
	private LayoutInflater mInflater;
	
	private OnViewTapListener mOnPreviewTapListener;
	
	public InspectPhotoZoomAdapter(Context context,ArrayList<UploadImgData> mImgDataList,OnViewTapListener listner) {
		mInflater = LayoutInflater.from(context);
		mImgList.addAll(mImgDataList);
		this.mOnPreviewTapListener = listner;
	}

	@Override
	public int getCount() {
		return mImgList.size();
	}
	
	/**
	 * Each call resets the page's photo_zoom_image to scale 1.0 before the identity check. The
	 * view must contain that PhotoView, or the cast fails.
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
        

		// The path is always wrapped in a File with no http check, unlike PhotoZoomAdapter.
		String imgUri =  mImgList.get(position).getPath();
		ImageLoaderFactory.getLoader().displayImage(image, new File(imgUri), option);


        container.addView(view);

        return view;
    }
	

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Marks every page as changed, so removing a record never leaves a stale page at its old
		// index.
		return POSITION_NONE;
	}

	/**
	 * Copies the given list and then notifies the pager, so the caller can keep changing its own
	 * list.
	 */
	public void refreshList(List<UploadImgData> mImgDataList) {
		mImgList.clear();
		mImgList.addAll(mImgDataList);
		notifyDataSetChanged();
	}
}
