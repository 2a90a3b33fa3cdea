/*
 * Runs a native noise detector over 16-bit PCM buffers and reports 20 for voice, 22 when the
 * detector's length reaches the vad_eos limit, or 21 when it falls to minus the vad_bos limit.
 * start() must run before detect(), because it sets running, loads both limits and initialises the
 * detector; until then, and after stop(), detect() returns 24 without touching the detector. When
 * a limit is crossed, the length beyond it is stored in AudioFileQueue's mute-time map under the
 * path given to setFilePath.
 */
package com.zenvivo.recognize.library.longSpeech.recorder;

import com.zenvivo.recognize.library.longSpeech.SpeechConfig;
import com.zenvivo.recognize.library.longSpeech.jni.NativeNoiseSup;
import com.zenvivo.recognize.library.longSpeech.util.ByteUtils;
import com.zenvivo.recognize.library.longSpeech.util.Logger;

public class MuteChecker {
    private Thread checkThread;
    /**
     * Written by start() and stop() and read by detect(); volatile so a stop() on one thread is
     * seen by detect() running on another.
     */
    private volatile boolean running;
    private NativeNoiseSup noiseDetector;
    private SpeechConfig speechConfig;
    private MuteListener listener;
    private long bosTimeout;
    private long eosTimeout;
    /**
     * Key for AudioFileQueue's mute-time map; it should be set before detect() so the stored
     * length lands under the right file.
     */
    private String filePath;
    private boolean suspended;

    public MuteChecker() {
        noiseDetector = new NativeNoiseSup();
        this.speechConfig = SpeechConfig.getInstance();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
        Logger.debug("SpeechMuteChecker mRecordingFilePath -> " + this.filePath);
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * 开始检查静音
     */
    public void start() {
        this.running = true;

        // 读取节点配置
        bosTimeout = speechConfig.getParam("vad_bos") * 1000;
        // Both limits are the configured values times 1000, so a vad_eos of 2 gives 2000, which is
        // compared directly with the detector's returned length.
        eosTimeout = speechConfig.getParam("vad_eos") * 1000;
        this.noiseDetector.init();
    }

    public void stop() {
        this.running = false;
        this.checkThread = null;
        Logger.debug("SpeechMuteChecker stopMuteCheck -> " + running);
    }

    public void setListener(MuteListener listener) {
        this.listener = listener;
    }

    public int detect(byte[] buffer) {
        if (!running) {
            // While stopped, 24 is returned and the listener is not called.
            return 24;
        }
        // calcMuteState only ever returns 20, 21 or 22, so each call that gets past the running
        // check reaches the listener.
        int state = calcMuteState(buffer);
        switch (state) {
            case 21:
            case 22:
                Logger.debug("静音检测超时：" + state);
                if (listener != null) {
                    listener.onTimeout(state);
                }
                break;
            case 20:
                if (listener != null) {
                    listener.onVoice();
                }
                break;
            default:
                break;
        }
        return state;
    }

    /**
     * 计算录音到结束时的静音状态类型
     *
     * @return 20: 默认状态
     * 21: 开始录音超时
     * 22: 结束录音超时
     */
    private int calcMuteState(byte[] buffer) {
        short[] shortSamples = ByteUtils.toShortArray(buffer);
        // Samples are taken in whole 800-sample frames; a tail shorter than 800 is ignored, and a
        // buffer under 800 samples yields 20 with nothing stored.
        short[] frame = new short[800];
        int len = 0;
        int status = 20;// 默认状态码
        for (int i = 0; i < shortSamples.length / 800; i++) {
            System.arraycopy(shortSamples, i * 800, frame, 0, frame.length);
            len = noiseDetector.getNoiseLen(frame, frame.length);
            // A length strictly between the two limits keeps the status set by an earlier frame,
            // so the result reflects the last frame that matched a branch.
            if (len == 0) {
                status = 20;
            } else if (len >= eosTimeout) {
                status = 22;
            } else if (len <= -bosTimeout) {
                status = 21;
            }
        }
        int realSampleTimeout = 195;
        // Only the last frame's length is stored, keyed by filePath, and
        // RecordController.onTokenReceived adds it to the time offset. With eosTimeout 2000 and len
        // 2500, 300 is stored.
        if (len >= eosTimeout) {
            AudioFileQueue.getInstance().getMuteTimes().put(filePath, (int) (len - eosTimeout - 200));
        } else if (len <= -bosTimeout) {
            // With bosTimeout 3000 and len -3500, 3500 - 3000 - 195 = 305 is stored.
            AudioFileQueue.getInstance().getMuteTimes().put(filePath, (int) (Math.abs(len) - bosTimeout - realSampleTimeout));
        }
        return status;
    }

    /**
     * Called by detect() for every buffer, not only on changes; a listener must filter repeats
     * itself.
     */
    interface MuteListener {
        /**
         * state: 21 或 22
         */
        void onTimeout(int state);

        void onVoice();
    }
}
