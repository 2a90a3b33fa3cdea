package com.zenvivo.synthesize.library.callback;

/**
 * 语音合成回调接口
 */
public interface SpeechCallback {

    /**
     * 音频数据
     */
    void onData(byte[] buffer);

    /**
     * 错误
     */
    void onError(int code, String msg);
}
