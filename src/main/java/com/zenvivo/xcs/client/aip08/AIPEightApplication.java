package com.zenvivo.xcs.client.aip08;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.github.prirotia.commlib.Log.LogProxy;
import com.zenvivo.synthesize.library.SynthesizeSdk;
import com.zenvivo.recognize.library.longSpeech.LongSpeechSdk;
import com.zenvivo.xcs.aip.session.ClientInfo;
import com.zenvivo.xcs.client.NettyClient;
import com.zenvivo.xcs.client.RxJavaInitializer;
import com.zenvivo.xcs.client.configs.ConfigManager;
import com.zenvivo.xcs.client.sockets.DeviceInfo;
import com.zenvivo.xcs.client.utils.DeviceIdUtils;

public class AIPEightApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        Utils.init(this);
        LogProxy.init("AIP08", android.util.Log.VERBOSE, false, this);
        SynthesizeSdk.init(this, System.getProperty("tts.appId"), System.getProperty("tts.appKey"));
        LongSpeechSdk.init(this, System.getProperty("asr.appId"), System.getProperty("asr.appKey"));
        RxJavaInitializer.INSTANCE.init();
        // the tunnel gateway; the setting points it elsewhere (README, Settings)
        NettyClient.start(ClientInfo.builder()
                        .terminal("6")
                        .clientVersion("1.0.5")
                        .imei(DeviceIdUtils.getAndroidIdDerivedId())
                        .imsi(DeviceIdUtils.getAndroidIdDerivedIdAlt())
                        .macAddr(DeviceIdUtils.getMacLikeAddress())
                        .buildType("Uni")
                        .deviceInfo(DeviceInfo.getDefaultDeviceInfo())
                        .build(),
                System.getProperty("gateway.address", "interview.example:7070"),
                // kept where UserController restores the session from
                passport -> SPUtils.getInstance().put("PASSPORT", JSON.toJSONString(passport)));
        ConfigManager.INSTANCE.init(this);
    }
}
