/*
 * Extends the platform ActionMode callback with a per-item notice carrying position, row id and
 * new checked state.
 */
package com.sohu.focus.apartment.widget.HListView;

import android.annotation.SuppressLint;
import android.view.ActionMode;

@SuppressLint("NewApi")
public interface MultiChoiceModeListener extends ActionMode.Callback {

    public void onItemCheckedStateChanged(ActionMode mode, int position,
                                          long id, boolean checked);
}
