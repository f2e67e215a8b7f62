/*
 * Binds build search results to rating rows, each with a name, a star bar and a label for the
 * chosen score. Scores are kept in rateList by row position. initRateList must run after the data
 * is loaded so every row has a slot. getView restores each score when a row is drawn, and the star
 * listener writes changes back.
 */
package com.sohu.focus.apartment.house.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.search.model.BuildSearchModel;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 看房团评论列表Adapter
 */
public class HouseShowCommentAdapter extends CommonListBaseAdapter<BuildSearchModel.BuildSearchData> {

    /**
     * Scores are integer strings indexed by row position. They are kept outside the views because
     * a recycled row view does not keep its own rating.
     */
    public CopyOnWriteArrayList<String> rateList = new CopyOnWriteArrayList<String>();

    public HouseShowCommentAdapter(Context context) {
        super(context);
    }

    /**
     * Appends a default "1" for each current row and does not clear first. Calling it once on an
     * empty list leaves one slot per row.
     */
    public void initRateList() {
        if (listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                rateList.add("1");
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_show_comment, null);
        }
        // The build label header shows only above the first row. It is reset on every bind because
        // a recycled view may come from row 0.
        if (position == 0) {
            get(convertView, R.id.build_label).setVisibility(View.VISIBLE);
        } else {
            get(convertView, R.id.build_label).setVisibility(View.GONE);
        }
        TextView name = (TextView) get(convertView, R.id.build_name);
        name.setText(listData.get(position).getProjName());
        RatingBar ratingBar = (RatingBar) get(convertView, R.id.rating_bar);
        final TextView ratingText = (TextView) get(convertView, R.id.rating_text);
        // Detaches the listener a recycled view still holds for its previous position. Without
        // this, setRating below would fire that listener and write this row's score into the other
        // row's slot.
        ratingBar.setOnRatingBarChangeListener(null);
        if (position < rateList.size()) {
            // Parsed as a float and then truncated, so "1" gives 1 and "3.0" gives 3.
            int saved = (int) Float.parseFloat(rateList.get(position));
            ratingBar.setRating(saved);
            ratingText.setText(getRattingContent(saved));
        }
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingText.setText(getRattingContent((int) rating));
                // Needs an entry at this position in rateList, which initRateList provides.
                rateList.set(position, String.valueOf((int)rating));
            }
        });
        return convertView;
    }

    /**
     * Maps 1 to 5 onto the five comment strings. Any other value, such as 0 from an empty bar,
     * gives an empty string.
     */
    private String getRattingContent(int rate) {
        return rate == 1 ? mContext.getResources().getString(R.string.house_show_comment_verybad)
                : rate == 2 ? mContext.getResources().getString(R.string.house_show_comment_bad)
                        : rate == 3 ? mContext.getResources().getString(R.string.house_show_comment_justsoso)
                                : rate == 4 ? mContext.getResources().getString(R.string.house_show_comment_good)
                                        : rate == 5 ? mContext.getResources().getString(
                                                R.string.house_show_comment_verygood) : "";
    }
}
