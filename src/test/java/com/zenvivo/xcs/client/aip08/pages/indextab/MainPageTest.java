/*
 * Drives the app's main screen under Robolectric against a local gateway and HTTP server that are
 * started once for the whole class. Each test opens the main page through the TestScreens helpers,
 * reaches each tab fragment by its position in the fragment manager, and then checks the tab bar,
 * the web view a tab hosts and its JavaScript bridge traffic, or the Me tab's views. The gateway's
 * audit flag is shared by every test and decides how many tabs appear, so the tests that depend on
 * it set it before opening the page. Sign-in state also outlives a single test, so tests that need
 * a user sign one in themselves.
 */
package com.zenvivo.xcs.client.aip08.pages.indextab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestScreens.callFromPage;
import static standin.TestScreens.meTab;
import static standin.TestScreens.nextStarted;
import static standin.TestScreens.openMainPage;
import static standin.TestScreens.signIn;
import static standin.TestScreens.signOut;
import static standin.TestScreens.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.aip08.usercontronl.UserController;
import com.zenvivo.xcs.client.hybrid.h5.H5UrlConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWebView;

import standin.TestServers;
import standin.gateway.GatewayServer;

/**
 * The start through SplashActivity to the main page, its web tabs with the bridge, and the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    private static GatewayServer gateway;

    @BeforeClass
    public static void startGateway() throws Exception {
        // Both servers are started once for every test in the class; the result of
        // TestServers.http() is not kept, so the call is made only for its effect.
        gateway = TestServers.gateway();
        TestServers.http();
    }

    private static Fragment tab(IndexTabActivity activity, int index) {
        // The index is the fragment's position in getFragments(), which these tests treat as tab
        // order: 0 is the practice tab and 1 the recruit tab. An index past the attached fragments
        // throws IndexOutOfBoundsException.
        return activity.getSupportFragmentManager().getFragments().get(index);
    }

    private static ShadowWebView web(IndexTabActivity activity, int tab) {
        // getView() is null until the fragment's view exists, so call this only on a started
        // activity; the cast to WebView selects the ShadowWebView overload of shadowOf.
        return shadowOf((android.webkit.WebView) tab(activity, tab).getView().findViewById(R.id.browserWbv));
    }

    @Test
    public void startOpensTheMainPageWithThreeTabs() {
        // Set explicitly because the static gateway keeps whatever audit value an earlier test
        // left behind.
        gateway.config.setAudit(false);
        IndexTabActivity activity = openMainPage();
        CommonTabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("招聘", tabs.getTitleView(1).getText().toString());
        // The tab at index 1 is the one selected on start.
        assertEquals(1, tabs.getCurrentTab());
    }

    @Test
    public void auditModeLeavesTwoTabs() {
        // In audit mode one tab is dropped, so index 1 then holds the Me tab's title; the finally
        // block restores three tabs for later tests.
        gateway.config.setAudit(true);
        try {
            CommonTabLayout tabs = openMainPage().findViewById(R.id.tabLayout);
            assertEquals(2, tabs.getTabCount());
            assertEquals("我", tabs.getTitleView(1).getText().toString());
        } finally {
            gateway.config.setAudit(false);
        }
    }

    @Test
    public void practiceTabLoadsTheMockInterviewPageOnceSignedIn() {
        IndexTabActivity activity = openMainPage();
        android.webkit.WebView page = tab(activity, 0).getView().findViewById(R.id.browserWbv);
        // the splash found no saved session
        assertEquals(-2, UserController.getSessionInfo().getLoginState());
        // Blanking the page first means the URL check below can only pass on a load that the
        // sign-in triggered.
        page.loadUrl("about:blank");
        signIn("13900000001");
        ShadowWebView practice = shadowOf(page);
        waitFor("page load", () -> H5UrlConfig.getUrl("mockinterview").equals(practice.getLastLoadedUrl()));
    }

    @Test
    public void navigationMessageOpensTheRoutedScreenWithItsExtras() throws Exception {
        IndexTabActivity activity = openMainPage();
        ShadowWebView practice = web(activity, 0);
        // A bridge message carries callbackId, handlerName and data; the navigation handler turns
        // the aip URL's path and query into an activity start.
        callFromPage(practice, "{\"callbackId\":\"cb_1\",\"handlerName\":\"navigation\","
                + "\"data\":{\"url\":\"aip:///index/index?cur_tab=2\"}}");
        Intent opened = nextStarted();
        assertEquals(IndexTabActivity.class.getName(), opened.getComponent().getClassName());
        // The query value 2 must arrive as an int extra, because getIntExtra returns the default
        // -1 for a string extra.
        assertEquals(2, opened.getIntExtra("cur_tab", -1));
    }

    @Test
    public void getUserinfoRepliesWithTheSignedInUsersId() throws Exception {
        String userId = signIn("13900000002");
        IndexTabActivity activity = openMainPage();
        android.webkit.WebView page = tab(activity, 0).getView().findViewById(R.id.browserWbv);
        ShadowWebView practice = shadowOf(page);
        // Arms the shadow to fire the client's page-started and page-finished callbacks on the
        // next loadUrl; without it no bridge script would be evaluated.
        practice.performSuccessfulPageLoadClientCallbacks();
        page.loadUrl(H5UrlConfig.getUrl("mockinterview"));
        // Runs the main-looper tasks posted while the page was loading.
        shadowOf(Looper.getMainLooper()).idle();
        // the bridge script is injected when the page has loaded
        assertTrue(practice.getLastEvaluatedJavascript().contains("WebViewJavascriptBridge"));
        callFromPage(practice, "{\"callbackId\":\"cb_7\",\"handlerName\":\"getUserinfo\",\"data\":\"\"}");
        // The handler answers asynchronously by evaluating a call into the page's bridge, so the
        // test polls until that call is the last script evaluated.
        waitFor("reply", () -> practice.getLastEvaluatedJavascript().startsWith("window.WebViewJavascriptBridge._handleMessageFromObjC"));
        String reply = practice.getLastEvaluatedJavascript();
        // The responseId echoes the request's callbackId, cb_7, so the page can match the reply to
        // its request.
        assertTrue(reply, reply.contains("\"responseId\":\"cb_7\""));
        assertTrue(reply, reply.contains("\"userid\":\"" + userId + "\""));
    }

    @Test
    public void signOutFromTheMeTabShowsTheSignedOutState() {
        signIn("13900000003");
        IndexTabActivity activity = openMainPage();
        View me = meTab(activity);

        me.findViewById(R.id.ic_popup).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        // The first menu item is the one that signs the user out.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        waitFor("signed-out Me tab", () -> me.findViewById(R.id.ic_popup).getVisibility() == View.GONE);
        assertEquals("点击进行登录", ((TextView) me.findViewById(R.id.tvNickName)).getText().toString());
        assertEquals(-2, UserController.getSessionInfo().getLoginState());
    }

    @Test
    public void recruitTabCreatedBeforeItsViewStillReloadsOnSignOut() {
        gateway.config.setAudit(false);
        openMainPage();
        signIn("13900000004");
        // A second main activity that is only created, not started, so its tab fragments have no
        // views yet.
        ActivityController<IndexTabActivity> main = Robolectric.buildActivity(IndexTabActivity.class).create();
        // the tabs exist but have no views before the page starts, when the signed-in state comes
        shadowOf(Looper.getMainLooper()).idle();
        // Starting the activity creates the tab views after the signed-in state has already been
        // delivered.
        main.start().resume().visible();
        android.webkit.WebView recruit = tab(main.get(), 1).getView().findViewById(R.id.browserWbv);
        recruit.loadUrl("about:blank");
        // Signing out must reload the recruit tab with the list page even though it was signed in
        // before its view existed.
        signOut();
        waitFor("list page", () -> H5UrlConfig.getUrl("interviewlist").equals(shadowOf(recruit).getLastLoadedUrl()));
    }
}
