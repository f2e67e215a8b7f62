/*
 * Static helpers that launch the capture, album and zoom-preview screens, record captured images
 * in the upload database and start the upload service. The capture methods store the target file
 * path in a shared static field that savePic reads later. savePic must therefore follow a capture
 * in the same process, and each new capture overwrites the previous path. The screen launchers
 * cast the context to Activity and start each screen for a result with a request code declared
 * here, which the caller matches in onActivityResult.
 */
package com.sohu.focus.lib.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sohu.focus.lib.upload.album.ui.activity.AlbumActivity;
import com.sohu.focus.lib.upload.camera.CameraActivity;
import com.sohu.focus.lib.upload.db.IBUploadDbController;
import com.sohu.focus.lib.upload.db.UploadDbController;
import com.sohu.focus.lib.upload.model.UploadImgModel;
import com.sohu.focus.lib.upload.model.UploadImgSerializable;
import com.sohu.focus.lib.upload.photozoom.PhotoZoomActivity;
import com.sohu.focus.lib.upload.utils.LibIOUtil;
import com.sohu.focus.lib.upload.utils.PictureUtil;

import java.io.File;
import java.util.ArrayList;

/**
 *	文件名：PhotoEventUtils.java
 */
public class PhotoEventUtils {
	/**
	 * Request codes passed to startActivityForResult; they must stay distinct from each other and
	 * from any other codes the calling Activity uses.
	 */
	public static final int TAKE_PICTURE_CODE = 400; // 拍照
	public static final int SINGLE_PHOTO = 100; // 单张
	public static final int SELECT_PHOTO = 200; // 多张
	public static final int PREVIEW_PHOTO = 300; // 预览
	public static final int PREVIEW_PHOTO_ZOOM = 401; // 预览放大模式
	public static final int FINISH_TAKE_WITH_NOTHING = 402; // 按了相机取消按钮，未拍照返回

	public static final String PHOTO_SELECT_LIST = "photo_select_list";
	public static final String PHOTO_SELECT_FROM = "select_from";

	public static final String PHOTO_USER_ID = "user_id";
	public static final String PHOTO_MISSION_ID = "mission_id";
	public static final String PHOTO_BUILD_ID = "build_id";
	public static final String PHOTO_MISSION_TYPE = "mission_type";

	public static final String SHARE_KEY = "share_key";
	
	public static final String SMALL_IMGS = "small_imgs";
	public static final String IMG_URLS = "img_urls";
	public static final String IMG_TIMESTAMP = "img_timestamp";
	public static final String IMG_PURPOSE = "img_purpose";
	public static final String UPLOAD_ID = "upload_id";

	public static final int PREVIEW_FOR_LOOK = 0;
	public static final int PREVIEW_FOR_CROP = 1;

	/**
	 * Path of the last capture target, set by the three take methods and read by savePic. Being
	 * static, it is shared by every caller and is null until a capture method runs.
	 */
	private static String currentPath;

	// -------------上传服务相关的4个标识--------------
	public static final String SERVICE_NAME = "com.sohu.focus.lib.upload.UPLOAD_SERVICE";
	public static final String SERVICE_START_KEY = "from";
	public static final int START_APP_TO_UPLOAD = 1;
	public static final int COMMIT_TO_UPLOAD = 2;

	/**
	 * 调用系统拍照
	 * 
	 * @param context
	 */
	public static void takePicture(Context context) {
		PictureUtil pu = new PictureUtil(context);
		// The file name is the current time in milliseconds, so two captures in the same
		// millisecond would share one path.
		currentPath = LibIOUtil.getUploadCameraPath(context,
				"" + System.currentTimeMillis());

		pu.takePicture(currentPath);
	}
	
	/**
	 * 调用自定义拍照
	 * 
	 * @param context
	 */
	public static void takeCustomPicture(Context context) {
		
		// The path is recorded here but not put in the intent, so later code can reach it only
		// through currentPath.
		currentPath = LibIOUtil.getUploadCameraPath(context,
				"" + System.currentTimeMillis());
		
		// The context must be an Activity or the cast throws ClassCastException; the result
		// arrives with TAKE_PICTURE_CODE.
		Intent i = new Intent(context, CameraActivity.class);
		((Activity) context).startActivityForResult(i, TAKE_PICTURE_CODE);
	}

	/**
	 * 调用系统前置摄像头拍照
	 * 
	 * @param context
	 */
	public static void takePictureFront(Context context) {
		PictureUtil pu = new PictureUtil(context);
		currentPath = LibIOUtil.getUploadCameraPath(context,
				"" + System.currentTimeMillis());

		pu.takePicture(currentPath, true);
	}

	/**
	 * 单张截取
	 * 
	 * @param context
	 */
	public static void startSinglePhotoCrop(Context context) {
		Intent i = new Intent(context, AlbumActivity.class);
		// The type extra is 1 here and 0 for multi-select; the result returns with SINGLE_PHOTO.
		i.putExtra("type", 1);
		((Activity) context).startActivityForResult(i, SINGLE_PHOTO);
	}

