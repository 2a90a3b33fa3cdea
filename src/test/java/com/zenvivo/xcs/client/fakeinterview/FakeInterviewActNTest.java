/*
 * Opens FakeInterviewActN through its ARouter route and plays whole interviews against the local
 * gateway, synthesis and recognition servers. Permissions are granted up front, and a shared
 * Microphone feeds ShadowAudioRecord. Each test scripts questions on the gateway, taps the state
 * indicator at chosen states and feeds audio when an answer should be heard. It then checks the
 * gateway's session, the local answer archive, or InterviewStateStore, which keeps the job to
 * resume for a company and job pair. tearDown destroys any live screen, cancels long speech
 * recognition and releases the services and the audio source.
 */
package com.zenvivo.xcs.client.fakeinterview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestAudio.concat;
import static standin.TestAudio.silence;
import static standin.TestAudio.tone;
import static standin.TestScreens.route;
import static standin.TestScreens.signIn;
import static standin.TestScreens.toast;
import static standin.TestScreens.views;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.zenvivo.recognize.library.longSpeech.LongSpeechClient;
import com.zenvivo.xcs.client.aip08.ModelGroup;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.autointerview.RxInterviewArchivist;
import com.zenvivo.xcs.client.autointerview.archive.AbsArchive;
import com.zenvivo.xcs.client.autointerview.archive.AnswerArchive;
import com.zenvivo.xcs.client.fakeinterview.interview.InterviewConfig;
import com.zenvivo.xcs.client.fakeinterview.interview.InterviewStateStore;
import com.zenvivo.xcs.client.fakeinterview.screenrecord.ScreenRecordComponent;
import com.zenvivo.xcs.client.fakeinterview.screenrecord.ScreenRecordManager;
import com.zenvivo.xcs.client.fakeinterview.screenrecord.ScreenRecordService;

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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import standin.TestAudio;
import standin.TestAudio.Microphone;
import standin.TestScreens;
import standin.TestServers;
import standin.TestServices;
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

    /**
     * Text of nextTv during the thinking countdown, when a tap starts the answer early.
     */
    private static final String THINKING = "倒计时结束后开始作答或点击按钮立即作答";
    /**
     * Text of nextTv while an answer is being recorded; a tap ends it.
     */
    private static final String ANSWERING = "点击结束作答";
    /**
     * Text of nextTv while the question is being asked; taps are refused then.
     */
    private static final String ASKING = "请认真听题";

    private static GatewayServer gateway;
    private static SynthesisServer synthesis;
    private static AsrStandIn recognition;

    private final Application app = RuntimeEnvironment.getApplication();
    private final TestServices services = new TestServices();
    /**
     * Starts with no audio, so the screen records silence until a test calls speak.
     */
    private final Microphone microphone = new Microphone(new byte[0]);
    /**
     * Replaced by each call to start; the skip test starts twice.
     */
    private ActivityController<FakeInterviewActN> controller;
    private String userId;

    @BeforeClass
    public static void startStandIns() throws Exception {
        gateway = TestServers.gateway();
        synthesis = TestServers.tts();
        recognition = TestServers.asr();
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        synthesis.stop();
        recognition.stop();
        TestServers.clearSpeechSettings();
    }

    @Before
    public void setUp() throws Exception {
        // as on a device, where the app's question audio goes to its external cache
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted before any screen opens, so no permission request interrupts the interview.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        // Every AudioRecord the app opens reads this shared microphone.
        ShadowAudioRecord.setSource(microphone);
        TestAudio.measureInterviewAudio();
        userId = signIn("13800000012");
        // as Android would, the services that the app started are up before its first screen
        services.startServices();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Cancels long speech recognition so a session left open does not carry into the next
        // test.
        LongSpeechClient.getInstance(app).cancel();
        services.destroy();
        // Removes the shared microphone so a later test does not read it.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void practiceRunsFromTheGreetingToTheEnd() throws Exception {
        InterviewArea interviews = gateway.interviews;
        // Question 2001 is spoken by synthesis, while 2002, with the flag set, is played from the
        // gateway's recording; the third and fourth arguments give 3 seconds to think and 10 or 30
        // seconds to answer.
        interviews.addQuestion("2001", "你好，请打个招呼。", false, "3", "10");
        interviews.addQuestion("2002", "你为什么应聘？", true, "3", "30");
        interviews.setScript("c-practice", "p1", "2001", "2002");
        start("practice", "c-practice", "p1");

        // the greeting, spoken by synthesis; a tap while it is asked is refused
        services.waitFor(() -> ASKING.equals(text(R.id.nextTv)) && "你好，请打个招呼。".equals(text(R.id.questionContentTv)));
        // The greeting is still being asked, so the tap is refused with a toast.
        tap();
        assertEquals("请认真听题!", toast());
        services.waitFor(() -> THINKING.equals(text(R.id.nextTv)));
        // Tapping during the thinking countdown starts the answer at once.
        tap();
        services.waitFor(() -> ANSWERING.equals(text(R.id.nextTv)));
        // Ends the greeting's answer, which moves the interview on to the next question.
        tap();

        // the question, played from the gateway's recording
        services.waitFor(() -> "你为什么应聘？".equals(text(R.id.questionContentTv)) && THINKING.equals(text(R.id.nextTv)));
        // The recording is saved in the question directory under the question id with ".data"
        // appended.
        assertTrue(new File(InterviewConfig.INSTANCE.getQuestionDir(), "2002.data").exists());
        tap();
        services.waitFor(() -> ANSWERING.equals(text(R.id.nextTv)));
        // An answer ended straight away is refused with a toast because it is shorter than five
        // seconds.
        tap();
        assertEquals("回答不能少于5秒", toast());
        // Five more seconds pass, and then the same tap is accepted and ends the last answer.
        services.run(5000);
        tap();

        services.waitFor(() -> controller.get().isFinishing());
        InterviewArea.Session session = interviews.lastSession(userId);
        assertTrue(session.finished);
        assertEquals(2, session.answers.size());
        // A completed interview clears the stored job for c-practice and p1, so the next entry
        // starts afresh.
        assertEquals("", InterviewStateStore.getState("c-practice", "p1"));
    }

    @Test
    public void formalAnswerIsRecognisedArchivedAndSent() throws Exception {
        InterviewArea interviews = gateway.interviews;
        // A think time of "0" goes straight to answering, and the 4-second answer time lets the
        // second question end by timing out.
        interviews.addQuestion("2101", "你好。", false, "0", "10");
        interviews.addQuestion("2102", "请说说你的优点。", true, "0", "4");
        interviews.setScript("c-formal", "p1", "2101", "2102");
        // the upload server refuses the answers, so they stay in the archive for the upload page
        TestServers.http().uploads.refuse(0, 100);
        start("formal", "c-formal", "p1");

        services.waitFor(() -> ANSWERING.equals(text(R.id.nextTv)));
        tap();
        services.waitFor(() -> "请说说你的优点。".equals(text(R.id.questionContentTv)) && ANSWERING.equals(text(R.id.nextTv)));
        // A 1500 ms tone followed by 4 s of silence: the recogniser's text names the tone's
        // length, which the assert below looks for, and the answer time runs out during the
        // silence.
        microphone.speak(concat(tone(1500), silence(4000)));

        // the answer time runs out; the end of the interview archives and sends the last answer
        InterviewArea.Session session = interviews.lastSession(userId);
        // Polls the same session object, which the gateway fills in as requests arrive; corrected
        // maps a question id to the text sent for it.
        services.waitFor(() -> session.corrected.containsKey("2102"));
        String sent = session.corrected.get("2102");
        assertTrue(sent, sent.contains("1500"));
        assertTrue(session.finished);

        // Waits for the archived answer to 2102 under the session's report id; its text must match
        // what the gateway got, and its audio file must not be empty.
        AnswerArchive answer = waitForArchive(session.reportId, 2102);
        assertEquals(sent, answer.getAnswerContents());
        assertTrue(new File(answer.getAnswerContentsPath()).length() > 0);
        // Lifts the refusal so the shared upload server accepts again in later tests.
        TestServers.http().uploads.refuse(0, 0);
    }

    @Test
    public void threeSkippedQuestionsShowThePopupAndALeftInterviewResumesAtItsStep() throws Exception {
        InterviewArea interviews = gateway.interviews;
        interviews.addQuestion("2201", "你好。", false, "0", "10");
        // Adds 2202 to 2205, each with a recording, no thinking time and one second to answer, so
        // silent answers run out quickly.
        for (int i = 2; i <= 5; i++) {
            interviews.addQuestion("220" + i, "第" + i + "题。", true, "0", "1");
        }
        interviews.setScript("c-skip", "p1", "2201", "2202", "2203", "2204", "2205");
        start("formal", "c-skip", "p1");
        services.waitFor(() -> ANSWERING.equals(text(R.id.nextTv)));
        tap();

        // three questions run out of time with nothing said
        services.waitFor(() -> ShadowDialog.getLatestDialog() != null && button(ShadowDialog.getLatestDialog(), "中断面试") != null);
        button(ShadowDialog.getLatestDialog(), "中断面试").performClick();
        // The interrupt button opens a confirmation dialog, whose text is checked next.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("下次进入后将继续当前面试", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        services.waitFor(() -> controller.get().isFinishing());
        InterviewArea.Session session = interviews.lastSession(userId);
        // Leaving stores the session's jobid for c-skip and p1, and a later entry resumes from it.
        assertEquals(session.jobid, InterviewStateStore.getState("c-skip", "p1"));
        // Destroyed before the second start replaces controller, so only one screen is alive at a
        // time.
        controller.pause().stop().destroy();

        start("formal", "c-skip", "p1");
        // The three skips covered 2202 to 2204, so the resumed interview continues at 2205, the
        // fifth question.
        services.waitFor(() -> "第5题。".equals(text(R.id.questionContentTv)));
        // Resuming reuses the same gateway session instead of opening a new one.
        assertEquals(session, interviews.lastSession(userId));
    }

    @Test
    public void backAsksFirstAndAPhoneCallRestartsTheAnswer() throws Exception {
        InterviewArea interviews = gateway.interviews;
        interviews.addQuestion("2301", "你好。", false, "0", "10");
        // Thirty seconds to think keeps the countdown running long enough to test the hold.
        interviews.addQuestion("2302", "说说你的爱好。", true, "30", "30");
        interviews.setScript("c-break", "p1", "2301", "2302");
        start("practice", "c-break", "p1");
        services.waitFor(() -> ANSWERING.equals(text(R.id.nextTv)));
        tap();
        services.waitFor(() -> THINKING.equals(text(R.id.nextTv)) && "说说你的爱好。".equals(text(R.id.questionContentTv)));

        // back: the quit dialog holds the countdown; cancel keeps the interview going
        controller.get().onBackPressed();
        MaterialDialog quit = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("练习机会宝贵，请慎重考虑", quit.getContentView().getText().toString());
        // Sampled after 100 ms and again 1500 ms later; a running countdown would have moved by at
        // least one second in that time.
        services.run(100);
        long held = controller.get().getInterviewMediator().getThinkSeconds();
        services.run(1500);
        assertEquals(held, controller.get().getInterviewMediator().getThinkSeconds());
        // The negative button cancels quitting and lets the countdown run again.
        quit.getActionButton(DialogAction.NEGATIVE).performClick();
        services.run(1500);
        assertTrue(controller.get().getInterviewMediator().getThinkSeconds() > held);
        assertFalse(controller.get().isFinishing());

        // a call while answering: the screen goes to the background and the answer starts over
        tap();
        // The answer must have run for at least two seconds, so that a restart back to one second
        // can be seen.
        services.waitFor(() -> controller.get().getInterviewMediator().getAnswerSeconds() >= 2);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadowed TelephonyManager reports a call in progress while the screen is paused,
        // then idle again before it resumes.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        controller.pause();
        services.run(500);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        controller.resume();
        // On resume the answer restarts, a toast says so, and the answer clock counts again from
        // one.
        assertEquals("重新开始回答", toast());
        services.waitFor(() -> controller.get().getInterviewMediator().getAnswerSeconds() == 1);
        InterviewArea.Session session = interviews.lastSession(userId);
        // The gateway receives the call's start and end as actions, each tagged "@1".
        services.waitFor(() -> session.actions.contains("ring_end@1"));
        assertTrue(session.actions.toString(), session.actions.contains("ring_start@1"));
    }

    /** The answer to the problem, once it is in the local archive of the report. */
    private AnswerArchive waitForArchive(String reportId, long problemId) throws Exception {
        // The archivist lists the archives for the report id given in params.
        Map<String, Object> params = new HashMap<>();
        params.put("reportId", reportId);
        AnswerArchive[] found = new AnswerArchive[1];
        // The listing is repeated until the answer appears; when several match, the last one
        // listed is kept.
        services.waitFor(() -> {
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
        // questionAmount is always "2", and extra_obj carries a ModelRecord built from nulls and
        // 0.
        Postcard route = ARouter.getInstance().build("/interview/fakeinterview")
                .withString("companyId", companyId)
                .withString("jobId", jobId)
                .withString("interviewType", type)
                .withString("questionAmount", "2")
                .withObject("extra_obj", new ModelGroup.ModelSection.ModelItem.ModelRecord(null, null, 0));
        // route turns the Postcard into the Intent it resolves to, and setup takes the screen to
        // resumed.
        controller = Robolectric.buildActivity(FakeInterviewActN.class, route(route)).setup();
    }

    private void tap() {
        controller.get().findViewById(R.id.stateIndicatorImg).performClick();
        // Idling the main looper runs the click's posted work before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return TestScreens.text(controller.get(), id);
    }

    private static View button(Dialog dialog, String text) {
        // Walks every view under the dialog's decor view for a Button whose text matches exactly;
        // it returns null when there is none, which lets waitFor poll for the button.
        for (View view : views(dialog.getWindow().getDecorView())) {
            if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void anInterviewAlreadyOverAtItsStartClosesTheScreen() throws Exception {
        // the stored job was finished elsewhere: the first step of the dialogue is the end
        InterviewStateStore.saveState("c-over", "p1", "job-over");
        JSONObject over = new JSONObject();
        over.put("jobid", "job-over");
        over.put("reportId", "report-over");
        over.put("status", "2");
        over.put("orderNo", 1);
        over.put("problemId", "2501");
        // route replaces the gateway's handler for this path and returns the previous one, which
        // the finally block puts back so later tests see the normal dialogue.
        GatewayServer.Route dialogue = gateway.route("2000", "/transfer/session/dialogue", call -> GatewayServer.ok(over));
        try {
            start("practice", "c-over", "p1");
            services.waitFor(() -> controller.get().isFinishing());
        } finally {
            gateway.route("2000", "/transfer/session/dialogue", dialogue);
        }
        // Ending at the very first step still clears the stored job.
        assertEquals("", InterviewStateStore.getState("c-over", "p1"));
    }

    @Test
    public void screenRecordingBindsItsServiceAndAReopenedScreenTellsAStopOnce() {
        ScreenRecordService recorder = Robolectric.setupService(ScreenRecordService.class);
        // A bind to ScreenRecordService is answered with this recorder's binder, so each screen's
        // ScreenRecordComponent connects to the same service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenRecordService.class), recorder.onBind(null));
        for (int i = 0; i < 2; i++) {
            ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class);
            // The component observes the screen's lifecycle, and each screen is set up and then
            // torn down fully.
            screen.get().getLifecycle().addObserver(new ScreenRecordComponent());
            screen.setup().pause().stop().destroy();
        }
        // Both screens' bindings are recorded, even though each screen was destroyed.
        assertEquals(2, shadowOf(app).getBoundServiceConnections().size());
        // A single stop notice is sent after both screens were opened and closed.
        ScreenRecordManager.notifyStop("stopped");
        shadowOf(Looper.getMainLooper()).idle();
        int stops = 0;
        for (Toast toast : shadowOf(app).getShownToasts()) {
            // Counts only toasts with a custom view whose text is the stop message; exactly one
            // means the two closed screens did not each show it.
            stops += toast.getView() != null && "停止录制".equals(TestScreens.text(toast)) ? 1 : 0;
        }
        assertEquals(1, stops);
    }

    @Test
    public void anAnswerEndedMidSentenceKeepsEachSegmentOnce() throws Exception {
        InterviewArea interviews = gateway.interviews;
        interviews.addQuestion("2401", "你好。", false, "0", "10");
        // Thirty seconds to answer, so only the tap ends this answer.
        interviews.addQuestion("2402", "请说说你的缺点。", true, "0", "30");
        interviews.addQuestion("2403", "还有吗？", true, "0", "1");
        interviews.setScript("c-segments", "p1", "2401", "2402", "2403");
        start("formal", "c-segments", "p1");
        services.waitFor(() -> ANSWERING.equals(text(R.id.nextTv)));
        tap();
        services.waitFor(() -> "请说说你的缺点。".equals(text(R.id.questionContentTv)) && ANSWERING.equals(text(R.id.nextTv)));

        // a sentence, a pause (recording pauses and resumes), then a second one that the tap cuts off
        microphone.speak(concat(tone(1600), silence(4000)));
        // Waits until the first sentence is in the interviewee's full text before the second one
        // is spoken.
        services.waitFor(() -> controller.get().getInterviewMediator().getInterviewee().getFullText().contains("1600"));
        microphone.speak(tone(1200));
        // Five seconds is the minimum answer length, so the tap after it is accepted while the
        // 1200 ms tone is still being heard.
        services.waitFor(() -> controller.get().getInterviewMediator().getAnswerSeconds() >= 5);
        tap();

        InterviewArea.Session session = interviews.lastSession(userId);
        services.waitFor(() -> session.corrected.containsKey("2402"));
        String sent = session.corrected.get("2402");
        assertTrue(sent, sent.contains("语音1200毫秒"));
        // The first sentence appears exactly once in what was sent, because its first and last
        // positions are the same.
        assertEquals(sent, sent.indexOf("1600"), sent.lastIndexOf("1600"));
    }
}
