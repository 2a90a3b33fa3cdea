/*
 * init resets the state for a recording; getNoiseLen is then called once per frame and keeps the
 * silence count across calls.
 */
package com.zenvivo.recognize.library.longSpeech.jni;

/**
 * The voice-activity detector, in Java (no native library ships with the SDK). A 16 kHz frame is
 * voice when its RMS level reaches VOICE_LEVEL.
 */
public class NativeNoiseSup {
    private static final double VOICE_LEVEL = 800;
    private boolean voiceHeard;
    private int silenceMs;

    /**
     * Starts a new recording: no voice heard, no silence counted.
     */
    public void init() {
        voiceHeard = false;
        silenceMs = 0;
    }

    /**
     * @return 0 for a voice frame; otherwise the silence so far in ms, counted since the last voice
     * frame, and negative while no voice has been heard yet
     */
    public int getNoiseLen(short[] frame, int len) {
        double sum = 0;
        for (int i = 0; i < len; i++) {
            sum += frame[i] * frame[i];
        }
        // The len > 0 check keeps an empty frame from dividing by zero; such a frame counts as
        // silence and adds 0 ms.
        if (len > 0 && Math.sqrt(sum / len) >= VOICE_LEVEL) {
            voiceHeard = true;
            silenceMs = 0;
            return 0;
        }
        // 16 samples make one ms at 16 kHz, so a 320-sample frame adds 20 ms, and three silent
        // frames before any voice give -60.
        silenceMs += len / 16;
        return voiceHeard ? silenceMs : -silenceMs;
    }
}
