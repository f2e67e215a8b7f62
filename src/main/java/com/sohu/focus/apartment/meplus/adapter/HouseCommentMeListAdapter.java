/*
 * Binds the current user's own house comments to list rows, each showing the building name,
 * creation time, a 0–5 star rating, the text, up to four photo thumbnails and an optional
 * developer reply. getView fills every view of a recycled row on each call and hands the photo
 * strip to setImageLayoutShowHide. That method converts the comment's photos with getImgList and
 * loads thumbnails through requestLoadImage. Taps go to the inner ClickListener: photo taps open a
 * zoom or gallery screen, and a title tap opens the building detail screen for that row. The
 * gallery title comes from the name given to setBuildName.
 */
package com.sohu.focus.apartment.meplus.adapter;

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
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HouseCommentMeListAdapter extends CommonListBaseAdapter<HouseCommentItemMode> {

    private ActionForClickListener actionForClickListener;
    private HashMap<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
    /**
     * Title handed to the gallery screen when the fourth thumbnail is tapped; it stays null until
     * setBuildName is called.
     */
    private String buildName;
    
    public HouseCommentMeListAdapter(Context context) {
        super(context);
    }
    
    public void setActionForClickListener(ActionForClickListener actionForClickListener){
    	this.actionForClickListener=actionForClickListener;
    }
    
    public void setBuildName(String buildName){
    	this.buildName = buildName;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every text, listener and visibility below is set on each bind to
        // clear what a previous comment left behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.house_comment_list_item, null);
        }
        HouseCommentItemMode houseComment = listData.get(position);
        LinearLayout timeLayout = (LinearLayout) get(convertView, R.id.my_comment_layout_time);
        timeLayout.setVisibility(View.VISIBLE);
        TextView time = (TextView) get(convertView, R.id.my_comment_time);
        time.setText(houseComment.getCreateTimeForShow());
        TextView nickName = (TextView) get(convertView, R.id.nickname);
        nickName.setText(houseComment.getBuildName());
        RelativeLayout titleLayout = (RelativeLayout) get(convertView,R.id.comment_title_layout);
        // Type 1 listener keyed by list position; a new one is attached on each bind so a recycled
        // row opens the building of its current comment.
        titleLayout.setOnClickListener(new ClickListener(1, position));
        TextView checkState = (TextView) get(convertView,R.id.check_state);
        // Reset to GONE first so a recycled row does not keep the marker from another comment; it
        // shows only when isBePresent is true.
        checkState.setVisibility(View.GONE);
        if (houseComment.isBePresent()){
        	checkState.setVisibility(View.VISIBLE);
        }
        RatingBar ratingBar = (RatingBar) get(convertView, R.id.rating_bar);
        // The score string is scaled to tenths to match a maximum of 50: "4.5" gives progress 45,
        // four and a half of five stars. An empty or null score leaves 0, and a non-empty score
        // has to be a string Float.parseFloat accepts.
        int avgScore = 0;
        if (!TextUtils.isEmpty(houseComment.getAvgScore())){
        	avgScore = (int)(Float.parseFloat(houseComment.getAvgScore())*10);
        }
        ratingBar.setMax(50);
        ratingBar.setProgress(avgScore);
        ImageView praised = (ImageView) get(convertView, R.id.my_prase);
		praised.setVisibility(View.GONE);
        // The praised icon shows only when the preference store reports this comment id through
        // hashCommentData.
        if (PreferenceManger.getInstance().hashCommentData(houseComment.getCommentId())){
			praised.setVisibility(View.VISIBLE);
        } else {
        	praised.setVisibility(View.GONE);
        }
        ImageView arrow = (ImageView) get(convertView, R.id.my_comment_arrow);
        arrow.setVisibility(View.VISIBLE);
        TextView personalIdea = (TextView) get(convertView, R.id.personal_idea);
        personalIdea.setText(houseComment.getScoreDesc());
        TextView commentContent = (TextView) get(convertView, R.id.comment_content);
        commentContent.setText(houseComment.getContent());
        ImageView showAllContent = (ImageView) get(convertView, R.id.show_all_content);
        showAllContent.setVisibility(View.GONE);
        setImageLayoutShowHide(convertView, houseComment);
        LinearLayout developersLayout = (LinearLayout) get(convertView,R.id.developers_layout);
        // The developer block appears only when a reply exists; its text is the developer name in
        // brackets followed by the reply, and its time is the comment's update time.
        if (!TextUtils.isEmpty(houseComment.getKfsReply())){
            developersLayout.setVisibility(View.VISIBLE);
            TextView developersContent = (TextView) get(convertView, R.id.developers_content);
            developersContent.setText("[开发商:" + houseComment.getKfsName() + "]" + houseComment.getKfsReply());
            TextView developersResponseTime = (TextView) get(convertView,R.id.developers_response_time);
            developersResponseTime.setText(houseComment.getUpdateTimeForShow());
        } else {
        	developersLayout.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    /**
     * 获取图片的url
     */
    private ArrayList<PhotoZoomImgModel> getImgList(List<HouseCommentItemMode.HouseCommentItemPhotoMode> list){
        // Builds one PhotoZoomImgModel per photo in list order, using b as the full image url and
        // s as the thumbnail url. When CommonUtils.notEmpty reports the list empty, an empty list
        // is returned instead of null, so the viewer screens get a list in both cases.
        ArrayList<PhotoZoomImgModel> imgList;
    	if(CommonUtils.notEmpty(list)){
        	imgList = new ArrayList<PhotoZoomImgModel>(list.size());
        	for(HouseCommentItemMode.HouseCommentItemPhotoMode photo:list){
        		PhotoZoomImgModel img = new PhotoZoomImgModel();
        		img.setImgUrl(photo.getB());
        		img.setSmallImgUrl(photo.getS());
        		imgList.add(img);
        	}
        } else{
        	imgList = new ArrayList<PhotoZoomImgModel>();
        }
        return imgList;
    }
    
    /**
     * 显示或隐藏图片布局
     */
    private void setImageLayoutShowHide(final View convertView,HouseCommentItemMode houseComment){
        // All four slots start GONE. Each gets a type 0 listener with its own converted copy of
        // the photo list and its slot index 0–3, and the switch below reveals only the slots that
        // have a photo.
        LinearLayout commentImgLayout = (LinearLayout) get(convertView, R.id.comment_img_layout);
        ImageView image1 = (ImageView) get(convertView, R.id.comment_img_one);
        image1.setVisibility(View.GONE);
        image1.setOnClickListener(new ClickListener(0,getImgList(houseComment.getPhotos()), 0));
        ImageView image2 = (ImageView) get(convertView, R.id.comment_img_two);
        image2.setVisibility(View.GONE);
        image2.setOnClickListener(new ClickListener(0,getImgList(houseComment.getPhotos()), 1));
        ImageView image3 = (ImageView) get(convertView, R.id.comment_img_three);
        image3.setVisibility(View.GONE);
        image3.setOnClickListener(new ClickListener(0, getImgList(houseComment.getPhotos()), 2));
        RelativeLayout img4Layout = (RelativeLayout) get(convertView,R.id.comment_img_four_layout);
        img4Layout.setVisibility(View.GONE);
        RelativeLayout moreImgeLayout = (RelativeLayout) get(convertView,R.id.comment_img_more_layout);
        TextView moreBuild = (TextView) get(convertView,R.id.img_num);
        // The badge shows the total photo count, not the hidden remainder: with 6 photos the first
        // four thumbnails appear and the badge reads 6.
        if(houseComment.getPhotos().size() >= 4){
        	moreImgeLayout.setVisibility(View.VISIBLE);
        	moreBuild.setText(houseComment.getPhotos().size()+"");
        }else{
        	moreImgeLayout.setVisibility(View.GONE);
        }
        ImageView image4 = (ImageView) get(convertView, R.id.comment_img_four);
        image4.setVisibility(View.GONE);
        image4.setOnClickListener(new ClickListener(0, getImgList(houseComment.getPhotos()), 3));
        // getPhotos is expected to be non-null here and above, because size() is called on it
        // directly.
        if (houseComment.getPhotos().size() > 0){
            commentImgLayout.setVisibility(View.VISIBLE);
            get(convertView,R.id.me_comment_layout).setVisibility(View.VISIBLE);
            switch (houseComment.getPhotos().size()){
            case 1:
            	requestLoadImage(houseComment.getPhotos().get(0).getS(),image1);
            	// Unused slots become INVISIBLE rather than GONE, so they keep their width and the
            	// shown thumbnails stay in fixed positions.
            	image2.setVisibility(View.INVISIBLE);
                image3.setVisibility(View.INVISIBLE);
                img4Layout.setVisibility(View.INVISIBLE);
            	break;
            case 2:
            	requestLoadImage(houseComment.getPhotos().get(0).getS(),image1);
            	requestLoadImage(houseComment.getPhotos().get(1).getS(),image2);
            	image3.setVisibility(View.INVISIBLE);
                img4Layout.setVisibility(View.INVISIBLE);
            	break;
            case 3:
            	requestLoadImage(houseComment.getPhotos().get(0).getS(),image1);
            	requestLoadImage(houseComment.getPhotos().get(1).getS(),image2);
            	requestLoadImage(houseComment.getPhotos().get(2).getS(),image3);
                img4Layout.setVisibility(View.INVISIBLE);
            	break;
            case 4:
            // Counts above four fall through to this branch too, so only the first four photos are
            // loaded.
            default:
            	// 四张及以上只显示前四张，其余数量由角标显示
            	img4Layout.setVisibility(View.VISIBLE);
            	requestLoadImage(houseComment.getPhotos().get(0).getS(),image1);
            	requestLoadImage(houseComment.getPhotos().get(1).getS(),image2);
            	requestLoadImage(houseComment.getPhotos().get(2).getS(),image3);
            	requestLoadImage(houseComment.getPhotos().get(3).getS(),image4);
            	break;
            }
        } else {
            commentImgLayout.setVisibility(View.GONE);
            get(convertView,R.id.me_comment_layout).setVisibility(View.GONE);
        }
    }
    
    /**
     * 加载图片
     */
    private void requestLoadImage(String url,ImageView image){
    	// The caller hid every slot, so the slot is made visible before loading; the search list
    	// logo is passed twice and the url twice, with FIT_XY scaling.
    	image.setVisibility(View.VISIBLE);
    	RequestLoader.getInstance().displayImage(
    			url,
    			image, ImageView.ScaleType.FIT_XY,
    			R.drawable.search_list_imglogo,
    			R.drawable.search_list_imglogo,
    			url,
    			null);
    }
    
    /**
     * 图片或评论点击事件
     */
    class ClickListener implements View.OnClickListener {
        /** 0 图片点击*/
        private int type = -1;
        /**
         * For type 0 this is the slot index 0–3; for type 1 it is the row's position in listData.
         */
        private int position;
        private ImageView imageView;
        private ArrayList<PhotoZoomImgModel> photoUrls;

        /**
         * Used for title taps (type 1), which need only the row position.
         */
        public ClickListener(int type, int position) {
            this.type = type;
            this.position = position;
        }
        
        /**
         * Used for photo taps (type 0), which carry the converted photo list and the tapped slot
         * index.
         */
        public ClickListener(int type, ArrayList<PhotoZoomImgModel> photoUrls, int position) {
            this.type = type;
            this.photoUrls = photoUrls;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Slots 0–2 open the zoom viewer at the tapped index. Slot 3, which also holds the
            // count badge, opens the gallery screen with the whole list and the building name.
            if (type == 0){
            	if (position != 3){
            		BizIntent intent = new BizIntent(mContext, PhotoZoomActivity.class);
                	intent.putExtra("urlList", photoUrls);
                	intent.putExtra("position", position);
                    mContext.startActivity(intent);
            	} else {
                	if (position == 3){
                		BizIntent intent = new BizIntent(mContext, PhotoShowActivity.class);
                    	intent.putExtra("urlList", photoUrls);
                    	intent.putExtra("titleName", buildName);
                        mContext.startActivity(intent);
                	}
            	}
            } else if (type == 1) {
                // The ids are read from whatever comment is at this position in listData at tap
                // time and sent as strings.
                BizIntent intent = new BizIntent(mContext,BuildNewDetailActivity.class);
                intent.putExtra("group_id", String.valueOf(listData.get(position).getGroupId()));
                intent.putExtra("city_id", String.valueOf(listData.get(position).getCityId()));
                intent.putExtra("build_id", String.valueOf(listData.get(position).getBuildId())); 
                mContext.startActivity(intent);
            } 
        }
    }

    /**
     * 点击事件回调接口
     */
    public interface ActionForClickListener {
        public void writeRespond(int position);
        public void triggerAfterOnClick(int position,ImageView imageView);
    }

}
