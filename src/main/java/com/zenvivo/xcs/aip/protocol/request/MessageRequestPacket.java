/*
 * Carries a message request as a packet, holding a sender identity, client details, a target url
 * and a parameter map, with a packet id assigned on construction; getCommand always reports the
 * message request command.
 */
package com.zenvivo.xcs.aip.protocol.request;

import com.zenvivo.xcs.aip.protocol.AbstractPacket;
import com.zenvivo.xcs.aip.protocol.PacketCommands;
import com.zenvivo.xcs.client.UuidGenerator;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@ToString
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class MessageRequestPacket extends AbstractPacket {
    @Getter
    private String packetId = UuidGenerator.generateUuid(this);

    @Getter
    private String fromUserId;

    @Getter
    private String fromDevice;

    @Getter
    private String terminal;

    @Getter
    private String clientVersion;

    @Getter
    private String appType;

    @Getter
    private String hostCode;

    @Getter
    private String url;

    @Getter
    private Map<String, Object> param;

    @Override
    public Byte getCommand() {
        return PacketCommands.MESSAGE_REQUEST;
    }
}
