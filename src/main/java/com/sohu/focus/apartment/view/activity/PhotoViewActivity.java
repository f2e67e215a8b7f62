/*
 * Displays one picture full screen in a zoomable PhotoView, with a title bar showing a name and a
 * back action that finishes the activity. The picture URL and the title come from the
 * "layout_pic_url" and "layout_name" extras.
 */
package com.sohu.focus.apartment.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片放大
 */
@BizAlias(value="tpyly")
public class PhotoViewActivity extends BaseFragmentActivity {
	
	/**
	 * 图片url
	 */
	private String imageUrl;

	private PhotoView imageView;

	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_photo_view);

		/**
		 * 初始化图片
		 */
		imageUrl = getIntent().getStringExtra("layout_pic_url");
		// Assigned before initTitle() is called, since initTitleView uses it for the centre text.
		title = getIntent().getStringExtra("layout_name");
		initTitle();

		imageView = (PhotoView) findViewById(R.id.photo_view);
		imageView.setZoomTimer(1);
		// With no URL nothing is loaded, and the PhotoView stays empty.
		if (!TextUtils.isEmpty(imageUrl)) {
			RequestLoader.getInstance().displayImage(imageUrl, imageView,
					ImageView.ScaleType.FIT_CENTER,
					R.drawable.logo_image_browser_default,
					R.drawable.logo_image_browser_default, imageUrl,
					null);
		}
		MobclickAgent.onEvent(this, "图片预览");
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setCenterView(title);
		mTitleHelper.setLeftView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


}
