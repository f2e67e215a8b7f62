// Stand-in for Tencent's street view SDK (com.tencent.tencentmap.streetviewsdk): where a panorama
// looks. A panorama here is a plain view with nowhere to turn, so no camera is ever handed out.
package com.tencent.tencentmap.streetviewsdk;

public class StreetViewPanoramaCamera {
}
