/*
 * Binds house-viewing notes to list rows, with a ViewHolder stored in each row's tag so views are
 * looked up once per inflation. Each row shows the record time, the project name or a dated
 * fallback title, a quoted comment, the phone number, price, opening and move-in times, and
 * management cost. Missing values fall back to a shared "no data" string. The image comes from the
 * note's first remote small image. Failing that, it comes from the first locally stored, not yet
 * uploaded image for the note's timestamp, looked up once in the upload database and then memoized
 * in localImgsCacheArray.
 */
package com.sohu.focus.apartment.view.adapter;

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
import com.sohu.focus.apartment.model.note.NoteListUnit;
import com.sohu.focus.apartment.utils.AsyncLocalImgLoader;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.lib.upload.db.UploadDbController;
import com.sohu.focus.lib.upload.model.UploadImgModel;

import java.util.ArrayList;

public class HouseNoteListAdapter extends CommonListBaseAdapter<NoteListUnit.NoteInfoData> {

	/**
	 * Maps a note timestamp to the local image path found for it, or to "none" when the database
	 * had no image. This avoids a database query each time the row is rebound.
	 */
	private ArrayMap<String, String> localImgsCacheArray = new ArrayMap<>();
	/**
	 * Holds the result of the most recent database query. It is only read right after being
	 * assigned.
	 */
	private ArrayList<UploadImgModel.UploadImgData> localImg = new ArrayList<>();

    public HouseNoteListAdapter(Context context) {
        super(context);
    }

    /**
     * Called only when no recycled view is available. It inflates a row and attaches a freshly
     * filled ViewHolder as its tag.
     */
    protected View getView() {
		View v = View.inflate(mContext, R.layout.item_note_list, null);
		ViewHolder holder = new ViewHolder();
		holder.buildName = (TextView)v.findViewById(R.id.build_name);
		holder.recordTime = (TextView)v.findViewById(R.id.record_time);
		holder.buildInfo = (TextView)v.findViewById(R.id.build_info);
		holder.phoneNum = (TextView)v.findViewById(R.id.phone_num);
		holder.pricePerBuild = (TextView)v.findViewById(R.id.build_price);
		holder.intentHouse = (TextView)v.findViewById(R.id.intent_housing_type);
		holder.openTime = (TextView) v.findViewById(R.id.open_time);
		holder.checkInTime = (TextView) v.findViewById(R.id.check_in_time);
		holder.phoneLayout = (RelativeLayout)v.findViewById(R.id.bottom_layout);
		holder.phoneBtn = (Button)v.findViewById(R.id.connect_sale);
		holder.img = (ImageView)v.findViewById(R.id.item_img);
		holder.managementPrice = (TextView) v.findViewById(R.id.build_manage);
		v.setTag(holder);
		return v;
	}


	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View v = convertView;
		if(v == null){
			v = getView();
		}
		ViewHolder holder = (ViewHolder)v.getTag();
		// createTime is in seconds and is multiplied by 1000, while timestamp is used as
		// milliseconds as it stands. For example, createTime "1500000000" becomes 1500000000000
		// ms. If neither is set, the label shows the prefix alone. A non-numeric value throws
		// NumberFormatException.
		String time = "";
		if (!CommonUtils.isEmpty(listData.get(position).getCreateTime())) {
			time = CommonUtils.msStampToSimpleDate(
					Long.parseLong(listData.get(position).getCreateTime()) * 1000);
		} else if (!CommonUtils.isEmpty(listData.get(position).getTimestamp())) {
			time = CommonUtils.msStampToSimpleDate(
					Long.parseLong(listData.get(position).getTimestamp()));
		}
		holder.recordTime.setText("记录于" + time);
		
		if (!CommonUtils.isEmpty(listData.get(position).getProjName())) {
			holder.buildName.setText(listData.get(position).getProjName());
		} else {
			// With no project name, the title is built from the timestamp, or from 0 when there is
			// none, and ends with the "看房笔记" suffix.
			long l = 0;
			if (!CommonUtils.isEmpty(listData.get(position).getTimestamp())) {
				l = Long.parseLong(listData.get(position).getTimestamp());
				
			}
			time = CommonUtils.getNoteTimeTitle(l);
			holder.buildName.setText(time + "  看房笔记");
		}

		if (!CommonUtils.isEmpty(listData.get(position).getComment())) {
			holder.buildInfo.setText("  “" + listData.get(position).getComment() + "”");
			holder.buildInfo.setVisibility(View.VISIBLE);
		} else {
			holder.buildInfo.setVisibility(View.GONE);
		}
		
