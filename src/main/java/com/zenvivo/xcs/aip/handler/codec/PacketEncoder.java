/*
 * Encodes each outbound AbstractPacket into the wire frame by delegating to PacketCodec.INSTANCE.
 * Messages of other types skip this encoder.
 */
package com.zenvivo.xcs.aip.handler.codec;

import com.zenvivo.xcs.aip.protocol.AbstractPacket;
import com.zenvivo.xcs.aip.protocol.PacketCodec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class PacketEncoder extends MessageToByteEncoder<AbstractPacket> {

    @Override
    protected void encode(ChannelHandlerContext ctx, AbstractPacket msg, ByteBuf out) throws Exception {
        writePacket(ctx, msg, out);
    }

    /**
     * Frame layout and serializer choice live entirely in PacketCodec.encode.
     */
    protected void writePacket(ChannelHandlerContext ctx, AbstractPacket msg, ByteBuf out) {
        PacketCodec.INSTANCE.encode(out, msg);
    }
}
