/*
 * Login request carrying the sender's user and device, client details, a type with a parameter
 * map, a host code and a URL, reported as LOGIN_REQUEST.
 */
package com.zenvivo.xcs.aip.protocol.request;

import com.zenvivo.xcs.aip.protocol.AbstractPacket;
import com.zenvivo.xcs.aip.protocol.PacketCommands;
import com.zenvivo.xcs.client.UuidGenerator;
import lombok.Data;
import lombok.Getter;

import java.util.Map;

/**
 * 登录请求
 *
 */
@Data
public class LoginRequestPacket extends AbstractPacket {

    /**
     * 通用字段
     */
    @Getter
    private String packetId = UuidGenerator.generateUuid(this);

    /**
     * packetId above comes from UuidGenerator during Lombok's no-arg construction unless its
     * setter replaces it.
     */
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

    /**
     * 业务参数
     */
    @Getter
    private String type;

    @Getter
    private Map<String, Object> param;

    @Getter
    private String hostCode;

    @Getter
    private String url;

    /**
     * Each request class in this package returns its own PacketCommands constant here.
     */
    @Override
    public Byte getCommand() {
        return PacketCommands.LOGIN_REQUEST;
    }
}
