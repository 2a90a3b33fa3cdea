/*
 * Pairs ordinary message requests with their responses by packet id. encodeRequest builds a
 * MessageRequestPacket, registers the request with the dispatcher and keeps it under the packet
 * id; decodeResponse takes it back out and runs handleResponse on NettyClient.executor, which
 * clears the dispatcher record and calls the request's callback with the parsed reply or a
 * TunnelError.
 */
package com.zenvivo.xcs.client.handler;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Strings;
import com.zenvivo.xcs.aip.protocol.request.MessageRequestPacket;
import com.zenvivo.xcs.aip.protocol.response.MessageResponsePacket;
import com.zenvivo.xcs.client.MessageDispatcher;
import com.zenvivo.xcs.client.NettyClient;
import com.zenvivo.xcs.client.core.CommMessageReq;
import com.zenvivo.xcs.client.core.IMessageReq;
import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.TunnelError;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageCodec;
import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageCodec extends MessageToMessageCodec<MessageResponsePacket, IMessageReq> {

    private final InternalLogger logger = InternalLoggerFactory.getInstance("MessageCodec");

    /**
     * Requests awaiting a response, keyed by packet id; added on encode and removed by the first
     * matching response.
     */
    private final Map<String, IMessageReq> requests = new ConcurrentHashMap<>();
    private final MessageDispatcher dispatcher;

    public MessageCodec(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, IMessageReq msg, List<Object> out) throws Exception {
        encodeRequest(ctx, msg, out);
    }

    protected void encodeRequest(ChannelHandlerContext ctx, IMessageReq msg, List<Object> out) throws Exception {

        MessageRequestPacket requestPacket = new MessageRequestPacket();
        Location location = msg.location();
        requestPacket.setHostCode(location.getHostCode());
        requestPacket.setUrl(location.getUrl());
        // A CommMessageReq supplies its params map directly; any other request has its JSON
        // properties turned into a map by a serialize-and-parse round trip.
        if (msg instanceof CommMessageReq) {
            Map<String, Object> param = ((CommMessageReq) msg).params();
            requestPacket.setParam(param);
            out.add(requestPacket);
        } else {
            Map param = (Map) JSON.parse(JSON.toJSONString(msg));
            requestPacket.setParam(param);
            out.add(requestPacket);
        }
        dispatcher.routeMessage(msg, requestPacket.getPacketId());

        requests.put(requestPacket.getPacketId(), msg);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, MessageResponsePacket msg, List<Object> out) throws Exception {
        decodeResponse(ctx, msg, out);
    }

    protected void decodeResponse(ChannelHandlerContext ctx, final MessageResponsePacket msg
            , List<Object> out) throws Exception {
        String packetId = msg.getPacketId();
        final IMessageReq req = requests.remove(packetId);

        if (req == null) {
            logger.error("resp cannot mach req");
            return;
        }
        MessageCallBack callBack = req.callBack();
        // Without a callback the response is logged and dropped; handleResponse never runs, so the
        // dispatcher record for this id is not removed here.
        if (callBack == null) {
            logger.error("CallBack From s% is Null", req.getClass().getCanonicalName());
            return;
        }

        NettyClient.executor.execute(() -> handleResponse(msg, req, callBack));
    }

    private void handleResponse(MessageResponsePacket msg, IMessageReq req, MessageCallBack callBack) {
        try {
            //check response status from tunnel
            // 移除网关请求结果监听器
            dispatcher.removeRequest(msg.getPacketId());

            // The code is trimmed before comparing, so " 0" counts as success; a null code throws
            // and ends in the catch with no callback.
            if (("0".equals(msg.getErrorCode().trim()))) {
                String json = msg.getMessage();
                // Parsing happens before the emptiness check; an empty message parses to null and
                // both end in the "-100" failure below.
                Object t = JSON.parseObject(json, req.respClazz());

                // The error text joins the server's message, a marker and the id, e.g. "ok" and
                // "p7" give "ok|message_empty|p7".
                if (Strings.isNullOrEmpty(json) || (t == null)) {
                    TunnelError error = TunnelError.builder()
                            .resp(msg.getMessage())
                            .errorCode("-100")
                            .errorMsg(msg.getErrorMessage() + "|message_empty|" + msg.getPacketId())
                            .build();
                    callBack.onFailure(error);
                    return;
                }
                callBack.onSuccess(t);
            } else {
                //error
                TunnelError error = TunnelError.builder()
                        .resp(msg.getMessage())
                        .errorCode(msg.getErrorCode())
                        .errorMsg(msg.getErrorMessage())
                        .build();
                // A non-zero code passes the server's own code, message and raw reply to
                // onFailure.
                callBack.onFailure(error);
            }
        } catch (Throwable throwable) {
            // Anything thrown, including by the callback, is printed and goes no further.
            throwable.printStackTrace();
        }
    }
}
