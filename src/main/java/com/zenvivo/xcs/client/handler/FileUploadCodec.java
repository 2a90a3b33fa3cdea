/*
 * Pairs outgoing file-upload requests with their responses by packet id. encodeRequest builds a
 * FileUploadRequestPacket from the request's location, its JSON properties and file type, attaches
 * the file content, registers the request with the dispatcher and keeps it under the packet id.
 * decodeResponse takes the request back out, reads its callback and runs handleResponse on
 * NettyClient.executor, which clears the dispatcher record and parses the reply into the request's
 * response class.
 */
package com.zenvivo.xcs.client.handler;

import com.alibaba.fastjson.JSON;
import com.google.common.io.Files;
import com.zenvivo.xcs.aip.protocol.request.FileUploadRequestPacket;
import com.zenvivo.xcs.aip.protocol.response.FileUploadResponsePacket;
import com.zenvivo.xcs.client.MessageDispatcher;
import com.zenvivo.xcs.client.NettyClient;
import com.zenvivo.xcs.client.core.FileUploadCallBack;
import com.zenvivo.xcs.client.core.IFileUploadReq;
import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.TunnelError;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageCodec;
import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileUploadCodec extends MessageToMessageCodec<FileUploadResponsePacket, IFileUploadReq> {

    private final InternalLogger logger = InternalLoggerFactory.getInstance("FileuploadCodec");
    /**
     * Requests awaiting a response, keyed by packet id; added on encode and removed by the first
     * matching response.
     */
    private final Map<String, IFileUploadReq> requests = new ConcurrentHashMap<>();
    /**
     * Sent in place of the file when neither bytes nor a path are given or the path cannot be
     * read, so the request still goes out and still waits for a response.
     */
    private final byte[] fallbackFile = new byte[]{'e', 'r', 'r', 'o'};
    private final MessageDispatcher dispatcher;

    public FileUploadCodec(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, IFileUploadReq msg, List<Object> out) throws Exception {
        encodeRequest(ctx, msg, out);
    }

    protected void encodeRequest(ChannelHandlerContext ctx, IFileUploadReq msg, List<Object> out) throws Exception {
        Location location = msg.location();
        Map param = (Map) JSON.parse(JSON.toJSONString(msg));
        FileUploadRequestPacket requestPacket = new FileUploadRequestPacket();
        requestPacket.setHostCode(location.getHostCode());
        requestPacket.setUrl(location.getUrl());
        requestPacket.setParam(param);
        requestPacket.setType(msg.fileType());

        // Content comes from fileBytes first; the path is read only when fileBytes is null.
        if (null != msg.fileBytes()) {
            requestPacket.setFile(msg.fileBytes());
        } else {
            if (null == msg.filePath() || msg.filePath().isEmpty()) {
                logger.error("path and content all empty");
                requestPacket.setFile(fallbackFile);
            } else {
                try {
                    File file = new File(msg.filePath());
                    // Reads the whole file into memory before it is put in the packet.
                    byte[] fileContent = Files.toByteArray(file);
                    requestPacket.setFile(fileContent);
                } catch (Exception e) {
                    logger.error(e);
                    requestPacket.setFile(fallbackFile);
                }
            }
        }
        out.add(requestPacket);

        dispatcher.routeFileUpload(msg, requestPacket.getPacketId());
        requests.put(requestPacket.getPacketId(), msg);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, FileUploadResponsePacket msg, List<Object> out) throws Exception {
        decodeResponse(ctx, msg, out);
    }

    protected void decodeResponse(ChannelHandlerContext ctx, final FileUploadResponsePacket msg
            , List<Object> out) throws Exception {
        String packetId = msg.getPacketId();
        final IFileUploadReq req = requests.remove(packetId);

        if (req == null) {
            logger.error("resp cannot match req");
            return;
        }
        // The callback is read on the event loop and passed to the executor task along with the
        // request.
        FileUploadCallBack callBack = req.callBack();

        NettyClient.executor.execute(() -> handleResponse(msg, req, callBack));
    }

    private void handleResponse(FileUploadResponsePacket msg, final IFileUploadReq req, FileUploadCallBack callBack) {
        try {
            dispatcher.removeRequest(msg.getPacketId());

            if (("0".equals(msg.getErrorCode().trim()))) {
                String json = msg.getMessage();

                try {
                    // A reply whose parse yields null calls neither callback. An exception thrown
                    // by onSuccess is caught by the handler below as well, so onFailure then runs
                    // after onSuccess.
                    Object t = JSON.parseObject(json, req.respClazz());
                    if (null != t) {
                        callBack.onSuccess(t);
                    }
                } catch (Exception e) {
                    //not json
                    callBack.onFailure(TunnelError.builder()
                            .resp(msg.getMessage())
                            .errorCode(msg.getErrorCode())
                            .errorMsg("resp message is not jsonString")
                            .build());
                }

            } else {
                // A non-zero code passes the server's raw message, its code and its error message
                // to onFailure.
                callBack.onFailure(TunnelError.builder()
                        .resp(msg.getMessage())
                        .errorCode(msg.getErrorCode())
                        .errorMsg(msg.getErrorMessage())
                        .build());
            }


        } catch (Throwable throwable) {
            // Anything else thrown, including by onFailure, is printed and goes no further.
            throwable.printStackTrace();
        }
    }
}
