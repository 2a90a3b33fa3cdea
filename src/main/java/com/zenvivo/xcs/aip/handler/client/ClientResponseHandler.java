package com.zenvivo.xcs.aip.handler.client;

import com.zenvivo.xcs.aip.protocol.response.ChannelResponsepacket;
import com.zenvivo.xcs.client.MessageDispatcher;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class ClientResponseHandler extends SimpleChannelInboundHandler<ChannelResponsepacket> {

    private final MessageDispatcher responseCallback;

    public ClientResponseHandler(MessageDispatcher responseCallback) {
        this.responseCallback = responseCallback;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, ChannelResponsepacket msg) throws Exception {
        handleResponse(ctx, msg);
    }

    protected void handleResponse(ChannelHandlerContext ctx, ChannelResponsepacket msg) throws Exception {
        responseCallback.cancelRequest(msg.getPacketId());
    }

}
