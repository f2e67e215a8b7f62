// Stand-in for Freeline's runtime (com.antfortune.freeline): a debug-build tool that loads
// incremental code pushed from the developer's machine. No such pushes exist here, so init only
// keeps the application.
package com.antfortune.freeline;

import android.content.Context;

public class FreelineCore {

    private static Context sApplication;

    public static void init(Context application) {
        sApplication = application.getApplicationContext();
    }
}
