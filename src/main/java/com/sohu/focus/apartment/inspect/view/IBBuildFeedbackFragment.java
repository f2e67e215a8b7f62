/*
 * Shows the feedback for one building inspection: the building name, unit count, reason, date and
 * photos. The layout is inflated in onCreateView, and views are found in onActivityCreated. They
 * are filled each time setFeedbackData delivers a list, so views must exist before that call.
 * Thumbnails go into a horizontal row, and tapping one opens the zoom screen with every large
 * image url, starting at that index.
 */
package com.sohu.focus.apartment.inspect.view;

import android.annotation.SuppressLint;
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
import com.sohu.focus.apartment.inspect.model.IBMeFeedbackUnit;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.DateUtil;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.lib.upload.photozoom.PhotoZoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The framework recreates fragments through a public no-argument constructor, and this class has
 * one.
 */
@SuppressLint("ValidFragment")
public class IBBuildFeedbackFragment extends IBFeedbackBaseFragment {

    private View view;
    private TextView buildName;
    private TextView unitNum;
    private TextView reasonTxt;
    private TextView reason;
    private TextView date;
    /**
     * Large image urls, kept parallel to the thumbnails in mScrollView; the whole list is passed
     * to the zoom screen.
     */
    private ArrayList<PhotoZoomImgModel> urlList = new ArrayList<PhotoZoomImgModel>(3);
    private InspectBuildsFeedbackActivity activity;
    private LinearLayout mScrollView;
    public IBBuildFeedbackFragment() {
    }

    /**
     * Keeps the activity reference; an instance rebuilt through the no-argument constructor leaves
     * it null.
     */
    public IBBuildFeedbackFragment(InspectBuildsFeedbackActivity activity) {
        this.activity = activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_build_feedback, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are found before the base class runs its own onActivityCreated.
        initView();
        super.onActivityCreated(savedInstanceState);
    }
    
    private void initView() {
        buildName = (TextView) view.findViewById(R.id.build_name);
        unitNum = (TextView) view.findViewById(R.id.unit_num);
        reasonTxt = (TextView) view.findViewById(R.id.reason_txt);
        reason = (TextView) view.findViewById(R.id.reason);
        date = (TextView) view.findViewById(R.id.date);
        mScrollView = (LinearLayout) view.findViewById(R.id.case_detail_horizonscroll_layout);
    }
    
    @Override
    public void setFeedbackData(List<IBMeFeedbackUnit.IBMeFeedbackData> list) {
        // After the base class handles the list, the views are refilled from dataList.
        super.setFeedbackData(list);
        initData();
    }

    /**
     * Only the first entry is shown. Photos and urls of an earlier call are cleared first.
     */
    private void initData() {
        // An empty list leaves whatever the views showed before.
        if (!CommonUtils.isEmpty(dataList)) {
            buildName.setText("楼栋名称：" + dataList.get(0).getLoudongName());
            unitNum.setText("单元数量：" + dataList.get(0).getUnitNum());
            // A missing reason is shown as "无".
            if (CommonUtils.notEmpty(dataList.get(0).getInvalidReason())) {
                reason.setText(dataList.get(0).getInvalidReason());
            } else {
                reason.setText("无");
            }
            date.setText("反馈于：" + DateUtil.msStampToDateOther(dataList.get(0).getApplyTime()));
            // Both are cleared together so indexes stay aligned and repeated calls do not add
            // duplicate thumbnails.
            urlList.clear();
            mScrollView.removeAllViews();
            if (CommonUtils.notEmpty(dataList.get(0).getImages())) {
                IBMeFeedbackUnit.IBMeFeedBackImg temp;
                for (int i = 0; i < dataList.get(0).getImages().size(); i++) {
                    temp = dataList.get(0).getImages().get(i);
                    PhotoZoomImgModel photo = new PhotoZoomImgModel();
                    photo.setImgUrl(temp.getBigPic());
                    urlList.add(photo);
                    // i matches the urlList index.
                    addPhoto(temp.getSmallPic(), i);
                }
            }
        }
    }

    /**
     * Adds one square thumbnail, feedback_image_width on each side with a small right margin,
     * whose click listener holds its urlList index. The image loads through RequestLoader with
     * logo_default for both drawable arguments.
     */
    private void addPhoto(String urlSmall, int position) {
        LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        margin.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_small_xxxxx);
        margin.width = getResources().getDimensionPixelSize(R.dimen.feedback_image_width);
        margin.height = getResources().getDimensionPixelSize(R.dimen.feedback_image_width);
        ImageView getScrollViewImage = new ImageView(getActivity());
        getScrollViewImage.setLayoutParams(margin);
        getScrollViewImage.setOnClickListener(new MyClickListener(position));
        mScrollView.addView(getScrollViewImage);
        RequestLoader.getInstance().displayImage(urlSmall, getScrollViewImage, ImageView.ScaleType.CENTER_CROP,
                R.drawable.logo_default, R.drawable.logo_default, "ImgListLayoutTag", null);
    }
    
    /**
     * Opens the zoom screen at the stored index into urlList.
     */
    private class MyClickListener implements View.OnClickListener {
        private int mPosition;

        public MyClickListener(int positon) {
            mPosition = positon;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), PhotoZoomActivity.class);
            // Passes false for showSaveBtn together with the full url list.
            intent.putExtra("urlList", urlList);
            intent.putExtra("position", mPosition);
            intent.putExtra("showSaveBtn", false);
            startActivity(intent);
        }
    }
}
