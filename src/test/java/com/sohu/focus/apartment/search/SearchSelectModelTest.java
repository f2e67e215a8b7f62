/*
 * Builds SearchSelectModel from SearchSelectContent items and checks the query strings it
 * produces. getParam joins each valid item as "&param=id" and ends with a sortId.
 * getMapSearchParam and checkMapSearchParam give the map's own view of the same choice. The tests
 * show that an id of 0 is left out, that sortId falls back to 6 until an order is set, and that
 * each location setter clears the location chosen before it.
 */
package com.sohu.focus.apartment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sohu.focus.apartment.search.model.SearchSelectContent;
import com.sohu.focus.apartment.search.model.SearchSelectModel;
import com.sohu.focus.apartment.testing.Settle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The filter conditions the search screens send to the server, built from the chosen items. */
@RunWith(RobolectricTestRunner.class)
public class SearchSelectModelTest {

    @Rule
    public final Settle settle = new Settle();

    /**
     * Fills only the three fields that the model reads when it builds parameters.
     */
    private static SearchSelectContent item(String param, String id, String name) {
        SearchSelectContent c = new SearchSelectContent();
        c.setParam(param);
        c.setId(id);
        c.setName(name);
        return c;
    }

    @Test
    public void chosenFiltersBecomeParamsAndAskForTheDefaultSortUnlessAnOrderIsChosen() {
        SearchSelectModel model = new SearchSelectModel(RuntimeEnvironment.getApplication());
        // Clearing first puts the model in a known empty state, so getParam returns the empty
        // string with not even a sortId.
        model.clear();
        assertEquals("", model.getParam());

        model.setArea(item("districtId", "3", "朝阳"));
        model.setAreaSubContent(item("circleId", "31", "望京"));
        model.setPrice(item("priceId", "2", "2-3万"));
        model.setHouseType(item("huXingId", "0", "不限"));
        // The house type with id 0 (不限) is left out, and sortId=6 is added because no order was
        // chosen.
        assertEquals("&districtId=3&circleId=31&priceId=2&sortId=6", model.getParam());

        model.setOrder(item("sortId", "2", "价格从低到高"));
        // The chosen order's id replaces the default 6 in the same last position.
        assertEquals("&districtId=3&circleId=31&priceId=2&sortId=2", model.getParam());
        assertEquals("朝阳", model.getArea().getName());
    }

    @Test
    public void oneLocationFilterAtATimeAndTheMapLeavesOutTheSubway() {
        SearchSelectModel model = new SearchSelectModel(RuntimeEnvironment.getApplication());
        model.clear();
        model.setArea(item("districtId", "3", "朝阳"));
        model.setSubWays(item("looplineId", "5", "四环内"));
        // Setting the second location setter invalidates the area chosen before it, so only
        // looplineId is sent.
        assertFalse(model.getArea().isValid());
        assertEquals("&looplineId=5&sortId=6", model.getParam());
        assertEquals("", model.getMapSearchParam());
        // With that location chosen, the map has no parameter to send, and checkMapSearchParam
        // reports false.
        assertFalse(model.checkMapSearchParam());

        model.setLoopLines(item("subwayId", "10", "10号线"));
        // The third location setter in turn invalidates the previous one; the map now sends its
        // subwayId.
        assertFalse(model.getSubWays().isValid());
        assertTrue(model.checkMapSearchParam());
        assertEquals("&subwayId=10&sortId=6", model.getMapSearchParam());
    }
}
