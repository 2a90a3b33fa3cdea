package com.zenvivo.recognize.library.longSpeech.request;

import com.zenvivo.recognize.library.longSpeech.session.CommunicationService;
import com.zenvivo.recognize.library.longSpeech.token.TokenBuilder;
import com.zenvivo.recognize.library.longSpeech.util.Logger;

/**
 * Wraps each client-to-server command in an 8-byte header and passes it to CommunicationService,
 * always with session ID 0.
 */
public class RequestSender {

    /**
     * 请求获取令牌
     * <p>
     * 请求方向	客户端->服务端
     * 命令字	0x1E
     * 标志	0x30
     * 参数	0x00
     * Payload长度	0x05
     * Payload	对应JSON令牌
     */
    public static void requestToken(int languageType) {
        Logger.d("获取令牌");
        // 30 is command 0x1E.
        sendRequest(TokenBuilder.buildHeader(30),
                TokenBuilder.buildJsonToken(languageType), 0);
    }

    /**
     * 发送语音数据
     * <p>
     * 请求方向	客户端->服务端
     * 命令字	0x1F
     * 标志	0x30
     * 参数	0x00
     * Payload长度	0x05
     * Payload	语音数据
     */
    public static void sendAudio(byte[] bytes) {
        Logger.d("发送语音数据");
        RequestSender.sendRequest(
                TokenBuilder.buildHeader(31),
                TokenBuilder.wrapPayload(bytes), 0);
    }

    /**
     * 发送语音数据 结束包
     * <p>
     * 请求方向	客户端->服务端
     * 命令字	0x20
     * 标志	0x30
     * 参数	0x00
     * Payload长度	0x05
     */
    public static void sendEndPacket() {
        Logger.d("发送语音数据结束包");
        // The end packet carries the binary token from buildToken, not the JSON one.
        sendRequest(TokenBuilder.buildHeader(32),
                TokenBuilder.buildToken(), 0);
    }

    /**
     * 请求返回语音识别当前结果
     * <p>
     * 请求方向	客户端->服务端
     * 命令字	0x21
     * 标志	0x30
     * 参数	0x00
     * Payload长度	0x05
     */
    public static void requestResult() {
        Logger.d("请求返回语音识别当前结果");
        // The body is empty, so the header alone asks for results.
        RequestSender.sendRequest(
                TokenBuilder.buildHeader(33),
                TokenBuilder.getEmptyBytes(), 0);
    }

    private static void sendRequest(byte[] header, byte[] body, int sessionId) {
        CommunicationService communicationService =
                CommunicationService.getInstance();
        // With no CommunicationService instance the request is dropped and nothing is reported.
        if (communicationService != null) {
            Logger.i("communicationService != null & request");
            communicationService.request(header, body, sessionId);
        }
    }

    public static void closeSession(int sessionId) {
        CommunicationService communicationService =
                CommunicationService.getInstance();
        if (communicationService != null) {
            Logger.d("关闭 session");
            communicationService.closeSession(sessionId);
        }
    }
}
