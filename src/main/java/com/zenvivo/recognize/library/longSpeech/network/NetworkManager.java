/*
 * Forwards Android network callbacks to one settable listener and a list of added listeners,
 * always notifying the settable one first. The single instance registers its callback in init.
 * onAvailable and onLost then run for each network that matches the request. Each reads the
 * volatile listener once and walks a copy-on-write list, so listeners may be set, added or removed
 * while a notification is under way.
 */
package com.zenvivo.recognize.library.longSpeech.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connectivity and tells the SDK's listener and the added listeners when a network comes
 * back or goes away.
 */
public class NetworkManager {
    private static final NetworkManager instance = new NetworkManager();
    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a change made on any thread is seen by the next callback; the callbacks copy it
     * to a local first, so a concurrent setListener(null) cannot clear it between the check and
     * the call.
     */
    private volatile NetworkListener listener;
    private ConnectivityManager connectivity;

    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            NetworkListener first = listener;
            if (first != null) {
                first.onNetworkRestored();
            }
            for (NetworkListener each : listeners) {
                each.onNetworkRestored();
            }
        }

        @Override
        public void onLost(Network network) {
            NetworkListener first = listener;
            if (first != null) {
                first.onNetworkDisconnected();
            }
            for (NetworkListener each : listeners) {
                each.onNetworkDisconnected();
            }
        }
    };

    public static NetworkManager getInstance() {
        return instance;
    }

    /**
     * Registers with the context's ConnectivityManager, once per context.
     */
    public synchronized void init(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A repeat init that yields the manager already in use does nothing, so the callback is
        // never registered twice with the same manager.
        if (manager == null || manager == connectivity) {
            return;
        }
        if (connectivity != null) {
            connectivity.unregisterNetworkCallback(callback);
        }
        connectivity = manager;
        connectivity.registerNetworkCallback(new NetworkRequest.Builder().build(), callback);
    }

    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    public void addListener(NetworkListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }
}
