/*
 * Keeps one process-wide flag in a volatile static field, so a setAuthorized call on any thread is
 * seen by every later isAuthorized.
 */
package com.zenvivo.synthesize.library.session.state;

/**
 * 当前连接是否已通过鉴权，通过之后才发送合成包
 */
public class AuthState {

    private static volatile boolean authorized;

    public static void setAuthorized(boolean authorized) {
        AuthState.authorized = authorized;
    }

    public static boolean isAuthorized() {
        return authorized;
    }
}
