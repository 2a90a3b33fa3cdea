/*
 * Runs the interview upload path under Robolectric against the gateway and HTTP upload servers
 * from TestServers. A test archives an answer with archiveAnswer, starts InterviewUploadManager
 * for that report with a callback tied to a throwaway FragmentActivity, then waits on the main
 * looper until enough outcome codes arrive. UploadEndpoints records each slice as
 * report/question@offset, so the slicing can be asserted. Other tests call the AppDatabase DAOs
 * directly for ordering and key conflicts, or uploadFilePartial for one file of an answer. stop()
 * halts the manager and destroys any page after every test.
 */
package com.zenvivo.xcs.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static standin.TestAudio.archiveAnswer;
import static standin.TestScreens.route;
import static standin.TestScreens.waitFor;

import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvivo.xcs.client.aip08.pages.mbtitest.MBTITestActivity;
import com.zenvivo.xcs.client.aip08.usercontronl.UserController;
import com.zenvivo.xcs.client.autointerview.RxInterviewArchivist;
import com.zenvivo.xcs.client.autointerview.archive.AbsArchive;
import com.zenvivo.xcs.client.autointerview.archive.AnswerArchive;
import com.zenvivo.xcs.client.autointerview.archive.QuestionArchive;
import com.zenvivo.xcs.client.data.AppDatabase;
import com.zenvivo.xcs.client.data.table.InterviewEntity;
import com.zenvivo.xcs.client.data.table.QuestionEntity;
import com.zenvivo.xcs.client.http.retrofit.UploadType;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.TestServers;
import standin.gateway.GatewayServer;
import standin.http.UploadEndpoints;

@RunWith(RobolectricTestRunner.class)
public class InterviewUploadTest {

    private static GatewayServer gateway;
    private static UploadEndpoints uploads;
    /**
     * Set by upload() or the MBTI test; it may stay null, which stop() allows for.
     */
    private ActivityController<? extends FragmentActivity> page;

    @BeforeClass
    public static void startServers() throws Exception {
        gateway = TestServers.gateway();
        uploads = TestServers.http().uploads;
    }

    @After
    public void stop() {
        InterviewUploadManager.INSTANCE.stopUpload();
        if (page != null) {
            page.destroy();
        }
    }

    /** Starts the upload of a report with a listener on a page; returns what the listener hears. */
    private List<UploadResult> upload(String reportId) {
        List<UploadResult> results = new ArrayList<>();
        // The page is passed as the owner of the callback registration.
        page = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Registered before the upload starts so no early callback is missed.
        InterviewUploadManager.INSTANCE.regUploadCallBack(page.get(), UploadStep.Uploading, results::add);
        InterviewUploadManager.INSTANCE.initAndStartUpload(reportId, UploadStep.Uploading, new HashMap<>());
        return results;
    }

    /** Runs the main looper until the listener has heard the given number of outcomes. */
    static UploadResult outcome(List<UploadResult> results, int count) {
        List<UploadResult> outcomes = new ArrayList<>();
        waitFor("outcome", () -> {
            // Rebuilt from scratch on every poll, since results keeps growing while the looper
            // runs.
            outcomes.clear();
            for (UploadResult result : results) {
                // Only codes 2147483647 and 2147483645 count as outcomes; every other code is
                // skipped.
                if (result.getErrCode() == 2147483647 || result.getErrCode() == 2147483645) {
                    outcomes.add(result);
                }
            }
            return outcomes.size() >= count;
        });
        // count is 1-based: count 1 returns the first outcome heard.
        return outcomes.get(count - 1);
    }

    private static List<AbsArchive> archives(String reportId) {
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", "-1");
        params.put("reportId", reportId);
        // Lists what is still archived for the report under companyId "-1"; blockingGet waits for
        // the list.
        return new RxInterviewArchivist(params).listArchives().blockingGet();
    }

    @Test
    public void archivedAnswerArrivesWholeAndItsArchiveIsRemoved() throws Exception {
        byte[] audio = archiveAnswer("upload1");
        List<UploadResult> results = upload("upload1");

        // The first outcome is 2147483647, while the very first callback heard is 2147483644.
        assertEquals(2147483647, outcome(results, 1).getErrCode());
        assertEquals(2147483644, results.get(0).getErrCode());
        // Slices start at 0, 1048576 and 2097152, steps of 1024 × 1024 bytes, so the archived
        // audio spans three slices.
        assertEquals(Arrays.asList("upload1/1001@0", "upload1/1001@1048576", "upload1/1001@2097152"),
                slicesOf("upload1"));
        UploadEndpoints.Upload upload = uploads.upload(UserController.getUserState().getUserId(), "upload1", "1001");
        // The server has every slice of the file, and together they equal the archived audio.
        assertTrue(upload.whole());
        assertArrayEquals(audio, upload.bytes());
        assertEquals("voice_dialogue", upload.flag);
        assertEquals("pcm", upload.fileType);
        // only the question stays in the archive
        List<AbsArchive> left = archives("upload1");
        assertEquals(1, left.size());
        assertTrue(left.get(0) instanceof QuestionArchive);
    }

