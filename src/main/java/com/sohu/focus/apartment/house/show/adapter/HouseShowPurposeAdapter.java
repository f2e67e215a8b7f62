/*
 * Binds a list of projects, taken from the inherited listData, into rows with the project name,
 * its main picture and four toggles whose indexes 1 to 4 map to the one, two, three and other
 * flags of a HouseShowBuyIntentionModel. The flags live in intentData, a list matched to listData
 * by position. getView paints each toggle from that list through showSelected. A tap on a toggle
 * runs its TextClick, which flips the matching flag and restyles the view at once, so list and
 * screen stay in step and callers read the choices back through getIntentData.
 */
package com.sohu.focus.apartment.house.show.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.house.show.model.HouseShowBuyIntentionModel;
import com.sohu.focus.apartment.search.model.BuildSearchModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.List;

/**
 * NewApi lint warnings are suppressed for the class; the setAlpha calls, which need Honeycomb, are
 * guarded by a run-time SDK check instead.
 */
@SuppressLint("NewApi")
public class HouseShowPurposeAdapter extends CommonListBaseAdapter<BuildSearchModel.BuildSearchData> {

    /**
     * Per-row selection state indexed like listData; the setter keeps the caller's list itself and
     * the getter returns it, so flag changes made by taps are visible to whoever supplied it.
     */
    private List<HouseShowBuyIntentionModel> intentData;

    public HouseShowPurposeAdapter(Context context) {
        super(context);
    }

    // 设置意向属性的数据
    public void setIntentData(List<HouseShowBuyIntentionModel> intentData) {
        this.intentData = intentData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is, so every part below is set again on each call;
            // inflating with a null parent means the root's layout parameters from the XML are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_house_show_purpose, null);
        }

        TextView buildName = (TextView) get(convertView, R.id.build_name);
        buildName.setText(listData.get(position).getProjName());
        String imgPath = listData.get(position).getMainPic();
        // Only a path that CommonUtils.isImageUrlValid accepts is handed to RequestLoader, with
        // logo_default for both drawable arguments and a fixed tag; any other path shows
        // logo_default directly, which also clears a picture left over from a recycled row.
        if (CommonUtils.isImageUrlValid(imgPath)) {
            String tag = "purposeImgTag";
            ImageView lookHouseImg = (ImageView)convertView.findViewById(R.id.look_house_layout_img);
            RequestLoader.getInstance().displayImage(imgPath, lookHouseImg,
                    ImageView.ScaleType.FIT_XY,R.drawable.logo_default,
                    R.drawable.logo_default, tag, null);
        } else {
            ImageView lookHouseImg = (ImageView)convertView.findViewById(R.id.look_house_layout_img);
            lookHouseImg.setImageResource(R.drawable.logo_default);
        }

        TextView oneHome = (TextView) get(convertView, R.id.one_home);
        TextView twoHome = (TextView) get(convertView, R.id.two_home);
        TextView threeHome = (TextView) get(convertView, R.id.three_home);
        TextView otherHome = (TextView) get(convertView, R.id.other_home);
        // Listeners are replaced on every bind because a recycled row would otherwise keep the
        // position of the item it showed before.
        oneHome.setOnClickListener(new TextClick(1, position, oneHome));
        twoHome.setOnClickListener(new TextClick(2, position, twoHome));
        threeHome.setOnClickListener(new TextClick(3, position, threeHome));
        otherHome.setOnClickListener(new TextClick(4, position, otherHome));
        // A row with no matching entry, because intentData is null or shorter than listData, draws
        // all four toggles unselected; with three entries, position 3 gets null and four gray
        // toggles.
        HouseShowBuyIntentionModel intent = intentData != null && position < intentData.size()
                ? intentData.get(position) : null;
        showSelected(oneHome, intent != null && intent.isOneSelected());
        showSelected(twoHome, intent != null && intent.isTwoSelected());
        showSelected(threeHome, intent != null && intent.isThreeSelected());
        showSelected(otherHome, intent != null && intent.isOtherSelected());

