/*
 * Tracks every outgoing message, download and upload request in a bounded cache keyed by the
 * request object, and forwards each one to a NettyTransmitter while the tunnel is up. While the
 * tunnel status is 1, the send methods commit and transmit the request at once; otherwise they
 * park it as WAIT, and registerTransmitter later sets the status and resends everything cached.
 * The handle and route callbacks move an entry to START and then SEND. The cancel and remove
 * callbacks, matched by packet id, then mark it SEND_SUCCESS and finally RESPONSE_SUCCESS, and the
 * last step evicts it. The status and the cache are guarded by two separate locks.
 */
package com.zenvivo.xcs.client.dispatcher

import com.zenvivo.xcs.client.MessageDispatcher
import com.zenvivo.xcs.client.NettyTransmitter
import com.zenvivo.xcs.client.core.IFileDownloadReq
import com.zenvivo.xcs.client.core.IFileUploadReq
import com.zenvivo.xcs.client.core.IMessageReq
import com.zenvivo.xcs.client.dispatcher.RequestState.*
import com.zenvivo.xcs.client.dispatcher.RequestType.*
import io.netty.util.internal.logging.InternalLogger
import io.netty.util.internal.logging.InternalLoggerFactory

class NettyDispatcher : MessageDispatcher {
    private val logger: InternalLogger = InternalLoggerFactory.getInstance("NettyDispatcher")

    /**
     *  当前隧道的状态
     *  -1 : 隧道断开
     *   1 : 隧道正常
     */
    @Volatile
    private var tunnelStatus = -1

