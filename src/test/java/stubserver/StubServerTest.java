package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.sohu.focus.apartment.testing.TestServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The replacement server's own rules, over plain HTTP through the JVM proxy setting as the app's
 * requests reach it (its own host names, routed by path).
 */
public class StubServerTest {

    private static final String API = "http://newhouse-api.site.example/";
    private static final String APP = "app_id=YOUR_APP_ID&secret_key=YOUR_SECRET_KEY";

    private int status;
    private List<String> setCookies;
    private String location;

    @Before
    public void start() {
        TestServer.start();
        TestServer.reset();
    }

    private JsonNode call(String url, String body, String cookie) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        status = c.getResponseCode();
        setCookies = new ArrayList<>();
        c.getHeaderFields().forEach((name, values) -> {
            if ("Set-Cookie".equalsIgnoreCase(name)) {
                setCookies.addAll(values);
            }
        });
        location = c.getHeaderField("Location");
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            byte[] bytes = in.readAllBytes();
            return c.getContentType().startsWith("application/json") ? StubServer.JSON.readTree(bytes) : null;
        }
    }

    private String guestToken(String device) throws IOException {
        JsonNode reply = call(API + "v4/commons/access_token?access_token=null&" + APP,
                APP + "&device_token=" + device + "&connect_type=0&nick_name=null&head_img=null&uuid=null", null);
        assertEquals(0, reply.path("errorCode").asInt());
        assertTrue(reply.path("data").path("expire_in").asLong() > 0);
        return reply.path("data").path("access_token").asText();
    }

    @Test
    public void guestTokenIsAcceptedAndABadTokenGetsTheErrorEnvelope() throws IOException {
        String token = guestToken("imei-1");

        JsonNode ok = call(API + "v6/event/check?access_token=" + token + "&eventId=810001", null, null);
        assertEquals(0, ok.path("errorCode").asInt());
        assertEquals("", ok.path("errorMessage").asText());
        assertEquals("0", ok.path("data").asText());

        JsonNode bad = call(API + "v6/event/check?access_token=forged&eventId=810001", null, null);
        assertEquals(200, status);
        assertEquals(Accounts.BAD_TOKEN, bad.path("errorCode").asInt());
        assertTrue(bad.path("data").isNull());

        // the token service retries on 1 only; a bad token can't be refreshed
        assertEquals(1, call(API + "v4/commons/refresh_token?" + APP + "&access_token=forged", null, null)
                .path("errorCode").asInt());
        String refreshed = call(API + "v4/commons/refresh_token?" + APP + "&access_token=" + token, null, null)
                .path("data").path("access_token").asText();
        assertFalse(refreshed.equals(token));
    }

    @Test
    public void unknownPathGetsA404WithTheErrorEnvelope() throws IOException {
        JsonNode reply = call(API + "v9/no/such/path?access_token=null", null, null);
        assertEquals(404, status);
        assertEquals(404, reply.path("errorCode").asInt());
        assertEquals("v9/no/such/path", TestServer.last("v9/no/such/path").path);
    }

    @Test
    public void bodyQuirksAreReadAsTheAppWritesThem() throws IOException {
        // a leading '&', a value that is not URL-encoded, raw JSON holding '&' and '%', last one wins
        call("http://kpilc.homesite.example/server/log?cityId=1&device_token=d",
                "&cityId=2&name=张三&log={\"q\":\"a&b=50%\",\"n\":[1]}&cityId=3", null);
        TestServer.Seen seen = TestServer.last("server/log");
        assertEquals("kpilc.homesite.example", seen.host);
        assertEquals("张三", seen.params.get("name"));
        assertEquals("{\"q\":\"a&b=50%\",\"n\":[1]}", seen.params.get("log"));
        assertEquals("3", seen.params.get("cityId"));
        assertEquals("1", seen.query.get("cityId"));
        assertEquals(1, call("http://kpilc.homesite.example/server/log", "log=not-json", null).path("errorCode").asInt());
    }

    @Test
    public void multipartFieldsAreParamsBesideTheFile() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://kpilc.homesite.example/server/log?cityId=1").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"log\"\r\n\r\n{\"n\":\"张\"}\r\n"
                    + "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n\u00ff\u00d8--XyZ-\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        TestServer.Seen seen = TestServer.last("server/log");
        assertEquals("{\"n\":\"张\"}", seen.params.get("log"));
        assertEquals("1", seen.params.get("cityId"));
        assertFalse(seen.params.containsKey("file"));
        assertEquals("a.jpg", seen.uploads.get(0).get("fileName"));
        // the bytes up to the CRLF before the closing delimiter, a look-alike of the delimiter included
        assertEquals(String.valueOf("\u00ff\u00d8--XyZ-".getBytes(StandardCharsets.UTF_8).length), seen.uploads.get(0).get("size"));
    }

    @Test
    public void smsLoginGivesAUserTokenAndMergesTheGuestsPosts() throws IOException {
        String guest = guestToken("imei-2");
        call(API + "v6/event/replace/record?access_token=" + guest + "&eventId=810001", null, null);
        String guestUid = call(API + "v4/commons/access_token?" + APP, APP + "&device_token=imei-2", null)
                .path("data").path("uid").asText();

        JsonNode sent = call(API + "v4/user/sendcode?access_token=" + guest, "phone=13800000001", null);
        assertEquals(0, sent.path("type").asInt());
        JsonNode wrong = call(API + "v4/user/submit", "phone=13800000001&code=x", null);
        assertEquals(1, wrong.path("type").asInt());
        JsonNode cookies = call(API + "v4/user/submit", "phone=13800000001&code=" + TestServer.code("13800000001"), null);
        assertEquals(0, cookies.path("type").asInt());
        String cookie = "ppinf=" + cookies.path("data").path("ppinf").asText() + ";pprdig="
                + cookies.path("data").path("pprdig").asText();
        JsonNode user = call(API + "v4/user/login?access_token=" + guest, "", cookie).path("data");
        assertEquals("13800000001", user.path("phone").asText());
        String token = user.path("accessToken").asText();

        // a guest can't merge; the user takes the guest's record of the shown event pop-up
        assertEquals(Accounts.BAD_TOKEN, call(API + "v4/meplus/merge", "access_token=" + guest + "&fromUid=" + guestUid, null)
                .path("errorCode").asInt());
        assertEquals("0", call(API + "v6/event/check?access_token=" + token + "&eventId=810001", null, null).path("data").asText());
        assertEquals(0, call(API + "v4/meplus/merge", "access_token=" + token + "&fromUid=" + guestUid, null).path("errorCode").asInt());
        assertEquals("1", call(API + "v6/event/check?access_token=" + token + "&eventId=810001", null, null).path("data").asText());
    }

    @Test
    public void webLoginPageSetsCookiesAndGoesToTheVerifyMarker() throws IOException {
        String page = call(API + "v6/android/getLoginURL?access_token=null", null, null).path("data").asText();
        assertEquals("http://login.site.example/login/captchaLogin?shown=0", page);
        call("http://login.site.example/login/captchaLogin", "phone=13800000002&action=sendcode", null);
        call("http://login.site.example/login/captchaLogin",
                "phone=13800000002&action=login&code=" + TestServer.code("13800000002"), null);
        assertEquals(302, status);
        assertTrue(location, location.contains("site.example/myaccount"));
        StringBuilder cookie = new StringBuilder();
        for (String c : setCookies) {
            cookie.append(c, 0, c.indexOf(';')).append("; ");
        }
        JsonNode user = call(API + "v6/user/login/uid", null, cookie.toString()).path("data");
        assertEquals("13800000002", user.path("phone").asText());
        assertNotNull(TestServer.login("13800000002").path("uid").asText(null));
        assertEquals(user.path("uid").asText(), TestServer.login("13800000002").path("uid").asText());
    }

    @Test
    public void pagesCountFromOne() {
        List<JsonNode> items = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            items.add(StubServer.JSON.getNodeFactory().numberNode(i));
        }
        JsonNode last = Data.page(items, 3, 10);
        assertEquals(21, last.path("total").asInt());
        assertEquals(3, last.path("totalPage").asInt());
        assertFalse(last.path("hasNext").asBoolean());
        assertEquals(20, last.path("data").get(0).asInt());
        assertTrue(Data.page(items, 2, 10).path("hasNext").asBoolean());
        assertEquals(0, Data.page(items, 4, 10).path("data").size());
    }
}
