/*
 * Told by NetworkManager once per change between connected and disconnected.
 */
package com.zenvivo.synthesize.library.network;

/**
 * 网络连接状态变化监听
 */
public interface NetworkListener {

    void onConnected();

    void onDisconnected();
}
