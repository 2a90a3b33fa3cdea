package com.zenvivo.xcs.client.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestScreens.nextStarted;
import static standin.TestScreens.text;
import static standin.TestScreens.toast;
import static standin.TestScreens.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.aip08.pages.browser.CommonBrowserActivity;
import com.zenvivo.xcs.client.aip08.pages.fillpersoninfo.FillPersonInfoAct;
import com.zenvivo.xcs.client.aip08.pages.indextab.IndexTabActivity;
import com.zenvivo.xcs.client.aip08.usercontronl.UserController;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.TestScreens;
import standin.TestServers;
import standin.gateway.GatewayServer;

/**
 * Sign-in on /user/login: verify code, the countdown, where a signed-in user goes, the privacy link.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Kept from startGateway so tests can read issued codes and seed users.
     */
    private static GatewayServer gateway;

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = TestServers.gateway();
        TestServers.http();
    }

    @After
    public void signOut() {
        // The saved session outlives a test, so each test ends signed out and the next one starts
        // from the same state.
        TestScreens.signOut();
    }

    private static LoginActivity open(Intent intent) {
        // Runs create, start, resume and visible, so the views can be found at once.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void type(LoginActivity login, int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
        // Runs the main looper so text watchers and formatting have acted before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the phone, asks for a code and waits for the countdown it starts. */
    private static void askCode(LoginActivity login, String phone) {
        type(login, R.id.login_phone_edit, phone);
        // The phone field shows the number in groups, so "13700000011" must read "137 0000 0011".
        assertEquals(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7), text(login, R.id.login_phone_edit));
        login.findViewById(R.id.login_get_verify_btn).performClick();
        // Tapping only asks the gateway; the countdown label appears once the reply is handled.
        waitFor("countdown", () -> text(login, R.id.login_get_verify_btn).endsWith("s后重发"));
    }

    private static Intent signIn(LoginActivity login, String code) {
        type(login, R.id.login_verify_edit, code);
        // The button must be enabled once a code is typed, or the click below would do nothing.
        assertTrue(login.findViewById(R.id.login_login_tv).isEnabled());
        login.findViewById(R.id.login_login_tv).performClick();
        // Waits for the started screen and consumes its intent.
        return nextStarted();
    }

    @Test
    public void newUserSignsInWithTheIssuedCodeAndLandsOnTheProfileForm() {
        String phone = "13700000011";
        // Kept as a controller so the screen can be driven through pause, stop and destroy.
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        askCode(first.get(), phone);
        // leaving and reopening the screen keeps the countdown running
        first.pause().stop().destroy();
        // A fresh instance with the same phone typed has to pick up the running countdown.
        LoginActivity login = open(new Intent());
        type(login, R.id.login_phone_edit, phone);
        // The regex accepts only 50 to 59 seconds left, so the count carried over from the first
        // screen.
        waitFor("countdown", () -> text(login, R.id.login_get_verify_btn).matches("5\\ds后重发"));
        assertFalse(login.findViewById(R.id.login_get_verify_btn).isEnabled());

        // The code the gateway issued for this phone.
        Intent form = signIn(login, gateway.login.verifyCode(phone));
        assertEquals(1, UserController.getSessionInfo().getLoginState());
        assertEquals(FillPersonInfoAct.class.getName(), form.getComponent().getClassName());
        // A user with no profile goes to the profile form in "new" mode, carrying the person info.
        assertEquals("new", form.getStringExtra("mode"));
        assertTrue(form.hasExtra("personinfo"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongCodeLeavesTheUserOnTheScreenWithTheServersMessage() {
        LoginActivity login = open(new Intent());
        askCode(login, "13700000012");
        // A code the gateway did not issue.
        type(login, R.id.login_verify_edit, "abc");
        login.findViewById(R.id.login_login_tv).performClick();
        // The toast must show exactly the error text the gateway sent.
        waitFor("message", () -> "验证码错误".equals(toast()));
        // A failed sign-in leaves the state at -2.
        assertEquals(-2, UserController.getSessionInfo().getLoginState());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signedInUserGoesOnToTheFinishUri() {
        String phone = "13700000013";
        // Signs in first and gives the user a name, so this user is not treated as new.
        String userId = TestScreens.signIn(phone);
        gateway.users.person(userId).put("userName", "王五");
        // The finish URI names the main page with cur_tab=2.
        LoginActivity login = open(new Intent().putExtra("login_finish_uri", "aip:///index/index?cur_tab=2"));
        askCode(login, phone);
        Intent next = signIn(login, gateway.login.verifyCode(phone));
        assertEquals(IndexTabActivity.class.getName(), next.getComponent().getClassName());
        // The query value arrives as an int extra: cur_tab=2 gives 2, and -1 means missing.
        assertEquals(2, next.getIntExtra("cur_tab", -1));
        assertTrue(login.isFinishing());
    }

    @Test
    public void privacyLinkOpensThePrivacyPage() throws Exception {
        // the link navigates with ARouter's own context, the Application of its first init; each
        // test has its own
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        // The field is static, so the target is null.
        context.set(null, RuntimeEnvironment.getApplication());
        LoginActivity login = open(new Intent());
        login.findViewById(R.id.loginProtocolTv).performClick();
        Intent page = nextStarted();
        assertEquals(CommonBrowserActivity.class.getName(), page.getComponent().getClassName());
        // Builds the browser from the captured intent to see which URL it loads.
        CommonBrowserActivity browser = Robolectric.buildActivity(CommonBrowserActivity.class, page).setup().get();
        assertEquals("http://privacy.example/app/about/privacy.html",
                shadowOf((WebView) browser.findViewById(R.id.browserWbv)).getLastLoadedUrl());
    }
}
