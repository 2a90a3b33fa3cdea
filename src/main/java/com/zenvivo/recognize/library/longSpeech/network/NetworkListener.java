/*
 * Callbacks NetworkManager makes when a network becomes available or is lost.
 */
package com.zenvivo.recognize.library.longSpeech.network;

public interface NetworkListener {
    void onNetworkRestored();

    void onNetworkDisconnected();
}
