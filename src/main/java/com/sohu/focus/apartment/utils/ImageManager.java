/*
 * Wraps the shared Universal Image Loader instance to load building-diagram pictures and does the
 * size arithmetic for showing them: one scale that covers a view, and a 2:1 crop of a screen-wide
 * copy centred on a marker. init must run before loadImage so the loader has a configuration; the
 * other two methods are plain bitmap arithmetic.
 */
package com.sohu.focus.apartment.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sohu.focus.apartment.build.model.BlockDiagramModel;

/**
 * 楼座图图片加载与尺寸换算
 */
public class ImageManager {

    /** 楼盘详情页楼座图缩略图的宽高比（宽:高 = 2:1） */
    private static final int FIRST_PIC_RATIO = 2;

    private static ImageManager mInstance;

    private ImageManager() {
    }

    /**
     * Lazily created singleton; synchronized so concurrent first calls get the same instance.
     */
    public static synchronized ImageManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageManager();
        }
        return mInstance;
    }

    /**
     * 图片加载器只初始化一次
     */
    public void init(Context context) {
        // The isInited check makes repeated init calls harmless; the loader gets the application
        // context rather than the caller's.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * 异步取原图，结果交给 listener
     */
    public void loadImage(String url, int failResId, ImageLoadingListener listener) {
        // The failure image also stands in for a null or empty url; RGB_565 keeps two bytes per
        // pixel and no alpha.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(failResId)
                .showImageForEmptyUri(failResId).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().loadImage(url, options, listener);
    }

    /**
     * 原图铺满可视区域需要的缩放比例（按宽、高中较大的比例，保证可拖动浏览）
     */
    public double getScaleForAdjustment(int photoWidth, int photoHeight, int viewWidth, int viewHeight) {
        // A photo size of zero or below gives 1, so nothing divides by zero.
        if (photoWidth <= 0 || photoHeight <= 0) {
            return 1;
        }
        double scaleX = viewWidth / (double) photoWidth;
        double scaleY = viewHeight / (double) photoHeight;
        // Example: a 1000x500 photo in a 1080x1920 view gives 1.08 and 3.84, and 3.84 is returned,
        // so the picture covers the view and overflows its width.
        return Math.max(scaleX, scaleY);
    }

    /**
     * 楼盘详情页的楼座图缩略图：原图缩放到屏幕宽，按 2:1 截取以楼座标点为中心的一段，
     * 标点坐标换算到截取后的图上
     */
    public BlockDiagramModel.BDFirstMarkModel getFirstBDPicForAdjust(Bitmap bitmap, int width, Integer centerLeft, Integer centerTop) {
        // centerLeft and centerTop are unboxed below, so they must not be null.
        if (bitmap == null || bitmap.getWidth() <= 0 || width <= 0) {
            return null;
        }
        double scale = width / (double) bitmap.getWidth();
        // At least 1, so createScaledBitmap always gets a positive height.
        int scaledHeight = Math.max(1, (int) (bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, scaledHeight, true);

        int centerX = (int) (centerLeft * scale);
        int centerY = (int) (centerTop * scale);
        int height = width / FIRST_PIC_RATIO;
        int top = 0;
        // When the scaled picture is not taller than the crop, nothing is cut, top stays 0 and the
        // result is flatter than 2:1.
        if (scaledHeight > height) {
            // Example: a 1000x1500 bitmap at width 1080 gives scale 1.08, height 1620 and crop
            // 540; centerTop 1000 becomes 1080, top = min(max(810, 0), 1080) = 810, and the marker
            // sits at 270 in the crop.
            top = Math.min(Math.max(centerY - height / 2, 0), scaledHeight - height);
            scaled = Bitmap.createBitmap(scaled, 0, top, width, height);
        }

        BlockDiagramModel.BDFirstMarkModel model = new BlockDiagramModel.BDFirstMarkModel();
        model.setBitmap(scaled);
        model.setCenterX(centerX);
        model.setCenterY(centerY - top);
        return model;
    }
}
