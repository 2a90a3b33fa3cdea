package com.zenvivo.xcs.client.fakeinterview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvivo.recognize.library.longSpeech.LongSpeechClient;
import com.zenvivo.recognize.library.longSpeech.SpeechConfig;
import com.zenvivo.xcs.client.aip08.ModelGroup;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.aip08.usercontronl.UserController;
import com.zenvivo.xcs.client.autointerview.RxInterviewArchivist;
import com.zenvivo.xcs.client.autointerview.archive.AbsArchive;
import com.zenvivo.xcs.client.autointerview.archive.AnswerArchive;
import com.zenvivo.xcs.client.fakeinterview.interview.InterviewConfig;
import com.zenvivo.xcs.client.fakeinterview.interview.InterviewStateStore;
import com.zenvivo.xcs.client.sockets.message.auth.GetVerifyCodeReq;
import com.zenvivo.xcs.client.NettyClient;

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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.subjects.ReplaySubject;
import standin.TestServers;
import standin.asr.AsrStandIn;
import standin.gateway.GatewayServer;
import standin.gateway.InterviewArea;
import standin.tts.SynthesisServer;

/**
 * The interview screen as the preview page opens it, against the gateway, synthesis and
 * recognition stand-ins: questions are spoken (synthesis, or the gateway's recorded audio), the
 * countdowns run on the real clock, taps go to the screen's button.
 */
@RunWith(RobolectricTestRunner.class)
public class FakeInterviewActNTest {

    private static final String THINKING = "倒计时结束后开始作答或点击按钮立即作答";
    private static final String ANSWERING = "点击结束作答";
    private static final String ASKING = "请认真听题";

    private static GatewayServer gateway;
    private static SynthesisServer synthesis;
    private static AsrStandIn recognition;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private final Microphone microphone = new Microphone();
    private ActivityController<FakeInterviewActN> controller;
    private String userId;

    @BeforeClass
    public static void startStandIns() throws Exception {
        gateway = TestServers.gateway();
        synthesis = new SynthesisServer("tts-app", "tts-key");
        recognition = new AsrStandIn("asr-app", "asr-key");
        // read by AIPEightApplication.onCreate, which runs before each test
        System.setProperty("tts.appId", "tts-app");
        System.setProperty("tts.appKey", "tts-key");
        System.setProperty("tts.server", "127.0.0.1:" + synthesis.start(0));
        System.setProperty("asr.appId", "asr-app");
        System.setProperty("asr.appKey", "asr-key");
        System.setProperty("asr.server", "127.0.0.1:" + recognition.start(0));
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        synthesis.stop();
        recognition.stop();
        for (String key : new String[]{"tts.appId", "tts.appKey", "tts.server", "asr.appId", "asr.appKey", "asr.server"}) {
            System.clearProperty(key);
        }
    }

