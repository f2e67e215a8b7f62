/*
 * Lists the layouts of one building block, one row per BuildLouZuoDetailHuxing, showing a
 * shortened name with a sale-status icon, a line combining class and area, a price and a picture
 * loaded from its URL. Taps on the picture and on the info area go to the HuxingOnclickListener
 * given through setListener, carrying the picture URL and name or the layout id. The constructor's
 * list is read by position on every bind and every tap, so it must not shrink while rows are
 * shown.
 */
package com.sohu.focus.apartment.build.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CircleListAdapter;
import com.sohu.focus.apartment.build.model.BuildLouZuoDetailModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.loader.RequestLoader;

import java.util.ArrayList;

public class BuildLouZuoDetailAdapter extends CircleListAdapter {

    private Context context;
    private ArrayList<BuildLouZuoDetailModel.BuildLouZuoDetailHuxing> sizeList;
    private HuxingOnclickListener listener;


    public void setListener(HuxingOnclickListener listener) {
        this.listener = listener;
    }

    public BuildLouZuoDetailAdapter(Context context, ArrayList<BuildLouZuoDetailModel.BuildLouZuoDetailHuxing> caseList) {
        this.sizeList = caseList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returns 0 rows unless CommonUtils.notEmpty accepts the list.
        return CommonUtils.notEmpty(sizeList) ? sizeList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Positions past the end return null instead of throwing.
        return i < sizeList.size() ? sizeList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.layout_build_louzuo_detail_item, null);
        }

        // The divider is reset to visible first because a recycled view may come from the last
        // row, which hides it.
        view.findViewById(R.id.detail_size_line).setBackgroundResource(R.color.new_line);
        view.findViewById(R.id.detail_size_line).setVisibility(View.VISIBLE);
        if (i == sizeList.size() - 1) {
            view.findViewById(R.id.detail_size_line).setVisibility(View.GONE);
        }
        // Each bind shows the normal item layout and hides the "more" layout.
        view.findViewById(R.id.build_layout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.build_layout_more).setVisibility(View.GONE);

        String newTypeName = sizeList.get(i).getTypeName();
        // Names longer than ten characters keep the first ten plus "...", so a 12-character name
        // becomes 13 characters.
        if (newTypeName.length() > 10){
            newTypeName = newTypeName.substring(0, 10) + "...";
        }
        ((TextView) view.findViewById(R.id.build_layout_title)).setText(newTypeName);
        StringBuffer stringBuffer = new StringBuffer("");

        if (!TextUtils.isEmpty(sizeList.get(i).getTypeClassName())){
            stringBuffer.append(sizeList.get(i).getTypeClassName());
        }
        // The comma goes in only when both parts exist: class A and area B give "A,B", while
        // either one alone appears without a comma.
        if (!TextUtils.isEmpty(stringBuffer.toString())
                && !TextUtils.isEmpty(sizeList.get(i).getBuildAreaDesc())){
            stringBuffer.append(",");
        }
        if (!TextUtils.isEmpty(sizeList.get(i).getBuildAreaDesc())){
            stringBuffer.append(sizeList.get(i).getBuildAreaDesc());
        }

        ((TextView) view.findViewById(R.id.build_layout_area)).setText(stringBuffer.toString());
        // Status 42, 43 and 44 put the wait, now and over icons to the right of the title; any
        // other status also uses the over icon.
        switch(sizeList.get(i).getSaleStatus()) {
            case 42:
                ((TextView) view.findViewById(R.id.build_layout_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.build_sale_wait, 0);
                break;
            case 43:
                ((TextView) view.findViewById(R.id.build_layout_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.build_sale_now, 0);
                break;
            case 44:
                ((TextView) view.findViewById(R.id.build_layout_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.build_sale_over, 0);
                break;
            default:
                ((TextView) view.findViewById(R.id.build_layout_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.build_sale_over, 0);
                break;
        }
        ((TextView) view.findViewById(R.id.build_layout_house)).setText(sizeList.get(i).getPriceDesc());

        String url = sizeList.get(i).getHuxingPicUrl();
        // An invalid URL skips the loader and sets the default logo directly, which also replaces
        // any picture left from a recycled row.
        if (CommonUtils.isImageUrlValid(url)) {
            RequestLoader.getInstance().displayImage(url, (ImageView)view.findViewById(R.id.build_layout_img),
                    ImageView.ScaleType.FIT_XY, R.drawable.logo_default, R.drawable.logo_default, "imgTag", null);
        } else {
            ((ImageView)view.findViewById(R.id.build_layout_img)).setImageResource(R.drawable.logo_default);
        }

        view.findViewById(R.id.build_layout_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picture taps are ignored when no listener is set or the row has no picture URL.
                if(listener != null && !TextUtils.isEmpty(sizeList.get(i).getHuxingPicUrl())) {
                    listener.onClickImage(sizeList.get(i).getHuxingPicUrl(), sizeList.get(i).getTypeName());
                }
            }
        });

        view.findViewById(R.id.huxing_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // The numeric id is turned into a string by concatenation before it is passed
                    // on.
                    listener.onClickLayout(sizeList.get(i).getId()+"");
                }
            }
        });
        return view;
    }

    public static interface HuxingOnclickListener{
        public void onClickImage(String url, String title);
        public void onClickLayout(String huxingId);
    }
}
