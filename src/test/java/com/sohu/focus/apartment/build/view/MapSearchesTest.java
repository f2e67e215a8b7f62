package com.sohu.focus.apartment.build.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.model.BuildDetailUnit;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.utils.LocationManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The map searches that stand in for AMap's services, as the building screens use them: the nearby
 * schools of a building's map (within 2 km of it), and the drive and subway routes from the
 * device's location to a building.
 */
@RunWith(RobolectricTestRunner.class)
public class MapSearchesTest {

    @Rule
    public final Settle settle = new Settle();

    @After
    public void forgetLocation() {
        // Without this, the fixed location set by navigateTo would carry over to later tests in
        // the same JVM.
        System.clearProperty("device.location");
    }

    private static void idle() {
        // Runs everything queued on the main looper; searches, info windows and list layout only
        // appear after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the map where a point is; returns the name its info window then shows, or null. */
    private static String tapAt(MapView map, double lat, double lng) {
        // Projects the coordinate through the map's current camera to pixels, so the tap lands on
        // whatever is drawn there.
        Point p = map.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap rather than a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        idle();
        TextView name = (TextView) map.findViewById(R.id.info_window_build_name);
        // No info window view means the tap hit no marker, which is how a point outside the search
        // shows up.
        return name == null ? null : name.getText().toString();
    }

    @Test
    public void buildingMapMarksTheSchoolsWithinTwoKilometres() {
        BuildDetailUnit.BuildDetailParam build = new BuildDetailUnit.BuildDetailParam();
        build.setName("西四北家园");
        build.setLatitude("39.9250");
        build.setLongitude("116.3800");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailMapActivity.class)
                .putExtra("latitude", "39.9250").putExtra("longitude", "116.3800")
                .putExtra("title", "西四北家园").putExtra("price", "9万/平")
                .putExtra("Build_Detail", build).putExtra("tag", "near_school");
        DetailMapActivity activity = Robolectric.buildActivity(DetailMapActivity.class, intent).setup().get();
        idle();
        MapView map = (MapView) activity.findViewById(R.id.map);

        // Both schools lie within 2 km of the building at 39.9250, 116.3800, so tapping them opens
        // their windows.
        assertEquals("北京四中", tapAt(map, 39.9340, 116.3712));
        assertEquals("北京一六一中学", tapAt(map, 39.9291, 116.3862));
        // 2.1 km away: outside the search
        assertNull(tapAt(map, 39.9128, 116.3612));
    }

    /** The navigation from the device's location to a building. */
    private static MapNavigationActivity navigateTo(double latitude, double longitude, String building) {
        // The origin for both route tests; the first test's destination shares its latitude, so
        // the route runs due east.
        System.setProperty("device.location", "39.9090,116.3700");
        // the app's location keeper hears the device's fix (it is app-wide: another test may have left
        // it waiting for a fix that never came)
        AMapLocationClient device = new AMapLocationClient(RuntimeEnvironment.getApplication());
        // The app's location keeper becomes the client's listener, so it receives the fix taken
        // from the property.
        device.setLocationListener(LocationManager.getInstance(RuntimeEnvironment.getApplication()));
        device.startLocation();
        idle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapNavigationActivity.class)
                .putExtra("mLatitude", latitude).putExtra("mLongitude", longitude)
                .putExtra("tagBuildName", building);
        MapNavigationActivity activity = Robolectric.buildActivity(MapNavigationActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void navigationDrivesAlongChanganStreetAndRidesSubwayLineOne() {
        MapNavigationActivity activity = navigateTo(39.9090, 116.4190, "东单家园");
        TextView via = (TextView) activity.findViewById(R.id.distance_content);
        assertEquals("途径西长安街和东长安街", via.getText().toString());

        // The same distance_content view is reused: the bus tab replaces the drive's road text
        // with the ride's line.
        activity.findViewById(R.id.nav_bus).performClick();
        idle();
        assertEquals("地铁1号线", via.getText().toString());
    }

    @Test
    public void theDestinationRowOpensNoStationsOfTheRideItShowedBefore() {
        MapNavigationActivity activity = navigateTo(39.9995, 116.4705, "望京家园");
        activity.findViewById(R.id.nav_bus).performClick();
        idle();
        // start, line 1, line 14, a walk, the building: line 14's stations are opened, and scrolled
        // to the end the building's row is the one line 1 had
        ListView steps = (ListView) activity.findViewById(R.id.navigation_list);
        steps.scrollListBy(60);
        idle();
        steps.getChildAt(2 - steps.getFirstVisiblePosition()).findViewById(R.id.station_layout).performClick();
        idle();
        // Twenty 20 px steps, idling after each, recycle rows as a real scroll would and bring the
        // last row into view.
        for (int i = 0; i < 20; i++) {
            steps.scrollListBy(20);
            idle();
        }
        View end = steps.getChildAt(steps.getChildCount() - 1);
        assertEquals("终点", ((TextView) end.findViewById(R.id.nav_step_title)).getText().toString());
        end.findViewById(R.id.station_layout).performClick();
        assertEquals(0, ((ViewGroup) end.findViewById(R.id.station_num_layout)).getChildCount());
    }
}
