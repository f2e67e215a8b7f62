/*
 * Routes a share request to a per-platform adapter. performAction looks up or creates the adapter,
 * gives it the caller's listener, then calls the adapter method that matches the Action. Each
 * adapter is created once per platform and kept for the life of the singleton, so an adapter
 * always reports to the listener from the latest performAction.
 */
package com.dorsaria;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dorsaria.adapter.WeichatAdapter;
import com.dorsaria.adapter.WeichatCircleAdapter;

import java.util.EnumMap;
import java.util.Map;

/**
 * The share module's entry: hands each action to the platform's adapter. Only the WeChat adapters
 * are in the module, so the other platforms report every action as failed.
 */
public class SocialManager {

    public enum Platform {
        PLATFORM_WEIBO, PLATFORM_QQ, PLATFORM_RENREN, PLATFORM_WEICHAT, PLATFORM_WEICHAT_CIRCLE
    }

    public enum Action {
        ACTION_AUTORIZE, ACTION_SHOW_USER, ACTION_SHARE, ACTION_LOGOUT, ACTION_ACTIVITY_RESULT
    }

    /**
     * Created on the first getInstance and never released, so the adapters cached below live as
     * long as the process.
     */
    private static SocialManager sInstance;

    private final Map<Platform, PlatformAdapter> mAdapters = new EnumMap<Platform, PlatformAdapter>(Platform.class);

    public static synchronized SocialManager getInstance() {
        if (sInstance == null) {
            sInstance = new SocialManager();
        }
        return sInstance;
    }

    public void performAction(Activity activity, Platform platform, Action action, Bundle params,
            SocialActionListener listener) {
        PlatformAdapter adapter = adapterOf(activity, platform);
        if (adapter == null) {
            if (listener != null) {
                listener.onActionFailed(platform, action,
                        new UnsupportedOperationException("no adapter for " + platform));
            }
            return;
        }
        // Set before every action because adapters are shared: a later call with another listener
        // replaces this one for any callback still pending.
        adapter.setListener(listener);
        switch (action) {
            case ACTION_AUTORIZE:
                adapter.authorize(activity);
                break;
            case ACTION_SHOW_USER:
                adapter.getUserInfo();
                break;
            case ACTION_SHARE:
                // A share with no params gets an empty Bundle, so the adapter always receives a
                // non-null one.
                adapter.share(activity, params == null ? new Bundle() : params);
                break;
            case ACTION_LOGOUT:
                adapter.logout();
                break;
            case ACTION_ACTIVITY_RESULT:
                adapter.onActivityResult(params);
                break;
        }
    }

    private PlatformAdapter adapterOf(Context context, Platform platform) {
        PlatformAdapter adapter = mAdapters.get(platform);
        if (adapter == null) {
            // Adapters are built with the application context, so a cached adapter is handed no
            // activity to hold; activities reach it only as call arguments.
            Context app = context.getApplicationContext();
            if (platform == Platform.PLATFORM_WEICHAT) {
                adapter = new WeichatAdapter(app);
            } else if (platform == Platform.PLATFORM_WEICHAT_CIRCLE) {
                adapter = new WeichatCircleAdapter(app);
            } else {
                // Unsupported platforms are never cached: each call returns null again, and
                // performAction reports the failure.
                return null;
            }
            mAdapters.put(platform, adapter);
        }
        return adapter;
    }
}
