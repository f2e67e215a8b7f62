/*
 * Binds the current user's own house comments to list rows, one HouseCommentItemMode per row from
 * listData. getView fills the text, rating, praise marker and developer-reply parts, then hands
 * the photo area to setImageLayoutShowHide, which shows up to four thumbnails through
 * requestLoadImage. Each clickable part gets a ClickListener: tapping the title opens the build
 * detail screen, and tapping a thumbnail opens a zoom view or, for the fourth, a gallery titled
 * with buildName. Call setBuildName before rows can be tapped, or the gallery gets a null title.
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
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.view.activity.BuildNewDetailActivity;
import com.sohu.focus.apartment.view.activity.PhotoShowActivity;
import com.sohu.focus.apartment.view.activity.PhotoZoomActivity;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class HouseCommentMeListAdapter extends CommonListBaseAdapter<HouseCommentItemMode> {
    private HashMap<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
    /**
     * Title passed to the gallery screen when the fourth thumbnail is tapped. It stays null until
     * setBuildName is called.
     */
    private String buildName;

    public void setActionForClickListener(ActionForClickListener actionForClickListener) {
        this.actionForClickListener = actionForClickListener;
    }

    private ActionForClickListener actionForClickListener;

    /**
     * Callback contract for row actions: triggerAfterOnClick receives a row position and an image
     * view, and writeRespond receives a row position.
     */
    public interface ActionForClickListener {
        public void triggerAfterOnClick(int position, ImageView changeView);

        public void writeRespond(int position);

    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public HouseCommentMeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every visibility below is set explicitly. A reused view may still
        // show the previous item's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.house_comment_list_item, null);
        }

        HouseCommentItemMode houseComment = listData.get(position);
        LinearLayout timeLayout = get(convertView, R.id.my_comment_layout_time);
        timeLayout.setVisibility(View.VISIBLE);
        TextView time = get(convertView, R.id.my_comment_time);
        time.setText(houseComment.getCreateTimeForShow());

        TextView nickName = get(convertView, R.id.nickname);
        nickName.setText(houseComment.getBuildName());
        RelativeLayout titleLayout = get(convertView, R.id.comment_title_layout);
        // Type 1 marks a title tap. The listener keeps only the position and reads the item from
        // listData when the tap happens.
        titleLayout.setOnClickListener(new ClickListener(1, position));
        TextView checkState = get(convertView, R.id.check_state);
        checkState.setVisibility(View.GONE);
        if (houseComment.isBePresent()) {
            checkState.setVisibility(View.VISIBLE);
        }

        RatingBar ratingBar = get(convertView, R.id.rating_bar);
        // The score string is scaled by ten and truncated, so "4.5" gives 45 and "3.33" gives 33.
        // An empty score leaves 0, which is an empty bar, and a non-numeric score throws
        // NumberFormatException.
        int avgScore = 0;
        if (!TextUtils.isEmpty(houseComment.getAvgScore())) {
            avgScore = (int) (10 * Float.parseFloat(houseComment
                    .getAvgScore()));
        }

        // A maximum of 50 matches the score scaled by ten, so a score of 5.0 fills the bar.
        ratingBar.setMax(50);
        ratingBar.setProgress(avgScore);

        ImageView praised = get(convertView, R.id.my_prase);
        praised.setVisibility(View.GONE);

        // The praise marker shows only when the preference store reports data for this comment id.
        if (PreferenceManger.getInstance().hashCommentData(houseComment.getCommentId())) {
            praised.setVisibility(View.VISIBLE);
        } else {
            praised.setVisibility(View.GONE);
        }

        ImageView arrow = get(convertView, R.id.my_comment_arrow);
        arrow.setVisibility(View.VISIBLE);

        TextView personalIdea = get(convertView, R.id.personal_idea);
        personalIdea.setText(houseComment.getScoreDesc());

        TextView commentContent = get(convertView, R.id.comment_content);
        commentContent.setText(houseComment.getContent());

        ImageView showAllContent = get(convertView, R.id.show_all_content);
        showAllContent.setVisibility(View.GONE);

        setImageLayoutShowHide(convertView, houseComment);

        LinearLayout developersLayout = get(convertView, R.id.developers_layout);
        // The developer block appears only for a non-empty reply. The reply is prefixed with the
        // developer name in brackets and shown with the update time.
        if (!TextUtils.isEmpty(houseComment.getKfsReply())) {
            developersLayout.setVisibility(View.VISIBLE);
            TextView developersContent = get(convertView, R.id.developers_content);
            developersContent.setText("[开发商:" + houseComment.getKfsName() + "]" + houseComment.getKfsReply());
            TextView developersResponseTime = get(convertView, R.id.developers_response_time);
            developersResponseTime.setText(houseComment.getUpdateTimeForShow());
        } else {
            developersLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Hides all four thumbnails and gives each one a listener holding the photo list and its
     * index, 0 to 3. It then reveals as many as there are photos. Slots with no photo become
     * INVISIBLE rather than GONE, so the filled thumbnails keep their positions. With no photos
     * the whole image area is hidden. getPhotos must not return null.
     */
    private void setImageLayoutShowHide(View convertView, HouseCommentItemMode houseComment) {
        LinearLayout commentImgLayout = get(convertView, R.id.comment_img_layout);
        ImageView image1 = get(convertView, R.id.comment_img_one);
        image1.setVisibility(View.GONE);
        image1.setOnClickListener(new ClickListener(0, houseComment.getPhotos(), 0));
        ImageView image2 = get(convertView, R.id.comment_img_two);
        image2.setVisibility(View.GONE);
        image2.setOnClickListener(new ClickListener(0, houseComment.getPhotos(), 1));
        ImageView image3 = get(convertView, R.id.comment_img_three);
        image3.setVisibility(View.GONE);
        image3.setOnClickListener(new ClickListener(0, houseComment.getPhotos(), 2));
        RelativeLayout img4Layout = get(convertView, R.id.comment_img_four_layout);
        img4Layout.setVisibility(View.GONE);
        RelativeLayout moreImgeLayout = get(convertView, R.id.comment_img_more_layout);
        TextView moreBuild = get(convertView, R.id.img_num);
        // The count label shows the total number of photos, not the number left over. With 7
        // photos it reads "7".
        if (houseComment.getPhotos().size() >= 4) {
            moreImgeLayout.setVisibility(View.VISIBLE);
            moreBuild.setText(houseComment.getPhotos().size() + "");
        } else {
            moreImgeLayout.setVisibility(View.GONE);
        }
        ImageView image4 = get(convertView, R.id.comment_img_four);
        image4.setVisibility(View.GONE);
        image4.setOnClickListener(new ClickListener(0, houseComment.getPhotos(), 3));
        if (houseComment.getPhotos().size() > 0) {
            commentImgLayout.setVisibility(View.VISIBLE);
            get(convertView, R.id.me_comment_layout).setVisibility(View.VISIBLE);
            // Any count above 4 reaches the default branch together with case 4, so only the first
            // four photos are loaded.
            switch (houseComment.getPhotos().size()) {
                case 1:
                    requestLoadImage(houseComment.getPhotos().get(0).getS(), image1);
                    image2.setVisibility(View.INVISIBLE);
                    image3.setVisibility(View.INVISIBLE);
                    img4Layout.setVisibility(View.INVISIBLE);

                    break;
                case 2:
                    requestLoadImage(houseComment.getPhotos().get(0).getS(), image1);
                    requestLoadImage(houseComment.getPhotos().get(1).getS(), image2);
                    image3.setVisibility(View.INVISIBLE);
                    img4Layout.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    requestLoadImage(houseComment.getPhotos().get(0).getS(), image1);
                    requestLoadImage(houseComment.getPhotos().get(1).getS(), image2);
                    requestLoadImage(houseComment.getPhotos().get(2).getS(), image3);
                    img4Layout.setVisibility(View.INVISIBLE);

                    break;
                case 4:
                default:
                    img4Layout.setVisibility(View.VISIBLE);
                    requestLoadImage(houseComment.getPhotos().get(0).getS(), image1);
                    requestLoadImage(houseComment.getPhotos().get(1).getS(), image2);
                    requestLoadImage(houseComment.getPhotos().get(2).getS(), image3);
                    requestLoadImage(houseComment.getPhotos().get(3).getS(), image4);
                    break;
            }
        } else {
            commentImgLayout.setVisibility(View.GONE);
            get(convertView, R.id.me_comment_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Makes the view visible before loading, so the placeholder shows while the image is fetched.
     * The same drawable serves as placeholder and failure image, and the url is passed as the
     * request tag.
     */
    private void requestLoadImage(String url, ImageView image) {
        image.setVisibility(View.VISIBLE);
        RequestLoader.getInstance().displayImage(
                url,
                image,
                ImageView.ScaleType.FIT_XY,
                R.drawable.search_list_imglogo,
                R.drawable.search_list_imglogo, url, null);
    }

    /**
     * Type 0 is a thumbnail tap, carrying the photo list and the thumbnail index. Type 1 is a
     * title tap, carrying the row position. The default of -1 makes a click do nothing.
     */
    class ClickListener implements View.OnClickListener {
        private int type = -1;
        private ArrayList<String> photoUrls;
        private int position;
        private ImageView imageView;

        public ClickListener(int type, int position) {
            this.type = type;
            this.position = position;
        }

        public ClickListener(int type, ArrayList photoUrls, int position) {
            this.type = type;
            this.photoUrls = photoUrls;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (type == 0) {
                // the fourth thumbnail opens the full gallery instead of the zoom view
                if (position != 3) {
                    // The zoom screen gets the whole photo list and the index to start from.
                    BizIntent intent = new BizIntent(mContext, PhotoZoomActivity.class);
                    intent.putExtra("urlList", photoUrls);
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);
                } else if (position == 3) {
                    // The gallery screen gets the list and buildName as its title, with no start
                    // index.
                    BizIntent intent = new BizIntent(mContext, PhotoShowActivity.class);
                    intent.putExtra("urlList", photoUrls);
                    intent.putExtra("titleName", buildName);
                    mContext.startActivity(intent);
                }
            } else if (type == 1) {
                // Group, city and build ids are read from the row's item when the tap happens and
                // passed as strings.
                BizIntent intent = new BizIntent(mContext, BuildNewDetailActivity.class);
                intent.putExtra("group_id", String.valueOf(listData.get(position).getGroupId()));
                intent.putExtra("city_id", String.valueOf(listData.get(position).getCityId()));
                intent.putExtra("build_id", String.valueOf(listData.get(position).getBuildId()));
                mContext.startActivity(intent);
            }
        }
    }
}
