/*
 * Robolectric tests that build WebViewActivity or UserAgreementActivity from an intent with url,
 * title and type extras and run them through setup. They check the title bar, the shadow WebView's
 * last loaded url, the dialog shown, the next activity started and whether the activity finishes.
 * The signed-in test logs in through TestServer before the activity starts, so a token is already
 * stored.
 */
package com.sohu.focus.apartment.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.home.view.HomeContainer;
import com.sohu.focus.apartment.inspect.view.InspectBuildsMapActivity;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.utils.PreferenceManger;
import com.sohu.focus.apartment.widget.publish.ShareDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The in-app web page: it loads the given url under the given title, shares it, and closing a page
 * that the start-up ad opened goes on to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Rule
    public final Settle settle = new Settle();

    /**
     * Robolectric's WebView only records urls, so nothing is actually fetched from here.
     */
    private static final String URL = "http://m.focus.cn/help/tips.html";

    private WebViewActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", URL).putExtra("title", "购买须知").putExtra("type", type);
        // setup() runs create, start, postCreate, resume and visible, so the views exist and the
        // page load has been requested by the time the activity is returned.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheGivenPageAndSharesIt() {
        WebViewActivity activity = open(0);
        assertEquals("购买须知", ((TextView) activity.findViewById(R.id.center_view)).getText().toString());
        // getLastLoadedUrl checks the load request only, not any page content.
        assertEquals(URL, shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());

        activity.findViewById(R.id.right_view_image).performClick();
        // ShadowDialog records the most recent dialog shown anywhere in the app.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.left_view).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSignedInUsersTokenGoesWithThePagesOwnLinksOnly() {
        // Starting the server explicitly sets the proxy properties before the activity makes any
        // request of its own.
        TestServer.start();
        TestServer.loginInApp("13800138201");
        WebView page = (WebView) open(0).findViewById(R.id.web_view);
        // A link beside the page in the same directory stands for one of the page's own links.
        String own = URL.replace("tips.html", "more.html");
        // Calls go straight to the activity's WebViewClient as though the page had followed each
        // link; the returned values are not checked.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, own);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://shop.example/item.html");
        // The foreign link ends up loaded in the WebView.
        assertEquals("http://shop.example/item.html", shadowOf(page).getLastLoadedUrl());
        // Cookies are looked up by url, so the token is set for the page's own address and never
        // for the foreign host.
        assertTrue(CookieManager.getInstance().getCookie(own).contains("access_token="));
        assertNull(CookieManager.getInstance().getCookie("http://shop.example/item.html"));
    }

    @Test
    public void agreeingToTheInspectAgreementOpensTheInspectMap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAgreementActivity.class)
                .putExtra("url", URL).putExtra("title", "用户协议");
        // UserAgreementActivity runs through the same setup path as WebViewActivity, with the
        // title bar's right view used as its agree button.
        UserAgreementActivity activity = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        assertEquals("同意", ((TextView) activity.findViewById(R.id.right_view)).getText().toString());
        activity.findViewById(R.id.right_view).performClick();
        // Agreeing stores false for the first-login flag, so it reads false even with a default of
        // true.
        assertFalse(PreferenceManger.getInstance().getDefaultBoolData("user_agreement_isfirst_login", true));
        // Robolectric records the started intent instead of launching it, so only its target class
        // is checked.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InspectBuildsMapActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingAPageOpenedByTheAdGoesHome() {
        // TYPE_FROM_AD changes what the back button does: it starts the home screen instead of
        // simply finishing.
        WebViewActivity activity = open(WebViewActivity.TYPE_FROM_AD);
        activity.findViewById(R.id.left_view).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeContainer.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
