/*
 * Static helpers shared by the inspect tests. upload posts a hand-built multipart body straight to
 * the test server, bypassing any proxy, and returns the stored image url. photo writes a small
 * JPEG into the app's files directory. atTheBuilding sets one position in three places that must
 * agree. markers and hasMarker read the map's markers through reflection. tap turns a latitude and
 * longitude into screen pixels through the map projection and dispatches a down and up event.
 * clickDialogButton and message read the latest dialog.
 */
package com.sohu.focus.apartment.inspect;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.utils.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** What the inspect tests share: a photo uploaded as the user, the device at the building, taps on the map, dialog buttons. */
final class Inspect {

    /**
     * One mapper is reused for every reply; Jackson mappers can be shared for reading once
     * configured.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    private Inspect() {
    }

    /** A photo uploaded as the user (multipart, as the app's batch upload sends it); its url on the server. */
    static String upload(JsonNode user, byte[] jpeg) {
        try {
            // Loopback host, with the port TestServer.start returns. If the user node lacks
            // accessToken, path().asText() yields empty text rather than throwing.
            URL url = new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), TestServer.start(),
                    "/v6/caipan/image_upload?access_token=" + user.path("accessToken").asText());
            // NO_PROXY ignores the http.proxyHost and http.proxyPort properties, so the upload
            // reaches the server directly even when a test has redirected the app's proxy.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            connection.setDoOutput(true);
            // The boundary declared here must match the literal delimiter lines written below;
            // changing one means changing both.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
            try (OutputStream out = connection.getOutputStream()) {
                // Part headers for a single field named "file"; the blank CRLF CRLF line ends the
                // headers before the JPEG bytes.
                out.write(("--b0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\n"
                        + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(jpeg);
                // The trailing "--" closes the multipart body, and the stream is closed before the
                // response is read.
                out.write("\r\n--b0undary--\r\n".getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws on an HTTP error status, so a failed upload surfaces as
            // UncheckedIOException; a reply without data.url yields empty text.
            try (InputStream in = connection.getInputStream()) {
                return JSON.readTree(in).path("data").path("url").asText();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A small picture file, as the camera screen leaves one. */
    static File photo(String name) {
        // An existing file with the same name is overwritten.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 40 by 30 pixels at JPEG quality 80 keeps the file small.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }

    /**
     * The device stands at 望京星园 with its GPS on: the location setting for the map's own fixes, and the
     * fix handed to the app's location manager (a singleton that may keep an earlier test's state).
     */
    static void atTheBuilding() {
        // These coordinates appear in the property, the fix and nowhere else; all of them must
        // change together. The property persists between tests until cleared, as InspectMapTest's
        // setUp does.
        System.setProperty("device.location", "39.9972,116.4721");
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(39.9972);
        fix.setLongitude(116.4721);
        Context app = RuntimeEnvironment.getApplication();
        // The fix is pushed through onLocationChanged rather than waited for, so the app's manager
        // holds it at once.
        LocationManager.getInstance(app).onLocationChanged(fix);
        // Fully qualified to mean the platform LocationManager, not the app's class imported
        // above; enabling GPS on its shadow makes the provider report as on.
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
    }

    @SuppressWarnings("unchecked")
    static List<Marker> markers(View mapView) {
        try {
            // getDeclaredMethod with setAccessible reaches the method whatever its access
            // modifier. If it is absent, the ReflectiveOperationException is rethrown as
            // IllegalStateException. mapView must be a MapView or the cast fails.
            Method markers = AMap.class.getDeclaredMethod("markers");
            markers.setAccessible(true);
            return (List<Marker>) markers.invoke(((MapView) mapView).getMap());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean hasMarker(View mapView, String title) {
        // Titles are compared exactly, and calling equals on the given title tolerates markers
        // whose title is null; the first match returns true.
        for (Marker marker : markers(mapView)) {
            if (title.equals(marker.getTitle())) {
                return true;
            }
        }
        return false;
    }

    /** A finger's tap on the map where the point is. */
    static void tap(View mapView, double latitude, double longitude) {
        // The projection gives pixels relative to the map view, so the point must lie inside the
        // shown area for the tap to hit anything.
        Point p = ((MapView) mapView).getMap().getProjection().toScreenLocation(new LatLng(latitude, longitude));
        long t = SystemClock.uptimeMillis();
        // Down and up share downTime t and the same pixel, and the up event comes 40 ms later, so
        // the gesture reads as a short tap without movement.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    /** The button of the latest dialog that reads text (the app's dialogs put their buttons under these ids). */
    static void clickDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        // Only the negative and positive ids are tried, in that order. The text must match
        // exactly, and missing or non-text views are skipped. With no match an AssertionError
        // names the text.
        for (int id : new int[]{R.id.negative_btn, R.id.positive_btn}) {
            View button = dialog.findViewById(id);
            if (button instanceof TextView && text.equals(((TextView) button).getText().toString())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text + " in the latest dialog");
    }

    static String message(Dialog dialog) {
        // Assumes the dialog has a TextView with id message; without one, findViewById returns
        // null and this throws.
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }
}
