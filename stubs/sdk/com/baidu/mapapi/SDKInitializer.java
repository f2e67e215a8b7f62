// Stand-in for Baidu's map SDK (com.baidu.mapapi): the SDK start. Nothing to start here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /**
     * Empty in this stub; the real call sets up the SDK before any map is made.
     */
    public static void initialize(Context applicationContext) {
    }
}
