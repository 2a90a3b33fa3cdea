package com.zenvivo.recognize.library.longSpeech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zenvivo.recognize.library.longSpeech.bean.RecognizeResult2;
import com.zenvivo.recognize.library.longSpeech.session.CommunicationService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.asr.AsrStandIn;

/**
 * Recognition from the microphone (Robolectric's AudioRecord) through CommunicationService to the
 * stand-in server, with the app's own start-up: AIPEightApplication initialises the SDK from the
 * asr.* properties.
 */
@RunWith(RobolectricTestRunner.class)
public class LongSpeechClientTest {
    private static AsrStandIn standIn;
    private static String server;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Listener listener = new Listener();
    private ServiceController<CommunicationService> service;
    private Microphone microphone;
    private LongSpeechClient client;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = new AsrStandIn("aip08-test", "aip08-key");
        server = "127.0.0.1:" + standIn.start(0);
        System.setProperty("asr.appId", "aip08-test");
        System.setProperty("asr.appKey", "aip08-key");
        System.setProperty("asr.server", server);
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        standIn.stop();
        System.clearProperty("asr.appId");
        System.clearProperty("asr.appKey");
        System.clearProperty("asr.server");
    }

    @After
    public void release() throws Exception {
        client.pause();
        await(() -> true);
        if (service != null) {
            service.destroy();
        }
        ShadowAudioRecord.clearSource();
        System.setProperty("asr.server", server);
        // a new process each test: the SDK's singletons hold the previous test's context
        for (Class<?> type : new Class<?>[]{LongSpeechClient.class, SpeechConfig.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void speechComesBackWithItsTimesAndTheSessionIsKeptAsPcm() throws Exception {
        byte[] audio = concat(silence(1200), tone(2000), silence(4000));
        SpeechConfig.getInstance().setContinuous(false);
        start(audio);

        await(() -> listener.result != null && microphone.drained);
        JSONObject result = new JSONObject(listener.result.getResult());
        JSONObject segment = result.getJSONArray("data").getJSONObject(0);
        assertEquals(1200, segment.getInt("bg"));
        assertEquals(3200, segment.getInt("ed"));
        assertTrue(segment.getString("text").contains("2000"));
        assertEquals(String.valueOf(result.getInt("tl")), result.getString("realTotal"));
        assertEquals(22, (int) listener.states.get(listener.states.size() - 1));

        client.pause();
        File pcm = new File(SpeechConfig.getInstance().getAsrPath(app), listener.fileName);
        assertArrayEquals(audio, Files.readAllBytes(pcm.toPath()));
    }

    @Test
    public void silenceEndsInTheFrontSilenceStateWithoutText() throws Exception {
        start(silence(4000));

        await(() -> listener.result != null);
        assertEquals(21, (int) listener.states.get(listener.states.size() - 1));
        assertEquals(0, new JSONObject(listener.result.getResult()).getJSONArray("data").length());
        assertNull(listener.error);
    }

    @Test
    public void aRefusedTokenEndsInTheAuthError() throws Exception {
        AsrStandIn other = new AsrStandIn("aip08-test", "another-key");
        System.setProperty("asr.server", "127.0.0.1:" + other.start(0));
        try {
            start(concat(tone(1000), silence(4000)));

            await(() -> listener.error != null);
            assertEquals(-2101, (int) listener.error);
            assertNull(listener.result);
        } finally {
            other.stop();
        }
    }

    private void start(byte[] audio) {
        microphone = new Microphone(audio);
        ShadowAudioRecord.setSource(microphone);
        client = LongSpeechClient.getInstance(app);
        client.setListener(listener);
        client.start();
    }

    /**
     * Plays Android's part: runs the services the code started, and the main looper.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        do {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(CommunicationService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, 0);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            assertTrue("timed out", System.currentTimeMillis() < end);
        } while (!done.getAsBoolean());
    }

    private static byte[] silence(int ms) {
        return new byte[ms * 32];
    }

    /** A 440 Hz tone at a quarter of full scale. */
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
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** Hands the audio out about 16 times faster than a microphone would, then nothing. */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private final byte[] audio;
        private int position;
        volatile boolean drained;

        Microphone(byte[] audio) {
            this.audio = audio;
        }

        @Override
        public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
            try {
                // the first read waits for the recorder's mute check to start, as a real one would
                Thread.sleep(position == 0 ? 200 : 25);
            } catch (InterruptedException ignored) {
            }
            int count = Math.min(size, audio.length - position);
            System.arraycopy(audio, position, buffer, offset, count);
            position += count;
            drained = count == 0;
            return count;
        }
    }

    private static final class Listener implements RecognizeListener {
        String fileName;
        final List<Integer> states = new ArrayList<>();
        RecognizeResult2 result;
        Integer error;

        @Override
        public void onPartialResult(String text) {
            fileName = text;
        }

        @Override
        public void onProgress(int progress) {
            states.add(progress);
        }

        @Override
        public void onResult(RecognizeResult2 result) {
            this.result = result;
        }

        @Override
        public void onError(int code, String message) {
            error = code;
        }

        @Override
        public void onStatusChanged(int status) {
        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onAudioData(byte[] audio) {
        }
    }
}
