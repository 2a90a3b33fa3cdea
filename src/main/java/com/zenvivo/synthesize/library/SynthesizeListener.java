package com.zenvivo.synthesize.library;

/**
 * 语音合成监听类。通过该类可以监听库内部的语音合成的状态变化
 */
public interface SynthesizeListener {
    /**
     * 合成开始时触发这个方法
     */
    void onStart();

    /**
     * 当库内部发生异常时触发这个方法，并把错误码和错误描述传给开发者
     *
     * @param errorCode 错误码
     * @param errorMsg  错误描述
     */
    void onError(int errorCode, String errorMsg);

    /**
     * 合成被暂停时触发该方法
     */
    void onPause();

    /**
     * 合成被恢复时触发该方法
     */
    void onResume();

    /**
     * 合成被停止时触发该方法
     */
    void onStop();

    /**
     * 合成语音播放完毕时触发该方法
     */
    void onComplete();
}
