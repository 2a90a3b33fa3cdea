/*
 * Captures 16 kHz mono 16-bit PCM from the microphone on a background thread and splits it into
 * files. start opens the AudioRecord, then readLoop fills 12800-byte chunks, measures volume, and
 * hands each chunk to dealRecordData. dealRecordData asks the MuteChecker for a status and moves
 * muteState between -1, 0 and 1 to open, extend or close a segment file under asr, enqueuing its
 * path on AudioFileQueue. Unless paused, each chunk also goes to the listener and is appended to
 * the session pcm file under asr/long. A listener must be set before start, because the start path
 * calls it without a null check.
 */
package com.zenvivo.recognize.library.longSpeech.recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.zenvivo.recognize.library.longSpeech.SpeechConfig;
import com.zenvivo.recognize.library.longSpeech.util.SpeechUtil;
import com.zenvivo.recognize.library.longSpeech.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AudioRecorder {
    /**
     * Segment state: -1 between segments, 0 on the one chunk that opens a new segment file, 1
     * while a segment continues.
     */
    private int muteState = -1;
    private boolean keepFile = true;
    private Context context;

    private int bufferSize;
    private AudioRecord audioRecord;
    /**
     * Whole-session file under cacheDir, replaced by start and createRecordFile.
     */
    private File pcmFile;
    /**
     * Current segment file under recordDir; null until the first segment opens.
     */
    private File recordFile;
    private Thread recordThread;

    private File cacheDir;
    private File recordDir;

    /**
     * Volatile because readLoop runs on recordThread and must see stopAudioRecord clear it from
     * another thread.
     */
    private volatile boolean recording;

    private RecordListener listener;

    private boolean paused = false;

    private boolean enabled = true;

    private MuteChecker vad;
    /**
     * Last value from calculateVolume, written on the record thread and reset to 0 by
     * stopAudioRecord.
     */
    private double volumeDb;


    AudioRecorder(Context context, MuteChecker vad) {
        this.context = context;
        // If this returns an error value, the AudioRecord constructor throws and start reports
        // -2005.
        bufferSize = AudioRecord.getMinBufferSize(16000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        this.vad = vad;
        initDirs(context);
    }

    /**
     * Session files go in filesDir/asr/long and segment files in filesDir/asr, and both
     * directories are created up front if absent.
     */
    private void initDirs(Context context) {
        String cacheDirPath = context.getFilesDir().getAbsolutePath() + File.separator +
                "asr/long";

        cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            Logger.d("创建目录 -> " + cacheDir.getAbsolutePath());
            cacheDir.mkdirs();
        }

        String dirPath = context.getFilesDir().getAbsolutePath() + File.separator +
                "asr";
        recordDir = new File(dirPath);

        if (!recordDir.exists()) {
            Logger.d("创建目录 -> " + recordDir.getAbsolutePath());
            recordDir.mkdirs();
        }
    }

    void start() {
        pcmFile = new File(cacheDir, newFileName());
        // Captured at start. deleteRecordFiles removes pcmFile only in continuous mode and only if
        // saving the audio was off at start.
        keepFile = SpeechConfig.getInstance().isSaveAudio();
        Logger.d("长语音单体整体录音文件+ -> " + pcmFile);
        startAudioRecord();
    }

    private void startAudioRecord() {

        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    16000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);
            if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                listener.onError(-2005,
                        "初始化录音失败 104 getState" + audioRecord.getState());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(-2005,
                    "初始化录音失败 109 -> " + e.getMessage());
            return;
        }

        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            stopAudioRecord();
            listener.onError(-2005,
                    "初始化录音失败 117 -> " + e.getMessage());
            return;
        }

        // Above Android M a recorder that did not enter the recording state reports -2006; on
        // older versions the same failure reports -2005.
        if (audioRecord.getRecordingState()
                != AudioRecord.RECORDSTATE_RECORDING && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            stopAudioRecord();
            listener.onError(-2006, "开始录音出错");
            return;
        } else if (audioRecord.getRecordingState()
                != AudioRecord.RECORDSTATE_RECORDING) {
            stopAudioRecord();
            listener.onError(-2005,
                    "初始化录音失败 128 getRecordingState -> " + audioRecord.getRecordingState());
            return;
        }

        // recording must be true before the thread starts, or readLoop would exit at once.
        recording = true;
        startRecordThread();

        // The pcmFile made in start is reported but, unlike the one made in createRecordFile, not
        // added to AudioFileQueue.
        listener.onFileReady(pcmFile.getName());

    }

    void stopAudioRecord() {
        // Only a recorder that is recording is stopped and released; the flags and volume are
        // reset in every case.
        if (recording && audioRecord != null) {
            try {
                audioRecord.stop();
                audioRecord.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        recording = false;
        volumeDb = 0;
        recordThread = null;
    }

    public File getPcmFile() {
        return pcmFile;
    }

    void deleteRecordFiles() {
        if (recordFile != null && recordFile.exists()) {
            Logger.i("删除本次录音文件，文件路径：" + recordFile.getAbsolutePath());
            Logger.i("mRecordingFile length -> " + recordFile.length());
            Logger.i(
                    "mRecordingFile ms -> " + recordFile.length() / 32L);
            recordFile.delete();
        }

        if (pcmFile != null && pcmFile.exists() && SpeechConfig.getInstance().isContinuous()) {
            if (!keepFile) {
                Logger.i("删除录音文件，文件路径：" + pcmFile.getAbsolutePath());
                pcmFile.delete();
            }
        }
    }

    double getVolumeDb() {
        return volumeDb;
    }

    private String newFileName() {
        return SpeechUtil.generateId() + ".pcm";
    }

    private void startRecordThread() {
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        });
        recordThread.start();
    }


    private void readLoop() {
        // 12800 bytes is 6400 samples, 400 ms of audio at 32000 bytes per second.
        byte[] buffers = new byte[12800];
        while (recording) {
            int r = 0;
            // Fills the whole buffer unless recording stops or read returns a negative error code;
            // the partial count r is still processed below.
            while (recording && r < buffers.length) {
                int len = audioRecord.read(buffers, r, buffers.length - r);
                if (len < 0) {
                    break;
                }
                r += len;

                // Calculate the volume
                calculateVolume(buffers, len);
            }

            // dealRecordData returns at once while paused, so pausing stops segment writes as well
            // as the listener and session-file output below.
            dealRecordData(r, buffers);

            if (!isPaused()) {
                synchronized (this) {
                    if (listener != null) {
                        // A clone is passed because buffers is overwritten by the next read; the
                        // lock pairs with setListener.
                        listener.onAudioData(buffers.clone());
                    }
                }
                writeToFile(pcmFile, r, buffers);
            }
        }
    }

    private void dealRecordData(int r, byte[] buffers) {


        if (isPaused()) {
            return;
        }

        if (!isEnabled()) {
            return;
        }

        Logger.v("dealRecordData");

        // The returned status drives the state machine below; status 24, or 21 and 22 while
        // already at -1, returns without writing this chunk.
        int status = vad.detect(buffers);

        switch (status) {
            // The first 20 after silence opens a segment and later 20s append to it. Example: 21,
            // 20, 20, 22 gives skipped, new file (0), append (1), then append and mark ready (-1).
            case 20:
                if (muteState == -1) {
                    muteState = 0;
                } else {
                    muteState = 1;
                }

                break;
            case 21:
            case 22:
                if (muteState == -1) {
                    return;
                }
                // Closing a segment: this chunk is still appended to the segment file, and the
                // queue is marked ready below.
                muteState = -1;
                break;
            case 24:
                return;
            // Other statuses leave muteState unchanged and get the same handling as the current
            // state.
            default:
                break;
        }


        Logger.v("AudioRecorder mMuteState -> " + muteState);
        // 录音处理后的操作
        if (muteState == 0) {
            recordFile = new File(recordDir, newFileName());

            Logger.d("AudioRecorder 创建新文件 -> " + recordFile.getAbsolutePath());

            // Enqueuing also resets queueReady through the size rule in AudioFileQueue.enqueue.
            AudioFileQueue.getInstance().enqueue(recordFile.getAbsolutePath());

            vad.setFilePath(recordFile.getAbsolutePath());

            listener.onNewRecordFile();
        } else if (muteState == -1) {
            // 初始化静音
            AudioFileQueue.getInstance().setQueueReady(true);
        }
        writeToFile(recordFile, r, buffers);
    }

    void writeToFile(File file, int r, byte[] buffers) {
        // r is 0 when the first read of a chunk fails, so nothing is written.
        if (r <= 0) {
            return;
        }
        OutputStream os = null;
        try {
            // Opened in append mode and closed on every call, so each chunk is added to the end of
            // the file.
            os = new FileOutputStream(file, true);
            os.write(buffers, 0, r);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Sets volumeDb from the first readSize bytes of the buffer.
     */
    private void calculateVolume(byte[] buffer, int readSize) {
        double sum = 0;
        for (int i = 0; i < readSize; i += 2) {
            // Little-endian 16-bit sample. Values of 32768 and up are negative samples, folded to
            // a magnitude by 65535 - v, so 65535 becomes 0.
            int softintdata = (buffer[i] & 0xFF) | (buffer[i + 1] & 0xFF) << 8;
            if (softintdata >= 32768) {
                softintdata = 65535 - softintdata;
            }
            sum += Math.abs(softintdata);
        }
        // Example: two samples of magnitude 1000 in 4 bytes give sum 2000, then 2000 / 4 / 2 = 250
        // and log10(251) ≈ 2.4, so about 24.0. The +1 keeps silence at 0 instead of taking the log
        // of zero.
        this.volumeDb = 10 * Math.log10(sum / readSize / 2.0 + 1.0);
    }

    void setListener(RecordListener listener) {
        synchronized (this) {
            this.listener = listener;
        }
    }

    void setMuteState(int muteState) {
        this.muteState = muteState;
    }

    /**
     * Starts a new session file and, unlike start, enqueues its path before notifying the
     * listener.
     */
    void createRecordFile() {
        pcmFile = null;
        pcmFile = new File(cacheDir, newFileName());
        AudioFileQueue.getInstance().enqueue(pcmFile.getAbsolutePath());
        Logger.d("长语音单体整体录音文件 -> " + pcmFile);
        listener.onFileReady(pcmFile.getName());
    }

    boolean isPaused() {
        return paused;
    }

    void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * When disabled, dealRecordData skips segmentation, while chunks still go to the listener and
     * the session file.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
