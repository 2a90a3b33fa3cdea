/*
 * Robolectric tests of TtsHelper speaking long text part by part against a loopback synthesis
 * server, plus the screen that starts it. Each test records listener callbacks in events and,
 * through ShadowMediaPlayer's media-info provider, records in played the names of the cache files
 * the player opens. The main looper is moved by hand in 50 ms steps, with short real sleeps so the
 * server's replies can arrive. The credentials are set once as system properties, and the server
 * address is set for each test.
 */
package com.zenvivo.recognize.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.zenvivo.synthesize.library.SynthesizeListener;
import com.zenvivo.synthesize.library.bean.SpeechParams;
import com.zenvivo.synthesize.library.util.SpeechUtil;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.TestServers;
import standin.TestServices;
import standin.tts.SynthesisServer;

@RunWith(RobolectricTestRunner.class)
public class TtsHelperTest {

    /**
     * Long enough to be split into more than two parts, which the first test checks before it
     * compares the played names.
     */
    private static final String LONG_TEXT = "请先简单介绍一下你自己，包括你的教育背景和最近一段工作经历。"
            + "你为什么选择应聘这个岗位，你觉得自己最大的优势是什么？"
            + "如果入职以后遇到和同事意见不一致的情况，你会怎样处理？"
            + "最后，请谈谈你对未来三到五年的职业规划，以及你希望在我们公司得到怎样的成长。";

    /**
     * Both lists fill in call order; an error event carries its code, as in error -2001.
     */
    private final List<String> events = new ArrayList<>();
    private final List<String> played = new ArrayList<>();
    /**
     * The shadow of the most recently created player, set by the create listener.
     */
    private ShadowMediaPlayer player;
    private SynthesisServer server;

    @BeforeClass
    public static void credentials() {
        // read by AIPEightApplication.onCreate, which runs before each test
        System.setProperty("tts.appId", "test-app");
        System.setProperty("tts.appKey", "test-key");
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the system starts the service that SynthesizeSdk.init asked for
        new TestServices().startServices();
        server = new SynthesisServer("test-app", "test-key");
        // start(0) binds a free port and returns its number for tts.server.
        System.setProperty("tts.server", "127.0.0.1:" + server.start(0));

        // the stand-in sends 8 kHz 16-bit mono WAV: 16 bytes a millisecond after a 44-byte head
        File cache = new File(app.getFilesDir(), "synthesize/audio");
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // A source matches when it equals the DataSource built from a cached file's absolute
            // path, and that file's name goes into played.
            for (File file : cache.listFiles()) {
                if (DataSource.toDataSource(file.getAbsolutePath()).equals(source)) {
                    played.add(file.getName());
                    // The duration comes from the file size: a 16,044-byte file plays for (16044 -
                    // 44) / 16 = 1000 ms.
                    return new ShadowMediaPlayer.MediaInfo((int) (file.length() - 44) / 16, 0);
                }
            }
            // Sources outside the cache get no media info.
            return null;
        });
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        TtsHelper.setListener(new SynthesizeListener() {
            public void onStart() { events.add("start"); }
            public void onError(int errorCode, String errorMsg) { events.add("error " + errorCode); }
            public void onPause() { events.add("pause"); }
            public void onResume() { events.add("resume"); }
            public void onStop() { events.add("stop"); }
            public void onComplete() { events.add("complete"); }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @AfterClass
    public static void clearSettings() {
        TestServers.clearSpeechSettings();
    }

    @Test
    public void longTextPlaysEveryPartInOrderThenCompletes() throws Exception {
        TtsHelper.speak(RuntimeEnvironment.getApplication(), LONG_TEXT, new SpeechParams());
        waitFor("complete");

        // countPackets gives the number of parts that speak plays, so played must be exactly 1.mp3
        // up to that count, each once and in order.
        int parts = SpeechUtil.countPackets(LONG_TEXT);
        assertTrue(parts > 2);
        assertEquals(partNames(parts), played);
        assertEquals(Arrays.asList("start", "complete"), events);
    }

    @Test
    public void stopInTheMiddleEndsWithStopAndNoFurtherParts() throws Exception {
        TtsHelper.speak(RuntimeEnvironment.getApplication(), LONG_TEXT, new SpeechParams());
        waitFor("start");
        // The stop comes right after the first part starts; the 5 s run that follows gives later
        // parts time to begin, so a played list holding only 1.mp3 shows none did.
        TtsHelper.stopPlayback();
        run(5000);

        assertEquals(partNames(1), played);
        assertEquals(Arrays.asList("start", "stop"), events);
    }

    @Test
    public void unreachableServerEndsInTheNetworkError() throws Exception {
        // Binding port 0 and closing the socket at once leaves a port with no listener, so a
        // connection to it is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("tts.server", "127.0.0.1:" + closed.getLocalPort());
        }
        TtsHelper.speak(RuntimeEnvironment.getApplication(), "你好", new SpeechParams());
        waitFor("error -2001");

        // Only the error is reported, with no start before it.
        assertEquals(Arrays.asList("error -2001"), events);
    }

    @Test
    public void pauseThenResumeCarriesOnWhereItWas() throws Exception {
        TtsHelper.speak(RuntimeEnvironment.getApplication(), LONG_TEXT, new SpeechParams());
        waitFor("start");
        run(500);
        TtsHelper.pausePlayback();
        // The position after about 500 ms of playback; it must not move during the next 5 s.
        int position = player.getCurrentPositionRaw();
        run(5000);
        assertEquals(position, player.getCurrentPositionRaw());
        assertEquals(partNames(1), played);

        TtsHelper.resumePlayback();
        run(100);
        // After resume the same part moves on from where it stopped, instead of the next part
        // starting.
        assertTrue(player.getCurrentPositionRaw() > position);
        assertEquals(partNames(1), played);
        waitFor("complete");
        assertEquals(partNames(SpeechUtil.countPackets(LONG_TEXT)), played);
        assertEquals(Arrays.asList("start", "pause", "resume", "complete"), events);
    }

    @Test
    public void synthesizeScreenSpeaksItsText() throws Exception {
        SynthesizeActivity screen = Robolectric.buildActivity(SynthesizeActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_content)).setText(LONG_TEXT);
        screen.findViewById(R.id.ibtn_start_tts).performClick();
        int parts = SpeechUtil.countPackets(LONG_TEXT);
        // Loops until every part has been played and the helper reports that it is no longer
        // playing, for at most 2000 steps.
        for (int i = 0; played.size() < parts || TtsHelper.isPlaying(); i++) {
            assertTrue("played " + played, i < 2000);
            run(50);
        }
        assertEquals(partNames(parts), played);
    }

    /**
     * partNames(3) gives 1.mp3, 2.mp3, 3.mp3.
     */
    private static List<String> partNames(int count) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            names.add(i + ".mp3");
        }
        return names;
    }

    // lets the loopback server answer and the player's clock run
    private void run(long millis) throws InterruptedException {
        // Each step moves the looper's clock by 50 ms, so run(500) takes 10 steps and about 20 ms
        // of real time.
        for (long done = 0; done < millis; done += 50) {
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; !events.contains(event); i++) {
            // Fails after 2000 steps, which is 100 s of looper time.
            assertTrue("no " + event + " in " + events, i < 2000);
            run(50);
        }
    }
}
