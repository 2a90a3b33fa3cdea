/*
 * Channel request carrying terminal, client version and app type, reported as CHANNEL_REQUEST.
 */
package com.zenvivo.xcs.aip.protocol.request;

import com.zenvivo.xcs.aip.protocol.AbstractPacket;
import com.zenvivo.xcs.aip.protocol.PacketCommands;
import com.zenvivo.xcs.client.UuidGenerator;
import lombok.Data;
import lombok.Getter;

@Data
public class ChannelRequestPacket extends AbstractPacket {

    @Getter
    private String packetId = UuidGenerator.generateUuid(this);

    @Getter
    private String terminal;

    @Getter
    private String clientVersion;

    @Getter
    private String appType;

    /**
     * As the only constructor, it stops Lombok from adding a no-arg one; the packetId argument
     * overwrites the id the field initializer already made, because initializers run before this
     * body.
     */
    public ChannelRequestPacket(String packetId, String terminal, String clientVersion, String appType) {
        this.packetId = packetId;
        this.terminal = terminal;
        this.clientVersion = clientVersion;
        this.appType = appType;
    }

    @Override
    public Byte getCommand() {
        return PacketCommands.CHANNEL_REQUEST;
    }
}
