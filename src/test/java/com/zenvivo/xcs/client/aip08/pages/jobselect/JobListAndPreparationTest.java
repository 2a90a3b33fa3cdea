/*
 * Walks the job flow under Robolectric against a local gateway. The job list fills from the
 * gateway's company and post data, and a row click routes either to sign-in or to the preparation
 * screen. Preparation opens the guide on the first visit, which an SPUtils flag tracks, and goes
 * to the preview afterwards. The preview asks for camera and microphone permission before it shows
 * an invitation dialog with a ringing MediaPlayer. RouteRecorder captures ARouter postcards so
 * routed targets can be checked without their screens, while the application shadow records
 * started activities. Each test gets the gateway and MediaPlayer hooks in setUp and is signed out
 * in tearDown, so a sign-in never carries over to the next test.
 */
package com.zenvivo.xcs.client.aip08.pages.jobselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestScreens.signIn;
import static standin.TestScreens.signOut;
import static standin.TestScreens.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.Postcard;
import com.blankj.utilcode.util.SPUtils;
import com.sun.net.httpserver.HttpServer;
import com.zenvivo.xcs.client.NettyClient;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.aip08.RouteRecorder;
import com.zenvivo.xcs.client.aip08.pages.microdetect.MicroDetectAct;
import com.zenvivo.xcs.client.fakeinterview.interview.InterviewStateStore;
import com.zenvivo.xcs.client.interviewguide.InterviewGuideActivity;
import com.zenvivo.xcs.client.interviewprepare.InterviewPrepareActivity;
import com.zenvivo.xcs.client.interviewpreview.InterviewPreviewActivity;
import com.zenvivo.xcs.client.sockets.message.index.GetJobsReq;
import com.zenvivo.xcs.client.sockets.message.index.GetJobsResp;
import com.zenvivo.xcs.client.sockets.message.interview.CountPracticeNumReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import standin.TestServers;
import standin.gateway.GatewayServer;

/**
 * A company's job list, and the way from a job through the preparation and the guide to the
 * interview preview and its invitation.
 */
@RunWith(RobolectricTestRunner.class)
public class JobListAndPreparationTest {

    private GatewayServer gateway;
    /**
     * Shadow of the most recently created MediaPlayer, set by the create listener; it stays null
     * until a screen creates a player, and the preview's invitation tone is the player the tests
     * inspect.
     */
    private ShadowMediaPlayer invitePlayer;

