// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi, older layout): sending a message to a
// chat (WXSceneSession) or to the timeline (WXSceneTimeline).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    /** Type of a send-message request. */
    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
