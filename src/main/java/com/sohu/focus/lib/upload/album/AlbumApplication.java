/*
 * Application subclass that sets up the image loader with the application context once, when the
 * process creates the application.
 */
package com.sohu.focus.lib.upload.album;

import android.app.Application;

import com.sohu.focus.lib.upload.album.imageloader.UniversalAndroidImageLoader;

public class AlbumApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        UniversalAndroidImageLoader.init(getApplicationContext());
    }


}
