/*
 * A Robolectric test of paging in a list screen built on the base list activity, using a
 * building's news list served by the test server. It counts requests to the news list path to show
 * two things: a pull-up on the last page sends nothing, and a pull-down sends exactly one request,
 * for page 1. It also checks that tapping a row opens the news detail with that row's id.
 */
package com.sohu.focus.apartment.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.view.BuildNewsListActivity;
import com.sohu.focus.apartment.news.view.BuildDetailNewsActivity;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Paging of the base list screen, through a building's news list: the last page
 * stops pulling up with "没有更多数据了", pulling down asks for page 1 again, and a row opens the
 * building news.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreDataBaseListActivityTest {

    @Rule
    public final Settle settle = new Settle();

    private static final String LIST = "v4/house/news/list";

    private static long requests() {
        // Counts every recorded request to the news list path, so counts taken before and after a
        // gesture show how many requests it sent.
        return TestServer.requests().stream().filter(r -> LIST.equals(r.path)).count();
    }

    /** A pull of dy px (up when negative) that goes past the refresh point. */
    private static void pull(PullToRefreshBase<?> view, float dy) {
        // All four events share one time base, 10 ms apart, and start at the view's vertical
        // middle. The first move covers a tenth of dy before the full distance, as a finger would,
        // and the up event lands where the last move ended.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y + dy / 10, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    @Test
    public void lastPageStopsPagingAndPullingDownReloadsTheFirst() {
        TestServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuildNewsListActivity.class)
                .putExtra("city_id", "1").putExtra("build_id", "210001").putExtra("group_id", "110001");
        BuildNewsListActivity activity = Robolectric.buildActivity(BuildNewsListActivity.class, intent).setup().get();
        PullToRefreshListView pullList = ((ListStateSwitcher) activity.findViewById(R.id.more_data_liststateswitcher))
                .getSuccessView();
        ListView list = pullList.getRefreshableView();
        // Waits until the adapter has at least two entries, so position 1 below exists.
        Wait.until("the news", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("望京星园加推128平三居", ((TextView) row.findViewById(R.id.info_title)).getText().toString());
        // the one row of a rounded group
        assertEquals(R.drawable.item_only_one, shadowOf(row.getBackground()).getCreatedFromResId());
        // The request count after the first load; the pull-up must leave it unchanged.
        long loaded = requests();

        // A negative dy drags upward, the pull for more. On the last page it should only show the
        // toast.
        pull(pullList, -600);
        assertEquals(activity.getString(R.string.no_more_new_data), ShadowToast.getTextOfLatestToast());
        // a page asked for on the pull would still be in the app's queue: the server may not have seen it yet
        assertEquals(0, Wait.requestsInFlight(LIST));
        assertEquals(loaded, requests());

        // A downward pull of 600 px refreshes, asking again for page 1, as the pageNo parameter
        // shows.
        pull(pullList, 600);
        Wait.until("page 1 again", () -> requests() == loaded + 1);
        assertEquals("1", TestServer.last(LIST).params.get("pageNo"));

        // Clicking row 1 should start the news detail with that item's info_id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuildDetailNewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("410001", news.getStringExtra("info_id"));
    }
}
