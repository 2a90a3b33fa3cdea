package com.zenvivo.xcs.client.autointerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvivo.recognize.demo.autointerview.AutoInterviewAct;
import com.zenvivo.recognize.library.longSpeech.LongSpeechClient;
import com.zenvivo.recognize.library.longSpeech.SpeechConfig;
import com.zenvivo.xcs.client.NettyClient;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.aip08.pages.browser.FunctionBrowserActivity;
import com.zenvivo.xcs.client.aip08.usercontronl.UserController;
import com.zenvivo.xcs.client.fakeinterview.FakeInterviewAct;
import com.zenvivo.xcs.client.fakeinterview.interview.InterviewConfig;
import com.zenvivo.xcs.client.sockets.message.auth.GetVerifyCodeReq;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.ReplaySubject;
import standin.TestServers;
import standin.gateway.GatewayServer;
import standin.gateway.InterviewArea;
import standin.tts.SynthesisServer;

/**
 * The older interview screens, the scripted one and the speech demo's, each running its
 * interview through AutoInterviewImpl against the gateway and synthesis stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoInterviewScreensTest {

    private static final String ANSWERING = "点击此区域结束做答";

    private static GatewayServer gateway;
    private static SynthesisServer synthesis;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private ActivityController<?> controller;
    private String userId;

    @BeforeClass
    public static void startStandIns() throws Exception {
        gateway = TestServers.gateway();
        synthesis = new SynthesisServer("tts-app", "tts-key");
        // read by AIPEightApplication.onCreate, which runs before each test
        System.setProperty("tts.appId", "tts-app");
        System.setProperty("tts.appKey", "tts-key");
        System.setProperty("tts.server", "127.0.0.1:" + synthesis.start(0));
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        synthesis.stop();
        for (String key : new String[]{"tts.appId", "tts.appKey", "tts.server"}) {
            System.clearProperty(key);
        }
    }

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // audio files as the players see them: synthesis and the gateway send 8 kHz 16-bit WAV
        File[] folders = {new File(app.getFilesDir(), "synthesize/audio"), new File(InterviewConfig.INSTANCE.getQuestionDir())};
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (File folder : folders) {
                for (File file : folder.exists() ? folder.listFiles() : new File[0]) {
                    if (DataSource.toDataSource(file.getAbsolutePath()).equals(source)) {
                        return new ShadowMediaPlayer.MediaInfo((int) (file.length() - 44) / 16, 0);
                    }
                }
            }
            return new ShadowMediaPlayer.MediaInfo(200, 0);  // the end beep
        });
        userId = signIn("13800000015");
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // the recognition SDK's singletons hold this test's context
        for (Class<?> type : new Class<?>[]{LongSpeechClient.class, SpeechConfig.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        UserController.logout(new TestObserver<>());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scriptedScreenAsksMovesOnWhenAnsweredAndOpensTheReport() throws Exception {
        InterviewArea interviews = gateway.interviews;
        interviews.addQuestion("2401", "你好，请先简单问候一下。", false, "0", "60");
        interviews.addQuestion("2402", "请谈谈你的职业规划。", false, "0", "2");
        interviews.setScript("c-old", "p1", "2401", "2402");
        Intent intent = new Intent(app, FakeInterviewAct.class).putExtra("companyId", "c-old").putExtra("jobId", "p1");
        ActivityController<FakeInterviewAct> screen = Robolectric.buildActivity(FakeInterviewAct.class, intent).setup();
        controller = screen;

        waitFor(() -> "你好，请先简单问候一下。".equals(text(R.id.questionContentTv)) && ANSWERING.equals(text(R.id.nextTv)));
        screen.get().findViewById(R.id.clickPassAreaCl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> "请谈谈你的职业规划。".equals(text(R.id.questionContentTv)));
        // question 1 of the nine the screen counts on: 1 / 9 * 100 - 5
        assertEquals(6, ((ProgressBar) screen.get().findViewById(R.id.progressIndicatorPb)).getProgress());

        // the answer time runs out, the interview ends and its report opens
        waitFor(() -> screen.get().isFinishing());
        InterviewArea.Session session = interviews.lastSession(userId);
        assertTrue(session.finished);
        assertEquals(2, session.answers.size());
        Intent report = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(FunctionBrowserActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("report_detail", report.getStringExtra("type"));
        assertEquals("report_id=" + session.reportId, report.getStringExtra("params"));
    }

    @Test
    public void demoScreenWritesTheQuestionsAndStartsTheAnswer() throws Exception {
        ActivityController<AutoInterviewAct> screen = Robolectric.buildActivity(AutoInterviewAct.class).setup();
        controller = screen;

        // the gateway's own script for the demo's company "2" and job "1": the greeting first
        waitFor(() -> text(R.id.tvAQ).contains("你好，欢迎参加今天的面试，请先和面试官打个招呼吧。") && !text(R.id.tvtime).isEmpty());
        screen.get().findViewById(R.id.btStartAnswer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.get().findViewById(R.id.btStartAnswer).getVisibility());
        waitFor(() -> text(R.id.tvAQ).endsWith("\n请用一分钟的时间做一个自我介绍。\n"));
        assertTrue(text(R.id.tvAQ).startsWith("\n你好，欢迎参加今天的面试，请先和面试官打个招呼吧。\n"));
        // moved on by the button, before the greeting's ten seconds ran out
        assertTrue(text(R.id.tvtime), !text(R.id.tvtime).contains("10/10"));
    }

    private String signIn(String phone) throws Exception {
        GetVerifyCodeReq req = new GetVerifyCodeReq(null);
        req.setPhone(phone);
        NettyClient.requestMessage(req).timeout(20, TimeUnit.SECONDS).blockingFirst();
        ReplaySubject<Integer> states = ReplaySubject.create();
        UserController.loginWithPhone(phone, "", gateway.login.verifyCode(phone), states);
        waitFor(() -> Integer.valueOf(1).equals(states.getValue()));
        return UserController.getSessionInfo().getUserId();
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    /**
     * Plays Android's part: runs the services the app started, lets the loopback servers answer
     * and the main looper's clock move with the real one, until the condition holds (30 s at most).
     */
    private void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                ServiceController<?> service = services.get(name);
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create();
                    services.put(name, service);
                }
                service.withIntent(intent).startCommand(0, 0);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
