/*
 * Builds byte arrays for the synthesis protocol: an 8-byte command header, an auth body and a
 * synthesis request body. Credentials are static state set by setCredentials, which has to run
 * before buildAuthPacket; otherwise the id and key parts come back null. Multi-byte numbers are
 * encoded through ByteUtil.intToBytes, and strings through String.getBytes with the platform
 * default charset.
 */
package com.zenvivo.synthesize.library.protocol;

import android.text.TextUtils;

import com.zenvivo.synthesize.library.SynthesizeSdk;
import com.zenvivo.synthesize.library.bean.SpeechParams;
import com.zenvivo.synthesize.library.util.ByteUtil;
import com.zenvivo.synthesize.library.util.Logger;

public class PacketBuilder {
    private static String appId;
    private static String appKey;

    public static void setCredentials(String appId, String appKey) {
        PacketBuilder.appId = appId;
        PacketBuilder.appKey = appKey;
    }

    private static byte[] getZeroFlag() {
        return new byte[]{0};
    }

    private static byte[] getAppIdBytes() {
        return TextUtils.isEmpty(appId) ? null : appId.getBytes();
    }

    private static byte[] getAppKeyBytes() {
        return TextUtils.isEmpty(appKey) ? null : appKey.getBytes();
    }

    private static byte[] getOneFlag() {
        return new byte[]{1};
    }

    // 8字节包头，只填前4个字节
    private static byte[] buildHeader(int one, int two, int three, int four) {
        // The last four bytes stay 0, and each byte cast keeps only the low 8 bits, so 300 becomes
        // 44.
        byte[] b = new byte[8];
        b[0] = (byte) one;
        b[1] = (byte) two;
        b[2] = (byte) three;
        b[3] = (byte) four;
        return b;
    }

    public static byte[] buildCommand(int command) {
        // For example, buildCommand(7) returns {7, 48, 3, 0, 0, 0, 0, 0}.
        return buildHeader(command, 48, 3, 0);
    }

    public static byte[] buildAuthPacket() {
        // The argument order is the byte layout: id, key, the flags 0, 1 and 2, the version's
        // length, then the version itself; for version 2.4.0 the length is 5.
        return ByteUtil.concat(
                getAppIdBytes(),
                getAppKeyBytes(),
                getZeroFlag(),
                getOneFlag(),
                getTwoFlag(),
                getVersionLengthBytes(),
                getVersionBytes());
    }

    private static byte[] getTwoFlag() {
        return new byte[]{2};
    }

    private static byte[] getVersionLengthBytes() {
        return ByteUtil.intToBytes(SynthesizeSdk.getVersion().length());
    }

    private static byte[] getVersionBytes() {
        return TextUtils.isEmpty(SynthesizeSdk.getVersion()) ? null : SynthesizeSdk.getVersion().getBytes();
    }

    public static byte[] buildSynthesisPacket(int order, int segNum, SpeechParams speechParams,
                                              String content) {
        // Pitch and style go out as single bytes, so only their low 8 bits survive.
        byte[] pitch = new byte[]{(byte) speechParams.getPitch()};
        byte[] segNumBuffer = ByteUtil.intToBytes(segNum);
        byte[] orderBuffer = ByteUtil.intToBytes(order);
        byte[] volumeBuffer = ByteUtil.intToBytes(speechParams.getVolume());
        byte[] speedBuffer = ByteUtil.intToBytes(speechParams.getSpeed());
        byte[] modeBuffer = ByteUtil.intToBytes(speechParams.getMode());
        byte[] synTypeBuffer = new byte[]{(byte) speechParams.getStyle()};
        // The end flag is 1 in every packet built here.
        byte[] isEndBuffer = new byte[]{1};
        // Logs only the first byte of the encoded order, not the whole value.
        Logger.info("语音合成--发出去的顺序：" + orderBuffer[0]);
        return ByteUtil.concat(
                pitch,
                segNumBuffer,
                orderBuffer,
                volumeBuffer,
                speedBuffer,
                modeBuffer,
                synTypeBuffer,
                isEndBuffer,
                content.getBytes());
    }
}
