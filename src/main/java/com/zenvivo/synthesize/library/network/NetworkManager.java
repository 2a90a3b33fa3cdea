/*
 * Tracks connectivity through the connectivity-change broadcast and compares each broadcast with
 * the last known state. Only on a real change does it notify the setListener listener first, then
 * every added one. init must run before any change is seen; it records the current state and
 * registers the receiver on the application context.
 */
package com.zenvivo.synthesize.library.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zenvivo.synthesize.library.util.SpeechUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态监测：网络连上或断开时通知 setListener 设置的监听器和 addListener 加入的监听器
 */
public class NetworkManager {

    private static NetworkManager instance;

    private NetworkListener listener;
    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Last state reported, used to drop broadcasts that repeat it.
     */
    private boolean connected;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean available = SpeechUtil.isNetworkAvailable(context);
            if (available == connected) {
                return;
            }
            // Updated before notifying, so notify picks onConnected or onDisconnected from the new
            // state.
            connected = available;
            if (null != listener) {
                notify(listener);
            }
            for (NetworkListener each : listeners) {
                notify(each);
            }
        }

        private void notify(NetworkListener each) {
            if (connected) {
                each.onConnected();
            } else {
                each.onDisconnected();
            }
        }
    };

    private NetworkManager() {

    }

    public static synchronized NetworkManager getInstance() {
        if (null == instance) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        // Read before registering, so a broadcast that reports the state already known notifies
        // nobody.
        connected = SpeechUtil.isNetworkAvailable(appContext);
        appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    public void addListener(NetworkListener listener) {
        // Duplicates are ignored, so a listener hears each change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
