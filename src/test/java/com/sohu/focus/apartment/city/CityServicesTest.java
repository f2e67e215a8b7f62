/*
 * Exercises the city services through their intent actions, reading each outcome from what the
 * test server recorded. A city-list request made before any token must never reach the server.
 * Once a guest token exists, the list is fetched and stored in the application's CitiesUnit. A
 * city-related request then sends its city_id extra as the cityId of the conditions query. The
 * server is started and reset before each test.
 */
package com.sohu.focus.apartment.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.city.model.City;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.AccountManger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The city list and the city's search conditions, fetched by their services once the app has a token. */
@RunWith(RobolectricTestRunner.class)
public class CityServicesTest {

    @Rule
    public final Settle settle = new Settle();

    private ApartmentApplication app;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.reset();
        // The application instance is taken from Robolectric's runtime and cast, so its resources
        // and CitiesUnit can be used directly.
        app = (ApartmentApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Asks the token service for a guest token and waits until AccountManger reports one; every
     * city request that should reach the server needs this step first.
     */
    private void guestToken() {
        Intent token = new Intent(app.getString(R.string.action_token_service)).setPackage(app.getPackageName())
                .putExtra("token_request_type", "get_token");
        Device.run(token);
        Device.until("the guest token", false, () -> AccountManger.getInstance().getAccessToken() != null);
    }

    @Test
    public void cityListAndConditionsComeFromTheServerWithTheToken() {
        Intent list = new Intent(app.getString(R.string.action_getcitylist)).setPackage(app.getPackageName());
        Device.run(list);
        // waits for no city list request in flight: one the service queued without a token has reached the server by then
        Wait.until("the city list requests to finish", () -> Wait.requestsInFlight("v6/city/list") == 0);
        // last returns null for a path never requested, so null here means the tokenless list
        // request never reached the server.
        assertFalse("no request without a token", TestServer.last("v6/city/list") != null);

        guestToken();
        // After the token, the list action is passed along again while waiting for HAVE_CITY_LIST
        // to turn true.
        Device.until("the server's cities", true, () -> ApartmentApplication.HAVE_CITY_LIST,
                app.getString(R.string.action_getcitylist));
        List<String> names = new ArrayList<>();
        for (City city : app.getCitiesUnit().getData()) {
            names.add(city.getName());
        }
        // The names are collected in getData order, so comparing the joined string checks both the
        // set of cities and their order.
        assertEquals("[北京, 成都, 重庆, 广州, 南京, 上海, 深圳, 唐山, 天津, 西安]", names.toString());

        // The city_id extra "20" must come out as the cityId parameter of the conditions request.
        Device.run(new Intent(app.getString(R.string.action_getcityrelated)).setPackage(app.getPackageName())
                .putExtra("city_id", "20"));
        Device.until("the conditions", false, () -> TestServer.last("v6/building/condition/v620") != null);
        assertEquals("20", TestServer.last("v6/building/condition/v620").params.get("cityId"));
    }
}
