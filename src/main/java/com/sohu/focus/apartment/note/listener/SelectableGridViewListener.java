/*
 * Adapts a SelectableGridView to Android's item-click callback by forwarding every click to the
 * grid's onItemSelected, with parent, view, position and id unchanged.
 */
package com.sohu.focus.apartment.note.listener;

import android.view.View;
import android.widget.AdapterView;

import com.sohu.focus.apartment.note.model.SimpleRecordModel;
import com.sohu.focus.apartment.widget.business.SelectableGridView;

public class SelectableGridViewListener implements AdapterView.OnItemClickListener {

    /**
     * Set once by the constructor, and a null grid would fail on the first click.
     */
    SelectableGridView<SimpleRecordModel<String>> sGridView;
	
	public SelectableGridViewListener(SelectableGridView<SimpleRecordModel<String>> gridView) {
		this.sGridView=gridView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		this.sGridView.onItemSelected(parent, view, position, id);
	}
	
	
	
}
