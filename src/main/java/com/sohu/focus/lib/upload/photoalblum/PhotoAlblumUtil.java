/*
 * Static helpers for the camera and album pages: one copies a file byte by byte from one path to
 * another, and the other picks the photo list of the album named "Camera", falling back to the
 * first album's list.
 */
package com.sohu.focus.lib.upload.photoalblum;

import com.sohu.focus.lib.upload.model.AlbumInfoModel;
import com.sohu.focus.lib.upload.model.PhotoInfoModel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照和相册页面的工具类
 * 
 */
public class PhotoAlblumUtil {

	/**
	 * 拷贝图片
	 * 
	 * @param inputPath
	 * @param outputPath
	 * @throws IOException
	 */
	public static void copyStream(String inputPath, String outputPath) throws IOException {
		// Removes the "file:/" prefix so a URI-style path opens as a plain file path.
		InputStream in = new FileInputStream(inputPath.replace("file:/", ""));
		FileOutputStream out = new FileOutputStream(outputPath);
		// Copies in 1 KB chunks until read returns -1.
		byte[] b = new byte[1024];
		while (true) {
			int len = in.read(b);
			if (len == -1)
				break;
			out.write(b, 0, len);
		}
		out.close();
		in.close();
	}

	/**
	 * 获得相机图片集合
	 * 
	 * @param listImageInfo
	 * @return
	 */
	public static List<PhotoInfoModel> getCameraList(List<AlbumInfoModel> listImageInfo) {
		List<PhotoInfoModel> list;
		// A null or empty album list yields a new empty list.
		if (listImageInfo != null && !listImageInfo.isEmpty()) {
			list = null;
			for (int i = 0; i < listImageInfo.size(); i++) {
				if (listImageInfo.get(i).getName_album().equals("Camera")) {
					list = listImageInfo.get(i).getList();
					break;
				}
			}
			
			// When there is no "Camera" album, or it is empty, the first album's list is returned,
			// which may itself be null or empty.
			if (list != null && !list.isEmpty()) {
				return list;
			} else
				list = listImageInfo.get(0).getList();
			
		} else {
			list = new ArrayList<PhotoInfoModel>();
		}
		return list;
	}
}
