/*
 * Sets up the synthesis library: it checks the credentials, stores them in PacketBuilder, prepares
 * the audio cache, starts CommunicationService and registers a network listener, in that order.
 * mainHandler runs on the main looper and logs the text of Segment messages posted to it.
 */
package com.zenvivo.synthesize.library;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenvivo.synthesize.library.bean.Segment;
import com.zenvivo.synthesize.library.util.AudioCache;
import com.zenvivo.synthesize.library.util.Logger;
import com.zenvivo.synthesize.library.network.NetworkListener;
import com.zenvivo.synthesize.library.network.NetworkManager;
import com.zenvivo.synthesize.library.protocol.PacketBuilder;
import com.zenvivo.synthesize.library.session.CommunicationService;

public class SdkInitializer {

    static void initSdk(Context context, String appId, String appKey) {
        // An empty appId or appKey only logs an error and returns, so no credentials are stored
        // and no service is started.
        if (TextUtils.isEmpty(appId)) {
            Logger.error("appId is null or empty");
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            Logger.error("appKey is null or empty");
            return;
        }
        // Credentials are stored before the service starts, so they are already in place when
        // buildAuthPacket reads them.
        PacketBuilder.setCredentials(appId, appKey);
        AudioCache.getInstance().init(context);
        context.startService(new Intent(context, CommunicationService.class));
        initNetwork(context);
    }

    private static void initNetwork(Context appContext) {
        NetworkManager networkManager = NetworkManager.getInstance();
        networkManager.init(appContext);
        // Both callbacks are empty, so connectivity changes are not acted on here.
        networkManager.setListener(new NetworkListener() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onDisconnected() {

            }
        });
    }

    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled, and its obj must be a Segment or the cast throws
            // ClassCastException.
            if (msg.what == 0) {
                Segment segment = (Segment) msg.obj;
                Logger.info("TtsClient:" + segment.getText());
            }
        }
    };
}
