/*
 * An older-style implementer writes onStartOfSpeech, onCurrentResult, onEndOfSpeech and
 * onResult(SpeechResult). The defaults route onRecordStart, onRecordEnd, onResult and onMuteState
 * to those older names, and audio data is dropped unless overridden.
 */
package com.zenvivo.recognize.library.longSpeech;

import com.zenvivo.recognize.library.longSpeech.bean.RecognizeResult2;
import com.zenvivo.recognize.library.longSpeech.bean.SpeechResult;

/**
 * The older API's listener (LongSpeechRecognizer.setListener): RecognizeListener's callbacks under
 * the names that API gives them.
 */
public interface LongSpeechListener extends RecognizeListener {

    /**
     * 录音开始
     * @param speechId 整段录音文件名（在 LongSpeechConfig.getPcmPath 目录下）
     */
    void onStartOfSpeech(String speechId);

    /**
     * 当前识别结果
     * @param result 识别结果 JSON
     */
    void onCurrentResult(String result);

    /**
     * 录音结束
     * @param reason 23-录音超时，24-停止录音
     */
    void onEndOfSpeech(int reason);

    /**
     * 识别到最终结果
     */
    void onResult(SpeechResult result);

    /**
     * 音量：本库不回调，由 LongSpeechRecognizer.getDecibel 读取
     */
    default void onVolumeChanged(int volume) {
    }

    @Override
    default void onRecordStart(String fileName) {
        onStartOfSpeech(fileName);
    }

    @Override
    default void onRecordEnd(int reason) {
        onEndOfSpeech(reason);
    }

    @Override
    default void onResult(RecognizeResult2 result) {
        // The cast selects the SpeechResult overload; without it, this method would call itself.
        // It throws ClassCastException for a result that is not a SpeechResult.
        onResult((SpeechResult) result);
    }

    /**
     * 静音检测状态：20-人声，21-前端静音超时，22-后端静音超时
     */
    default void onProgress(int progress) {
    }

    @Override
    default void onMuteState(int state) {
        // State codes pass through unchanged, so 21 reaches onProgress as 21.
        onProgress(state);
    }

    @Override
    default void onAudioData(byte[] audio) {
    }
}
