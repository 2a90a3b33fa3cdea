/*
 * Receives each session's connection state change, tagged by session, with the codes listed below.
 */
package com.zenvivo.recognize.library.longSpeech.session.status;

/**
 * Connection states of a session: 1 no network, 2 connect failed, 3 connected, 4 send failed,
 * 5 receive failed, 6 connecting.
 */
public interface StatusListener {
    void onStatusChanged(int tag, int statusValue);
}
