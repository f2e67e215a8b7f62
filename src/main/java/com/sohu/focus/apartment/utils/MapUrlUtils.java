/*
 * Builds a URL for the AMap static-map API that draws one marker style at each given point and
 * sets the requested image size.
 */
package com.sohu.focus.apartment.utils;

import com.amap.api.maps2d.model.LatLng;
import com.sohu.focus.framework.util.LogUtils;

import java.util.ArrayList;

/**
 * 地图点位辅助类 封装高德地图url字串
 *
 */
public class MapUrlUtils {

    private static final String BASE_MAP_URL = "http://restapi.amap.com/v3/staticmap?key=YOUR_AMAP_KEY";

    private static final String ICON_URL = "http://img.app.example/app/15/151a5f427fd21a3853c20bb5cb84e286.png";

    public static String getMapUrl(int mapWidth, int mapHeight, ArrayList<LatLng> latlngs) {
        // The marker segment carries the icon URL; point coordinates are appended after its colon.
        String prefix = "&markers=-1," + ICON_URL + ",0:";
        StringBuilder url = new StringBuilder(BASE_MAP_URL);
        StringBuilder centerPoints = new StringBuilder(prefix);

        for (int index = 0; index < latlngs.size(); index++) {
            LatLng latlng = latlngs.get(index);
            // A point with a latitude or longitude of exactly 0 is treated as unset and left out.
            if (latlng.latitude != 0 && latlng.longitude != 0) {
                // Coordinates are written longitude first. Example: points (39.9, 116.4) and
                // (31.2, 121.5), given as latitude and longitude, with a size of 300 by 200
                // produce "116.4,39.9;121.5,31.2&size=300*200".
                centerPoints.append(latlng.longitude).append(",").append(latlng.latitude)
                        .append(index == latlngs.size() - 1 ? "" : ";");
            }
        }

        url.append(centerPoints.toString())
                .append("&size=").append(mapWidth).append("*").append(mapHeight);
        LogUtils.i("map url is " + url.toString());
        return url.toString();
    }

    /**
     * Wraps a single point in a list and reuses the list version.
     */
    public static String getMapUrl(int mapWidth, int mapHeight, Double latitude, Double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        ArrayList<LatLng> latLngs = new ArrayList<>();
        latLngs.add(latLng);
        return getMapUrl(mapWidth, mapHeight, latLngs);
    }
}
