/*
 * Lists builds for the user to rate on a one-to-five bar, with a label shown above the first row
 * only. rateList keeps one rating string per row, so a value survives row recycling and can be
 * read back after scrolling. initRateList must run after listData is set, because a rating change
 * writes into rateList at the row's position.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.model.BuildSearchModel;

import java.util.concurrent.CopyOnWriteArrayList;

public class HouseShowCommentAdapter extends CommonListBaseAdapter<BuildSearchModel.BuildSearchData> {
    /**
     * Each entry is a rating from "1" to "5" stored as a string. initRateList appends one "1" per
     * item, so calling it twice doubles the list.
     */
    public CopyOnWriteArrayList<String> rateList = new CopyOnWriteArrayList<String>();
    public void initRateList() {
        if (listData != null) {
            for (int i = 0; i < listData.size(); ++i) {
                rateList.add("1");
            }
        }
    }
    public HouseShowCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_show_comment, null);
        }

        if (position == 0) {
            get(convertView, R.id.build_label).setVisibility(View.VISIBLE);
        } else {
            get(convertView, R.id.build_label).setVisibility(View.GONE);
        }

        TextView name = get(convertView, R.id.build_name);
        name.setText(listData.get(position).getProjName());
        RatingBar ratingBar = get(convertView, R.id.rating_bar);
        final TextView ratingText = get(convertView, R.id.rating_text);
        // Rows beyond the end of rateList show a rating of 1.
        int savedRating = position < rateList.size() ? Integer.parseInt(rateList.get(position)) : 1;
        // The old listener is detached before setRating. Otherwise restoring this row's value
        // would fire the previous row's listener and overwrite that row's stored rating.
        ratingBar.setOnRatingBarChangeListener(null);
        ratingBar.setRating(savedRating);
        ratingText.setText(getRattingContent(savedRating));
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingText.setText(getRattingContent((int) rating));
                // This needs rateList to hold an entry at this position, which initRateList
                // provides.
                rateList.set(position, String.valueOf((int) rating));
            }
        });

        return convertView;
    }
    /**
     * Maps ratings 1 to 5 to their text. Any other value, such as 0, gives an empty string.
     */
    private String getRattingContent(int score) {
        return score == 1 ? mContext.getResources().getString(R.string.house_show_comment_verybad) :
                score == 2 ? mContext.getResources().getString(R.string.house_show_comment_bad) :
                        score == 3 ? mContext.getResources().getString(R.string.house_show_comment_justsoso) :
                                score == 4 ? mContext.getResources().getString(R.string.house_show_comment_good) :
                                        score == 5 ? mContext.getResources().getString(R.string.house_show_comment_verygood) : "";
    }
}
