/*
 * Runs the keyword search screen and the building picker against the TestServer's suggestion data.
 * Text is entered through type(), which moves the main looper's clock around setText so that
 * delayed posts come due. The tests then poll the suggestion list until its first row matches, and
 * check the suggest request's key parameter, the result screen that was started, the history row
 * saved through FocusProvider, and the toast shown for blank input. The picker test checks the
 * result code and the KeyWordData the picker hands back.
 */
package com.sohu.focus.apartment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.sohu.focus.apartment.FocusProvider;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.search.model.KeyWordUnit;
import com.sohu.focus.apartment.search.view.KeywordSearchActivity;
import com.sohu.focus.apartment.search.view.RelationSearchActivity;
import com.sohu.focus.apartment.search.view.SearchResultActivity;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Keyword search (suggestions, history, results) and the building picker. */
@RunWith(RobolectricTestRunner.class)
public class KeywordSearchJobsTest {

    @Rule
    public final Settle settle = new Settle();

    /**
     * Moves the main looper's clock 500 ms before and 600 ms after setting the text, so posts the
     * screen delays around a text change come due without sleeping.
     */
    private static void type(EditText edit, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        edit.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static String firstName(ListView list) {
        // Returns null while the adapter is empty, so the polls can compare it with a name before
        // any suggestions arrive.
        return list.getAdapter().getCount() == 0 ? null : ((KeyWordUnit.KeyWordData) list.getAdapter().getItem(0)).getName();
    }

    @Test
    public void keywordSuggestsSavesHistoryAndOpensTheResults() {
        TestServer.start();
        KeywordSearchActivity activity = Robolectric.buildActivity(KeywordSearchActivity.class).setup().get();
        // Searching with the field still empty finishes the screen, so the rest of the test builds
        // a fresh activity.
        activity.findViewById(R.id.btn_key_search).performClick();
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(KeywordSearchActivity.class).setup().get();
        EditText edit = (EditText) activity.findViewById(R.id.edit_search);
        ListView list = (ListView) activity.findViewById(R.id.list_associating);
        type(edit, "望京");
        Wait.until("suggestions", () -> "望京星园".equals(firstName(list)));
        // The suggest request must have carried the typed text as its key parameter.
        assertEquals("望京", TestServer.last("v5/building/suggest").params.get("key"));

        // With text present, the search button opens SearchResultActivity with the text as
        // searchContent and saves it as history.
        activity.findViewById(R.id.btn_key_search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("望京", next.getStringExtra("searchContent"));
        // Try-with-resources closes the cursor. moveToFirst returning true shows that at least one
        // history row was written.
        try (Cursor history = activity.getContentResolver().query(FocusProvider.SEARCH_HISTORY_URI,
                new String[] {"search_key"}, null, null, null)) {
            assertTrue(history.moveToFirst());
            assertEquals("望京", history.getString(0));
        }

        // A single space counts as blank: the IME search action shows the field's hint as a toast
        // and does not search.
        type(edit, " ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(activity.getString(R.string.search_edittext_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerReturnsTheChosenBuilding() {
        TestServer.start();
        RelationSearchActivity activity = Robolectric.buildActivity(RelationSearchActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_associating);
        type((EditText) activity.findViewById(R.id.edit_search), "中关村");
        Wait.until("suggestions", () -> "中关村府".equals(firstName(list)));

        // Clicks a real row view built by the adapter. The idle that follows lets any delayed post
        // that sets the result run.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        KeyWordUnit.KeyWordData chosen =
                (KeyWordUnit.KeyWordData) shadowOf(activity).getResultIntent().getSerializableExtra("keyWordData");
        // The group id comes from the server's suggestion for 中关村府 and is carried back in the
        // serialized KeyWordData.
        assertEquals("110002", chosen.getGroupId());
    }
}
