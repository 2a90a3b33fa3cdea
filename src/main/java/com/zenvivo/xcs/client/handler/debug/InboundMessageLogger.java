/*
 * Logs every decoded inbound packet as pretty-printed JSON with the remote host and port, then
 * forwards it down the pipeline. Heartbeat responses go to their own log category. File responses
 * that carry bytes are serialized through FileBytesFilter, so the byte array shows as empty and
 * the size is appended in kilobytes instead. FileBytesFilter is public and static so that
 * OutboundMessageLogger can reuse it for upload requests.
 */
package com.zenvivo.xcs.client.handler.debug;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.zenvivo.xcs.aip.protocol.AbstractPacket;
import com.zenvivo.xcs.aip.protocol.request.FileUploadRequestPacket;
import com.zenvivo.xcs.aip.protocol.response.HeartBeatResponsePacket;
import com.zenvivo.xcs.aip.protocol.response.MessageFileResponsePacket;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

import java.net.InetSocketAddress;

public class InboundMessageLogger extends SimpleChannelInboundHandler<AbstractPacket> {

    /**
     * Logger names act as categories for the logging backend. The heartbeat name matches the one
     * in OutboundMessageLogger, so heartbeats in both directions land in one category.
     */
    private InternalLogger inboundLogger = InternalLoggerFactory.getInstance("FirstInBoundMessageLoggingHandler");
    private InternalLogger heartBeatLogger = InternalLoggerFactory.getInstance("HeartBeat");

    @Override
    protected void channelRead0(ChannelHandlerContext context, AbstractPacket message) throws Exception {
        logPacket(context, message);
    }

    /**
     * Chooses the logger and the serialization by packet type. The cast requires the channel's
     * remote address to be an InetSocketAddress.
     */
    protected void logPacket(ChannelHandlerContext ctx, AbstractPacket packet) throws Exception {

        InetSocketAddress address = (InetSocketAddress) ctx.channel().remoteAddress();

        if (packet instanceof HeartBeatResponsePacket) {
            heartBeatLogger.info(JSON.toJSONString(packet, true) + "\nfrom server:" + address.getAddress().getHostAddress() + ":" +
                    address.getPort());

        } else if (packet instanceof MessageFileResponsePacket && (((MessageFileResponsePacket) packet).getFile() !=
                null)) {

            byte[] file = ((MessageFileResponsePacket) packet).getFile();
            // Float division keeps the fraction: 1536 bytes logs as 1.5KB and 512 bytes as 0.5KB.
            inboundLogger.info(JSON.toJSONString(packet, new SerializeFilter[]{
                    new FileBytesFilter()
            }, new SerializerFeature[]{
                    SerializerFeature.PrettyFormat
            }) + "\n filesize:" + file.length / 1024f + "KB\nfrom server:" + address.getAddress().getHostAddress()
                    + ":" + address.getPort());
            if (file == null) {
                ((MessageFileResponsePacket) packet).setFile(new byte[0]);
            }

        } else {
            inboundLogger.info(JSON.toJSONString(packet, true) + "\nfrom server:" + address.getAddress().getHostAddress() + ":" +
                    address.getPort());
        }
        // SimpleChannelInboundHandler consumes the message it matched, so this explicit fire is
        // what lets later inbound handlers receive the packet; without it, processing would stop
        // here.
        ctx.fireChannelRead(packet);
    }

    // Blanks the "file" field of file packets in the logged JSON.
    public static final class FileBytesFilter implements ValueFilter {

        /**
         * Only the serialized output changes: the packet keeps its own array, and any other field
         * or packet type passes through unchanged.
         */
        @Override
        public Object process(Object object, String name, Object value) {
            if (!((object instanceof MessageFileResponsePacket) || (object instanceof FileUploadRequestPacket)) || !
                    "file".equals(name)) {
                return value;
            } else {
                return new byte[0];
            }
        }
    }

}
