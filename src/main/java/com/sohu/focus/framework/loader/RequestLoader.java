/*
 * Keeps one loader per application context: a started request queue with a disk cache in the app's
 * cache directory, plus an in-memory LRU of bitmaps keyed by URL. displayImage and getImage look
 * in the memory cache first and otherwise go through loadImage, whose FocusRequest decodes the
 * body into a Bitmap and stores every result in the memory cache before passing it on.
 * displayImage also records the last URL asked for each ImageView, so an answer that arrives after
 * the view was given another URL is dropped.
 */
package com.sohu.focus.framework.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.sohu.focus.framework.app.FocusApplication;
import com.sohu.focus.framework.volley.RequestQueue;
import com.sohu.focus.framework.volley.Response;
import com.sohu.focus.framework.volley.VolleyError;
import com.sohu.focus.framework.volley.toolbox.FocusRequest;
import com.sohu.focus.framework.volley.toolbox.HurlNetwork;
import com.sohu.focus.framework.volley.toolbox.ImageLoadFinishListener;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络请求的入口 (单例): 请求队列 (网络线程, 磁盘缓存, 主线程回调), 图片显示和图片的内存缓存
 */
public class RequestLoader {

	private static final String CACHE_DIR = "focus_request_cache";
	private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;
	/** 图片在磁盘缓存里 5 天内不再请求网络 */
	private static final long IMAGE_EXPIRED_TIME = 5L * 24 * 60 * 60 * 1000;

	private static RequestLoader sInstance;

	private final Context mContext;
	private final File mCacheDir;
	private final RequestQueue mRequestQueue;
	private final LruCache<String, Bitmap> mMemoryCache;
	/** 每个 ImageView 最后一次要显示的地址, 复用的 view 不会显示旧的图片 */
	private final Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();

	private RequestLoader(Context context) {
		mContext = context;
		mCacheDir = new File(context.getCacheDir(), CACHE_DIR);
		mRequestQueue = new RequestQueue(new DiskBasedCache(mCacheDir, DISK_CACHE_SIZE), new HurlNetwork());
		mRequestQueue.start();
		// An eighth of the heap, counted in bytes because sizeOf returns each bitmap's byte count;
		// for example, a 256 MB heap allows 32 MB of bitmaps.
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	/**
	 * The loader of this application; a new application (context) gets a new loader.
	 */
	public static synchronized RequestLoader getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context replaces the loader, stopping the old queue first.
		if (sInstance == null || sInstance.mContext != appContext) {
			if (sInstance != null) {
				sInstance.mRequestQueue.stop();
			}
			sInstance = new RequestLoader(appContext);
		}
		return sInstance;
	}

