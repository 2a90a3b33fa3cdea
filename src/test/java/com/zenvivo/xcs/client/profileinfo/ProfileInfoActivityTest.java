/*
 * Tests the personal centre opened through the /user/PROFILE route, and the drawing of the picture
 * ring. The first test signs in, checks the nickname, signs out, and checks that resuming the page
 * shows the placeholder and that tapping the user row starts LoginActivity. The second test lays
 * out a padded CircleProgressImageView and samples pixels on its ring.
 */
package com.zenvivo.xcs.client.profileinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestScreens.nextStarted;
import static standin.TestScreens.route;
import static standin.TestScreens.signIn;
import static standin.TestScreens.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.prirotia.commview.widget.CircleProgressImageView;
import com.zenvivo.xcs.client.aip08.R;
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

import standin.TestServers;

/**
 * The older personal centre on /user/PROFILE.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileInfoActivityTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        TestServers.gateway();
        TestServers.http();
    }

    @Test
    public void showsTheSignedInUserAndSendsASignedOutOneToSignIn() {
        // With no name set for the user, the nickname view shows the user id.
        String userId = signIn("13700000031");
        ActivityController<ProfileInfoActivity> page = Robolectric.buildActivity(ProfileInfoActivity.class,
                route(ARouter.getInstance().build("/user/PROFILE"))).setup();
        TextView name = page.get().findViewById(R.id.tvNickName);
        assertEquals(userId, name.getText().toString());

        UserController.logout(new TestObserver<>());
        // Logout reports back asynchronously; -2 is the signed-out state.
        waitFor("signed out", () -> UserController.getSessionInfo().getLoginState() == -2);
        // The page refreshes its header when resumed, so a pause and resume picks up the sign-out.
        page.pause().resume();
        assertEquals("用户昵称", name.getText().toString());
        page.get().findViewById(R.id.item_user_info).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Drains what the click and the sign-out left on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pictureRingIsDrawnWholeAroundThePictureInAPaddedView() {
        // Built directly with no attributes, so only the setters below shape it.
        CircleProgressImageView picture = new CircleProgressImageView(RuntimeEnvironment.getApplication(), null);
        picture.setImageBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        picture.setBorderColor(Color.RED);
        picture.setBorderWidth(8);
        // Progress 100 should give a full ring, so all four sides must be red.
        picture.setProgress(100);
        // the picture is the 100 px circle right of the padding, centred at (70, 50)
        picture.setPadding(20, 0, 0, 0);
        // The 120 by 100 bounds minus 20 px of left padding leave a 100 by 100 content square.
        picture.layout(0, 0, 120, 100);
        Bitmap drawn = Bitmap.createBitmap(120, 100, Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(drawn));
        // the 8 px ring lies 42 to 50 px from the centre
        for (int[] at : new int[][]{{70, 6}, {70, 93}, {26, 50}, {113, 50}}) {
            // The sample points lie 44, 43, 44 and 43 px from (70, 50), all inside the 42 to 50
            // band.
            assertEquals(Color.RED, drawn.getPixel(at[0], at[1]));
        }
    }
}
