/*
 * Creates one shared UniversalAndroidImageLoader lazily on the first getLoader call and returns
 * that same instance on every later call.
 */
package com.sohu.focus.lib.upload.album.imageloader;

/**
 * 图片加载器工厂
 */
public class ImageLoaderFactory {

    private static ImageLoaderWrapper sLoader;

    public static ImageLoaderWrapper getLoader() {
        if (sLoader == null) {
            sLoader = new UniversalAndroidImageLoader();
        }
        return sLoader;
    }
}
