/*
 * Opens a web page screen with a URL and a title, taps its share button and then the Weibo entry
 * of the share dialog that appears. It expects the dialog to close and a share-failed toast,
 * because the test device has no Weibo app.
 */
package com.sohu.focus.apartment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.web.AdvertisementLoadWebActivity;
import com.sohu.focus.apartment.widget.publish.ShareDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Share: a page's share button offers the platforms; one whose app the device lacks reports the share failed. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Rule
    public final Settle settle = new Settle();

    @Test
    public void shareToAPlatformWithoutItsAppSaysItFailed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertisementLoadWebActivity.class)
                .putExtra("url", "http://m.homesite.example/topic/spring.html").putExtra("title", "新春购房节");
        AdvertisementLoadWebActivity page = Robolectric.buildActivity(AdvertisementLoadWebActivity.class, intent).setup().get();
        page.findViewById(R.id.right_view_image).performClick();
        // The share button shows its dialog at once, so the latest dialog is the share dialog.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_weibo).performClick();
        // Idling the main looper runs the work posted by the tap before the dialog and toast are
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(page.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
    }
}
