/*
 * Covers a held task's drafts as seen from the map. Each test starts with the user logged in and
 * task GROUP claimed over the API, so the map lists it in its first slot. mapWithHeldTask waits
 * for that slot and its marker, then opens the building's task panel. The first test fills in the
 * property screen, saves a draft only once a photo is attached, and reopens the screen to find the
 * draft reloaded. The second seeds a draft and an image straight into the databases, fakes a Wi-Fi
 * connection and submits from the panel, checking the upload, the committed JSON and that drafts
 * and held tasks are gone. The third swaps in an expired token and checks that the next district
 * answer empties slots and markers.
 */
package com.sohu.focus.apartment.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.database.IBDataBaseController;
import com.sohu.focus.apartment.inspect.model.IBBuildPropertyInfoModel.IBBuildPropertyInfoData;
import com.sohu.focus.apartment.inspect.view.InspectBuildsMapActivity;
import com.sohu.focus.apartment.inspect.view.InspectBuildsPropertyTaskActivity;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.lib.upload.camera.CameraActivity;
import com.sohu.focus.lib.upload.db.IBUploadDbController;
import com.sohu.focus.lib.upload.model.UploadImgModel.UploadImgData;

import org.junit.After;
import org.junit.Before;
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

import java.io.File;

/**
 * A held task's property part filled in on the spot with a photo and kept as a draft in the
 * IB database; the drafts of a task uploaded and submitted from the map; an expired token empties
 * the held tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectTaskSubmitTest {

    /**
     * Applied around every test method as a JUnit rule.
     */
    @Rule
    public final Settle settle = new Settle();

    /**
     * The same id is used for the API claim, the database queries and the committed JSON's groupId
     * check.
     */
    private static final String GROUP = "110001";

    /**
     * Kept from setUp for the direct API calls that check the server's side after the UI acts.
     */
    private String token;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.reset();
        token = TestServer.loginInApp("13800138122").path("accessToken").asText();
        // Claiming before any screen is built is what gives the map a held task to show in its
        // first slot.
        assertEquals(0, TestServer.api("v6/caipan/task_request", "access_token", token, "groupId", GROUP, "method", "0")
                .path("errorCode").asInt());
    }

    @After
    public void tearDown() {
        // Clears the location that atTheBuilding sets in the first test.
        System.clearProperty("device.location");
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The map with the held task picked from its slot: the task panel of the building. */
    private static InspectBuildsMapActivity mapWithHeldTask() {
        InspectBuildsMapActivity map = Robolectric.buildActivity(InspectBuildsMapActivity.class,
                new Intent(app(), InspectBuildsMapActivity.class)).setup().get();
        View mapView = map.findViewById(R.id.map_view);
        // Both conditions are needed: markers show the map has loaded its tasks, and the visible
        // slot shows the held task has been placed in it.
        Device.until("the held task", false, () -> !Inspect.markers(mapView).isEmpty()
                && map.findViewById(R.id.task_name_time_btn_one).getVisibility() == View.VISIBLE);
        map.findViewById(R.id.task_name_time_btn_one).performClick();
        TextView title = (TextView) map.findViewById(R.id.build_information_title);
        // The title switches to the building's name only after its details load, and the panel
        // button then reads 提交任务.
        Device.until("the task panel", false, () -> "望京星园".equals(title.getText().toString()));
        assertEquals("提交任务", ((TextView) map.findViewById(R.id.task_btn)).getText().toString());
        return map;
    }

    @Test
    public void propertyTaskIsKeptAsADraftWithItsPhoto() {
        // Only this test places the device at the building, before the map is built.
        Inspect.atTheBuilding();
        InspectBuildsMapActivity map = mapWithHeldTask();
        map.findViewById(R.id.tenement_information).performClick();
        Intent started = shadowOf(map).getNextStartedActivity();
        assertEquals(InspectBuildsPropertyTaskActivity.class.getName(), started.getComponent().getClassName());

        InspectBuildsPropertyTaskActivity task = Robolectric.buildActivity(InspectBuildsPropertyTaskActivity.class, started).setup().get();
        TextView price = (TextView) task.findViewById(R.id.ib_property_price_tv);
        // The price line ends in 20元 only once the property task's details have loaded.
        Device.until("the property task", false, () -> price.getText().toString().endsWith("20元"));
        assertEquals("保存", ((TextView) task.findViewById(R.id.save)).getText().toString());
        ((EditText) task.findViewById(R.id.ib_property_name_et)).setText("望京物业");
        ((EditText) task.findViewById(R.id.ib_property_phone_et)).setText("13912345678");
        ((EditText) task.findViewById(R.id.ib_property_account_et)).setText("3.5");

        task.findViewById(R.id.save).performClick();
        // All three fields are filled, yet saving is still refused, because no photo is attached.
        assertEquals("请完善信息并提供相应照片", ShadowToast.getTextOfLatestToast());

        task.findViewById(R.id.take_photo_layout).performClick();
        Intent camera = shadowOf(task).getNextStartedActivity();
        // The inspection screens use the library's CameraActivity rather than the system capture
        // intent used on the me tab.
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        File photo = Inspect.photo("gate.jpg");
        shadowOf(task).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath())
                .putExtra("thumbPath", photo.getPath()).putExtra("time", "1700000000000"));
        task.findViewById(R.id.save).performClick();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // A successful save finishes the activity as well as showing the toast.
        assertTrue(task.isFinishing());

        String uid = AccountManger.getInstance().getUid();
        IBBuildPropertyInfoData draft = IBDataBaseController.getInstance(app()).queryBuildPropertyInfo(GROUP, uid);
        assertEquals("望京物业", draft.getPropertyName());
        assertEquals("13912345678", draft.getPropertyPhone());
        // The photo is stored separately from the draft, counted by user and group in the upload
        // database.
        assertEquals(1, IBUploadDbController.getInstance(app()).queryAllImgNumByGroupId(uid, GROUP));

        // Building from the same intent again simulates reopening the task; the fee field comes
        // back from the saved draft.
        InspectBuildsPropertyTaskActivity again = Robolectric.buildActivity(InspectBuildsPropertyTaskActivity.class, started).setup().get();
        assertEquals("3.5", ((EditText) again.findViewById(R.id.ib_property_account_et)).getText().toString());
        LinearLayout strip = (LinearLayout) again.findViewById(R.id.case_detail_horizonscroll_layout);
        // The kept photo is added to the strip after the screen is built, so the test waits for
        // one child.
        Device.until("the kept photo", false, () -> strip.getChildCount() == 1);
    }

    @Test
    public void draftsOfATaskAreUploadedAndSubmittedFromTheMap() throws Exception {
        String uid = AccountManger.getInstance().getUid();
        IBBuildPropertyInfoData draft = new IBBuildPropertyInfoData();
        draft.setGroupId(GROUP);
        draft.setUserId(uid);
        draft.setPropertyName("望京物业");
        draft.setPropertyPhone("010-64701234");
        draft.setPropertyAccount("3.5");
        // The draft and the image are written straight into the two databases, the same state the
        // first test reaches through the screen.
        IBDataBaseController.getInstance(app()).saveBuildPropertyInfo(draft);
        File photo = Inspect.photo("office.jpg");
        UploadImgData image = new UploadImgData();
        image.setUserId(uid);
        image.setGroupId(GROUP);
        image.setPath(photo.getPath());
        image.setThumnailPath(photo.getPath());
        image.setIbMission("2");
        image.setIbMissionSubType("1");
        // The image is saved through saveUnUploadImg with its upload tag at 0, so the submission
        // has one image to send.
        image.setIsUploadTag(0);
        assertTrue(IBUploadDbController.getInstance(app()).saveUnUploadImg(image));
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo is installed as the active network before the map is
        // opened.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // mTypeName is set by reflection so getTypeName() reports WIFI to match the type constant.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);

        InspectBuildsMapActivity map = mapWithHeldTask();
        map.findViewById(R.id.task_btn).performClick();
        // Submitting first asks for confirmation with a warning that nothing can change
        // afterwards; only the 提交 button goes on.
        assertEquals("请确认已完成该楼盘全部任务，提交后不能再做修改！", Inspect.message(ShadowDialog.getLatestDialog()));
        Inspect.clickDialogButton("提交");
        Device.until("the submission", false, () -> "已提交成功".equals(ShadowToast.getTextOfLatestToast()));

        TestServer.Seen upload = TestServer.last("v6/caipan/image_upload");
        // Exactly one file goes up, the seeded image.
        assertEquals(1, upload.uploads.size());
        // The commit sends its task data as one JSON string in the data parameter, parsed here to
        // check its fields.
        JsonNode sent = new ObjectMapper().readTree(TestServer.last("v6/caipan/task_commit").params.get("data"));
        assertEquals(GROUP, sent.path("groupId").asText());
        JsonNode property = sent.path("wuye").path("taskData").get(0);
        assertEquals("望京物业", property.path("corpName").asText());
        assertEquals("010-64701234", property.path("corpPhone").asText());
        // The committed image URL comes from the upload's answer, not the local file path.
        assertTrue(property.path("images").get(0).path("url").asText().startsWith("http://img.example/caipan/"));
        // Success also shows a dialog titled 提交成功！, looked for among all dialogs shown.
        assertTrue("the share prompt", ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.findViewById(R.id.title) != null
                && "提交成功！".equals(((TextView) dialog.findViewById(R.id.title)).getText().toString())));

        // After success, the draft row and the image count for this user and group are both
        // cleared.
        assertNull(IBDataBaseController.getInstance(app()).queryBuildPropertyInfo(GROUP, uid));
        assertEquals(0, IBUploadDbController.getInstance(app()).queryAllImgNumByGroupId(uid, GROUP));
        // The server no longer lists any requested task for the token, and the map's first slot is
        // hidden.
        assertEquals(0, TestServer.api("v6/caipan/mine/tasks_requested", "access_token", token).path("data").path("list").size());
        Device.until("the emptied slots", false, () -> map.findViewById(R.id.task_name_time_btn_one).getVisibility() == View.GONE);
    }

    @Test
    public void anExpiredTokenEmptiesTheHeldTasks() {
        InspectBuildsMapActivity map = Robolectric.buildActivity(InspectBuildsMapActivity.class,
                new Intent(app(), InspectBuildsMapActivity.class)).setup().get();
        View mapView = map.findViewById(R.id.map_view);
        View slot = map.findViewById(R.id.task_name_time_btn_one);
        // Waits for the marker tagged -2 and the visible first slot, so the held task is on screen
        // before the token changes.
        Device.until("the held task", false, () -> Inspect.hasMarker(mapView, "-2") && slot.getVisibility() == View.VISIBLE);

        // Only the stored access token changes; the map is left as it is.
        AccountManger.getInstance().setAccessToken("expired-token", 1);
        // Tapping the map at these coordinates makes it ask for the district's tasks.
        Inspect.tap(mapView, 39.921, 116.443);
        // the district's answer handled, not only sent: it empties the slots and the markers together
        Device.until("the answer", false, () -> TestServer.last("v6/caipan/map/district_tasks") != null
                && Wait.requestsInFlight("v6/caipan/map/district_tasks") == 0 && slot.getVisibility() == View.GONE);
        // The request carried the expired token, so the emptying below follows from the server's
        // answer to it.
        assertEquals("expired-token", TestServer.last("v6/caipan/map/district_tasks").params.get("access_token"));
        assertTrue(Inspect.markers(mapView).isEmpty());
    }
}
