/*
 * Splits the inbound TCP stream into whole frames using the 4-byte body length at offset 7, after
 * magic, version, serializer and command bytes. It closes the connection on a bad magic.
 */
package com.zenvivo.xcs.aip.handler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

/**
 * 按长度字段拆包，解决tcp粘包问题；魔数不符时关闭连接
 */
public class PacketFrameDecoder extends LengthFieldBasedFrameDecoder {

    // maxFrameLength = 2^31 - 1, lengthFieldOffset = 7, lengthFieldLength = 4;
    public PacketFrameDecoder() {
        super(Integer.MAX_VALUE, 7, 4);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        // The magic is checked only once all four of its bytes have arrived.
        if (in.readableBytes() < 4) {
            return null;
        }
        // A mismatch closes the channel and returns null, so no frame from this stream is passed
        // on.
        if (in.getInt(in.readerIndex()) != 0x12345678) {
            ctx.channel().close();
            return null;
        }
        return super.decode(ctx, in);
    }
}
