/*
 * Shows one unit-level feedback record: building and unit names, elevator and floor counts, the
 * reason text, the feedback time, a strip of photo thumbnails and a floor/household table. The
 * layout is inflated in onCreateView, and its child views are looked up in onActivityCreated.
 * setFeedbackData later fills those views from the first element of dataList, so it must not run
 * before onActivityCreated unless the list is empty. Each thumbnail's click listener shares
 * urlList, the list of large-image entries, and opens PhotoZoomActivity at the tapped index. The
 * floor table starts with a header sentinel row whose floor is -1; the adapter draws that row as
 * column titles.
 */
package com.sohu.focus.apartment.view.fragment;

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
import com.sohu.focus.apartment.model.build.HouseCommentItemMode.HouseCommentItemPhotoMode;
import com.sohu.focus.apartment.model.inspectbuilds.HouseHoldModel;
import com.sohu.focus.apartment.model.inspectbuilds.IBMeFeedbackUnit.HouseNumOfFloorList;
import com.sohu.focus.apartment.model.inspectbuilds.IBMeFeedbackUnit.IBMeFeedBackImg;
import com.sohu.focus.apartment.model.inspectbuilds.IBMeFeedbackUnit.IBMeFeedbackData;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.activity.InspectBuildsFeedbackActivity;
import com.sohu.focus.apartment.view.activity.PhotoZoomActivity;
import com.sohu.focus.apartment.view.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.widget.AutoHeightListView;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 巡房单元反馈
 */
@SuppressLint("ValidFragment")
public class IBUnitFeedbackFragment extends IBFeedbackBaseFragment {
	private LinearLayout mScrollView;
	/**
	 * Holds the large-picture entries in the same order as the thumbnails in mScrollView, so
	 * thumbnail i and urlList index i refer to the same image; the capacity of 3 is only a sizing
	 * hint.
	 */
	private ArrayList<HouseCommentItemPhotoMode> urlList = new ArrayList<HouseCommentItemPhotoMode>(
			3);
	private AutoHeightListView floorListView;
	private View view;
	/**
	 * Rows for the floor table; after initData, index 0 is the header sentinel and the real floors
	 * follow.
	 */
	private List<HouseHoldModel> floorData = new ArrayList<HouseHoldModel>();
	private InspectBuildsFeedbackActivity activity;
	private FeedbackFloorListAdpater adapter;
	private TextView buildName, unitName, elevatorNum, floorNum, firstNum,
			reason, date;

	public IBUnitFeedbackFragment() {
		super();
	}

