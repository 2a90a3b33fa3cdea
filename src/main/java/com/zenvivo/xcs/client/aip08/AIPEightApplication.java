package com.zenvivo.xcs.client.aip08;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.github.prirotia.commlib.Log.LogProxy;
import com.zenvivo.synthesize.library.SynthesizeSdk;
import com.zenvivo.recognize.library.longSpeech.LongSpeechSdk;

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
    }
}
