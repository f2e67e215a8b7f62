// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi, the older layout that keeps the message
// classes here): a message with a title, a description, a thumbnail and one media object.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
