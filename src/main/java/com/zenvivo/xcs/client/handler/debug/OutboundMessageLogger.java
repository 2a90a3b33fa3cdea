/*
 * Logs each outbound message as pretty-printed JSON with the remote host and port, then passes the
 * write on unchanged. Heartbeat requests go to the heartbeat category shared with the inbound
 * logger. Upload requests reuse InboundMessageLogger.FileBytesFilter to hide the file bytes and
 * add the size in kilobytes.
 */
package com.zenvivo.xcs.client.handler.debug;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zenvivo.xcs.aip.protocol.request.FileUploadRequestPacket;
import com.zenvivo.xcs.aip.protocol.request.HeartBeatRequestPacket;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

import java.net.InetSocketAddress;

/**
 * One instance may sit in many pipelines, because its only fields are loggers set at construction
 * and write keeps no per-channel state.
 */
@ChannelHandler.Sharable
public class OutboundMessageLogger extends ChannelOutboundHandlerAdapter {

    private InternalLogger heartBeatLogger = InternalLoggerFactory.getInstance("HeartBeat");
    private InternalLogger outboundLogger = InternalLoggerFactory.getInstance("LastOutBoundMessageLoggingHandler");

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        InetSocketAddress address = (InetSocketAddress) ctx.channel().remoteAddress();

        if (msg instanceof HeartBeatRequestPacket) {
            heartBeatLogger.info(JSON.toJSONString(msg, true) + "\nfrom server:" + address.getAddress().getHostAddress() + ":" +
                    address.getPort());
        } else if (msg instanceof FileUploadRequestPacket) {
            // The size is computed as in the inbound logger: 10240 bytes logs as 10.0KB.
            outboundLogger.info(JSON.toJSONString(msg, new SerializeFilter[]{
                    new InboundMessageLogger.FileBytesFilter()
            }, new SerializerFeature[]{
                    SerializerFeature.PrettyFormat
            }) + "\n filesize:" + ((FileUploadRequestPacket) msg).getFile().length / 1024f + "KB\nfrom server:" +
                    address.getAddress().getHostAddress() + ":" + address.getPort());
        } else {
            outboundLogger.info(JSON.toJSONString(msg, true) + "\nfrom server:" + address.getAddress().getHostAddress() + ":" + address
                    .getPort());
        }
        // Passing on the same promise lets the caller's write future complete; without this call
        // the message would never reach the socket.
        super.write(ctx, msg, promise);
    }
}
