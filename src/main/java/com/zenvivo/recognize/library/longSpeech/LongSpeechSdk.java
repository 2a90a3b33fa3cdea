package com.zenvivo.recognize.library.longSpeech;

import android.content.Context;

import com.zenvivo.recognize.library.longSpeech.util.Logger;

/**
 * Static entry point. init must run before recognition is used.
 */
public class LongSpeechSdk {

    /**
     * 初始化
     *
     * @param context 应用上下文
     * @param appId   AppId
     * @param appKey  AppKey
     */
    public static void init(Context context, String appId, String appKey) {
        // Only a null context is rejected here. An empty appId or appKey is logged and skipped
        // inside AsrClient.initSdk.
        if (context == null) {
            throw new IllegalArgumentException("Context 参数不可以为空");
        }
        AsrClient.initSdk(context, appId, appKey);
    }

    /**
     * 打印日志的开关
     *
     * @param enable true-打印日志，false-屏蔽日志
     */
    public static void setLogEnabled(boolean enable) {
        Logger.setEnabled(enable);
    }

    /**
     * 获取SDK版本号
     */
    public static String getVersion() {
        return "";
    }
}
