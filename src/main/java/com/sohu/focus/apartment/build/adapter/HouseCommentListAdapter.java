/*
 * Renders each house comment as a list row: user name, a seen marker, a rating bar, per-aspect
 * scores, the text, up to four photo thumbnails, the time, a praise count and a developer reply.
 * getView fills a row from listData, and only when the adapter was not built for the
 * building-detail page does it add the photo, time, praise and reply parts; in that compact mode
 * it shows a "more" view instead. Clicks go through the inner ClickListener, whose type code
 * decides whether it opens a photo viewer itself or passes the list position to the
 * ActionForClickListener set by the caller. Because rows are recycled, each call resets visibility
 * and text before filling them.
 */
package com.sohu.focus.apartment.build.adapter;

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
import com.sohu.focus.apartment.apartmentpublic.photo.model.PhotoZoomImgModel;
import com.sohu.focus.apartment.apartmentpublic.photo.view.PhotoShowActivity;
import com.sohu.focus.apartment.apartmentpublic.photo.view.PhotoZoomActivity;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.build.model.HouseCommentItemMode;
import com.sohu.focus.apartment.build.view.HouseCommentListActivity;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 楼盘点评列表页adapter
 * 
 */
public class HouseCommentListAdapter extends CommonListBaseAdapter<HouseCommentItemMode> {
	/**
	 * Receives praise and write-reply clicks; while it is null those clicks do nothing.
	 */
	private ActionForClickListener actionForClickListener;
	private String buildName ;
	private HashMap<Integer, Integer> positionMap = new HashMap<Integer, Integer>();

	/**
	 * Set only by the constructor and never changed afterwards; true gives the compact row, in
	 * which the hot mark, photos, time, praise and reply are left out.
	 */
	private boolean isFromBuildDetail = false;
	
	public HouseCommentListAdapter(Context mContext) {
		super(mContext);
	}
	
	public HouseCommentListAdapter(Context mContext, boolean isFromBuildDetail) {
		super(mContext);
		this.isFromBuildDetail = isFromBuildDetail;
	}
	
	/**
	 * 
	 * 设置操作监听器
	 * 
	 * @param actionForClickListener
	 */
	public void setActionForClickListener(ActionForClickListener actionForClickListener) {
		this.actionForClickListener = actionForClickListener;
	}
	