	public static RequestLoader getInstance() {
		// Takes the context from FocusApplication, so it is only usable once that application's
		// onCreate has run.
		return getInstance(FocusApplication.getAppContext());
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	/**
	 * 加入请求队列
	 */
	public void exec(Request<?> request) {
		mRequestQueue.add(request);
	}

	/**
	 * 在 imageView 里显示网络图片: 加载时显示 defaultImageId, 失败或地址为空时显示 errorImageId
	 * 
	 * @param tag 请求的 tag, 可用 getRequestQueue().cancelAll(tag) 取消
	 * @param listener 图片显示后回调, 可为 null
	 */
	public void displayImage(final String url, final ImageView imageView, ImageView.ScaleType scaleType,
			int defaultImageId, final int errorImageId, String tag, final ImageLoadFinishListener listener) {
		if (imageView == null) {
			return;
		}
		if (scaleType != null) {
			imageView.setScaleType(scaleType);
		}
		// Recorded before any early return, so a load still running for the view's previous URL no
		// longer applies to it.
		mViewUrls.put(imageView, url);
		if (TextUtils.isEmpty(url)) {
			setImageResource(imageView, errorImageId);
			return;
		}
		Bitmap cached = mMemoryCache.get(url);
		// A memory hit is shown at once, and the listener is called before this method returns.
		if (cached != null) {
			imageView.setImageBitmap(cached);
			if (listener != null) {
				listener.onLoadFinish();
			}
			return;
		}
		setImageResource(imageView, defaultImageId);
		loadImage(url, tag, new Response.FocusListener<Bitmap>() {
			@Override
			public void onCache(Bitmap bitmap, long elapsedTime) {
				// Cached copies are shown the same way as network answers.
				onResponse(bitmap, elapsedTime);
			}

			@Override
			public void onResponse(Bitmap bitmap, long elapsedTime) {
				// Only if the view still wants this URL; otherwise the bitmap stays cached but is
				// not shown.
				if (url.equals(mViewUrls.get(imageView))) {
					imageView.setImageBitmap(bitmap);
					if (listener != null) {
						listener.onLoadFinish();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (url.equals(mViewUrls.get(imageView))) {
					setImageResource(imageView, errorImageId);
				}
			}
		});
	}

	/**
	 * 下载图片, 结果交给 listener
	 */
	public void getImage(String url, final ImageLoadingListener listener, String tag) {
		Bitmap cached = TextUtils.isEmpty(url) ? null : mMemoryCache.get(url);
		if (cached != null) {
			listener.onResponse(cached);
			return;
		}
		loadImage(url, tag, new Response.FocusListener<Bitmap>() {
			// Cache copies reported through onCache are not passed on; the listener hears only
			// from onResponse or onError.
			@Override
			public void onCache(Bitmap bitmap, long elapsedTime) {
			}

			@Override
			public void onResponse(Bitmap bitmap, long elapsedTime) {
				listener.onResponse(bitmap);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(FocusResponseError.getCode(error));
			}
		});
	}

	private void loadImage(final String url, String tag, final Response.FocusListener<Bitmap> listener,
			Response.ErrorListener errorListener) {
		// Images are requested with GET and IMAGE_EXPIRED_TIME, 5 × 24 × 60 × 60 × 1000 =
		// 432,000,000 ms.
		FocusRequest<Bitmap> request = new FocusRequest<Bitmap>(Request.Method.GET, url, null, null, IMAGE_EXPIRED_TIME,
				new Response.FocusListener<Bitmap>() {
					@Override
					public void onCache(Bitmap bitmap, long elapsedTime) {
						mMemoryCache.put(url, bitmap);
						listener.onCache(bitmap, elapsedTime);
					}

					@Override
					public void onResponse(Bitmap bitmap, long elapsedTime) {
						mMemoryCache.put(url, bitmap);
						listener.onResponse(bitmap, elapsedTime);
					}
				}, errorListener) {
			@Override
			protected Bitmap parse(byte[] data) throws Exception {
				// decodeByteArray gives null for bytes that are not an image; throwing turns that
				// into a failed parse instead of a null bitmap.
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap == null) {
					throw new IllegalArgumentException("not an image: " + url);
				}
				return bitmap;
			}
		};
		request.setTag(tag);
		exec(request);
	}

	private void setImageResource(ImageView imageView, int resId) {
		// 0 means no image: the view keeps whatever it already shows.
		if (resId != 0) {
			imageView.setImageResource(resId);
		}
	}

	/**
	 * 磁盘缓存的大小 (字节)
	 */
	public long getDiskCacheSize() {
		long size = 0;
		// Counts only files directly in the cache directory; listFiles returns null if the
		// directory does not exist or cannot be read.
		File[] files = mCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.length();
			}
		}
		return size;
	}

	/**
	 * 在缓存线程清空磁盘缓存, 完成后在主线程执行 callback
	 */
	public void clearDiskCache(Runnable callback) {
		mRequestQueue.add(new ClearCacheRequest(mRequestQueue.getCache(), callback));
	}

	public void clearMemoryCache() {
		mMemoryCache.evictAll();
	}
}