    private static List<String> slicesOf(String reportId) {
        List<String> slices = new ArrayList<>();
        // Iterates a snapshot of the recorded slices rather than the live collection.
        for (String slice : uploads.slices.toArray(new String[0])) {
            if (slice.startsWith(reportId + "/")) {
                // Matching on the report id plus "/" keeps, say, "upload10/…" out of the slices of
                // "upload1".
                slices.add(slice);
            }
        }
        return slices;
    }

    @Test
    public void mbtiPageUploadsTheAnswersInTheBackgroundWhileOpen() throws Exception {
        byte[] audio = archiveAnswer("mbti1");
        // The ARouter path is resolved to an intent, which must target MBTITestActivity.
        Intent intent = route(ARouter.getInstance().build("/browser/mbti_test").withString("report_id", "mbti1"));
        assertEquals(MBTITestActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(MBTITestActivity.class, intent).setup();

        // Done once at most one archive, the question, is left.
        waitFor("finished upload", () -> archives("mbti1").size() <= 1);
        assertArrayEquals(audio, uploads.upload(UserController.getUserState().getUserId(), "mbti1", "1001").bytes());
        // The upload runs without finishing the page.
        assertFalse(page.get().isFinishing());
    }

    private static AppDatabase database() {
        return AppDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication());
    }

    private static QuestionEntity question(String id, String interviewId) {
        // Only the question id, its text and the interview id vary; the other fields are fixed.
        return new QuestionEntity(id, 201, "q" + id, null, 202, null, null, interviewId, 1);
    }

    @Test
    public void archiveListsInterviewsAndQuestionsNewestFirst() {
        // The interview with the larger third argument, 2, is listed first.
        database().getInterviewDao().insert(new InterviewEntity("old1", "dao1", 1, "-1"), new InterviewEntity("new1", "dao1", 2, "-1"));
        assertEquals("new1", database().getInterviewDao().getInterviewsByUser("dao1").get(0).getInterviewId());
        database().getQuestionDao().insert(question("1", "new1"), question("2", "new1"));
        // Questions inserted as "1" then "2" come back with "2" first.
        assertEquals("2", database().getQuestionDao().getQuestionsByInterview("new1").get(0).getQuestionId());
    }

    @Test
    public void archiveRefusesARowWhoseKeyIsTaken() {
        database().getInterviewDao().insert(new InterviewEntity("taken1", "dao2", 1, "-1"));
        database().getQuestionDao().insert(question("1", "taken1"));
        QuestionEntity again = question("2", "taken1");
        // Gives the new row the primary key of the stored one, so the insert must be refused.
        again.setPrimeKey(database().getQuestionDao().getQuestionsByInterview("taken1").get(0).getPrimeKey());
        assertThrows(SQLiteConstraintException.class, () -> database().getQuestionDao().insert(again));
        // Reusing an interview id is refused too, even under another user.
        assertThrows(SQLiteConstraintException.class,
                () -> database().getInterviewDao().insert(new InterviewEntity("taken1", "dao3", 2, "-1")));
        // The refused insert leaves the stored row unchanged.
        assertEquals("1", database().getQuestionDao().getQuestionsByInterview("taken1").get(0).getQuestionId());
    }

    @Test
    public void audioOfAnAnswerWhoseVideoWentFirstIsSentFromItsFirstSlice() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "both1.mp4");
        // A 1 MiB video of zeros, sent before the audio.
        Files.write(video.toPath(), new byte[1024 * 1024]);
        File audio = new File(RuntimeEnvironment.getApplication().getFilesDir(), "both1.pcm");
        Files.write(audio.toPath(), new byte[]{1, 2, 3});
        AnswerArchive answer = new AnswerArchive().setAnswerVideoPath(video.getPath()).setAnswerContentsPath(audio.getPath())
                .setProblemId(-3).setOrder(1);

        // Both calls return "200", and each file is sent from offset 0: the audio does not carry
        // on from where the video ended.
        assertEquals("200", InterviewUploadKt.uploadFilePartial(answer, "both1", UploadType.VIDEO));
        assertEquals("200", InterviewUploadKt.uploadFilePartial(answer, "both1", UploadType.AUDIO));
        assertEquals(Arrays.asList("both1/-3@0", "both1/-3@0"), slicesOf("both1"));
        assertArrayEquals(new byte[]{1, 2, 3}, uploads.upload(UserController.getUserState().getUserId(), "both1", "-3").bytes());
    }
}