	public void setBuildName(String mbuildName) {
		this.buildName= mbuildName;
	}
	
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// A recycled row arrives still holding the previous comment's content, which is why every
		// view below is set explicitly, often by hiding it first.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.house_comment_list_item, null);
		}
		final HouseCommentItemMode houseComment = listData.get(position);

		TextView nickName = (TextView) get(convertView, R.id.nickname);
        nickName.setText(houseComment.getUserName());
        
        //是否显示已看过标记
        TextView checkState = (TextView) get(convertView, R.id.check_state);
        // Hidden first and shown only when isBePresent is true, so a recycled row cannot keep the
        // marker from another comment.
        checkState.setVisibility(View.GONE);
        
        if (houseComment.isBePresent()) {
        	checkState.setVisibility(View.VISIBLE);
        }
		// 显示平均分  
        RatingBar ratingBar = (RatingBar) get(convertView, R.id.rating_bar);
        int avgScore = 0;
		if (!TextUtils.isEmpty(houseComment.getAvgScore())) {
			// The score string is scaled by ten to fit the bar's maximum of 50, e.g. "4.5" gives
			// progress 45 of 50; an empty score leaves 0, and non-numeric text makes parseFloat
			// throw NumberFormatException.
			avgScore = (int) (Float.parseFloat(houseComment.getAvgScore()) * 10);
		}
        ratingBar.setMax(50);
        ratingBar.setProgress(avgScore);
        
        //显示打分数值
        TextView personalIdea = (TextView ) get(convertView, R.id.personal_idea);
        personalIdea.setText(houseComment.getScoreDesc());
        //显示打分详情
        setScroeDetailShowHide(convertView, houseComment);
        
        //显示评论内容
        TextView commentContent = (TextView) get(convertView, R.id.comment_content);
        commentContent.setText(houseComment.getContent());
        
        //展开收起
        ImageView showAllContent = (ImageView) get(convertView, R.id.show_all_content);
        // Always hidden here; nothing in this adapter makes it visible.
        showAllContent.setVisibility(View.GONE);
        
        //显示热点评论标记
        ImageView isHot = (ImageView) get(convertView, R.id.is_elite);

        if (!isFromBuildDetail) {
			// Only the exact string "1" counts as hot; any other value hides the mark.
			if (CommonUtils.notEmpty(houseComment.getIsHot()) && "1".equals(houseComment.getIsHot())) {
			    isHot.setVisibility(View.VISIBLE);
			} else {
			    isHot.setVisibility(View.GONE);
			}
        	get(convertView, R.id.detail_more).setVisibility(View.GONE);
        	
			//显示评论照片
			setImageLayoutShowHide(convertView, houseComment);
			
			 //评论时间
	        LinearLayout commentTimeLayout = (LinearLayout) get(convertView, R.id.comment_time_layout);
	        commentTimeLayout.setVisibility(View.VISIBLE);
	        TextView commentTime = (TextView) get(convertView, R.id.comment_time);        
			// An empty time sets "" so the recycled row does not show the old comment's time.
			if (!TextUtils.isEmpty(houseComment.getCreateTimeForShow())) {
				commentTime.setText(houseComment.getCreateTimeForShow());
			} else {
				commentTime.setText("");
			}
			//写开发商回复
			LinearLayout commentResponseLayout = (LinearLayout) get(convertView, R.id.comment_response_layout);
			// Type 2 carries the list position, which writeRespond receives.
			commentResponseLayout.setOnClickListener(new ClickListener(2,position));
			//当有开发商回复时隐藏
			commentResponseLayout.setVisibility(View.VISIBLE);
			// The write-reply entry is shown only when HouseCommentListActivity reports developer
			// mode through its static getIsKfs and the comment has no developer reply yet;
			// otherwise it is hidden.
			if(HouseCommentListActivity.getIsKfs() && TextUtils.isEmpty(houseComment.getKfsReply())){
				commentResponseLayout.setVisibility(View.VISIBLE);
			}else{
				commentResponseLayout.setVisibility(View.GONE);
			}
	        
	       //赞 
	        ImageView commentPraise = (ImageView) get(convertView, R.id.comment_praise);
	        // The icon shows as praised if either the model's flag or the local preference record
	        // for this comment id says so.
	        boolean hasPraised = PreferenceManger.getInstance().hashCommentData(houseComment.getCommentId());
	        if (!houseComment.isPraised() && !hasPraised) {
	        	commentPraise.setImageResource(R.drawable.submit_praise);
	        } else {
	        	commentPraise.setImageResource(R.drawable.comment_praised);
	        }
	        //给赞设置监听器
	        LinearLayout praiseNumLayout = (LinearLayout) get(convertView, R.id.praise_num_layout);
	        // The praise icon is passed along so triggerAfterOnClick can change it after the
	        // click.
	        praiseNumLayout.setOnClickListener(new ClickListener(1, commentPraise, position));
	        
	        //赞的数量
	        TextView praiseNum  = (TextView) get(convertView, R.id.praise_num);
        	if (!TextUtils.isEmpty(houseComment.getAgreeNum())) {
        		// The count is wrapped in parentheses, e.g. "12" becomes "(12)"; a missing count
        		// shows "(0)".
        		praiseNum.setText("(" + houseComment.getAgreeNum() + ")");
			} else {
				praiseNum.setText("(0)");
			}
    		
			//开发商回复
	        LinearLayout developersLayout = (LinearLayout) get(convertView, R.id.developers_layout);
	        if (!TextUtils.isEmpty(houseComment.getKfsReply())) {
	        	developersLayout.setVisibility(View.VISIBLE);
				//开发商内容
				TextView developersContent = (TextView) get(convertView, R.id.developers_content);
				// The developer name and reply are joined as "[开发商:name]reply", with the time
				// taken from getUpdateTimeForShow.
				developersContent.setText("[开发商:" + houseComment.getKfsName() + "]" + houseComment.getKfsReply());
				//开发商回复时间
				TextView developersResponseTime = (TextView) get(convertView, R.id.developers_response_time);
				developersResponseTime.setText(houseComment.getUpdateTimeForShow());
	        } else {
	        	developersLayout.setVisibility(View.GONE);
	        }	
		} else {
			// Compact mode touches only these two views; the full-mode parts are not set here.
			isHot.setVisibility(View.GONE);
        	get(convertView, R.id.detail_more).setVisibility(View.VISIBLE);
		}
        return convertView;
	}
	
	/**
	 * 
	 * 显示打分详情各项的数值 根据是否是楼盘详情页
	 * 
	 * @param convertView
	 * @param houseComment
	 */
	private  void setScroeDetailShowHide(View convertView, HouseCommentItemMode houseComment) {
        RelativeLayout gradeDetailLayout = (RelativeLayout) get(convertView, R.id.grade_detail_layout);
        // The container is visible only in full mode and when at least one of the three scores is
        // non-empty; each score text below is shown only for its own non-empty value, so a comment
        // with only a transport score shows the container with one text.
        if (!this.isFromBuildDetail && (!TextUtils.isEmpty(houseComment.getHuXingScore()) ||
        		!TextUtils.isEmpty(houseComment.getPeiTaoScore()) || !TextUtils.isEmpty(houseComment.getJiaoTongScore()))) {
        	gradeDetailLayout.setVisibility(View.VISIBLE);
        } else {
        	gradeDetailLayout.setVisibility(View.GONE);
        }
        
        TextView houseHuxingScroe = (TextView) get(convertView, R.id.house_huxing_scroe);
        if (!TextUtils.isEmpty(houseComment.getHuXingScore())) {
        	houseHuxingScroe.setVisibility(View.VISIBLE);
        	houseHuxingScroe.setText(houseComment.getHuXingScore());
        } else {
        	houseHuxingScroe.setVisibility(View.GONE);
        }
        
        TextView supportingFacilityScroe = (TextView) get(convertView, R.id.supporting_facility_scroe);
        if (!TextUtils.isEmpty(houseComment.getPeiTaoScore())) {
			supportingFacilityScroe.setVisibility(View.VISIBLE);
			supportingFacilityScroe.setText(houseComment.getPeiTaoScore());
        } else {
        	supportingFacilityScroe.setVisibility(View.GONE);
        }
        
        TextView circumjacentTrafficScroe = (TextView) get(convertView, R.id.circumjacent_traffic_scroe);
        if (!TextUtils.isEmpty(houseComment.getJiaoTongScore())) {
			circumjacentTrafficScroe.setVisibility(View.VISIBLE);
			circumjacentTrafficScroe.setText(houseComment.getJiaoTongScore());
		} else {
			circumjacentTrafficScroe.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 
	 * 将照片大图地址放入集合 
	 * 
	 * @param mList
	 * @return
	 */
	private ArrayList<PhotoZoomImgModel> getImgList(List<HouseCommentItemMode.HouseCommentItemPhotoMode> mList) {
		// Builds a new list on each call; null or empty input gives an empty list, never null.
		// Each entry takes its large URL from getB and its small URL from getS.
		ArrayList<PhotoZoomImgModel> imgList = null;
		if (CommonUtils.notEmpty(mList)) {
			imgList = new ArrayList<PhotoZoomImgModel>(mList.size());
			for (HouseCommentItemMode.HouseCommentItemPhotoMode photo : mList) {
				PhotoZoomImgModel img = new PhotoZoomImgModel();
				img.setImgUrl(photo.getB());
				img.setSmallImgUrl(photo.getS());
				imgList.add(img);
			}
		} else {
			imgList = new ArrayList<PhotoZoomImgModel>();
		}
		return imgList;
	}
	
	/**
	 * 
	 * 显示评论的图片集合
	 * 
	 * @param convertView
	 * @param houseComment
	 */
	private void setImageLayoutShowHide(View convertView, HouseCommentItemMode houseComment) {
        //显示照片布局 
        LinearLayout commentImgLayout = (LinearLayout) get(convertView, R.id.comment_img_layout);
		// All slots start hidden; requestLoadImage makes visible only the ones it fills.
		ImageView image1 = (ImageView) get(convertView, R.id.comment_img_one);
        image1.setVisibility(View.GONE);
    	// Each thumbnail's listener gets its own list from getImgList, with the slot index as its
    	// position.
    	image1.setOnClickListener(new ClickListener(0,getImgList(houseComment.getPhotos()),0));
		ImageView image2 = (ImageView) get(convertView, R.id.comment_img_two);
		image2.setVisibility(View.GONE);
		image2.setOnClickListener(new ClickListener(0,getImgList(houseComment.getPhotos()),1));
		ImageView image3 = (ImageView) get(convertView, R.id.comment_img_three);
		image3.setVisibility(View.GONE);
		
		image3.setOnClickListener(new ClickListener(0,getImgList(houseComment.getPhotos()),2));
		
        //第四张图和后面照片数量所在的view
        RelativeLayout img4Layout = (RelativeLayout) get(convertView, R.id.comment_img_four_layout);
        img4Layout.setVisibility(View.GONE);
        
        //照片数量大于四张是显示的布局
        RelativeLayout moreImgeLayout = (RelativeLayout) get(convertView, R.id.comment_img_more_layout);
        
        //显示照片的张数
        TextView moreBuild= (TextView) get(convertView, R.id.img_num);
        // Four or more photos show the total count over the fourth slot, e.g. 7 photos shows "7".
        if(houseComment.getPhotos().size()>=4){
        	moreImgeLayout.setVisibility(View.VISIBLE);
            moreBuild.setText(""+houseComment.getPhotos().size());
        }else{
        	moreImgeLayout.setVisibility(View.GONE);
        }
	
        ImageView image4 = (ImageView) get(convertView, R.id.comment_img_four);
        image4.setVisibility(View.GONE);
        image4.setOnClickListener(new ClickListener(0,getImgList(houseComment.getPhotos()),3));
        
        
		if (houseComment.getPhotos().size()>0) {
			commentImgLayout.setVisibility(View.VISIBLE);
			//按照片数量显示照片
			switch (Math.min(houseComment.getPhotos().size(), 4)) {
			case 1:{
				requestLoadImage(houseComment.getPhotos().get(0).getS(), image1);
				// Unused slots are made INVISIBLE rather than GONE, so they still take up their
				// space in the row.
				image2.setVisibility(View.INVISIBLE);
				image3.setVisibility(View.INVISIBLE);
				img4Layout.setVisibility(View.INVISIBLE);
				break;
			}
			case 2:{
				requestLoadImage(houseComment.getPhotos().get(0).getS(), image1);
				requestLoadImage(houseComment.getPhotos().get(1).getS(), image2);
				image3.setVisibility(View.INVISIBLE);
				img4Layout.setVisibility(View.INVISIBLE);
				break;
			}
			case 3:{
				requestLoadImage(houseComment.getPhotos().get(0).getS(), image1);
				requestLoadImage(houseComment.getPhotos().get(1).getS(), image2);
				requestLoadImage(houseComment.getPhotos().get(2).getS(), image3);
				img4Layout.setVisibility(View.INVISIBLE);
				break;
			}
			case 4:
			case 5:
			case 6:{
				img4Layout.setVisibility(View.VISIBLE);
				requestLoadImage(houseComment.getPhotos().get(0).getS(), image1);
				requestLoadImage(houseComment.getPhotos().get(1).getS(), image2);
				requestLoadImage(houseComment.getPhotos().get(2).getS(), image3);
				requestLoadImage(houseComment.getPhotos().get(3).getS(), image4);
				break;
			}
			default:
				break;
			}
		} else {
			commentImgLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 
	 * 点评列表小图
	 * 
	 * @param url
	 * @param view
	 */
	private void requestLoadImage(String url, ImageView view) {
		// Makes the view visible because setImageLayoutShowHide hides every slot first; the same
		// drawable is used as both the placeholder and the failure image.
		view.setVisibility(View.VISIBLE);
		RequestLoader.getInstance().displayImage(url, view, ImageView.ScaleType.FIT_XY,
				R.drawable.search_list_imglogo, R.drawable.search_list_imglogo, url, null);
	}

	
	
	/**
	 * One class serves three actions, chosen by type: 0 for a photo, 1 for praise, 2 for
	 * write-reply. position is the thumbnail index for type 0 and the list row for types 1 and 2,
	 * and only the constructor matching the type sets imageView or photoUrls.
	 */
	class ClickListener implements View.OnClickListener{
		//点击类型
		private int type = -1;
		private ImageView imageView;
		private int position;

		//用来保存图片的集合
		private ArrayList<PhotoZoomImgModel>  photoUrls;
		
		public ClickListener(int type, int position){
			this.type = type;
			this.position = position;
		}
		public ClickListener(int type, ImageView img, int position){
			this.type = type;
			this.imageView = img;
			this.position = position;
		}
		
		public ClickListener(int type, ArrayList<PhotoZoomImgModel>  photoUrls,int position) {
			this.type = type;
			this.photoUrls = photoUrls;
			this.position = position;
		}
	
		@Override
		public void onClick(View v) {
			if (type == 0) {
				// Slots 0–2 open PhotoZoomActivity at that index; slot 3, which also carries the
				// photo count, opens PhotoShowActivity with the whole list and no position.
				if(position != 3){
					BizIntent intent = new BizIntent(mContext,PhotoZoomActivity.class);
					intent.putExtra("urlList", photoUrls);
					intent.putExtra("position", position);
					mContext.startActivity(intent);
				}else if(position == 3){
					BizIntent intent = new BizIntent(mContext,PhotoShowActivity.class);
					intent.putExtra("urlList", photoUrls);
					mContext.startActivity(intent);
				}

			}else if(type == 1){
				// Passes the row position and the praise icon given at construction.
				if (actionForClickListener != null) {
					actionForClickListener.triggerAfterOnClick(position, imageView);
				}
			}else if(type == 2){
				if (actionForClickListener != null) {
					actionForClickListener.writeRespond(position);
				}
			}
		}

	}
	
	/**
	 * 
	 * 操作回调监听器
	 * 
	 */
	public interface ActionForClickListener {
		/**
		 * Gets the list row and the praise icon to update; writeRespond gets only the list row.
		 */
		public void triggerAfterOnClick(int position, ImageView imageView);
		public void writeRespond(int position);
	}

}
