/*
 * Backs a list of building entries, inflating one row layout per item and filling it from a Build
 * according to the channel id fixed at construction. The on-sale, latest and small-apartment
 * channels each pick different Build fields for the intro and extra lines, and the small-apartment
 * channel also fills up to four room labels. An edit mode, toggled by switchMode, shows a checkbox
 * on each row. Checked row positions are collected in a shared list through one listener that
 * reads each checkbox's position tag. The constructor also resets the global image loader
 * singleton, which every row then uses to load thumbnails.
 */
package com.sohu.focus.apartment.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.constants.Constants;
import com.sohu.focus.apartment.model.Build;
import com.sohu.focus.apartment.model.Room;

import java.util.ArrayList;
import java.util.List;

public class ApartmentListAdapter extends ArrayAdapter<Build> {
	
	private int listId = 0;
	private Context context = null;
	/**
	 * Holds adapter positions, not building ids, with no duplicates; it is the same list
	 * getCheckedList hands out.
	 */
	private ArrayList<Integer> checkedList = new ArrayList<Integer>();
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The position comes from the tag that handleEditable sets before it changes the
			// checked state, so this reads the row currently bound to the checkbox.
			Integer position = (Integer) buttonView.getTag(R.id.checkbox);
			if (position != null) {
				if (isChecked) {
					if (!checkedList.contains(position)) {
						checkedList.add(position);
					}
				} else {
					// Since position is an Integer, this calls remove(Object) and drops the
					// matching value, not the element at that index.
					checkedList.remove(position);
				}
			}
		}
	};
	
	private boolean editable = false;
	
	public ApartmentListAdapter(Context context, int listId) {
		super(context, 0);
		this.context = context;
		this.listId = listId;
		// Thumbnails are cached in memory and on disk, and the default thumbnail shows both while
		// loading and on failure.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.showStubImage(R.drawable.default_thumb).showImageOnFail(R.drawable.default_thumb).build();
		// The singleton is shared process-wide, so creating an adapter replaces whatever
		// configuration it held with the default one built from this context.
		imageLoader.destroy();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		setNotifyOnChange(true);
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no items, no row is built and null is returned.
		if (isEmpty()) {
			return null;
		}
		View view = convertView;
		ViewHolder viewHolder;
		// A recycled view that is a plain TextView is not reused; a full row is inflated instead.
		if (view == null || view instanceof TextView) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.fragment_pager_list_item, parent,
				false);
			viewHolder = setupViewHolder(view);
			view.setTag(R.id.list_item_thumb_wrapper, viewHolder);
			// The listener is attached once per inflated row and stays with the checkbox across
			// rebinds.
			viewHolder.checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
		} else {
			viewHolder = (ViewHolder) view.getTag(R.id.list_item_thumb_wrapper);
		}
		// This runs before the row is filled, so the checkbox's position tag is current before its
		// checked state is set.
		handleEditable(viewHolder, position);
		Build build = getItem(position);
		viewHolder.title.setText(build.getBuildname());
		viewHolder.price.setText(build.getBuildpricedescription());
		imageLoader.displayImage(build.getBuildpic(), viewHolder.imageView, options, null);
		if (listId == Constants.CHANNEL.CHANNEL_ONSALE.getType()) {
			viewHolder.intro.setText(build.getBuildpricedesc());
			viewHolder.extra.setText(build.getDiscount());
			viewHolder.extra.setTextColor(0xFFFFFFFF);
			// Only this channel sets white text on the discount background for the extra line.
			viewHolder.extra.setBackgroundResource(R.drawable.discount_bg);
		} else if (listId == Constants.CHANNEL.CHANNEL_LASTEST.getType()) {
			viewHolder.intro.setText(build.getBuildopendate());
			viewHolder.extra.setText(build.getBuildlocation());
		} 
		else if (listId == Constants.CHANNEL.CHANNEL_SMALL_APARTMENT.getType()) {
			viewHolder.intro.setText(build.getBuildaddress());
			viewHolder.extra.setText(build.getBuildlocation());
			setupSmallApartmentLayout(viewHolder, build);
		}
		else {
			viewHolder.intro.setText(build.getBuildaddress());
			viewHolder.extra.setText(build.getBuildlocation());
		}
		return view;
	}

	@Override
	public long getItemId(int position) {
		// The id is the building id parsed as a long, so "1024" yields 1024; a missing item or
		// empty id yields 0, and non-numeric text makes parseLong throw NumberFormatException.
		return (getItem(position) == null || TextUtils.isEmpty(getItem(position).getBuildid())) 
				? 0 : Long.parseLong(getItem(position).getBuildid());
	}
	
	private ViewHolder setupViewHolder(View view) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		viewHolder.imageView = (ImageView) view.findViewById(R.id.list_item_thumb);
		viewHolder.title = (TextView) view.findViewById(R.id.list_item_title);
		viewHolder.intro = (TextView) view.findViewById(R.id.list_item_intro);
		viewHolder.extra = (TextView) view.findViewById(R.id.list_item_extra);
		viewHolder.price = (TextView) view.findViewById(R.id.list_item_price);
		viewHolder.layout = (RelativeLayout) view.findViewById(R.id.item_smallhouse);
		return viewHolder;
	}
	
	private void handleEditable(ViewHolder viewHolder, int position) {
		if (editable) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			// The tag must be set before setChecked, because setChecked fires the listener, which
			// uses this tag to update checkedList.
			viewHolder.checkBox.setTag(R.id.checkbox, position);
			viewHolder.checkBox.setChecked(checkedList.contains(position));
		} else {
			viewHolder.checkBox.setVisibility(View.GONE);
		}
	}
	
	private void setupSmallApartmentLayout(ViewHolder viewHolder,Build build){
		// The room section is hidden when the list is null or empty; a null list also skips the
		// label updates below.
		List<Room> rooms  = build.getLayout().getAllRoom();
		if(rooms==null||rooms.size()==0){
			viewHolder.layout.setVisibility(View.GONE);
		}else{
			viewHolder.layout.setVisibility(View.VISIBLE);
		}
		if(rooms==null){
			return;
		}
		List<TextView> textViews  = new ArrayList<TextView>();
		textViews.add((TextView)viewHolder.layout.findViewById(R.id.room1));
		textViews.add((TextView)viewHolder.layout.findViewById(R.id.room2));
		textViews.add((TextView)viewHolder.layout.findViewById(R.id.room3));
		textViews.add((TextView)viewHolder.layout.findViewById(R.id.room4));
		// Up to four rooms are shown and any beyond four are ignored; unused slots become
		// INVISIBLE, so they still keep their space. For example, with three rooms, room1 to room3
		// show their descriptions and room4 is invisible.
		for(int i=0;i<textViews.size();i++){
			if(rooms.size()>i){
				textViews.get(i).setText(rooms.get(i).getDescription());
				textViews.get(i).setVisibility(View.VISIBLE);
			}else{
				textViews.get(i).setVisibility(View.INVISIBLE);
			}
		}
		// The list_smallhouse_2 view is shown only for three or more rooms, so two rooms hide it
		// and three show it.
		if(rooms.size()<=2){
			viewHolder.layout.findViewById(R.id.list_smallhouse_2).setVisibility(View.GONE);
		}else{
			viewHolder.layout.findViewById(R.id.list_smallhouse_2).setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups; it is stored
	 * under the list_item_thumb_wrapper tag key.
	 */
	private class ViewHolder {
		CheckBox checkBox = null;
		ImageView imageView = null;
		TextView title = null;
		TextView intro = null;
		TextView extra = null;
		TextView price = null;
		RelativeLayout layout = null;
	}
	
	public void switchMode() {
		// The flip shows up only when getView next binds rows.
		editable = !editable;
	}
	
	public boolean isEditMode() {
		return editable;
	}
	
	public ArrayList<Integer> getCheckedList() {
		return checkedList;
	}
}
