/*
 * Shows search keyword suggestions or history in a list, one name per row. When the final row's
 * entry carries the build id "-1", that row doubles as a "clear search history" control. Clicking
 * it wipes the stored search keys through DataBaseHelper, empties the adapter's data, refreshes
 * the list and notifies an optional OnCleanSearchHistoryListener.
 */
package com.sohu.focus.apartment.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.database.DataBaseHelper;
import com.sohu.focus.apartment.home.adapter.ApartmentBaseAdapter;
import com.sohu.focus.apartment.search.model.KeyWordUnit;

public final class KeyWordSearchAdapter extends
		ApartmentBaseAdapter<KeyWordUnit.KeyWordData> {

	/**
	 * Optional; while it is null, the clear action only updates the database and the list.
	 */
	private OnCleanSearchHistoryListener cleanHistoryListener;

	public KeyWordSearchAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so each call sets the clear control's visibility in one branch or the
		// other; otherwise a reused row would keep showing it.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_associate_list, null);
		}

		((TextView) get(convertView, R.id.build_name)).setText(
				listData.get(getPosition(position)).getName());

		/*
		 * 如果当前是实现类似历史搜索显示多条，则多显示一条记录，并将一条记录显示为"清除搜索历史"
		 * 若是此条，可将该条记录过滤，不显示，用此记录做特殊显示用处。
		 */
		if (position == getCount() - 1
				&& listData.get(getPosition(position)).getBuildId() != null
				&& listData.get(getPosition(position)).getBuildId()
						.equals("-1")) {
			get(convertView, R.id.clear_laytout).setVisibility(View.VISIBLE);
			get(convertView, R.id.clear_laytout).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DataBaseHelper mDataBaseHelper = new DataBaseHelper(
									mContext);
							mDataBaseHelper.clearSearchKeyDB();
							// Clearing listData empties the adapter, so after notifyDataSetChanged
							// the whole list disappears, including the clear row.
							listData.clear();
							notifyDataSetChanged();

							if (cleanHistoryListener != null) {
								cleanHistoryListener.hideTip();
							}
						}
					});
		} else {
			get(convertView, R.id.clear_laytout).setVisibility(View.GONE);
		}

		return convertView;
	}

	public void setOnCleanSearchHistoryListener(
			OnCleanSearchHistoryListener listener) {
		cleanHistoryListener = listener;
	}

	public interface OnCleanSearchHistoryListener {
		public void hideTip();
	}

}
