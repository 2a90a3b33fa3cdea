/*
 * Returns a fresh random UUID string on every call; the packet argument is not read.
 */
package com.zenvivo.xcs.client;

import com.zenvivo.xcs.aip.protocol.AbstractPacket;

import java.util.UUID;

public class UuidGenerator {
    public static final String generateUuid(AbstractPacket packet) {
        return UUID.randomUUID().toString();
    }

}
