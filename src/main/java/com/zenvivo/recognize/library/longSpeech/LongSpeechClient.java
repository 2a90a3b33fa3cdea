/*
 * Exposes one recording-and-recognition client per process. getInstance creates it lazily, backed
 * by a RecordController that every control method forwards to. The Context passed on the first
 * call builds that controller, and later calls return the same instance whatever Context they
 * pass.
 */
package com.zenvivo.recognize.library.longSpeech;

import android.content.Context;

import com.zenvivo.recognize.library.longSpeech.recorder.MainHandler;
import com.zenvivo.recognize.library.longSpeech.recorder.RecordController;

public class LongSpeechClient {

    // 录音识别
    private RecordController recognizer;

    private MainHandler helper;

    private static LongSpeechClient instance;

    private LongSpeechClient(Context context) {
        this.recognizer = new RecordController(context);
        this.helper = new MainHandler();
    }

    /**
     * synchronized keeps two threads that call at the same time on first use from each building a
     * client.
     */
    public static synchronized LongSpeechClient getInstance(Context context) {
        // A null Context is rejected on every call, even after the instance exists.
        if (context == null) {
            throw new IllegalArgumentException("Context 参数不可以为空");
        }

        if (instance == null) {
            instance = new LongSpeechClient(context);
        }
        return instance;
    }

    /**
     * 开始录音识别
     */
    public void start() {
        recognizer.start();
    }

    /**
     * 停止录音
     */
    public void stop() {
        recognizer.stop();
    }

    /**
     * 取消此次识别
     */
    public void cancel() {
        recognizer.cancel();
    }

    /**
     * 暂停录音
     */
    public void pause() {
        recognizer.pauseRecord();
    }

    /**
     * 继续录音
     */
    public void resume() {
        recognizer.resumeRecord();
    }

    public double getVolume(){
        if (recognizer != null) {
            return recognizer.getVolume();
        }
        return 0;
    }

    public void setListener(RecognizeListener listener) {
        recognizer.setCallback(listener);
    }

}
