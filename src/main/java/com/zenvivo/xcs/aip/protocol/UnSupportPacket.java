/*
 * Returned by PacketCodec.decode when the command or serializer id is unknown; reports command 0.
 */
package com.zenvivo.xcs.aip.protocol;

public class UnSupportPacket extends AbstractPacket {
    @Override
    public Byte getCommand() {
        return PacketCommands.UNSUPPORTED;
    }
}
