/*
 * Receives one raw packet as header, body slice and tag.
 */
package com.zenvivo.recognize.library.longSpeech.session.packet;

public interface PacketListener {
    void onPacket(byte[] headBuffer, byte[] bodyBuffer, int offset, int length, int tag);
}
