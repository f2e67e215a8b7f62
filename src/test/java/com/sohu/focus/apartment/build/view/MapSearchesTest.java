package com.sohu.focus.apartment.build.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
        System.clearProperty("device.location");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the map where a point is; returns the name its info window then shows, or null. */
    private static String tapAt(MapView map, double lat, double lng) {
        Point p = map.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        idle();
        TextView name = (TextView) map.findViewById(R.id.info_window_build_name);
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

        assertEquals("北京四中", tapAt(map, 39.9340, 116.3712));
        assertEquals("北京一六一中学", tapAt(map, 39.9291, 116.3862));
        // 2.1 km away: outside the search
        assertNull(tapAt(map, 39.9128, 116.3612));
    }

    @Test
    public void navigationDrivesAlongChanganStreetAndRidesSubwayLineOne() {
        System.setProperty("device.location", "39.9090,116.3700");
        // the app's location keeper hears the device's fix (it is app-wide: another test may have left
        // it waiting for a fix that never came)
        AMapLocationClient device = new AMapLocationClient(RuntimeEnvironment.getApplication());
        device.setLocationListener(LocationManager.getInstance(RuntimeEnvironment.getApplication()));
        device.startLocation();
        idle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapNavigationActivity.class)
                .putExtra("mLatitude", 39.9090).putExtra("mLongitude", 116.4190)
                .putExtra("tagBuildName", "东单家园");
        MapNavigationActivity activity = Robolectric.buildActivity(MapNavigationActivity.class, intent).setup().get();
        idle();
        TextView via = (TextView) activity.findViewById(R.id.distance_content);
        assertEquals("途径西长安街和东长安街", via.getText().toString());

        activity.findViewById(R.id.nav_bus).performClick();
        idle();
        assertEquals("地铁1号线", via.getText().toString());
    }
}
