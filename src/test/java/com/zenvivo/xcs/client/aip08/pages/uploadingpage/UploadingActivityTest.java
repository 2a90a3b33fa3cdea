/*
 * Opens UploadingActivity from its route with a report id whose answer audio was archived
 * beforehand, lets it upload to the local HTTP server, and checks the page in each state and the
 * report it opens at the end. One test uploads cleanly and compares the received bytes with the
 * archived ones. The other refuses a slice and follows the retry, which resumes at that slice,
 * through to a second failure. After each test the shared upload manager is stopped and the page
 * is torn down.
 */
package com.zenvivo.xcs.client.aip08.pages.uploadingpage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestAudio.archiveAnswer;
import static standin.TestScreens.nextStarted;
import static standin.TestScreens.route;
import static standin.TestScreens.toast;
import static standin.TestScreens.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvivo.xcs.client.InterviewUploadManager;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.aip08.pages.browser.FunctionBrowserActivity;
import com.zenvivo.xcs.client.aip08.usercontronl.UserController;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import standin.TestServers;
import standin.http.UploadEndpoints;

@RunWith(RobolectricTestRunner.class)
public class UploadingActivityTest {

    /**
     * Static and shared by both tests, so its slice records span them; the retry test reads only
     * the part that begins with its own report.
     */
    private static UploadEndpoints uploads;
    private ActivityController<UploadingActivity> page;

    @BeforeClass
    public static void startServers() throws Exception {
        TestServers.gateway();
        uploads = TestServers.http().uploads;
    }

    @After
    public void close() {
        // The upload runs in the InterviewUploadManager singleton, so it is stopped here or it
        // would keep sending into the next test.
        InterviewUploadManager.INSTANCE.stopUpload();
        // Null when a test failed before open built the page.
        if (page != null) {
            page.pause().stop().destroy();
        }
    }

    /** Opens the page through its route, as the interview's end does. */
    private UploadingActivity open(String reportId) {
        Intent intent = route(ARouter.getInstance().build("/interview/uploading").withString("report_id", reportId));
        assertEquals(UploadingActivity.class.getName(), intent.getComponent().getClassName());
        // Only create is run, so the tests can check the page before it starts; each test calls
        // start and resume itself.
        page = Robolectric.buildActivity(UploadingActivity.class, intent).create();
        return page.get();
    }

    private static void assertReportOpened(String reportId) {
        Intent report = nextStarted();
        assertEquals(FunctionBrowserActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("report_detail", report.getStringExtra("type"));
        // The report is named as "report_data=" plus the id plus "__recruitment", for example
        // "report_data=page1__recruitment".
        assertEquals("report_data=" + reportId + "__recruitment", report.getStringExtra("params"));
    }

    @Test
    public void showsUploadingThenSuccessAndOpensTheReport() throws Exception {
        // archiveAnswer stores an answer for report page1 in the local archive and returns its
        // audio bytes, which the upload must deliver unchanged.
        byte[] audio = archiveAnswer("page1");
        UploadingActivity activity = open("page1");
        Button next = activity.findViewById(R.id.nextBt);
        TextView finished = activity.findViewById(R.id.loading_finish_tv);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_img).getVisibility());
        // The button stays disabled until the upload has an outcome.
        assertFalse(next.isEnabled());
        page.start().resume().visible();

        waitFor("success", () -> finished.getVisibility() == View.VISIBLE);
        assertEquals("上传成功", finished.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_img).getVisibility());
        assertEquals("下一步", next.getText().toString());
        // The server's copy, keyed by user id, report id and "1001", must equal the archived audio
        // byte for byte.
        assertArrayEquals(audio, uploads.upload(UserController.getUserState().getUserId(), "page1", "1001").bytes());

        next.performClick();
        assertReportOpened("page1");
    }

    @Test
    public void refusedSliceShowsTheTipRetryResumesAndASecondFailureOpensTheReport() throws Exception {
        archiveAnswer("page2");
        // The slice starting at byte 1048576 is refused, so the first slice goes through and the
        // second fails.
        uploads.refuse(1048576, 3);
        UploadingActivity activity = open("page2");
        page.start().resume().visible();
        Button next = activity.findViewById(R.id.nextBt);
        TextView finished = activity.findViewById(R.id.loading_finish_tv);

        waitFor("failure", () -> next.isEnabled());
        assertEquals("上传失败", finished.getText().toString());
        assertEquals("重新上传", next.getText().toString());
        // The first failure only changes the page's texts; no toast appears yet.
        assertNull(toast());

        next.performClick();
        waitFor("the server's tip", () -> "上传失败，请检查网络后重试".equals(toast()));
        // The failed retry opens nothing, and the slice list checked next shows that it resent
        // from the refused offset.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the retry began at the slice that was refused, not at the start
        assertEquals(Arrays.asList("page2/1001@0", "page2/1001@1048576", "page2/1001@1048576"),
                uploads.slices.subList(uploads.slices.indexOf("page2/1001@0"), uploads.slices.size()));

        // After a second failure the tap no longer retries: it opens the report anyway and a toast
        // reports that the upload still did not succeed.
        next.performClick();
        assertReportOpened("page2");
        assertEquals("上传仍未成功，请稍后再试", toast());
    }
}
