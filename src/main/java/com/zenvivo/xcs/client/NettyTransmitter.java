/*
 * Sends the four request kinds; NettyClientInternal's implementation records each non-login
 * request with its dispatcher before writing it to the current channel.
 */
package com.zenvivo.xcs.client;

import com.zenvivo.xcs.client.core.IFileDownloadReq;
import com.zenvivo.xcs.client.core.IFileUploadReq;
import com.zenvivo.xcs.client.core.ILoginReq;
import com.zenvivo.xcs.client.core.IMessageReq;

public interface NettyTransmitter {

    void sendMessage(IMessageReq req);

    void sendFileDownload(IFileDownloadReq req);

    void sendLogin(ILoginReq req);

    void sendFileUpload(IFileUploadReq req);

}
