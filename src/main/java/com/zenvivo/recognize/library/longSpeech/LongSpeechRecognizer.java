/*
 * getInstance makes the only instance on its first call. The other methods map the older names
 * onto RecordController, and the hot-word methods take their arguments and do nothing.
 */
package com.zenvivo.recognize.library.longSpeech;

import android.content.Context;

import com.zenvivo.recognize.library.longSpeech.recorder.RecordController;

import java.util.ArrayList;

/**
 * The older API's recognizer: the RecordController under that name (start, stop, and with the
 * microphone off, writeAudio), one shared instance.
 */
public class LongSpeechRecognizer extends RecordController {

    private static LongSpeechRecognizer instance;

    private LongSpeechRecognizer(Context context) {
        super(context);
    }

    /**
     * Synchronized so that two threads cannot make two instances. The application context is kept,
     * so the static field holds no Activity, and later calls ignore their context.
     */
    public static synchronized LongSpeechRecognizer getInstance(Context context) {
        if (instance == null) {
            instance = new LongSpeechRecognizer(context.getApplicationContext());
        }
        return instance;
    }

    public void setListener(LongSpeechListener listener) {
        setCallback(listener);
    }

    /**
     * 录音时的分贝值
     */
    public double getDecibel() {
        return getVolume();
    }

    public void setDebug(boolean enable) {
        LongSpeechSdk.setLogEnabled(enable);
    }

    /**
     * 热词：识别服务的协议里没有热词，不上传
     */
    public void setHotWords(ArrayList<String> hotWords) {
    }

    public void setHotWordListener(HotWordListener listener) {
    }
}
