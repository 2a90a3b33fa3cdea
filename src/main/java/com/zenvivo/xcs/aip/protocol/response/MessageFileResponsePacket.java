/*
 * Replies with a file's bytes plus the sender's user, device and ip and a result code and message;
 * getCommand always returns the message file response command.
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
public class MessageFileResponsePacket extends AbstractPacket {
    @Getter
    private String packetId;

    @Getter
    private String fromUserId;

    @Getter
    private String fromDevice;

    @Getter
    private String ip;

    @Getter
    private String errorCode = "0";

    @Getter
    private String errorMessage = "";

    /**
     * Starts as an empty array, so getFile returns null only if null was set.
     */
    @Getter
    private byte[] file = new byte[0];

    @Override
    public Byte getCommand() {
        return PacketCommands.MESSAGE_FILE_RESPONSE;
    }
}
