/*
 * Shows one unit feedback record: the first entry's building name, unit name, lift and floor
 * counts, its invalid reason (or "无") and apply time, a row of photo thumbnails, and a floor
 * table. onCreateView keeps the inflated root in view, and initView, called from
 * onActivityCreated, finds the children on it. setFeedbackData stores the list through the base
 * class and calls initData, which does nothing if the list is empty. Thumbnail i opens
 * PhotoZoomActivity at index i of urlList. The floor table is rebuilt on each call as a header
 * sentinel followed by one row per floor, shown by a new FeedbackFloorListAdpater.
 */
package com.sohu.focus.apartment.inspect.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.apartmentpublic.photo.model.PhotoZoomImgModel;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.inspect.model.HouseHoldModel;
import com.sohu.focus.apartment.inspect.model.IBMeFeedbackUnit;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.DateUtil;
import com.sohu.focus.apartment.widget.publish.AutoHeightListView;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.lib.upload.photozoom.PhotoZoomActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class IBUnitFeedbackFragment extends IBFeedbackBaseFragment {

	/**
	 * Root view saved in onCreateView; initView looks up children on it instead of calling
	 * getView().
	 */
	private View view;
	private LinearLayout mScrollView;
	private TextView buildName, unitName, elevatorNum, floorNum, firstNum, reason, date;
	private ArrayList<PhotoZoomImgModel> urlList = new ArrayList<PhotoZoomImgModel>(3);
	/**
	 * Rows for the floor table; after initData, index 0 is always the header sentinel.
	 */
	private List<HouseHoldModel> floorData = new ArrayList<HouseHoldModel>();
	private FeedbackFloorListAdpater adapter;
	private AutoHeightListView floorListView;
	private InspectBuildsFeedbackActivity activity;

	/**
	 * Android uses the public no-argument constructor when it recreates the fragment; activity is
	 * then left null.
	 */
	public IBUnitFeedbackFragment() {
	}

	public IBUnitFeedbackFragment(InspectBuildsFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_unit_feedback, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView only reads the view field, which onCreateView has already set.
		initView();
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		buildName = (TextView) view.findViewById(R.id.build_name);
		unitName = (TextView) view.findViewById(R.id.unit_name);
		elevatorNum = (TextView) view.findViewById(R.id.elevator_num);
		floorNum = (TextView) view.findViewById(R.id.floor_num);
		firstNum = (TextView) view.findViewById(R.id.first_floor);
		reason = (TextView) view.findViewById(R.id.reason);
		date = (TextView) view.findViewById(R.id.date);

		mScrollView = (LinearLayout) view.findViewById(R.id.case_detail_horizonscroll_layout);
		floorListView = (AutoHeightListView) view.findViewById(R.id.floor_list);
	}

	/**
	 * 接受反馈的数据
	 * 
	 * @param data
	 */
	@Override
	public void setFeedbackData(List<IBMeFeedbackUnit.IBMeFeedbackData> data) {
		super.setFeedbackData(data);
		initData();
	}

	private void initData() {
		// When the list is empty, no view is touched, so each keeps its layout text or the
		// previous call's content.
		if (!CommonUtils.isEmpty(dataList)) {
			buildName.setText(dataList.get(0).getLoudongName());
			unitName.setText("单元名称：" + dataList.get(0).getUnitName());
			elevatorNum.setText("电梯数量：" + dataList.get(0).getLiftNum());
			floorNum.setText("楼层数量：" + dataList.get(0).getFloorNum());
			if (CommonUtils.notEmpty(dataList.get(0).getInvalidReason())) {
				reason.setText(dataList.get(0).getInvalidReason());
			} else {
				reason.setText("无");
			}
			date.setText("反馈于：" + DateUtil.msStampToDateOther(dataList.get(0).getApplyTime()));

			// Both are cleared together so urlList index i still matches thumbnail i on repeated
			// calls.
			urlList.clear();
			mScrollView.removeAllViews();
			if (CommonUtils.notEmpty(dataList.get(0).getImages())) {
				for (int i = 0; i < dataList.get(0).getImages().size(); i++) {
					IBMeFeedbackUnit.IBMeFeedBackImg img = dataList.get(0).getImages().get(i);
					PhotoZoomImgModel photo = new PhotoZoomImgModel();
					photo.setImgUrl(img.getBigPic());
					urlList.add(photo);
					addPhoto(img.getSmallPic(), i);
				}
			}

			// header row of the floor list
			HouseHoldModel text = new HouseHoldModel();
			// Floor -1 is the marker the adapter uses to draw the header; any row whose floor is
			// -1 is drawn as the header.
			text.setFloor(-1);
			text.setHousehold(-1);
			// The list is cleared before adding, so the header appears once at index 0: with two
			// floors, the table has three rows.
			floorData.clear();
			floorData.add(text);
			if (CommonUtils.notEmpty(dataList.get(0).getHouseNumOfFloorList())) {
				for (int i = 0; i < dataList.get(0).getHouseNumOfFloorList().size(); i++) {
					IBMeFeedbackUnit.HouseNumOfFloorList floor = dataList.get(0).getHouseNumOfFloorList().get(i);
					HouseHoldModel model = new HouseHoldModel();
					model.setFloor(floor.getFloor());
					model.setHousehold(floor.getNum());
					floorData.add(model);
				}
			}
			// A new adapter is built on every call and given the freshly filled floorData.
			adapter = new FeedbackFloorListAdpater(getActivity());
			adapter.setData(floorData);
			floorListView.setAdapter(adapter);
		}
	}

	/**
	 * 添加图片
	 * 
	 * @param url
	 * @param position
	 */
	private void addPhoto(String url, int position) {
		// WRAP_CONTENT is overwritten: each thumbnail is a square of feedback_image_width with a
		// small right margin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_small_xxxxx);
		params.width = getResources().getDimensionPixelSize(R.dimen.feedback_image_width);
		params.height = getResources().getDimensionPixelSize(R.dimen.feedback_image_width);
		ImageView photo = new ImageView(getActivity());
		photo.setLayoutParams(params);
		photo.setOnClickListener(new MyClickListener(position));
		mScrollView.addView(photo);
		// Loads the small picture asynchronously, with logo_default as both drawable arguments.
		RequestLoader.getInstance().displayImage(url, photo, ImageView.ScaleType.CENTER_CROP, R.drawable.logo_default,
				R.drawable.logo_default, "ImgListLayoutTag", null);
	}

	/**
	 * Stores the thumbnail index, which is also that image's index in urlList.
	 */
	private class MyClickListener implements View.OnClickListener {

		private int mPosition;

		public MyClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), PhotoZoomActivity.class);
			// Sends the whole urlList and opens it at the tapped index, without a save button.
			intent.putExtra("urlList", urlList);
			intent.putExtra("position", mPosition);
			intent.putExtra("showSaveBtn", false);
			startActivity(intent);
		}
	}

	public class FeedbackFloorListAdpater extends CommonListBaseAdapter<HouseHoldModel> {
		public FeedbackFloorListAdpater(Context context) {
			super(context);
		}

		@Override
		public void setData(List<HouseHoldModel> data) {
			super.setData(data);
		}

		/**
		 * View.setBackground needs API level 16, which is why the NewApi warning is suppressed.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// mContext and get() are inherited from CommonListBaseAdapter; get is used to find
				// each child view of the row.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ibfeedback_floorlist, null);
			}
			TextView floor = (TextView) get(convertView, R.id.item_floor);
			TextView household = (TextView) get(convertView, R.id.item_household);
			LinearLayout layout = (LinearLayout) get(convertView, R.id.item_layout);
			if (listData.get(position).getFloor() == -1) {
				floor.setText("楼层");
				household.setText("户数");
				// The background is set in both branches because rows are recycled: null clears
				// the grey header background when a header view is reused for a floor row.
				layout.setBackground(getResources().getDrawable(R.drawable.bg_text_half_corner_top_gray));
			} else {
				// Concatenating with "" turns the number into text; passing an int to setText
				// would be read as a string resource id.
				floor.setText("" + listData.get(position).getFloor());
				household.setText("" + listData.get(position).getHousehold());
				layout.setBackground(null);
			}
			return convertView;
		}
	}
}
