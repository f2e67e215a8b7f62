/*
 * Binds note entries to list rows and picks a thumbnail for each row. getView reuses a recycled
 * row or inflates a new one, along with a ViewHolder kept in the row's tag. It then fills every
 * text field and falls back to a no-data string for blank values. For the thumbnail, it uses the
 * entry's first remote small image when there is one. Otherwise it looks up an image that is not
 * yet uploaded, found in the upload database by the entry's timestamp. That lookup is cached per
 * timestamp, and async results are matched to the row through the ImageView tag.
 */
package com.sohu.focus.apartment.note.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.note.model.NoteListUnit;
import com.sohu.focus.apartment.utils.AsyncLocalImgLoader;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.DateUtil;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.lib.upload.db.UploadDbController;
import com.sohu.focus.lib.upload.model.UploadImgModel;

import java.util.ArrayList;

public class HouseNoteListAdapter extends CommonListBaseAdapter<NoteListUnit.NoteInfoData>{
	/**
	 * Maps a note timestamp to its first local image path, or to "none" once the database is known
	 * to hold no image, so later binds of that row skip the query.
	 */
	private ArrayMap<String, String> localImgsCacheArray = new ArrayMap<String, String>();
	/**
	 * Holds the result of the most recent database query made in setImgBitmap.
	 */
	private ArrayList<UploadImgModel.UploadImgData> localImg = new ArrayList<UploadImgModel.UploadImgData>();

	public HouseNoteListAdapter(Context context) {
		super(context);
	}

	/**
	 * Inflates one row and caches its child views in a ViewHolder set as the row's tag, so that
	 * binding a recycled row needs no findViewById.
	 */
	protected View getView() {
		View view = View.inflate(mContext, R.layout.item_note_list, null);
		ViewHolder holder = new ViewHolder();
		holder.buildName = (TextView) view.findViewById(R.id.build_name);
		holder.recordTime = (TextView) view.findViewById(R.id.record_time);
		holder.buildInfo = (TextView) view.findViewById(R.id.build_info);
		holder.phoneNum = (TextView) view.findViewById(R.id.phone_num);
		holder.pricePerBuild = (TextView) view.findViewById(R.id.build_price);
		holder.intentHouse = (TextView) view.findViewById(R.id.intent_housing_type);
		holder.openTime = (TextView) view.findViewById(R.id.open_time);
		holder.checkInTime = (TextView) view.findViewById(R.id.check_in_time);
		holder.phoneLayout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
		holder.phoneBtn = (Button) view.findViewById(R.id.connect_sale);
		holder.img = (ImageView) view.findViewById(R.id.item_img);
		holder.managementPrice = (TextView) view.findViewById(R.id.build_manage);
		view.setTag(holder);
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder tag, so only a missing row is built here.
		if(convertView == null){
			convertView = getView();
		}
		final ViewHolder holder = (ViewHolder)convertView.getTag();
		
		String recordTime = "";
		// createTime is parsed as seconds and scaled to milliseconds, while timestamp is parsed as
		// milliseconds: createTime "60" becomes 60000 ms, the same as timestamp "60000".
		if(!CommonUtils.isEmpty(listData.get(position).getCreateTime())){
		    recordTime = DateUtil.msStampToSimpleDate(Long.parseLong(listData.get(position).getCreateTime()) * 1000);
		} else if(!CommonUtils.isEmpty(listData.get(position).getTimestamp())){
		    recordTime = DateUtil.msStampToSimpleDate(Long.parseLong(listData.get(position).getTimestamp()));
		}
		holder.recordTime.setText("记录于"+recordTime);
		// Without a project name, the title is built from the timestamp, or from 0 when the
		// timestamp is blank, followed by the note label.
		if(!CommonUtils.isEmpty(listData.get(position).getProjName())){
			holder.buildName.setText(listData.get(position).getProjName());
		}else{
			long timeStamp = 0;
			if(!CommonUtils.isEmpty(listData.get(position).getTimestamp())){
				timeStamp = Long.parseLong(listData.get(position).getTimestamp());
			}
			String noteTime = DateUtil.getNoteTimeTitle(timeStamp);
			holder.buildName.setText(noteTime+"  "+"看房笔记");
		}
		
		// The comment is shown in quotes and its view is removed from the layout when the comment
		// is empty.
		if(!CommonUtils.isEmpty(listData.get(position).getComment())){
			holder.buildInfo.setText("  “"+listData.get(position).getComment()+"”");
			holder.buildInfo.setVisibility(View.VISIBLE);
		}else{
			holder.buildInfo.setVisibility(View.GONE);
		}

		holder.phoneNum.setText(listData.get(position).getPhone400());

		// A price appears only when it is non-empty and not "0". Measure "0" appends the
		// per-square-metre unit and "1" the per-unit one; any other measure leaves the text from
		// the row's earlier bind.
		if(CommonUtils.notEmpty(listData.get(position).getUnitPrice()) && !listData.get(position).getUnitPrice().equals("0")){
			holder.pricePerBuild.setVisibility(View.VISIBLE);
			if(listData.get(position).getMeasure().equals("0")){
				holder.pricePerBuild.setText(listData.get(position).getUnitPrice()+"元/㎡");
			}else if(listData.get(position).getMeasure().equals("1")){
				holder.pricePerBuild.setText(listData.get(position).getUnitPrice()+"万/套");
			}
		}else{
			holder.pricePerBuild.setText(mContext.getString(R.string.note_no_data_tip));
		}
		
		//判断是否要显示意向户型
		if(listData.get(position).getHuxings() != null && listData.get(position).getHuxings().size()>0){
			holder.intentHouse.setVisibility(View.VISIBLE);
		}else{
			holder.intentHouse.setVisibility(View.GONE);
		}
		
		// Resets the tag so that a local-image callback still pending for this recycled view no
		// longer matches, and so cannot overwrite the new row's picture.
		holder.img.setTag("");
		// Remote small images take priority; the local database is consulted only when the entry
		// has none.
		if(CommonUtils.notEmpty(listData.get(position).getSmallImgs())){
			RequestLoader.getInstance().displayImage(listData.get(position).getSmallImgs().get(0), holder.img, ImageView.ScaleType.CENTER_CROP, R.drawable.logo_default, R.drawable.note_no_photo, "NoteListTag", null);
		} else {
			setImgBitmap(holder.img, position);
		}
		
		if(CommonUtils.notEmpty(listData.get(position).getSaleTime())){
		    holder.openTime.setText(listData.get(position).getSaleTime());
		} else {
		    holder.openTime.setText(mContext.getString(R.string.note_no_data_tip));
		}
				
		if(CommonUtils.notEmpty(listData.get(position).getMoveInTime())){
            holder.checkInTime.setText(listData.get(position).getMoveInTime());
        } else {
            holder.checkInTime.setText(mContext.getString(R.string.note_no_data_tip));
        }
        
        if(CommonUtils.notEmpty(listData.get(position).getManagementCost())){
            holder.managementPrice.setText(listData.get(position).getManagementCost()+"元/平/月");
        } else{
            holder.managementPrice.setText(mContext.getString(R.string.note_no_data_tip));
        }
		
		return convertView;
	}
	
