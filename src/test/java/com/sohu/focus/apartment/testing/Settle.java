package com.sohu.focus.apartment.testing;

import com.android.volley.RequestQueue;
import com.nineoldandroids.animation.ValueAnimator;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.lib.chat.ChatAgent;
import com.sohu.focus.lib.upload.utils.SingleTapUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test of a class as one start of the app, though Robolectric runs them all in one process,
 * where the app's singletons outlive a test and its background work may answer into the next one:
 * <pre>
 * {@literal @}Rule public final Settle settle = new Settle();
 * </pre>
 * Before a test, the tap guard (SingleTapUtil, wall-clock time) holds no tap of an earlier test.
 * After it, what the test left running is stopped: the list animations of its screens, the chat's
 * poll, and the requests of the app's queue (RequestLoader), which are cancelled and waited for
 * until each has finished, so that no reply reaches a later test's screens and the server takes no
 * request of this test after the next one has reset it.
 */
public final class Settle extends ExternalResource {

    @Override
    protected void before() {
        ReflectionHelpers.setStaticField(SingleTapUtil.class, "lastClickTime", 0L);
    }

    @Override
    protected void after() {
        ValueAnimator.clearAllAnimations();
        ChatAgent.stop();
        RequestQueue queue = RequestLoader.getInstance().getRequestQueue();
        queue.cancelAll(request -> true);
        // a cancelled request finishes once its network call is over and its delivery (on the main
        // looper) has run; what the looper's posts request meanwhile is cancelled in turn
        Wait.poll(() -> {
            queue.cancelAll(request -> true);
            return Wait.requestsInFlight("") == 0;
        }, Wait.DEFAULT_TIMEOUT_MS);
    }
}
