/*
 * Message file request with sender, client, host, URL and parameter fields, reported as
 * MESSAGE_FILE_REQUEST.
 */
package com.zenvivo.xcs.aip.protocol.request;

import com.zenvivo.xcs.aip.protocol.AbstractPacket;
import com.zenvivo.xcs.aip.protocol.PacketCommands;
import com.zenvivo.xcs.client.UuidGenerator;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;

import java.util.Map;

/**
 * The no-arg constructor keeps the UuidGenerator id; the all-args one takes fields in declaration
 * order (packetId, fromUserId, fromDevice, terminal, clientVersion, appType, hostCode, url,
 * param), and its packetId argument replaces the generated one.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MessageFileRequestPacket extends AbstractPacket {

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
        return PacketCommands.MESSAGE_FILE_REQUEST;
    }
}
