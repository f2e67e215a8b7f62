// Stand-in for the camera of the QR scanner (the zxing Android client's CameraManager): the camera is
// a device, so a frame is the image file named by the setting "camera.frame" (a system property, else
// the default preference of that name). No file, or one that is not an image, gives no frame.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

public final class CameraManager {

    public static final String FRAME_SETTING = "camera.frame";

    private final Context context;

    private CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CameraManager get(Context context) {
        return new CameraManager(context);
    }

    /** The current frame, or null when the setting names no readable image. */
    public Bitmap takeFrame() {
        String path = System.getProperty(FRAME_SETTING);
        if (path == null) {
            path = PreferenceManager.getDefaultSharedPreferences(context).getString(FRAME_SETTING, null);
        }
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
