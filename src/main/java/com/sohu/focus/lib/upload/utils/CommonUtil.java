/*
 * Static helpers that read the default display's width in pixels and check whether a path names an
 * existing file.
 */
package com.sohu.focus.lib.upload.utils;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;


import java.io.File;
import java.util.ArrayList;

public class CommonUtil {

    public static int getScreenWidth(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        return display.getWidth();
    }


    public static ArrayList<File> getPhotoFiles(String path) {

        return new ArrayList<File>();
    }


    public static boolean isFileExist(String filePath) {
        boolean fileExist = false;
        // A path failing CommonUtils.notEmpty is reported as missing without touching the file
        // system.
        if (CommonUtils.notEmpty(filePath)) {
            File file = new File(filePath);
            fileExist = file.exists();
        }
        return fileExist;
    }


}
