/*
 * Robolectric tests of the application object: the services it starts when created, the
 * connectivity broadcast that restarts uploads, city lookup and fallback, replacement of the city
 * list, and per-item like counts. Each test reads app state directly through the application
 * instance. startedActions drains the shadow's queue of started services, so each call sees only
 * starts made since the previous call.
 */
package com.sohu.focus.apartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sohu.focus.apartment.city.model.CitiesUnit;
import com.sohu.focus.apartment.city.model.City;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.apartment.utils.PreferenceManger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Application start: what the app sets going when its process starts, the network receiver
 * that restarts the uploads, and the city rules the whole app reads through the application.
 */
@RunWith(RobolectricTestRunner.class)
public class ApartmentApplicationTest {

    @Rule
    public final Settle settle = new Settle();

    /**
     * The instance Robolectric created for this test, so the app's startup has already run before
     * any test method.
     */
    private final ApartmentApplication app = (ApartmentApplication) RuntimeEnvironment.getApplication();

    private List<String> startedActions() {
        List<String> actions = new ArrayList<>();
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop empties the queue and
        // a later call sees only newer starts.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void startSetsUpTheAppAndNetworkBackRestartsTheUploads() {
        // Creating the app is expected to have started the refer action and to have given location
        // a status.
        assertTrue(startedActions().contains(app.getString(R.string.action_refer)));
        assertNotNull("location started", LocationManager.getInstance(app).getStatus());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to registered receivers before the service
        // queue is read again.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> actions = startedActions();
        assertTrue(actions.toString(), actions.contains(app.getString(R.string.action_upload_note)));
        assertTrue(actions.toString(), actions.contains("com.sohu.focus.lib.upload.UPLOAD_SERVICE"));
    }

    @Test
    public void currentCityIsTheChosenOneThenTheSavedOneThenBeijing() {
        // With nothing saved, "1" is the default. The saved id "2" then resolves to 上海, an id
        // missing from the list falls back to "1", and a city the user chose wins over the saved
        // one.
        assertEquals("1", app.getCurrentCityId());
        PreferenceManger.getInstance().saveDefaultData("last_selected_cityId", "2");
        assertEquals("上海", app.getCurrentCityName());
        PreferenceManger.getInstance().saveDefaultData("last_selected_cityId", "9999");
        assertEquals("an unknown id falls back to city 1", "1", app.getCurrentCityId());
        app.setCurrentCityByUser(app.getCityByCityId("5"));
        assertEquals("广州", app.getCurrentCityName());
    }

    @Test
    public void cityNamesMatchByContainingTheListName() {
        // Lookup by name matches when the given name contains a list name, so "上海市" finds 上海. A
        // city not in the list gives null, and so does null.
        assertEquals("2", app.getCityByCityName("上海市").getId());
        assertEquals(null, app.getCityByCityName("拉萨市"));
        assertEquals(null, app.getCityByCityName(null));
    }

    @Test
    public void newCityListReplacesTheDefaultOneInPlace() {
        // The list handed out earlier is kept to show that setCitiesUnit refills that same list
        // object. After the call it holds 2 entries, sorted by initial, so 北京 (b) comes before 唐山
        // (t).
        List<City> handedOut = app.getCitiesUnit().getData();
        CitiesUnit fresh = new CitiesUnit();
        City tangshan = new City();
        tangshan.setId("20");
        tangshan.setName("唐山");
        tangshan.setInitial("t");
        City beijing = new City();
        beijing.setId("1");
        beijing.setName("北京");
        beijing.setInitial("b");
        fresh.getData().add(tangshan);
        fresh.getData().add(beijing);
        app.setCitiesUnit(fresh);
        assertTrue(ApartmentApplication.HAVE_CITY_LIST);
        assertEquals(2, handedOut.size());
        assertEquals("sorted by initial", "北京", handedOut.get(0).getName());
    }

    @Test
    public void likeCountFollowsTheMarkAndNeverGoesBelowZero() {
        // Marking raises the given count by one, so 4 becomes 5; unmarking with 0 is held at 0.
        // isItemChangeStartWithKey matches by key prefix, so "c" finds "c1".
        app.saveItemStatus("c1", true, 4);
        assertEquals(5, app.getItemCount("c1"));
        app.saveItemStatus("c1", false, 0);
        assertEquals(0, app.getItemCount("c1"));
        assertTrue(app.isItemChangeStartWithKey("c"));
        assertFalse(app.getItemStatus("c1"));
    }
}
