/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package com.sohu.focus.lib.upload.album.common;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtil {

    public static int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest. For example, 5dp at density 1.5 gives
        // 7.5 + 0.5 = 8.0, so 8px.
        return (int) (dip * density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
