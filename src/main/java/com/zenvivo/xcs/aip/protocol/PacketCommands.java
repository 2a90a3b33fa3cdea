/*
 * Command codes for the header's command byte. Each request is odd and its response is the next
 * even number, from login 1/2 through heartbeat 11/12. PacketCodec registers every code except
 * UNSUPPORTED to a packet class. Codes must be unique and fit in a byte, since a duplicate would
 * overwrite an earlier registration in PacketCodec's map.
 */
package com.zenvivo.xcs.aip.protocol;

/**
 * The constants are Byte objects, so they serve directly as keys in PacketCodec's Byte-keyed map.
 */
public interface PacketCommands {
    /**
     * 	未知命令
     */
    public static final Byte UNSUPPORTED = 0x0;

    /**
     * 		登录请求
     */
    public static final Byte LOGIN_REQUEST = 0x1;

    /**
     * 		登录响应
     */
    public static final Byte LOGIN_RESPONSE = 0x2;

    /**
     * 		普通消息请求，发送文本
     */
    public static final Byte MESSAGE_REQUEST = 0x3;

    /**
     * 		普通消息响应，返回文本
     */
    public static final Byte MESSAGE_RESPONSE = 0x4;

    /**
     * 		文件传输请求
     */
    public static final Byte FILE_UPLOAD_REQUEST = 0x5;

    /**
     * 		文件传输响应
     */
    public static final Byte FILE_UPLOAD_RESPONSE = 0x6;

    /**
     * 		通道传输请求
     */
    public static final Byte CHANNEL_REQUEST = 0x7;

    /**
     * 		通道传输响应
     */
    public static final Byte CHANNEL_RESPONSE = 0x8;

    /**
     * 		二进制消息
     */
    public static final Byte MESSAGE_FILE_REQUEST = 0x9;

    /**
     * 		二进制消息响应
     */
    public static final Byte MESSAGE_FILE_RESPONSE = 10;


    /**
     * 		心跳请求
     */
    public static final Byte HEARTBEAT_REQUEST = 11;

    /**
     * 		心跳响应
     */
    public static final Byte HEARTBEAT_RESPONSE = 12;
}
