/*
 * Digests the string's UTF-8 bytes with MD5 and writes each of the 16 digest bytes as two hex
 * digits.
 */
package com.zenvivo.xcs.client.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The hash that DeviceIdUtils repeats to derive its ids: MD5 as 32 lower-case hex digits.
 */
class StringHasher {

    static String hash(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a byte as unsigned, so (byte) -1 gives ff and 5 gives 05.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
