// Stand-in for Umeng analytics (com.umeng.analytics): its collecting server cannot be reached, so
// events, page and session calls are taken and dropped.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static class UMAnalyticsConfig {
        public final Context context;
        public final String appKey;
        public final String channelId;

        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
            this.context = context;
            this.appKey = appKey;
            this.channelId = channelId;
        }
    }

    /**
     * The config is dropped, unlike in the Umeng SDK, where its app key and channel set up
     * collection for later calls.
     */
    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }
}
