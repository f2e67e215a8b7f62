/*
 * Shows a two-column grid of photo thumbnails and opens PhotoZoomActivity at the tapped photo.
 * onCreate reads the list from the "urlList" extra, sets up the title, then builds the grid.
 * initTitleView sets the title bar's text and a back action that finishes the activity. Each cell
 * is made square by getViewParam and shows the photo's getS() image, or the focus_logo drawable
 * when that value is empty.
 */
package com.sohu.focus.apartment.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.build.HouseCommentItemMode.HouseCommentItemPhotoMode;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.base.BaseActivity;
import com.sohu.focus.framework.loader.RequestLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@BizAlias(value="dptslb")
public class PhotoShowActivity extends BaseActivity {

	private GridView mGrid;
	
	private ArrayList<HouseCommentItemPhotoMode> mUrlList = new ArrayList<HouseCommentItemPhotoMode>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_show);
		// This may be null if the extra is missing. The adapter then keeps its own empty list and
		// reports a count of zero, so getView never indexes mUrlList.
		mUrlList = (ArrayList<HouseCommentItemPhotoMode>) getIntent().getSerializableExtra("urlList");
		initTitle();
		initView();
		MobclickAgent.onEvent(this, "图片列表");
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setCenterViewText("图片列表");
		mTitleHelper.setLeftView(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initView(){
		mGrid = (GridView) findViewById(R.id.photo_show_grid);
		PhotoGridAdapter photoAdapter = new PhotoGridAdapter(this, mUrlList);
		mGrid.setAdapter(photoAdapter);
		mGrid.setOnItemClickListener(new PhotoClick());
	}
	
	private android.widget.LinearLayout.LayoutParams getViewParam(){
		// Screen width minus three margins, halved, gives two square cells with a margin on each
		// side and between them. For example, with a 1080 px screen and a 20 px margin, (1080 -
		// 60) / 2 = 510 px per side.
		int width = (ApartmentApplication.getInstance().getScreenWidth()
				- getResources()
						.getDimensionPixelSize(R.dimen.margin_small_xxxxx)
				* 3) / 2;
		
		LinearLayout.LayoutParams viewParm = new LinearLayout.LayoutParams(width, width);
		return  viewParm;
	}
	
	private class PhotoClick implements android.widget.AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the list and position are passed, so the zoom screen hides its list button and,
			// by its default, shows the save button.
			Intent intent = new Intent(PhotoShowActivity.this, PhotoZoomActivity.class);
			intent.putExtra("urlList", mUrlList);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}
	
	private class PhotoGridAdapter extends BaseAdapter{

		private Context mContext;
		private List<HouseCommentItemPhotoMode> mList = new ArrayList<HouseCommentItemPhotoMode>();
		
		public PhotoGridAdapter(Context context, ArrayList<HouseCommentItemPhotoMode> list){
			mContext = context;
			if(list != null){
				mList = list;
			}
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			ViewHolder viewHolder = null;
			// The holder is stored as the view's tag, so a recycled row reuses its ImageView
			// without calling findViewById again.
			if(null == view){
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.photo_show_item, null);
				viewHolder.mImg = (ImageView) view.findViewById(R.id.photo_show_item_img);
				view.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) view.getTag();
			}
			
			// Layout params are rebuilt on every bind, which recomputes the cell size from the
			// current screen width.
			viewHolder.mImg.setLayoutParams(getViewParam());
			// This reads mUrlList rather than mList; both are the same object whenever the extra
			// was present.
			if(!CommonUtils.isEmpty(mUrlList.get(position).getS())){
				RequestLoader.getInstance().displayImage(mUrlList.get(position).getS(), viewHolder.mImg, ScaleType.CENTER_CROP,
						R.drawable.focus_logo, R.drawable.focus_logo, "FIX_XY", null);
			}else{
				viewHolder.mImg.setImageResource(R.drawable.focus_logo);
			}
			
			return view;
		}
		
		public class ViewHolder{
			
			ImageView mImg;
			
		}

	}
	
}
