/*
 * Fills this horizontal row with at most three equally weighted image views, taking remote URLs
 * first and then local upload paths for any slots left over. It then sets the row's own height to
 * a dimension chosen by how many images were placed. Remote images go to RequestLoader with a
 * default drawable, and local images go through AsyncLocalImgLoader with a callback. Each
 * bindLayout call clears the earlier children, so the same row can be bound again with new data.
 */
package com.sohu.focus.apartment.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.utils.AsyncLocalImgLoader;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.lib.upload.model.UploadImgModel;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HorizontalImageListLinearLayout extends LinearLayout {

	/**
	 * Kept so bindLayout can build child views and read dimensions.
	 */
	private Context mContext;

	public HorizontalImageListLinearLayout(Context context) {
		super(context);

		this.mContext = context;
	}

	public HorizontalImageListLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mContext = context;
	}

	public void bindLayout(List<String> imageUrl,
			ArrayList<UploadImgModel.UploadImgData> localImageUrl) {
		// Clearing first keeps a second bind from stacking new views after the old ones.
		this.removeAllViews();
		int count = 0;
		if (CommonUtils.notEmpty(imageUrl)) {

			// Caps remote images at three; count then records how many slots are used so far.
			if (imageUrl.size() > 3) {
				count = 3;
			} else {
				count = imageUrl.size();
			}

			for (int i = 0; i < count; i++) {

				final ImageView imgView = new ImageView(mContext);

				// MATCH_PARENT in both directions with weight 1 makes the images share the row's
				// width equally.
				LayoutParams lp = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, 1.0f);
				
				 RequestLoader.getInstance().displayImage(imageUrl.get(i),
						 imgView, ImageView.ScaleType.CENTER_CROP, R.drawable.logo_default, R.drawable.logo_default, "ImgListLayoutTag", null);

				 // Only the second and later views get a left margin, which puts a gap between
				 // images but none at the row's leading edge.
				 if (i != 0) {
				 lp.leftMargin = getResources().getDimensionPixelSize(
				 R.dimen.margin_small_xxxxx);
				 }
				addView(imgView, lp);

			}

		}

		// fill the remaining slots (up to 3 in total) with local images
		if (count<3 && CommonUtils.notEmpty(localImageUrl)) {
			// Example: two remote URLs and five local images give needSize 1 and sub 1, so count
			// becomes 3 and only the first local image is shown.
			int needSize =  3 - count;
			int sub = 0;
			if (localImageUrl.size() > needSize) {
				sub = needSize;
			} else {
				sub = localImageUrl.size();
			}
			count += sub;
			
			for (int i = 0; i < sub; i++) {

				final ImageView imgView = new ImageView(mContext);

				LayoutParams lp = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, 1.0f);

				 String path = localImageUrl.get(i).getPath();
				 // The tag records which path this view expects, so the callback below can compare
				 // it with the path it loaded.
				 imgView.setTag(path);
				 Bitmap bit = AsyncLocalImgLoader.getInstance(mContext).loadDrawable(path, 1, new AsyncLocalImgLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						
						// If the tag is null, the exception is swallowed and isEqual stays true,
						// so a non-null bitmap is still applied.
						boolean isEqual = true;
						try {
							isEqual = imgView.getTag().toString().equals(imageUrl);
						} catch (NullPointerException e) {
						}
						
						if(imageDrawable != null && isEqual){
							imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							imgView.setImageBitmap(imageDrawable);
						}
					}
				});
				 // A bitmap returned directly is shown at once; otherwise the failure drawable is
				 // displayed until the callback supplies an image.
				 if (bit != null) {
					 imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					 imgView.setImageBitmap(bit);
				 } else {
					 imgView.setImageResource(R.drawable.photo_load_fail);
				 }

				 if (i != 0) {
				 lp.leftMargin = getResources().getDimensionPixelSize(
				 R.dimen.margin_small_xxxxx);
				 }
				addView(imgView, lp);

			}
		}
		
	
		// The cast requires the parent to be a RelativeLayout. When count is 0, neither visibility
		// nor height is changed.
		RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) this
				.getLayoutParams();

		if (count > 0) {
			this.setVisibility(View.VISIBLE);

			switch (count) {
			case 1:
				pm.height = mContext.getResources().getDimensionPixelSize(
						R.dimen.note_list_one_img_height);
				break;

			case 2:
				pm.height = mContext.getResources().getDimensionPixelSize(
						R.dimen.note_list_two_img_height);
				break;

			case 3:
				pm.height = mContext.getResources().getDimensionPixelSize(
						R.dimen.note_list_three_img_height);
				break;

			default:
				pm.height = mContext.getResources().getDimensionPixelSize(
						R.dimen.note_list_three_img_height);
				break;
			}

			this.setLayoutParams(pm);
		}
	}

	/**
	 * Looks up the request queue's cache entry for url and decodes its bytes into a Bitmap,
	 * returning null when there is no entry.
	 */
	private Bitmap getFromDiskCache(String url) {
		Bitmap bittmap = null;
		if (RequestLoader.getInstance().getRequestQueue().getCache().get(url) != null) {
			byte[] data = RequestLoader.getInstance().getRequestQueue()
					.getCache().get(url).data;
			bittmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return bittmap;
	}

}
