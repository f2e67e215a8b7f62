/*
 * A ViewPager adapter that decodes each image path shrunk to about half the screen width, rotates
 * it by the degree PictureUtil reads, and shows it center-cropped. It works on its own copy of the
 * list. getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page, and
 * removed images disappear.
 */
package com.sohu.focus.lib.upload.photoalblum;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sohu.focus.lib.upload.R;
import com.sohu.focus.lib.upload.model.UploadImgModel;
import com.sohu.focus.lib.upload.utils.PhoneUtil;
import com.sohu.focus.lib.upload.utils.PictureUtil;

import java.util.ArrayList;
import java.util.List;

public class InspectPhotoZoomAdapter extends PagerAdapter {
	private LayoutInflater mInflater;
	private List<UploadImgModel.UploadImgData> mImgList;
	private Context mContext;
	
	public InspectPhotoZoomAdapter(Context context, ArrayList<UploadImgModel.UploadImgData> mImgDataList) {
		// The caller's list is copied, so later changes reach the pager only through refreshList.
		mImgList = new ArrayList<UploadImgModel.UploadImgData>();
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		mImgList.addAll(mImgDataList);
	}

	@Override
	public int getCount() {
		return mImgList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mInflater.inflate(R.layout.item_photo_zoom, null);
		ImageView image = (ImageView) view.findViewById(R.id.photo_zoom_image);
		
		BitmapFactory.Options option = new BitmapFactory.Options();
		
		// getSampleSize returns 0 when the longer side is shorter than the target size, and that
		// is raised to 1 here.
		option.inSampleSize = getSampleSize(mImgList.get(position).getPath());
		if (option.inSampleSize ==0) {
			option.inSampleSize =1;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(mImgList.get(position).getPath(), option);
		
		int degree = PictureUtil.readPicDegree(mImgList.get(position).getPath());
		if (degree != 0) {
			// The rotated bitmap replaces the decoded one.
			bitmap = PictureUtil.rotateBitmap(degree, bitmap);
		}
		
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageBitmap(bitmap);
		
		container.addView(view);

		return view;
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void refreshList(List<UploadImgModel.UploadImgData> mImgDataList) {
		mImgList.clear();
		mImgList.addAll(mImgDataList);

		this.notifyDataSetChanged();
	}
	
	/**
	 * Only the bounds are decoded, so no pixel memory is used. The factor is the longer side
	 * divided by half the display width, using integer division. For example, width 1080 gives
	 * 540, and a 4000x3000 photo gives 4000/540 = 7.
	 */
	public int getSampleSize(String filePath){
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, option);
		int w = option.outWidth;
		int h = option.outHeight;
		int sampleSize;
		
		int imgSize=PhoneUtil.getDisplayWidth(mContext)/2;
		
		if (w > h) {
			sampleSize = w / imgSize;
		}else {
			sampleSize = h / imgSize;
		}
		
		return sampleSize;
	}
	
}
