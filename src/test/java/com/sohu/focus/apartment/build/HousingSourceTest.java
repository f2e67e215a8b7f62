/*
 * Robolectric tests of the housing source screen and its two lists of other sources. The first
 * test loads source 910001 from the test server and checks its name, its prices in 万, and one page
 * of other sources. The second builds the list fragments directly from two sources inside a plain
 * FragmentActivity, so it needs no server. It checks that a recreated view keeps one row per
 * source and that a recycled row is cleared.
 */
package com.sohu.focus.apartment.build;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.model.HouseSourceDataModel;
import com.sohu.focus.apartment.build.view.HousingSourceDetailActivity;
import com.sohu.focus.apartment.build.view.OtherBuildOtherSourceFragment;
import com.sohu.focus.apartment.build.view.ThisBuildOtherSourceFragment;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.widget.publish.AutoHeightViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * A housing source shows its name in the title and page, its prices in 万 as its building's
 * layout (2室1厅1卫, 约578万/套), and the building's other sources in their tab; other buildings'
 * sources show once each, each row with its own prices.
 */
@RunWith(RobolectricTestRunner.class)
public class HousingSourceTest {

    @Rule
    public final Settle settle = new Settle();

    @Test
    public void housingSourceShowsItsPricesInWanAndOtherSources() {
        TestServer.start();
        TestServer.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HousingSourceDetailActivity.class)
                .putExtra("city_id", "1").putExtra("group_id", "110001").putExtra("house_id", "910001");
        HousingSourceDetailActivity activity = Robolectric.buildActivity(HousingSourceDetailActivity.class, intent).setup().get();
        TextView name = (TextView) activity.findViewById(R.id.housing_source_name);
        Wait.until("housing source", () -> name.getText().length() > 0);
        // The detail request carries the house id from the Intent extra.
        assertEquals("910001", TestServer.last("v7/house/item/detail").params.get("houseId"));
        assertEquals("1-2-1201", name.getText().toString());
        assertEquals("1-2-1201", ((TextView) activity.findViewById(R.id.center_view)).getText().toString());
        assertEquals("550万/套", ((TextView) activity.findViewById(R.id.housing_price)).getText().toString());
        assertEquals("578万", ((TextView) activity.findViewById(R.id.housing_old_price)).getText().toString());
        // The reduction is the old price minus the current one: 578 − 550 = 28.
        assertEquals("立减28万", ((TextView) activity.findViewById(R.id.housing_privilege)).getText().toString());
        assertEquals("165万", ((TextView) activity.findViewById(R.id.housing_down_payment)).getText().toString());
        AutoHeightViewPager others = (AutoHeightViewPager) activity.findViewById(R.id.other_housing_source_viewpager);
        // The building's other sources fill exactly one pager page.
        assertEquals(1, others.getAdapter().getCount());
    }

    @Test
    public void otherBuildingsSourcesShowOnceAfterComingBackAndEachRowWithItsOwnPrices() {
        ArrayList<HouseSourceDataModel.HouseOtherData> sources = new ArrayList<>();
        // One source with a discount and one with null, both expected at 578, so the two rows take
        // different branches when filled.
        for (String discount : new String[]{"550", null}) {
            HouseSourceDataModel.HouseOtherData source = new HouseSourceDataModel.HouseOtherData();
            source.setDiscount_total_price(discount);
            source.setExpected_total_price("578");
            sources.add(source);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        OtherBuildOtherSourceFragment fragment = OtherBuildOtherSourceFragment.newInstance(sources);
        fm.beginTransaction().add(android.R.id.content, fragment).commit();
        fm.executePendingTransactions();
        // another page over it, then back: its view is made again on the same fragment
        fm.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        fm.executePendingTransactions();
        fm.popBackStackImmediate();
        ListView list = (ListView) fragment.getView().findViewById(R.id.list_other_source);
        // Two rows, not four: building the view again must not add the sources a second time.
        assertEquals(2, list.getAdapter().getCount());

        // the second row, without a discount, in the view the first (discounted) row showed
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("¥578万/套", ((TextView) row.findViewById(R.id.source_huxing_price)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.source_huxing_old_price)).getText().toString());

        // this building's other sources recycle their rows the same way
        ThisBuildOtherSourceFragment own = ThisBuildOtherSourceFragment.newInstance(sources);
        // A replace without the back stack removes the first fragment before the second list is
        // shown.
        fm.beginTransaction().replace(android.R.id.content, own).commit();
        fm.executePendingTransactions();
        ListView ownList = (ListView) own.getView().findViewById(R.id.list_other_source);
        // The same recycling as above: row 1 drawn into row 0's view.
        View ownRow = ownList.getAdapter().getView(1, ownList.getAdapter().getView(0, null, ownList), ownList);
        assertEquals("", ((TextView) ownRow.findViewById(R.id.source_huxing_old_price)).getText().toString());
    }
}
