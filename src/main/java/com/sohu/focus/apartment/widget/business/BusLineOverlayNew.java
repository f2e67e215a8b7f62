/*
 * Restyles the AMap 2D bus line overlay for one BusLineItem. Every stop marker, including the
 * start and end markers, uses the same station drawable, and the line is drawn in a light gray
 * text color from resources. A width set by the caller overrides the default line width.
 */
package com.sohu.focus.apartment.widget.business;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.overlay.BusLineOverlay;
import com.amap.api.services.busline.BusLineItem;
import com.sohu.focus.apartment.R;

public class BusLineOverlayNew extends BusLineOverlay {

    /**
     * Zero means unset, and getBuslineWidth then falls back to the overlay's default width.
     */
    private float width;
    public BusLineItem busLineItem;
    public Context context;

    public BusLineOverlayNew(Context context,AMap amap, BusLineItem busline) {
        super(context,amap, busline);
        this.context = context;
        busLineItem = busline;
    }


    public void setBuslineWidth(float width) {
        this.width = width;
    }

    @Override
    protected float getBuslineWidth() {

        return width != 0 ? width : super.getBuslineWidth();
    }

    @Override
    protected BitmapDescriptor getBusBitmapDescriptor() {
        // The base descriptor is computed and then discarded, so stops show the station drawable
        // instead.
        super.getBusBitmapDescriptor();
        return BitmapDescriptorFactory.fromResource(R.drawable.bg_subway_line_station);
    }

    @Override
    protected int getBusColor() {
        return context.getResources().getColor(R.color.standard_text_light_gray);
    }

    @Override
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.bg_subway_line_station);
    }

    @Override
    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory
                .fromResource(R.drawable.bg_subway_line_station);
    }
}
