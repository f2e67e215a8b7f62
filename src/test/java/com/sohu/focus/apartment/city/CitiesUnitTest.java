/*
 * Checks CitiesUnit.getGroupCity, which turns the flat getData list into one inner list per
 * initial. The groups come out in letter order whatever the insertion order, and an empty unit
 * yields no groups.
 */
package com.sohu.focus.apartment.city;

import static org.junit.Assert.assertEquals;

import com.sohu.focus.apartment.city.model.CitiesUnit;
import com.sohu.focus.apartment.city.model.City;
import com.sohu.focus.apartment.testing.Settle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The city list's sections: one per initial, in letter order. */
@RunWith(RobolectricTestRunner.class)
public class CitiesUnitTest {

    @Rule
    public final Settle settle = new Settle();

    /**
     * Builds a City with only its id, name and initial set; of these, the initial decides the
     * group.
     */
    private static City city(String id, String name, String initial) {
        City city = new City();
        city.setId(id);
        city.setName(name);
        city.setInitial(initial);
        return city;
    }

    @Test
    public void citiesGroupByInitialInLetterOrder() {
        CitiesUnit unit = new CitiesUnit();
        // The cities are added in the initial order t, b, t, c, so the expected output b, c, t
        // shows sorting. Both t cities must end up together in the third group.
        unit.getData().add(city("9", "天津", "t"));
        unit.getData().add(city("1", "北京", "b"));
        unit.getData().add(city("20", "唐山", "t"));
        unit.getData().add(city("7", "重庆", "c"));
        // Four cities with three distinct initials give three groups: [北京], [重庆], [天津, 唐山].
        ArrayList<ArrayList<City>> groups = unit.getGroupCity();
        assertEquals(3, groups.size());
        assertEquals("北京", groups.get(0).get(0).getName());
        assertEquals("重庆", groups.get(1).get(0).getName());
        assertEquals(2, groups.get(2).size());
        // A new unit with no data gives an empty outer list rather than failing.
        assertEquals(0, new CitiesUnit().getGroupCity().size());
    }
}
