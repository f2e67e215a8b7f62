// Stand-in for Tencent's street view SDK (com.tencent.tencentmap.streetviewsdk): where a panorama
// looks. No panorama is ever shown here, so no camera is ever handed out.
package com.tencent.tencentmap.streetviewsdk;

public class StreetViewPanoramaCamera {
}
