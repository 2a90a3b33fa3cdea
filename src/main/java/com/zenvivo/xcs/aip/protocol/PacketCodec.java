/*
 * Converts packets to and from the wire frame: a 4-byte magic, version, serializer id, command, a
 * 4-byte body length, then the body. The singleton INSTANCE builds two lookup tables once: command
 * byte to packet class, and serializer id to serializer. encode always uses Serializer.DEFAULT.
 * decode picks the serializer from the frame and the class from the command, falling back to
 * UnSupportPacket when either lookup misses. PacketEncoder and PacketDecoder both go through it.
 */
package com.zenvivo.xcs.aip.protocol;

import com.zenvivo.xcs.aip.protocol.request.ChannelRequestPacket;
import com.zenvivo.xcs.aip.protocol.request.FileUploadRequestPacket;
import com.zenvivo.xcs.aip.protocol.request.HeartBeatRequestPacket;
import com.zenvivo.xcs.aip.protocol.request.LoginRequestPacket;
import com.zenvivo.xcs.aip.protocol.request.MessageFileRequestPacket;
import com.zenvivo.xcs.aip.protocol.request.MessageRequestPacket;
import com.zenvivo.xcs.aip.protocol.response.ChannelResponsepacket;
import com.zenvivo.xcs.aip.protocol.response.FileUploadResponsePacket;
import com.zenvivo.xcs.aip.protocol.response.HeartBeatResponsePacket;
import com.zenvivo.xcs.aip.protocol.response.LoginResponsePacket;
import com.zenvivo.xcs.aip.protocol.response.MessageFileResponsePacket;
import com.zenvivo.xcs.aip.protocol.response.MessageResponsePacket;
import com.zenvivo.xcs.aip.serializer.Serializer;
import com.zenvivo.xcs.aip.serializer.achive.FastJsonSerializer;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

public class PacketCodec {

    public static final PacketCodec INSTANCE = new PacketCodec();

    /**
     * Keys are boxed Byte; a primitive byte passed to get is autoboxed, so lookups match. A packet
     * type missing here always decodes to UnSupportPacket.
     */
    private final Map<Byte, Class<? extends AbstractPacket>> packetTypes;
    private final Map<Byte, Serializer> serializers;

    private PacketCodec() {

        packetTypes = new HashMap<>();

        packetTypes.put(PacketCommands.LOGIN_REQUEST, LoginRequestPacket.class);
        packetTypes.put(PacketCommands.LOGIN_RESPONSE, LoginResponsePacket.class);

        packetTypes.put(PacketCommands.MESSAGE_REQUEST, MessageRequestPacket.class);
        packetTypes.put(PacketCommands.MESSAGE_RESPONSE, MessageResponsePacket.class);

        packetTypes.put(PacketCommands.FILE_UPLOAD_REQUEST, FileUploadRequestPacket.class);
        packetTypes.put(PacketCommands.FILE_UPLOAD_RESPONSE, FileUploadResponsePacket.class);

        packetTypes.put(PacketCommands.CHANNEL_REQUEST, ChannelRequestPacket.class);
        packetTypes.put(PacketCommands.CHANNEL_RESPONSE, ChannelResponsepacket.class);

        packetTypes.put(PacketCommands.MESSAGE_FILE_REQUEST, MessageFileRequestPacket.class);
        packetTypes.put(PacketCommands.MESSAGE_FILE_RESPONSE, MessageFileResponsePacket.class);

        packetTypes.put(PacketCommands.HEARTBEAT_REQUEST, HeartBeatRequestPacket.class);
        packetTypes.put(PacketCommands.HEARTBEAT_RESPONSE, HeartBeatResponsePacket.class);

        serializers = new HashMap<>();

        // Only FastJsonSerializer is registered, so a frame naming any other serializer id decodes
        // to UnSupportPacket.
        Serializer serializer = new FastJsonSerializer();
        serializers.put(serializer.getType(), serializer);

    }

    public void encode(ByteBuf byteBuf, AbstractPacket packet) {
        // The body is serialized first because its length must be written before it.
        byte[] bytes = Serializer.DEFAULT.serialize(packet);

        //4个字节的magic number，1个字节的version，1个字节的序列化算法编号，1个字节的指令编号，4个字节的数据包长度，然后是数据包
        byteBuf.writeInt(0x12345678); // 魔数，固定
        // Version is unboxed here, so a packet whose version was set to null throws
        // NullPointerException.
        byteBuf.writeByte(packet.getVersion());
        byteBuf.writeByte(Serializer.DEFAULT.getType()); // 序列化方式
        byteBuf.writeByte(packet.getCommand());
        // The header is 4+1+1+1+4 = 11 bytes. For example, a 20-byte body makes a 31-byte frame,
        // and the length field sits at offset 7, as PacketFrameDecoder expects.
        byteBuf.writeInt(bytes.length);
        byteBuf.writeBytes(bytes); // write the packet data into the byteBuf.
    }



    public AbstractPacket decode(ByteBuf byteBuf) {
        // Skips the magic, already checked by PacketFrameDecoder, and the version, which is never
        // checked.
        byteBuf.skipBytes(4);
        byteBuf.skipBytes(1);

        byte serializeAlgorithm = byteBuf.readByte();    // 然后是序列化算法标识

        byte command = byteBuf.readByte();  // 指令

        int length = byteBuf.readInt();

        // The length comes from the frame; readBytes throws if fewer bytes remain.
        byte[] bytes = new byte[length];
        byteBuf.readBytes(bytes);

        Class<? extends AbstractPacket> packetType = getPacketClass(command);
        Serializer serializer = getSerializer(serializeAlgorithm);
        // The body has already been consumed even for unsupported packets, so the buffer stays
        // aligned at the next frame.
        if( (packetType != null && serializer != null) ) {
            return serializer.deserialize(packetType, bytes);

        }
        return new UnSupportPacket();
    }

    private Serializer getSerializer(byte serializeAlgorithm) {
        return serializers.get(serializeAlgorithm);
    }

    private Class<? extends AbstractPacket> getPacketClass(byte command) {
        return packetTypes.get(command);
    }
}