	/**
	 * Holds one row's child views so each bind reuses them.
	 */
	class ViewHolder{
		TextView buildName;
		TextView recordTime;
		TextView buildInfo;
		TextView phoneNum;
		TextView pricePerBuild;
		TextView intentHouse;
		TextView openTime;
		TextView checkInTime;
		RelativeLayout phoneLayout;
		Button phoneBtn;
		ImageView img;
		TextView managementPrice;
	}
	
	/**
	 * 加载本地照片的方法
	 * 
	 * @param position
	 */
	private void setImgBitmap(final ImageView view, int position) {
		// The note timestamp is the key for both the cache and the database query.
		final String key = listData.get(position).getTimestamp();
		String imgPath;
		// 判断本地是否含有
		if (CommonUtils.isEmpty(localImgsCacheArray.get(key))) {
			localImg = UploadDbController.getInstance(mContext).queryLocalUnUploadImgByTime(key);
			if (!CommonUtils.notEmpty(localImg)) {
				// Records "none" so that the next bind of this note shows the no-photo image
				// without querying again.
				localImgsCacheArray.put(key, "none");
				view.setImageResource(R.drawable.note_no_photo);
				return;
			} else {
				imgPath = localImg.get(0).getPath();
				// 将key->value缓存到map中
				localImgsCacheArray.put(key, imgPath);
			}
		} else if (localImgsCacheArray.get(key).equals("none")) {
			view.setImageResource(R.drawable.note_no_photo);
			return;
		} else {
			imgPath = localImgsCacheArray.get(key);
		}
		// Tags the view with the path so the callback can check that the view still shows this
		// note.
		view.setTag(imgPath);
		// 显示图片
		Bitmap bit = AsyncLocalImgLoader.getInstance(mContext).loadDrawable(imgPath, 1, new AsyncLocalImgLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				boolean equals = true;
				try{
					// If the tag is null, the exception is swallowed and equals stays true, so the
					// bitmap is still applied.
					equals = view.getTag().toString().equals(imageUrl);
				}catch (NullPointerException e) {
				}
				
				if (imageDrawable != null && equals) {
					view.setScaleType(ImageView.ScaleType.CENTER_CROP);
					view.setImageBitmap(imageDrawable);
				}
			}
		});
		
		// With no bitmap at once, the failure image is shown until the callback replaces it.
		if (bit != null) {
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setImageBitmap(bit);
		}else{
			view.setImageResource(R.drawable.photo_load_fail);
		}
	}
}
