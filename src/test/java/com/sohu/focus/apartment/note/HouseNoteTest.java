/*
 * Walks the house-note screens end to end against the test server with a logged-in user. Writer,
 * list, detail, layout and photo screens are built one after another from the Intents each click
 * starts, and screen results are handed back with receiveResult. Checks read either the requests
 * the server recorded or, when the server refuses a note, the local store from
 * NoteDataBaseController. Every test starts from a reset server and a fresh login. Taps are spaced
 * out with pauseBetweenTaps, because the note screens ignore a tap that comes too soon after the
 * previous one.
 */
package com.sohu.focus.apartment.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.database.NoteDataBaseController;
import com.sohu.focus.apartment.note.model.HuXingData;
import com.sohu.focus.apartment.note.view.ChooseNoteBuildActivity;
import com.sohu.focus.apartment.note.view.HouseNoteListActivity;
import com.sohu.focus.apartment.note.view.NoteDetailActivity;
import com.sohu.focus.apartment.note.view.NoteIntentHouseActivity;
import com.sohu.focus.apartment.note.view.NoteUploadPicActivity;
import com.sohu.focus.apartment.note.view.WriteBuildNoteInfoActivity;
import com.sohu.focus.apartment.service.UploadLocalNoteService;
import com.sohu.focus.apartment.testing.BuildingPicker;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.MediaProvider;
import com.sohu.focus.apartment.testing.Screens;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.LocationManager;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.lib.upload.PhotoEventUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * House notes: a note written for a building is saved on the server and listed; a note for a building
 * chosen nearby keeps the layout of interest and the photo taken for it, and is listed with the photo before it
 * is uploaded; opened from the list a note
 * shows its data, is edited or deleted, and one written without a building is bound to one found; a
 * note the server refused is kept on the phone and sent later by the upload service, and until then it
 * is listed and deleted on the phone; an empty note is refused with the screen's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseNoteTest {

    @Rule
    public final Settle settle = new Settle();

    @Before
    public void logIn() {
        // The reset clears requests recorded by earlier tests, so TestServer.last only sees this
        // test's calls; the login then supplies the uid and token that later tests read back.
        TestServer.start();
        TestServer.reset();
        TestServer.loginInApp("13800138016");
    }

    /** The note screens take a tap 300 ms (save) or 800 ms (list) after the last one taken at the soonest. */
    private static void pauseBetweenTaps() {
        // 800 ms covers the longer of the two guards, so one pause serves both the save button and
        // the list.
        Device.pastTapGuard(800);
    }

    private static WriteBuildNoteInfoActivity openWriter() {
        pauseBetweenTaps();
        // Building 210001 in group 110001 and city 1; the save request is checked for pid 210001.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteBuildNoteInfoActivity.class)
                .putExtra("note_build_id", "210001").putExtra("note_build_name", "望京星园")
                .putExtra("city_id", "1").putExtra("group_id", "110001");
        return Robolectric.buildActivity(WriteBuildNoteInfoActivity.class, intent).setup().get();
    }

    /** Writes a note with a price and saves it; returns the list screen it goes back to. */
    private static HouseNoteListActivity writeNote() {
        WriteBuildNoteInfoActivity writer = openWriter();
        ((EditText) writer.findViewById(R.id.build_price)).setText("65000");
        writer.findViewById(R.id.guide_topview_right).performClick();
        // The writer finishing is the sign that the save request was answered.
        Wait.until("note saved", () -> writer.isFinishing());
        assertEquals("笔记保存成功", ShadowToast.getTextOfLatestToast());
        TestServer.Seen save = TestServer.last("v6/note/save");
        assertNotNull(save);
        assertEquals("210001", save.params.get("pid"));
        assertEquals("65000", save.params.get("unitPrice"));
        // After saving, the writer starts the list screen, and the list is built from that Intent
        // so it receives any extras passed along.
        Intent next = shadowOf(writer).getNextStartedActivity();
        assertEquals(HouseNoteListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HouseNoteListActivity.class, next).setup().get();
    }

    /**
     * A depth-first search that returns the first ListView it meets, starting with the view
     * itself; it returns null when the tree contains none.
     */
    private static ListView listView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(Activity activity, String text) {
        return Screens.texts(activity.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void writtenNoteIsSavedAndListed() {
        HouseNoteListActivity list = writeNote();
        Wait.until("note listed", () -> shows(list, "望京星园"));
    }

    @Test
    public void noteForABuildingNearbyKeepsItsLayoutAndPhoto() {
        // A location fix is fed straight into the app's LocationManager, so the nearby search has
        // coordinates without any real provider.
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(39.9972);
        fix.setLongitude(116.4721);
        LocationManager.getInstance(RuntimeEnvironment.getApplication()).onLocationChanged(fix);
        // The media list is installed empty, so the single photo counted later is the one taken in
        // this test.
        MediaProvider.install(new ArrayList<>());
        Device.pastTapGuard(1000);
        HouseNoteListActivity list = Robolectric.buildActivity(HouseNoteListActivity.class).setup().get();
        list.findViewById(R.id.write_new_note_btn).performClick();
        ChooseNoteBuildActivity choose = Robolectric.buildActivity(ChooseNoteBuildActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ListView nearby = listView(choose.findViewById(R.id.list_group));
        Wait.until("the buildings nearby", () -> Screens.texts(nearby).contains("望京星园"));
        // Clicks position 1 with a null view; the Intent this starts must carry the chosen
        // building's id, 210001.
        nearby.performItemClick(null, 1, 0);
        Intent write = shadowOf(choose).getNextStartedActivity();
        assertEquals("210001", write.getStringExtra("note_build_id"));
        WriteBuildNoteInfoActivity writer = Robolectric.buildActivity(WriteBuildNoteInfoActivity.class, write).setup().get();

        writer.findViewById(R.id.continue_layout).performClick();
        Intent layoutOfInterest = shadowOf(writer).getNextStartedActivity();
        NoteIntentHouseActivity layout = Robolectric.buildActivity(NoteIntentHouseActivity.class, layoutOfInterest).setup().get();
        // Opening the layout kind shows a popup, and that popup's own confirm button accepts the
        // choice it currently shows.
        layout.findViewById(R.id.huxing_kind).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.guide_topview_right).performClick();
        layout.findViewById(R.id.right_view).performClick();
        // The layout screen's result goes back to the writer through receiveResult, as if the
        // screen had returned on its own.
        Intent chosen = Device.delivered(shadowOf(layout).getResultIntent());
        shadowOf(writer).receiveResult(layoutOfInterest, shadowOf(layout).getResultCode(), chosen);
        // The chosen layout text is kept so the test can later check that it reaches the data
        // parameter of the save request.
        String rooms = ((HuXingData) chosen.getSerializableExtra("note_intent_data")).getHuxing();

        writer.findViewById(R.id.bottom_layout).performClick();
        Intent photos = shadowOf(writer).getNextStartedActivity();
        ActivityController<NoteUploadPicActivity> photoScreen = Robolectric.buildActivity(NoteUploadPicActivity.class, photos).setup();
        Device.pass(200);
        ((GridView) photoScreen.get().findViewById(R.id.photo_group)).performItemClick(null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.take_photo).performClick();
        // Device.takePhoto answers the camera Intent the photo screen started, which gives that
        // screen one photo.
        Device.takePhoto(photoScreen, shadowOf(photoScreen.get()).getNextStartedActivity());
        photoScreen.get().findViewById(R.id.right_view).performClick();
        shadowOf(writer).receiveResult(photos, shadowOf(photoScreen.get()).getResultCode(),
                Device.delivered(shadowOf(photoScreen.get()).getResultIntent()));
        // Once the returned result holds the one photo, the writer's counter reads (1).
        assertEquals("(1)", ((TextView) writer.findViewById(R.id.upload_pic)).getText().toString());

        pauseBetweenTaps();
        writer.findViewById(R.id.guide_topview_right).performClick();
        Wait.until("note saved", writer::isFinishing);
        TestServer.Seen save = TestServer.last("v6/note/save");
        // The layout text must appear inside the save request's data parameter; if the check
        // fails, the whole data value is printed.
        assertTrue(save.params.get("data"), save.params.get("data").contains(rooms));
        // listed while its photo is still on the phone (the list shows the photo from there)
        HouseNoteListActivity notes = Robolectric.buildActivity(HouseNoteListActivity.class,
                shadowOf(writer).getNextStartedActivity()).setup().get();
        Wait.until("note listed", () -> shows(notes, "望京星园"));
        // The photo is uploaded by a started service that runs only when the test runs it, so the
        // note is listed from its phone copy first, and the upload request appears only after this
        // call.
        Device.runStartedServices(PhotoEventUtils.SERVICE_NAME);
        Wait.until("the photo uploaded", () -> TestServer.last("v6/note/uploadImg") != null);
        // Exactly one file is uploaded, the photo taken above.
        assertEquals(1, TestServer.last("v6/note/uploadImg").uploads.size());
    }

    /** Opens the list's first note (the newest) and waits for the detail to show this text. */
    private static NoteDetailActivity openFirstNote(HouseNoteListActivity list, String shown) {
        ListView notes = listView(list.findViewById(R.id.list_group));
        // Waits until the adapter holds more items than its headers and footers together, which
        // means at least one note is listed.
        Wait.until("note listed", () -> notes.getAdapter() != null
                && notes.getAdapter().getCount() > notes.getHeaderViewsCount() + notes.getFooterViewsCount());
        pauseBetweenTaps();
        // Position 2 is taken as the newest note's row.
        notes.performItemClick(null, 2, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(NoteDetailActivity.class.getName(), open.getComponent().getClassName());
        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, open).setup().get();
        // The detail shows the price as text, for example 65000元/㎡ for a price of 65000, once the
        // note has loaded.
        Wait.until("note shown", () -> shows(detail, shown));
        return detail;
    }

    @Test
    public void noteOpenedFromTheListShowsItsDataAndIsDeleted() {
        HouseNoteListActivity list = writeNote();
        Wait.until("note listed", () -> shows(list, "望京星园"));
        NoteDetailActivity detail = openFirstNote(list, "65000元/㎡");
        assertTrue(shows(detail, "望京星园"));
        // Menu item 1 is delete and item 0 is edit; delete asks for confirmation in a dialog
        // before it goes ahead.
        detail.onItemSelect(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        Wait.until("note deleted", () -> detail.isFinishing());
        // The delete request must name the same note_id that the list put in the detail's Intent.
        assertEquals(detail.getIntent().getStringExtra("note_id"), TestServer.last("v6/note/delete").params.get("noteId"));
    }

    @Test
    public void aVolumeKeyLeavesTheNoteOpen() {
        HouseNoteListActivity list = writeNote();
        NoteDetailActivity detail = openFirstNote(list, "65000元/㎡");
        // A volume-down key reaches onKeyDown, and the detail must not finish because of it.
        detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void noteIsEditedFromItsDetail() {
        HouseNoteListActivity list = writeNote();
        Wait.until("note listed", () -> shows(list, "望京星园"));
        NoteDetailActivity detail = openFirstNote(list, "65000元/㎡");
        pauseBetweenTaps();
        detail.onItemSelect(0);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        // The edit Intent goes through Device.delivered before the editor is built from it, and
        // the editor must show the saved price.
        WriteBuildNoteInfoActivity editor = Robolectric.buildActivity(WriteBuildNoteInfoActivity.class,
                Device.delivered(edit)).setup().get();
        EditText price = (EditText) editor.findViewById(R.id.build_price);
        assertEquals("65000", price.getText().toString());
        price.setText("68000");
        pauseBetweenTaps();
        editor.findViewById(R.id.guide_topview_right).performClick();
        Wait.until("note updated", editor::isFinishing);
        TestServer.Seen update = TestServer.last("v6/note/update");
        assertEquals(detail.getIntent().getStringExtra("note_id"), update.params.get("noteId"));
        assertEquals("68000", update.params.get("unitPrice"));
        // Editing keeps the building: pid stays 210001 even though only the price changed.
        assertEquals("210001", update.params.get("pid"));
    }

    @Test
    public void noteWithoutABuildingIsBoundToOneFound() {
        pauseBetweenTaps();
        // Built with no extras, so the note has no building id.
        WriteBuildNoteInfoActivity writer = Robolectric.buildActivity(WriteBuildNoteInfoActivity.class).setup().get();
        ((EditText) writer.findViewById(R.id.build_price)).setText("52000");
        writer.findViewById(R.id.guide_topview_right).performClick();
        Wait.until("note saved", writer::isFinishing);
        HouseNoteListActivity list = Robolectric.buildActivity(HouseNoteListActivity.class,
                shadowOf(writer).getNextStartedActivity()).setup().get();
        NoteDetailActivity detail = openFirstNote(list, "52000元/㎡");

        detail.findViewById(R.id.bind_build).performClick();
        // Searches for the first keyword and picks the named building from the results.
        BuildingPicker.pick(detail, "望京", "望京星园");
        Wait.until("note bound", detail::isFinishing);
        TestServer.Seen bound = TestServer.last("v6/note/update");
        assertEquals(detail.getIntent().getStringExtra("note_id"), bound.params.get("noteId"));
        // Binding is sent as an update that carries the found building's id together with the
        // unchanged price.
        assertEquals("210001", bound.params.get("pid"));
        assertEquals("52000", bound.params.get("unitPrice"));
    }

    @Test
    public void noteTheServerRefusedIsKeptAndSentLater() {
        // The uid and the good token are saved first; a token the server refuses then replaces the
        // good one, and UrlUtils.init is called after every token change here.
        String uid = AccountManger.getInstance().getUid();
        String token = AccountManger.getInstance().getAccessToken();
        AccountManger.getInstance().setAccessToken("u0-expired", 1);
        UrlUtils.init();
        WriteBuildNoteInfoActivity writer = openWriter();
        ((EditText) writer.findViewById(R.id.build_price)).setText("58000");
        writer.findViewById(R.id.guide_topview_right).performClick();
        Wait.until("note kept", () -> writer.isFinishing());
        // The refused note is kept in the local store under the user's uid, and exactly one such
        // note exists.
        assertEquals(1, NoteDataBaseController.getInstance(writer).queryLocalNote(uid).size());

        AccountManger.getInstance().setAccessToken(token, 1);
        UrlUtils.init();
        // With the good token restored and recorded requests cleared, the upload service's Intent
        // is handled directly; that is what sends the kept note.
        TestServer.reset();
        Robolectric.buildIntentService(UploadLocalNoteService.class,
                new Intent(RuntimeEnvironment.getApplication(), UploadLocalNoteService.class)).create().handleIntent();
        // The local store empties once the note has been sent, and the save request carries the
        // kept price of 58000.
        Wait.until("note sent", () -> NoteDataBaseController.getInstance(writer).queryLocalNote(uid).isEmpty());
        assertEquals("58000", TestServer.last("v6/note/save").params.get("unitPrice"));
    }

    @Test
    public void noteKeptOnThePhoneIsListedAndDeletedThere() {
        String uid = AccountManger.getInstance().getUid();
        AccountManger.getInstance().setAccessToken("u0-expired", 1);
        UrlUtils.init();
        WriteBuildNoteInfoActivity writer = openWriter();
        ((EditText) writer.findViewById(R.id.build_price)).setText("59000");
        pauseBetweenTaps();
        writer.findViewById(R.id.guide_topview_right).performClick();
        Wait.until("note kept", writer::isFinishing);
        // The number of kept notes is read rather than assumed; the delete must lower it by one.
        int kept = NoteDataBaseController.getInstance(writer).queryLocalNote(uid).size();

        HouseNoteListActivity list = Robolectric.buildActivity(HouseNoteListActivity.class,
                shadowOf(writer).getNextStartedActivity()).setup().get();
        NoteDetailActivity detail = openFirstNote(list, "59000元/㎡");
        detail.onItemSelect(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        // Finishing is checked right after the tap, with no wait.
        assertTrue(detail.isFinishing());
        assertEquals(kept - 1, NoteDataBaseController.getInstance(writer).queryLocalNote(uid).size());
        // a delete sent on the tap would still be in the app's queue: the server may not have seen it yet
        assertEquals(0, Wait.requestsInFlight("v6/note/delete"));
        assertNull(TestServer.last("v6/note/delete"));
    }

    @Test
    public void emptyNoteIsRefused() {
        WriteBuildNoteInfoActivity writer = openWriter();
        // Save is tapped with nothing typed.
        writer.findViewById(R.id.guide_topview_right).performClick();
        assertEquals("笔记内同为空,请填写！", ShadowToast.getTextOfLatestToast());
        // a save sent on the tap would still be in the app's queue: the server may not have seen it yet
        assertEquals(0, Wait.requestsInFlight("v6/note/save"));
        assertNull(TestServer.last("v6/note/save"));
        // The writer stays open after refusing the note.
        assertTrue(!writer.isFinishing());
    }
}
