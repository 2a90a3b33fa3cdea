/*
 * Runs the two older interview screens, FakeInterviewAct and AutoInterviewAct, against the local
 * gateway and synthesis servers, which start once for the class. Each test signs a user in, starts
 * the app's services, opens a screen and polls its text views until the interview reaches the
 * expected step. tearDown destroys the screen if it is still alive, stops the services and signs
 * out. The scripted test follows a two-question script to the report. The demo test checks how the
 * demo writes its questions and moves on at a button.
 */
package com.zenvivo.xcs.client.autointerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestScreens.signIn;
import static standin.TestScreens.signOut;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.zenvivo.recognize.demo.autointerview.AutoInterviewAct;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.aip08.pages.browser.FunctionBrowserActivity;
import com.zenvivo.xcs.client.fakeinterview.FakeInterviewAct;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import standin.TestAudio;
import standin.TestScreens;
import standin.TestServers;
import standin.TestServices;
import standin.gateway.GatewayServer;
import standin.gateway.InterviewArea;
import standin.tts.SynthesisServer;

/**
 * The older interview screens, the scripted one and the speech demo's, each running its
 * interview through AutoInterviewImpl against the gateway and synthesis stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoInterviewScreensTest {

    /**
     * Text of the next-step view while an answer is being recorded on the scripted screen.
     */
    private static final String ANSWERING = "点击此区域结束做答";

    private static GatewayServer gateway;
    private static SynthesisServer synthesis;

    private final Application app = RuntimeEnvironment.getApplication();
    private final TestServices services = new TestServices();
    /**
     * Wildcard because it holds either screen; text reads from whichever one it holds.
     */
    private ActivityController<?> controller;
    private String userId;

    @BeforeClass
    public static void startStandIns() throws Exception {
        gateway = TestServers.gateway();
        synthesis = TestServers.tts();
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        synthesis.stop();
        TestServers.clearSpeechSettings();
    }

    @Before
    public void setUp() throws Exception {
        // Mounted external storage, as on a device, so the screens can write their audio files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestAudio.measureInterviewAudio();
        // Signs in a fixed phone number and keeps the user id, which is later used to find the
        // gateway session.
        userId = signIn("13800000015");
        // as Android would, the services that the app started are up before its first screen
        services.startServices();
    }

    @After
    public void tearDown() throws Exception {
        // The scripted screen finishes itself at the interview's end, so it is destroyed here only
        // if it is still alive.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        services.destroy();
        signOut();
    }

    @Test
    public void scriptedScreenAsksMovesOnWhenAnsweredAndOpensTheReport() throws Exception {
        InterviewArea interviews = gateway.interviews;
        // The last argument is the answer time: 60 seconds for the greeting and 2 for the next
        // question, so the second answer runs out on its own and ends the interview.
        interviews.addQuestion("2401", "你好，请先简单问候一下。", false, "0", "60");
        interviews.addQuestion("2402", "请谈谈你的职业规划。", false, "0", "2");
        // The script for company c-old and job p1 asks 2401, then 2402.
        interviews.setScript("c-old", "p1", "2401", "2402");
        // Opened directly by Intent rather than through a route, with only the company and job
        // extras.
        Intent intent = new Intent(app, FakeInterviewAct.class).putExtra("companyId", "c-old").putExtra("jobId", "p1");
        ActivityController<FakeInterviewAct> screen = Robolectric.buildActivity(FakeInterviewAct.class, intent).setup();
        controller = screen;

        // Waits until the first question is shown and the screen is in its answering state.
        services.waitFor(() -> "你好，请先简单问候一下。".equals(text(R.id.questionContentTv)) && ANSWERING.equals(text(R.id.nextTv)));
        // Tapping the answer area ends the greeting's answer, and idling the main looper runs the
        // click's posted work.
        screen.get().findViewById(R.id.clickPassAreaCl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        services.waitFor(() -> "请谈谈你的职业规划。".equals(text(R.id.questionContentTv)));
        // question 1 of the nine the screen counts on: 1 / 9 * 100 - 5
        assertEquals(6, ((ProgressBar) screen.get().findViewById(R.id.progressIndicatorPb)).getProgress());

        // the answer time runs out, the interview ends and its report opens
        services.waitFor(() -> screen.get().isFinishing());
        // The gateway keeps the session per user; it must be finished, with both answers recorded.
        InterviewArea.Session session = interviews.lastSession(userId);
        assertTrue(session.finished);
        assertEquals(2, session.answers.size());
        Intent report = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(FunctionBrowserActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("report_detail", report.getStringExtra("type"));
        // This screen passes the report as "report_id=" plus the session's report id.
        assertEquals("report_id=" + session.reportId, report.getStringExtra("params"));
    }

    @Test
    public void demoScreenWritesTheQuestionsAndStartsTheAnswer() throws Exception {
        // Built without an Intent, so the screen supplies its own interview parameters.
        ActivityController<AutoInterviewAct> screen = Robolectric.buildActivity(AutoInterviewAct.class).setup();
        controller = screen;

        // the gateway's own script for the demo's company "2" and job "1": the greeting first
        services.waitFor(() -> text(R.id.tvAQ).contains("你好，欢迎参加今天的面试，请先和面试官打个招呼吧。") && !text(R.id.tvtime).isEmpty());
        // The start button begins the answer to the greeting and hides itself.
        screen.get().findViewById(R.id.btStartAnswer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.get().findViewById(R.id.btStartAnswer).getVisibility());
        // Each question is appended to tvAQ wrapped in newlines, so the second question ends the
        // text and the greeting still begins it.
        services.waitFor(() -> text(R.id.tvAQ).endsWith("\n请用一分钟的时间做一个自我介绍。\n"));
        assertTrue(text(R.id.tvAQ).startsWith("\n你好，欢迎参加今天的面试，请先和面试官打个招呼吧。\n"));
        // moved on by the button, before the greeting's ten seconds ran out
        assertTrue(text(R.id.tvtime), !text(R.id.tvtime).contains("10/10"));
    }

    /**
     * Reads through TestScreens.text from whichever screen controller holds, so it can only be
     * called after a screen is built.
     */
    private String text(int id) {
        return TestScreens.text(controller.get(), id);
    }
}
