/*
 * Shares a web page link with title, description and thumbnail to the WeChat timeline through the
 * WeChat SDK, following the same flow as WeichatAdapter plus an API support check. share returns
 * early through the optional WeiXinErrorCallback when the app is missing or does not support the
 * API. It then either downloads share_pic_url for a 100x100 thumbnail or decodes a drawable
 * resource. A download error falls back to the resource path, while a successful load with a null
 * bitmap uses an asset icon. Authorization, user info, logout and lifecycle methods do nothing.
 */
package com.dorsaria.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;

import com.dorsaria.PlatformAdapter;
import com.dorsaria.R;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.ImageLoadingListener;
import com.sohu.focus.framework.loader.RequestLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.IOException;

public class WeichatCircleAdapter extends PlatformAdapter {
	/**
	 * Holds the same context passed to the superclass, whose field it hides; ShareLocalImage and
	 * the asset fallback read this one.
	 */
	private Context context;
	private IWXAPI iwxapi;

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private WeiXinErrorCallback errorCallback;

	public WeichatCircleAdapter(Context context) {
		super(context);
		this.context = context;
		iwxapi = WXAPIFactory.createWXAPI(context, APP_ID, true);
		iwxapi.registerApp(APP_ID);
	}

	@Override
	public boolean isAuthorized() {
		return false;
	}

	@Override
	public void authorize(Activity activity) {
		// do nothing

	}

	@Override
	public void logout() {
    // do nothing
	}

	@Override
	public void getUserInfo() {
		// do nothing
	}

	@Override
	public void share(final Activity activity, final Bundle values) {
		
		// Checks run in order, install first and then API support, each reporting to the callback
		// if one is set and ending the share.
		if(!iwxapi.isWXAppInstalled()){
			if(errorCallback!=null)
				errorCallback.onNotInstalledError();
			return;
		}
		
		// A false result here is reported to the callback as onVersionTooLowError.
		if(!iwxapi.isWXAppSupportAPI()){
			if(errorCallback!=null)
				errorCallback.onVersionTooLowError();
			return;
		}

		// The branches are in the opposite order to WeichatAdapter's, but the rule is the same: a
		// non-null share_pic_url means download.
		if(values.getString("share_pic_url")!=null){
			LoadImageAndShare(activity, values);
		}else{
			ShareLocalImage(activity, values);
		}


	}

	private void LoadImageAndShare(final Activity activity, final Bundle values) {
		final String url = values.getString("share_pic_url");

		// Asynchronous: share returns once the request is queued under the share_img tag, and the
		// timeline request is sent from a listener callback.
		RequestLoader.getInstance(activity).getImage(url, new ImageLoadingListener() {

			@Override
			public void onError(FocusResponseError.CODE errorCode) {
				// A failed download still shares, using the resource thumbnail.
				ShareLocalImage(activity, values);
			}

			@Override
			public void onResponse(Bitmap bitmap) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = values.getString("share_url");
				
				final WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = values.getString("share_title");
				msg.description = values.getString("share_description");
				
				//Get target image
				Bitmap thumb = null;
				// Squeezed to exactly 100x100 with independent factors; for example, 300x600
				// scales by about 0.333 and 0.167, distorting the image.
				if(bitmap!=null){
					thumb = bitmap;
					int width = thumb.getWidth();
					int height = thumb.getHeight();
					// 设置想要的大小
					int newWidth = 100;
					int newHeight = 100;
					// 计算缩放比例
					float scaleWidth = ((float) newWidth) / width;
					float scaleHeight = ((float) newHeight) / height;
					// 取得想要缩放的matrix参数
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					// 得到新的图片
					thumb = Bitmap.createBitmap(thumb, 0, 0, width, height,
							matrix, true);
				}else{
					//Get Small image
					try{
						// A null bitmap from a successful load falls back to
						// weichat_house_icon.png in assets; if opening it throws, no thumbnail is
						// attached.
						Resources r = context.getResources();
				        thumb = BitmapFactory.decodeStream(r.getAssets().open("weichat_house_icon.png"));
					}catch(IOException e){
						e.printStackTrace();
					}
				}
				
				if(thumb!=null){
					msg.thumbData = Util.bmpToByteArray(thumb, true);
				}
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// WXSceneTimeline posts to the timeline rather than to a chat.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				iwxapi.sendReq(req);
			}
		}, "share_img");

	}

	/**
	 * Same message as the download path, but the thumbnail comes from img_res_id; getInt's 0 for a
	 * missing key selects the default question icon.
	 */
	private void ShareLocalImage(final Activity activity, final Bundle values) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = values.getString("share_url");
		
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = values.getString("share_title");
		msg.description = values.getString("share_description");

		//Get Small image
		Bitmap thumb = null;
		// Any failure to decode the resource is only logged, which leaves thumb null, so no
		// thumbData is attached.
		try{
			int resid = values.getInt("img_res_id");
			if(resid == 0) resid = R.drawable.weichat_question_icon;
			thumb = BitmapFactory.decodeResource(context.getResources(), resid);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		if(thumb!=null){
			msg.thumbData = Util.bmpToByteArray(thumb, true);
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		iwxapi.sendReq(req);
	}

	/**
	 * Request tag made from type plus the current millis, or just the millis when type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public void onActivityResult(Bundle outInfo) {
	}

	@Override
	public void destroy() {
	}

	/**
	 * Must be set before share; without it, install and version failures end silently.
	 */
	public void setWeiXinErrorCallback(WeiXinErrorCallback callBack) {
    this.errorCallback = callBack;
  }

  /**
   * Receives share's early-exit cases; WeichatAdapter reuses this type but only calls
   * onNotInstalledError.
   */
  public interface WeiXinErrorCallback {
    public void onNotInstalledError();

    public void onVersionTooLowError();
  }
}
