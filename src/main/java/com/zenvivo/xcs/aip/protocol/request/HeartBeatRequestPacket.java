/*
 * Heartbeat request carrying only an id and app type.
 */
package com.zenvivo.xcs.aip.protocol.request;

import com.zenvivo.xcs.aip.protocol.AbstractPacket;
import com.zenvivo.xcs.aip.protocol.PacketCommands;
import com.zenvivo.xcs.client.UuidGenerator;
import lombok.Data;
import lombok.Getter;

/**
 * Lombok generates the no-arg constructor, so packetId is set by UuidGenerator when the object is
 * built and changes later only through its setter.
 */
@Data
public class HeartBeatRequestPacket extends AbstractPacket {

    /**
     * 通用字段
     */
    @Getter
    private String packetId = UuidGenerator.generateUuid(this);

    @Getter
    private String appType;

    @Override
    public Byte getCommand() {
        return PacketCommands.HEARTBEAT_REQUEST;
    }
}
