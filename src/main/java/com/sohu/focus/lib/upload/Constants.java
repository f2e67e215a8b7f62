/*
 * Shared constants for the upload library: an intent extra key and request code for the album
 * page, upload-state flags, codes for the module an image belongs to, and request and callback
 * codes for inspection photos.
 */
package com.sohu.focus.lib.upload;

public class Constants {

    // =====PhotoAlbumActivity传值======//
    public final static String FROM = "from";
    public static final int SELECT_PHOTO_RESULT_CODE = 110; // 请求相册页码

    // =====上传状态类型=========//
    public static final int IS_IMG_UPLOADED = 1; // 已上传
    /**
     * Upload-state flags are 1 for uploaded, 0 for not uploaded and -1 for never uploaded; the
     * zoom activity writes a separate tag of -2 through the database controller.
     */
    public static final int IS_IMG_NEVER_UPLOADED = -1; // 从未上传过
    public static final int IS_IMG_NOT_UPLOADED = 0; // 没上传过
    

    // ======图片使用的模块==========//
    public static final int IMG_PURPOSE_FOR_COMMENT = 0x00;
    /**
     * Purpose codes run consecutively from 0x00 for comments up to 0x05 for property tasks.
     */
    public static final int IMG_PURPOSE_FOR_NOTE = 0x01;
    public static final int IMG_PURPOSE_FOR_UNITTASK = 0x02;
    public static final int IMG_PURPOSE_FOR_BUILDTASK = 0x03;
    public static final int IMG_PURPOSE_FOR_SCENETASK = 0x04;
    public static final int IMG_PURPOSE_FOR_PROPERTYTASK = 0x05;

    
    // ===查房
    public static final int IMG_HOUSE_SHOW_PRESENT = 1000; //查房时，查看图片
    //查房照片的回调
    public static final int INSPECT_PHOTO_UNIT_ELEVATOR = 7; // 电梯
    public static final int INSPECT_PHOTO_UNIT_FLOOR = 8; // 楼层
    public static final int INSPECT_PHOTO_UNIT_HOUSEHOLD = 9; // 门牌
    public static final int INSPECT_PHOTO_SUBDISTRICT = 1; // 楼层
    public static final int INSPECT_PHOTO_AROUND = 2; // 周边
    public static final int INSPECT_PHOTO_LOUDONG = 5; //户内及楼栋
    public static final int DELETE_PHOTO_SUBDISTRICT = 3; // 删除楼层
    public static final int DELETE_PHOTO_AROUND = 4; // 删除周边
    public static final int INSPECT_PHOTO_UNIT_UNIT = 6; // 单位
    public static final int INSPECT_PHOTO_PROPERTY = 10;//产证相关
    public static final int SELECT_IMAGE_FROM_INSPECT = 10; // 查房返回

    
}
