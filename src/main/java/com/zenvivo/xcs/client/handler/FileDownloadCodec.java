/*
 * Pairs outgoing file-download requests with their responses by packet id. On write, encodeRequest
 * turns a request into a MessageFileRequestPacket, tells the dispatcher about it and keeps it in
 * requests under the packet's id. On read, decodeResponse takes the request back out by the
 * response's id and hands the rest to NettyClient.executor, where handleResponse clears the
 * dispatcher's record and calls the request's callback. Decoding adds nothing to out, so responses
 * stop here.
 */
package com.zenvivo.xcs.client.handler;

import com.alibaba.fastjson.JSON;
import com.zenvivo.xcs.aip.protocol.request.MessageFileRequestPacket;
import com.zenvivo.xcs.aip.protocol.response.MessageFileResponsePacket;
import com.zenvivo.xcs.client.MessageDispatcher;
import com.zenvivo.xcs.client.NettyClient;
import com.zenvivo.xcs.client.core.FileDownloadCallBack;
import com.zenvivo.xcs.client.core.IFileDownloadReq;
import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.TunnelError;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageCodec;
import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloadCodec extends MessageToMessageCodec<MessageFileResponsePacket, IFileDownloadReq> {
    private final InternalLogger logger = InternalLoggerFactory.getInstance("FileDownloadCodec");
    /**
     * Requests awaiting a response, keyed by packet id; an entry is added on encode and removed by
     * the first matching response.
     */
    private final Map<String, IFileDownloadReq> requests = new ConcurrentHashMap<>();
    private final MessageDispatcher dispatcher;

    public FileDownloadCodec(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, IFileDownloadReq msg, List<Object> out) throws Exception {
        encodeRequest(ctx, msg, out);
    }

    protected void encodeRequest(ChannelHandlerContext ctx, IFileDownloadReq msg, List<Object> out) throws Exception {
        Location location = msg.location();

        // Serializing the request and parsing it back gives its JSON properties as a plain map for
        // the packet params.
        Map param = (Map) JSON.parse(JSON.toJSONString(msg));

        MessageFileRequestPacket requestPacket = new MessageFileRequestPacket();
        requestPacket.setHostCode(location.getHostCode());
        requestPacket.setUrl(location.getUrl());
        requestPacket.setParam(param);

        out.add(requestPacket);

        // The packet id links the dispatcher record, the requests entry and the response that
        // comes back.
        dispatcher.routeFileDownload(msg, requestPacket.getPacketId());

        requests.put(requestPacket.getPacketId(), msg);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, MessageFileResponsePacket msg, List<Object> out) throws Exception {
        decodeResponse(ctx, msg, out);
    }

    protected void decodeResponse(ChannelHandlerContext ctx, final MessageFileResponsePacket msg, List<Object> out) throws Exception {
        String packetId = msg.getPacketId();
        // Removing rather than reading means a second response with the same id finds nothing and
        // is only logged.
        final IFileDownloadReq req = requests.remove(packetId);

        if (req == null) {
            logger.error("resp cannot mach req");
            return;
        }

        NettyClient.executor.execute(() -> handleResponse(msg, req));
    }

    private void handleResponse(MessageFileResponsePacket msg, IFileDownloadReq req) {
        try {
            //check response status from tunnel
            // 移除网关请求结果监听器
            dispatcher.removeRequest(msg.getPacketId());
            FileDownloadCallBack callBack = req.callBack();

            // Success needs both an error code of "0" after trimming, so " 0 " counts, and a file;
            // any other code, or "0" with no file, goes to onFailure.
            if (("0".equals(msg.getErrorCode().trim())) && (msg.getFile() != null)) {
                callBack.onSuccess(msg.getFile());
            } else {
                //error
                TunnelError error = TunnelError.builder()
                        .resp(msg.getFile() == null ? "dowload file is null" : msg.getFile())
                        .errorCode(msg.getErrorCode())
                        .errorMsg(msg.getErrorMessage() + "dowload file is null")
                        .build();
                callBack.onFailure(error);
            }
        } catch (Throwable throwable) {
            // Anything thrown, including by the callback, is printed here and goes no further.
            throwable.printStackTrace();
        }
    }
}
