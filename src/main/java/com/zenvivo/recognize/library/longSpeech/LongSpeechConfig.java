/*
 * Most methods are defaults that forward: the *Enabled setters go to their short names, getPcmPath
 * to getAsrPath, and setDebug to the library log switch. An implementation needs only setParam,
 * setLanguage, setSaveAudio and getAsrPath.
 */
package com.zenvivo.recognize.library.longSpeech;

import android.content.Context;

/**
 * The older API's settings: SpeechConfig under that name, with the older setter names.
 */
public interface LongSpeechConfig {

    /**
     * SpeechConfig.getInstance() must return a LongSpeechConfig for this to compile.
     */
    static LongSpeechConfig getInstance() {
        return SpeechConfig.getInstance();
    }

    void setParam(String key, int value);

    void setLanguage(String lang);

    void setSaveAudio(boolean save);

    String getAsrPath(Context context);

    default void setSaveAudioEnabled(boolean save) {
        setSaveAudio(save);
    }

    /**
     * 标点：识别服务的协议里没有这个开关，结果按服务返回的为准
     */
    default void setPunctuation(boolean enable) {
    }

    default void setPunctuationEnabled(boolean enable) {
        setPunctuation(enable);
    }

    default void setDebug(boolean enable) {
        LongSpeechSdk.setLogEnabled(enable);
    }

    default void setDebugEnabled(boolean enable) {
        setDebug(enable);
    }

    /**
     * 整段录音文件的目录
     */
    default String getPcmPath(Context context) {
        return getAsrPath(context);
    }
}
