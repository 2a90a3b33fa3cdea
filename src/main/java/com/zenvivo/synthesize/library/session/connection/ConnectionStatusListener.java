/*
 * Receives connection state changes, tagged by session type, with the codes below.
 */
package com.zenvivo.synthesize.library.session.connection;

/**
 * 连接状态监听：1 网络不可用，2 连接失败，3 连接、认证成功，4 发送失败，5 接收失败，6 正在连接
 */
public interface ConnectionStatusListener {

    void onStatusChanged(int sessionType, int status);
}
