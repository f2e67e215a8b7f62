// Stand-in for AMap's 2D map SDK (com.amap.api.maps2d): where the map's my-location layer gets the
// device's location; the map activates it while the layer is on.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
