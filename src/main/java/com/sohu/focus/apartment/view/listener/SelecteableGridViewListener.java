/*
 * Adapts a SelectableGridView to AdapterView item clicks: every click is passed on, with its
 * parent, view, position and id, to the grid's onItemSelected.
 */
package com.sohu.focus.apartment.view.listener;

import android.view.View;
import android.widget.AdapterView;

import com.sohu.focus.apartment.model.note.SimpleRecordModel;
import com.sohu.focus.apartment.widget.SelectableGridView;

public class SelecteableGridViewListener implements AdapterView.OnItemClickListener{

    SelectableGridView<SimpleRecordModel<String>> sGridView;

    public SelecteableGridViewListener(SelectableGridView<SimpleRecordModel<String>> gridView){
        sGridView = gridView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click is forwarded unchanged; this listener keeps no state besides the grid
        // reference.
        sGridView.onItemSelected(parent,view,position,id);
    }
}
