/*
 * Drives the building detail, map and navigation screens under Robolectric against TestServer,
 * following one path end to end. The detail activity loads its pages, and the third page's nearby
 * counts are read. A category tap starts DetailMapActivity, whose captured intent is replayed into
 * a real activity, and from that map the panorama and navigation intents are captured. Each step
 * reads the intent started by the step before it, so the clicks must keep their order. The second
 * test builds DetailMapActivity directly from a hand-made BuildDetailParam and checks the
 * empty-category toasts and the radar request's parameters.
 */
package com.sohu.focus.apartment.build;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.model.BuildDetailUnit;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.build.view.DetailMapActivity;
import com.sohu.focus.apartment.build.view.MapNavigationActivity;
import com.sohu.focus.apartment.tencent.streetview.PanoramaActivity;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The building page counts the places around the building; a category opens the building's
 * map with those places marked, the building's own window with its street view entry, and navigation
 * to the building. A category with nothing near says so.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildingMapTest {

    @Rule
    public final Settle settle = new Settle();

    @Test
    public void nearbySchoolsOpenTheMapWhichNavigatesToTheBuilding() {
        // Reset right after start, so data left on the server by an earlier test in the same run
        // does not reach this one.
        TestServer.start();
        TestServer.reset();
        // These three ids pick the building the server answers for; it is the one whose name,
        // 中关村府, the map shows later.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuildNewDetailActivity.class)
                .putExtra("city_id", "1").putExtra("group_id", "110002").putExtra("build_id", "210002");
        BuildNewDetailActivity detail = Robolectric.buildActivity(BuildNewDetailActivity.class, intent).setup().get();
        ViewPager pages = (ViewPager) detail.findViewById(R.id.my_jazzy_pager);
        // The pager only reports four pages once the detail data has been bound, so this count
        // marks the end of loading.
        Wait.until("building detail", () -> pages.getAdapter().getCount() == 4);
        // the third page (楼盘详情) searches 2 km around 中关村府 (39.984, 116.318)
        pages.setCurrentItem(2);
        // The counts arrive after the third page is shown. The wait holds until the hospital label
        // exists and has gained its bracketed count, and only then are the other labels read. Each
        // label is the category name followed by the count in brackets: one school gives 学校(1),
        // none gives 公交(0).
        Wait.until("nearby counts", () -> detail.findViewById(R.id.text_near_hospital) != null
                && ((TextView) detail.findViewById(R.id.text_near_hospital)).getText().toString().contains("("));
        assertEquals("学校(1)", ((TextView) detail.findViewById(R.id.text_near_school)).getText().toString());
        assertEquals("公交(0)", ((TextView) detail.findViewById(R.id.text_near_bus)).getText().toString());

        // The school row's click does not show a map here; the intent it starts is captured and
        // replayed into a new DetailMapActivity, so the extras the detail page passes on are what
        // the map runs with.
        detail.findViewById(R.id.layout_near_school).performClick();
        Intent mapIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        DetailMapActivity map = Robolectric.buildActivity(DetailMapActivity.class, mapIntent).setup().get();
        MapView mapView = (MapView) map.findViewById(R.id.map);
        // The info window is added inside the MapView once the building's marker is shown, so its
        // name view is looked up under mapView and waited for.
        Wait.until("the building's window", () -> mapView.findViewById(R.id.info_window_build_name) != null);
        assertEquals("中关村府", ((TextView) mapView.findViewById(R.id.info_window_build_name)).getText().toString());
        // a panorama stands by the building: the window's street view entry opens it (asking first on a mobile network)
        Wait.until("the street view entry", () -> mapView.findViewById(R.id.panorama_layout).getVisibility() == View.VISIBLE);
        // Makes the active network a mobile one so that tapping the street view entry asks first.
        // ShadowNetworkInfo.newInstance takes no type name, so mTypeName is set by reflection.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) map.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        mapView.findViewById(R.id.panorama_layout).performClick();
        // Confirms the mobile-network prompt; the panorama intent is read only after this click.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        Intent street = shadowOf(map).getNextStartedActivity();
        assertEquals(PanoramaActivity.class.getName(), street.getComponent().getClassName());
        // The panorama opens at the building's own latitude, 39.984, not at one of the nearby
        // places.
        assertEquals(39.984, street.getDoubleExtra("latitude", 0), 1e-9);

        // the school's marker, 1 km south of the building
        Point school = mapView.getMap().getProjection().toScreenLocation(new LatLng(39.9750, 116.3150));
        // The point is the school's position projected to screen pixels with the map's current
        // projection. A down and an up event 50 ms apart at that point act as a tap on the marker
        // there.
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, school.x, school.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, school.x, school.y, 0));
        // Tapping the school's marker shows its window in place of the building's, and that window
        // uses the same name view.
        assertEquals("人大附中", ((TextView) mapView.findViewById(R.id.info_window_build_name)).getText().toString());

        // Navigation still targets the building, not the school tapped last: the extras carry the
        // building's coordinates and name.
        map.findViewById(R.id.right_view).performClick();
        Intent navigation = shadowOf(map).getNextStartedActivity();
        assertEquals(MapNavigationActivity.class.getName(), navigation.getComponent().getClassName());
        assertEquals(39.984, navigation.getDoubleExtra("mLatitude", 0), 1e-9);
        assertEquals(116.318, navigation.getDoubleExtra("mLongitude", 0), 1e-9);
        assertEquals("中关村府", navigation.getStringExtra("tagBuildName"));
    }

    @Test
    public void categoriesWithNothingNearSaySo() {
        TestServer.start();
        TestServer.reset();
        // Builds the map activity straight from an intent, without the detail page. The
        // coordinates travel both as string extras and inside the BuildDetailParam, and the group
        // id set here comes back in the radar request.
        BuildDetailUnit.BuildDetailParam build = new BuildDetailUnit.BuildDetailParam();
        build.setName("中关村府");
        build.setLatitude("39.984");
        build.setLongitude("116.318");
        build.setGroupId(110002);
        build.setCityId(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailMapActivity.class)
                .putExtra("latitude", "39.984").putExtra("longitude", "116.318").putExtra("title", "中关村府")
                .putExtra("price", "9万/平").putExtra("Build_Detail", build);
        DetailMapActivity map = Robolectric.buildActivity(DetailMapActivity.class, intent).setup().get();

        // other buildings within 2 km, the building itself left out: none
        map.findViewById(R.id.layout_near_build).performClick();
        // Waits on the toast rather than a fixed delay, because it appears only after the radar
        // response arrives.
        Wait.until("nearby buildings", () -> "附近没有楼盘".equals(ShadowToast.getTextOfLatestToast()));
        // The radar request carries the building's own group id, 110002 from the param above, and
        // a source of 2.
        TestServer.Seen radar = TestServer.last("v7/building/radar/search/v720");
        assertEquals("110002", radar.params.get("groupId"));
        assertEquals("2", radar.params.get("source"));

        // Each category runs its own lookup; bus stops also come back empty and give their own
        // toast.
        map.findViewById(R.id.layout_near_bus).performClick();
        Wait.until("bus stops", () -> "附近没有公交站".equals(ShadowToast.getTextOfLatestToast()));
        // the map keeps the building's own marker and window
        MapView mapView = (MapView) map.findViewById(R.id.map);
        // After two empty categories the building's window is still shown, so an empty result
        // leaves the map's marker in place.
        assertEquals("中关村府", ((TextView) mapView.findViewById(R.id.info_window_build_name)).getText().toString());
    }
}
