/*
 * Handles channel response packets on the client by asking the dispatcher to cancel the request
 * whose packet id the response carries. Packets of other types are passed on to later handlers
 * untouched.
 */
package com.zenvivo.xcs.aip.handler.client;

import com.zenvivo.xcs.aip.protocol.response.ChannelResponsepacket;
import com.zenvivo.xcs.client.MessageDispatcher;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class ClientResponseHandler extends SimpleChannelInboundHandler<ChannelResponsepacket> {

    private final MessageDispatcher dispatcher;

    public ClientResponseHandler(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, ChannelResponsepacket msg) throws Exception {
        handleResponse(ctx, msg);
    }

    protected void handleResponse(ChannelHandlerContext ctx, ChannelResponsepacket msg) throws Exception {
        // The match is by packet id alone; the response body is not read.
        dispatcher.cancelRequest(msg.getPacketId());
    }

}
