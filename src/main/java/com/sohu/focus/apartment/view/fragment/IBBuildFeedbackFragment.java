/*
 * Shows the first feedback record for a building: its name, unit count, reason and feedback time
 * go into TextViews, and each of its images becomes a square thumbnail in a LinearLayout.
 * onCreateView inflates and keeps the root view, and onActivityCreated then looks up the child
 * views in it. setFeedbackData stores the list in the base class and fills those views, so it must
 * run after onActivityCreated. A thumbnail's index and its entry in urlList are always the same,
 * so a tap opens PhotoZoomActivity on the whole list at that picture.
 */
package com.sohu.focus.apartment.view.fragment;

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
import com.sohu.focus.apartment.model.build.HouseCommentItemMode;
import com.sohu.focus.apartment.model.inspectbuilds.IBMeFeedbackUnit;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.view.activity.InspectBuildsFeedbackActivity;
import com.sohu.focus.apartment.view.activity.PhotoZoomActivity;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class IBBuildFeedbackFragment extends IBFeedbackBaseFragment {
    private TextView buildName;//lou dong 
    private TextView unitNum;//danyuanshuliang
    private TextView reason;//shibaiyuanyin
    private TextView date;//fankuiyu
    private TextView reasonTxt;
    private LinearLayout mScrollView;//未验收图片
    private View view;

    /**
     * Big-picture entries passed to PhotoZoomActivity. They are rebuilt in the same order as the
     * thumbnails, so a thumbnail's index is its position in this list.
     */
    private ArrayList<HouseCommentItemMode.HouseCommentItemPhotoMode> urlList = new ArrayList<HouseCommentItemMode.HouseCommentItemPhotoMode>(3);

    private InspectBuildsFeedbackActivity activity;
    public IBBuildFeedbackFragment() {
        super();
    }

    public IBBuildFeedbackFragment(InspectBuildsFeedbackActivity activity) {
        super();
        this.activity = activity;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_build_feedback,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are bound before the superclass call, and setFeedbackData writes into them.
        initView();
        super.onActivityCreated(savedInstanceState);

    }
    private void  initView(){
        buildName = (TextView) view.findViewById(R.id.build_name);
        unitNum = (TextView) view.findViewById(R.id.unit_num);
        reasonTxt = (TextView) view.findViewById(R.id.reason_txt);
        reason = (TextView) view.findViewById(R.id.reason);
        date = (TextView) view.findViewById(R.id.date);
        mScrollView = (LinearLayout) view.findViewById(R.id.case_detail_horizonscroll_layout);
    }

    @Override
    public void setFeedbackData(List<IBMeFeedbackUnit.IBMeFeedbackData> list) {
        super.setFeedbackData(list);
        initData();
    }

    /**
     * Only the first record is shown. When CommonUtils.isEmpty reports the list as empty, nothing
     * is written and the views keep their earlier text.
     */
    private void initData()
    {
        if (!CommonUtils.isEmpty(dataList))
        {

            buildName.setText("楼栋名称：" + dataList.get(0).getLoudongName());
            unitNum.setText("单元数量：" + dataList.get(0).getUnitNum());
            // A missing reason is shown as a fixed placeholder instead of being left blank.
            if (CommonUtils.notEmpty(dataList.get(0).getInvalidReason()))
            {
                reason.setText(dataList.get(0).getInvalidReason());
            } else
            {
                reason.setText("无");
            }
            date.setText("反馈于：" + CommonUtils.msStampToDateOther(dataList.get(0).getApplyTime()));
            // Both are cleared first, so a repeated setFeedbackData call replaces the thumbnails
            // instead of appending to them, and urlList stays index-aligned with the views.
            urlList.clear();
            mScrollView.removeAllViews();
            if (CommonUtils.notEmpty(dataList.get(0).getImages())) {
                for (int i = 0; i < dataList.get(0).getImages().size(); i++) {
                    // Each image adds its big picture to urlList and a small-picture thumbnail
                    // with the same index i. With three images the thumbnails carry positions 0, 1
                    // and 2.
                    IBMeFeedbackUnit.IBMeFeedBackImg img = (IBMeFeedbackUnit.IBMeFeedBackImg)dataList.get(0).getImages().get(i);
                    HouseCommentItemMode.HouseCommentItemPhotoMode housePhoto = new HouseCommentItemMode.HouseCommentItemPhotoMode();
                    housePhoto.setB(img.getBigPic());
                    urlList.add(housePhoto);
                    addPhoto(img.getSmallPic(), i);
                }
            }
        }
    }
    /**
     * Builds one thumbnail. Width and height both come from feedback_image_width, so it is square,
     * and margin_small_xxxxx spaces it from the next one. It is attached before the loader fills
     * it, with logo_default shown while loading and on failure.
     */
    private void addPhoto(String url, int i)
    {
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_small_xxxxx);
        imageParams.width = getResources().getDimensionPixelSize(R.dimen.feedback_image_width);
        imageParams.height = getResources().getDimensionPixelSize(R.dimen.feedback_image_width);

        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(imageParams);
        imageView.setOnClickListener(new MyClickListener(i));
        mScrollView.addView(imageView);
        RequestLoader.getInstance().displayImage(url, imageView, ImageView.ScaleType.CENTER_CROP, R.drawable.logo_default, R.drawable.logo_default, "ImgListLayoutTag", null);

    }
    /**
     * Keeps the thumbnail's index and, on tap, sends the whole urlList with that index and the
     * save button off. For example, tapping the second of three thumbnails opens the zoom view at
     * position 1 with all three pictures.
     */
    private class MyClickListener implements View.OnClickListener
    {
        private int mPosition;
        public MyClickListener(int position)
        {
            mPosition = position;
        }

        @Override
        public void onClick(View arg0)
        {
            Intent it = new Intent(getActivity(), PhotoZoomActivity.class);
            it.putExtra("urlList", urlList);
            it.putExtra("position", mPosition);
            it.putExtra("showSaveBtn", false);
            startActivity(it);
        }
    }
}
