/*
 * Provides the audio the interview tests use. It builds 16 kHz 16-bit mono PCM buffers of silence
 * and tone that can be joined. Microphone serves such a buffer to Robolectric's AudioRecord, and
 * speak swaps in the next answer. archiveAnswer writes a PCM file and stores a question and its
 * answer through RxInterviewArchivist. measureInterviewAudio tells ShadowMediaPlayer how long each
 * WAV file plays.
 */
package standin;

import static org.junit.Assert.assertTrue;

import com.zenvivo.xcs.client.autointerview.RxInterviewArchivist;
import com.zenvivo.xcs.client.autointerview.archive.AnswerArchive;
import com.zenvivo.xcs.client.autointerview.archive.QuestionArchive;
import com.zenvivo.xcs.client.fakeinterview.interview.InterviewConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The sound of the tests: 16 kHz 16-bit mono PCM as the recorder reads it, the microphone that
 * hands it out (Robolectric's AudioRecord source), a recorded answer in the interview archive, and
 * the lengths of the WAV files that the players open.
 */
public final class TestAudio {

    /**
     * At 16,000 samples a second and 2 bytes a sample, one ms is 32 bytes; 100 ms gives 3,200 zero
     * bytes.
     */
    public static byte[] silence(int ms) {
        return new byte[ms * 32];
    }

    /** A 440 Hz tone at a quarter of full scale. */
    public static byte[] tone(int ms) {
        byte[] pcm = new byte[ms * 32];
        for (int i = 0; i < pcm.length / 2; i++) {
            // Sample i falls at i / 16000 s, and 8000 out of 32767 is about a quarter of full
            // scale.
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
            // Each sample is stored little-endian: low byte first, then high byte.
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }

    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** Hands the audio out about 16 times faster than a microphone would, then nothing, until it is told what the user says next. */
    public static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Replaced by speak from the test thread while the recorder's thread reads, hence
         * volatile.
         */
        private volatile byte[] audio;
        private int position;
        private boolean started;
        /**
         * Set after every read; true once a read found no bytes left.
         */
        public volatile boolean drained;

        public Microphone(byte[] audio) {
            this.audio = audio;
        }

        public void speak(byte[] audio) {
            // Restarts reading at the beginning of the new answer.
            position = 0;
            this.audio = audio;
        }

        @Override
        public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
            try {
                // the first read waits for the recorder's mute check to start, as a real one would
                Thread.sleep(started ? 25 : 200);
            } catch (InterruptedException ignored) {
            }
            // Marks later reads to use the short 25 ms pause.
            started = true;
            // Returns 0 rather than -1 once the audio is used up; for example, 5,000 bytes left
            // and a request of 3,200 gives 3,200 now, then 1,800, then 0.
            int count = Math.min(size, audio.length - position);
            System.arraycopy(audio, position, buffer, offset, count);
            position += count;
            drained = count == 0;
            return count;
        }
    }

    /** Archives a recorded answer of 2.5 MiB (three slices) to problem 1001 of the report. */
    public static byte[] archiveAnswer(String reportId) throws Exception {
        // 5 × 512 × 1024 = 2,621,440 bytes.
        byte[] audio = new byte[5 * 512 * 1024];
        for (int i = 0; i < audio.length; i++) {
            // A pattern that varies with position rather than zeros, so a comparison with the
            // returned array can show bytes out of place.
            audio[i] = (byte) (i * 31 + i / 7);
        }
        // Named after the report and problem 1001 in the app's files dir, where the answer path
        // points.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), reportId + "_1001.pcm");
        Files.write(file.toPath(), audio);
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", "-1");
        params.put("reportId", reportId);
        RxInterviewArchivist archivist = new RxInterviewArchivist(params);
        // The question is stored first, then its answer with the same problem id and order; each
        // save must report true.
        assertTrue(archivist.save(new QuestionArchive().setQuestionType(1).setQuestionContents("你为什么选择应聘这个岗位？")
                .setProblemId(1001).setOrder(1)).blockingGet());
        assertTrue(archivist.save(new AnswerArchive().setAnswerContentsPath(file.getPath()).setAnswerContents("因为喜欢")
                .setProblemId(1001).setOrder(1)).blockingGet());
        return audio;
    }

    /** The interview's audio as the players see it: synthesis and the gateway send 8 kHz 16-bit WAV. */
    public static void measureInterviewAudio() {
        // Synthesised speech and downloaded questions are the two places the players read from.
        File[] folders = {new File(RuntimeEnvironment.getApplication().getFilesDir(), "synthesize/audio"),
                new File(InterviewConfig.INSTANCE.getQuestionDir())};
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (File folder : folders) {
                // A folder that does not exist yet adds no files.
                for (File file : folder.exists() ? folder.listFiles() : new File[0]) {
                    if (DataSource.toDataSource(file.getAbsolutePath()).equals(source)) {
                        // A WAV file has a 44-byte header, and 8 kHz 16-bit audio is 16 bytes per
                        // ms, so a 16,044-byte file plays for 1,000 ms.
                        return new ShadowMediaPlayer.MediaInfo((int) (file.length() - 44) / 16, 0);
                    }
                }
            }
            return new ShadowMediaPlayer.MediaInfo(200, 0);  // the end beep
        });
    }
}
