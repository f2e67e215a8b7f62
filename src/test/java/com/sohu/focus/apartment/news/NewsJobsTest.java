/*
 * Drives the news screens under Robolectric against the local test server. Each test builds an
 * activity, waits through loadedList until its list has data rows, and checks rows read back
 * through the adapter and the request parameters the server recorded. It then follows a click by
 * building the next activity from the Intent that click started. setUp starts the server before
 * every test. Inside a test the order matters: a detail screen can only be built after
 * getNextStartedActivity has captured the Intent its click produced.
 */
package com.sohu.focus.apartment.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.ApartmentApplication;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.news.model.NewsUnit;
import com.sohu.focus.apartment.news.view.BuildDetailNewsActivity;
import com.sohu.focus.apartment.news.view.NewsActivity;
import com.sohu.focus.apartment.news.view.NewsDetailActivity;
import com.sohu.focus.apartment.shoppingguide.view.ShoppingGuideActivity;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.web.GuideWebViewActivity;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.apartment.widget.publish.ShareDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** News list and detail, building news, shopping guide and its detail page (Beijing's data). */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    @Rule
    public final Settle settle = new Settle();

    @Before
    public void setUp() {
        // Started before each test so the requests the activities send during setup reach the
        // server; the tests later read TestServer.last for the parameters each request carried.
        TestServer.start();
    }

    /** The list of a ListStateSwitcher once it shows rows; position 0 is the pull indicator's row. */
    private static ListView loadedList(View root, int switcherId) {
        // The list inside the switcher's success view is taken before loading finishes, so the
        // wait below can keep polling this same ListView object.
        ListView list = ((ListStateSwitcher) root.findViewById(switcherId)).getSuccessView().getRefreshableView();
        // More than one item is required, not just an adapter, because position 0 is the pull
        // indicator's row; a count of 1 means no data row has arrived yet.
        Wait.until("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return list;
    }

    /** The news rows of a list (without the pull indicator's row and the end footer). */
    private static int newsRows(ListView list) {
        // Counts by item type rather than trusting getCount, so the indicator row and the end
        // footer drop out; an adapter holding the indicator, one news item and a footer gives 1.
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows += list.getAdapter().getItem(i) instanceof NewsUnit.NewsListData ? 1 : 0;
        }
        return rows;
    }

    private static String rowText(ListView list, int position, int textId) {
        // Asks the adapter for a fresh row view with no convertView, so the text comes from the
        // adapter's own binding for that position rather than from what is on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void newsTabsListTheCityNewsAndOpenTheArticle() {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView list = loadedList(activity.getWindow().getDecorView(), R.id.switcher);
        // Row 1 is the first news item, just after the indicator row.
        assertEquals("望京星园加推128平三居", rowText(list, 1, R.id.news_title));
        // The first tab's first load is expected to request type 0.
        assertEquals("0", TestServer.last("v4/news/list").params.get("type"));

        activity.findViewById(R.id.news_two).performClick();
        // Idling the main looper lets the work posted by the tab switch run before the list is
        // read again.
        shadowOf(Looper.getMainLooper()).idle();
        ListView policy = loadedList(activity.getWindow().getDecorView(), R.id.switcher);
        // loadedList alone would already pass on the first tab's old rows, so the wait is for
        // exactly the one news row the policy tab returns.
        Wait.until("the policy news", () -> newsRows(policy) == 1);
        NewsUnit.NewsListData row = (NewsUnit.NewsListData) policy.getAdapter().getItem(1);
        assertEquals("北京首套房贷利率下调", row.getTitle());

        // Clicks position 1, the row just checked; the activity must respond by starting
        // NewsDetailActivity with that row's news id.
        policy.performItemClick(policy.getAdapter().getView(1, null, policy), 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("410002", detail.getStringExtra("news_id"));

        // Built from the captured Intent, so the detail screen receives the same news_id extra.
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        WebView page = (WebView) article.findViewById(R.id.guide_webview);
        // The page URL is set when the activity is created, while the detail request checked below
        // completes later.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("v5/news/content"));
        // The share button becoming enabled is polled as the sign that the detail response has
        // been handled; only after that is the recorded request checked and the share tapped.
        Wait.until("the detail", () -> article.findViewById(R.id.guide_rightview_share).isEnabled());
        assertEquals("410002", TestServer.last("v4/news/detail").params.get("newsId"));
        article.findViewById(R.id.guide_rightview_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cityWithFewNewsListsThemWhileAnAdIsSet() {
        // The city and the ad are set on the application singleton before the activity is built,
        // so its first load already uses city 20 with an ad present.
        ApartmentApplication app = ApartmentApplication.getInstance();
        app.setCurrentCityByUser(app.getCityByCityId("20"));
        NewsUnit.NewsListData ad = new NewsUnit.NewsListData();
        ad.setTitle("唐山新盘推荐");
        app.setAdNewsListData(ad);
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView list = loadedList(activity.getWindow().getDecorView(), R.id.switcher);
        // Exactly one news row is listed, and row 1 is that news item, not the ad's title.
        assertEquals(1, newsRows(list));
        assertEquals("万达华府样板间开放", rowText(list, 1, R.id.news_title));
    }

    @Test
    public void buildingNewsFindsItsBuildingAndLoadsThePage() {
        // Only build_id 210001 is given here; the URL checked below must also carry
        // groupId=110001, which the activity has to resolve before loading the page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuildDetailNewsActivity.class)
                .putExtra("city_id", "1").putExtra("info_id", "410001").putExtra("build_id", "210001");
        BuildDetailNewsActivity activity = Robolectric.buildActivity(BuildDetailNewsActivity.class, intent).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.webview);
        // The URL is loaded only after that lookup, so the test waits for any URL to appear before
        // reading it.
        Wait.until("the page", () -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("v4/house/news?") && url.contains("410001") && url.contains("groupId=110001"));
        assertEquals("楼盘动态", ((TextView) activity.findViewById(R.id.center_view)).getText().toString());
    }

    @Test
    public void guidesListWithTagsAndTheirPageOpensABuilding() {
        ShoppingGuideActivity activity = Robolectric.buildActivity(ShoppingGuideActivity.class).setup().get();
        ListView list = loadedList(activity.getWindow().getDecorView(), R.id.splist_switcher);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("首次置业如何选房", ((TextView) row.findViewById(R.id.splist_title_tv)).getText().toString());
        LinearLayout tags = (LinearLayout) row.findViewById(R.id.splist_sign_ll);
        // This guide has two tags, and each becomes one child view of the row's tag layout.
        assertEquals(2, tags.getChildCount());
        assertEquals("首置", ((TextView) tags.getChildAt(0)).getText().toString());
        // pulled down again on its only page, the list keeps one end footer
        int footers = list.getFooterViewsCount();
        // The footer count is taken before the refresh, and the comparison waits until the
        // reload's requests have all finished.
        activity.onPullDownToRefresh(null);
        Wait.until("the reload", () -> Wait.requestsInFlight("") == 0);
        assertEquals(footers, list.getFooterViewsCount());

        // Reuses the row view inflated above as the clicked view at position 1.
        list.performItemClick(row, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideWebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("510001", detail.getStringExtra("promotion_id"));

        GuideWebViewActivity guide = Robolectric.buildActivity(GuideWebViewActivity.class, detail).setup().get();
        WebView page = (WebView) guide.findViewById(R.id.web_view);
        // The guide page loads exactly the URL passed in the extra_detail_url extra.
        assertEquals(detail.getStringExtra("extra_detail_url"), shadowOf(page).getLastLoadedUrl());
        // Calling the client's shouldOverrideUrlLoading directly stands for a link tapped in the
        // page; a command=lpdetail URL must start the building screen, with gid passed on as
        // group_id.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                detail.getStringExtra("extra_detail_url") + "?command=lpdetail&gid=110001&cityId=1");
        Intent building = shadowOf(guide).getNextStartedActivity();
        assertEquals(BuildNewDetailActivity.class.getName(), building.getComponent().getClassName());
        assertEquals("110001", building.getStringExtra("group_id"));
        // a parameter without a value (fromId) opens the building too
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                detail.getStringExtra("extra_detail_url") + "?command=lpdetail&gid=110001&fromId=&cityId=1");
        // getNextStartedActivity consumes each started Intent, so this reads the second building
        // Intent, not the first one again.
        assertEquals("110001", shadowOf(guide).getNextStartedActivity().getStringExtra("group_id"));
    }
}
