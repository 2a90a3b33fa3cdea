/*
 * Exercises LongSpeechClient end to end under Robolectric: each test feeds scripted audio through
 * a Microphone set as the ShadowAudioRecord source, starts the client with a recording Listener,
 * and polls TestServices until the listener has heard what it needs. The speech server is started
 * once per class, and its address is read from the asr.server property and saved so that a test
 * pointing the client at another server can have it put back in release(). The Listener keeps only
 * the last result, error, status and file name, collects every mute state in order and counts
 * results, so assertions read its fields after waitFor returns.
 */
package com.zenvivo.recognize.library.longSpeech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.TestAudio.concat;
import static standin.TestAudio.silence;
import static standin.TestAudio.tone;

import android.app.Application;

import com.zenvivo.recognize.library.longSpeech.bean.RecognizeResult2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.TestAudio.Microphone;
import standin.TestServers;
import standin.TestServices;
import standin.asr.AsrStandIn;

/**
 * Recognition from the microphone (Robolectric's AudioRecord) through CommunicationService to the
 * stand-in server, with the app's own start-up: AIPEightApplication initialises the SDK from the
 * asr.* properties.
 */
@RunWith(RobolectricTestRunner.class)
public class LongSpeechClientTest {
    private static AsrStandIn standIn;
    /**
     * Saved asr.server value, put back after every test because the refused-token test points the
     * property at another server.
     */
    private static String server;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Listener listener = new Listener();
    private final TestServices services = new TestServices();
    private Microphone microphone;
    private LongSpeechClient client;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = TestServers.asr();
        server = System.getProperty("asr.server");
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        standIn.stop();
        TestServers.clearSpeechSettings();
    }

    @After
    public void release() throws Exception {
        client.cancel();
        services.run(20);
        services.destroy();
        ShadowAudioRecord.clearSource();
        // Restores the server address even when a test changed it, so later tests reach the
        // class's server.
        System.setProperty("asr.server", server);
    }

    @Test
    public void speechComesBackWithItsTimesAndTheSessionIsKeptAsPcm() throws Exception {
        // 1200 ms of silence, a 2000 ms tone, then 4000 ms of silence: the segment starts at 1200
        // and ends at 1200 + 2000 = 3200, times in milliseconds from the start of the recording.
        byte[] audio = concat(silence(1200), tone(2000), silence(4000));
        SpeechConfig.getInstance().setContinuous(false);
        start(audio);

        // Also waits until the microphone has handed over all its audio, so the kept pcm file is
        // complete before it is compared.
        services.waitFor(() -> listener.result != null && microphone.drained);
        JSONObject result = new JSONObject(listener.result.getResult());
        JSONObject segment = result.getJSONArray("data").getJSONObject(0);
        assertEquals(1200, segment.getInt("bg"));
        assertEquals(3200, segment.getInt("ed"));
        assertTrue(segment.getString("text").contains("2000"));
        // realTotal carries the same number as tl, as a string.
        assertEquals(String.valueOf(result.getInt("tl")), result.getString("realTotal"));
        // Of all mute states heard, the last one after speech is 22.
        assertEquals(22, (int) listener.states.get(listener.states.size() - 1));

        client.stop();
        // The pcm file is named by onRecordStart and lies in the SpeechConfig asr path.
        File pcm = new File(SpeechConfig.getInstance().getAsrPath(app), listener.fileName);
        // The kept session equals the fed audio byte for byte.
        assertArrayEquals(audio, Files.readAllBytes(pcm.toPath()));
    }

    @Test
    public void silenceEndsInTheFrontSilenceStateWithoutText() throws Exception {
        start(silence(4000));

        services.waitFor(() -> listener.result != null);
        // With silence only, the last mute state is 21, data is empty and no error is reported.
        assertEquals(21, (int) listener.states.get(listener.states.size() - 1));
        assertEquals(0, new JSONObject(listener.result.getResult()).getJSONArray("data").length());
        assertNull(listener.error);
    }

    @Test
    public void aRefusedTokenEndsInTheAuthError() throws Exception {
        // Same appId but a different key, so the token the client presents is refused; start(0)
        // returns the port it bound.
        AsrStandIn other = new AsrStandIn(System.getProperty("asr.appId"), "another-key");
        System.setProperty("asr.server", "127.0.0.1:" + other.start(0));
        try {
            start(concat(tone(1000), silence(4000)));

            services.waitFor(() -> listener.error != null);
            // The refusal arrives through onError as -2101, and no result follows.
            assertEquals(-2101, (int) listener.error);
            assertNull(listener.result);
        } finally {
            // Stopped in finally so the extra server goes away even when an assertion fails.
            other.stop();
        }
    }

    private void start(byte[] audio) {
        // A new Microphone on each start, so microphone.drained and speak() refer to this test's
        // audio.
        microphone = new Microphone(audio);
        ShadowAudioRecord.setSource(microphone);
        client = LongSpeechClient.getInstance(app);
        client.setListener(listener);
        client.start();
    }

    private static final class Listener implements RecognizeListener {
        /**
         * Fields written by the callbacks and read by the waitFor lambdas and assertions.
         */
        String fileName;
        /**
         * Every mute state in arrival order; tests check the last entry.
         */
        final List<Integer> states = new ArrayList<>();
        RecognizeResult2 result;
        Integer error;
        Integer status;
        int results;

        @Override
        public void onRecordStart(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public void onMuteState(int state) {
            states.add(state);
        }

        @Override
        public void onResult(RecognizeResult2 result) {
            this.result = result;
            // Counted so a test can wait for a second result, since result keeps only the latest.
            results++;
        }

        @Override
        public void onError(int code, String message) {
            error = code;
        }

        @Override
        public void onRecordEnd(int status) {
            this.status = status;
        }

        @Override
        public void onCurrentResult(String result) {
        }

        @Override
        public void onAudioData(byte[] audio) {
        }
    }

    @Test
    public void stopEndsTheRecordingAndTheOpenSpeechStillComesBack() throws Exception {
        // A tone with no trailing silence, so the speech is still open when stop() is called.
        start(tone(2000));
        services.waitFor(() -> microphone.drained);
        client.stop();

        services.waitFor(() -> listener.result != null);
        // After stop(), onRecordEnd reports 24 and the open speech is still recognised.
        assertEquals(Integer.valueOf(24), listener.status);
        assertTrue(listener.result.getResult(), listener.result.getResult().contains("语音2000毫秒"));
    }

    @Test
    public void cancelDropsTheSessionWithoutAResult() throws Exception {
        start(concat(tone(1500), silence(4000)));
        // Waits for onRecordStart so cancel() hits a running session.
        services.waitFor(() -> listener.fileName != null);
        client.cancel();

        // Runs for 3000 so any result would have had time to arrive before asserting none did.
        services.run(3000);
        assertNull(listener.result);
    }

    @Test
    public void speechWhilePausedIsLeftOutAndResumeGoesOn() throws Exception {
        // Empty audio: the microphone yields nothing until speak() adds more.
        start(new byte[0]);
        services.waitFor(() -> listener.fileName != null);
        client.pause();
        // This 800 ms tone is spoken during the pause; only the 1600 ms tone after resume may show
        // up in the result.
        microphone.speak(tone(800));
        services.run(500);
        client.resume();
        microphone.speak(concat(tone(1600), silence(4000)));

        services.waitFor(() -> listener.result != null);
        assertTrue(listener.result.getResult(), listener.result.getResult().contains("语音1600毫秒"));
    }

    @Test
    public void speechGoingOnBeforeTheLastResultIsBackIsStillRecognised() throws Exception {
        // A 1600 ms tone, 3200 ms of silence, a 1200 ms tone: two utterances, so two results are
        // awaited and the latest must hold the second one.
        start(concat(tone(1600), silence(3200), tone(1200), silence(4000)));

        services.waitFor(() -> listener.results == 2);
        assertTrue(listener.result.getResult(), listener.result.getResult().contains("语音1200毫秒"));
    }
}
