/*
 * Wraps NetworkSender's static playback calls behind a static facade and adds a timing log. speak
 * stores the text and the current time in static fields. The wrapper built by setListener reads
 * both when onStart fires and logs the elapsed milliseconds, then forwards every event to the
 * caller's listener. Because this state is static, a second speak before the first onStart
 * overwrites the text and start time.
 */
package com.zenvivo.recognize.demo;

import android.content.Context;

import com.zenvivo.synthesize.library.SynthesizeListener;
import com.zenvivo.synthesize.library.bean.SpeechParams;
import com.zenvivo.synthesize.library.middleware.NetworkSender;
import com.zenvivo.xcs.client.aip08.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class TtsHelper {

    // 当前正在合成的文本
    private static String text = "";
    private static List<String> cachedTexts = new ArrayList<>();

    private static List<String> logEntries = new ArrayList<>();
    /**
     * Stays 0 until the first speak. An onStart before any speak through this class would log the
     * time since the epoch instead.
     */
    private static long startTimeMillis;

    public static void pausePlayback() {
        NetworkSender.pause();
    }

    public static void resumePlayback() {
        NetworkSender.resume();
    }

    public static void stopPlayback() {
        NetworkSender.stop();
    }

    public static boolean isPlaying() {
        return NetworkSender.isPlaying();
    }

    public static boolean isPaused() {
        return NetworkSender.isPaused();
    }

    public static void speak(Context context, String inputText, SpeechParams ttsParams) {
        // The time is taken before NetworkSender.speak, so the logged figure covers everything
        // from the request until playback starts.
        startTimeMillis = System.currentTimeMillis();
        text = inputText;
        NetworkSender.speak(context, inputText, ttsParams);
    }

    // Forwards every callback to the given listener, logging the synthesis time on start.
    public static void setListener(SynthesizeListener listener) {
        // The caller's listener is captured, not checked. A null listener fails on the first
        // callback, not at registration.
        NetworkSender.setListener(new SynthesizeListener() {
            @Override
            public void onStart() {
                // Example: speak at 1000 ms and onStart at 1450 ms logs the text followed by 450.
                AppLogger.logError("_RecordDebug", "onSpeakStart: " + text + "合成耗时 = " + (System.currentTimeMillis() - startTimeMillis));
                listener.onStart();
            }

            @Override
            public void onPause() {
                listener.onPause();
            }

            @Override
            public void onResume() {
                listener.onResume();
            }

            @Override
            public void onStop() {
                listener.onStop();
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                listener.onError(errorCode, errorMsg);
            }
        });
    }
}
