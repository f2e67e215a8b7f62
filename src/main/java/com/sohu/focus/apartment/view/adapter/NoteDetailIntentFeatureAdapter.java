/*
 * Draws each house-feature label with an icon above it, using the selected icon when the label is
 * in the list given by setSelectData and the plain icon otherwise. Both icon arrays are indexed by
 * row position, so the data must come in the same order as the six icon entries.
 * NoteIntentHouseAdapter supplies such a list.
 */
package com.sohu.focus.apartment.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 意向房源特色adapter
 *
 */
public class NoteDetailIntentFeatureAdapter extends CommonListBaseAdapter<String> {

    // 默认显示的图片，顺序与房源特色一一对应
    private int[] icons = {R.drawable.mingchu_unselect, R.drawable.tongtou_unselect, R.drawable.mingwei_unselect,
            R.drawable.luodichuang_unselect ,R.drawable.bianhu_unselect, R.drawable.zhonghu_unselect};
    /**
     * Matches icons index for index. Only the arrays' shared position ties a label to its pair of
     * icons.
     */
    private int[] selectIcons = {R.drawable.mingchu_select, R.drawable.tongtou_select, R.drawable.mingwei_select, R.drawable.luodichuang_select,
            R.drawable.bianhu_select, R.drawable.zhonghu_select};
    // 存储已选样式的房源特质
    private List<String> selectItem = new ArrayList<String>();

    public NoteDetailIntentFeatureAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(List<String> data) {
        super.setData(data);
    }

    /**
     * 设置已选项的数据
     */
    public void setSelectData(List<String> items){
        // The list is stored as given. getView matches labels with exact String equality through
        // contains.
        selectItem  = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.note_select_item, null);
        }
        TextView content = (TextView) get(convertView, R.id.select_item);
        // The row's label is compared as a whole against the selected items. "明厨" matches only an
        // identical entry.
        String item = listData.get(position).toString();
        content.setText(item);
        // 根据item是否被选中来赋予图片
        if(selectItem.contains(item)){
            // The position picks the icon, not the label. With more than six rows the index would
            // go past both arrays.
            content.setCompoundDrawablesWithIntrinsicBounds(0, selectIcons[position], 0, 0);
        }else{
            content.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
        }
        return convertView;
    }

}
