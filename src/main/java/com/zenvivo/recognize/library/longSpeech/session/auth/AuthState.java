/*
 * Process-wide flags for the recognition session, kept volatile because the start command, the
 * sender thread and the reader thread all read or write them.
 */
package com.zenvivo.recognize.library.longSpeech.session.auth;

/**
 * State of the recognition session: whether a connection is open for it, and whether its token was
 * granted.
 */
public class AuthState {
    private static volatile boolean active;
    private static volatile boolean authorized;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        AuthState.active = active;
    }

    public static void setAuthorized(boolean authorized) {
        AuthState.authorized = authorized;
    }
}
