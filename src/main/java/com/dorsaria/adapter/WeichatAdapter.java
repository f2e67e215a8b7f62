/*
 * Shares a web page link with title, description and thumbnail into a WeChat chat session through
 * the WeChat SDK; authorization, user info, logout and lifecycle methods do nothing, and
 * isAuthorized always returns false. share first stops early if the app is missing, then picks a
 * thumbnail source: a drawable resource when share_pic_url is absent, otherwise a downloaded image
 * scaled to 100x100. A failed download falls back to the resource path, and both paths send the
 * same kind of request.
 */
package com.dorsaria.adapter;

import android.app.Activity;
import android.content.Context;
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

public class WeichatAdapter extends PlatformAdapter {
	
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	/**
	 * SDK handle created and registered with APP_ID in the constructor, then used for the install
	 * check and every sendReq.
	 */
	private IWXAPI iwxapi;
	
    /**
     * Optional receiver for the missing-app case; the type is declared in WeichatCircleAdapter,
     * and this class only ever calls onNotInstalledError.
     */
    private WeichatCircleAdapter.WeiXinErrorCallback errorCallback;

	
	public WeichatAdapter(Context context) {
		super(context);
		iwxapi = WXAPIFactory.createWXAPI(context, APP_ID, true);
		iwxapi.registerApp(APP_ID);
	}
	
	public static String getWeichatAppId(){
		return APP_ID;
	}
	
	@Override
	public boolean isAuthorized() {
		return false;
	}

	@Override
	public void authorize(Activity activity) {
		//do nothing
	}

	@Override
	public void logout() {
	}

	@Override
	public void getUserInfo() {
	}

	@Override
	public void share(final Activity activity, final Bundle values) {
		// Without the WeChat app nothing is sent: the callback, if set, is told, and share
		// returns.
		if(!iwxapi.isWXAppInstalled()){
			if(errorCallback!=null)
				errorCallback.onNotInstalledError();
			return;
		}
		// A null share_pic_url selects the bundled-resource thumbnail; any non-null value triggers
		// a download.
		if(values.getString("share_pic_url")==null){
			ShareLocalImage(activity, values);
		}else{
			ShareOnLinePic(activity, values);
		}
	}
	
	/**
	 * Builds the link message from share_url, share_title and share_description and sends it with
	 * a thumbnail decoded from a drawable resource.
	 */
	private void ShareLocalImage(final Activity activity, final Bundle values)
	{
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = values.getString("share_url");
		
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = values.getString("share_title");
		msg.description = values.getString("share_description");

		//Get Small image
		Bitmap thumb = null;
		try{
			// Bundle.getInt yields 0 when img_res_id is absent, so a missing id falls back to the
			// default question icon.
			int resid = values.getInt("img_res_id");
			if(resid == 0) resid = R.drawable.weichat_question_icon;
			thumb = BitmapFactory.decodeResource(context.getResources(), resid);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// If decoding threw or returned null, the message goes out with no thumbData.
		if(thumb!=null){
			msg.thumbData = Util.bmpToByteArray(thumb, true);
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// WXSceneSession targets a chat conversation, unlike the timeline scene used in
		// WeichatCircleAdapter.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		iwxapi.sendReq(req);
	}
	
	private void ShareOnLinePic(final Activity activity, final Bundle values)
	{
		final String url = values.getString("share_pic_url");
		// The fetch is asynchronous under the tag share_img, so share returns before anything is
		// sent; the send happens in one of the two listener callbacks.
		RequestLoader.getInstance(activity).getImage(url, new ImageLoadingListener() {

			@Override
			public void onError(FocusResponseError.CODE errorCode) {
				// A failed download still shares, using the resource thumbnail instead.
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
				// Each axis is scaled on its own to exactly 100x100, so aspect ratio is lost: a
				// 400x200 bitmap gets factors 0.25 and 0.5.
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
				}
				
				if(thumb!=null){
					msg.thumbData = Util.bmpToByteArray(thumb, true);
				}
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				iwxapi.sendReq(req);
			}
		}, "share_img");
	}

	/**
	 * Request tag made by appending the current time in milliseconds to type; a null type gives
	 * only the digits.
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
	 * 注册错误回调
	 * @param callBack 微信未安装时的回调
     */
	public void setWeiXinErrorCallback(WeichatCircleAdapter.WeiXinErrorCallback callBack){
		this.errorCallback = callBack;
	}
}
