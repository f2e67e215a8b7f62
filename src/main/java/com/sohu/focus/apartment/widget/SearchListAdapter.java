/*
 * Backs a list of search results, binding each SearchBuild's name, address, location, price and
 * picture into the same row layout used for apartments. The image loader and display options come
 * from the caller, so loading and caching follow whatever configuration they carry. The screen
 * width is read once at construction from the application's display metrics, and each bound
 * thumbnail is sized to one third of it.
 */
package com.sohu.focus.apartment.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.model.SearchBuild;

public class SearchListAdapter extends ArrayAdapter<SearchBuild> {
	
	private int displayWidth = 0;
	private Context context = null;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	
	public SearchListAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
		super(context, 0);
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		// The width is captured only once; the application context must be an ApartmentApplication
		// or this cast fails.
		displayWidth = ((ApartmentApplication) context.getApplicationContext()).getDisplayMetrics().widthPixels;
		setNotifyOnChange(true);
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns null when there are no results, without inflating a row.
		if (isEmpty()) {
			return null;
		}
		View view = convertView;
		// A recycled TextView is not reused as a row; only other recycled views are rebound.
		if (view == null || view instanceof TextView) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.fragment_pager_list_item, parent, false);
		}
		// There is no holder, so every bind looks up the child views again.
		ImageView imageView = (ImageView) view.findViewById(R.id.list_item_thumb);
		ViewGroup.LayoutParams lParams = imageView.getLayoutParams();
		// Integer division gives one third of the screen, so on a 1080-pixel-wide display the
		// thumbnail is 360 pixels wide.
		lParams.width = displayWidth / 3;
		imageView.setLayoutParams(lParams);
		TextView title = (TextView) view.findViewById(R.id.list_item_title);
		TextView intro = (TextView) view.findViewById(R.id.list_item_intro);
		TextView location = (TextView) view.findViewById(R.id.list_item_extra);
		TextView price = (TextView) view.findViewById(R.id.list_item_price);
		SearchBuild build = getItem(position);
		title.setText(build.getBuildname());
		intro.setText(build.getBuildaddress());
		location.setText(build.getBuildlocation());
		price.setText(build.getBuildpricedescription());
		imageLoader.displayImage(build.getBuildpic(), imageView, options, null);
		return view;
	}

	@Override
	public long getItemId(int position) {
		// Uses the same id rule as the apartment list: "1024" yields 1024, while a null item or
		// empty id yields 0.
		return (getItem(position) == null || TextUtils.isEmpty(getItem(position).getBuildid())) 
				? 0 : Long.parseLong(getItem(position).getBuildid());
	}
}
