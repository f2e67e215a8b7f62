package com.sohu.focus.lib.upload.album.imageloader;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 基于Universal-Image-Loader的图片加载
 */
public class UniversalAndroidImageLoader implements ImageLoaderWrapper {

    /**
     * 初始化Universal-Image-Loader, 进程内一次
     */
    public static void init(Context context) {
        // The isInited check turns repeated init calls into no-ops.
        if (!ImageLoader.getInstance().isInited()) {
            // Decodes on threads at NORM_PRIORITY - 2, which is 3. It also keeps only one decoded
            // size per image in the memory cache.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    @Override
    public void displayImage(ImageView imageView, File imageFile, DisplayOption option) {
        displayImage(imageView, Uri.fromFile(imageFile).toString(), option);
    }

    @Override
    public void displayImage(ImageView imageView, String imageUrl, DisplayOption option) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true);
        // A null option leaves the loading, failure and empty-URI images unset.
        if (option != null) {
            builder.showImageOnLoading(option.loadingResId)
                    .showImageOnFail(option.loadErrorResId)
                    .showImageForEmptyUri(option.loadErrorResId);
        }
        if (imageUrl != null && imageUrl.startsWith("http")) {
            builder.cacheOnDisk(true);
        }
        ImageLoader.getInstance().displayImage(imageUrl, imageView, builder.build());
    }
}
