/*
 * Opens the comparison screen for two buildings, given as comma-joined groupIds and cityIds
 * extras. It waits until the header list holds both, then checks the compare request's groupIds
 * and the row count. Clicking the title's right button keeps only the rows that differ and
 * relabels the button. Deleting the second header removes that column and leaves the first
 * building.
 */
package com.sohu.focus.apartment.contrast;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.contrast.view.BuildComparitionActivity;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.widget.publish.hlistview.HListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Two buildings side by side, eleven rows; "只看不同" hides the rows where they agree, and
 * deleting a building leaves one column.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildComparitionTest {

    @Rule
    public final Settle settle = new Settle();

    @Test
    public void compareShowsDifferencesAndDeletes() {
        TestServer.start();
        TestServer.reset();
        // The extras are parallel comma lists: buildings 110003 and 110004, each paired with city
        // "1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuildComparitionActivity.class)
                .putExtra("groupIds", "110003,110004").putExtra("cityIds", "1,1");
        BuildComparitionActivity activity = Robolectric.buildActivity(BuildComparitionActivity.class, intent).setup().get();
        HListView head = (HListView) activity.findViewById(R.id.head_hlist);
        ListView rows = (ListView) activity.findViewById(R.id.contentListView);
        // The compare data arrives from the server after setup, so the test waits for the header
        // adapter to reach two entries.
        Wait.until("compare data", () -> head.getAdapter().getCount() == 2);
        assertEquals("110003,110004", TestServer.last("v6/building/detailForCompare").params.get("groupIds"));
        // Eleven rows before filtering, one per compared item.
        assertEquals(11, rows.getAdapter().getCount());

        // right_view toggles the filter; after the click its label becomes 显示全部, the action that
        // brings every row back.
        activity.findViewById(R.id.right_view).performClick();
        assertEquals("显示全部", ((TextView) activity.findViewById(R.id.right_view)).getText().toString());
        // the rows they agree on are hidden: four differ
        assertEquals(4, rows.getAdapter().getCount());

        // The header view is made by the adapter on demand, so the delete control clicked is the
        // one the adapter set up for index 1.
        head.getAdapter().getView(1, null, head).findViewById(R.id.head_build_delete).performClick();
        assertEquals(1, head.getAdapter().getCount());
        // Removing index 1 leaves the first building, 丽泽金融公寓, at index 0.
        assertEquals("丽泽金融公寓", ((TextView) head.getAdapter().getView(0, null, head)
                .findViewById(R.id.head_build_name)).getText().toString());
    }
}
