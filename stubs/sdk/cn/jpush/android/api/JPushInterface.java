// Stand-in for the JPush push SDK (cn.jpush.android.api): no push service can be reached here, so
// init registers nothing and alias and tags are only kept. The action and extra names are the ones
// the app's push receiver matches on.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static boolean sDebugMode;
    private static Context sContext;
    private static String sAlias = "";
    private static final Set<String> sTags = new HashSet<String>();

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        sAlias = alias;
        synchronized (sTags) {
            sTags.clear();
            if (tags != null) {
                sTags.addAll(tags);
            }
        }
    }
}
