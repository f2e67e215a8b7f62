/*
 * Polling helpers that run the main looper between checks of a condition. until wraps poll and
 * turns a timeout into an AssertionError, and requestsInFlight counts the app queue's pending
 * requests so it can serve as such a condition.
 */
package com.sohu.focus.apartment.testing;

import com.sohu.focus.framework.loader.RequestLoader;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Lets background work (request threads, services) finish under Robolectric: runs what is posted
 * to the main looper, again and again, until a condition holds or a timeout passes.
 */
public final class Wait {

    public static final long DEFAULT_TIMEOUT_MS = 30000;

    private Wait() {
    }

    /**
     * Idles the main looper until {@code condition} holds; fails with "timed out waiting for
     * {@code what}" after {@link #DEFAULT_TIMEOUT_MS}.
     */
    public static void until(String what, BooleanSupplier condition) {
        until(what, condition, DEFAULT_TIMEOUT_MS);
    }

    public static void until(String what, BooleanSupplier condition, long timeoutMs) {
        if (!poll(condition, timeoutMs)) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /**
     * Idles the main looper until {@code condition} holds or {@code timeoutMs} passes; returns
     * whether it held (for checking that something does not happen).
     */
    public static boolean poll(BooleanSupplier condition, long timeoutMs) {
        // Each round idles the looper, then checks the condition, then tests the deadline, so even
        // with a timeoutMs of 0 the condition is tried once after the looper has run.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                // The short real-time sleep gives background threads time to progress between
                // idles without spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the wait counts as not met.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * The app's requests (RequestLoader's queue) to a path ("v6/advertise/list"; "" for all) not
     * answered yet: queued, on the network, or with their answer not yet delivered on the main looper.
     */
    public static int requestsInFlight(String path) {
        // A one-element array because the lambda cannot assign a local variable.
        int[] count = {0};
        // cancelAll is used only to visit every request in the queue: the filter counts and always
        // returns false, so nothing is cancelled.
        RequestLoader.getInstance().getRequestQueue().cancelAll(request -> {
            // This is a substring match, so "v6/city" also counts requests to "v6/city/list".
            count[0] += request.getUrl().contains(path) ? 1 : 0;
            return false;
        });
        return count[0];
    }
}
