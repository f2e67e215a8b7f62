/*
 * Checks the me tab's list screens against the stub server. Each test first creates the user's
 * records through done(), which sends a request with the app's own Request class. Screens are then
 * built directly: rows() takes the ListView out of a ListStateSwitcher, shown() searches a view
 * tree for a TextView by id and text, and pullUp() feeds raw touch events to load the next page.
 * The tests cover listing and opening a record, paging to the last page, recovery after a failed
 * page, changing and deleting a subscription, and claiming a tour gift with a camera photo.
 */
package com.sohu.focus.apartment.meplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.model.BaseModel;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.meplus.view.MePlusCommentListActivity;
import com.sohu.focus.apartment.meplus.view.MePlusGetPresentActivity;
import com.sohu.focus.apartment.meplus.view.MePlusGroupSaleActivity;
import com.sohu.focus.apartment.meplus.view.MePlusHouseShowActivity;
import com.sohu.focus.apartment.meplus.view.MePlusSubscriptionActivity;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.MediaProvider;
import com.sohu.focus.apartment.testing.Screens;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/**
 * The me tab's own lists: a comment and a group buy sign-up the user made are listed (the group
 * buy opens its building), ten a page, pulling up to the last page; a subscription's flag is changed and the subscription deleted; after a
 * tour the user signed in on, his gift is claimed with a photo taken by the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class MePlusListsTest {

    /**
     * Applied around every test method as a JUnit rule.
     */
    @Rule
    public final Settle settle = new Settle();

    @Before
    public void startServer() {
        TestServer.start();
        TestServer.reset();
        // Stored user data is cleared so each test's login starts fresh.
        PreferenceManger.getInstance().clearUserData();
    }

    /** What the user did elsewhere in the app: a request of the app's own, which the server accepts. */
    private static void done(String url, String post) {
        // A one-element array lets the anonymous listener write the result code. It starts at -1
        // so the wait cannot pass before an answer arrives.
        int[] code = {-1};
        // A null post chooses method 0; any post chooses method 1 and sends post as the content.
        new Request<BaseModel>(RuntimeEnvironment.getApplication()).url(url).method(post == null ? 0 : 1)
                .postContent(post).clazz(BaseModel.class).listener(new ResponseListener<BaseModel>() {
                    @Override
                    public void loadFinish(BaseModel result, long length) {
                        // Only loadFinish records a code; loadError and loadFromCache leave -1, so
                        // a failed request never satisfies the wait.
                        code[0] = result.getErrorCode();
                    }

                    @Override
                    public void loadFromCache(BaseModel result, long length) {
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                    }
                }).exec();
        Wait.until(url, () -> code[0] == 0);
    }

    private static ListView rows(Activity activity, int switcher) {
        // getSuccessView returns the pull-to-refresh wrapper; the plain ListView inside it holds
        // the rows.
        return ((ListStateSwitcher) activity.findViewById(switcher)).getSuccessView().getRefreshableView();
    }

    /** The first view under the root with this id that shows this text (any text: null); null when none does. */
    private static TextView shown(View root, int id, String text) {
        // The root is checked before its children and children in index order, so the first match
        // depth-first wins. With a null text, the first TextView with the id matches.
        if (root.getId() == id && root instanceof TextView
                && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void myCommentAndGroupBuyAreListed() {
        String phone = "13800138051";
        MePlusTest.loggedIn(phone);
        // The comment and the group buy sign-up are both for building 110001, so both screens
        // below show that building's records.
        done(UrlUtils.getSubmitCommentUrl("1", "110001"), "&content=户型方正采光好，离地铁站很近&avgScore=4.5");
        done(UrlUtils.getDetailBugGroupSignUp(), UrlUtils.getDetailBugGroupSignUpParam("1", "510001", phone, "张三", "110001"));

        MePlusCommentListActivity comments = Robolectric.buildActivity(MePlusCommentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MePlusCommentListActivity.class)).setup().get();
        ListView commentRows = rows(comments, R.id.list_group);
        Wait.until("my comments", () -> Screens.texts(commentRows).contains("户型方正采光好，离地铁站很近"));
        // Comment rows also carry the building's name, 望京星园.
        assertTrue(Screens.texts(commentRows).contains("望京星园"));

        MePlusGroupSaleActivity groupBuys = Robolectric.buildActivity(MePlusGroupSaleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MePlusGroupSaleActivity.class)).setup().get();
        ListView buyRows = rows(groupBuys, R.id.mepluse_liststateswitcher);
        Wait.until("my group buys", () -> Screens.texts(buyRows).contains("交1万抵5万"));
        assertTrue(Screens.texts(buyRows).contains("报名： 张三  " + phone));
        // Position 0 would be a header if the list has one, so the header count is added to click
        // the first sign-up row.
        buyRows.performItemClick(null, buyRows.getHeaderViewsCount(), 0);
        Intent building = shadowOf(groupBuys).getNextStartedActivity();
        assertEquals(BuildNewDetailActivity.class.getName(), building.getComponent().getClassName());
        assertEquals("110001", building.getStringExtra("group_id"));
    }

    /** Scrolls the list to its end and pulls up past the refresh point. */
    private static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Selecting the last row moves the list to its end; idling the main looper lets that
        // scroll take effect before the gesture starts.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        // The gesture starts at half the view's height, in the view's own coordinates.
        float y = view.getHeight() / 2f;
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The first move of 60 pixels starts the drag, and the second reaches 600 pixels up, well
        // past the refresh point. Upward moves at the list's end pull from the bottom.
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y - 60, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y - 600, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y - 600, 0));
    }

    @Test
    public void myGroupBuysPageUpToTheLastPage() {
        String phone = "13800138054";
        MePlusTest.loggedIn(phone);
        // Eleven sign-ups give a full first page of ten plus one row on page two.
        for (int i = 0; i < 11; i++) {
            done(UrlUtils.getDetailBugGroupSignUp(), UrlUtils.getDetailBugGroupSignUpParam("1", "510001", phone, "张" + i, "110001"));
        }
        MePlusGroupSaleActivity groupBuys = Robolectric.buildActivity(MePlusGroupSaleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MePlusGroupSaleActivity.class)).setup().get();
        PullToRefreshListView pullList = ((ListStateSwitcher) groupBuys.findViewById(R.id.mepluse_liststateswitcher))
                .getSuccessView();
        ListView list = pullList.getRefreshableView();
        // Headers and footers are subtracted so only sign-up rows are counted.
        Wait.until("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 10);

        pullUp(pullList);
        Wait.until("the second page", () -> list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 11);
        // The second pull asked the server for pageNo 2.
        assertEquals("2", TestServer.last("v5/buyinggroup/signuplist").params.get("pageNo"));

        pullUp(pullList);
        assertEquals(groupBuys.getString(R.string.no_more_new_data), ShadowToast.getTextOfLatestToast());
        // The last pull shows the no-more toast and sends no request: the last request seen is
        // still page 2.
        assertEquals("2", TestServer.last("v5/buyinggroup/signuplist").params.get("pageNo"));
    }

    @Test
    public void reloadAfterAFailedSecondPageListsMyCommentsOnce() {
        String phone = "13800138056";
        MePlusTest.loggedIn(phone);
        for (int i = 0; i < 11; i++) {
            // Eleven comments again fill page one and leave one row for page two.
            done(UrlUtils.getSubmitCommentUrl("1", "110001"), "&content=第" + i + "条点评：户型方正采光好&avgScore=4.5");
        }
        MePlusCommentListActivity comments = Robolectric.buildActivity(MePlusCommentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MePlusCommentListActivity.class)).setup().get();
        ListStateSwitcher area = (ListStateSwitcher) comments.findViewById(R.id.list_group);
        ListView list = area.getSuccessView().getRefreshableView();
        Wait.until("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 10);

        // Port 1 has nothing listening, so the page-two request fails and the area switches to its
        // network error view.
        System.setProperty("http.proxyPort", "1"); // no network: nothing answers
        try {
            pullUp(area.getSuccessView());
            Wait.until("the network error", () -> area.getNetErrorView().getVisibility() == View.VISIBLE);
        } finally {
            // Placed in finally so the next requests reach the server again even if the wait
            // fails; the retry below depends on it.
            TestServer.start();
        }
        area.getNetErrorView().findViewById(R.id.default_faild_btn).performClick();
        // The retry reloads from the first page and shows the success view again.
        Wait.until("the first page again", () -> area.getSuccessView().getVisibility() == View.VISIBLE);
        // Exactly ten rows after the reload: page one replaces the old rows instead of being
        // appended to them.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void subscriptionFlagIsChangedAndTheSubscriptionDeleted() {
        String phone = "13800138052";
        MePlusTest.loggedIn(phone);
        // The subscription is created for building 120001, listed under the name 陆家嘴滨江苑.
        done(UrlUtils.getBuildDetailPayAttentionUrl(phone, "120001", "2", "李四", "1", "0", "0", "0", "1"), null);

        MePlusSubscriptionActivity subscriptions = Robolectric.buildActivity(MePlusSubscriptionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MePlusSubscriptionActivity.class)).setup().get();
        ListView list = rows(subscriptions, R.id.mepluse_liststateswitcher);
        Wait.until("my subscriptions", () -> Screens.texts(list).contains("陆家嘴滨江苑"));
        TextView open = shown(list, R.id.open, null);
        // The open flag is kept in the button's tag as a string, 0 before the click.
        assertEquals("0", open.getTag());
        open.performClick();
        // The tag turns to 1 only after the update request answers, so the test waits rather than
        // checking at once.
        Wait.until("the changed flag", () -> "1".equals(open.getTag()));
        TestServer.Seen update = TestServer.last("v6/subscribe/update");
        // The update sends all three flags: kaipan now 1, while reduction and discount keep their
        // values.
        assertEquals("1", update.params.get("kaipan"));
        assertEquals("1", update.params.get("reduction"));
        assertEquals("0", update.params.get("discount"));

        TextView edit = (TextView) subscriptions.findViewById(R.id.right_view);
        // The right title view toggles edit mode, which gives each row a delete button.
        edit.performClick();
        shown(list, R.id.subscription_delete_btn, null).performClick();
        // Edit mode is toggled off again before the deletion is waited for.
        edit.performClick();
        Wait.until("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The deletion request lists the deleted building's id in groupIds.
        assertEquals("120001", TestServer.last("v6/subscribe/tuiding").params.get("groupIds"));
        // With its only subscription gone, the list shows the empty-subscription tip.
        Wait.until("the emptied list", () -> Screens.texts(subscriptions.findViewById(R.id.mepluse_liststateswitcher))
                .contains(subscriptions.getString(R.string.empty_subcription_tip_title)));
    }

    @Test
    public void tourGiftIsClaimedWithAPhotoFromTheCamera() {
        String phone = "13800138053";
        MePlusTest.loggedIn(phone);
        done(UrlUtils.getModifyStateWithNoSignUpUrl(),
                "&lineId=610001&realName=王五&mobile=" + phone + "&cityId=1&joinSource=97&joinNums=1");

        MePlusHouseShowActivity tours = Robolectric.buildActivity(MePlusHouseShowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MePlusHouseShowActivity.class)).setup().get();
        ListView list = rows(tours, R.id.mepluse_liststateswitcher);
        // Waits until a row's gift button reads 申请领取, meaning it can still be claimed.
        Wait.until("my tours", () -> shown(list, R.id.present_btv, "申请领取") != null);
        assertTrue(Screens.texts(list).contains("望京-朝阳看房团"));
        shown(list, R.id.present_btv, "申请领取").performClick();
        Intent claim = shadowOf(tours).getNextStartedActivity();
        assertEquals(MePlusGetPresentActivity.class.getName(), claim.getComponent().getClassName());

        // The controller is kept because Device.takePhoto needs it to deliver the camera's result.
        ActivityController<MePlusGetPresentActivity> controller = Robolectric.buildActivity(MePlusGetPresentActivity.class, claim).setup();
        MePlusGetPresentActivity form = controller.get();
        ((EditText) form.findViewById(R.id.edit_name)).setText("王五");
        ((EditText) form.findViewById(R.id.edit_phone)).setText(phone);
        form.findViewById(R.id.confirm).performClick();
        // Name and phone alone are refused; a photo is required.
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        // MediaProvider is installed with an empty list before the picker opens.
        MediaProvider.install(new ArrayList<>());
        GridView photos = (GridView) form.findViewById(R.id.photo_group);
        photos.performItemClick(null, 0, 0);
        // Tapping the first grid cell opens a popup window, and its take-photo item starts the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        // This screen uses the system capture action, not the inspection screens' CameraActivity.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Device.takePhoto(controller, camera);
        Device.pass(200);
        // The grid item is the photo's file path; a non-empty file means the photo was written
        // before it was shown.
        Wait.until("the photo shown", () -> photos.getAdapter().getCount() == 1
                && new File((String) photos.getAdapter().getItem(0)).length() > 0);

        form.findViewById(R.id.confirm).performClick();
        Wait.until("the claim", () -> form.findViewById(R.id.success_layout).getVisibility() == View.VISIBLE);
        // A successful claim swaps the form for the success layout.
        assertEquals(View.GONE, form.findViewById(R.id.present_layout).getVisibility());
        TestServer.Seen sent = TestServer.last("v6/houselooking/apply/gift");
        assertEquals("110001", sent.params.get("groupId"));
        assertEquals("王五", sent.params.get("realName"));
        // The request carries the building id, the typed name and exactly one uploaded photo.
        assertEquals(1, sent.uploads.size());

        form.findViewById(R.id.left_view).performClick();
        // Leaving through the left title view sets RESULT_OK for the tour list.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Delivering that result makes the tour list reload; the row's button then reads 已申请.
        shadowOf(tours).receiveResult(claim, Activity.RESULT_OK, null);
        Wait.until("the claimed gift", () -> shown(list, R.id.present_btv, "已申请") != null);
    }
}
