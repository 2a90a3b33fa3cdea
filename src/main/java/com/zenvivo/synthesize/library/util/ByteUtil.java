/*
 * Byte helpers for the protocol. concat joins arrays into one buffer of exactly the right size,
 * and intToBytes and toInt convert a 4-byte little-endian integer in both directions.
 */
package com.zenvivo.synthesize.library.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 字节工具。协议中的整数占 4 字节，低位在前（PacketBuilder 把第 0 字节记为包序号）
 */
public class ByteUtil {

    /**
     * 按顺序拼接，跳过 null（未设置的 appId、appKey 或版本号）
     */
    public static byte[] concat(byte[]... parts) {
        // length sizes the buffer first and counts a null part as zero, so put never overflows and
        // array() returns exactly the joined bytes.
        ByteBuffer buffer = ByteBuffer.allocate(length(parts));
        for (byte[] part : parts) {
            if (part != null) {
                buffer.put(part);
            }
        }
        return buffer.array();
    }

    private static int length(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part == null ? 0 : part.length;
        }
        return length;
    }

    public static byte[] intToBytes(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    /**
     * toInt reverses intToBytes: {1, 0, 0, 0} at offset 0 reads as 1. If fewer than 4 bytes follow
     * offset, wrap throws IndexOutOfBoundsException.
     */
    public static int toInt(byte[] bytes, int offset) {
        return ByteBuffer.wrap(bytes, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }
}
