/*
 * Shows one subdistrict item by inflating its layout and filling four text views from an
 * IBSubdistrictData. It also places a supplied photo fragment into one of four container views,
 * chosen by the item's position.
 */
package com.sohu.focus.apartment.widget;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.inspect.model.IBSubdistrictUnit;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.PhotoShowInspectFragment;

public class IBSubdistrictItemWidget extends LinearLayout {

	public TextView name;
	public TextView price;
	public TextView description;
	public TextView residue;

	public String groupId;
	public int position;
	public PhotoShowInspectFragment fragment;

	public IBSubdistrictItemWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this widget as root attaches the layout's views directly to it before
		// initView looks them up.
		LayoutInflater.from(context).inflate(R.layout.subdistrict_item_layout,
				this);
		initView();
	}

	public IBSubdistrictItemWidget(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.subdistrict_item_layout,
				this);
		initView();
	}

	private void initView() {

		name = (TextView) 	findViewById(R.id.type_name);
		price = (TextView)  findViewById(R.id.price);
		description = (TextView) findViewById(R.id.description);
		residue = (TextView) findViewById(R.id.residue_subdistrict_photo);

	}

	/**
	 * Positions 0 to 3 each map to their own photo container, which is made visible before the
	 * fragment replaces its content and the transaction is committed. Any other position leaves
	 * the transaction uncommitted and the fragment unplaced. A FragmentTransaction can be
	 * committed only once, so each call needs a fresh transaction.
	 */
	public void setData(IBSubdistrictUnit.IBSubdistrictData data, int position, String groupId,
			final String MissionId,
			PhotoShowInspectFragment fragment, FragmentTransaction transaction) {

		name.setText(data.getTypeName());
		price.setText(data.getPrice());
		description.setText(data.getDescription());
		// Appending an empty string turns the value into a String, so the CharSequence overload of
		// setText is used. If getMax() returned an int, passing it directly would treat it as a
		// resource id.
		residue.setText(data.getMax() + "");
		
		this.position = position;
		this.groupId = groupId;

		if (position == 0) {
			LogUtils.i("one fragment");
			findViewById(R.id.groups_photo_one).setVisibility(View.VISIBLE);
			transaction.replace(R.id.groups_photo_one, fragment).commit();
		} else if (position == 1) {
			LogUtils.i("two fragment");
			findViewById(R.id.groups_photo_two).setVisibility(View.VISIBLE);
			transaction.replace(R.id.groups_photo_two, fragment).commit();
		} else if (position == 2) {
			findViewById(R.id.groups_photo_three).setVisibility(View.VISIBLE);
			transaction.replace(R.id.groups_photo_three, fragment).commit();
		} else if (position == 3) {
			findViewById(R.id.groups_photo_four).setVisibility(View.VISIBLE);
			transaction.replace(R.id.groups_photo_four, fragment).commit();
		}
 
	}
}
