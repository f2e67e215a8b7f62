/*
 * A Robolectric test of the block diagram screen and the block detail it opens. After the server
 * starts and is reset, the test waits until the pager's adapter has pages. It finds the page for
 * 1号楼 among the pager's children by its name text, checks its date line, and taps it. It then
 * builds the block detail from the started intent, waits for the title to become the block's name,
 * and checks the buildingId the detail request carried.
 */
package com.sohu.focus.apartment.build;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.view.BlockDiagramDetailActivity;
import com.sohu.focus.apartment.build.view.BuildLouZuoDetailActivity;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The block diagram lists the building's blocks; a block opens its own page with its units,
 * households and dates.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockDiagramTest {

    @Rule
    public final Settle settle = new Settle();

    @Test
    public void blockDiagramOpensABlock() {
        TestServer.start();
        TestServer.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlockDiagramDetailActivity.class)
                .putExtra("city_id", "1").putExtra("group_id", "110001").putExtra("build_id", "210001")
                .putExtra("build_name", "望京星园");
        BlockDiagramDetailActivity diagram = Robolectric.buildActivity(BlockDiagramDetailActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) diagram.findViewById(R.id.block_diagram_drag_viewpager);
        Wait.until("blocks", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // The pager starts on the first block (page 1, after a blank looping page); its children
        // are in the order they were added, which depends on when the pager was first laid out.
        assertEquals(1, pager.getCurrentItem());
        // Children are searched by name rather than taken by index, since their order is not
        // fixed. first stays null if no page shows 1号楼.
        View first = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView name = (TextView) pager.getChildAt(i).findViewById(R.id.bd_pager_item_building_name);
            // contentEquals compares against the CharSequence from getText without converting it
            // to a String first.
            if ("1号楼".contentEquals(name.getText())) {
                first = pager.getChildAt(i);
            }
        }
        assertEquals("开盘时间：2024-06-18,入住时间：2025-12-30",
                ((TextView) first.findViewById(R.id.bd_pager_item_check_date)).getText().toString());
        first.performClick();
        Intent block = shadowOf(diagram).getNextStartedActivity();
        assertEquals(BuildLouZuoDetailActivity.class.getName(), block.getComponent().getClassName());

        BuildLouZuoDetailActivity detail = Robolectric.buildActivity(BuildLouZuoDetailActivity.class, block).setup().get();
        // The title shows a fixed text (楼座户型列表) until the block's data arrives.
        TextView title = (TextView) detail.findViewById(R.id.center_view);
        Wait.until("block detail", () -> "1号楼".contentEquals(title.getText()));
        // The detail request carries the block's own id as buildingId, not the build_id passed to
        // the diagram.
        assertEquals("810001", TestServer.last("v7/building/louzuo/detail").params.get("buildingId"));
    }
}
