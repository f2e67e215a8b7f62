/*
 * Builds the path for a camera photo and writes a bitmap to a path as a JPEG at quality 100.
 * saveBitmap creates missing parent directories itself, so it does not depend on
 * getUploadCameraPath having run first.
 */
package com.sohu.focus.lib.upload.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传库文件读写
 */
public class LibIOUtil {

	private static final String UPLOAD_CAMERA_DIR = "upload_camera";

	/**
	 * 拍照图片的保存路径: 应用外部目录(不可用时为内部目录)下的 upload_camera/name.jpg
	 */
	public static String getUploadCameraPath(Context context, String name) {
		// getExternalFilesDir returns null when shared storage is unavailable, so the internal
		// files directory is the fallback; for example, name "123" gives
		// .../upload_camera/123.jpg.
		File dir = context.getExternalFilesDir(UPLOAD_CAMERA_DIR);
		if (dir == null) {
			dir = new File(context.getFilesDir(), UPLOAD_CAMERA_DIR);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name + ".jpg").getAbsolutePath();
	}

	/**
	 * 以jpg格式覆盖保存
	 */
	public static void saveBitmap(String path, Bitmap bitmap) {
		// A null bitmap or an empty path returns without touching the file system.
		if (bitmap == null || CommonUtils.isEmpty(path)) {
			return;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			// Write errors are caught and printed here, so the method returns normally either way.
			e.printStackTrace();
		} finally {
			// out stays null when the FileOutputStream constructor throws, and closing is then
			// skipped.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
