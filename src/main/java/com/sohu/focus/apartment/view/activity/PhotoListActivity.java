/*
 * Shows the photos of a house comment as a grid and opens the zoom viewer when one is tapped.
 * onCreate reads the photo list from the "urlList" extra. It then calls initView, which finds the
 * grid and back button, and then initData, which binds the adapter and click listener; this order
 * matters because initData uses photoGrid. Each cell shows the photo's getB() value, loaded
 * through RequestLoader when CommonUtils judges it a valid image URL, or through loadLocalImg
 * otherwise. The back button and the back key both leave through scrollFromTopToFinishActivity.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.build.HouseCommentItemMode.HouseCommentItemPhotoMode;
import com.sohu.focus.apartment.utils.AsyncLocalImgLoader;
import com.sohu.focus.apartment.utils.AsyncLocalImgLoader.ImageCallback;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.view.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.apartment.widget.AutoHeightGridView;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 图片列表页界面
 */
public class PhotoListActivity extends BaseFragmentActivity implements
		OnClickListener {

	/**
	 * Photo list from the intent. It is never null after onCreate, is indexed directly by
	 * PhotoGridAdapter.getView, and is passed on to PhotoZoomActivity.
	 */
	private ArrayList<HouseCommentItemPhotoMode> mUrlList;

	private AutoHeightGridView photoGrid;

	private PhotoGridAdapter adapter;

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_photo_list);
		mUrlList = (ArrayList<HouseCommentItemPhotoMode>) getIntent()
				.getSerializableExtra("urlList");
		// A missing extra becomes an empty list, so the grid shows no cells and the adapter and
		// click handler still have a list to work with.
		if (mUrlList == null) {
			mUrlList = new ArrayList<HouseCommentItemPhotoMode>();
		}
		initView();
		initData();
		MobclickAgent.onEvent(this, "看房笔记图片列表页");
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		photoGrid = (AutoHeightGridView) findViewById(R.id.photo_grid);

		findViewById(R.id.guide_topview_left).setOnClickListener(this);
	}

	/**
	 * 添加数据和点击事件
	 */
	private void initData() {
		adapter = new PhotoGridAdapter(this);
		// getView indexes mUrlList by the adapter's position, so the adapter must be given this
		// same list.
		adapter.setData(mUrlList);
		photoGrid.setAdapter(adapter);

		photoGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps that SingleTapUtil.isFastClick(800) reports as too quick are dropped, so a
				// double tap does not open two viewers.
				if (!SingleTapUtil.isFastClick(800)) {
					Intent intent = new Intent(PhotoListActivity.this,
							PhotoZoomActivity.class);
					// With CLEAR_TOP, an existing PhotoZoomActivity in the task is reused and the
					// activities above it are finished. PhotoZoomActivity opens this list the same
					// way, so moving between the two does not pile up copies.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("urlList", mUrlList);
					intent.putExtra("position", position);
					// seePhotoList tells the zoom screen to show its button back to this list.
					intent.putExtra("seePhotoList", true);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 加载本地图片
	 */
	void loadLocalImg(String url, final ImageView view) {

		// The tag records which URL this ImageView currently wants. A recycled cell gets a new
		// tag, so a late callback for the old URL fails the check in imageLoaded and is ignored.
		view.setTag(url);
		Bitmap bit = AsyncLocalImgLoader.getInstance(this).loadDrawable(
				url, 1, new ImageCallback() {

					@Override
					public void imageLoaded(Bitmap imageDrawable,
							String imageUrl) {
						boolean verify = true;
						try {
							// If the tag is null, the NullPointerException is swallowed and verify
							// stays true, so the bitmap is still applied.
							verify = view.getTag().toString().equals(imageUrl);
						} catch (NullPointerException npe) {
						}
						if (imageDrawable != null && verify) {
							view.setScaleType(ScaleType.CENTER_CROP);
							view.setImageBitmap(imageDrawable);
						}
					}
				});
		// A non-null return means the bitmap was ready at once. Otherwise the fail placeholder is
		// shown until imageLoaded replaces it.
		if (bit != null) {
			view.setScaleType(ScaleType.CENTER_CROP);
			view.setImageBitmap(bit);
		} else {
			view.setImageResource(R.drawable.photo_load_fail);
		}

	}

	/**
	 * 返回按钮点击事件
	 */
	@Override
	public void onClick(View v) {

		int viewId = v.getId();
		if (viewId == R.id.guide_topview_left) {
			scrollFromTopToFinishActivity();
		}

	}

	class PhotoGridAdapter extends
			CommonListBaseAdapter<HouseCommentItemPhotoMode> {

		public PhotoGridAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						PhotoListActivity.this.getResources().getLayout(R.layout.item_photo_list), null);
			}

			ImageView img = (ImageView) get(view, R.id.item);
			// Takes the getB() value of the photo at this position in mUrlList.
			String url = mUrlList.get(position).getB();

			if (CommonUtils.notEmpty(url)) {
				// Valid image URLs go to RequestLoader, with the fail drawable as both the loading
				// and the error image. Any other non-empty string is treated as a local image
				// path.
				if (CommonUtils.isImageUrlValid(url)) {
					try {
						RequestLoader.getInstance().displayImage(url, img,
								ScaleType.CENTER_CROP,
								R.drawable.photo_load_fail,
								R.drawable.photo_load_fail, "FIX_XY", null);
					} catch (Exception e) {
						// A loader exception only logs its cause, and the cell keeps whatever it
						// last showed.
						LogUtils.e("PhotoZoomAdapter", "msg>>  " + e.getCause());
					}
				} else {
					loadLocalImg(url, img);
				}
			} else {
				img.setImageResource(R.drawable.photo_load_fail);
			}
			return view;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of Back starts the finish animation, and the event is still passed
		// to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				scrollFromTopToFinishActivity();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

}
