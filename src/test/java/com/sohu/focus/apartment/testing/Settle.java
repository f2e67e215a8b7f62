/*
 * Works as a JUnit rule. before() resets the tap guard and starts recording every activity the
 * test creates. after() first detaches those activities' windows, then stops animations and the
 * chat poll, clears the location manager and the city-list flag, and drains the request queue
 * last. Draining cancels everything, then keeps idling the main looper and cancelling again until
 * Wait.requestsInFlight reports nothing left. That way deliveries posted meanwhile run, and any
 * request they start is cancelled too.
 */
package com.sohu.focus.apartment.testing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.android.volley.RequestQueue;
import com.nineoldandroids.animation.ValueAnimator;
import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.lib.chat.ChatAgent;
import com.sohu.focus.lib.upload.utils.SingleTapUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Each test of a class as one start of the app, though Robolectric runs them all in one process,
 * where the app's singletons outlive a test and its background work may answer into the next one:
 * <pre>
 * {@literal @}Rule public final Settle settle = new Settle();
 * </pre>
 * Before a test, the tap guard (SingleTapUtil, wall-clock time) holds no tap of an earlier test.
 * After it, the windows of the screens it left open are taken away, so that a timer of theirs that
 * still ticks lays nothing out in a later test (nor while Robolectric sets the next one up). What it
 * left running is stopped: the list animations of its screens, the chat's poll, and the requests of
 * the app's queue (RequestLoader), which are cancelled and waited for until each has finished, so
 * that no reply reaches a later test's screens and the server takes no request of this test after
 * the next one has reset it. The location manager goes too, so that the
 * next test's start begins its own, and the flag of a city list fetched is down, as in a new process.
 */
public final class Settle extends ExternalResource {

    /**
     * Filled only by the callback registered in before(); it is never cleared, since JUnit builds
     * a new test instance, and so a new rule, for every test.
     */
    private final List<Activity> opened = new ArrayList<>();

    @Override
    protected void before() {
        // Zero makes the first tap of this test count as a fresh tap, however little wall-clock
        // time has passed since the last test's tap.
        ReflectionHelpers.setStaticField(SingleTapUtil.class, "lastClickTime", 0L);
        // Only creation is recorded; the other callbacks are empty because after() needs just the
        // list of activities to visit.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle state) {
                        opened.add(activity);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }

    @Override
    protected void after() {
        for (Activity activity : opened) {
            // peekDecorView returns null for an activity that never built its window view, so
            // nothing is created only to be removed.
            View window = activity.getWindow().peekDecorView();
            // Only a decor view still attached is handed to the window manager, so an activity
            // whose window is already gone is skipped.
            if (window != null && window.isAttachedToWindow()) {
                // The immediate variant detaches the view now rather than posting the removal, so
                // it is gone before the next test starts.
                activity.getWindowManager().removeViewImmediate(window);
            }
        }
        ValueAnimator.clearAllAnimations();
        ChatAgent.stop();
        ReflectionHelpers.setStaticField(LocationManager.class, "mLocationManager", null);
        ApartmentApplication.HAVE_CITY_LIST = false;
        RequestQueue queue = RequestLoader.getInstance().getRequestQueue();
        // A predicate that accepts every request cancels all of them, whatever their tag.
        queue.cancelAll(request -> true);
        // a cancelled request finishes once its network call is over and its delivery (on the main
        // looper) has run; what the looper's posts request meanwhile is cancelled in turn
        Wait.poll(() -> {
            queue.cancelAll(request -> true);
            // An empty path matches every URL, so this counts all requests the queue still holds.
            return Wait.requestsInFlight("") == 0;
        }, Wait.DEFAULT_TIMEOUT_MS);
    }
}
