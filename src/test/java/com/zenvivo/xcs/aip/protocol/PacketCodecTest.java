/*
 * Checks PacketCodec and PacketFrameDecoder using Netty buffers and an EmbeddedChannel. The
 * hand-built buffers show the frame layout: a four-byte magic 0x12345678, two single bytes, a
 * command byte at offset 6, a four-byte body length and the body. Round trips go through
 * PacketCodec.INSTANCE directly, while framing is checked by writing bytes into a channel and
 * reading what comes out.
 */
package com.zenvivo.xcs.aip.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvivo.xcs.aip.handler.PacketFrameDecoder;
import com.zenvivo.xcs.aip.protocol.request.MessageRequestPacket;

import java.util.Collections;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import org.junit.Test;

public class PacketCodecTest {

    @Test
    public void requestPacketSurvivesEncodeAndDecode() {
        MessageRequestPacket packet = new MessageRequestPacket();
        packet.setFromUserId("42");
        packet.setFromDevice("imei|imsi|mac");
        packet.setHostCode("2000");
        packet.setUrl("/transfer/user/info");
        packet.setParam(Collections.singletonMap("userid", "42"));

        ByteBuf buf = Unpooled.buffer();
        PacketCodec.INSTANCE.encode(buf, packet);
        assertEquals(0x12345678, buf.getInt(0));
        assertEquals(PacketCommands.MESSAGE_REQUEST.byteValue(), buf.getByte(6));

        AbstractPacket decoded = PacketCodec.INSTANCE.decode(buf);
        // The decoded packet equals the original, and packetId is compared on its own as well.
        assertEquals(packet, decoded);
        assertEquals(packet.getPacketId(), ((MessageRequestPacket) decoded).getPacketId());
        // Decoding consumes the whole frame, leaving nothing readable.
        assertFalse(buf.isReadable());
    }

    @Test
    public void unknownCommandDecodesAsUnsupported() {
        ByteBuf buf = Unpooled.buffer();
        // Command byte 99 has no packet type; the body is "{}", hence length 2.
        buf.writeInt(0x12345678).writeByte(1).writeByte(1).writeByte(99).writeInt(2).writeBytes("{}".getBytes());
        assertTrue(PacketCodec.INSTANCE.decode(buf) instanceof UnSupportPacket);
    }

    @Test
    public void frameWithWrongMagicClosesTheChannel() {
        EmbeddedChannel channel = new EmbeddedChannel(new PacketFrameDecoder());
        // A frame with a different magic is not passed on, and the decoder closes the channel.
        channel.writeInbound(Unpooled.buffer().writeInt(0xCAFEBABE).writeByte(1).writeByte(1).writeByte(3).writeInt(0));
        assertNull(channel.readInbound());
        assertFalse(channel.isOpen());
    }

    @Test
    public void packetArrivingInTwoReadsSplitInsideTheMagicIsDecoded() {
        ByteBuf packet = Unpooled.buffer();
        PacketCodec.INSTANCE.encode(packet, new MessageRequestPacket());
        int length = packet.readableBytes();
        EmbeddedChannel channel = new EmbeddedChannel(new PacketFrameDecoder());
        // Only the first two bytes arrive first, splitting the magic, so the decoder must wait
        // rather than reject them.
        channel.writeInbound(packet.readBytes(2));
        channel.writeInbound(packet);
        assertTrue(channel.isOpen());
        ByteBuf frame = channel.readInbound();
        // The emitted frame is the whole encoded packet, length included.
        assertEquals(length, frame.readableBytes());
        // readInbound hands the buffer to the test, which releases it.
        frame.release();
    }
}
