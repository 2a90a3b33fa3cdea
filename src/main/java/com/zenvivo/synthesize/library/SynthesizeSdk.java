package com.zenvivo.synthesize.library;

import android.content.Context;

/**
 * 语音合成SDK，整个合成库只能通过这个类的API来使用
 */
public class SynthesizeSdk {

    /**
     * 初始化SDK。调用合成相关方法之前，需先调用该方法进行SDK初始化。
     * 合成库采用服务来维护与服务器的连接，当调用该方法时，服务就会在后台运行
     *
     * @param context 上下文，用于创建service
     * @param appId   应用ID，用于鉴权
     * @param appKey  应用key，用于鉴权
     */
    public static void init(Context context, String appId, String appKey) {
        // Only a null context throws. An empty appId or appKey is just logged in SdkInitializer,
        // and init returns silently.
        if (context == null) {
            throw new IllegalArgumentException("Context 参数不可以为空");
        }
        SdkInitializer.initSdk(context, appId, appKey);
    }

    /**
     * 获取库的版本
     *
     * @return 版本号
     */
    public static String getVersion() {
        // This string also goes into the auth packet with a length prefix, so changing it changes
        // that packet.
        return "2.4.0";
    }
}
