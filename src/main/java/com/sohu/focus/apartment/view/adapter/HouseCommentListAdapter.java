/*
 * Builds each row of a house comment list from a HouseCommentItemMode. Every row shows the
 * nickname, a rating bar, per-aspect scores, the text and an elite badge. Unless the adapter was
 * built for the building-detail view, rows also get photo thumbnails, time, praise count, a reply
 * button and the developer's reply. Clicks go through the inner ClickListener, whose type code
 * either opens a photo activity directly or forwards praise and reply taps to the
 * ActionForClickListener the host sets. Visibility is set explicitly on each bind rather than left
 * to layout defaults, because convertView may still hold another comment's state.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.build.HouseCommentItemMode;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.view.activity.HouseCommentListActivity;
import com.sohu.focus.apartment.view.activity.PhotoShowActivity;
import com.sohu.focus.apartment.view.activity.PhotoZoomActivity;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class HouseCommentListAdapter extends
		CommonListBaseAdapter<HouseCommentItemMode> {
	/**
	 * Host callback for praise and reply taps; while it is null those taps do nothing.
	 */
	private ActionForClickListener actionForClickListener;
	private String buildName ;
	private HashMap<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
	/**
	 * When true, getView skips the photo, time, praise, reply and developer sections, and
	 * setScroeDetailShowHide always hides the score block.
	 */
	private boolean isFromBuildDetail = false;

	public HouseCommentListAdapter(Context context) {
		super(context);
	}

	public HouseCommentListAdapter(Context context, boolean isFromdetail) {
		super(context);
		isFromBuildDetail = isFromdetail;
	}

	/**
	 * May be called at any time, even after rows are bound, because ClickListener reads this field
	 * when clicked, not when created.
	 */
	public void setActionForClickListener(ActionForClickListener listener) {
		actionForClickListener = listener;
	}

	public void setBuildName(String buildName){
		this.buildName = buildName;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.house_comment_list_item, null);
		}
		
		HouseCommentItemMode commentMode = listData.get(position);
		
		TextView nickname = get(convertView, R.id.nickname);
		nickname.setText(commentMode.getUserName());

		TextView checkState = get(convertView, R.id.check_state);
		// Hidden first so a recycled row shows the badge only when isBePresent is true.
		checkState.setVisibility(View.GONE);
		if(commentMode.isBePresent()){
			checkState.setVisibility(View.VISIBLE);
		}
		
		RatingBar ratingBar = get(convertView, R.id.rating_bar);
		int progress = 0;
		// The average score string becomes tenths: "4.5" gives progress 45 against a max of 50,
		// which is 90% of the bar. An empty string leaves 0, while a non-empty, non-numeric string
		// makes parseFloat throw NumberFormatException.
		if (!TextUtils.isEmpty(commentMode.getAvgScore())) {
			progress = (int) (Float.parseFloat(commentMode.getAvgScore()) * 10);
		}
		ratingBar.setMax(50);
		ratingBar.setProgress(progress);

		TextView scoreDesc = get(convertView, R.id.personal_idea);
		scoreDesc.setText(commentMode.getScoreDesc());
		
		setScroeDetailShowHide(convertView,commentMode);
		
		TextView commentContent = get(convertView, R.id.comment_content);
		commentContent.setText(commentMode.getContent());

		ImageView isElite = get(convertView, R.id.is_elite);
		// The elite badge shows only when getIsHot is exactly "1".
		if(CommonUtils.notEmpty(commentMode.getIsHot()) && "1".equals(commentMode.getIsHot())){
			isElite.setVisibility(View.VISIBLE);
		}else{
			isElite.setVisibility(View.GONE);
		}
		ImageView moreImg = get(convertView, R.id.show_all_content);
		moreImg.setVisibility(View.GONE);

		if (!isFromBuildDetail) {
			setImageLayoutShowHide(convertView,commentMode);

			LinearLayout timeLayout = get(convertView, R.id.comment_time_layout);
			timeLayout.setVisibility(View.VISIBLE);

			TextView commentTime = get(convertView, R.id.comment_time);
			if (!TextUtils.isEmpty(commentMode.getCreateTimeForShow())) {
				commentTime.setText(commentMode.getCreateTimeForShow());
			} else {
				commentTime.setText("");
			}

			LinearLayout commentResponseLayout = get(convertView,
					R.id.comment_response_layout);
			// The type 2 listener forwards this row's position to writeRespond.
			commentResponseLayout.setOnClickListener(new ClickListener(2,
					position));
			commentResponseLayout.setVisibility(View.VISIBLE);
			// The button ends up visible only when HouseCommentListActivity reports kfs mode and
			// no kfs reply exists yet; this overrides the VISIBLE set just above.
			if (HouseCommentListActivity.getIsKfs()
					&& TextUtils.isEmpty(commentMode.getKfsReply())) {
				commentResponseLayout.setVisibility(View.VISIBLE);

			} else {
				commentResponseLayout.setVisibility(View.GONE);
			}

			ImageView commentPraise = get(convertView, R.id.comment_praise);
			// The praised state combines the model flag with what PreferenceManger's
			// hashCommentData reports for this comment id. Either one being true shows the praised
			// icon.
			boolean isPraised = PreferenceManger.getInstance().hashCommentData(commentMode.getCommentId());
			if (commentMode.isPraised() || isPraised) {
				commentPraise.setImageResource(R.drawable.comment_praised);
			} else {				
				commentPraise.setImageResource(R.drawable.submit_praise);				
			}

			LinearLayout praiseNumLayout = get(convertView,
					R.id.praise_num_layout);
			// The type 1 listener carries the praise ImageView, so the host receives both the
			// position and the icon view.
			praiseNumLayout.setOnClickListener(new ClickListener(1,
					commentPraise, position));

			TextView praiseNum = get(convertView, R.id.praise_num);
			// Shown as "(12)" for an agreeNum of "12", or "(0)" when it is empty.
			if (!TextUtils.isEmpty(commentMode.getAgreeNum())) {
				praiseNum.setText("(" + commentMode.getAgreeNum() + ")");
			} else {
				praiseNum.setText("(" + 0 + ")");
			}

			LinearLayout developersLayout = get(convertView,
					R.id.developers_layout);

			// The developer reply block appears only with a non-empty reply, prefixed by "[开发商:"
			// plus the kfs name, with the update time beside it.
			if (!TextUtils.isEmpty(commentMode.getKfsReply())) {
				developersLayout.setVisibility(View.VISIBLE);
				TextView developerContent = get(convertView,
						R.id.developers_content);
				developerContent.setText("[开发商:" + commentMode.getKfsName() + "]"
						+ commentMode.getKfsReply());
				TextView responseTime = get(convertView,
						R.id.developers_response_time);
				responseTime.setText(commentMode.getUpdateTimeForShow());
			} else {
				developersLayout.setVisibility(View.GONE);

			}
		}

		return convertView;
	}	
	
	
	/**
	 * The whole score block hides in detail mode or when all three scores are empty; otherwise
	 * each score view shows or hides on its own. For example, a comment with only a huxing score
	 * shows the block with one value.
	 */
	private void setScroeDetailShowHide(View convertView, HouseCommentItemMode commentMode){
		RelativeLayout scroeLayout = get(convertView,
				R.id.grade_detail_layout);
		
		if (isFromBuildDetail || (TextUtils.isEmpty(commentMode.getHuXingScore())
				&& TextUtils.isEmpty(commentMode.getPeiTaoScore())
				&& TextUtils.isEmpty(commentMode.getJiaoTongScore()))) {
			scroeLayout.setVisibility(View.GONE);
		} else {
			scroeLayout.setVisibility(View.VISIBLE);
		}
		
		TextView houseHuxingScroe = get(convertView,
				R.id.house_huxing_scroe);
		if (!TextUtils.isEmpty(commentMode.getHuXingScore())) {
			houseHuxingScroe.setVisibility(View.VISIBLE);
			houseHuxingScroe.setText(commentMode.getHuXingScore());
		} else {
			houseHuxingScroe.setVisibility(View.GONE);					
		}
		
		TextView supportingFacilityScroe = get(convertView,
				R.id.supporting_facility_scroe);
		if (!TextUtils.isEmpty(commentMode.getPeiTaoScore())) {
			supportingFacilityScroe.setVisibility(View.VISIBLE);
			supportingFacilityScroe.setText(commentMode.getPeiTaoScore());
		} else {
			supportingFacilityScroe.setVisibility(View.GONE);					
		}
		
		TextView circumjacentTrafficScroe = get(convertView,
				R.id.circumjacent_traffic_scroe);
		if (!TextUtils.isEmpty(commentMode.getJiaoTongScore())) {
			circumjacentTrafficScroe.setVisibility(View.VISIBLE);
			circumjacentTrafficScroe.setText(commentMode.getJiaoTongScore());
		} else {
			circumjacentTrafficScroe.setVisibility(View.GONE);					
		}
	}
	
	/**
	 * Each thumbnail is hidden and given a type 0 ClickListener with its slot index 0 to 3 before
	 * the photo count decides which ones to show. Unused slots become INVISIBLE rather than GONE,
	 * so the filled slots keep their places in the row.
	 */
	private void setImageLayoutShowHide(View convertView, HouseCommentItemMode commentMode){
		LinearLayout commentImgLayout = get(convertView,
				R.id.comment_img_layout);
		ImageView imgOne = get(convertView, R.id.comment_img_one);
		imgOne.setVisibility(View.GONE);
		imgOne.setOnClickListener(new ClickListener(0, commentMode.getPhotos(), 0));

		ImageView imgTwo = get(convertView, R.id.comment_img_two);
		imgTwo.setVisibility(View.GONE);
		imgTwo.setOnClickListener(new ClickListener(0, commentMode.getPhotos(), 1));

		ImageView imgThree = get(convertView, R.id.comment_img_three);
		imgThree.setVisibility(View.GONE);
		imgThree.setOnClickListener(new ClickListener(0, commentMode.getPhotos(), 2));

		RelativeLayout imgFourLayout = get(convertView,
				R.id.comment_img_four_layout);
		imgFourLayout.setVisibility(View.GONE);
		RelativeLayout moreImgeLayout = get(convertView,
				R.id.comment_img_more_layout);
		TextView imgNum = get(convertView, R.id.img_num);
		// With four or more photos, the overlay on the fourth slot shows the total count, e.g. "7"
		// for seven photos.
		if(commentMode.getPhotos().size() >=4){
			moreImgeLayout.setVisibility(View.VISIBLE);
			imgNum.setText(commentMode.getPhotos().size()+"");
		}else{
			moreImgeLayout.setVisibility(View.GONE);
		}
		ImageView imgFour = get(convertView, R.id.comment_img_four);
		imgFour.setVisibility(View.GONE);
		
		imgFour.setOnClickListener(new ClickListener(0, commentMode.getPhotos(), 3));
		// getPhotos must not be null here, since size() is called on it; an empty list hides the
		// whole image row.
		if (commentMode.getPhotos().size() > 0) {
			commentImgLayout.setVisibility(View.VISIBLE);
			// Counts of four and more show the first four thumbnails.
			switch (Math.min(commentMode.getPhotos().size(), 4)) {
			case 1:
				requestLoadImage(commentMode.getPhotos().get(0).getS(),
						imgOne);
				imgTwo.setVisibility(View.INVISIBLE);
				imgThree.setVisibility(View.INVISIBLE);
				imgFourLayout.setVisibility(View.INVISIBLE);
				break;
			case 2:
				requestLoadImage(commentMode.getPhotos().get(0).getS(),
						imgOne);
				requestLoadImage(commentMode.getPhotos().get(1).getS(),
						imgTwo);
				imgThree.setVisibility(View.INVISIBLE);
				imgFourLayout.setVisibility(View.INVISIBLE);				
				break;
			case 3:
				requestLoadImage(commentMode.getPhotos().get(0).getS(),
						imgOne);
				requestLoadImage(commentMode.getPhotos().get(1).getS(),
						imgTwo);
				requestLoadImage(commentMode.getPhotos().get(2).getS(),
						imgThree);
				imgFourLayout.setVisibility(View.INVISIBLE);	
				break;
			// Math.min caps the switch value at 4, so this branch handles every count of four or
			// more.
			case 4:
			case 5:
			case 6:
				imgFourLayout.setVisibility(View.VISIBLE);
				requestLoadImage(commentMode.getPhotos().get(0).getS(),
						imgOne);
				requestLoadImage(commentMode.getPhotos().get(1).getS(),
						imgTwo);
				requestLoadImage(commentMode.getPhotos().get(2).getS(),
						imgThree);
				requestLoadImage(commentMode.getPhotos().get(3).getS(),
						imgFour);
				break;
			}
		} else {
			commentImgLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Makes the slot visible, then asks RequestLoader to load the URL with FIT_XY scaling. It
	 * passes search_list_imglogo for both drawable arguments and the URL again as a further
	 * argument.
	 */
	private void requestLoadImage(String imgUrl, ImageView imgView) {
		imgView.setVisibility(View.VISIBLE);
		RequestLoader.getInstance().displayImage(imgUrl, imgView,
				ImageView.ScaleType.FIT_XY, R.drawable.search_list_imglogo,
				R.drawable.search_list_imglogo, imgUrl, null);
	}

	/**
	 * type selects the action: 0 opens photos, 1 is praise and 2 is reply. Each constructor fills
	 * only the fields its type reads and leaves the others null.
	 */
	class ClickListener implements View.OnClickListener {
		private int type = -1;
		private ImageView imageView;
		private ArrayList<HouseCommentItemMode.HouseCommentItemPhotoMode> photoUrls;
		private int position;

		public ClickListener(int type, int position) {
			this.type = type;
			this.position = position;
		}

		public ClickListener(int type, ImageView view, int position) {
			this.type = type;
			imageView = view;
			this.position = position;
		}

		public ClickListener(int type, ArrayList arrayList, int position) {
			this.type = type;
			photoUrls = arrayList;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Index 3 is the fourth slot, which opens PhotoShowActivity with the full list and no
			// start index; indices 0 to 2 open PhotoZoomActivity starting at that index.
			if (this.type == 0) {
				if(position !=3){
					BizIntent biIntent = null;
					biIntent = new BizIntent(mContext, PhotoZoomActivity.class);
					biIntent.putExtra("urlList", photoUrls);
					biIntent.putExtra("position", position);
					mContext.startActivity(biIntent);
				}else if (position == 3){
					BizIntent biIntent = null;
					biIntent = new BizIntent(mContext, PhotoShowActivity.class);
					biIntent.putExtra("urlList", photoUrls);
					mContext.startActivity(biIntent);
				}
			} else if (this.type == 1) {
				// Praise and reply taps are dropped silently when no host listener is set.
				if (actionForClickListener != null) {
					actionForClickListener
							.triggerAfterOnClick(position, imageView);
				}

			} else if (this.type == 2) {
				if (actionForClickListener != null) {
					actionForClickListener.writeRespond(position);
				}
			}
		}

	}

	/**
	 * Implemented by the host: triggerAfterOnClick receives the row position and praise icon for a
	 * praise tap, and writeRespond receives the row position for a reply tap.
	 */
	public interface ActionForClickListener {
		public void triggerAfterOnClick(int position, ImageView view);

		public void writeRespond(int position);
	}

}
