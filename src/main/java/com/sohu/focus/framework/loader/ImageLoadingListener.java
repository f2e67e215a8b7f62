/*
 * Receives either the bitmap of a getImage call or the CODE of its failure.
 */
package com.sohu.focus.framework.loader;

import android.graphics.Bitmap;

/**
 * RequestLoader.getImage 的回调, 都在主线程
 */
public interface ImageLoadingListener {
	public void onResponse(Bitmap bitmap);

	public void onError(FocusResponseError.CODE errorCode);
}
