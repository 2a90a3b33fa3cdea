package com.zenvivo.recognize.library.longSpeech.listener;

/**
 * The token answer of a recognition session (packet type 40).
 */
public interface SessionStateListener {
    /**
     * @param code      1, the token is granted
     * @param tokenTime seconds the session may record
     */
    void onTokenReceived(int code, int tokenTime);

    /**
     * @param code 2 while queued, -2101 when refused
     */
    void onStatusChanged(int code);
}
