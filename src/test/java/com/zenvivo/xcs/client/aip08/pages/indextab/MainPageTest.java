package com.zenvivo.xcs.client.aip08.pages.indextab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.zenvivo.xcs.client.NettyClient;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.aip08.pages.splash.SplashActivity;
import com.zenvivo.xcs.client.aip08.usercontronl.UserController;
import com.zenvivo.xcs.client.hybrid.h5.H5UrlConfig;
import com.zenvivo.xcs.client.sockets.message.auth.GetVerifyCodeReq;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.observers.TestObserver;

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
        gateway = TestServers.gateway();
        TestServers.http();
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (20 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("no " + what, System.currentTimeMillis() < end);
            ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
            looper.poll(50);
            looper.idleFor(Duration.ofMillis(50));
        }
    }

    /** Launches the splash and opens the page it routes to, as Android would. */
    public static IndexTabActivity start() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] main = new Intent[1];
        waitFor("main page", () -> (main[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(IndexTabActivity.class.getName(), main[0].getComponent().getClassName());
        IndexTabActivity activity = Robolectric.buildActivity(IndexTabActivity.class, main[0]).setup().get();
        // the splash's session restore, 100 ms on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    public static String signIn(String phone) {
        GetVerifyCodeReq ask = new GetVerifyCodeReq(null);
        ask.setPhone(phone);
        assertEquals("0", NettyClient.requestMessage(ask).timeout(20, TimeUnit.SECONDS).blockingFirst().error_code);
        TestObserver<Integer> states = new TestObserver<>();
        UserController.loginWithPhone(phone, "", gateway.login.verifyCode(phone), states);
        waitFor("sign-in", () -> states.values().contains(1));
        return UserController.getSessionInfo().getUserId();
    }

    private static Fragment tab(IndexTabActivity activity, int index) {
        return activity.getSupportFragmentManager().getFragments().get(index);
    }

    private static ShadowWebView web(IndexTabActivity activity, int tab) {
        return shadowOf((android.webkit.WebView) tab(activity, tab).getView().findViewById(R.id.browserWbv));
    }

    /** A page's call, as the bridge script makes it: window.android.onActionEvent(JSON array). */
    public static void callFromPage(ShadowWebView web, String message) throws Exception {
        Object android = web.getJavascriptInterface("android");
        Method onActionEvent = android.getClass().getMethod("onActionEvent", String.class);
        onActionEvent.setAccessible(true);
        onActionEvent.invoke(android, "[" + message + "]");
    }

    @Test
    public void startOpensTheMainPageWithThreeTabs() {
        gateway.config.setAudit(false);
        IndexTabActivity activity = start();
        CommonTabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("招聘", tabs.getTitleView(1).getText().toString());
        assertEquals(1, tabs.getCurrentTab());
    }

    @Test
    public void auditModeLeavesTwoTabs() {
        gateway.config.setAudit(true);
        try {
            CommonTabLayout tabs = start().findViewById(R.id.tabLayout);
            assertEquals(2, tabs.getTabCount());
            assertEquals("我", tabs.getTitleView(1).getText().toString());
        } finally {
            gateway.config.setAudit(false);
        }
    }

    @Test
    public void practiceTabLoadsTheMockInterviewPageOnceSignedIn() {
        IndexTabActivity activity = start();
        android.webkit.WebView page = tab(activity, 0).getView().findViewById(R.id.browserWbv);
        // the splash found no saved session
        assertEquals(-2, UserController.getSessionInfo().getLoginState());
        page.loadUrl("about:blank");
        signIn("13900000001");
        ShadowWebView practice = shadowOf(page);
        waitFor("page load", () -> H5UrlConfig.getUrl("mockinterview").equals(practice.getLastLoadedUrl()));
    }

    @Test
    public void navigationMessageOpensTheRoutedScreenWithItsExtras() throws Exception {
        IndexTabActivity activity = start();
        ShadowWebView practice = web(activity, 0);
        callFromPage(practice, "{\"callbackId\":\"cb_1\",\"handlerName\":\"navigation\","
                + "\"data\":{\"url\":\"aip:///index/index?cur_tab=2\"}}");
        Intent[] opened = new Intent[1];
        waitFor("routed screen", () -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(IndexTabActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(2, opened[0].getIntExtra("cur_tab", -1));
    }

    @Test
    public void getUserinfoRepliesWithTheSignedInUsersId() throws Exception {
        String userId = signIn("13900000002");
        IndexTabActivity activity = start();
        android.webkit.WebView page = tab(activity, 0).getView().findViewById(R.id.browserWbv);
        ShadowWebView practice = shadowOf(page);
        practice.performSuccessfulPageLoadClientCallbacks();
        page.loadUrl(H5UrlConfig.getUrl("mockinterview"));
        shadowOf(Looper.getMainLooper()).idle();
        // the bridge script is injected when the page has loaded
        assertTrue(practice.getLastEvaluatedJavascript().contains("WebViewJavascriptBridge"));
        callFromPage(practice, "{\"callbackId\":\"cb_7\",\"handlerName\":\"getUserinfo\",\"data\":\"\"}");
        waitFor("reply", () -> practice.getLastEvaluatedJavascript().startsWith("window.WebViewJavascriptBridge._handleMessageFromObjC"));
        String reply = practice.getLastEvaluatedJavascript();
        assertTrue(reply, reply.contains("\"responseId\":\"cb_7\""));
        assertTrue(reply, reply.contains("\"userid\":\"" + userId + "\""));
    }

    @Test
    public void signOutFromTheMeTabShowsTheSignedOutState() {
        signIn("13900000003");
        IndexTabActivity activity = start();
        CommonTabLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.setCurrentTab(2);
        View me = tab(activity, 2).getView();
        waitFor("signed-in Me tab", () -> me.findViewById(R.id.ic_popup).getVisibility() == View.VISIBLE);

        me.findViewById(R.id.ic_popup).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        waitFor("signed-out Me tab", () -> me.findViewById(R.id.ic_popup).getVisibility() == View.GONE);
        assertEquals("点击进行登录", ((TextView) me.findViewById(R.id.tvNickName)).getText().toString());
        assertEquals(-2, UserController.getSessionInfo().getLoginState());
    }
}
