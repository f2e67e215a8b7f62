/*
 * Launches gallery-pick and image-capture intents from the Activity passed in as context, reads a
 * photo's EXIF rotation, rotates bitmaps, and writes square or center-cropped PNG thumbnails under
 * a directory on external storage. Each intent result comes back to that Activity's
 * onActivityResult: picks use REQUEST_CODE_GALLERY and captures use request code 400. The
 * thumbnail methods are static and share the directory in INSPECT_THUMB_DIR, which each one
 * creates through createFileDir before writing. File helpers at the end delete single files or
 * whole trees.
 */
package com.sohu.focus.lib.upload.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class PictureUtil {
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
	public static final String THUMBNAIL_IMAGE = "inspect_thumb";
	/**
	 * Built once when the class loads and ends with a separator, so thumbnail names are appended
	 * to it directly.
	 */
	public static final String INSPECT_THUMB_DIR = Environment.getExternalStorageDirectory() + File.separator + PictureUtil.THUMBNAIL_IMAGE + File.separator;
	public static String FILE_NAME = "focus_camera";
	/**
	 * Computed from FILE_NAME at class initialization, so later assigning the public FILE_NAME
	 * does not change this path.
	 */
	public static String TAKE_PHOTO_BASE_PATH = Environment.getExternalStorageDirectory() + File.separator + FILE_NAME + File.separator;
	private Context context;
	private int ASPECT_X = 1;
	private int ASPECT_Y = 1;
	private AsyncImageLoader imageLoader;
	/**
	 * The context is cast to Activity whenever an intent is started, so a non-Activity context
	 * makes takePicture and openGallery throw ClassCastException.
	 */
	public PictureUtil(Context context) {
		this.context = context;
		imageLoader = new AsyncImageLoader();
	}
	/**
	 * The positive button opens the picker and the negative button starts a capture that writes to
	 * currentPath; neither returns a result here.
	 */
	public void showImageClickDailog(final String currentPath) {
		new AlertDialog.Builder(context)
		.setTitle("选取图片")
		.setPositiveButton("本地", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				openGallery();
			}
		})
		.setNegativeButton("拍照", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				takePicture(currentPath);
			}
		})
		.create().show();
	}
	/**
	 * 拍照
	 * @param currentPath
	 */
	public void takePicture(String currentPath) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			String state = Environment.getExternalStorageState();
			Uri mImageCaptureUri = null;
			// With external storage mounted, the capture app is asked to write to the file at
			// currentPath; otherwise a fixed content URI is passed as the output.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri.fromFile(new File(currentPath));
			} else {
				mImageCaptureUri = Uri.parse("content://eu.janmuller.android.simplecropimage.example/");
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);
			((Activity) context).startActivityForResult(intent, 400);
		} catch (ActivityNotFoundException e) {
			// With no app to handle the intent, the exception is only logged and the call does
			// nothing.
			Log.d("tag", "cannot take picture", e);
		}
	}
	/**
	 * 拍照 前置 回调callback和后置一样
	 * @param currentPath
	 */
	public void takePicture(String currentPath,boolean isFrontCamera) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			String state = Environment.getExternalStorageState();
			Uri mImageCaptureUri = null;
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri.fromFile(new File(currentPath));
			} else {
				mImageCaptureUri = Uri.parse("content://eu.janmuller.android.simplecropimage.example/");
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);
			// These two extras are added only for the front-camera request; otherwise this intent
			// matches the one built by the single-argument overload.
			if(isFrontCamera){
				intent.putExtra("camerasensortype", 2 );
				intent.putExtra("android.intent.extras.CAMERA_FACING", 1); 
			}
			((Activity) context).startActivityForResult(intent, 400);
		} catch (ActivityNotFoundException e) {
			Log.d("tag", "cannot take picture", e);
		}
	}
	/**
	 * The picked image's URI arrives in the result intent's data under request code
	 * REQUEST_CODE_GALLERY (1).
	 */
	public void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		((Activity) context).startActivityForResult(photoPickerIntent,
				REQUEST_CODE_GALLERY);
	}
	public int getASPECT_X() {
		return ASPECT_X;
	}
	public void setASPECT_X(int aSPECT_X) {
		ASPECT_X = aSPECT_X;
	}
	public int getASPECT_Y() {
		return ASPECT_Y;
	}
	public void setASPECT_Y(int aSPECT_Y) {
		ASPECT_Y = aSPECT_Y;
	}
	public Bitmap getRoundBitmap(Bitmap bitmap) {
		return imageLoader.toRoundCorner(bitmap, -1, -1);
	}
	/**
	 * 读取照片旋转角度
	 *
	 * @param path 照片路径
	 * @return 角度
	 */
	public static int readPicDegree(String path) {
		// Stays 0 when the EXIF data can't be read, when the orientation tag is missing (default
		// 1), or for any value other than the three plain rotations.
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 1);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;

				default:
					break;
			}
		}

		return degree;
	}

	/**
	 * 旋转图片

	 * @param angle 图片角度
	 * @param bitmap 原图片bitmap
	 * @return Bitmap newbitmap
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		//旋转图片 动作
		Matrix matrix = new Matrix();
		// Passing the matrix to createBitmap gives a bitmap sized to the rotated bounds, so
		// 4000x3000 rotated by 90 becomes 3000x4000; the source bitmap is left for the caller.
		matrix.postRotate(angle);

		Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		return bm;
	}

	/**
	 * 保存缩略图
	 * @param imagePath
	 * @param targetW
	 * @param curPath
	 * @return
	 */
	public static String saveThumbnailImage(String imagePath, int targetW,String curPath) {
		// curPath is only a name fragment placed inside INSPECT_THUMB_DIR.
		String thumbnailPath = INSPECT_THUMB_DIR + curPath + "_thumbnail.png";
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode fills in only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int w = options.outWidth;
		int h = options.outHeight;
		int sample = 1;
		// The sample size doubles while both sides stay at least targetW. For example, 4000x3000
		// with targetW 500 gives 3000/4 = 750, while 3000/8 = 375 is too small, so the sample is 4.
		while ((h / (sample * 2) >= targetW) && (w / (sample * 2) >= targetW)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		Log.i("tag",sample+"---");
		options.inSampleSize = sample;
		Bitmap mBitmap = BitmapFactory.decodeFile(imagePath, options);
		Log.i("tag",mBitmap.getWidth()+"---"+mBitmap.getHeight());
		// Center crop: a decoded 1000x750 image with targetW 500 gives dx1 500 and dy1 250, so a
		// 500x500 region is taken from (250,125). A side shorter than targetW is kept whole.
		int dx1 = Math.max(0, mBitmap.getWidth() - targetW);
		int dy1 = Math.max(0, mBitmap.getHeight() - targetW);
		Bitmap thunmnailBitmap = Bitmap.createBitmap(mBitmap, dx1 / 2, dy1 / 2, Math.min(targetW, mBitmap.getWidth()), Math.min(targetW, mBitmap.getHeight()));
		// Returns null when the thumbnail directory neither exists nor can be made.
		if (!createFileDir(INSPECT_THUMB_DIR)) {
			//如果创建文件夹失败
			return null;
		}
		File file = new File(thumbnailPath);
		try {
			FileOutputStream outFile = new FileOutputStream(file);
			// PNG is lossless, so the quality of 100 has no effect. When compress returns false,
			// the method falls through to null. The finally block recycles both bitmaps on every
			// path through the try.
			if (thunmnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, outFile)) {
				outFile.flush();
				outFile.close();
				return thumbnailPath;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			thunmnailBitmap.recycle();
			mBitmap.recycle();
		}
		return null;
	}
	/**
	 * 保缩略图
	 * @param filePath
	 * @param thumbPath
	 * @param thumbnailSide
	 */
	public static void saveCreateThumbnailImg(String filePath,String thumbPath, int thumbnailSide){
		// Decodes at full size, with no sampling.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap == null) {
			return;
		}
		// The side is the shorter edge capped at thumbnailSide: 800x600 with 200 gives 200, and
		// 150x600 gives 150. extractThumbnail then scales and center-crops to that square.
		int side = minimum(bitmap.getWidth(), bitmap.getHeight(), thumbnailSide);
		Bitmap thunmnailBitmap = ThumbnailUtils.extractThumbnail(bitmap, side, side);
		if (!createFileDir(INSPECT_THUMB_DIR)) {
			//如果创建文件夹失败
			return;
		}
		File fileThumbnail = new File(thumbPath);
		try {
			FileOutputStream outFile = new FileOutputStream(fileThumbnail);
			if (thunmnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, outFile)) {
				outFile.flush();
				outFile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			thunmnailBitmap.recycle();
			bitmap.recycle();
		}
	}
	
	/**
	 * @param filePath
	 * @param imgUrl
	 * @param targetW
	 * @param targetH
	 * @param thumbnailSide
	 * @return 缩略图路径，失败时为null
	 */
	public static String saveThumbnail(String filePath,String imgUrl, int targetW, int targetH, int thumbnailSide) {
		// One timestamp is taken, so all three picture log lines print the same value.
		Date date=new Date();
        Log.i("picture", date.getTime()+"");
		String path = null;
		String thumbnailPath = INSPECT_THUMB_DIR + imgUrl + "_thumbnail.png";
		File sourceFile = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = null;
		BitmapFactory.decodeFile(filePath, options);
		int w = options.outWidth;
		int h = options.outHeight;
		int sample = 1;
		Log.i("PhotoEventUtils", "w: " + w + " and h: " + h);
		// Halves while both sides exceed twice the target. For 4000x3000 with target 800x600:
		// 2000x1500 with sample 2, then 1000x750 with sample 4, then stop because 1000 is not
		// above 1600.
		while (w > targetW * 2 && h > targetH * 2) {
			w = w / 2;
			h = h / 2;
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		// Catching OutOfMemoryError lets a decode that is too large return null through the check
		// below instead of crashing.
		try {
			bitmap = BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			return null;
		}
		int dx1 = Math.max(0, bitmap.getWidth() - targetW);
		int dy1 = Math.max(0, bitmap.getHeight() - targetH);
		Bitmap.createBitmap(bitmap, dx1 / 2, dy1 / 2, Math.min(targetW, bitmap.getWidth()), Math.min(targetH, bitmap.getHeight()));
		int side = minimum(bitmap.getWidth(), bitmap.getHeight(), thumbnailSide);
		// The square comes from the whole sampled bitmap, sized by minimum as in
		// saveCreateThumbnailImg.
		Bitmap thunmnailBitmap = ThumbnailUtils.extractThumbnail(bitmap, side, side);
		sourceFile = new File(filePath);
		if (!createFileDir(INSPECT_THUMB_DIR)) {
			//如果创建文件夹失败
	        Log.i("picture", date.getTime()+"");
			return null;
		}
		path = thumbnailPath;
		File fileThumbnail = new File(path);
		try {
			FileOutputStream outFile = new FileOutputStream(fileThumbnail);
			if (thunmnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, outFile)) {
				outFile.flush();
				outFile.close();
				return path;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			thunmnailBitmap.recycle();
			bitmap.recycle();
		}
        Log.i("picture", date.getTime()+"");
		return null;
	}
	/**
	 * 获取较短的边长，最大不超过side
	 * 
	 * @param w
	 * @param h
	 * @param side
	 * @return int
	 */
	private static int minimum(int w, int h, int side) {
		// Takes the shorter side, then returns side instead when that edge is at least side.
		int ret = w < h ? w : h;
		if (ret >= side)
			return side;
		else
			return ret;
	}

	public static boolean deleteFile(String fileName) {
		File file = new File(fileName);
		// 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
		if (file.isFile() && file.exists()) {
			return file.delete();
		} else {
			return false;
		}
	}	
	/**
	 * 创建文件夹

	 * @return 文件夹是否存在或创建成功
	 */
	public static boolean createFileDir(String dirPath) {
		File fileDir = new File(dirPath);
		// Returns true when the directory already exists, which is logged, or when mkdirs creates
		// it with any missing parents.
		if (!fileDir.exists()) {
			if (!fileDir.mkdirs()) { 
				//创建多层目录
				return false; 
			}
		}
		else
			{
			Log.i("create", "exist");
			}
		return true;
	}
	/**
	 * Deletes depth first so that each directory is empty before its own delete. When listFiles
	 * returns null, the directory delete is still attempted. Every delete result is ignored.
	 */
	public static void deleteAllFiles(File root) {
		if (root.exists()) {
			if (root.isFile()) {
				root.delete();
			} else if (root.isDirectory()) {
				File files[] = root.listFiles();
				if (files != null)
					for (File f : files) {
						deleteAllFiles(f);
					}
				root.delete();
			}
		}
	}
}