        // 最后一项不显示分割线
        if(position == listData.size()
                - 1){
            get(convertView, R.id.diver_line).setVisibility(View.GONE);
        }else{
            get(convertView, R.id.diver_line).setVisibility(View.VISIBLE);
        }
        // The divider above is set explicitly in both branches because recycled rows carry their
        // previous visibility; with five items only position 4 hides it.
        return convertView;
    }

    /**
     * Holds the flags as changed by taps; isHasSelected on an entry tells whether any of its four
     * toggles is on.
     */
    public List<HouseShowBuyIntentionModel> getIntentData() {
        return intentData;
    }

    /**
     * Selected means white text, 0.8 alpha and a red background, otherwise light black text, full
     * alpha and gray; TextClick repeats these values inline, so both places must change together
     * or a tap and a rebind will draw the same state differently.
     */
    private void showSelected(TextView text, boolean selected) {
        text.setTextColor(selected ? Color.WHITE
                : mContext.getResources().getColor(R.color.standard_text_light_black));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            text.setAlpha(selected ? 0.8f : 1f);
        }
        text.setBackgroundResource(selected ? R.drawable.bg_text_v6_red : R.drawable.bg_text_gray);
    }

    /**
     * Inner class so it can reach the adapter's intentData and mContext; it keeps the toggle
     * index, the row position at bind time and the view to restyle.
     */
    class TextClick implements View.OnClickListener {
        int index;
        int position;
        TextView text;

        public TextClick(int index, int position, TextView text) {
            this.position = position;
            this.index = index;
            this.text = text;
        }

        @Override
        public void onClick(View v) {
            // Each case reads the row's current flag and writes its opposite, so two taps return
            // to the start; a tap needs intentData to hold an entry at this position, since it is
            // read without the checks getView makes.
            switch (index) {
                case 1:
                    if (!intentData.get(position).isOneSelected()) {
                        text.setTextColor(Color.WHITE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                             text.setAlpha(0.8f);
                        }
                        text.setBackgroundResource(R.drawable.bg_text_v6_red);
                        intentData.get(position).setOneSelected(true);
                    } else {
                        text.setTextColor(mContext.getResources().getColor(R.color.standard_text_light_black));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            text.setAlpha(1f);
                        }
                        text.setBackgroundResource(R.drawable.bg_text_gray);
                        intentData.get(position).setOneSelected(false);
                    }
                    break;
                case 2:
                    if (!intentData.get(position).isTwoSelected()) {
                        text.setTextColor(Color.WHITE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            text.setAlpha(0.8f);
                        }
                        text.setBackgroundResource(R.drawable.bg_text_v6_red);
                        intentData.get(position).setTwoSelected(true);
                    } else {
                        text.setTextColor(mContext.getResources().getColor(R.color.standard_text_light_black));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            text.setAlpha(1f);
                        }
                        text.setBackgroundResource(R.drawable.bg_text_gray);
                        intentData.get(position).setTwoSelected(false);
                    }
                    break;
                case 3:
                    if (!intentData.get(position).isThreeSelected()) {
                        text.setTextColor(Color.WHITE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            text.setAlpha(0.8f);
                        }
                        text.setBackgroundResource(R.drawable.bg_text_v6_red);
                        intentData.get(position).setThreeSelected(true);
                    } else {
                        text.setTextColor(mContext.getResources().getColor(R.color.standard_text_light_black));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            text.setAlpha(1f);
                        }
                        text.setBackgroundResource(R.drawable.bg_text_gray);
                        intentData.get(position).setThreeSelected(false);
                    }
                    break;
                // Cases 2 to 4 repeat case 1 for their own flag; an index outside 1 to 4 matches
                // no case and changes nothing.
                case 4:
                    if (!intentData.get(position).isOtherSelected()) {
                        text.setTextColor(Color.WHITE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            text.setAlpha(0.8f);
                        }
                        text.setBackgroundResource(R.drawable.bg_text_v6_red);
                        intentData.get(position).setOtherSelected(true);
                    } else {
                        text.setTextColor(mContext.getResources().getColor(R.color.standard_text_light_black));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            text.setAlpha(1f);
                        }
                        text.setBackgroundResource(R.drawable.bg_text_gray);
                        intentData.get(position).setOtherSelected(false);
                    }
                    break;
            }
        }
    }

}
