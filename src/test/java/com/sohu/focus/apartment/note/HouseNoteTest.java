package com.sohu.focus.apartment.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.database.NoteDataBaseController;
import com.sohu.focus.apartment.note.view.HouseNoteListActivity;
import com.sohu.focus.apartment.note.view.NoteDetailActivity;
import com.sohu.focus.apartment.note.view.WriteBuildNoteInfoActivity;
import com.sohu.focus.apartment.service.UploadLocalNoteService;
import com.sohu.focus.apartment.testing.Screens;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.UrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * House notes: a note written for a building is saved on the server and listed; opened from the
 * list it shows its data and can be deleted; a note the server refused is kept on the phone and sent
 * later by the upload service; an empty note is refused with the screen's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseNoteTest {

    @Before
    public void logIn() {
        TestServer.start();
        TestServer.reset();
        JsonNode user = TestServer.login("13800138016");
        AccountManger.getInstance().setUid(user.path("uid").asText(), 1);
        AccountManger.getInstance().setAccessToken(user.path("accessToken").asText(), 1);
        UrlUtils.init();
    }

    /** The note screens ignore a tap within 300 ms (save) or 800 ms (list) of the last accepted one, in wall-clock time. */
    private static void pauseBetweenTaps() {
        try {
            Thread.sleep(850);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static WriteBuildNoteInfoActivity openWriter() {
        pauseBetweenTaps();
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
        Wait.until("note saved", () -> writer.isFinishing());
        assertEquals("笔记保存成功", ShadowToast.getTextOfLatestToast());
        TestServer.Seen save = TestServer.last("v6/note/save");
        assertNotNull(save);
        assertEquals("210001", save.params.get("pid"));
        assertEquals("65000", save.params.get("unitPrice"));
        Intent next = shadowOf(writer).getNextStartedActivity();
        assertEquals(HouseNoteListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HouseNoteListActivity.class, next).setup().get();
    }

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
    public void noteOpenedFromTheListShowsItsDataAndIsDeleted() {
        HouseNoteListActivity list = writeNote();
        Wait.until("note listed", () -> shows(list, "望京星园"));
        ListView notes = listView(list.findViewById(R.id.list_group));
        pauseBetweenTaps();
        notes.performItemClick(null, 2, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(NoteDetailActivity.class.getName(), open.getComponent().getClassName());

        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, open).setup().get();
        Wait.until("note shown", () -> shows(detail, "望京星园") && shows(detail, "65000元/㎡"));
        detail.onItemSelect(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        Wait.until("note deleted", () -> detail.isFinishing());
        assertEquals(open.getStringExtra("note_id"), TestServer.last("v6/note/delete").params.get("noteId"));
    }

    @Test
    public void noteTheServerRefusedIsKeptAndSentLater() {
        String uid = AccountManger.getInstance().getUid();
        String token = AccountManger.getInstance().getAccessToken();
        AccountManger.getInstance().setAccessToken("u0-expired", 1);
        UrlUtils.init();
        WriteBuildNoteInfoActivity writer = openWriter();
        ((EditText) writer.findViewById(R.id.build_price)).setText("58000");
        writer.findViewById(R.id.guide_topview_right).performClick();
        Wait.until("note kept", () -> writer.isFinishing());
        assertEquals(1, NoteDataBaseController.getInstance(writer).queryLocalNote(uid).size());

        AccountManger.getInstance().setAccessToken(token, 1);
        UrlUtils.init();
        TestServer.reset();
        Robolectric.buildIntentService(UploadLocalNoteService.class,
                new Intent(RuntimeEnvironment.getApplication(), UploadLocalNoteService.class)).create().handleIntent();
        Wait.until("note sent", () -> NoteDataBaseController.getInstance(writer).queryLocalNote(uid).isEmpty());
        assertEquals("58000", TestServer.last("v6/note/save").params.get("unitPrice"));
    }

    @Test
    public void emptyNoteIsRefused() {
        WriteBuildNoteInfoActivity writer = openWriter();
        writer.findViewById(R.id.guide_topview_right).performClick();
        assertEquals("笔记内同为空,请填写！", ShadowToast.getTextOfLatestToast());
        assertNull(TestServer.last("v6/note/save"));
        assertTrue(!writer.isFinishing());
    }
}
