/*
 * Turns each inbound buffer into one packet through PacketCodec. It reads header and body without
 * checking readable bytes, so it needs a complete frame.
 */
package com.zenvivo.xcs.aip.handler.codec;

import com.zenvivo.xcs.aip.protocol.PacketCodec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class PacketDecoder extends ByteToMessageDecoder {

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        out.add(PacketCodec.INSTANCE.decode(in));
    }
}
