/*
 * Shows one property-exception feedback record: onCreateView inflates the layout,
 * onActivityCreated looks up its text fields and photo container, and setFeedbackData passes the
 * list to the base class and then renders only its first entry. With an empty list each field
 * shows its bare label; otherwise it shows name, phone, fee, a red invalid reason (or "无") and the
 * apply time. The entry's images become thumbnails in mScrollView, and their large URLs go into
 * urlList at the same indexes, so tapping thumbnail i opens PhotoZoomActivity at index i.
 * setFeedbackData needs onActivityCreated to have run first, because it writes into the views
 * found there.
 */
package com.sohu.focus.apartment.inspect.view;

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
 * 物业异常页面
 */
public class IBPropertyFeecbackFragment extends IBFeedbackBaseFragment{

	/**
	 * One ImageView per feedback image, added in image order by addPhoto.
	 */
	private LinearLayout mScrollView;
    private TextView mFeedBackPropertyNameTV,mFeedBackPropertyPhoneTV,mFeedBackPropertyAccountTV,
            mFeedBackPropertyReasonTV,mFeedBackPropertyDateTV;
	/**
	 * Large-image models in the same order as the thumbnails; each tap sends the whole list. The
	 * capacity of 3 is only an initial size.
	 */
	private ArrayList<PhotoZoomImgModel> urlList = new ArrayList<PhotoZoomImgModel>(3);
    /**
     * The first entry of dataList, set by the last initData call that had data.
     */
    private IBMeFeedbackUnit.IBMeFeedbackData data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ib_property_feedback, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	/**
	 * getView() returns the layout inflated in onCreateView, which runs before onActivityCreated.
	 */
	private void initView() {
        mFeedBackPropertyNameTV = (TextView) getView().findViewById(R.id.ib_feedback_property_name);
        mFeedBackPropertyPhoneTV = (TextView) getView().findViewById(R.id.ib_feedback_property_phone);
        mFeedBackPropertyAccountTV = (TextView) getView().findViewById(R.id.ib_feedback_property_account);
        mFeedBackPropertyReasonTV = (TextView) getView().findViewById(R.id.ib_feedback_property_reason);
        mFeedBackPropertyDateTV = (TextView) getView().findViewById(R.id.ib_feedback_property_date);
		mScrollView = (LinearLayout) getView().findViewById(R.id.ib_feedback_property_photo_content);
	}

    /**
     * 接受反馈的数据
     * @param data
     */
    @Override
    public void setFeedbackData(List<IBMeFeedbackUnit.IBMeFeedbackData> data) {
        // The base class fills dataList, which initData reads right after.
        super.setFeedbackData(data);
        initData();
    }

    private void initData() {
        // The empty case writes each label with no value, so text from an earlier call does not
        // remain.
        if (CommonUtils.isEmpty(super.dataList)){
            mFeedBackPropertyNameTV.setText("物业名称：");
            mFeedBackPropertyPhoneTV.setText("物业电话：");
            mFeedBackPropertyAccountTV.setText("物  业  费：");
            mFeedBackPropertyReasonTV.setText("无效原因：");
            mFeedBackPropertyDateTV.setText("反馈于：");
        }else {
            // Only the first entry is shown; any later entries are ignored.
            data = super.dataList.get(0);
            mFeedBackPropertyNameTV.setText("物业名称："+data.getCorpName());
            mFeedBackPropertyPhoneTV.setText("物业电话："+data.getCorpPhone());
            mFeedBackPropertyAccountTV.setText("物  业  费："+data.getCorpFee());
            initPhoto(data.getImages());
            if (CommonUtils.notEmpty(data.getInvalidReason())){
                // getSpanText colours the reason with standard_text_red, and BufferType.SPANNABLE
                // keeps that span when the text is set.
                mFeedBackPropertyReasonTV.setText(CommonUtils.getSpanText("无效原因：", data.getInvalidReason(), getResources().getColor(R.color.standard_text_red)), TextView.BufferType.SPANNABLE);
            }else {
                mFeedBackPropertyReasonTV.setText(CommonUtils.getSpanText("无效原因：", "无", getResources().getColor(R.color.standard_text_red)), TextView.BufferType.SPANNABLE);
            }
            // getApplyTime is passed as a millisecond stamp and formatted as year/month/day
            // hour:minute.
            mFeedBackPropertyDateTV.setText("反馈于："+ DateUtil.msStampToCustomDate(data.getApplyTime(), "yyyy/MM/dd HH:mm"));
        }
    }

    /**
     * 设置图片列表
     * @param picList
     */
    private void initPhoto(ArrayList<IBMeFeedbackUnit.IBMeFeedBackImg> picList) {
        // i is both the thumbnail's click position and the index of its large picture in urlList.
        // Both are emptied first, so an earlier call's entries do not shift them apart.
        urlList.clear();
        mScrollView.removeAllViews();
        // With three images, urlList gets their large URLs at indexes 0 to 2, and the thumbnails
        // get click positions 0 to 2, so each tap opens the matching picture.
        for (int i = 0; i < picList.size(); i ++){

            PhotoZoomImgModel img = new PhotoZoomImgModel();
            img.setImgUrl(picList.get(i).getBigPic());
            urlList.add(img);
            addPhoto(picList.get(i).getSmallPic(),i);
        }
    }

    /**
     * 添加图片
     * @param url
     * @param position
     */
    private void addPhoto(String url,int position) {
        // The WRAP_CONTENT size is overwritten below: each thumbnail is a square of
        // feedback_image_width with a small right margin between items.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_small_xxxxx);
        params.width = getResources().getDimensionPixelSize(R.dimen.feedback_image_width);
        params.height = getResources().getDimensionPixelSize(R.dimen.feedback_image_width);

        ImageView photo = new ImageView(getActivity());
        photo.setLayoutParams(params);
        photo.setOnClickListener(new MyClickListener(position));
        mScrollView.addView(photo);

        // RequestLoader loads the small picture into the new view, with logo_default as both
        // drawable arguments and the tag "ImgListLayoutTag".
        RequestLoader.getInstance(getActivity()).displayImage(
                    url, photo, ImageView.ScaleType.CENTER_CROP,
                    R.drawable.logo_default, R.drawable.logo_default,
                    "ImgListLayoutTag", null);
    }

    /**
     * Stores the thumbnail index, so each click opens the zoom screen at the matching large image.
     */
    private class MyClickListener implements View.OnClickListener {

        private int mPosition;

        public MyClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), PhotoZoomActivity.class);
            // urlList is read when the tap happens, so it holds the images from the latest
            // initPhoto call; showSaveBtn false is passed along with it.
            intent.putExtra("urlList", urlList);
            intent.putExtra("position", mPosition);
            intent.putExtra("showSaveBtn", false);
            startActivity(intent);
        }
    }
}
