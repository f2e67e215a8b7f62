/*
 * Drives the me tab's screens under Robolectric against a local TestServer. Each test starts and
 * resets the server and clears the stored user data, so it begins logged out. There are two ways
 * to log in. The first goes through the web page: webLogin posts the send-code and login forms and
 * collects their Set-Cookie pairs, and logInOnThePage stores those pairs in the WebView's
 * CookieManager before faking the redirect to the account page. The second is loggedIn, which logs
 * in directly. Tests then build activities and click views, use Wait.until to poll until
 * asynchronous replies land, and assert on the server's recorded requests, started intents, toasts
 * and dialogs.
 */
package com.sohu.focus.apartment.meplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.CookieManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.home.view.HomeContainer;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.login.view.LoginWebActivity;
import com.sohu.focus.apartment.meplus.view.FeedBackActivity;
import com.sohu.focus.apartment.meplus.view.HomeMePlusActivity;
import com.sohu.focus.apartment.meplus.view.MePlusAttentionActivity;
import com.sohu.focus.apartment.meplus.view.MePlusCommentListActivity;
import com.sohu.focus.apartment.meplus.view.MePlusPushBoxActivity;
import com.sohu.focus.apartment.meplus.model.PushUnit;
import com.sohu.focus.apartment.meplus.view.MePlusPushBoxListInfoActivity;
import com.sohu.focus.apartment.meplus.view.SettingActivity;
import com.sohu.focus.apartment.news.view.BuildDetailNewsActivity;
import com.sohu.focus.apartment.search.model.BuildSearchModel;
import com.sohu.focus.apartment.testing.Screens;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.FollowBuildUtils;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.FocusAlertDialog;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The me tab's features: the tab itself, the web login (page → cookies → token; a login-gated row's screen after it), my follows, the message box
 * (summary, a type's list, a message opened and marked read; all marked read, a message deleted), the feedback and the cache clearing.
 */
@RunWith(RobolectricTestRunner.class)
public class MePlusTest {

    @Rule
    public final Settle settle = new Settle();

    @Before
    public void startServer() {
        // Reset follows start so that each test's last() lookups and logins see the server's
        // starting state, not what an earlier test left behind.
        TestServer.start();
        TestServer.reset();
        // Without stored user data the app starts logged out; tests that need a user call loggedIn
        // or log in through the page.
        PreferenceManger.getInstance().clearUserData();
    }

    /** What the login page does for a user who types his phone and SMS code: the login cookies. */
    private static String webLogin(String phone) throws IOException {
        // The first post asks for an SMS code. The second sends back the code TestServer issued
        // for this phone, URL-encoded because it travels in a form body.
        post("http://login.site.example/login/captchaLogin", "action=sendcode&phone=" + phone);
        HttpURLConnection login = post("http://login.site.example/login/captchaLogin",
                "action=login&phone=" + phone + "&code=" + URLEncoder.encode(TestServer.code(phone), "UTF-8"));
        // Each Set-Cookie value is cut at its first ';' so only name=value is kept and attributes
        // are dropped. Pairs are joined with '; ', e.g. 'a=1; Path=/' and 'b=2' give 'a=1; b=2'.
        StringBuilder cookies = new StringBuilder();
        login.getHeaderFields().forEach((name, values) -> {
            // Header names are compared ignoring case. The status line comes with a null name, for
            // which equalsIgnoreCase returns false, so it is skipped.
            if ("Set-Cookie".equalsIgnoreCase(name)) {
                for (String value : values) {
                    cookies.append(cookies.length() == 0 ? "" : "; ").append(value.split(";")[0]);
                }
            }
        });
        return cookies.toString();
    }

    /** The user logs in on the login page: its cookies kept by the WebView, then the page goes to the verify marker. */
    private static void logInOnThePage(WebView page, String phone) throws IOException {
        // Splits on the same '; ' that webLogin joins with, so each name=value pair is set on its
        // own for the login host.
        for (String cookie : webLogin(phone).split("; ")) {
            CookieManager.getInstance().setCookie("http://login.site.example/", cookie);
        }
        // Calls the page's WebViewClient directly with the account URL instead of navigating. The
        // cookies must be stored first: the test without cookies shows the token request is then
        // refused.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://login.site.example/myaccount");
    }

    private static HttpURLConnection post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the headers read are the login reply's own Set-Cookie
        // lines and not those of a page it redirects to.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The try-with-resources closes the stream, which ends the body before the reply is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Asking for the response code sends the request and waits for the reply, so the caller
        // can read the headers at once.
        connection.getResponseCode();
        return connection;
    }

    /** Logs a phone in as the login screens do (uid, user name and token kept as the user's), the app's URLs with its token. */
    static void loggedIn(String phone) {
        // The URLs are rebuilt after the login so they carry the new token; calling init first
        // would leave them without it.
        TestServer.loginInApp(phone);
        UrlUtils.init();
    }

    @Test
    public void meTabShowsTheUserAndOpensHisFollows() {
        loggedIn("13800138045");
        // Tab index 3 opens the me tab, whose current activity is the HomeMePlusActivity cast
        // below.
        HomeContainer home = Robolectric.buildActivity(HomeContainer.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class).putExtra("jumpToTab", 3)).setup().get();
        HomeMePlusActivity me = (HomeMePlusActivity) home.getCurrentActivity();
        // Waits for both the counts request and the money text drawn from its reply, since the
        // request reaches the server before the screen updates.
        Wait.until("the user's counts", () -> TestServer.last("v6/userCountInfo/get") != null
                && "¥0.00".equals(((TextView) me.findViewById(R.id.my_money)).getText().toString()));
        // The name row shows the phone, which the login keeps as the user name.
        assertEquals("13800138045", ((TextView) me.findViewById(R.id.meplus_name2)).getText().toString());

        // The follows row starts an activity instead of opening it in place, so the check reads
        // the next started intent.
        me.findViewById(R.id.nv_collect_me).performClick();
        assertEquals(MePlusAttentionActivity.class.getName(),
                shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webLoginTurnsThePageCookiesIntoAToken() throws IOException {
        ActivityController<LoginWebActivity> controller = Robolectric.buildActivity(LoginWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginWebActivity.class)).setup();
        LoginWebActivity activity = controller.get();
        WebView page = (WebView) activity.findViewById(R.id.login_webview);
        // The page loads after setup has returned, so the URL is polled until one is recorded.
        Wait.until("the login page", () -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("http://login.site.example/login/captchaLogin?shown=0", shadowOf(page).getLastLoadedUrl());

        String phone = "13800138041";
        logInOnThePage(page, phone);
        // The activity finishes itself once the token comes back; the asserts below read the state
        // that login left.
        Wait.until("the login", activity::isFinishing);
        assertTrue(AccountManger.getInstance().isLoginState());
        assertEquals(phone, AccountManger.getInstance().getUserName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isSuccess", false));
        // The uid request shows the token was fetched from the server with the page's cookies.
        assertNotNull(TestServer.last("v6/user/login/uid"));
    }

    @Test
    public void loginGatedRowOpensItsScreenOnceLoggedIn() throws IOException {
        HomeContainer home = Robolectric.buildActivity(HomeContainer.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class).putExtra("jumpToTab", 3)).setup().get();
        HomeMePlusActivity me = (HomeMePlusActivity) home.getCurrentActivity();
        // While logged out, the comment row sends the user to the login screen instead. It passes
        // target_class 3 so the login can open the row's screen afterwards.
        me.findViewById(R.id.nv_comment_me).performClick();
        Intent login = shadowOf(me).getNextStartedActivity();
        assertEquals(LoginWebActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("target_class", -1));

        // Reuses the intent started from the me tab, so the login screen sees the same
        // target_class.
        LoginWebActivity activity = Robolectric.buildActivity(LoginWebActivity.class, login).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.login_webview);
        Wait.until("the login page", () -> shadowOf(page).getLastLoadedUrl() != null);
        logInOnThePage(page, "13800138047");
        // On each poll, any FocusAlertDialog still showing is answered with its positive button so
        // it cannot block the login. Polling ends once the activity finishes.
        Wait.until("the login", () -> {
            for (Dialog pop : ShadowDialog.getShownDialogs()) {
                if (pop instanceof FocusAlertDialog && pop.isShowing()) {
                    pop.findViewById(R.id.positive_btn).performClick(); // the city's event: not interested
                }
            }
            return activity.isFinishing();
        });
        // After the login, target_class 3 leads to the comment list.
        assertEquals(MePlusCommentListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webLoginWithoutCookiesKeepsThePageOpen() {
        LoginWebActivity activity = Robolectric.buildActivity(LoginWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginWebActivity.class)).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.login_webview);
        Wait.until("the login page", () -> shadowOf(page).getLastLoadedUrl() != null);
        // With the cookies removed, the account redirect arrives with nothing to turn into a
        // token.
        CookieManager.getInstance().removeAllCookie();

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://login.site.example/myaccount");
        // the token request's progress shows until the refusal is handled
        Wait.until("the refused token request", () -> TestServer.last("v6/user/login/uid") != null
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // The refused login keeps the page open and the user logged out.
        assertFalse(activity.isFinishing());
        assertFalse(AccountManger.getInstance().isLoginState());
    }

    @Test
    public void messageBoxListsATypeAndOpensAMessage() {
        loggedIn("13800138042");
        MePlusPushBoxActivity box = Robolectric.buildActivity(MePlusPushBoxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MePlusPushBoxActivity.class)).setup().get();
        // Waits for the building-trend row to show its latest title; the count of 3 checked next
        // comes from the same summary reply.
        Wait.until("the box", () -> Screens.texts(box.findViewById(R.id.meplus_pushbox_buildtrend)).contains("通州运河湾三月开盘"));
        assertTrue(Screens.texts(box.findViewById(R.id.meplus_pushbox_buildtrend)).contains("3"));

        box.findViewById(R.id.meplus_pushbox_buildtrend).performClick();
        Intent listIntent = shadowOf(box).getNextStartedActivity();
        assertEquals(MePlusPushBoxListInfoActivity.class.getName(), listIntent.getComponent().getClassName());
        // The building-trend row passes type 12. The list request sends it back as its type
        // parameter, as checked below.
        assertEquals(12, listIntent.getIntExtra("type", 0));

        MePlusPushBoxListInfoActivity list = Robolectric.buildActivity(MePlusPushBoxListInfoActivity.class, listIntent)
                .setup().get();
        // The ListStateSwitcher's success view wraps a refreshable list, and the rows are read
        // from the inner ListView.
        ListView rows = ((ListStateSwitcher) list.findViewById(R.id.mepluse_liststateswitcher)).getSuccessView()
                .getRefreshableView();
        // position returns -1 until the adapter exists and holds this title, so it also serves as
        // the loading check.
        Wait.until("the building news", () -> position(rows, "望京星园加推128平三居") >= 0);
        assertEquals("12", TestServer.last("v5/push/news/list").params.get("type"));

        int position = position(rows, "望京星园加推128平三居");
        // The click goes through the list's own item handler, using the adapter's id for that row.
        rows.performItemClick(null, position, rows.getAdapter().getItemId(position));
        Intent news = shadowOf(list).getNextStartedActivity();
        assertEquals(BuildDetailNewsActivity.class.getName(), news.getComponent().getClassName());
        // The opened news and the read mark carry the same id, so opening a message is what marks
        // it read.
        assertEquals("410001", news.getStringExtra("info_id"));
        // The read request goes out after the news screen is started, hence the wait.
        Wait.until("the read mark", () -> TestServer.last("v4/push/news/read") != null);
        assertEquals("410001", TestServer.last("v4/push/news/read").params.get("newsIds"));
    }

    @Test
    public void messageBoxOpensTheHouseGuideMessages() {
        loggedIn("13800138049");
        MePlusPushBoxActivity box = Robolectric.buildActivity(MePlusPushBoxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MePlusPushBoxActivity.class)).setup().get();
        // Clicked without waiting for the summary: the row's type 5 is passed whatever the server
        // replies.
        box.findViewById(R.id.meplus_pushbox_houseguide).performClick();
        Intent listIntent = shadowOf(box).getNextStartedActivity();
        assertEquals(MePlusPushBoxListInfoActivity.class.getName(), listIntent.getComponent().getClassName());
        assertEquals(5, listIntent.getIntExtra("type", 0));
    }

    @Test
    public void messageBoxMarksAllReadAndAMessageIsDeleted() {
        loggedIn("13800138048");
        MePlusPushBoxActivity box = Robolectric.buildActivity(MePlusPushBoxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MePlusPushBoxActivity.class)).setup().get();
        // This badge frame inside the building-trend row is the unread sign watched through the
        // test.
        View unread = box.findViewById(R.id.meplus_pushbox_buildtrend).findViewById(R.id.pushbox_item_newnum_rl);
        // the badge's frame shows from the start: wait for the box's summary itself
        Wait.until("the unread building news", () -> Screens.texts(box.findViewById(R.id.meplus_pushbox_buildtrend))
                .contains("通州运河湾三月开盘") && unread.getVisibility() == View.VISIBLE);
        // The title bar's right button asks for all to be marked read. Here the dialog's negative
        // button is the one that leads to the allreaded request.
        box.findViewById(R.id.right_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_btn).performClick();
        Wait.until("all read", () -> unread.getVisibility() != View.VISIBLE);
        assertNotNull(TestServer.last("v6/msg/allreaded"));

        // The list is built directly with type 12, the same type the building-trend row passes.
        MePlusPushBoxListInfoActivity list = Robolectric.buildActivity(MePlusPushBoxListInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MePlusPushBoxListInfoActivity.class).putExtra("type", 12))
                .setup().get();
        ListView rows = ((ListStateSwitcher) list.findViewById(R.id.mepluse_liststateswitcher)).getSuccessView()
                .getRefreshableView();
        Wait.until("the building news", () -> position(rows, "通州运河湾三月开盘") >= 0);
        // The right button is pressed once to show the rows' delete buttons and once more after a
        // delete is clicked; the deletion is only awaited after the second press.
        list.findViewById(R.id.right_view).performClick();
        // Only rows on screen can be clicked, so the loop walks the ListView's children, not its
        // adapter. It returns performClick's result, so the wait ends once a click was handled.
        Wait.until("the delete buttons", () -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (Screens.texts(row).contains("通州运河湾三月开盘") && row.findViewById(R.id.attention_delete_btn).isShown()) {
                    return row.findViewById(R.id.attention_delete_btn).performClick();
                }
            }
            return false;
        });
        list.findViewById(R.id.right_view).performClick();
        // Holds until the toast shows, the other message stays and the deleted title is gone from
        // the adapter.
        Wait.until("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast())
                && position(rows, "望京星园加推128平三居") >= 0 && position(rows, "通州运河湾三月开盘") < 0);
        // The delete request names the deleted message's id.
        assertEquals("410004", TestServer.last("v4/push/news/delete").params.get("newsIds"));
    }

    @Test
    public void followedBuildingShowsInMyFollows() {
        loggedIn("13800138043");
        // A one-element array, so the anonymous listener can set a flag that the lambda below
        // reads.
        boolean[] followed = {false};
        // Follows building 210002 through the app's own helper. Only followSucceed sets the flag;
        // the other callbacks are empty, so a failure leaves it false.
        new FollowBuildUtils(RuntimeEnvironment.getApplication(), new FollowBuildUtils.FollowBuildListener() {
            @Override
            public void followSucceed() {
                followed[0] = true;
            }

            @Override
            public void dittoFollow() {
            }

            @Override
            public void cancelSucceed() {
            }

            @Override
            public void optionFailed() {
            }
        }).followBuild(1, 210002, "110002");
        Wait.until("the follow", () -> followed[0]);

        MePlusAttentionActivity follows = Robolectric.buildActivity(MePlusAttentionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MePlusAttentionActivity.class)).setup().get();
        ListView rows = ((ListStateSwitcher) follows.findViewById(R.id.mepluse_liststateswitcher)).getSuccessView()
                .getRefreshableView();
        // The followed building's name shows once the favourites list has loaded.
        Wait.until("my follows", () -> Screens.texts(rows).contains("中关村府"));
        // The list opens on its first page.
        assertEquals("1", TestServer.last("v6/house/fav/list").params.get("pageNo"));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() {
        loggedIn("13800138044");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)).setup().get();
        TextView send = (TextView) feedback.findViewById(R.id.right_view);
        // Send starts disabled and is enabled only by typed text, which is how an empty feedback
        // is refused.
        assertFalse(send.isEnabled());

        ((EditText) feedback.findViewById(R.id.feed_back_content)).setText("希望增加地铁找房");
        assertTrue(send.isEnabled());
        send.performClick();
        // The screen closes once the server accepts the feedback.
        Wait.until("the feedback", feedback::isFinishing);
        assertEquals("已收录,感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加地铁找房", TestServer.last("v4/feedback/submit").params.get("content"));
    }

    @Test
    public void settingsClearTheRequestCache() {
        // The URLs are built without any login here.
        UrlUtils.init();
        boolean[] cached = {false};
        // A cached search request fills the disk cache, and loadFinish flags that its reply came
        // back.
        new Request<BuildSearchModel>(RuntimeEnvironment.getApplication()).url(UrlUtils.getUrlSearchBuilds(1)).cache(true)
                .clazz(BuildSearchModel.class).listener(new ResponseListener<BuildSearchModel>() {
                    @Override
                    public void loadFinish(BuildSearchModel result, long length) {
                        cached[0] = true;
                    }

                    @Override
                    public void loadFromCache(BuildSearchModel result, long length) {
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                    }
                }).exec();
        // a stored reply of 1 KB or more, so that the cache row reads other than 0KB before the clear
        Wait.until("a stored reply", () -> cached[0] && RequestLoader.getInstance().getDiskCacheSize() >= 1024);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        View cacheRow = settings.findViewById(R.id.nv_cache_setting);
        // The row shows the size in whole KB by integer division, e.g. 2560 bytes read as 2KB; the
        // 1024-byte floor above keeps it above 0KB.
        assertTrue(Screens.texts(cacheRow).contains(RequestLoader.getInstance().getDiskCacheSize() / 1024 + "KB"));
        cacheRow.performClick();
        // The confirm dialog's positive button starts the clear.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();

        // the clear's own message and the row read again: before the clear it showed the stored size in KB
        Wait.until("the cleared cache", () -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast())
                && Screens.texts(cacheRow).contains("0KB"));
        // The clear empties the disk cache itself, not just the row's text.
        assertEquals(0, RequestLoader.getInstance().getDiskCacheSize());
    }

    /** The row of the list whose message has this title; -1 while there is none. */
    private static int position(ListView rows, String title) {
        // The adapter is null while the list has not loaded.
        if (rows.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // Only PushUnit.Push items are compared, so items of any other type never match.
            if (item instanceof PushUnit.Push && title.equals(((PushUnit.Push) item).getTitle())) {
                return i;
            }
        }
        return -1;
    }
}
