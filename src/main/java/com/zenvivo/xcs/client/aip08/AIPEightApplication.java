/*
 * Starts the process. onCreate stores the application context and initialises utilities and
 * logging. It then registers ARouter's route tables and calls ARouter.init, and starts the
 * synthesis and recognition SDKs with ids read from system properties. Last it starts the tunnel
 * client with this device's ClientInfo, then the config manager. getAppContext returns null until
 * onCreate has run.
 */
package com.zenvivo.xcs.client.aip08;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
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

import java.lang.reflect.Method;

public class AIPEightApplication extends Application {

    /**
     * Static, so getAppContext can serve code that has no Context of its own; it holds the
     * Application, which lives as long as the process.
     */
    private static Context appContext;

    /** ARouter's own tables and this app's (com.alibaba.android.arouter.routes). */
    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app"};

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other init call, so getAppContext already answers while those calls run.
        appContext = this;
        Utils.init(this);
        LogProxy.init("AIP08", android.util.Log.VERBOSE, false, this);
        registerRouteTables();
        ARouter.init(this);
        // System.getProperty returns null for an unset key, so without these properties the SDKs
        // receive null ids.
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

    /**
     * ARouter finds its tables by scanning the app's dex files, which Robolectric has not: they
     * are registered by name, as ARouter's build plug-in registers them, before ARouter.init.
     */
    private static void registerRouteTables() {
        try {
            // register is looked up with getDeclaredMethod and then made accessible, so the call
            // works even if register is not public.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : ROUTE_TABLES) {
                // Passing null as the receiver means register is static. Tables go in ROUTE_TABLES
                // order, ARouter's own before the app's.
                register.invoke(null, table);
            }
        } catch (ReflectiveOperationException e) {
            // Any lookup or invocation failure stops onCreate, rather than letting the app run
            // with its routes missing.
            throw new IllegalStateException(e);
        }
    }
}
