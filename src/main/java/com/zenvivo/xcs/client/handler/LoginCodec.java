/*
 * Sends login requests and applies their results to the channel, and handles logout without a
 * round trip. encodeRequest either resets the channel's session to user "0" for the shared logout
 * request, or builds a LoginRequestPacket and keeps the request under its packet id.
 * decodeResponse takes the request back out and, on NettyClient.executor, runs handleResponse,
 * which on success stores session, device and user attributes on the channel and updates the
 * passport, then registers the transmitter with the dispatcher.
 */
package com.zenvivo.xcs.client.handler;

import com.alibaba.fastjson.JSON;
import com.zenvivo.xcs.aip.protocol.request.LoginRequestPacket;
import com.zenvivo.xcs.aip.protocol.response.LoginResponsePacket;
import com.zenvivo.xcs.aip.session.SessionKeys;
import com.zenvivo.xcs.aip.session.Session;
import com.zenvivo.xcs.aip.session.SourceDeviceInfo;
import com.zenvivo.xcs.aip.session.UserInfo;
import com.zenvivo.xcs.client.MessageDispatcher;
import com.zenvivo.xcs.client.NettyClient;
import com.zenvivo.xcs.client.NettyTransmitter;
import com.zenvivo.xcs.client.auth.Passport;
import com.zenvivo.xcs.client.auth.PassportUpdater;
import com.zenvivo.xcs.client.auth.PhoneLoginResp;
import com.zenvivo.xcs.client.core.ILoginReq;
import com.zenvivo.xcs.client.core.LoginCallBack;
import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.TunnelError;

import io.netty.buffer.EmptyByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageCodec;
import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoginCodec extends MessageToMessageCodec<LoginResponsePacket, ILoginReq> {
    private final InternalLogger logger = InternalLoggerFactory.getInstance("LoginCodec");
    private final Map<String, ILoginReq> requests = new ConcurrentHashMap<>();
    private final PassportUpdater passportUpdater;
    private final MessageDispatcher dispatcher;
    private final NettyTransmitter transmitter;


    public LoginCodec(PassportUpdater passportUpdater, MessageDispatcher dispatcher, NettyTransmitter transmitter) {
        this.passportUpdater = passportUpdater;
        this.dispatcher = dispatcher;
        this.transmitter = transmitter;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, ILoginReq msg, List<Object> out) throws Exception {
        encodeRequest(ctx, msg, out);
    }

    protected void encodeRequest(ChannelHandlerContext ctx, ILoginReq msg, List<Object> out) throws Exception {
        // Compared by identity: only the NettyClient.logoutRequest instance takes this path.
        if (msg == NettyClient.logoutRequest) {
            Channel channel = ctx.channel();
            Session oldSession = channel.attr(SessionKeys.SESSION).get();
            // Expects a session from an earlier login: the device and address are kept while the
            // user id becomes "0".
            Session session = new Session("0", oldSession.getDevice(), oldSession.getIp());
            channel.attr(SessionKeys.SESSION).set(session);
            channel.attr(SessionKeys.USER_INFO).set(new UserInfo("0"));
            // Logout emits an empty buffer instead of a packet and stores nothing in requests, so
            // no response is awaited.
            out.add(new EmptyByteBuf(ctx.alloc()));
            return;
        }

        Location location = msg.location();

        Map param = (Map) JSON.parse(JSON.toJSONString(msg));

        LoginRequestPacket requestPacket = new LoginRequestPacket();
        requestPacket.setHostCode(location.getHostCode());
        requestPacket.setUrl(location.getUrl());
        requestPacket.setParam(param);


        out.add(requestPacket);

        // Unlike the other codecs, the login request is kept only here and not routed through the
        // dispatcher.
        requests.put(requestPacket.getPacketId(), msg);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, LoginResponsePacket msg, List<Object> out) throws Exception {
        decodeResponse(ctx, msg, out);
    }

    protected void decodeResponse(final ChannelHandlerContext ctx, final LoginResponsePacket msg
            , List<Object> out) throws Exception {
        String packetId = msg.getPacketId();
        final ILoginReq req = requests.remove(packetId);

        if (req == null) {
            logger.error("resp cannot match req");
            return;
        }

        // handleResponse runs first in the same task, so the channel attributes are set before the
        // transmitter is registered.
        NettyClient.executor.execute(() -> {
            handleResponse(msg, ctx, req);
            // setting Transmitter
            logger.debug("channelActived login");
            // Runs for every matched response, whatever its error code, once handleResponse has put
            // the session on the channel, so waiting requests go out as the signed-in user.
            dispatcher.registerTransmitter(transmitter);
        });
    }

    private void handleResponse(final LoginResponsePacket msg, final ChannelHandlerContext ctx, final ILoginReq req) {
        try {
            if ("0".equals(msg.getErrorCode().trim())) {
                //set session and userInfo
                InetSocketAddress address = (InetSocketAddress) ctx.channel().remoteAddress();
                Channel channel = ctx.channel();
                // RewriteOutboundHandler reads USER_INFO and DEVICE_INFO to fill the headers of
                // later packets, so these values take effect for requests written after this
                // point.
                channel.attr(SessionKeys.SESSION).set(new Session(msg.getFromUserId(), msg.getFromDevice(), address.getAddress().getHostAddress() + ":" + address.getPort()));
                channel.attr(SessionKeys.DEVICE_INFO).set(new SourceDeviceInfo(msg.getFromDevice()));
                channel.attr(SessionKeys.USER_INFO).set(new UserInfo(msg.getFromUserId()));


                String json = msg.getMessage();
                // set phone login passport
                PhoneLoginResp phoneLoginResp = JSON.parseObject(json, PhoneLoginResp.class);
                // The passport depends on the error_code inside the message, which is checked
                // apart from the packet's own error code.
                if ("0".equals(phoneLoginResp.getError_code())) {
                    Passport passport = phoneLoginResp.getEx_data().getPassport();
                    passportUpdater.updatePassPort(passport);
                }

                // The same message is parsed a second time, now into the request's own response
                // class, for the callback.
                Object t = JSON.parseObject(json, req.respClazz());
                LoginCallBack callBack = req.callBack();
                // A login request may come without a callback; the session is still set.
                if (callBack != null) {
                    callBack.onSuccess(t);
                }
            } else {
                // On failure resp holds the message parsed into the response class, not the raw
                // text.
                TunnelError error = TunnelError.builder()
                        .resp(JSON.parseObject(msg.getMessage(), req.respClazz()))
                        .errorCode(msg.getErrorCode())
                        .errorMsg(msg.getErrorMessage())
                        .build();
                LoginCallBack callBack = req.callBack();
                if (callBack != null) {
                    callBack.onFailure(error);
                }
            }
        } catch (Throwable throwable) {
            // Exceptions are printed and not rethrown, so the transmitter registration after
            // handleResponse still runs.
            throwable.printStackTrace();
        }
    }
}
