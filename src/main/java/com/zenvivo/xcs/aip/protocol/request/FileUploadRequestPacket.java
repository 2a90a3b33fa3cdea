/*
 * File upload request with sender, client and host details, a target URL with parameters, a key, a
 * type and the file bytes, reported as FILE_UPLOAD_REQUEST; Lombok's @Data supplies accessors and
 * a no-arg constructor.
 */
package com.zenvivo.xcs.aip.protocol.request;

import com.zenvivo.xcs.aip.protocol.AbstractPacket;
import com.zenvivo.xcs.aip.protocol.PacketCommands;
import com.zenvivo.xcs.client.UuidGenerator;
import lombok.Data;
import lombok.Getter;

import java.util.Map;

@Data
public class FileUploadRequestPacket extends AbstractPacket {

    @Getter
    private String packetId = UuidGenerator.generateUuid(this);

    @Getter
    private String fromDevice;

    @Getter
    private String fromUserId;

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

    @Getter
    private String key;

    /**
     * Lombok's generated equals and toString handle this array by content, element by element.
     */
    @Getter
    private byte[] file;

    @Getter
    private String type;


    @Override
    public Byte getCommand() {
        return PacketCommands.FILE_UPLOAD_REQUEST;
    }
}
