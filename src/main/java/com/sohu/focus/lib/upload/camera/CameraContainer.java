/*
 * Full-size camera preview view. It opens the default camera when its surface is created, picks a
 * picture size from the configured limits, and releases the camera when the surface is destroyed.
 * takePicture saves the JPEG bytes under PictureUtil.TAKE_PHOTO_BASE_PATH, named by the current
 * millisecond time, and writes a thumbnail through PictureUtil. It stores the name and both paths
 * for the getters, then stops the preview and notifies the listener. Set the listener and the
 * limits before the surface appears, because surfaceCreated calls startCamera immediately.
 */
package com.sohu.focus.lib.upload.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.sohu.focus.lib.upload.utils.PictureUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 相机预览与拍照: 照片存为 TAKE_PHOTO_BASE_PATH/时间.jpg, 缩略图存入 INSPECT_THUMB_DIR
 */
public class CameraContainer extends FrameLayout implements SurfaceHolder.Callback {

	private static final String TAG = "CameraContainer";
	/**
	 * Passed as all three size arguments of saveThumbnail.
	 */
	private static final int THUMBNAIL_SIDE = 180;

	private SurfaceView mSurfaceView;
	private Camera mCamera;
	private CameraUtilListener mListener;
	private List<PhotoLimitSize> mPhotoLimit;
	private String mName;
	private String mPath;
	private String mThumbPath;

	public interface CameraUtilListener {
		void onFinishTakPicture(Camera camera);

		void onFailedSetResolutionRatio();

		void onFailedOpenCamera();
	}

	public CameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceView = new SurfaceView(context);
		mSurfaceView.getHolder().addCallback(this);
		addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setFinishTakeListener(CameraUtilListener listener) {
		mListener = listener;
	}

	/**
	 * 按面积从大到小排好的分辨率下限
	 */
	public void setPhotoLimit(List<PhotoLimitSize> limit) {
		mPhotoLimit = limit;
	}

	public String getPath() {
		return mPath;
	}

	public String getThumbPath() {
		return mThumbPath;
	}

	public String getName() {
		return mName;
	}

	/**
	 * 打开相机并开始预览
	 */
	public void startCamera() {
		try {
			// Reuses an already open camera, so repeated calls only reconfigure it and restart the
			// preview.
			if (mCamera == null) {
				mCamera = Camera.open();
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "open camera failed", e);
		}
		// Covers both a thrown open and Camera.open returning null on a device without a
		// back-facing camera.
		if (mCamera == null) {
			if (mListener != null) {
				mListener.onFailedOpenCamera();
			}
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		Camera.Size size = choosePictureSize(parameters.getSupportedPictureSizes());
		// No supported size met any limit, so the preview is not started and the listener hears
		// about the failure.
		if (size == null) {
			if (mListener != null) {
				mListener.onFailedSetResolutionRatio();
			}
			return;
		}
		parameters.setPictureSize(size.width, size.height);
		mCamera.setParameters(parameters);
		try {
			mCamera.setPreviewDisplay(mSurfaceView.getHolder());
		} catch (IOException e) {
			Log.e(TAG, "preview failed", e);
		}
		mCamera.startPreview();
	}

	/**
	 * 满足最大下限的最小分辨率, 依次放宽下限; 无下限时取最大分辨率
	 */
	private Camera.Size choosePictureSize(List<Camera.Size> sizes) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		if (mPhotoLimit == null || mPhotoLimit.isEmpty()) {
			// With no limits, the largest area wins; for example, 4000x3000 beats 1920x1080.
			Camera.Size max = sizes.get(0);
			for (Camera.Size s : sizes) {
				if (s.width * s.height > max.width * max.height) {
					max = s;
				}
			}
			return max;
		}
		// Tries the limits in list order. For each limit, it picks the smallest-area size whose
		// longer side is at least width and whose shorter side is at least height, regardless of
		// orientation. For example, limit 1600x1200 with sizes 4000x3000, 2048x1536 and 1280x960
		// picks 2048x1536. If no size qualifies, the next limit is tried.
		for (PhotoLimitSize limit : mPhotoLimit) {
			Camera.Size best = null;
			for (Camera.Size s : sizes) {
				int w = Math.max(s.width, s.height);
				int h = Math.min(s.width, s.height);
				if (w >= limit.width && h >= limit.height
						&& (best == null || s.width * s.height < best.width * best.height)) {
					best = s;
				}
			}
			if (best != null) {
				return best;
			}
		}
		// Reached only when no limit matched any size.
		return null;
	}

	/**
	 * 拍照, 保存照片及缩略图后回调
	 */
	public void takePicture() {
		if (mCamera == null) {
			return;
		}
		// The shutter and raw callbacks are null; only the JPEG callback is used.
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// Each shot overwrites the name and both paths. A failed save leaves mPath and
				// mThumbPath null, yet the listener still fires, so the getters' results need
				// checking.
				mName = String.valueOf(System.currentTimeMillis());
				mPath = savePicture(data, mName);
				mThumbPath = mPath == null ? null
						: PictureUtil.saveThumbnail(mPath, mName, THUMBNAIL_SIDE, THUMBNAIL_SIDE, THUMBNAIL_SIDE);
				// The preview stays stopped after each shot until something restarts it.
				camera.stopPreview();
				if (mListener != null) {
					mListener.onFinishTakPicture(camera);
				}
			}
		});
	}

	private String savePicture(byte[] data, String name) {
		// Returns null when there are no bytes or the photo directory cannot be created.
		if (data == null || !PictureUtil.createFileDir(PictureUtil.TAKE_PHOTO_BASE_PATH)) {
			return null;
		}
		File file = new File(PictureUtil.TAKE_PHOTO_BASE_PATH, name + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.e(TAG, "save picture failed", e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "close failed", e);
				}
			}
		}
	}

	/**
	 * 释放相机
	 */
	public void gc() {
		// Setting mCamera to null turns repeated calls into no-ops and lets startCamera open a
		// fresh camera.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		gc();
	}
}
