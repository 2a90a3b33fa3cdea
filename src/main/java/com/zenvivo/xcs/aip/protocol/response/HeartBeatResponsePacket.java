/*
 * Holds only a packet id and always reports the heartbeat response command, so equals and hashCode
 * compare instances by that id alone.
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
public class HeartBeatResponsePacket extends AbstractPacket {

    @Getter
    private String packetId;

    @Override
    public Byte getCommand() {
        return PacketCommands.HEARTBEAT_RESPONSE;
    }
}
