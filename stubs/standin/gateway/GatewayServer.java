package standin.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvivo.xcs.aip.handler.PacketFrameDecoder;
import com.zenvivo.xcs.aip.handler.codec.PacketDecoder;
import com.zenvivo.xcs.aip.handler.codec.PacketEncoder;
import com.zenvivo.xcs.aip.handler.server.HeartBeatHandler;
import com.zenvivo.xcs.aip.protocol.AbstractPacket;
import com.zenvivo.xcs.aip.protocol.PacketCommands;
import com.zenvivo.xcs.aip.protocol.response.ChannelResponsepacket;
import com.zenvivo.xcs.aip.protocol.response.FileUploadResponsePacket;
import com.zenvivo.xcs.aip.protocol.response.LoginResponsePacket;
import com.zenvivo.xcs.aip.protocol.response.MessageFileResponsePacket;
import com.zenvivo.xcs.aip.protocol.response.MessageResponsePacket;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the tunnel gateway (interview.example:7070; the app reads the setting
 * gateway.address). A Netty server on the app's own AIP codec that acknowledges each request,
 * answers heartbeats, and routes logins, messages, uploads and downloads by host code and URL to
 * the areas below, each of which keeps its own state in memory and registers its own routes.
 */
public class GatewayServer {

    /** The reply packet type for each request command. */
    private static final Map<Byte, Class<? extends AbstractPacket>> REPLIES = new HashMap<>();

    static {
        REPLIES.put(PacketCommands.LOGIN_REQUEST, LoginResponsePacket.class);
        REPLIES.put(PacketCommands.MESSAGE_REQUEST, MessageResponsePacket.class);
        REPLIES.put(PacketCommands.FILE_UPLOAD_REQUEST, FileUploadResponsePacket.class);
        REPLIES.put(PacketCommands.MESSAGE_FILE_REQUEST, MessageFileResponsePacket.class);
    }

    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    // Each area registers its routes as it is made, so routes above comes first.
    public final FileArea files = new FileArea();
    public final LoginArea login = new LoginArea(this);
    public final UserArea users = new UserArea(this);
    public final ConfigArea config = new ConfigArea(this);
    public final InterviewArea interviews = new InterviewArea(this);
    public final IntentArea intents = new IntentArea(this);
    public final CompanyArea companies = new CompanyArea(this);
    public final FaceCheckArea faceCheck = new FaceCheckArea(this);

    private final ChannelGroup channels = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
    private EventLoopGroup group;
    private Channel server;

    /** One request as a route sees it. */
    public static final class Call {
        /** The request packet's fields (the file as Base64). */
        public final JSONObject packet;
        /** The user the reply names; a login route sets the user it signed in. */
        public String userId;

        Call(AbstractPacket request) {
            packet = JSON.parseObject(JSON.toJSONString(request));
            userId = packet.getString("fromUserId");
        }

        public JSONObject param() {
            JSONObject param = packet.getJSONObject("param");
            return param == null ? new JSONObject() : param;
        }

        public byte[] file() {
            return packet.getBytes("file");
        }
    }

    /** Answers a call with the reply object (sent as the JSON message) or, to a download, bytes. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /**
     * Registers an area's route; a later registration of the same place replaces the earlier, which
     * it returns (null if none), so that an area can hand on what it does not answer itself.
     */
    public Route route(String hostCode, String url, Route route) {
        return routes.put(hostCode + url, route);
    }

    /** The reply shape the app's *Resp classes read. */
    public static JSONObject ok(Object exData) {
        JSONObject reply = fail("0", "");
        reply.put("ex_data", exData);
        return reply;
    }

    public static JSONObject fail(String code, String message) {
        JSONObject reply = new JSONObject();
        reply.put("error_code", code);
        reply.put("error_msg", message);
        return reply;
    }

    /** Listens on the loopback address; port 0 takes a free port. Returns the bound port. */
    public synchronized int start(int port) throws InterruptedException {
        group = new NioEventLoopGroup();
        server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        channels.add(ch);
                        ch.pipeline().addLast(new PacketFrameDecoder(), new PacketDecoder(), new PacketEncoder(),
                                new HeartBeatHandler(channel -> { }), new Dispatch());
                    }
                })
                .bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port)).sync().channel();
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    /** Closes the port and every connection; the state stays for a later start. */
    public synchronized void stop() throws InterruptedException {
        server.close().sync();
        channels.close().sync();
        group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).sync();
    }

    private class Dispatch extends SimpleChannelInboundHandler<AbstractPacket> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, AbstractPacket request) {
            Class<? extends AbstractPacket> replyType = REPLIES.get(request.getCommand());
            if (replyType == null) {
                return;
            }
            Call call = new Call(request);
            String packetId = call.packet.getString("packetId");
            ChannelResponsepacket ack = new ChannelResponsepacket();
            ack.setPacketId(packetId);
            ctx.write(ack);

            String place = call.packet.getString("hostCode") + call.packet.getString("url");
            Route route = routes.get(place);
            if (route == null && replyType == FileUploadResponsePacket.class) {
                route = files::upload;
            } else if (route == null && replyType == MessageFileResponsePacket.class) {
                route = files::download;
            }
            JSONObject reply = new JSONObject();
            reply.put("packetId", packetId);
            try {
                Object body = route == null ? null : route.answer(call);
                if (body == null) {
                    reply.put("errorCode", "404");
                    reply.put("errorMessage", "nothing at " + place);
                } else if (body instanceof byte[]) {
                    reply.put("file", body);
                } else {
                    reply.put("message", JSON.toJSONString(body));
                }
            } catch (Exception e) {
                reply.put("errorCode", "500");
                reply.put("errorMessage", String.valueOf(e));
            }
            reply.put("fromUserId", call.userId);
            reply.put("fromDevice", call.packet.getString("fromDevice"));
            reply.put("ip", ((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress());
            ctx.writeAndFlush(reply.toJavaObject(replyType));
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = new GatewayServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 7070);
        System.out.println("gateway stand-in on 127.0.0.1:" + port);
    }
}
