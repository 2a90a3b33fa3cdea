/*
 * Contract for tracking in-flight requests by packet id and coordinating how they are sent.
 * NettyClientInternal calls reset on construction and whenever the channel goes inactive, and
 * calls the handle methods from its transmitter just before a request is written. It passes that
 * transmitter to the send methods, and calls registerTransmitter when a connection comes up with
 * no login to replay.
 */
package com.zenvivo.xcs.client;

import com.zenvivo.xcs.client.core.IFileDownloadReq;
import com.zenvivo.xcs.client.core.IFileUploadReq;
import com.zenvivo.xcs.client.core.IMessageReq;

public interface MessageDispatcher {

    void reset();

    void handleFileDownload(IFileDownloadReq req);

    void sendFileDownload(IFileDownloadReq req, NettyTransmitter transmitter);

    void routeFileDownload(IFileDownloadReq req, String packetId);

    void handleFileUpload(IFileUploadReq req);

    void sendFileUpload(IFileUploadReq req, NettyTransmitter transmitter);

    void routeFileUpload(IFileUploadReq req, String packetId);

    void handleMessage(IMessageReq req);

    void sendMessage(IMessageReq req, NettyTransmitter transmitter);

    void routeMessage(IMessageReq req, String packetId);

    void registerTransmitter(NettyTransmitter transmitter);

    void cancelRequest(String packetId);

    void removeRequest(String packetId);
}
