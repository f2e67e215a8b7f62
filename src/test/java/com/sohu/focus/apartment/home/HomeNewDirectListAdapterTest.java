/*
 * Parses a recommend reply built as JSON into the model, builds the adapter on it and reads each
 * row's title back, checking the whole sequence at once. The reply has four buildings, two tours,
 * three guides and one news item. The expected eight rows put one extra row after each building:
 * T0, then G0, then N0, then G1. The second tour and the third guide never appear.
 */
package com.sohu.focus.apartment.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.home.adapter.HomeNewDirectListAdapter;
import com.sohu.focus.apartment.home.model.HomeRecommendListModel;
import com.sohu.focus.apartment.testing.Settle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommend feed's rows: buildings interleaved with at most one tour, two guides and three
 * news items, in the feed's fixed order.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNewDirectListAdapterTest {

    @Rule
    public final Settle settle = new Settle();

    /**
     * Building rows show the content block build_centent_text and carry their title in build_name.
     * Other rows hide it and carry the title in build_other_name, so this one helper reads the
     * title of either kind of row.
     */
    private static String row(View row) {
        TextView name = (TextView) row.findViewById(R.id.build_name);
        TextView other = (TextView) row.findViewById(R.id.build_other_name);
        return row.findViewById(R.id.build_centent_text).getVisibility() == View.VISIBLE
                ? name.getText().toString() : other.getText().toString();
    }

    @Test
    public void rowsInterleaveBuildingsWithCappedToursGuidesAndNews() throws Exception {
        // The reply is assembled by hand so the test does not depend on the stub server's data.
        // Only the fields the rows display are given.
        StringBuilder json = new StringBuilder("{\"errorCode\":0,\"data\":{\"projectList\":[");
        for (int i = 0; i < 4; i++) {
            json.append(i > 0 ? "," : "").append("{\"projName\":\"P").append(i).append("\"}");
        }
        json.append("],\"houseLookingList\":[{\"title\":\"T0\"},{\"title\":\"T1\"}],")
                .append("\"guideList\":[{\"title\":\"G0\"},{\"title\":\"G1\"},{\"title\":\"G2\"}],")
                .append("\"newsList\":[{\"title\":\"N0\"}]}}");
        // The same Jackson mapping as a real reply turns the JSON into the model the adapter is
        // built on.
        HomeRecommendListModel model = new ObjectMapper().readValue(json.toString(), HomeRecommendListModel.class);
        HomeNewDirectListAdapter adapter = new HomeNewDirectListAdapter(RuntimeEnvironment.getApplication(), model);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built without a recycled view or a parent, so each one is inflated fresh
            // from the adapter's own layout.
            rows.add(row(adapter.getView(i, null, null)));
        }
        assertEquals("[P0, T0, P1, G0, P2, N0, P3, G1]", rows.toString());
    }
}
