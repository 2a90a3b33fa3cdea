/*
 * Called with the server's authentication answer; CommunicationService treats failure code 2 as
 * queued.
 */
package com.zenvivo.synthesize.library.listener;

/**
 * 鉴权结果监听
 */
public interface AuthStatusListener {

    void onAuthSuccess(int code);

    void onAuthFailure(int code);
}
