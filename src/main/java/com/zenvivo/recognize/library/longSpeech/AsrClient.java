/*
 * Starts the speech SDK and supplies a main-thread handler for status messages. initSdk checks
 * both credentials and then, in order, sets up token building, starts the communication service
 * and registers a network listener. An empty appId or appKey only logs a warning and skips all
 * three steps. mainHandler runs on the main looper, so messages posted to it from any thread are
 * handled there.
 */
package com.zenvivo.recognize.library.longSpeech;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenvivo.recognize.library.longSpeech.bean.ResultStatus;
import com.zenvivo.recognize.library.longSpeech.util.Logger;
import com.zenvivo.recognize.library.longSpeech.network.NetworkListener;
import com.zenvivo.recognize.library.longSpeech.network.NetworkManager;
import com.zenvivo.recognize.library.longSpeech.session.CommunicationService;
import com.zenvivo.recognize.library.longSpeech.token.TokenBuilder;

public class AsrClient {

    static void initSdk(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId)) {
            Logger.warn("appId is null or empty");
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            Logger.warn("appKey is null or empty");
            return;
        }

        // Reached only when both appId and appKey are non-empty.
        TokenBuilder.init(context, appId, appKey);

        // 启动通信服务
        context.startService(new Intent(context, CommunicationService.class));

        initNetwork(context);
    }

    // 主线程 Handler
    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled, and its obj must be a ResultStatus or the cast fails; any
            // other what is dropped.
            switch (msg.what) {
                case 0:
                    ResultStatus status = (ResultStatus) msg.obj;
                    Logger.log("AsrClient:" + status.getMessage());
                    break;
            }
        }
    };

    /**
     * 初始化网络状态监听
     */
    private static void initNetwork(Context context) {
        NetworkManager networkManager = NetworkManager.getInstance();
        // The manager is initialised with the context before the listener is attached.
        networkManager.init(context);
        networkManager.setListener(new NetworkListener() {
            @Override
            public void onNetworkDisconnected() {
            }

            @Override
            public void onNetworkRestored() {
            }
        });
    }
}
