/*
 * Lists the lifecycle stages of a cached request in order, and TunnelRequest.create relies on that
 * order by rejecting START or any later stage.
 */
package com.zenvivo.xcs.client.dispatcher

enum class RequestState {
    /**
     * 等待发送
     */
    WAIT,
    COMMIT,

    /**
     * 开始
     */
    START,

    /**
     * 发送
     */
    SEND,
    SEND_SUCCESS,

    /**
     * 接受数据
     */
    RESPONSE_SUCCESS
}
