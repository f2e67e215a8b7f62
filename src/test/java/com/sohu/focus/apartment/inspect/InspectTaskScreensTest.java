/*
 * Exercises three task screens and a site-photo screen as the map launches them, each built
 * directly from the same extras that task() assembles. Every test starts from a reset stub server,
 * a logged-in user and the device placed at the building by Inspect.atTheBuilding. tearDown clears
 * device.location so that position does not leak into other classes. The building test covers
 * claiming, the duplicate-name toast, the row kept in the IB database and the list refreshed
 * through the activity result. The unit tests cover the generated floor list, the refusal without
 * a photo and restored state after recreation, and the last test covers per-item counts of shots
 * left.
 */
package com.sohu.focus.apartment.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.database.IBDataBaseController;
import com.sohu.focus.apartment.inspect.model.IBBuildTaskModel.IBBuildTaskData;
import com.sohu.focus.apartment.inspect.view.IBBuildTaskActivity;
import com.sohu.focus.apartment.inspect.view.IBBuildTaskSubmitActivity;
import com.sohu.focus.apartment.inspect.view.IBUnitTaskActivity;
import com.sohu.focus.apartment.inspect.view.IBUnitTaskSubmitActivity;
import com.sohu.focus.apartment.inspect.view.InspectBuildsSubdistrictMission;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.Screens;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.utils.AccountManger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The task screens as the map opens them: a task claimed on its own screen, a building found
 * on the spot (duplicate names refused, the new one kept in the IB database and listed), and a unit's
 * floors and households.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectTaskScreensTest {

    /**
     * Applied around every test method as a JUnit rule.
     */
    @Rule
    public final Settle settle = new Settle();

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.reset();
        TestServer.loginInApp("13800138124");
        // Called after login so the screens built in each test see the user already standing at
        // the building.
        Inspect.atTheBuilding();
    }

    @After
    public void tearDown() {
        System.clearProperty("device.location");
    }

    /**
     * Shorthand for the Robolectric application context used for intents and database controllers.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The texts of a grid's tiles. */
    private static List<String> tiles(android.view.View grid) {
        GridView view = (GridView) grid;
        List<String> texts = new java.util.ArrayList<>();
        // Tiles are built through the adapter with a null convertView instead of being read from
        // laid-out children, so tiles off-screen are included and the order is adapter order.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            texts.addAll(Screens.texts(view.getAdapter().getView(i, null, view)));
        }
        return texts;
    }

    /** The extras the map's task buttons give. */
    private static Intent task(Class<? extends Activity> screen) {
        // Coordinates and ids are passed as strings, in the form the screens read them; group
        // 110001 is the building named 望京星园 on the server.
        return new Intent(app(), screen).putExtra("group_id", "110001").putExtra("buildName", "望京星园")
                .putExtra("longitude", "116.472").putExtra("latitude", "39.997").putExtra("city_id", "1");
    }

    @Test
    public void aBuildingFoundOnTheSpotIsClaimedNamedAndKept() {
        IBBuildTaskActivity list = Robolectric.buildActivity(IBBuildTaskActivity.class, task(IBBuildTaskActivity.class)).setup().get();
        GridView found = (GridView) list.findViewById(R.id.find_new_grid);
        // Before anything is kept, the found-on-the-spot grid holds a single tile, the add tile.
        // The final assertion shows that tile staying last once a building is added.
        Device.until("the buildings", false, () -> found.getAdapter().getCount() == 1);
        // Certified and uncertified buildings come from the server in separate grids; 3号楼 being
        // listed here is what makes the duplicate name below get refused.
        assertEquals("[1号楼, 2号楼]", tiles(list.findViewById(R.id.cert_build_grid)).toString());
        assertEquals("[3号楼, 5号楼]", tiles(list.findViewById(R.id.uncert_build_grid)).toString());
        found.performItemClick(null, 0, 0);
        // The list starts the add screen for a result, so getNextStartedActivityForResult is used,
        // and the same intent is handed back later to deliver that result.
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        IBBuildTaskSubmitActivity add = Robolectric.buildActivity(IBBuildTaskSubmitActivity.class, started).setup().get();

        TextView save = (TextView) add.findViewById(R.id.save);
        // Until the task is claimed, the save button reads 抢任务 and opens a claim dialog instead of
        // saving.
        assertEquals("抢任务", save.getText().toString());
        save.performClick();
        Inspect.clickDialogButton("领取");
        // The label turns to 保存 only after the claim request answers, so the test waits for it
        // before checking the toast.
        Device.until("the claim", false, () -> "保存".equals(save.getText().toString()));
        assertEquals("楼盘任务领取成功！", ShadowToast.getTextOfLatestToast());
        // The claim is also recorded in the application, which is what checkInspectTaskBuild
        // reports for 110001.
        assertTrue(ApartmentApplication.getInstance().checkInspectTaskBuild("110001"));

        EditText name = (EditText) add.findViewById(R.id.build_name_edittext);
        EditText units = (EditText) add.findViewById(R.id.unit_num_edittext);
        // The order matters. Name must hold focus when its text is set, and moving focus to the
        // units field is what runs the duplicate check. Setting the text alone would raise no
        // toast.
        name.requestFocus();
        name.setText("3号楼");
        units.requestFocus();
        assertEquals("该楼栋名已存在", ShadowToast.getTextOfLatestToast());
        // The refused name is wiped from the field, not just flagged.
        assertEquals("", name.getText().toString());

        name.setText("6号楼");
        units.setText("2");
        add.findViewById(R.id.take_photo_layout).performClick();
        // The photo button only records the camera intent; receiveResult below plays the camera's
        // answer back with path, thumbnail path and time extras.
        Intent camera = shadowOf(add).getNextStartedActivity();
        File photo = Inspect.photo("plate.jpg");
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath())
                .putExtra("thumbPath", photo.getPath()).putExtra("time", "1700000000001"));
        save.performClick();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // A successful save sets RESULT_OK, which the building list relies on to refresh once the
        // result is delivered below.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The kept building is read back by group id from the IB database, one row with the typed
        // name and unit count.
        List<IBBuildTaskData> kept = IBDataBaseController.getInstance(app()).queryNewBuilds("110001");
        assertEquals(1, kept.size());
        assertEquals("6号楼", kept.get(0).getLoudongName());
        assertEquals("2", kept.get(0).getUnitNum());

        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        // After the result arrives, the list reloads its found buildings: the new 6号楼 comes first
        // and the add tile stays last.
        assertEquals("[6号楼, 添加楼栋]", tiles(found).toString());
    }

    @Test
    public void aUnitsFloorsAreListedWithTheirHouseholds() {
        // Puts 110001 into the application's inspect task map before the screen is built.
        ApartmentApplication.getInstance().setInspectTaskBuildMap("110001");
        IBUnitTaskActivity unitTask = Robolectric.buildActivity(IBUnitTaskActivity.class, task(IBUnitTaskActivity.class)).setup().get();
        // The grid view may not exist until the screen's content is in place, so the null check
        // comes before reading the adapter, which must hold both buildings.
        Device.until("the buildings", false, () -> unitTask.findViewById(R.id.build_grid) != null
                && ((GridView) unitTask.findViewById(R.id.build_grid)).getAdapter().getCount() == 2);
        assertEquals("8元/单元", ((TextView) unitTask.findViewById(R.id.unit_price)).getText().toString());
        GridView buildings = (GridView) unitTask.findViewById(R.id.build_grid);
        // Clicking the first building (1号楼) loads its units into two grids, split by certification
        // like the buildings were.
        buildings.performItemClick(null, 0, 0);
        Device.until("the units of 1号楼", false, () -> unitTask.findViewById(R.id.uncert_unit_grid) != null);
        assertEquals("[1单元]", tiles(unitTask.findViewById(R.id.cert_unit_grid)).toString());
        GridView units = (GridView) unitTask.findViewById(R.id.uncert_unit_grid);
        assertEquals("[2单元, 3单元]", tiles(units).toString());
        // Clicking the first uncertified unit opens its submit screen with the unit name filled in
        // from the tile.
        units.performItemClick(null, 0, 0);
        Intent started = shadowOf(unitTask).getNextStartedActivity();
        IBUnitTaskSubmitActivity unit = Robolectric.buildActivity(IBUnitTaskSubmitActivity.class, started).setup().get();
        assertEquals("2单元", ((EditText) unit.findViewById(R.id.unit_name_edittext)).getText().toString());

        ((EditText) unit.findViewById(R.id.unit_elevator_edittext)).setText("0");
        ((EditText) unit.findViewById(R.id.first_floor_edittext)).setText("4");
        ((EditText) unit.findViewById(R.id.unit_floor_edittext)).setText("3");
        ListView floors = (ListView) unit.findViewById(R.id.floor_listview);
        // Three floors entered give exactly three rows in the floor list.
        assertEquals(3, floors.getAdapter().getCount());
        // Row 2's content shows 4, the value typed into first_floor_edittext.
        TextView households = (TextView) floors.getAdapter().getView(2, null, floors).findViewById(R.id.content);
        assertEquals("4", households.getText().toString());
        ((EditText) unit.findViewById(R.id.first_floor_edittext)).setText("2");
        // Changing first_floor_edittext afterwards updates rows already listed, so row 0 now reads
        // 2 without another action.
        assertEquals("2", ((TextView) floors.getAdapter().getView(0, null, floors).findViewById(R.id.content)).getText().toString());

        unit.findViewById(R.id.save).performClick();
        // Saving with no photo is refused with a toast, and nothing is written: the unit info
        // query for this group and user stays empty.
        assertEquals("请完善信息并提供相应照片", ShadowToast.getTextOfLatestToast());
        assertTrue(IBDataBaseController.getInstance(app()).queryAllUnitInfo("110001", AccountManger.getInstance().getUid()).isEmpty());
    }

    @Test
    public void theUnitTaskScreensAreRestoredAfterARotation() {
        ApartmentApplication.getInstance().setInspectTaskBuildMap("110001");
        ActivityController<IBUnitTaskActivity> controller = Robolectric.buildActivity(IBUnitTaskActivity.class,
                task(IBUnitTaskActivity.class)).setup();
        Device.until("the buildings", false, () -> ((GridView) controller.get().findViewById(R.id.build_grid)).getAdapter().getCount() == 2);
        // recreate destroys and rebuilds the activity as a rotation would, so views must be
        // fetched again from controller.get() rather than reused.
        controller.recreate();
        GridView buildings = (GridView) controller.get().findViewById(R.id.build_grid);
        // The rebuilt screen repopulates its building grid, which the test waits on before
        // clicking.
        Device.until("the buildings again", false, () -> buildings.getAdapter().getCount() == 2);
        buildings.performItemClick(null, 0, 0);
        Device.until("the units of 1号楼", false, () -> controller.get().findViewById(R.id.uncert_unit_grid) != null);
        // The second recreation comes after a building was picked; the uncertified units are
        // expected back without clicking the building again.
        controller.recreate();
        assertEquals("[2单元, 3单元]", tiles(controller.get().findViewById(R.id.uncert_unit_grid)).toString());
    }

    @Test
    public void eachSitePhotoItemCountsTheShotsLeft() {
        ApartmentApplication.getInstance().setInspectTaskBuildMap("110001");
        InspectBuildsSubdistrictMission site = Robolectric.buildActivity(InspectBuildsSubdistrictMission.class,
                task(InspectBuildsSubdistrictMission.class)).setup().get();
        TextView left = (TextView) site.findViewById(R.id.residue_subdistrict_photo_two);
        // Waiting for item two's count to read 2 shows the photo items have loaded; item three is
        // expected to read 3.
        Device.until("the photo items", false, () -> "2".equals(left.getText().toString()));
        assertEquals("小区大门", ((TextView) site.findViewById(R.id.type_name_one)).getText().toString());
        assertEquals("10元", ((TextView) site.findViewById(R.id.price_two)).getText().toString());
        assertEquals("3", ((TextView) site.findViewById(R.id.residue_subdistrict_photo_three)).getText().toString());

        // Each photo item includes its own take-photo layout, so the click goes through
        // groups_photo_two to reach the second item's button.
        site.findViewById(R.id.groups_photo_two).findViewById(R.id.take_photo_layout).performClick();
        Intent camera = shadowOf(site).getNextStartedActivity();
        File photo = Inspect.photo("spacing.jpg");
        shadowOf(site).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath())
                .putExtra("thumbPath", photo.getPath()).putExtra("time", "1700000000002"));
        // One shot returned for item two lowers its count from 2 to 1, while item one's count
        // stays at 3.
        assertEquals("1", left.getText().toString());
        assertEquals("3", ((TextView) site.findViewById(R.id.residue_subdistrict_photo_one)).getText().toString());
    }
}
