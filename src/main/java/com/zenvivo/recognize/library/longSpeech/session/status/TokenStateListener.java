/*
 * Both calls arrive on the service's own threads: requestToken on the sender, resetToken on the
 * reader.
 */
package com.zenvivo.recognize.library.longSpeech.session.status;

/**
 * Told by CommunicationService when its connection is up (ask for a token) or lost.
 */
public interface TokenStateListener {
    void requestToken();

    void resetToken();
}
