/*
 * Shows the first feedback record for a property: company name, phone, fee, a red-styled reason
 * and the feedback time, plus a row of tappable square thumbnails. onActivityCreated binds the
 * views through getView(), so setFeedbackData, which stores the list in the base class and
 * redraws, must come after it. When the list is empty, every field is reset to its bare label.
 * Thumbnails and urlList are rebuilt together, which keeps each thumbnail's index equal to its
 * entry in urlList, so a tap opens PhotoZoomActivity at that picture.
 */
package com.sohu.focus.apartment.view.fragment;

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
import com.sohu.focus.apartment.view.activity.PhotoZoomActivity;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;
import java.util.List;

public class IBPropertyFeecbackFragment extends IBFeedbackBaseFragment {
    private TextView mFeedBackPropertyNameTV;
    private TextView mFeedBackPropertyAccountTV;
    private TextView mFeedBackPropertyPhoneTV;
    private LinearLayout mScrollView;

    private TextView mFeedBackPropertyDateTV;
    private TextView mFeedBackPropertyReasonTV;
    /**
     * The record being shown, always dataList.get(0) from the last non-empty redraw.
     */
    private IBMeFeedbackUnit.IBMeFeedbackData data;

    private ArrayList<HouseCommentItemMode.HouseCommentItemPhotoMode> urlList = new ArrayList<HouseCommentItemMode.HouseCommentItemPhotoMode>(3);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ib_property_feedback, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mFeedBackPropertyNameTV = (TextView) getView().findViewById(R.id.ib_feedback_property_name);
        mFeedBackPropertyPhoneTV = (TextView) getView().findViewById(R.id.ib_feedback_property_phone);
        mFeedBackPropertyAccountTV = (TextView) getView().findViewById(R.id.ib_feedback_property_account);
        mFeedBackPropertyReasonTV = (TextView) getView().findViewById(R.id.ib_feedback_property_reason);
        mFeedBackPropertyDateTV = (TextView) getView().findViewById(R.id.ib_feedback_property_date);
        mScrollView = (LinearLayout) getView().findViewById(R.id.ib_feedback_property_photo_content);
    }

    @Override
    public void setFeedbackData(List<IBMeFeedbackUnit.IBMeFeedbackData> list) {
        super.setFeedbackData(list);
        initData();
    }

    private void initData() {
        // With no records each field gets only its label, which also clears text left over from an
        // earlier non-empty list.
        if (CommonUtils.isEmpty(dataList)) {
            mFeedBackPropertyNameTV.setText("物业名称：");
            mFeedBackPropertyPhoneTV.setText("物业电话：");
            mFeedBackPropertyAccountTV.setText("物  业  费：");
            mFeedBackPropertyReasonTV.setText("无效原因：");
            mFeedBackPropertyDateTV.setText("反馈于：");
        } else {
            data = dataList.get(0);
            mFeedBackPropertyNameTV.setText("物业名称：" + data.getCorpName());
            mFeedBackPropertyPhoneTV.setText("物业电话：" + data.getCorpPhone());
            mFeedBackPropertyAccountTV.setText("物  业  费：" + data.getCorpFee());
            // The images go straight to initPhoto, which loops over their size. An empty list
            // therefore gives an empty thumbnail row.
            initPhoto(data.getImages());
            // CommonUtils.getSpanText builds the text from the label, the value (or a placeholder
            // when it is missing) and the new_text_red colour. It is set as SPANNABLE so that
            // styling is kept.
            if (CommonUtils.notEmpty(data.getInvalidReason())) {
                mFeedBackPropertyReasonTV.setText(CommonUtils.getSpanText("无效原因：",
                        data.getInvalidReason(), getResources().getColor(R.color.new_text_red)),
                        TextView.BufferType.SPANNABLE);
            } else {
                mFeedBackPropertyReasonTV.setText(CommonUtils.getSpanText("无效原因：",
                        "无", getResources().getColor(R.color.new_text_red)),
                        TextView.BufferType.SPANNABLE);
            }
            // The apply time is formatted by CommonUtils.msStampToCustomDate with the pattern
            // yyyy/MM/dd HH:mm.
            mFeedBackPropertyDateTV.setText("反馈于：" + CommonUtils.msStampToCustomDate(
                    data.getApplyTime(), "yyyy/MM/dd HH:mm"));
        }

    }


    /**
     * Clears urlList and the thumbnail row first, so repeated calls replace rather than append.
     * For each picture index i it then adds the big URL to urlList and a small-picture thumbnail
     * tagged with i.
     */
    private void  initPhoto( ArrayList<IBMeFeedbackUnit.IBMeFeedBackImg> picList){
        urlList.clear();
        mScrollView.removeAllViews();
        for(int i = 0; i < picList.size(); i++){

            HouseCommentItemMode.HouseCommentItemPhotoMode housePhoto = new HouseCommentItemMode.HouseCommentItemPhotoMode();
            housePhoto.setB(picList.get(i).getBigPic());
            urlList.add(housePhoto);
            addPhoto(picList.get(i).getSmallPic(), i);

        }
    }

    /**
     * Makes a square thumbnail, sized by feedback_image_width on both sides, with
     * margin_small_xxxxx to its right. It is attached to the row before the loader fills it, with
     * logo_default shown while loading or on failure.
     */
    private void addPhoto(String url, int i) {
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imageParams.rightMargin = getResources().getDimensionPixelSize(
                R.dimen.margin_small_xxxxx);
        imageParams.width = getResources().getDimensionPixelSize(
                R.dimen.feedback_image_width);
        imageParams.height = getResources().getDimensionPixelSize(
                R.dimen.feedback_image_width);

        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(imageParams);
        imageView.setOnClickListener(new MyClickListener(i));
        mScrollView.addView(imageView);
        RequestLoader.getInstance(getActivity()).displayImage(url, imageView,
                ImageView.ScaleType.CENTER_CROP, R.drawable.logo_default,
                R.drawable.logo_default, "ImgListLayoutTag", null);
    }

    /**
     * On tap it sends the full urlList and this thumbnail's index, with the save button disabled.
     * For example, the third of four thumbnails opens the zoom view at position 2.
     */
    private class MyClickListener implements View.OnClickListener {
        private int mPosition;

        public MyClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View arg0) {
            Intent it = new Intent(getActivity(), PhotoZoomActivity.class);
            it.putExtra("urlList", urlList);
            it.putExtra("position", mPosition);
            it.putExtra("showSaveBtn", false);
            startActivity(it);
        }
    }

}
