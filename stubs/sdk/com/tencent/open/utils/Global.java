// Stand-in for the Tencent open SDK's Global (com.tencent.open.utils): the SDK keeps the context of
// the app it runs in and answers its package name. Nothing starts that SDK here, so the process's
// current application answers.
package com.tencent.open.utils;

import android.app.ActivityThread;
import android.app.Application;

public class Global {

    public static String getPackageName() {
        Application app = ActivityThread.currentApplication();
        return app == null ? null : app.getPackageName();
    }
}
