/*
 * Robolectric tests of the building detail screen against the test server. Each test logs in,
 * opens the screen with city, group and build ids, waits for the title to fill, then checks the
 * views and the requests the server recorded. open is the shared entry point. The block-diagram
 * test builds its own controller instead, so it can destroy the activity while a picture is still
 * loading.
 */
package com.sohu.focus.apartment.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.build.view.RedPacketActivity;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.Screens;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.ImageManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The building detail page loads the building, follows and unfollows it; its pictures open by
 * type; a building with red packets opens them on its own. A block diagram picture that arrives
 * after the user left is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildDetailTest {

    @Rule
    public final Settle settle = new Settle();

    @Before
    public void logIn() {
        TestServer.start();
        // The server is reset before each test, so TestServer.last only sees requests made by that
        // test.
        TestServer.reset();
        TestServer.loginInApp("13800138017");
    }

    private static BuildNewDetailActivity open(String groupId, String buildId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuildNewDetailActivity.class)
                .putExtra("city_id", "1").putExtra("group_id", groupId).putExtra("build_id", buildId);
        BuildNewDetailActivity activity = Robolectric.buildActivity(BuildNewDetailActivity.class, intent).setup().get();
        // The title filling in is taken as the sign that the detail reply has been applied.
        Wait.until("building detail", () -> ((TextView) activity.findViewById(R.id.center_view)).getText().length() > 0);
        return activity;
    }

    @Test
    public void detailLoadsAndBuildingIsFollowedThenUnfollowed() {
        BuildNewDetailActivity activity = open("110002", "210002");
        assertEquals("中关村府", ((TextView) activity.findViewById(R.id.center_view)).getText().toString());
        // last returns the newest request to that path; this checks the detail was requested for
        // the opened group.
        assertEquals("110002", TestServer.last("v6/building/detail").params.get("groupId"));
        // the price with its unit, under its type's label, and the calculator it offers
        assertEquals("98000元/平米", ((TextView) activity.findViewById(R.id.new_detail_price)).getText().toString());
        assertTrue(activity.findViewById(R.id.new_detail_calculator).isShown());
        // the address, as the comparison and the lists give it
        assertTrue(Screens.texts(activity.findViewById(R.id.new_detail_house_info)).contains("海淀区中关村大街66号"));

        activity.findViewById(R.id.right_view_follow).performClick();
        Wait.until("followed", () -> "关注成功，动态和优惠信息会推送给您".equals(ShadowToast.getTextOfLatestToast()));
        // The follow request carries the group id as its own parameter.
        assertEquals("110002", TestServer.last("v4/house/fav/add").params.get("groupId"));

        // the follow button takes one tap in 1.5 s (real time)
        Device.pastTapGuard(1500);
        activity.findViewById(R.id.right_view_follow).performClick();
        Wait.until("unfollowed", () -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // The unfollow request carries the build id inside a value named params, not as groupId.
        assertTrue(TestServer.last("v4/house/fav/delete").params.get("params").contains("210002"));
    }

    @Test
    public void tappedPictureOpensWithItsTypesAndATypeShowsItsFirstPicture() {
        BuildNewDetailActivity activity = open("110002", "210002");
        LinearLayout types = (LinearLayout) activity.findViewById(R.id.layoutSelector);
        // Waits until all three type tabs from the test data have been added.
        Wait.until("picture types", () -> types.getChildCount() == 3);
        ViewPager pictures = (ViewPager) activity.findViewById(R.id.pic_pager);
        pictures.getChildAt(0).performClick();
        // once the header has opened, the picture's description and types show, its own type chosen
        Device.pass(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_desc).getVisibility());
        assertTrue(types.getChildAt(0).isSelected());

        types.getChildAt(2).performClick();
        // Tapping type 2 moves the pager to picture index 2, and that picture's description is
        // shown.
        assertEquals(2, pictures.getCurrentItem());
        assertEquals("中关村府样板间", ((TextView) activity.findViewById(R.id.pic_desc)).getText().toString());
    }

    @Test
    public void blockDiagramPictureArrivingAfterTheUserLeftIsDropped() {
        // The loader is set up with an empty memory cache, so the picture has to be fetched and
        // can only reach the cache after the screen is gone.
        ImageManager.getInstance().init(RuntimeEnvironment.getApplication());
        ImageLoader.getInstance().clearMemoryCache();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuildNewDetailActivity.class)
                .putExtra("city_id", "1").putExtra("group_id", "110001").putExtra("build_id", "210001");
        ActivityController<BuildNewDetailActivity> controller = Robolectric.buildActivity(BuildNewDetailActivity.class, intent).setup();
        ViewPager pages = (ViewPager) controller.get().findViewById(R.id.my_jazzy_pager);
        // Four pages and no request in flight means the first load has settled before the page
        // switch.
        Wait.until("building pages", () -> pages.getAdapter().getCount() == 4 && Wait.requestsInFlight("") == 0);
        // next to the comments, the building-details page starts loading its block diagram
        // picture; the user leaves at once
        pages.setCurrentItem(1);
        // The activity is paused, stopped and destroyed right away, while the picture is still
        // loading.
        controller.pause().stop().destroy();
        String picture = "http://img.example/louzuo/110001_1200x800.jpg";
        // Keys are matched by prefix because a cache key can carry more than the URL.
        Wait.until("picture", () -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(picture)));
        // A condition that never holds, polled with 300, lets time pass after the picture arrived.
        // With no assertion, the test passes as long as handling the late picture throws nothing.
        Wait.poll(() -> false, 300);
    }

    @Test
    public void buildingWithRedPacketsOpensThem() {
        BuildNewDetailActivity activity = open("110001", "210001");
        // No tap is needed: loading this building starts the red packet screen by itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RedPacketActivity.class.getName(), next.getComponent().getClassName());
        // The group id arrives as an int extra, although it was opened with the string "110001".
        assertEquals(110001, next.getIntExtra("groupId", 0));
    }
}
