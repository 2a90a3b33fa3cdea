/*
 * Drives two training screens under Robolectric against the speech server that TestServers.asr()
 * starts once for the class. The reading session is fed a scripted recording through
 * ShadowAudioRecord, while the batch screen is given recordings written straight into the archive
 * folder. Both tests open their screen with the name "lin", so the archive folder and the result
 * file prefix come from that name plus the fixed RUN folder. Each test then polls through
 * TestServices until files or text appear. In teardown the screen is destroyed before TestServices
 * is run and destroyed and the microphone source is cleared.
 */
package com.zenvivo.recognize.demo.upgraderecognize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.TestAudio.concat;
import static standin.TestAudio.silence;
import static standin.TestAudio.tone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.blankj.utilcode.util.PathUtils;
import com.zenvivo.xcs.client.aip08.R;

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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.TestAudio.Microphone;
import standin.TestServers;
import standin.TestServices;
import standin.asr.AsrStandIn;

/**
 * The recognition training of the speech demo: the reading session records through the
 * recognition stand-in and files each recording and text in the archive, which the batch screen
 * recognises again.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognizeTrainingTest {
    /**
     * Fixed run folder inside the archive, shared by both tests; the batch test writes its
     * recordings here because the screen recognises what it finds under this name.
     */
    private static final String RUN = "recognize_test_2019_04_16_15_45_48";
    /**
     * Shared by all tests of the class: started in startStandIn and stopped in stopStandIn.
     */
    private static AsrStandIn asr;

    private final Application app = RuntimeEnvironment.getApplication();
    private final TestServices services = new TestServices();
    /**
     * Set only by open(); release() destroys it unconditionally, so every test must open a screen.
     */
    private ActivityController<? extends Activity> screen;

    @BeforeClass
    public static void startStandIn() throws Exception {
        asr = TestServers.asr();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        asr.stop();
        // Clears the speech settings TestServers set up, after the server has stopped.
        TestServers.clearSpeechSettings();
    }

    @Before
    public void mountStorage() {
        // The archive lives under the external app files path, so storage is marked mounted before
        // any screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void release() throws Exception {
        screen.destroy();
        services.run(20);
        services.destroy();
        // Removes this test's Microphone so the next test's setSource starts from fresh audio.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void readingSessionFilesTheRecordingAndItsTextInTheArchive() throws Exception {
        // 400 ms of silence, a 1600 ms tone, then 4000 ms of silence, so the speech ends well
        // inside the recording.
        byte[] reading = concat(silence(400), tone(1600), silence(4000));
        ShadowAudioRecord.setSource(new Microphone(reading));
        ManualRecognizeAct session = open(ManualRecognizeAct.class).get();
        TextView content = session.findViewById(R.id.tvContent);
        // The session screen opens by showing the text to read.
        assertTrue(content.getText().toString().startsWith("今天天气很好"));

        // the final text ends its line; a current result does not
        services.waitFor(() -> content.getText().toString().contains("分贝\n"));
        // The recognised text carries the tone length, 1600, in milliseconds.
        assertTrue(content.getText().toString().contains("语音1600毫秒"));
        // Moving to the next question is what files the recording and its text.
        session.findViewById(R.id.btNextQuestion).performClick();

        File run = archive();
        // First question, first recording: question index folder, then recording index as the file
        // name.
        File recording = new File(run, "0/0.pcm");
        // One-element array so the lambda can hand the found result file back out of waitFor.
        File[] results = new File[1];
        services.waitFor(() -> recording.exists() && (results[0] = resultFile(run)) != null);
        // The stored recording holds exactly the bytes the microphone gave, silences included.
        assertArrayEquals(reading, Files.readAllBytes(recording.toPath()));
        String filed = new String(Files.readAllBytes(results[0].toPath()), StandardCharsets.UTF_8);
        // Each result line starts with question index and recording index, here 0 and 0, then the
        // recognised text.
        assertTrue(filed, filed.startsWith("0,0,语音1600毫秒"));
    }

    @Test
    public void batchScreenRecognisesTheArchiveAgainAndListsEachResult() throws Exception {
        File run = archive();
        // Two questions with one recording each, 800 ms and 1200 ms of tone, written before the
        // batch screen opens so it finds them at start.
        write(new File(run, "0/0.pcm"), concat(silence(400), tone(800)));
        write(new File(run, "1/0.pcm"), concat(tone(1200), silence(400)));
        AutoRecognizeAct batch = open(AutoRecognizeAct.class).get();
        TextView status = batch.findViewById(R.id.tvStatus);

        services.waitFor(() -> "识别完成".equals(status.getText().toString()));
        String listed = ((TextView) batch.findViewById(R.id.tvRes)).getText().toString();
        // Each listing shows question, recording and name joined by dashes, then the recognised
        // text on the next line.
        assertTrue(listed, listed.contains("0-0-lin\n语音800毫秒"));
        assertTrue(listed, listed.contains("1-0-lin\n语音1200毫秒"));
        String shown = ((TextView) batch.findViewById(R.id.tvRespath)).getText().toString();
        File results = resultFile(run);
        // The path the screen shows ends with the name of the result file it wrote.
        assertTrue(shown.endsWith(results.getName()));
        String filed = new String(Files.readAllBytes(results.toPath()), StandardCharsets.UTF_8);
        // One result line per recording: two recordings give two lines.
        assertEquals(2, filed.split("\n").length);
        assertTrue(filed, filed.contains("1,0,语音1200毫秒"));
    }

    /** Opens the screen as the training sign-in does, for the name "lin". */
    private <T extends Activity> ActivityController<T> open(Class<T> type) {
        // setup() takes the activity through create, start and resume; the key_name extra selects
        // the archive subfolder and result prefix.
        ActivityController<T> opened = Robolectric.buildActivity(type, new Intent(app, type).putExtra("key_name", "lin")).setup();
        screen = opened;
        return opened;
    }

    private static File archive() {
        // External app files path, then the fixed archive folder, the name "lin" and the RUN
        // folder.
        return new File(PathUtils.getExternalAppFilesPath(), "2_EXAMPLECORP_TEST_ARCHIVE/lin/" + RUN);
    }

    private static File resultFile(File run) {
        File[] found = run.listFiles((dir, name) -> name.startsWith("lin_RESULT"));
        // Returns null when the folder is missing (listFiles gives null) or holds no match, so a
        // waitFor on it keeps polling; otherwise the first match.
        return found == null || found.length == 0 ? null : found[0];
    }

    private static void write(File file, byte[] audio) throws Exception {
        // Creates the question folder, for example "1" for "1/0.pcm", before writing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), audio);
    }
}
