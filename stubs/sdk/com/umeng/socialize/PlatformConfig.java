// Stand-in for Umeng social share's PlatformConfig (com.umeng.socialize): keeps the app keys each
// share platform was configured with.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String[]> sKeys = new EnumMap<SHARE_MEDIA, String[]>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        sKeys.put(SHARE_MEDIA.WEIXIN, new String[] {appId, appSecret});
        sKeys.put(SHARE_MEDIA.WEIXIN_CIRCLE, new String[] {appId, appSecret});
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        sKeys.put(SHARE_MEDIA.SINA, new String[] {appKey, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        sKeys.put(SHARE_MEDIA.QQ, new String[] {appId, appKey});
    }
}