	/**
	 * 多选页
	 * @param maxSize 最大允许选择数量
	 * @param context
	 */
	public static void startSelectMuPhoto(Context context, int maxSize, String time_stamp, int imgpurpose, String upload_id, UploadImgSerializable usd) {
		// The result returns with SELECT_PHOTO. The animation override has to come right after
		// startActivityForResult to apply to that transition.
		Intent i = new Intent(context, AlbumActivity.class);
		i.putExtra("type", 0);
		i.putExtra("maxSize", maxSize);
		i.putExtra(IMG_TIMESTAMP, time_stamp);
		i.putExtra(IMG_PURPOSE, imgpurpose);
		i.putExtra(UPLOAD_ID, upload_id);
		i.putExtra(PHOTO_SELECT_LIST, usd);
		((Activity) context).startActivityForResult(i, SELECT_PHOTO);
		((Activity) context).overridePendingTransition(R.anim.preview_enter_anim, R.anim.alpha_no_change);
	}

	/**
	 * 进入可缩放预览页
	 * 
	 * @param context
	 * @param position
	 * @param img_timestamp 
	 * @param urls
	 * @param smallImgs
	 */
	public static void startPreviewZoom(Context context, int position,
			String img_timestamp, int imgpurpose, ArrayList<String> urls, ArrayList<String> smallImgs) {
		Intent i = new Intent(context, PhotoZoomActivity.class);
		i.putExtra("position", position);
		i.putExtra(IMG_TIMESTAMP, img_timestamp);
		i.putExtra(IMG_PURPOSE, imgpurpose);
		i.putExtra(IMG_URLS, urls);
		i.putExtra(SMALL_IMGS, smallImgs);
		((Activity) context).startActivityForResult(i, PREVIEW_PHOTO_ZOOM);
		((Activity) context).overridePendingTransition(R.anim.preview_enter_anim, R.anim.alpha_no_change);
	}

	/**
	 * Success is judged only by a file existing at the path; a null path makes the File
	 * constructor throw NullPointerException.
	 */
	public static boolean isTakePictureSuc(String path) {
		Log.i("tag", "PhotoEventUtils---" + path);
		File f = new File(path);
		return f.exists();
	}

	public static boolean isFileExist(String path) {
		File f = new File(path);
		return f.exists();
	}

	/**
	 * 确认拍的照片存储到数据库
	 * 
	 * @param time_stamp
	 * @param context
	 */
	public static void savePic(String time_stamp, Context context, int purpose) {
		// Nothing is stored when no file was written at the capture path. If no capture has run,
		// currentPath is null and this check throws.
		if (isTakePictureSuc(currentPath))
			UploadDbController.getInstance(context).saveUnUploadLocalImg("",
					"", time_stamp, currentPath, -1, "", purpose, "");

	}
	
	/**
	 * Returns false without touching the database when the item's file is missing; otherwise it
	 * returns the controller's save result.
	 */
	public static boolean savePicToDB(Context context, UploadImgModel.UploadImgData item){
		if (isTakePictureSuc(item.getPath())) {
			return IBUploadDbController.getInstance(context).saveUnUploadImg(item);
		}
		return false;
	}


	/**
	 * 启动上传服务
	 * 
	 * @param context
	 */
	public static void startUploadService(Context context, String url, int from, int purpose) {
		// The action names the service, and setPackage limits resolution to this app, which newer
		// Android releases require for implicit service intents.
		Intent uploadServices = new Intent(SERVICE_NAME);
		uploadServices.setAction(SERVICE_NAME);
		uploadServices.setPackage(context.getPackageName());
		uploadServices.putExtra("upload", url);
		uploadServices.putExtra(IMG_PURPOSE, purpose);
		uploadServices.putExtra(SERVICE_START_KEY, from);
		context.startService(uploadServices);
	}

	/**
	 * 更新图片记录并启动上传服务
	 * 
	 * @param context
	 * @param time_stamp
	 * @param from
	 * @param purpose
	 */
	public static void sendReport(Context context, String upload_id, String time_stamp, String path, int from, int purpose) {
		// The database row is updated first and only then is the service started. Unlike
		// startUploadService, this intent also carries the timestamp and the upload id.
		UploadDbController.getInstance(context).updateToImgByTime(upload_id,
				path, time_stamp, "", 0, "", purpose, "");
		Intent uploadServices = new Intent(SERVICE_NAME);
		uploadServices.setPackage(context.getPackageName());
		uploadServices.putExtra("upload", path);
		uploadServices.putExtra(IMG_PURPOSE, purpose);
		uploadServices.putExtra(SERVICE_START_KEY, from);
		uploadServices.putExtra(IMG_TIMESTAMP, time_stamp);
		uploadServices.putExtra(UPLOAD_ID, upload_id);
		context.startService(uploadServices);
	}

	/**
	 * 将未传图片绑定上传id
	 * 
	 * @param context
	 * @param upload_id
	 * @param time_stamp
	 * @param purpose
	 */
	public static void bindUploadImg(Context context, String upload_id, String time_stamp, int purpose) {
		UploadDbController.getInstance(context).bindUnloadId(upload_id, time_stamp, purpose);
	}
	
	/**
	 * 是否需要开始上传
	 * @param context
	 * @param stamp
	 * @return
	 */
	public static boolean isNeedToStartUpload(Context context, String stamp) {
		// isCanUploadNew below returns the exact negation of this same query.
		return UploadDbController.getInstance(context).isHasUnUploadImg(stamp);
	}
	
	/**
	 * 进入选择后是否有图片正在上传，如果有，不允许再次进入选图界面
	 * @param context
	 * @param time_stamp
	 * @return
	 */
	public static boolean isCanUploadNew(Context context, String time_stamp){
		// Negation of isNeedToStartUpload for the same timestamp: true only when the controller
		// reports no pending image for it.
		return !UploadDbController.getInstance(context).isHasUnUploadImg(time_stamp);
	}
}
