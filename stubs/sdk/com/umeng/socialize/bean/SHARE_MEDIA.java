// Stand-in for Umeng social share's platform list (com.umeng.socialize.bean): the platforms the
// app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, SINA
}
