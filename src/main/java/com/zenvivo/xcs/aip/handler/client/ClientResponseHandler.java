package com.zenvivo.xcs.aip.handler.client;

import com.zenvivo.xcs.aip.protocol.response.ChannelResponsepacket;
import com.zenvivo.xcs.client.ResponseCallback;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class ClientResponseHandler extends SimpleChannelInboundHandler {

    private final ResponseCallback responseCallback;

    public ClientResponseHandler(ResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        handleResponse(ctx, (ChannelResponsepacket) msg);
    }

    protected void handleResponse(ChannelHandlerContext ctx, ChannelResponsepacket msg) throws Exception {
        responseCallback.cancelRequest(msg.getPacketId());
    }

}