    /**
     * 将传递过来的资源类型封装到 TunnelRequest 并缓存，
     * 隧道不正常时请求以 WAIT 状态暂存，在隧道开启的时候一起发送出去。
     */
    private val requestCache = object : LinkedHashMap<Any, TunnelRequest>(100, .75f, true) {
        // LinkedHashMap calls this after each put, and with access order on, the eldest entry is
        // the one least recently read or written.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Any, TunnelRequest>): Boolean {
            // Eviction starts only when a 101st entry arrives: that put logs and drops the eldest
            // entry, leaving 100.
            if (size > 100) {
                logger.error("cache overflow, Request->${eldest.value} will be removed!")
                return true
            }
            return false
        }
    }

    override fun sendMessage(messageReq: IMessageReq<*>, transmitter: NettyTransmitter) {
        // The status is copied once so the branch below acts on a single value even if reset or
        // registerTransmitter changes it meanwhile.
        val currentTunnelStatus: Int
        synchronized(this) {
            currentTunnelStatus = tunnelStatus
        }
        logger.debug("send IMessageReq >> currentTunnelStatus = $currentTunnelStatus, request >> $messageReq")
        when (currentTunnelStatus) {
            1 -> {
                // The entry is cached before transmitting so later callbacks for this request find
                // it; sending the same request again replaces its entry with a new TunnelRequest.
                putRequest(messageReq, COMMIT)
                transmitter.sendMessage(messageReq)
            }
            else -> {
                // The request is parked until registerTransmitter resends it; when 100 entries are
                // already cached, adding this one evicts the least recently touched entry.
                putRequest(messageReq, WAIT)
            }
        }
    }

    override fun sendFileDownload(fileDownloadReq: IFileDownloadReq, transmitter: NettyTransmitter) {
        //  同上
        var currentTunnelStatus: Int
        synchronized(this) {
            currentTunnelStatus = tunnelStatus
        }
        logger.debug("send IFileDownloadReq >> currentTunnelStatus = $currentTunnelStatus, request >> $fileDownloadReq")
        when (currentTunnelStatus) {
            1 -> {
                putRequest(fileDownloadReq, COMMIT)
                transmitter.sendFileDownload(fileDownloadReq)
            }
            else -> {
                putRequest(fileDownloadReq, WAIT)
            }
        }
    }

    override fun sendFileUpload(fileUploadReq: IFileUploadReq<*>, transmitter: NettyTransmitter) {
        // 同上
        val currentTunnelStatus: Int
        synchronized(this) {
            currentTunnelStatus = tunnelStatus
        }
        logger.debug("send fileUploadReq >> currentTunnelStatus = $currentTunnelStatus, request >> $fileUploadReq")
        when (currentTunnelStatus) {
            1 -> {
                putRequest(fileUploadReq, COMMIT)
                transmitter.sendFileUpload(fileUploadReq)
            }
            else -> {
                putRequest(fileUploadReq, WAIT)
            }
        }
    }

    /**
     * The request object itself is the key, so lookups depend on its equals and hashCode;
     * TunnelRequest.create throws for an unknown type or for START or a later state, so only WAIT
     * and COMMIT arrive here.
     */
    private fun putRequest(source: Any, state: RequestState) {
        synchronized(requestCache) {
            requestCache.put(source, TunnelRequest.create(source, state))
        }

    }

    override fun handleMessage(messageReq: IMessageReq<*>) {
        recordStart(messageReq)
    }

    override fun handleFileDownload(fileDownloadReq: IFileDownloadReq) {
        recordStart(fileDownloadReq)
    }

    override fun handleFileUpload(fileUploadReq: IFileUploadReq<*>) {
        recordStart(fileUploadReq)
    }

    /**
     * Marks the cached entry as started and stamps its time; a request never cached or already
     * evicted is ignored. Reading the entry also moves it to the newest end of the access order.
     */
    private fun recordStart(source: Any) {
        synchronized(requestCache) {
            requestCache[source]?.run {
                startTime = System.currentTimeMillis()
                state = START
            }
        }
    }

    override fun routeMessage(messageReq: IMessageReq<*>, packetId: String) {
        recordSent(messageReq, packetId)
    }

    override fun routeFileDownload(fileDownloadReq: IFileDownloadReq, packetId: String) {
        recordSent(fileDownloadReq, packetId)
    }

    override fun routeFileUpload(fileUploadReq: IFileUploadReq<*>, packetId: String) {
        recordSent(fileUploadReq, packetId)
    }

    /**
     * Stores the packet id that cancelRequest and removeRequest later use to find this entry;
     * until this runs, those lookups cannot match it.
     */
    private fun recordSent(source: Any, packetId: String) {
        synchronized(requestCache) {
            requestCache[source]?.run {
                sendTime = System.currentTimeMillis()
                state = SEND
                transactionId = packetId
            }
        }
    }

    // 代表发送成功，等待回执。
    override fun cancelRequest(packetId: String) {
        updateSendSuccess(packetId)
    }

    /**
     * Scans all cached entries linearly and marks every one whose packet id matches, so entries
     * sharing an id all change; with no match, nothing changes.
     */
    private fun updateSendSuccess(packetId: String) {
        synchronized(requestCache) {
            requestCache.values.asSequence().filter { it.transactionId == packetId }.iterator().forEach {
                it.sendSuccessTime = System.currentTimeMillis()
                it.state = SEND_SUCCESS
            }

        }
    }

    override fun removeRequest(packetId: String) {
        finishRequest(packetId)
    }

    /**
     * Every match is marked RESPONSE_SUCCESS, but only the last one visited is removed. With no
     * match, target stays null, remove(null) removes nothing and returns null, and that null is
     * what gets logged.
     */
    private fun finishRequest(packetId: String) {
        val removed = synchronized(requestCache) {
            var target: TunnelRequest? = null
            requestCache.values.asSequence().filter { it.transactionId == packetId }
                .iterator().forEach {
                    it.responseSuccessTime = System.currentTimeMillis()
                    it.state = RESPONSE_SUCCESS
                    target = it
                    logger.debug("finishRequestAndRemove forEach target >>> $target")
                }
            logger.warn("finishRequestAndRemove target >>> ${requestCache[target?.sourceRequest]}")
            requestCache.remove(target?.sourceRequest)
        }
        logger.warn("request success. $removed , cache size >>>> ${requestCache.size}")
    }

    /**
     * Only marks the tunnel as down and keeps the cached entries, so later sends are parked as
     * WAIT and everything cached is resent on the next registerTransmitter.
     */
    override fun reset() {
        synchronized(this) {
            tunnelStatus = -1
        }
    }

    override fun registerTransmitter(transmitter: NettyTransmitter) {
        logger.info("tunnel active!")
        synchronized(this) {
            // Returning early when the tunnel is already up keeps a repeated registration from
            // sending every cached request a second time.
            if (tunnelStatus == 1)
                return
            tunnelStatus = 1
        }
        val list = mutableListOf<TunnelRequest>()
        synchronized(requestCache) {
            // Every cached entry is collected, not only WAIT ones, so COMMIT, START, SEND and
            // SEND_SUCCESS entries are transmitted again too; each keeps its old packet id until a
            // route callback sets a new one.
            requestCache.values.forEach {
                it.sendTime = System.currentTimeMillis()
                it.state = SEND
                when (it.sourceType) {
                    MESSAGE -> list.add(it)
                    DOWNLOAD -> list.add(it)
                    UPLOAD -> list.add(it)
                }
            }
        }
        // Sending happens after the cache lock is released, so transmitter calls do not hold it;
        // the casts hold because create derived sourceType from the type of the same object.
        list.forEach {
            when (it.sourceType) {
                MESSAGE -> transmitter.sendMessage(it.sourceRequest as IMessageReq<*>)
                DOWNLOAD -> transmitter.sendFileDownload(it.sourceRequest as IFileDownloadReq)
                UPLOAD -> transmitter.sendFileUpload(it.sourceRequest as IFileUploadReq<*>)
            }
        }
    }
}
