/*
 * Drives the app's Request builder against the local test server under Robolectric and checks
 * which ResponseListener callbacks fire, in what order and on which thread. Each test starts a
 * request, lets a Recorder collect the callbacks, and polls with Wait.until until the expected
 * calls have arrived before asserting, because the callbacks come later than exec returns.
 * TestServer.requests and TestServer.last show what actually reached the server. The @Before hook
 * starts and resets the server and clears user data so each test starts without another test's
 * cache or token. The @After hook calls TestServer.start again, including after the
 * unreachable-server test has pointed http.proxyPort at a closed port.
 */
package com.sohu.focus.apartment.http;

import android.content.Intent;
import android.os.Looper;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.base.service.TokenRequestService;
import com.sohu.focus.apartment.city.model.CitiesUnit;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.EnvironmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's requests go over HTTP to the replacement server; replies arrive parsed on the main
 * thread, cached replies through loadFromCache, failures through loadError.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    @Rule
    public final Settle settle = new Settle();

    @Before
    public void startServer() {
        TestServer.start();
        TestServer.reset();
        // The exact request counts asserted in the cache tests (one or two city-list requests)
        // rely on every test starting from this reset server and cleared user data.
        PreferenceManger.getInstance().clearUserData();
        UrlUtils.init();
    }

    @After
    public void pointTheProxyBackAtTheServer() {
        TestServer.start();
    }

    /**
     * Counts logged requests whose path is exactly "v6/city/list", so a cache hit (count stays 1)
     * can be told apart from a network refetch (count 2).
     */
    private static int cityListRequests() {
        int count = 0;
        for (TestServer.Seen seen : TestServer.requests()) {
            if (seen.path.equals("v6/city/list")) {
                count++;
            }
        }
        return count;
    }

    /** Records what a ResponseListener is told, and whether each call came on the main thread. */
    static class Recorder<T> implements ResponseListener<T> {
        /**
         * Callback names in arrival order, so toString gives strings such as "[loadFromCache,
         * loadFinish]" for direct comparison.
         */
        final List<String> calls = new ArrayList<String>();
        /**
         * Cached and network results land here in arrival order, so replies.get(0) is the cached
         * one whenever loadFromCache came first.
         */
        final List<T> replies = new ArrayList<T>();
        /**
         * Starts true and is AND-ed on every call, so one callback off the main thread makes it
         * false for good; with no calls it stays true, which is why tests wait for calls before
         * asserting it.
         */
        boolean allOnMainThread = true;
        /**
         * Code from the most recent loadError; stays null if loadError never ran.
         */
        FocusResponseError.CODE error;

        private void record(String call) {
            // myLooper is null on a thread without a looper, so such a callback also counts as off
            // the main thread.
            allOnMainThread &= Looper.myLooper() == Looper.getMainLooper();
            calls.add(call);
        }

        @Override
        public void loadFinish(T result, long length) {
            // The length argument is ignored; only the parsed result is kept.
            replies.add(result);
            record("loadFinish");
        }

        @Override
        public void loadFromCache(T result, long length) {
            replies.add(result);
            record("loadFromCache");
        }

        @Override
        public void loadError(FocusResponseError.CODE errorCode) {
            error = errorCode;
            record("loadError");
        }
    }

    /**
     * Builds a city-list request with the given cache flag and expiredTime and returns the
     * recorder at once. The caller must wait on recorder.calls because the callbacks arrive later.
     */
    private static Recorder<CitiesUnit> requestCities(boolean cache, long expiredTime) {
        Recorder<CitiesUnit> recorder = new Recorder<CitiesUnit>();
        new Request<CitiesUnit>(ApartmentApplication.getInstance()).url(UrlUtils.buildCityListUrl())
                .cache(cache).expiredTime(expiredTime).clazz(CitiesUnit.class).listener(recorder).exec();
        return recorder;
    }

    @Test
    public void tokenServiceGetsAGuestTokenFromTheServer() {
        // The token_request_type extra selects the get-token branch; handleIntent runs the
        // service's work directly instead of through a started service.
        Intent intent = new Intent().putExtra("token_request_type", TokenRequestService.TOKEN_REQUEST_GET_TOKEN);
        Robolectric.buildIntentService(TokenRequestService.class, intent).create().handleIntent();

        // The token is stored asynchronously, so the test polls for it before reading the logged
        // request.
        Wait.until("the guest token", () -> AccountManger.getInstance().getAccessToken() != null);
        TestServer.Seen request = TestServer.last("v4/commons/access_token");
        assertEquals("POST", request.method);
        assertEquals("0", request.params.get("connect_type"));
        assertFalse(AccountManger.getInstance().isLoginState());
        // Expire time is compared against currentTimeMillis / 1000, so it is held in seconds since
        // the epoch and must lie in the future.
        assertTrue(AccountManger.getInstance().getExpireTime() > System.currentTimeMillis() / 1000);
    }

    @Test
    public void replyArrivesParsedOnTheMainThread() {
        // No cache, so exactly one network reply is expected, delivered through loadFinish.
        Recorder<CitiesUnit> cities = requestCities(false, 0);

        Wait.until("the city list", () -> !cities.calls.isEmpty());
        assertEquals("[loadFinish]", cities.calls.toString());
        assertEquals("GET", TestServer.last("v6/city/list").method);
        assertTrue(cities.allOnMainThread);
        // An errorCode of 0 in the reply body marks success, as opposed to the 2000 refusal
        // checked further down.
        assertEquals(0, cities.replies.get(0).getErrorCode());
        assertFalse(cities.replies.get(0).getData().isEmpty());
        assertNotNull(cities.replies.get(0).getData().get(0).getName());
    }

    @Test
    public void staleCachedReplyComesFirstThroughLoadFromCache() {
        // The first cached request fills the cache from the network.
        Recorder<CitiesUnit> first = requestCities(true, 0);
        Wait.until("the first reply", () -> !first.calls.isEmpty());

        // With expiredTime 0 the stored reply is stale at once: it is still delivered through
        // loadFromCache, then the network is asked again and loadFinish follows, so the server
        // sees two requests in all.
        Recorder<CitiesUnit> second = requestCities(true, 0);
        Wait.until("the cached and the network reply", () -> second.calls.size() == 2);
        assertEquals("[loadFromCache, loadFinish]", second.calls.toString());
        assertEquals(2, cityListRequests());
        assertTrue(second.allOnMainThread);
        assertEquals(first.replies.get(0).getData().size(), second.replies.get(0).getData().size());
    }

    @Test
    public void freshCachedReplyIsTheAnswerWithinItsExpiredTime() {
        // With a one-hour expiry the second request falls inside the window: the cached result is
        // delivered through loadFinish alone and no second network request is made, so the count
        // stays 1.
        Recorder<CitiesUnit> first = requestCities(true, UrlUtils.getExpiredTime_1Hour());
        Wait.until("the first reply", () -> !first.calls.isEmpty());

        Recorder<CitiesUnit> second = requestCities(true, UrlUtils.getExpiredTime_1Hour());
        Wait.until("the cached reply", () -> !second.calls.isEmpty());
        assertEquals("[loadFinish]", second.calls.toString());
        assertEquals(1, cityListRequests());
        assertEquals(first.replies.get(0).getData().size(), second.replies.get(0).getData().size());
    }

    /**
     * The server's error envelope: an unknown path is an HTTP error, which fails the request; a bad
     * token's refusal is a reply, whose code and message reach the screen's loadFinish.
     */
    @Test
    public void unknownPathFailsAndABadTokensRefusalArrivesParsed() {
        Recorder<BaseModel> unknown = new Recorder<BaseModel>();
        // Base URL and request parameters match a real request and only the path is unknown, so
        // the failure comes from the HTTP status, which maps to SERVER_ERROR.
        new Request<BaseModel>(ApartmentApplication.getInstance())
                .url(EnvironmentManager.getNewHouseBaseUrl() + "v9/no/such/path" + UrlUtils.getRequestParam())
                .clazz(BaseModel.class).listener(unknown).exec();
        Wait.until("the failure", () -> !unknown.calls.isEmpty());
        assertEquals("[loadError]", unknown.calls.toString());
        assertEquals(FocusResponseError.CODE.SERVER_ERROR, unknown.error);

        // A forged token stored as a user account is sent as access_token, as the check on the
        // logged v6/event/check request confirms.
        AccountManger.getInstance().setAccessToken("forged", AccountManger.USER_ACCOUNT);
        Recorder<BaseModel> refused = new Recorder<BaseModel>();
        new Request<BaseModel>(ApartmentApplication.getInstance()).url(UrlUtils.getIsNeedEventPop("810001"))
                .clazz(BaseModel.class).listener(refused).exec();
        Wait.until("the refusal", () -> !refused.calls.isEmpty());
        assertEquals("[loadFinish]", refused.calls.toString());
        assertEquals("forged", TestServer.last("v6/event/check").params.get("access_token"));
        // The refusal is a normal reply carrying errorCode 2000 and the asserted message, so
        // listeners must check getErrorCode themselves rather than expect loadError.
        assertEquals(2000, refused.replies.get(0).getErrorCode());
        assertEquals("登录已失效，请重新登录", refused.replies.get(0).getErrorMessage());
    }

    @Test
    public void unreachableServerGivesLoadError() throws IOException {
        // Binds a free loopback port (port 0, backlog 1), records its number and closes it, so
        // nothing listens there. Routing the app's proxy to it makes the connection fail, which
        // surfaces as NO_CONNECTION. The property is JVM-wide, which is why @After restarts the
        // server.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();

        Recorder<CitiesUnit> cities = requestCities(false, 0);
        Wait.until("the error", () -> !cities.calls.isEmpty());
        assertEquals("[loadError]", cities.calls.toString());
        assertEquals(FocusResponseError.CODE.NO_CONNECTION, cities.error);
        assertTrue(cities.allOnMainThread);
    }
}
