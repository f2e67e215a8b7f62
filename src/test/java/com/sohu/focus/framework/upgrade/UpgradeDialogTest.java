package com.sohu.focus.framework.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.focusframework.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

/**
 * The upgrade dialog, built from the framework's resources at their fixed ids: it shows the new
 * version's description, "立即更新" downloads the apk and opens the installer on it, and a strict
 * upgrade can't be cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {

    @Rule
    public final Settle settle = new Settle();

    private static final byte[] APK = "apk bytes of the new version".getBytes();
    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            exchange.getResponseBody().write(APK);
            exchange.close();
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private UpgradeDialog show(boolean strict) throws Exception {
        String url = new URL("http", server.getAddress().getAddress().getHostAddress(), server.getAddress().getPort(),
                "/app.apk").toString();
        UpgradeDialog dialog = new UpgradeDialog(activity, "修复了一些问题", strict, url,
                com.sohu.focus.apartment.R.drawable.logo_default);
        dialog.show();
        return dialog;
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        UpgradeDialog dialog = show(false);
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.up_titles)).getText().toString());
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.upgrade_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.upgrade_cancel).getVisibility());

        dialog.findViewById(R.id.upgrade_ok).performClick();
        Wait.until("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertArrayEquals(APK, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void strictUpgradeCannotBeCancelled() throws Exception {
        UpgradeDialog dialog = show(true);
        assertEquals(View.GONE, dialog.findViewById(R.id.upgrade_cancel).getVisibility());
        dialog.onBackPressed();
        assertEquals(true, dialog.isShowing());
    }
}
