/*
 * Keeps a connection alive with heartbeats. On any idle event it sends a heartbeat request with a
 * fresh packet id. If that write fails, it reports the channel inactive to the listener. When a
 * heartbeat request arrives, it replies with a response carrying the same packet id. Idle events
 * are always forwarded afterwards, so later handlers see them too.
 */
package com.zenvivo.xcs.aip.handler.server;

import com.zenvivo.xcs.aip.protocol.request.HeartBeatRequestPacket;
import com.zenvivo.xcs.aip.protocol.response.HeartBeatResponsePacket;
import com.zenvivo.xcs.client.ChannelStateListener;
import com.zenvivo.xcs.client.UuidGenerator;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.concurrent.Future;

public class HeartBeatHandler extends SimpleChannelInboundHandler<HeartBeatRequestPacket> {

    /**
     * Receives onChannelInactive only when a heartbeat write fails, not on ordinary disconnects
     * seen by this handler.
     */
    final ChannelStateListener connectionManager;

    public HeartBeatHandler(ChannelStateListener connectionManager) {
        this.connectionManager = connectionManager;
    }

    @Override
    public void userEventTriggered(final ChannelHandlerContext ctx, Object evt) throws Exception {
        // Reader, writer and all-idle events alike trigger a heartbeat.
        if (evt instanceof IdleStateEvent) {
            HeartBeatRequestPacket msg = new HeartBeatRequestPacket();
            msg.setPacketId(UuidGenerator.generateUuid(msg));
            ctx.channel().writeAndFlush(msg).addListener(
                future -> handleWriteResult(ctx, future));
        }
        super.userEventTriggered(ctx, evt);
    }

    private void handleWriteResult(ChannelHandlerContext ctx, Future future) throws Exception {
        // The result is checked in the write listener, once the write completes, rather than when
        // writeAndFlush returns.
        if (!future.isSuccess()) {
            connectionManager.onChannelInactive(ctx.channel());
        }
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, HeartBeatRequestPacket msg) throws Exception {
        sendHeartBeatResponse(ctx, msg);
    }

    protected void sendHeartBeatResponse(ChannelHandlerContext ctx, HeartBeatRequestPacket msg) {
        HeartBeatResponsePacket ackMsg = new HeartBeatResponsePacket();
        // Reusing the request id lets the peer match this acknowledgement to its heartbeat.
        ackMsg.setPacketId(msg.getPacketId());
        ctx.channel().writeAndFlush(ackMsg);
    }
}
