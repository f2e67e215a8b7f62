/*
 * Callback that hands a listener a view, its position and the BuildSearchData record bound to it.
 */
package com.sohu.focus.apartment.search.listener;

import android.view.View;

import com.sohu.focus.apartment.search.model.BuildSearchModel;

public interface OnSearchBuildClickListener {
	void onSearchBuildListener(View convertView, int position, BuildSearchModel.BuildSearchData data);
}
