// Stand-in for AMap's search services (com.amap.api.services.poisearch): the details of one place,
// the answer of a detail search (which the app never starts; its listener still names the type).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {
    public PoiItemDetail(String poiId, LatLonPoint point, String title, String snippet) {
        super(poiId, point, title, snippet);
    }
}
