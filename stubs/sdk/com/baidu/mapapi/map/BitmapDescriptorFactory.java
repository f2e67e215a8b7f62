// Stand-in for Baidu's map SDK (com.baidu.mapapi.map): makes marker pictures.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
    /**
     * Only the resource id is kept here; the real factory loads the image.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
