package com.zenvivo.xcs.client.profileinfo;

import static com.zenvivo.xcs.client.aip08.pages.indextab.MainPageTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.aip08.pages.indextab.MainPageTest;
import com.zenvivo.xcs.client.aip08.usercontronl.UserController;
import com.zenvivo.xcs.client.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.observers.TestObserver;

/**
 * The older personal centre on /user/PROFILE.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileInfoActivityTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        MainPageTest.startGateway();
    }

    private static Intent next() {
        Intent[] next = new Intent[1];
        waitFor("next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void showsTheSignedInUserAndSendsASignedOutOneToSignIn() {
        String userId = MainPageTest.signIn("13700000031");
        ARouter.getInstance().build("/user/PROFILE").navigation(RuntimeEnvironment.getApplication());
        ActivityController<ProfileInfoActivity> page = Robolectric.buildActivity(ProfileInfoActivity.class, next()).setup();
        TextView name = page.get().findViewById(R.id.tvNickName);
        assertEquals(userId, name.getText().toString());

        UserController.logout(new TestObserver<>());
        waitFor("signed out", () -> UserController.getSessionInfo().getLoginState() == -2);
        page.pause().resume();
        assertEquals("用户昵称", name.getText().toString());
        page.get().findViewById(R.id.item_user_info).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