    @Before
    public void setUp() throws Exception {
        gateway = TestServers.gateway();
        // Needed before any route is taken, so that RouteRecorder.last can return the postcard for
        // a path.
        RouteRecorder.install();
        // the device knows the length of the invitation tone
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Each new player overwrites the field, so it holds the last player created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> invitePlayer = shadow);
    }

    @After
    public void tearDown() {
        // Sign-in is global state, so each test is signed out to keep the next one independent.
        signOut();
    }

    private static Intent nextStarted() {
        // Takes the next intent from the application's queue of started activities; each call
        // consumes one, and it returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static JobSelectAct openJobList(String companyId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobSelectAct.class).putExtra("company_id", companyId);
        JobSelectAct activity = Robolectric.buildActivity(JobSelectAct.class, intent).setup().get();
        // A non-empty company name shows that the gateway reply has been bound to the screen.
        waitFor("job list", () -> ((TextView) activity.findViewById(R.id.nameTv)).getText().length() > 0);
        return activity;
    }

    private static TextView rowView(JobSelectAct activity, int position, int id) {
        RecyclerView jobs = activity.findViewById(R.id.jobsRcl);
        // A RecyclerView creates no view holders until it is measured and laid out; the fixed 1000
        // by 1000 bounds are enough for the rows used here, and a row outside them would give a
        // null holder.
        jobs.measure(0, 0);
        jobs.layout(0, 0, 1000, 1000);
        return jobs.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void jobListShowsTheCompanyItsLogoJobsAndTheUsersPracticeCounts() throws Exception {
        // the logo on an image host on this machine
        BufferedImage logo = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(logo, "png", png);
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/logo.png", exchange -> {
            // The content length is set to the exact PNG size before the body is written.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        images.start();
        try {
            // The logoUrl put on the returned company object points the list at the local image
            // server.
            gateway.companies.addCompany("7", "远山教育", "0", "80", "社会招聘", "在线课程公司。")
                    .put("logoUrl", "http://127.0.0.1:" + images.getAddress().getPort() + "/logo.png");
            gateway.companies.addPost("7", "701", "课程顾问", "6");
            gateway.companies.addPost("7", "702", "教研老师", "8");
            signIn("13900000081");
            // Records one practice of post 702 before the list opens, so row 1 reads one practice
            // and row 0 reads none.
            CountPracticeNumReq practice = new CountPracticeNumReq(null);
            practice.company_id = "7";
            practice.post_id = "702";
            // The request is bounded by a 20-second timeout; blockingFirst waits for the reply,
            // and error code "0" is asserted as success.
            assertEquals("0", NettyClient.requestMessage(practice).timeout(20, TimeUnit.SECONDS).blockingFirst().getError_code());

            JobSelectAct activity = openJobList("7");
            assertEquals("远山教育", ((TextView) activity.findViewById(R.id.nameTv)).getText().toString());
            // With these company values the first segment of the summary is empty, leaving the
            // line to start with the separator.
            assertEquals(" | 80人 | 社会招聘", ((TextView) activity.findViewById(R.id.simpleInfoTv)).getText().toString());
            assertEquals("在线课程公司。", ((TextView) activity.findViewById(R.id.introductionTv)).getText().toString());
            assertEquals(2, ((RecyclerView) activity.findViewById(R.id.jobsRcl)).getAdapter().getItemCount());
            assertEquals("课程顾问", rowView(activity, 0, R.id.jobNameTv).getText().toString());
            assertEquals("已练习0次", rowView(activity, 0, R.id.practiceTimesTv).getText().toString());
            assertEquals("已练习1次", rowView(activity, 1, R.id.practiceTimesTv).getText().toString());
            ImageView icon = activity.findViewById(R.id.iconImg);
            // The logo loads asynchronously, so the test polls until the image view has a
            // drawable.
            waitFor("logo", () -> icon.getDrawable() != null);
        } finally {
            // Stops the image server with no delay, even if an assertion failed.
            images.stop(0);
        }
    }

    @Test
    public void jobRowOpensSignInWhileSignedOutAndPrepareWhileSignedIn() {
        signOut();
        JobSelectAct activity = openJobList("1");
        assertEquals("星辰科技", ((TextView) activity.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("已上市 | 500人 | 校园招聘", ((TextView) activity.findViewById(R.id.simpleInfoTv)).getText().toString());
        // signed out, practice counts are hidden
        assertEquals(View.INVISIBLE, rowView(activity, 1, R.id.practiceTimesTv).getVisibility());
        ((View) rowView(activity, 1, R.id.jobNameTv).getParent()).performClick();
        // the sign-in request carries where to go on afterwards
        Postcard login = RouteRecorder.last("/user/login");
        assertNotNull(login);
        // The URI built for row 1 carries jobId 102 together with the company, question amount and
        // practice type, so sign-in can continue to the preparation screen.
        assertEquals("aip:///interview/prepare?companyId=1&jobId=102&questionAmount=4&interviewType=practice",
                login.getExtras().getString("login_finish_uri"));

        signIn("13900000082");
        // A fresh list is opened so its rows bind with the signed-in state.
        activity = openJobList("1");
        ((View) rowView(activity, 0, R.id.jobNameTv).getParent()).performClick();
        // Signed in, preparation is started directly by intent rather than through a route.
        Intent prepare = nextStarted();
        assertEquals(InterviewPrepareActivity.class.getName(), prepare.getComponent().getClassName());
        assertEquals("101", prepare.getStringExtra("jobId"));
        assertEquals("1", prepare.getStringExtra("companyId"));
        assertEquals("4", prepare.getStringExtra("questionAmount"));
        assertEquals("practice", prepare.getStringExtra("interviewType"));
    }

    private static Intent prepareIntent(String interviewType) {
        // Every extra, questionAmount included, is put as a String, matching what the job list
        // sends.
        return new Intent(RuntimeEnvironment.getApplication(), InterviewPrepareActivity.class)
                .putExtra("jobId", "101").putExtra("companyId", "1").putExtra("questionAmount", "4")
                .putExtra("interviewType", interviewType);
    }

    @Test
    public void prepareOpensTheGuideOnTheFirstVisitAndGoesStraightOnAfterwards() {
        // Removing the flag makes getBoolean fall back to true, which counts as a first visit.
        SPUtils.getInstance().remove("IS_FIRST_ENTER_INTERVIEW_PAGE");
        InterviewPrepareActivity prepare = Robolectric.buildActivity(InterviewPrepareActivity.class, prepareIntent("practice")).setup().get();
        prepare.findViewById(R.id.btnStartInterviewGuide).performClick();
        Intent guideIntent = nextStarted();
        assertEquals(InterviewGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertEquals("practice", guideIntent.getStringExtra("interviewType"));

        InterviewGuideActivity guide = Robolectric.buildActivity(InterviewGuideActivity.class, guideIntent).setup().get();
        // Lets the guide finish the work it posted before its pages are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        assertEquals(5, pages.getAdapter().getCount());
        assertEquals(5, ((ViewGroup) guide.findViewById(R.id.guideDotContainer)).getChildCount());
        // swiping onto the last page stays; dragging on past it opens the preview
        pages.setCurrentItem(4, false);
        assertNull(nextStarted());
        pages.beginFakeDrag();
        // A negative drag moves the content left, which is an attempt to swipe past the last page.
        pages.fakeDragBy(-100f);
        pages.endFakeDrag();
        Intent preview = nextStarted();
        assertEquals(InterviewPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("101", preview.getStringExtra("jobId"));
        // Finishing the guide stored the flag as false, so later visits skip the guide.
        assertFalse(SPUtils.getInstance().getBoolean("IS_FIRST_ENTER_INTERVIEW_PAGE", true));

        // afterwards a practice goes straight to the preview, a formal interview to the microphone check
        Robolectric.buildActivity(InterviewPrepareActivity.class, prepareIntent("practice")).setup();
        assertEquals(InterviewPreviewActivity.class.getName(), nextStarted().getComponent().getClassName());
        Robolectric.buildActivity(InterviewPrepareActivity.class, prepareIntent("formal")).setup();
        Intent microphoneCheck = nextStarted();
        assertEquals(MicroDetectAct.class.getName(), microphoneCheck.getComponent().getClassName());
        assertEquals("formal", microphoneCheck.getStringExtra("interviewType"));
        assertEquals("101", microphoneCheck.getStringExtra("jobId"));
    }

    private static InterviewPreviewActivity openPreview(String jobId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterviewPreviewActivity.class)
                .putExtra("jobId", jobId).putExtra("companyId", "1").putExtra("questionAmount", "4")
                .putExtra("interviewType", "practice");
        InterviewPreviewActivity activity = Robolectric.buildActivity(InterviewPreviewActivity.class, intent).setup().get();
        // Every preview is opened with four questions, and the time estimate text is checked
        // against that amount.
        assertEquals("4", ((TextView) activity.findViewById(R.id.tvQuestionAmount)).getText().toString());
        assertEquals("预计耗时8-12分钟", ((TextView) activity.findViewById(R.id.tvInterviewTimeCost)).getText().toString());
        return activity;
    }

    private static void grant(String... permissions) {
        // Grants on the application shadow, so permission checks made by any activity see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void previewOffersToResumeAnUnfinishedInterview() {
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Stores an unfinished interview for company 1 and job 102, which the preview detects when
        // the interview is started.
        InterviewStateStore.saveState("1", "102", "problem 1001");
        InterviewPreviewActivity activity = openPreview("102");
        activity.findViewById(R.id.btnStartInterview).performClick();
        MaterialDialog resume = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否继续上次未完成的面试?", resume.getContentView().getText().toString());
        // Choosing to resume routes to the interview with the saved job.
        resume.getActionButton(DialogAction.POSITIVE).performClick();
        // /interview/fakeinterview comes with the interview screen (not in this build): the request is checked
        Postcard interview = RouteRecorder.last("/interview/fakeinterview");
        assertNotNull(interview);
        assertEquals("102", interview.getExtras().getString("jobId"));
    }

    @Test
    public void acceptingTheInvitationCountsThePracticeAndOpensTheInterview() {
        signIn("13900000083");
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        InterviewPreviewActivity activity = openPreview("101");
        // a call in a wrong state gives an error, as on a device
        invitePlayer.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        activity.findViewById(R.id.btnStartInterview).performClick();
        Dialog invitation = ShadowDialog.getLatestDialog();
        assertTrue(invitation instanceof InterviewPreviewActivity.InviteDlg);
        assertTrue(invitation.isShowing());
        // The tone plays while the invitation is showing.
        assertEquals(ShadowMediaPlayer.State.STARTED, invitePlayer.getState());
        // rejected, the invitation rings again at the next start
        invitation.findViewById(R.id.rejectImg).performClick();
        assertFalse(invitation.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnStartInterview).performClick();
        // The same dialog instance is shown again, not a new one.
        assertTrue(invitation.isShowing());
        assertEquals(ShadowMediaPlayer.State.STARTED, invitePlayer.getState());

        invitation.findViewById(R.id.acceptImg).performClick();
        assertFalse(invitation.isShowing());
        Postcard interview = RouteRecorder.last("/interview/fakeinterview");
        assertNotNull(interview);
        assertEquals("101", interview.getExtras().getString("jobId"));
        assertEquals("1", interview.getExtras().getString("companyId"));
        assertEquals("4", interview.getExtras().getString("questionAmount"));
        assertEquals("practice", interview.getExtras().getString("interviewType"));
        // The extra object is only checked for presence; its content is not inspected.
        assertNotNull(interview.getExtras().getString("extra_obj"));
        // the stand-in counted the practice, as the job list reads it back
        waitFor("practice count", () -> {
            // Polls the job list request for company 1 until the first post, job 101, reports one
            // practice.
            GetJobsReq jobs = new GetJobsReq(null);
            jobs.setCompany_id("1");
            GetJobsResp reply = NettyClient.requestMessage(jobs).timeout(20, TimeUnit.SECONDS).blockingFirst();
            return "1".equals(reply.getEx_data().getPostList().get(0).getPracticeNum());
        });
    }

    @Test
    public void deniedMicrophoneKeepsTheUserOnThePage() {
        grant(Manifest.permission.CAMERA);
        InterviewPreviewActivity activity = openPreview("101");
        activity.findViewById(R.id.btnStartInterview).performClick();
        // Camera is already granted, so only RECORD_AUDIO is requested.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf((Activity) activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric never answers a permission request, so the result is delivered by hand with
        // request code 5, the code this handler reacts to, as the dialog that follows shows.
        activity.onRequestPermissionsResult(5, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        MaterialDialog settings = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("录音权限对于面试流程非常重要，请前往设置页面允许此权限！", settings.getContentView().getText().toString());
        assertFalse(activity.isFinishing());
        // A denial must not route to the interview.
        assertNull(RouteRecorder.last("/interview/fakeinterview"));
    }

    @Test
    public void prepareStaysBehindTheGuideAndClosesOnItsResult() {
        SPUtils.getInstance().remove("IS_FIRST_ENTER_INTERVIEW_PAGE");
        InterviewPrepareActivity prepare = Robolectric.buildActivity(InterviewPrepareActivity.class, prepareIntent("formal")).setup().get();
        prepare.findViewById(R.id.btnStartInterviewGuide).performClick();
        // A one-element array lets the lambda below store the intent it finds.
        ShadowActivity.IntentForResult[] guide = new ShadowActivity.IntentForResult[1];
        // Here the guide is started for a result, so it shows up in the activity's own queue of
        // results rather than the application's queue of started activities.
        waitFor("guide", () -> (guide[0] = shadowOf(prepare).getNextStartedActivityForResult()) != null);
        assertEquals(InterviewGuideActivity.class.getName(), guide[0].intent.getComponent().getClassName());
        // After a second of idle time the preparation screen is still open behind the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(prepare.isFinishing());
        // the guide hands on its finish-self result once the next page opened
        shadowOf(prepare).receiveResult(guide[0].intent, Activity.RESULT_OK, new Intent().putExtra("isFinishSelf", true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(prepare.isFinishing());
        // The preparation screen finishes and passes the isFinishSelf flag on to its own caller.
        assertTrue(shadowOf(prepare).getResultIntent().getBooleanExtra("isFinishSelf", false));
    }

    @Test
    public void settingsDialogClosesWhenTheUserGoesToTheSettings() {
        grant(Manifest.permission.CAMERA);
        InterviewPreviewActivity activity = openPreview("101");
        activity.findViewById(R.id.btnStartInterview).performClick();
        activity.onRequestPermissionsResult(5, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        MaterialDialog settings = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming closes the dialog and opens this app's details page in the system settings.
        settings.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(settings.isShowing());
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", nextStarted().getAction());
    }
}
