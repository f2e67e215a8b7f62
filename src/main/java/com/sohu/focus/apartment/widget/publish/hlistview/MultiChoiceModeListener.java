/*
 * Multi-choice action-mode callback that adds a notice each time an item's checked state changes,
 * passing the item's position and id.
 */
package com.sohu.focus.apartment.widget.publish.hlistview;

import android.annotation.SuppressLint;
import android.view.ActionMode;

@SuppressLint("NewApi") public interface MultiChoiceModeListener extends ActionMode.Callback {
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);
}