		holder.phoneNum.setText(listData.get(position).getPhone400());
		
		// A price shows only when it is present and not "0". Measure "0" adds a per-square-metre
		// unit and "1" a per-unit one.
		if (CommonUtils.notEmpty(listData.get(position).getUnitPrice()) && !listData.get(position).getUnitPrice().equals("0")) {
			holder.pricePerBuild.setVisibility(View.VISIBLE);
			if (listData.get(position).getMeasure().equals("0")) {
				holder.pricePerBuild.setText(listData.get(position).getUnitPrice() + "元/㎡");
			} else if (listData.get(position).getMeasure().equals("1")) {
				holder.pricePerBuild.setText(listData.get(position).getUnitPrice() + "万/套");
			}
		} else {
			holder.pricePerBuild.setText(mContext.getString(R.string.note_no_data_tip));
		}
		

		if (listData.get(position).getHuxings() != null && listData.get(position).getHuxings().size() > 0) {
			holder.intentHouse.setVisibility(View.VISIBLE);
		} else {
			holder.intentHouse.setVisibility(View.GONE);
		}
		// Clearing the tag stops a local-image load started for this view's previous item from
		// being applied here, because the callback compares the tag with its path.
		holder.img.setTag("");
		if (CommonUtils.notEmpty(listData.get(position).getSmallImgs())) {
			RequestLoader.getInstance().displayImage(
					listData.get(position).getSmallImgs().get(0),
					holder.img, ImageView.ScaleType.CENTER_CROP, R.drawable.logo_default, R.drawable.note_no_photo, "NoteListTag", null);
		} else {
			setImgBitmap(holder.img, position);
		}

		if (CommonUtils.notEmpty(listData.get(position).getSaleTime())) {
			holder.openTime.setText(listData.get(position).getSaleTime());
		} else {
			holder.openTime.setText(mContext.getString(R.string.note_no_data_tip));
		}
		
		if (CommonUtils.notEmpty(listData.get(position).getMoveInTime())) {
			holder.checkInTime.setText(listData.get(position).getMoveInTime());
		} else {
			holder.checkInTime.setText(mContext.getString(R.string.note_no_data_tip));
		}
		
		if (CommonUtils.notEmpty(listData.get(position).getManagementCost())) {
			holder.managementPrice.setText(listData.get(position).getManagementCost() + "元/平/月");
		} else {
			holder.managementPrice.setText(mContext.getString(R.string.note_no_data_tip));
		}
		
    	return v;
    }

	// Shows the first locally stored, not yet uploaded image; "none" caches the absence of one.
	private void setImgBitmap(final ImageView view, int position) {
		String key = listData.get(position).getTimestamp();
		String path = "";
		// On a cache miss the database is queried. An empty result is stored as "none", so later
		// bindings skip the query and go straight to the no-photo drawable.
		if (CommonUtils.isEmpty(localImgsCacheArray.get(key))) {
			localImg = UploadDbController.getInstance(mContext).queryLocalUnUploadImgByTime(key);
			if (!CommonUtils.notEmpty(localImg)) {
				localImgsCacheArray.put(key, "none");
				view.setImageResource(R.drawable.note_no_photo);
				return;
			} else {
				path = localImg.get(0).getPath();
				localImgsCacheArray.put(key, path);
			}
		} else {
			if (localImgsCacheArray.get(key).equals("none")) {
				view.setImageResource(R.drawable.note_no_photo);
				return;
			} else {
				path = localImgsCacheArray.get(key);
			}
		}
		// Tagging the view with the path lets the callback tell whether the view still belongs to
		// this note when the bitmap arrives.
		view.setTag(path);
		Bitmap bit = AsyncLocalImgLoader.getInstance(mContext).loadDrawable(path, 1, new AsyncLocalImgLoader.ImageCallback(){
			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				boolean valid;
				try {
					// A null tag makes toString throw. The catch treats that case as a match.
					valid = (view.getTag().toString().equals(imageUrl));
				} catch (NullPointerException e) {
					valid = true;
				}
				if (imageDrawable != null && valid == true) {
					view.setScaleType(ImageView.ScaleType.CENTER_CROP);
					view.setImageBitmap(imageDrawable);
				}
			}
		});
		// A bitmap returned at once is shown directly. Otherwise the failure drawable shows, and
		// the callback may replace it later.
		if (bit != null) {
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setImageBitmap(bit);
		} else {
			view.setImageResource(R.drawable.photo_load_fail);
		}
	}
    
    /**
     * Holds the row's view references, found once in getView() and reused on every rebinding of
     * that row.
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
}
