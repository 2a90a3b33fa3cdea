/*
 * Rewrites every outgoing AbstractPacket in place just before it leaves the client. removeParams
 * strips user, device and terminal keys from the param map of message, file-upload and
 * file-download packets, then fillHeaders sets header fields from the channel's attributes:
 * CLIENT_INFO gives version, terminal, app type and a default device, while USER_INFO and
 * DEVICE_INFO, set by LoginCodec after login, supply the user id and device. The same packet
 * object is passed on.
 */
package com.zenvivo.xcs.client.handler;

import com.zenvivo.xcs.aip.protocol.AbstractPacket;
import com.zenvivo.xcs.aip.protocol.request.ChannelRequestPacket;
import com.zenvivo.xcs.aip.protocol.request.FileUploadRequestPacket;
import com.zenvivo.xcs.aip.protocol.request.HeartBeatRequestPacket;
import com.zenvivo.xcs.aip.protocol.request.LoginRequestPacket;
import com.zenvivo.xcs.aip.protocol.request.MessageFileRequestPacket;
import com.zenvivo.xcs.aip.protocol.request.MessageRequestPacket;
import com.zenvivo.xcs.aip.session.ClientInfo;
import com.zenvivo.xcs.aip.session.SessionKeys;
import com.zenvivo.xcs.aip.session.SourceDeviceInfo;
import com.zenvivo.xcs.aip.session.UserInfo;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;
import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client发送Packet时的一些数据初始化
 */
@ChannelHandler.Sharable
public class RewriteOutboundHandler extends MessageToMessageEncoder<AbstractPacket> {

    /**
     * Maps the client's build type to the appType header; a build type not listed gives null.
     */
    private static final Map<String, String> APP_TYPES;

    static {
        APP_TYPES = new HashMap<String, String>();
        APP_TYPES.put("Saler", "102");
        APP_TYPES.put("Uni", "");
    }

    private final InternalLogger logger = InternalLoggerFactory.getInstance("RewriteOutBoundMessageHandler");

    /**
     * Only packets are taken here; anything else, such as the logout's empty buffer, passes by.
     */
    @Override
    protected void encode(ChannelHandlerContext ctx, AbstractPacket packet, List<Object> out) throws Exception {
        encodePacket(ctx, packet, out);
    }


    protected void encodePacket(ChannelHandlerContext ctx, AbstractPacket msg,
                                List<Object> out) throws Exception {
        logger.info(msg.getClass().getSimpleName());
        // Both steps change the packet in place and return it, so msg stays the same object.
        msg = fillHeaders(ctx, removeParams(msg));
        out.add(msg);

    }

    /**
     * fillHeaders then sets device, user id and terminal as header fields on these same three
     * packet types.
     */
    private AbstractPacket removeParams(final AbstractPacket msg) {
        // 移除消息中发送的用户信息
        if(msg instanceof MessageRequestPacket) {
            final MessageRequestPacket packet = (MessageRequestPacket) msg;
            Map<String, Object> para = packet.getParam();
            para.remove("userid");
            para.remove("device");
            para.remove("terminal");
        } else if(msg instanceof FileUploadRequestPacket) {
            final FileUploadRequestPacket packet = (FileUploadRequestPacket) msg;
            Map<String, Object> para = packet.getParam();
            para.remove("userid");
            para.remove("device");
            para.remove("terminal");
        } else if(msg instanceof MessageFileRequestPacket) {
            final MessageFileRequestPacket packet = (MessageFileRequestPacket) msg;
            Map<String, Object> para = packet.getParam();
            para.remove("userid");
            para.remove("device");
            para.remove("terminal");
        }

        return msg;
    }

    /**
     * 填充Packet的Header属性
     */
    private AbstractPacket fillHeaders(ChannelHandlerContext ctx, AbstractPacket msg) {
        // CLIENT_INFO must be set on the channel before any packet is written, as the lines below
        // read it directly.
        final ClientInfo clientInfo = ctx.channel().attr(SessionKeys.CLIENT_INFO).get();

        UserInfo userInfo = ctx.channel().attr(SessionKeys.USER_INFO).get();
        SourceDeviceInfo deviceInfo = ctx.channel().attr(SessionKeys.DEVICE_INFO).get();

        // The default device is imei, imsi and macAddr joined by "|", e.g. "111|222|aa:bb", used
        // until login sets DEVICE_INFO.
        String device = clientInfo.getImei() + "|" + clientInfo.getImsi() + "|" + clientInfo.getMacAddr();
        // User id stays "0" until login sets USER_INFO; logout in LoginCodec sets it back to "0".
        String userId = "0";
        final String terminal = clientInfo.getTerminal();
        final String clientVersion = clientInfo.getClientVersion();
        final String appType = APP_TYPES.get(clientInfo.getBuildType());

        if (null != userInfo) {
            userId = userInfo.getFromUserId();
        }

        if (null != deviceInfo) {
            device = deviceInfo.getFromDevice();
        }

        if(msg instanceof MessageRequestPacket) {
            MessageRequestPacket packet = (MessageRequestPacket) msg;
            packet.setClientVersion(clientVersion);
            packet.setFromDevice(device);
            packet.setFromUserId(userId);
            packet.setTerminal(terminal);
            packet.setAppType(appType);
        } else if(msg instanceof FileUploadRequestPacket) {
            FileUploadRequestPacket packet = (FileUploadRequestPacket) msg;
            packet.setClientVersion(clientVersion);
            packet.setFromDevice(device);
            packet.setFromUserId(userId);
            packet.setTerminal(terminal);
            packet.setAppType(appType);
        } else if(msg instanceof MessageFileRequestPacket) {
            MessageFileRequestPacket packet = (MessageFileRequestPacket) msg;
            packet.setClientVersion(clientVersion);
            packet.setFromDevice(device);
            packet.setFromUserId(userId);
            packet.setTerminal(terminal);
            packet.setAppType(appType);
        } else if(msg instanceof HeartBeatRequestPacket) {
            // Heartbeats get only the app type.
            HeartBeatRequestPacket packet = (HeartBeatRequestPacket) msg;
            packet.setAppType(appType);
        } else if(msg instanceof LoginRequestPacket) {
            // Login packets always carry user id "0", even when the channel already holds a user
            // from an earlier login.
            LoginRequestPacket packet = (LoginRequestPacket) msg;
            packet.setClientVersion(clientVersion);
            packet.setFromDevice(device);
            packet.setFromUserId("0");
            packet.setTerminal(terminal);
            packet.setAppType(appType);
        } else if (msg instanceof ChannelRequestPacket) {
            // Channel requests get no user id or device.
            ChannelRequestPacket packet = (ChannelRequestPacket) msg;
            packet.setClientVersion(clientVersion);
            packet.setTerminal(terminal);
            packet.setAppType(appType);
        }

        // Packet types not listed pass through unchanged.
        return msg;
    }
}
