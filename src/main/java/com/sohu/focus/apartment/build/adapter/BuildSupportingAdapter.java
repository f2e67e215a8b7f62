/*
 * Shows a fixed nine-row table of a building's details, with one label from mTitles per row and
 * its value read from the BuildDetailParam passed in. getCount returns the label count, and
 * getView picks the getter for each position through a switch, hiding the title and value of rows
 * with nothing to show.
 */
package com.sohu.focus.apartment.build.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.model.BuildDetailUnit;

public class BuildSupportingAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Labels are indexed by row position, so their order must match the switch cases in getView; a
     * new label needs a matching case, or its value stays empty and the row is hidden.
     */
    private String[] mTitles = {"项目类型：", "建筑类型：", "物业公司：", "物  业  费：", "绿  化  率：", "车        位：", "产权年限：", "开  发  商：", "预售许可：",};
    private BuildDetailUnit.BuildDetailParam mBuildDetailInfo;

    public BuildSupportingAdapter(Context context, BuildDetailUnit.BuildDetailParam buildDetailInfo) {
        mContext = context;
        mBuildDetailInfo = buildDetailInfo;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_detail_info, null);
        }
        /*num变量用来返回对应行的内容*/
        String num = "";
        switch (position) {
        case 0:
            num = mBuildDetailInfo.getProjTypes();
            break;
        case 1:
            num = mBuildDetailInfo.getConstructTypes();
            break;
        case 2:
            num = mBuildDetailInfo.getOperationCorp();
            break;
        case 3:
            num = mBuildDetailInfo.getOperationFee();
            break;
        case 4:
            num = mBuildDetailInfo.getGreenRatio();
            break;
        case 5:
            num = mBuildDetailInfo.getParking();
            break;
        case 6:
            num = mBuildDetailInfo.getSoilUseYears();
            break;
        case 7:
            num = mBuildDetailInfo.getKfsName();
            break;
        case 8:
            num = mBuildDetailInfo.getSalePermit();
            break;
        }

        //如果内容为空，或者物业公司的内容是暂无时，则隐藏相应的布局
        if (TextUtils.isEmpty(num) || (num.equals("暂无") && position == 2)) {
            convertView.findViewById(R.id.content).setVisibility(View.GONE);
            convertView.findViewById(R.id.title).setVisibility(View.GONE);

        } else {
            // Visibility is set back to VISIBLE because a recycled view may come from a row whose
            // title and content were hidden.
            convertView.findViewById(R.id.content).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.title).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.content)).setText(num.trim());
            ((TextView) convertView.findViewById(R.id.title)).setText(mTitles[position]);
        }

        return convertView;
    }
}
