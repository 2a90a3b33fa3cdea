/*
 * Describes a file upload reply, holding the sender's user, device and ip, a result code and
 * message, and free text; getCommand always returns the file upload response command.
 */
package com.zenvivo.xcs.aip.protocol.response;

import com.zenvivo.xcs.aip.protocol.AbstractPacket;
import com.zenvivo.xcs.aip.protocol.PacketCommands;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@ToString
@EqualsAndHashCode(callSuper = false)
public class FileUploadResponsePacket extends AbstractPacket {

    @Getter
    private String packetId;

    @Getter
    private String fromUserId;

    @Getter
    private String fromDevice;

    @Getter
    private String ip;

    /**
     * The code stays "0" and the message stays empty until a setter replaces them.
     */
    @Getter
    private String errorCode = "0";

    @Getter
    private String errorMessage = "";

    @Getter
    private String message;

    @Override
    public Byte getCommand() {
        return PacketCommands.FILE_UPLOAD_RESPONSE;
    }
}
