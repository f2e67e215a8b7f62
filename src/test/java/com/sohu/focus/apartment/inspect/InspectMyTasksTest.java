/*
 * Drives one user's inspection work end to end against the stub server. First the user claims task
 * 110002 over the API, uploads a tiny JPEG and commits two task parts that both point at the
 * returned URL. The test then walks the UI from the map's me button to the me screen, the failed
 * tab's first row, that row's detail screen and finally the feedback screen. Robolectric only
 * records launches, so each screen is built by hand from the Intent the previous screen recorded.
 * Setting the review delay to zero lets the server rule on the commit at once, so the tab counts
 * are final when the me screen loads.
 */
package com.sohu.focus.apartment.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.inspect.view.InspectBuildsFailedFragment;
import com.sohu.focus.apartment.inspect.view.InspectBuildsFeedbackActivity;
import com.sohu.focus.apartment.inspect.view.InspectBuildsMapActivity;
import com.sohu.focus.apartment.meplus.view.InspectBuildsMe;
import com.sohu.focus.apartment.meplus.view.InspectMeItemDetailActivity;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.Screens;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * After a submission has been reviewed, my tasks count the tabs, the accepted tab sums the
 * earnings, and a turned-down task opens its detail and the feedback with the reason.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectMyTasksTest {

    /**
     * A JUnit rule field, so Settle wraps each test method of the class.
     */
    @Rule
    public final Settle settle = new Settle();

    @Before
    public void setUp() {
        TestServer.start();
        // Resetting right after starting makes each test begin from the server's initial data
        // rather than what an earlier test committed.
        TestServer.reset();
        // A delay of zero means the commit below is reviewed immediately; without it the me screen
        // would still show the task as pending.
        System.setProperty("stubserver.inspect.reviewSeconds", "0");
        // the device has no location fix: the map opens on the districts
        System.clearProperty("device.location");
    }

    @After
    public void tearDown() {
        // Cleared so other test classes get the server's normal review delay.
        System.clearProperty("stubserver.inspect.reviewSeconds");
    }

    @Test
    public void reviewedTasksAndTheFeedbackOfATurnedDownOne() {
        // The access token from this login is passed by hand to the direct API calls below; the
        // app itself uses the logged-in account.
        JsonNode user = TestServer.loginInApp("13800138123");
        String token = user.path("accessToken").asText();
        // errorCode 0 is the only answer accepted, so a refused claim stops the test here rather
        // than at a confusing UI assertion.
        assertEquals(0, TestServer.api("v6/caipan/task_request", "access_token", token, "groupId", "110002", "method", "0")
                .path("errorCode").asInt());
        // An 8x8 bitmap compressed to JPEG at quality 80 gives the upload a real, decodable image
        // body of a few hundred bytes.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, jpeg);
        String url = Inspect.upload(user, jpeg.toByteArray());
        // Two parts go in one commit: shijing with one type 2 item and wuye (type 2) carrying the
        // property company, phone 12345 and fee. Both reuse the same uploaded URL. The phone 12345
        // is the value the feedback screen later shows as rejected.
        String data = "{\"groupId\":\"110002\",\"shijing\":{\"type\":\"1\",\"taskData\":[{\"type\":\"2\",\"images\":[{\"url\":\"" + url + "\"}]}]},"
                + "\"wuye\":{\"type\":\"2\",\"taskData\":[{\"corpName\":\"中关村物业\",\"corpPhone\":\"12345\",\"operationFee\":\"4\","
                + "\"images\":[{\"url\":\"" + url + "\"}]}]}}";
        assertEquals(0, TestServer.api("v6/caipan/task_commit", "access_token", token, "data", data).path("errorCode").asInt());

        InspectBuildsMapActivity map = Robolectric.buildActivity(InspectBuildsMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InspectBuildsMapActivity.class)).setup().get();
        // Clicking the me button records an Intent on the map instead of starting anything; the
        // next lines read it back and build the screen from it.
        map.findViewById(R.id.inspect_map_me).performClick();
        Intent started = shadowOf(map).getNextStartedActivity();
        assertEquals(InspectBuildsMe.class.getName(), started.getComponent().getClassName());
        InspectBuildsMe me = Robolectric.buildActivity(InspectBuildsMe.class, started).setup().get();
        // Waiting on the accepted count proves the three lists have loaded, because the tab labels
        // carry their counts only after the answer arrives.
        Device.until("the three lists", false, () -> Screens.texts(me.findViewById(R.id.inspect_builds_me_bar)).contains("已采纳（1）"));
        List<String> tabs = Screens.texts(me.findViewById(R.id.inspect_builds_me_bar));
        // Pending 0 and failed 1, alongside accepted 1, show that the review has already split the
        // two parts of the commit.
        assertTrue(tabs.toString(), tabs.contains("待审核（0）") && tabs.contains("未通过（1）"));
        // 8.00 is the earnings total shown on the accepted page of the view pager.
        assertTrue(Screens.texts(me.findViewById(R.id.inspect_builds_me_viewpager)).contains("8.00"));

        ListView failed = null;
        // The failed tab is found by fragment type rather than by page index, so a change in tab
        // order does not matter.
        for (Fragment page : me.getSupportFragmentManager().getFragments()) {
            if (page instanceof InspectBuildsFailedFragment) {
                failed = (ListView) page.getView().findViewById(R.id.inspect_builds_me_list);
            }
        }
        // getView with a null convertView builds row 0 straight from the adapter, without
        // scrolling or layout; its building name must match group 110002.
        assertEquals("中关村府", ((TextView) failed.getAdapter().getView(0, null, failed).findViewById(R.id.inspect_builds_name)).getText().toString());
        // Clicking position 0 is what starts InspectMeItemDetailActivity, read back from the me
        // activity on the next line.
        failed.performItemClick(null, 0, 0);
        Intent detail = shadowOf(me).getNextStartedActivity();
        assertEquals(InspectMeItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        InspectMeItemDetailActivity item = Robolectric.buildActivity(InspectMeItemDetailActivity.class, detail).setup().get();
        ListView tasks = (ListView) item.findViewById(R.id.builds_task_info_list);
        // The detail list gets its adapter only after its request answers, so the test waits for a
        // non-null adapter before reading rows.
        Device.until("the turned-down task", false, () -> tasks.getAdapter() != null);
        assertTrue(Screens.texts(tasks).contains("物业信息"));
        // Row 0 is the property-info row checked just above; clicking it starts the feedback
        // screen.
        tasks.performItemClick(null, 0, 0);
        Intent feedback = shadowOf(item).getNextStartedActivity();
        assertEquals(InspectBuildsFeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // The type extra 2 matches the wuye part's type in the committed data, which tells the
        // feedback screen which part's reason to show.
        assertEquals("2", feedback.getStringExtra("type"));
        InspectBuildsFeedbackActivity reason = Robolectric.buildActivity(InspectBuildsFeedbackActivity.class, feedback).setup().get();
        TextView phone = (TextView) reason.findViewById(R.id.ib_feedback_property_phone);
        // The phone view holds only its label until the feedback loads, so a text longer than the
        // label means the value has arrived.
        Device.until("the feedback", false, () -> phone.getText().length() > "物业电话：".length());
        assertEquals("物业电话：12345", phone.getText().toString());
        assertEquals("无效原因：物业电话格式错误", ((TextView) reason.findViewById(R.id.ib_feedback_property_reason)).getText().toString());
    }
}
