/*
 * Lists building consultants with a name, a call button, a consult button and a head picture, and
 * can add a "more" row after them. When the footer flag is set, at most MAX_DATA_SIZE consultants
 * are shown and a final "more" row follows. When it is not set, every consultant is shown and each
 * row gets a background from the inherited getBackGround. Call and consult clicks go to an
 * optional ConsultantListener.
 */
package com.sohu.focus.apartment.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.chat.model.ConsultantsModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.widget.publish.RoundImageView;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.apartment.base.adapter.CircleListAdapter;

import java.util.ArrayList;

public class ConsultantsAdapter extends CircleListAdapter {

    private Context context;

    /**
     * The cap applies only while the footer flag is set.
     */
    private static final int MAX_DATA_SIZE = 3;

    /**
     * Set only through the constructor here; it both adds the "more" row and turns off the per-row
     * backgrounds.
     */
    private boolean isFooterActivating;

    private ArrayList<ConsultantsModel.ConsultantsUnit> sizeList = new ArrayList<>();

    private ConsultantListener listenter;

    public ConsultantListener getListenter() {
        return listenter;
    }

    public void setListenter(ConsultantListener listenter) {
        this.listenter = listenter;
    }

    public ConsultantsAdapter(Context context) {
        this(context, false);
    }

    public ConsultantsAdapter(Context context,
            boolean showMoreBtn) {
        this(context, showMoreBtn, 0);
    }

    /**
     * The mode is stored in the inherited mBackGroundMode, which getBackGround uses.
     */
    public ConsultantsAdapter(Context context, boolean showMoreBtn, int mode) {
        this.context = context;
        isFooterActivating = showMoreBtn;
        mBackGroundMode = mode;
    }

    /**
     * Replaces the list by reference without notifying the view; callers refresh themselves.
     */
    public void setData(ArrayList<ConsultantsModel.ConsultantsUnit> arrayList) {
        sizeList = arrayList;
    }

    /**
     * 追加数据.
     * 
     * @param arrayList
     */
    public void addData(ArrayList<ConsultantsModel.ConsultantsUnit> arrayList) {
        // Appends to the current list, which may be a list handed in through setData.
        sizeList.addAll(arrayList);
    }

    @Override
    public int getCount() {
        // For example, five consultants with the footer on give getCountSize 3 and a count of 4,
        // with position 3 as the "more" row. With the footer off, the count is 5.
        return isFooterVisible() ? getCountSize() + 1 : getCountSize();
    }

    @Override
    public Object getItem(int paramInt) {
        // Returns null only for positions past the list's end, so with two consultants and the
        // footer on, position 2 (the footer) gives null.
        return paramInt < sizeList.size() ? sizeList.get(paramInt) : null;
    }

    @Override
    public long getItemId(int paramInt) {
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_detail_consultants_item, null);
        }

        // apply backgound
        if (!isFooterActivating) {
            convertView.setBackgroundResource(getBackGround(position, false));
        }
        
        // The last position is the "more" row only when the footer flag is set.
        if (position == getCount() - 1 && isFooterVisible()) {
            convertView.findViewById(R.id.consultant_layout).setVisibility(
                    View.GONE);
            convertView.findViewById(R.id.consultant_layout_more)
                    .setVisibility(View.VISIBLE);
        }else{
            // Both layouts have their visibility set again because a recycled view may last have
            // been the "more" row.
            convertView.findViewById(R.id.consultant_layout).setVisibility(
                    View.VISIBLE);
            convertView.findViewById(R.id.consultant_layout_more)
                    .setVisibility(View.GONE);
            ((TextView) convertView.findViewById(R.id.consultant_name))
                    .setText(sizeList.get(position).getName());

            ((LinearLayout) convertView.findViewById(R.id.consultant_call))
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View paramView) {
                            // With no listener set, clicks are ignored.
                            if (listenter != null){
                                listenter.call(sizeList.get(position).getPhone400());
                            }
                        }
                    });
            
            // Offline consultants get the disabled-looking background and icon and a disabled
            // label. Both branches set all three views so that recycled rows do not keep the other
            // state.
            if (!sizeList.get(position).isOnline()){
                ((LinearLayout) convertView.findViewById(R.id.consultant_consult))
                .setBackgroundResource(R.drawable.build_case_enable);
                ((ImageView) convertView.findViewById(R.id.ic_consult_iv))
                        .setBackgroundResource(R.drawable.ic_build_consult_enable);
                convertView.findViewById(R.id.ic_consult_tv).setEnabled(false);
            }else{
                ((LinearLayout) convertView.findViewById(R.id.consultant_consult))
                .setBackgroundResource(R.drawable.bg_build_case_selector);
                ((ImageView) convertView.findViewById(R.id.ic_consult_iv))
                .setBackgroundResource(R.drawable.ic_build_consult);
                convertView.findViewById(R.id.ic_consult_tv).setEnabled(true);
            }
            
            ((LinearLayout) convertView.findViewById(R.id.consultant_consult))
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View paramView) {
                            if (listenter != null){
                                listenter.toConsultant(sizeList.get(position));
                            }
                        }
                    });

            // An invalid URL skips the loader and shows the default head picture directly.
            String storeImageUrl = sizeList.get(position).getPicUrl();
            if (CommonUtils.isImageUrlValid(storeImageUrl)) {
                RequestLoader
                        .getInstance()
                        .displayImage(
                                storeImageUrl,
                                (RoundImageView) convertView
                                        .findViewById(R.id.consultant_head_img),
                                ImageView.ScaleType.FIT_XY,
                                R.drawable.logo_default,
                                R.drawable.ic_menu_head_default, "imgTag", null);
            } else {
                ((RoundImageView) convertView
                        .findViewById(R.id.consultant_head_img))
                        .setImageResource(R.drawable.ic_menu_head_default);
            }

        }

        return convertView;
    }

    public boolean isFooterVisible() {
        return isFooterActivating;
    }

    private void setFooterActivationState(boolean activation) {
        isFooterActivating = activation;
    }

    private int getCountSize() {
        // For example, two consultants with the footer on give 2, so the count is 3; eight with
        // the footer on give 3.
        return sizeList.size() <= MAX_DATA_SIZE || !isFooterActivating ? sizeList
                .size() : MAX_DATA_SIZE;
    }
    
    /**
     * call receives a consultant's 400 number and toConsultant receives the whole unit; both run
     * only on button clicks.
     */
    public interface ConsultantListener {
        public void call(String phone);
        
        public void toConsultant(ConsultantsModel.ConsultantsUnit unit);
    }

}
