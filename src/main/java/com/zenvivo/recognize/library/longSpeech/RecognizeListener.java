package com.zenvivo.recognize.library.longSpeech;

import com.zenvivo.recognize.library.longSpeech.bean.RecognizeResult2;

/**
 * Callbacks for one recognition session: status codes, messages, raw audio, progress, partial
 * text, and either a final result or an error.
 */
public interface RecognizeListener {

    /**
     * 状态改变
     * @param status 状态码
     */
    void onStatusChanged(int status);

    /**
     * 提示信息
     * @param message 提示信息
     */
    void onMessage(String message);

    /**
     * 音频数据
     * @param audio 音频数据
     */
    void onAudioData(byte[] audio);

    /**
     * 进度
     * @param progress 进度
     */
    void onProgress(int progress);

    /**
     * 识别失败
     * @param code 错误码
     * @param message 错误信息
     */
    void onError(int code, String message);

    /**
     * 识别中间结果
     * @param text 识别结果
     */
    void onPartialResult(String text);

    /**
     * 识别到最终结果
     * @param result 识别结果体
    */
    void onResult(RecognizeResult2 result);

}
