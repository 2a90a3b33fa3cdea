package com.zenvivo.xcs.client;

import com.zenvivo.xcs.client.core.IFileDownloadReq;
import com.zenvivo.xcs.client.core.IFileUploadReq;
import com.zenvivo.xcs.client.core.IMessageReq;

/**
 * Tracks requests in flight. The client resets it at construction and on every channel loss, and
 * registers the transmitter when connected without a login.
 */
public interface MessageDispatcher {

    void reset();

    void handleFileDownload(IFileDownloadReq req);

    void sendFileDownload(IFileDownloadReq req, NettyTransmitter transmitter);

    void routeFileDownload(IFileDownloadReq recycleMessage, String uuid);

    void handleFileUpload(IFileUploadReq req);

    void sendFileUpload(IFileUploadReq req, NettyTransmitter transmitter);

    void routeFileUpload(IFileUploadReq recycleMessage, String uuid);

    void handleMessage(IMessageReq req);

    void sendMessage(IMessageReq req, NettyTransmitter transmitter);

    void routeMessage(IMessageReq recycleMessage, String uuid);

    void registerTransmitter(NettyTransmitter transmitter);

    void cancelRequest(String uuid);

    void removeRequest(String uuid);
}
