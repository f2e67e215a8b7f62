/*
 * Stands in for the system's part when the app starts services and activities under Robolectric.
 * Every helper is static and shares only the application's recorded start queues, and each call
 * consumes the entries it reads. Services are found by explicit component or by manifest
 * resolution and then run synchronously. until() combines running services with moving the main
 * looper's clock in step with real time, polling until a condition holds or
 * Wait.DEFAULT_TIMEOUT_MS passes.
 */
package com.sohu.focus.apartment.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's part for the app under Robolectric, which records the services and
 * activities the app starts but runs none: a started service is found through the manifest (its
 * action or class) and run; a started activity is created and shown. The clock runs while waiting,
 * so delayed posts (splash animation, timers) come due.
 */
public final class Device {

    private Device() {
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The class of the app's service for this intent (explicit, or by action in the manifest); null when none. */
    public static Class<? extends Service> serviceFor(Intent intent) {
        // An explicit component takes precedence; only an implicit intent goes to the package
        // manager.
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app().getPackageManager().resolveService(intent, 0);
            if (info != null && info.serviceInfo != null) {
                name = info.serviceInfo.name;
            }
        }
        if (name == null) {
            return null;
        }
        try {
            // A class that is missing makes the method return null, so run() ignores that intent.
            return Class.forName(name).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Runs every service started since the last call, in order, the ones these start included;
     * returns the intents that were started. With actions given, only services started with one of
     * them run (the others are dropped).
     */
    public static List<Intent> runStartedServices(String... actions) {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        // The loop reads the queue until it is empty, so services started by the ones run here are
        // taken in the same call. String.valueOf turns a null action into "null", because
        // List.of's contains throws on null.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            started.add(intent);
            if (actions.length > 0 && !List.of(actions).contains(String.valueOf(intent.getAction()))) {
                continue;
            }
            run(intent);
        }
        return started;
    }

    /** Runs one service for this intent, as the system would on startService. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void run(Intent intent) {
        Class<? extends Service> type = serviceFor(intent);
        if (type == null) {
            return;
        }
        // An IntentService has its onHandleIntent run directly; any other service gets
        // onStartCommand with flags 0 and startId 1.
        if (IntentService.class.isAssignableFrom(type)) {
            Robolectric.buildIntentService((Class) type, intent).create().handleIntent();
        } else {
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /**
     * The intent as the system hands it to another activity (or back as a result): a parcelled copy,
     * so the two activities share no extras (Robolectric hands over the same objects).
     */
    public static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // The parcel is rewound to 0 before reading, and recycled in finally whether or not
            // the read succeeds.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * The camera app for the ACTION_IMAGE_CAPTURE an activity started: with the activity in the
     * background it writes a photo (a JPEG) to the output the intent names, a media store URI
     * (MediaProvider installed), then the activity gets RESULT_OK and comes back to the front.
     */
    public static void takePhoto(ActivityController<? extends Activity> controller, Intent camera) {
        // The activity is paused and stopped before the photo is written, as it would be while the
        // camera is in front.
        controller.pause().stop();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(MediaProvider.fileOf(output))) {
            // Writes a 40 by 30 bitmap as JPEG at quality 90 to the file MediaProvider maps the
            // output URI to.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The result data is null because the photo is at the output URI the activity itself
        // chose.
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        controller.restart().resume();
    }

    /** Creates and shows the next activity the app started; null when it started none. */
    public static Activity openNextActivity() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // An intent without a component is not resolved here and also returns null.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper with the clock moving, in 100 ms steps, for this long. */
    public static void pass(long millis) {
        // Steps of 100 ms round up: 400 gives four steps, 250 gives three, so 300 ms passes.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Waits out the app's tap guard: SingleTapUtil takes a tap only this long, in wall-clock time,
     * after the last tap it took, on any screen of the test (Settle forgets the taps of earlier tests).
     * It sleeps a little longer: the guard reads the wall clock, which may be slewed against the sleep's.
     */
    public static void pastTapGuard(long millis) {
        try {
            // Sleeps 50 ms longer than asked.
            Thread.sleep(millis + 50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper with the clock moving as fast as real time (and the services the app
     * starts, when asked: all, or those of the actions given) until the condition holds; fails
     * after thirty seconds. The app's posts and its network replies thus race as on a device.
     */
    public static void until(String what, boolean runServices, BooleanSupplier condition, String... actions) {
        long start = System.currentTimeMillis();
        long last = start;
        // The condition is checked before each step, so a condition that already holds returns
        // without moving the clock.
        while (!condition.getAsBoolean()) {
            long now = System.currentTimeMillis();
            if (now - start > Wait.DEFAULT_TIMEOUT_MS) {
                throw new AssertionError("timed out waiting for " + what);
            }
            if (runServices) {
                runStartedServices(actions);
            }
            // Moves the clock by the real time elapsed since the last step, at least 1 ms, so the
            // first step, where now equals last, still advances.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            try {
                // The short sleep lets the network threads deliver replies between looper steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
