/*
 * Binds each grouped purpose-house item into a row of item_house_purpose_result, filling in the
 * title, subtitle, apply end date and join count. It also wires a sign-up button that opens
 * SignUpActivity. The list items and context come from CommonListBaseAdapter, and child views are
 * fetched through its get helper on a reused or freshly inflated row.
 */
package com.sohu.focus.apartment.house.purpose.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.house.purpose.model.HousePurposeUnit;
import com.sohu.focus.apartment.house.show.view.SignUpActivity;
import com.sohu.focus.apartment.utils.CommonUtils;

/**
 * 
 * 功能：目标房源-原适配器
 */
public class PurposeHousesListAdapter extends CommonListBaseAdapter<HousePurposeUnit.HousePurposeByGroup> {
    public PurposeHousesListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. Every field below is rewritten
        // on each call, so a reused row shows nothing left over from its previous position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_purpose_result, null);
        }

        TextView purpose_house_show_title = (TextView) get(convertView, R.id.purpose_house_show_title); //标题
        purpose_house_show_title.setText(listData.get(position).getTitle());

        TextView purpose_house_show_description = (TextView) get(convertView, R.id.purpose_house_show_description); //二级标题
        purpose_house_show_description.setText(listData.get(position).getSubTitle());

        TextView apply_end_date = (TextView) get(convertView, R.id.apply_end_date); //过期时间
        apply_end_date.setText(listData.get(position).getApplyEndDate());

        TextView apply_num = (TextView) get(convertView , R.id.apply_num); //参加人数
        apply_num.setText(listData.get(position).getJoinNums());

        TextView applySign = (TextView) get(convertView , R.id.apply_sign); //报名Button
        // The listener reads listData when tapped, not when bound, using the captured position. It
        // therefore sends whatever item sits at that index at click time, always with sign-up type
        // 0.
        applySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SignUpActivity.class);
                intent.putExtra("SignUpType", 0);
                intent.putExtra("CityId", listData.get(position).getCityId());
                intent.putExtra("LineId", listData.get(position).getLineId());
                intent.putExtra("SubTitle", listData.get(position).getSubTitle());
                intent.putExtra("EndDate", listData.get(position).getApplyEndDate());
                intent.putExtra("PerNum", listData.get(position).getJoinNums());
                mContext.startActivity(intent);
            }
        });

        String application_state = listData.get(position).getSignUpStat(); //报名状态
        // The button shows only when the state is exactly "1"; null, empty or any other value
        // hides it. Both branches set visibility, so a recycled row is always reset.
        if (CommonUtils.notEmpty(application_state) && "1".equals(application_state)) {
            applySign.setVisibility(View.VISIBLE);
        } else {
            applySign.setVisibility(View.GONE);
        }

        return convertView;
    }
}