    @Before
    public void setUp() throws Exception {
        // as on a device, where the app's question audio goes to its external cache
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        ShadowAudioRecord.setSource(microphone);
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
        userId = signIn("13800000012");
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        LongSpeechClient.getInstance(app).pause();
        // a new process each test: the recognition SDK's singletons hold this test's context
        for (Class<?> type : new Class<?>[]{LongSpeechClient.class, SpeechConfig.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void practiceRunsFromTheGreetingToTheEnd() throws Exception {
        InterviewArea interviews = gateway.interviews;
        interviews.addQuestion("2001", "你好，请打个招呼。", false, "3", "10");
        interviews.addQuestion("2002", "你为什么应聘？", true, "3", "30");
        interviews.setScript("c-practice", "p1", "2001", "2002");
        start("practice", "c-practice", "p1");

        // the greeting, spoken by synthesis; a tap while it is asked is refused
        waitFor(() -> ASKING.equals(text(R.id.nextTv)) && "你好，请打个招呼。".equals(text(R.id.questionContentTv)));
        tap();
        assertEquals("请认真听题!", toast());
        waitFor(() -> THINKING.equals(text(R.id.nextTv)));
        tap();
        waitFor(() -> ANSWERING.equals(text(R.id.nextTv)));
        tap();

        // the question, played from the gateway's recording
        waitFor(() -> "你为什么应聘？".equals(text(R.id.questionContentTv)) && THINKING.equals(text(R.id.nextTv)));
        assertTrue(new File(InterviewConfig.INSTANCE.getQuestionDir(), "2002.data").exists());
        tap();
        waitFor(() -> ANSWERING.equals(text(R.id.nextTv)));
        tap();
        assertEquals("回答不能少于5秒", toast());
        run(5000);
        tap();

        waitFor(() -> controller.get().isFinishing());
        InterviewArea.Session session = interviews.lastSession(userId);
        assertTrue(session.finished);
        assertEquals(2, session.answers.size());
        assertEquals("", InterviewStateStore.getState("c-practice", "p1"));
    }

    @Test
    public void formalAnswerIsRecognisedArchivedAndSent() throws Exception {
        InterviewArea interviews = gateway.interviews;
        interviews.addQuestion("2101", "你好。", false, "0", "10");
        interviews.addQuestion("2102", "请说说你的优点。", true, "0", "4");
        interviews.setScript("c-formal", "p1", "2101", "2102");
        // the upload server refuses the answers, so they stay in the archive for the upload page
        TestServers.http().uploads.refuse(0, 100);
        start("formal", "c-formal", "p1");

        waitFor(() -> ANSWERING.equals(text(R.id.nextTv)));
        tap();
        waitFor(() -> "请说说你的优点。".equals(text(R.id.questionContentTv)) && ANSWERING.equals(text(R.id.nextTv)));
        microphone.speak(concat(tone(1500), new byte[4000 * 32]));

        // the answer time runs out; the end of the interview archives and sends the last answer
        InterviewArea.Session session = interviews.lastSession(userId);
        waitFor(() -> session.corrected.containsKey("2102"));
        String sent = session.corrected.get("2102");
        assertTrue(sent, sent.contains("1500"));
        assertTrue(session.finished);

        AnswerArchive answer = waitForArchive(session.reportId, 2102);
        assertEquals(sent, answer.getAnswerContents());
        assertTrue(new File(answer.getAnswerContentsPath()).length() > 0);
        TestServers.http().uploads.refuse(0, 0);
    }

    @Test
    public void threeSkippedQuestionsShowThePopupAndALeftInterviewResumesAtItsStep() throws Exception {
        InterviewArea interviews = gateway.interviews;
        interviews.addQuestion("2201", "你好。", false, "0", "10");
        for (int i = 2; i <= 5; i++) {
            interviews.addQuestion("220" + i, "第" + i + "题。", true, "0", "1");
        }
        interviews.setScript("c-skip", "p1", "2201", "2202", "2203", "2204", "2205");
        start("formal", "c-skip", "p1");
        waitFor(() -> ANSWERING.equals(text(R.id.nextTv)));
        tap();

        // three questions run out of time with nothing said
        waitFor(() -> ShadowDialog.getLatestDialog() != null && button(ShadowDialog.getLatestDialog(), "中断面试") != null);
        button(ShadowDialog.getLatestDialog(), "中断面试").performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("下次进入后将继续当前面试", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> controller.get().isFinishing());
        InterviewArea.Session session = interviews.lastSession(userId);
        assertEquals(session.jobid, InterviewStateStore.getState("c-skip", "p1"));
        controller.pause().stop().destroy();

        start("formal", "c-skip", "p1");
        waitFor(() -> "第5题。".equals(text(R.id.questionContentTv)));
        assertEquals(session, interviews.lastSession(userId));
    }

    @Test
    public void backAsksFirstAndAPhoneCallRestartsTheAnswer() throws Exception {
        InterviewArea interviews = gateway.interviews;
        interviews.addQuestion("2301", "你好。", false, "0", "10");
        interviews.addQuestion("2302", "说说你的爱好。", true, "30", "30");
        interviews.setScript("c-break", "p1", "2301", "2302");
        start("practice", "c-break", "p1");
        waitFor(() -> ANSWERING.equals(text(R.id.nextTv)));
        tap();
        waitFor(() -> THINKING.equals(text(R.id.nextTv)) && "说说你的爱好。".equals(text(R.id.questionContentTv)));

        // back: the quit dialog holds the countdown; cancel keeps the interview going
        controller.get().onBackPressed();
        MaterialDialog quit = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("练习机会宝贵，请慎重考虑", quit.getContentView().getText().toString());
        run(100);
        long held = controller.get().getInterviewMediator().getThinkSeconds();
        run(1500);
        assertEquals(held, controller.get().getInterviewMediator().getThinkSeconds());
        quit.getActionButton(DialogAction.NEGATIVE).performClick();
        run(1500);
        assertTrue(controller.get().getInterviewMediator().getThinkSeconds() > held);
        assertFalse(controller.get().isFinishing());

        // a call while answering: the screen goes to the background and the answer starts over
        tap();
        waitFor(() -> controller.get().getInterviewMediator().getAnswerSeconds() >= 2);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        controller.pause();
        run(500);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        controller.resume();
        assertEquals("重新开始回答", toast());
        waitFor(() -> controller.get().getInterviewMediator().getAnswerSeconds() == 1);
        InterviewArea.Session session = interviews.lastSession(userId);
        waitFor(() -> session.actions.contains("ring_end@1"));
        assertTrue(session.actions.toString(), session.actions.contains("ring_start@1"));
    }

    /** The answer to the problem, once it is in the local archive of the report. */
    private AnswerArchive waitForArchive(String reportId, long problemId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("reportId", reportId);
        AnswerArchive[] found = new AnswerArchive[1];
        waitFor(() -> {
            for (AbsArchive archive : new RxInterviewArchivist(params).listArchives().blockingGet()) {
                if (archive instanceof AnswerArchive && archive.getProblemId() == problemId) {
                    found[0] = (AnswerArchive) archive;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the screen as the preview page does, through ARouter. */
    private void start(String type, String companyId, String jobId) throws Exception {
        ARouter.getInstance().build("/interview/fakeinterview")
                .withString("companyId", companyId)
                .withString("jobId", jobId)
                .withString("interviewType", type)
                .withString("questionAmount", "2")
                .withObject("extra_obj", new ModelGroup.ModelSection.ModelItem.ModelRecord(null, null, 0))
                .navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(FakeInterviewActN.class, intent).setup();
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

    private void tap() {
        controller.get().findViewById(R.id.stateIndicatorImg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest toast's text; the app's toasts carry it in their own view. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) find(toast.getView(), null, TextView.class)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    private static View button(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text, Button.class);
    }

    /** The first view of the type (with the text, if one is given) in the tree. */
    private static View find(View view, String text, Class<? extends TextView> type) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Plays Android's part for the given time: runs the services the app started, lets the
     * loopback servers answer and the main looper's clock move with the real one.
     */
    private void run(long millis) throws Exception {
        for (long done = 0; done < millis; done += 20) {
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

    private void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            run(20);
        }
    }

    /** A 440 Hz tone at a quarter of full scale, 16 kHz 16-bit mono. */
    private static byte[] tone(int ms) {
        byte[] pcm = new byte[ms * 32];
        for (int i = 0; i < pcm.length / 2; i++) {
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** Hears nothing until told what the user says, then hands it out faster than real time. */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private volatile byte[] audio = new byte[0];
        private int position;

        void speak(byte[] audio) {
            position = 0;
            this.audio = audio;
        }

        @Override
        public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException ignored) {
            }
            int count = Math.min(size, audio.length - position);
            System.arraycopy(audio, position, buffer, offset, count);
            position += count;
            return count;
        }
    }
}