	public IBUnitFeedbackFragment(InspectBuildsFeedbackActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in a field because initView looks up every child from it.
		view = inflater
				.inflate(R.layout.layout_unit_feedback, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The child views are looked up here because initData needs these fields to be non-null
		// when it sets text on them.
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
		mScrollView = (LinearLayout) view
				.findViewById(R.id.case_detail_horizonscroll_layout);
		floorListView = (AutoHeightListView) view
				.findViewById(R.id.floor_list);
	}

	@Override
	public void setFeedbackData(List<IBMeFeedbackData> list) {
		super.setFeedbackData(list);
		// initData reads dataList, so it runs only after the superclass has handled the incoming
		// list.
		initData();
	}

	private void initData() {
		// On an empty list the method returns early, so all views keep whatever they showed
		// before.
		if(CommonUtils.isEmpty(dataList)){
			return;
		}
		// Only the first record of dataList is displayed; any later elements are ignored.
		buildName.setText(dataList.get(0).getLoudongName());
		unitName.setText("单元名称：" + dataList.get(0).getUnitName());
		elevatorNum.setText("电梯数量：" + dataList.get(0).getLiftNum());
		floorNum.setText("楼层数量：" + dataList.get(0).getFloorNum());
		// When the invalid reason is blank, the placeholder "无" is shown instead.
		if (CommonUtils.notEmpty(dataList.get(0).getInvalidReason())) {
			reason.setText(dataList.get(0).getInvalidReason());
		} else {
			reason.setText("无");
		}
		date.setText("反馈于：" + CommonUtils.msStampToDateOther(dataList.get(0).getApplyTime()));
		// All three collections are cleared before rebuilding, so a repeated call replaces the
		// thumbnails, zoom entries and floor rows instead of appending to them.
		urlList.clear();
		mScrollView.removeAllViews();
		floorData.clear();
		if(CommonUtils.notEmpty(dataList.get(0).getImages())){
			// Example: with three images, thumbnails get positions 0, 1 and 2, and urlList gets
			// three big-picture entries in that order, so tapping the second thumbnail opens the
			// zoom screen at index 1.
			for (int i = 0; i < dataList.get(0).getImages().size(); i++) {
				IBMeFeedBackImg img = dataList.get(0).getImages().get(i);
				HouseCommentItemPhotoMode photo = new HouseCommentItemPhotoMode();
				photo.setB(img.getBigPic());
				urlList.add(photo);
				addPhoto(img.getSmallPic(), i);
			}
		}
		// The header sentinel row: the adapter checks for floor == -1 and shows column titles
		// instead of numbers.
		HouseHoldModel text = new HouseHoldModel();
		text.setFloor(-1);
		text.setHousehold(-1);
		floorData.add(text);
		// Each server floor entry becomes one table row, with its floor copied to floor and its
		// num copied to household.
		if (CommonUtils.notEmpty(dataList.get(0).getHouseNumOfFloorList())) {
			for (int j = 0; j < dataList.get(0).getHouseNumOfFloorList().size(); j++) {
				HouseNumOfFloorList floor = dataList.get(0)
						.getHouseNumOfFloorList().get(j);
				HouseHoldModel model = new HouseHoldModel();
				model.setFloor(floor.getFloor());
				model.setHousehold(floor.getNum());
				floorData.add(model);
			}
		}
		// A new adapter is built on every call rather than refreshing the old one.
		adapter = new FeedbackFloorListAdpater(getActivity());
		adapter.setData(floorData);
		floorListView.setAdapter(adapter);
	}

	
	/**
	 * Builds a square thumbnail whose sides both come from feedback_image_width, with a right
	 * margin. It appends the thumbnail to the strip and loads the small-picture URL through
	 * RequestLoader, with logo_default as both the placeholder and the error image.
	 */
	@SuppressWarnings("deprecation")
	private void addPhoto(String url, int position) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = (int) getResources().getDimensionPixelSize(
				R.dimen.margin_small_xxxxx);
		params.width = getResources()
				.getDimensionPixelSize(R.dimen.feedback_image_width);
		params.height = getResources().getDimensionPixelSize(
				R.dimen.feedback_image_width);
		ImageView photo = new ImageView(getActivity());
		photo.setLayoutParams(params);
		// The index passed here must match the entry's position in urlList, because the listener
		// sends it as the zoom screen's start position.
		photo.setOnClickListener(new MyClickListener(position));
		mScrollView.addView(photo);
		RequestLoader.getInstance().displayImage(url, photo,
				ImageView.ScaleType.CENTER_CROP,
				R.drawable.logo_default, R.drawable.logo_default,
				"ImgListLayoutTag", null);
	}

	private class MyClickListener implements View.OnClickListener {
		private int mPosition;

		public MyClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), PhotoZoomActivity.class);
			intent.putExtra("urlList", urlList);
			intent.putExtra("position", mPosition);
			intent.putExtra("showSaveBtn", false);
			startActivity(intent);
		}
	}

	/**
	 * Renders floorData rows through listData from CommonListBaseAdapter; the get(...) helper
	 * finds child views in a row.
	 */
	public class FeedbackFloorListAdpater extends CommonListBaseAdapter<HouseHoldModel> {

		public FeedbackFloorListAdpater(Context context) {
			super(context);
		}

		@Override
		public void setData(List<HouseHoldModel> data) {
			super.setData(data);
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ibfeedback_floorlist, null);
			}
			TextView floor = get(convertView, R.id.item_floor);
			TextView household = get(convertView, R.id.item_household);
			LinearLayout layout = get(convertView, R.id.item_layout);
			// The sentinel row shows the titles and a gray rounded-top background. Normal rows
			// clear their background, so a recycled header row does not keep it.
			if (listData.get(position).getFloor() == -1) {
				floor.setText("楼层");
				household.setText("户数");
				// View.setBackground needs API level 16, which is why NewApi is suppressed on this
				// method.
				layout.setBackground(getResources().getDrawable(R.drawable.bg_text_half_corner_top_gray));
			} else {
				floor.setText(listData.get(position).getFloor() + "");
				household.setText(listData.get(position).getHousehold() + "");
				layout.setBackground(null);
			}
			return convertView;
		}
	}

}
