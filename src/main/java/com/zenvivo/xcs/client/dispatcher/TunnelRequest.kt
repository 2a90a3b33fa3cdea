/*
 * Wraps one outgoing request with its kind, lifecycle state, packet id and a timestamp for each
 * stage, as held in NettyDispatcher's cache. Instances come only from create, which derives the
 * kind from the request's interface type and admits only states before START. The dispatcher sets
 * later states and the timestamps directly.
 */
package com.zenvivo.xcs.client.dispatcher

import com.zenvivo.xcs.client.core.IFileDownloadReq
import com.zenvivo.xcs.client.core.IFileUploadReq
import com.zenvivo.xcs.client.core.IMessageReq
import com.zenvivo.xcs.client.dispatcher.RequestState.START
import com.zenvivo.xcs.client.dispatcher.RequestType.*

class TunnelRequest private constructor(
        val sourceRequest: Any,
        val sourceType: RequestType,
        var state: RequestState
) {

    /**
     * 初始定值string，无意义
     */
    var transactionId: String = "null"

    // Each timestamp stays Long.MIN_VALUE until its stage is recorded; for example, a request that
    // is parked and then resent keeps this start value, because registerTransmitter sets only
    // sendTime.
    var startTime: Long = Long.MIN_VALUE

    var sendTime: Long = Long.MIN_VALUE

    var sendSuccessTime: Long = Long.MIN_VALUE

    var responseSuccessTime: Long = Long.MIN_VALUE

    override fun toString(): String {
        return "TunnelRequest->{" +
                "sourceRequest=$sourceRequest" +
                ", sourceType=$sourceType" +
                ", state=$state" +
                ", transactionId=$transactionId" +
                ",startTime=$startTime" +
                ", sendTime=$sendTime" +
                ", sendSuccessTime=$sendSuccessTime" +
                ", responseSuccessTime=$responseSuccessTime" +
                "}"
    }

    companion object {
        /**
         * 创建TunnelRequest
         */
        fun create(source: Any, state: RequestState): TunnelRequest {
            // The checks run in this order, so an object that implements more than one request
            // interface is classified as MESSAGE first, then as DOWNLOAD.
            val sourceType = when {
                source is IMessageReq<*> -> MESSAGE
                source is IFileDownloadReq -> DOWNLOAD
                source is IFileUploadReq<*> -> UPLOAD
                else -> throw IllegalArgumentException()
            }
            // Compares enum ordinals, so only WAIT and COMMIT pass; START and every state declared
            // after it throw.
            if (state >= START) {
                throw IllegalArgumentException()
            }
            return TunnelRequest(source, sourceType, state)
        }
    }
}
