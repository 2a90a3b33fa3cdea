/*
 * Byte helpers for the packet format and for recorded audio.
 */
package com.zenvivo.recognize.library.longSpeech.util;

import java.io.ByteArrayOutputStream;

public class ByteUtils {

    /**
     * Four bytes, most significant first (the byte order of the packet length in CommunicationService).
     */
    public static byte[] intToBytes(int value) {
        // Unsigned shifts and the byte casts keep eight bits each: 300 gives 0, 0, 1, 44, and -1
        // gives four 0xFF bytes.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * Joins the arrays in order; a null array adds nothing.
     */
    public static byte[] concat(byte[]... arrays) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] array : arrays) {
            if (array != null) {
                out.write(array, 0, array.length);
            }
        }
        return out.toByteArray();
    }

    /**
     * 16-bit little-endian PCM to samples; an odd last byte is dropped.
     */
    public static short[] toShortArray(byte[] pcm) {
        short[] samples = new short[pcm.length / 2];
        for (int i = 0; i < samples.length; i++) {
            // The low byte is masked to stay unsigned, while the high byte keeps its sign: bytes
            // 0x00, 0xFF give -256, and bytes 0x34, 0x12 give 4660.
            samples[i] = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
        }
        return samples;
    }
}
