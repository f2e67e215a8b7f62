/*
 * Process-wide static map from media image id to thumbnail path. The image scan fills it, and
 * folder and image rows read it when loading covers.
 */
package com.sohu.focus.lib.upload.album.common;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统缩略图索引: 图片id -> 缩略图路径, 扫描相册时填入
 */
public class ThumbnailsUtil {

    private static Map<Integer, String> hash = new HashMap<Integer, String>();

    /**
     * 有已存在的缩略图时返回缩略图, 否则返回原图
     */
    public static File MapgetHashValue(int imageId, String path) {
        String thumb = hash.get(imageId);
        // Checking the file on every lookup falls back to the original image when the thumbnail
        // has been removed since the scan.
        if (thumb != null && new File(thumb).exists()) {
            return new File(thumb);
        }
        return new File(path);
    }

    public static void MapPut(int imageId, String thumbPath) {
        // A repeated id replaces the earlier path.
        hash.put(imageId, thumbPath);
    }
}
