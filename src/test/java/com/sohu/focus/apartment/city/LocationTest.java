/*
 * Checks how LocationManager handles a position fix. The device.location system property supplies
 * the coordinates, startLocate is called, and the main looper is advanced so the fix arrives and
 * is mapped to a city id. The application and the chooser's location button then report that city.
 * The manager is a process-wide singleton, so its static field is cleared before each test and
 * again inside a test that locates twice. With the property cleared, locating fails and the button
 * shows the failure text.
 */
package com.sohu.focus.apartment.city;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.city.view.ChooseCityActivity;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.utils.LocationManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's location: the fix of the app's start names the located city, which the city
 * list offers; Hainan's cities are named by the app's own rule; no fix offers nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Rule
    public final Settle settle = new Settle();

    @Before
    public void newProcess() {
        // the manager is the process's: a test's application starts a new one, as a new process would
        ReflectionHelpers.setStaticField(LocationManager.class, "mLocationManager", null);
    }

    @After
    public void noFix() {
        // System properties outlive a test, so a fix left set would reach the next test's manager.
        System.clearProperty("device.location");
    }

    /**
     * A null fix clears the property, which makes locating fail.
     */
    private static void locate(String fix) {
        if (fix == null) {
            System.clearProperty("device.location");
        } else {
            System.setProperty("device.location", fix);
        }
        LocationManager.getInstance(RuntimeEnvironment.getApplication()).startLocate();
        // a fix comes at once and then every 2 s until the manager stops; it gives up after its second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String locatedButton() {
        // The chooser reads the located city while it is built, so it has to be built after locate
        // has run.
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        return ((Button) choose.findViewById(R.id.choose_location_city)).getText().toString();
    }

    @Test
    public void locatedCityIsOfferedInTheCityList() {
        // A point in 上海; the manager must map it to id "2".
        locate("31.2304,121.4737");
        LocationManager location = LocationManager.getInstance(RuntimeEnvironment.getApplication());
        // The status marker shows the fix succeeded, not merely that the locate call returned.
        assertEquals(LocationManager.ONLOCATE_SUCCEED_MARKER, location.getStatus());
        assertEquals("2", location.getCurrentCityIdOfFocus());
        assertEquals("2", ApartmentApplication.getInstance().getCurrentCityIdByLocation());
        // The button shows the name with 市 appended, while the city list itself uses 上海.
        assertEquals("the located name", "上海市", locatedButton());
    }

    @Test
    public void haikouIsNamedAfterHainanAndNoFixOffersNoCity() {
        locate("20.0440,110.1999");
        assertEquals("27", LocationManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentCityIdOfFocus());

        // Without dropping the manager, the Haikou result from the first locate would still be
        // held when the failure is checked.
        newProcess();
        locate(null);
        // With no fix, the button shows the failure text instead of a city.
        assertEquals("定位失败", locatedButton());
    }
}
