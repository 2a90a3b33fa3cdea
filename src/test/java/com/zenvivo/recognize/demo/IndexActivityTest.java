/*
 * Robolectric tests for the speech demo's start screen and the screens it opens. Each test builds
 * an activity through its whole start-up, clicks a view, and idles the main looper so the click's
 * posted work runs. It then reads the next Intent the application started. A single gateway
 * server, started before the class, serves the test whose button asks for a verification code.
 */
package com.zenvivo.recognize.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestScreens.toast;
import static standin.TestScreens.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvivo.recognize.demo.upgraderecognize.LoginActivity;
import com.zenvivo.recognize.demo.upgraderecognize.ManualRecognizeAct;
import com.zenvivo.recognize.demo.uploadfile.UploadFileActivity;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.aip08.pages.browser.CommonBrowserActivity;
import com.zenvivo.xcs.client.aip08.pages.indextab.IndexTabActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.TestServers;
import standin.gateway.GatewayServer;

/**
 * The speech demo's start screen and the recognition-training sign-in it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    /**
     * Static because BeforeClass starts it once for every test in the class.
     */
    private static GatewayServer gateway;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = TestServers.gateway();
    }

    @Test
    public void startShowsItsButtonsAndEachOpensItsScreen() {
        // setup takes the activity through create, start, post-create, resume and visible.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Each row holds a button id, the label the button must show, and the activity class its
        // click must start.
        Object[][] buttons = {
                {R.id.btn_uploadfile, "选择图片", UploadFileActivity.class},
                {R.id.btn_recognize_training, "识别训练", LoginActivity.class},
                {R.id.btn_interview_index, "面试首页", IndexTabActivity.class},
                {R.id.btn_interview_preview, "面试网页", CommonBrowserActivity.class}};
        for (Object[] button : buttons) {
            Button view = index.findViewById((int) button[0]);
            assertEquals(button[1], view.getText().toString());
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the Intent off the queue, so each row checks only the
            // start that its own click caused.
            assertEquals(((Class<?>) button[2]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void verifyCodeButtonAsksTheGatewayForACode() {
        Robolectric.buildActivity(IndexActivity.class).setup().get().findViewById(R.id.btn_interview_login).performClick();
        // Passes once the gateway holds a verification code for this number.
        waitFor("verify code", () -> gateway.login.verifyCode("13000000000") != null);
    }

    @Test
    public void trainingSignInOpensTheReadingSessionWithTheNameAndRefusesNoName() {
        LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn.findViewById(R.id.btManualRecognize).performClick();
        // the click listener takes clicks again once the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
        // An empty name shows this toast and starts nothing.
        assertEquals("请输入名称!!!", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ((EditText) signIn.findViewById(R.id.edtName)).setText("lin");
        signIn.findViewById(R.id.btManualRecognize).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ManualRecognizeAct.class.getName(), opened.getComponent().getClassName());
        // getUserName reads the typed name back out of the started Intent.
        assertEquals("lin", LoginActivity.getUserName(opened));
    }

    @Test
    public void aPickedFileThatHoldsNoImageShowsNothing() throws Exception {
        UploadFileActivity upload = Robolectric.buildActivity(UploadFileActivity.class).setup().get();
        File note = new File(app.getFilesDir(), "note.txt");
        // The file holds plain text, so decoding it as an image gives nothing and no drawable is
        // set.
        Files.write(note.toPath(), "not an image".getBytes());
        upload.loadImage(note.getPath());
        assertNull(((ImageView) upload.findViewById(R.id.image)).getDrawable());
    }
}
