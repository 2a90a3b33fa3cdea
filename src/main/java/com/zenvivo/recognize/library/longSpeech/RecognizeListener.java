package com.zenvivo.recognize.library.longSpeech;

import com.zenvivo.recognize.library.longSpeech.bean.RecognizeResult2;

/**
 * Callbacks for one recognition session: start and end of recording, current results, raw audio,
 * mute states, and either a final result or an error.
 */
public interface RecognizeListener {

    /**
     * 录音结束
     * @param reason 23-录音超时，24-停止录音
     */
    void onRecordEnd(int reason);

    /**
     * 当前识别结果
     * @param result 识别结果 JSON
     */
    void onCurrentResult(String result);

    /**
     * 音频数据
     * @param audio 音频数据
     */
    void onAudioData(byte[] audio);

    /**
     * 静音检测状态
     * @param state 20-人声，21-前端静音超时，22-后端静音超时
     */
    void onMuteState(int state);

    /**
     * 识别失败
     * @param code 错误码
     * @param message 错误信息
     */
    void onError(int code, String message);

    /**
     * 录音开始
     * @param fileName 整段录音文件名（在 SpeechConfig.getAsrPath 目录下）
     */
    void onRecordStart(String fileName);

    /**
     * 识别到最终结果
     * @param result 识别结果体
    */
    void onResult(RecognizeResult2 result);

}
