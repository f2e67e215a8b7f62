/*
 * A grid whose items carry their own selected flag, toggled freely in multi-select mode or limited
 * to one in single mode. The adapter given to setAdapter is kept as a CommonListBaseAdapter, and
 * its listData is the shared state that every method reads and flips. recordMap holds the
 * single-selection index under the key "select". setAdapter has to come first, because it creates
 * both mAdapter and recordMap.
 */
package com.sohu.focus.apartment.widget.business;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.sohu.focus.apartment.base.adapter.CommonListBaseAdapter;
import com.sohu.focus.apartment.note.model.AbsSelecteableModel;
import com.sohu.focus.apartment.widget.publish.AutoHeightGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 支持单选和多选的GridView
 * 
 */
public class SelectableGridView<T extends AbsSelecteableModel> extends AutoHeightGridView {

    private static final int ONLY_ONE_SELECTEABLE = 1;
    private static final int MULTI_SLECTEABLE = 2;
    CommonListBaseAdapter<T> mAdapter;
    /**
     * Starts in multi-select mode.
     */
    private int selecteMode = MULTI_SLECTEABLE;
    Map<String, Integer> recordMap;

    public SelectableGridView(Context context) {
        super(context);
    }

    public SelectableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Any other adapter type fails the cast. Each call starts a fresh recordMap, which drops the
     * recorded single selection, while the items keep their own flags.
     */
    @Override
    public void setAdapter(ListAdapter pAdapter) {
        // 此处传进来的adapter必须为CommonListBaseAdapter类型
        super.setAdapter(pAdapter);
        mAdapter = (CommonListBaseAdapter<T>)pAdapter;
        recordMap = new HashMap<String, Integer>();
    }

    /**
     * Scans every item's flag regardless of mode, so it also works in single mode.
     */
    public List<T> getMultiSelectedItem() {
        Iterator<T> it = mAdapter.listData.iterator();
        List<T> selectList = new ArrayList<T>();
        while (it.hasNext()) {
            T temp = it.next();
            if (temp.isSelected()) {
                selectList.add(temp);
            }
        }
        return selectList;
    }

    /**
     * Uses only the recorded index, which single-mode taps, setSelectItem and setSelectObj write.
     * Multi-mode toggles never set it, so in multi mode it returns null unless one of those
     * setters ran.
     */
    public T getSelectItem() {
        if (!recordMap.containsKey("select"))
            return null;
        else {
            return mAdapter.listData.get(recordMap.get("select"));
        }
    }

    /**
     * Records the index and flags the item, but neither clears the flag of the item recorded
     * before nor refreshes the adapter.
     */
    public void setSelectItem(int pIndex) {
        recordMap.put("select", pIndex);
        mAdapter.listData.get(pIndex).setSelected(true);
    }
    
    /**
     * Compares items with equals over the whole list. Every match is flagged and the last match is
     * recorded. With no match, nothing changes.
     */
    public void setSelectObj(T pT){
        int length = mAdapter.listData.size();
        for(int i =0 ;i < length ;i++){
            if(mAdapter.listData.get(i).equals(pT)){
                recordMap.put("select", i);
                mAdapter.listData.get(i).setSelected(true);
            }
        }
        
    }

    /**
     * Nothing in this class registers this method, so the owner has to call it with the tapped
     * position. Multi mode flips the tapped item's flag. Single mode clears the recorded item,
     * then records and flags the tapped one, so tapping the selected item again leaves it
     * selected. Both modes refresh the adapter.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (selecteMode == MULTI_SLECTEABLE) {
            boolean temp = mAdapter.listData.get(position).isSelected();
            mAdapter.listData.get(position).setSelected(!temp);
        } else {
            if (recordMap.containsKey("select")) {
                int selectIndex = recordMap.get("select");
                mAdapter.listData.get(selectIndex).setSelected(false);
                recordMap.put("select", position);
                mAdapter.listData.get(position).setSelected(true);
            } else {
                recordMap.put("select", position);
                mAdapter.listData.get(position).setSelected(true);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setOneSelecteable() {
        selecteMode = ONLY_ONE_SELECTEABLE;
    }

    public void setMultiSelecteable() {
        selecteMode = MULTI_SLECTEABLE;
    }

}
