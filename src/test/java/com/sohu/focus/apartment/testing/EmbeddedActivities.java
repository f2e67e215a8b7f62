/*
 * Lets the four empty @Implements classes keep the real framework code of TabHost, TabSpec,
 * ActivityGroup and TabActivity, while Manager answers for LocalActivityManager. When the real
 * TabHost asks for a tab's content, Manager.startActivity builds that tab's activity from its
 * intent the first time an id is seen, drives it to resumed and returns its window. Later calls
 * with the same id reuse the stored controller. All controllers live in one shadow instance, so
 * they share the lifetime of one LocalActivityManager until dispatchDestroy tears them all down.
 */
package com.sohu.focus.apartment.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Activities inside a TabActivity (HomeContainer's four tabs) under Robolectric, registered for
 * every test in robolectric.properties. Robolectric's own TabHost shadow records tabs but starts
 * no tab activity, and the platform's LocalActivityManager can't launch one on the host. These
 * shadows let TabHost, TabSpec, ActivityGroup and TabActivity run their real code, and play the
 * LocalActivityManager: a tab's activity is created once, with the group as its parent, taken up
 * to resumed, and its window handed to the TabHost, which shows it in the tab content.
 */
public final class EmbeddedActivities {

    private EmbeddedActivities() {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    /**
     * Extends RealActivityGroup so a TabActivity keeps the same shadow behaviour as its
     * ActivityGroup superclass.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    @Implements(LocalActivityManager.class)
    public static class Manager {

        /**
         * The LocalActivityManager being shadowed; only its mParent field is read, by reflection,
         * to find the group activity that owns it.
         */
        @RealObject
        private LocalActivityManager real;

        /**
         * Tab id to the controller of that tab's activity; LinkedHashMap keeps first-start order,
         * which is the order dispatchDestroy tears them down in.
         */
        private final Map<String, ActivityController<? extends Activity>> activities = new LinkedHashMap<>();
        /**
         * Id last passed to startActivity; null before any start and again after dispatchDestroy.
         */
        private String currentId;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            // A repeated id returns the existing activity's window without running its lifecycle
            // again, so switching back to a tab keeps that activity's state.
            ActivityController<? extends Activity> controller = activities.get(id);
            if (controller == null) {
                Class<? extends Activity> type;
                try {
                    // The class comes only from the intent's component, so tab intents must name
                    // an explicit class; one missing from the classpath surfaces as
                    // IllegalStateException.
                    type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                controller = Robolectric.buildActivity(type, intent);
                // The parent is set before create, so the child's onCreate already sees the group
                // as getParent().
                shadowOf(controller.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
                // Runs the full launch sequence, ending resumed, before the window is handed back
                // for the TabHost to show.
                controller.create().start().postCreate(null).resume().postResume();
                activities.put(id, controller);
            }
            currentId = id;
            return controller.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            // Null until the first startActivity; afterwards the activity of the tab shown last.
            return currentId == null ? null : activities.get(currentId).get();
        }

        @Implementation
        protected String getCurrentId() {
            return currentId;
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> controller = activities.get(id);
            return controller == null ? null : controller.get();
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            // Every started tab is torn down, not just the current one, since each was left
            // resumed when first shown.
            for (ActivityController<? extends Activity> controller : activities.values()) {
                controller.pause().stop().destroy();
            }
            // Cleared so that a later startActivity with an old id builds a new activity instead
            // of returning a destroyed one.
            activities.clear();
            currentId = null;
        }
    }
}
