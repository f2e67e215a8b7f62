/*
 * Singleton that decodes local image files on a fixed pool of three threads and caches the bitmaps
 * by path in a byte-sized LRU cache. loadDrawable returns a cached bitmap at once. On a miss it
 * schedules a decode and returns null, and the result reaches the callback through a Handler
 * created on the calling thread. Before decoding, getLocalImg rewrites rotated images on disk.
 */
package com.sohu.focus.apartment.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.utils.LibIOUtil;
import com.sohu.focus.lib.upload.utils.PictureUtil;
import com.sohu.focus.lib.upload.utils.UiUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@TargetApi(12)
public class AsyncLocalImgLoader {

	private ExecutorService mExecutorService = Executors.newFixedThreadPool(3);
	private LruCache<String, Bitmap> mMemoryCache;
	private Context mContext;
	private static AsyncLocalImgLoader loader;
	private AsyncLocalImgLoader(Context context) {
		mContext = context;
		long maxMemory = Runtime.getRuntime().maxMemory();
		// 避免超过最大内存的1/10
		int mCacheSize = (int) (maxMemory / 10);
		mMemoryCache = new LruCache<String, Bitmap>(mCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// Evicted bitmaps are not recycled here, and evictAll in recycle() counts as
				// eviction. A bitmap returned earlier by loadDrawable may still be held by a
				// caller, so it is left for the garbage collector to reclaim.
			}
		};
	}
	public static AsyncLocalImgLoader getInstance(Context context){
		if(loader == null){
			// Only the application context is kept, so context arguments on later calls are
			// ignored.
			loader = new AsyncLocalImgLoader(context.getApplicationContext());
		}
		return loader;
	}
	/**
	 * A cache hit returns the bitmap and never calls imageCallback. On a miss the callback later
	 * receives the bitmap, or null if decoding failed. Two misses on the same path each schedule
	 * their own decode.
	 */
	public Bitmap loadDrawable(final String path, int scaleSize, final ImageCallback imageCallback) {
		Bitmap bitmap = mMemoryCache.get(path);
		if (bitmap == null) {
			// A Handler created without a Looper binds to the calling thread, so this must be
			// called on a thread that has one. The callback then runs on that thread.
			final Handler handler = new HandlerImg(imageCallback, path);
			Runnable r = new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = getLocalImg(path);
					// LruCache rejects null values
					if (bitmap != null) {
						mMemoryCache.put(path, bitmap);
					}
					handler.sendMessage(handler.obtainMessage(0, bitmap));
				}
			};
			mExecutorService.submit(r);
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 获取本地图片
	 */
	public Bitmap getLocalImg(final String path) {
		if (CommonUtils.isEmpty(path)) {
			return null;
		}

		Bitmap bitmap = null;
		BitmapFactory.Options option = new BitmapFactory.Options();
		// The sample size aims at about 240×180. A result of 0 is raised to 1 so the image decodes
		// at full size rather than with an invalid factor.
		int[] sample2 = UiUtil.getSimpleSize(path, 240, 180);
		option.inSampleSize = sample2[0];
		if (option.inSampleSize == 0) {
			option.inSampleSize = 1;
		}
		int degree = PictureUtil.readPicDegree(path);
		Bitmap transBit = null;
		// For a rotated photo, a larger 480×800 copy is decoded, rotated and saved back over the
		// original file. The file on disk is changed, and later reads see an upright image.
		if (degree != 0) {
			int[] sample = UiUtil.getSimpleSize(path, 480, 800);

			BitmapFactory.Options transOption = new BitmapFactory.Options();
			transOption.inSampleSize = sample[0];
			transBit = BitmapFactory.decodeFile(path, transOption);
			transBit = PictureUtil.rotateBitmap(degree, transBit);
			LogUtils.i("photoShowFragment",path);
			LibIOUtil.saveBitmap(path, transBit);
		}
		if (transBit != null) {
			transBit.recycle();
		}
		// The sample size is recomputed from the rewritten file, because rotating by 90 or 270
		// degrees swaps width and height.
		if (degree != 0) {
			option.inSampleSize = UiUtil.getSimpleSize(path, 240, 180)[0];
			if (option.inSampleSize == 0) {
				option.inSampleSize = 1;
			}
		}

		option.inJustDecodeBounds = false;
		// RGB_565 uses 2 bytes per pixel instead of 4, halving each bitmap's share of the cache
		// budget.
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		option.inPurgeable = true;
		option.inInputShareable = true;
		bitmap = BitmapFactory.decodeFile(path, option);
		return bitmap;
	}

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, String imgUrl);
	}

	public void recycle() {
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
        }
    }
	
	/**
	 * Each cache miss gets its own handler holding that request's callback and path. Being static,
	 * it holds no reference to the loader.
	 */
	private static class HandlerImg extends Handler {
		private final ImageCallback imageCallback;
		private final String path;

		private HandlerImg(ImageCallback imageCallback, String path) {
			this.imageCallback = imageCallback;
			this.path = path;
		}

		@Override
		public void handleMessage(Message message) {
			imageCallback.imageLoaded((Bitmap) message.obj, path);
		}
	}
}
