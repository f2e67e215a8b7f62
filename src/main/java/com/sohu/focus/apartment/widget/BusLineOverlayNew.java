/*
 * Restyles the map library's bus line overlay with a settable line width, a grey line colour taken
 * from app resources, and a single station drawable for the start, end and bus stop markers. The
 * base overlay calls these overridden getters to style what it draws.
 */
package com.sohu.focus.apartment.widget;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.overlay.BusLineOverlay;
import com.amap.api.services.busline.BusLineItem;
import com.sohu.focus.apartment.R;

public class BusLineOverlayNew extends BusLineOverlay {
	
	/**
	 * Zero, the default, means no custom width has been set.
	 */
	private float width;
	
	public Context context;
	public BusLineItem busLineItem;

	public BusLineOverlayNew(Context context, AMap amap, BusLineItem buslineItem) {
		super(context, amap, buslineItem);
		this.context = context;
		this.busLineItem = buslineItem;
	}
	
	public void setBuslineWidth(float width) {
		this.width = width;
	}

	@Override
	protected float getBuslineWidth() {
		// A width of 0 falls back to the base default; after setBuslineWidth(8f), for example, 8
		// is returned.
		return width != 0 ? width : super.getBuslineWidth();
	}
	@Override
	protected BitmapDescriptor getBusBitmapDescriptor() {
		super.getBusBitmapDescriptor();
		return BitmapDescriptorFactory.fromResource(R.drawable.bg_subway_line_station);
	}

	@Override
	protected int getBusColor() {
		// The colour is read from resources through the stored context on every call.
		return context.getResources().getColor(R.color.new_text_light_gray);
	}
	@Override
	protected BitmapDescriptor getStartBitmapDescriptor() {
		BitmapDescriptor start  = BitmapDescriptorFactory.fromResource(R.drawable.bg_subway_line_station);
		return start;
	}

	@Override
	protected BitmapDescriptor getEndBitmapDescriptor() {
		BitmapDescriptor end  = BitmapDescriptorFactory.fromResource(R.drawable.bg_subway_line_station);
		return end;
	}

	}
