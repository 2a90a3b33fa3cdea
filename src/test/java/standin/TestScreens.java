/*
 * Helps screen tests stand in for Android and the user. waitFor is the core: it runs the main
 * looper, advancing its clock, until a condition holds or 30 s of real time pass. nextStarted,
 * route, openMainPage, meTab and signIn all build on it. signIn asks the gateway for a code over
 * NettyClient and signs in with it, while signOut resets the saved session between tests. toast,
 * text and views read what the screens show, and callFromPage calls the page bridge by reflection.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.flyco.tablayout.CommonTabLayout;
import com.zenvivo.xcs.client.NettyClient;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.aip08.pages.indextab.IndexTabActivity;
import com.zenvivo.xcs.client.aip08.pages.splash.SplashActivity;
import com.zenvivo.xcs.client.aip08.usercontronl.UserController;
import com.zenvivo.xcs.client.sockets.message.auth.GetVerifyCodeReq;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.observers.TestObserver;

/**
 * What the screen tests do in Android's and the user's place: run the main looper until a screen
 * shows what is awaited, open routes and the screens they start, sign in and out, read toasts,
 * pages' bridge calls and views.
 */
public final class TestScreens {

    /** Runs the main looper, its clock going with real time, until the condition holds (30 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Speed 1 means the looper clock moves at real time.
        waitFor(what, condition, 1);
    }

    /** The same, the clock going the given times as fast as real time. */
    public static void waitFor(String what, BooleanSupplier condition, int speed) {
        // The 30 s limit is real time, not looper time.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            // Fails with "no <what>" once the limit passes.
            assertTrue("no " + what, System.currentTimeMillis() < end);
            ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
            // Waits up to 50 / speed real ms for work from other threads, then moves the clock 50
            // ms. At speed 5, each 10 ms of waiting covers 50 ms of app time.
            looper.poll(50 / speed);
            looper.idleFor(Duration.ofMillis(50));
        }
    }

    /** The next screen the app starts, once it starts one. */
    public static Intent nextStarted() {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started screen is read
        // only once.
        waitFor("next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens a route as the app does and gives the screen it started; ARouter keeps the Application of its first init, and each test has its own. */
    public static Intent route(Postcard postcard) {
        // Navigating with this test's Application, not ARouter's stored one, lets the start be
        // recorded for this test.
        postcard.navigation(RuntimeEnvironment.getApplication());
        return nextStarted();
    }

    /** Launches the splash and opens the main page it routes to, as Android would. */
    public static IndexTabActivity openMainPage() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = nextStarted();
        // The splash must route to the main page; anything else fails here.
        assertEquals(IndexTabActivity.class.getName(), main.getComponent().getClassName());
        IndexTabActivity activity = Robolectric.buildActivity(IndexTabActivity.class, main).setup().get();
        // the splash's session restore, 100 ms on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** The main page's Me tab, once it shows the signed-in user. */
    public static View meTab(IndexTabActivity main) {
        ((CommonTabLayout) main.findViewById(R.id.tabLayout)).setCurrentTab(2);
        // Fragment 2 is the Me tab's page once it is selected.
        View me = main.getSupportFragmentManager().getFragments().get(2).getView();
        // The popup icon becomes visible only once the tab shows a signed-in user.
        waitFor("signed-in Me tab", () -> me.findViewById(R.id.ic_popup).getVisibility() == View.VISIBLE);
        return me;
    }

    /** Signs the phone's user in with the code the gateway stand-in issued; gives the user id. */
    public static String signIn(String phone) {
        // A code request for the phone; the gateway answers with error_code "0" on success.
        GetVerifyCodeReq ask = new GetVerifyCodeReq(null);
        ask.setPhone(phone);
        assertEquals("0", NettyClient.requestMessage(ask).timeout(20, TimeUnit.SECONDS).blockingFirst().error_code);
        TestObserver<Integer> states = new TestObserver<>();
        // Signs in with the code the gateway recorded for this phone; the observer receives login
        // states.
        UserController.loginWithPhone(phone, "", TestServers.gateway().login.verifyCode(phone), states);
        // State 1 means signed in.
        waitFor("sign-in", () -> states.values().contains(1));
        return UserController.getSessionInfo().getUserId();
    }

    /**
     * Later tests start signed out: Blankj's SPUtils keeps the saved session across tests. Signed
     * in only, as the app offers it: the tunnel has no session to sign out of before.
     */
    public static void signOut() {
        if (UserController.getSessionInfo().getLoginState() == 1) {
            UserController.logout(new TestObserver<>());
        }
        // Runs the logout's queued main-looper work even when nobody was signed in.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A page's call, as the bridge script makes it: window.android.onActionEvent(JSON array). */
    public static void callFromPage(ShadowWebView web, String message) throws Exception {
        Object android = web.getJavascriptInterface("android");
        // Found by reflection and made accessible, since the bridge object's class need not be
        // public.
        Method onActionEvent = android.getClass().getMethod("onActionEvent", String.class);
        onActionEvent.setAccessible(true);
        // The page sends a JSON array, so a single message {...} is wrapped as [{...}].
        onActionEvent.invoke(android, "[" + message + "]");
    }

    /** The latest toast's text; the app's toasts (Blankj's ToastUtils) carry it in a view of their own. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Gives null without a toast, the plain toast text when there is no custom view, and
        // otherwise the first TextView's text in that view.
        return toast == null ? null : toast.getView() == null ? ShadowToast.getTextOfLatestToast() : text(toast);
    }

    /** The text of a toast with a view of its own, in the view's first TextView. */
    public static String text(Toast toast) {
        // Walks the toast's view depth first and takes the first TextView; null if there is none.
        for (View view : views(toast.getView())) {
            if (view instanceof TextView) {
                return ((TextView) view).getText().toString();
            }
        }
        return null;
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The view and all views in it, depth first. */
    public static List<View> views(View view) {
        List<View> all = new ArrayList<>();
        all.add(view);
        // The loop runs only for a ViewGroup; any other view gives just itself, and each child's
        // subtree comes right after the child.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return all;
    }
}
