/*
 * Owns one TCP connection to the server, reconnects it whenever it drops, and replays the last
 * login on each new connection. Outgoing requests go to the dispatcher together with an inner
 * transmitter, which registers them with the dispatcher and writes them through sendRaw. Incoming
 * packets flow through pipeline handlers that are also given the dispatcher. The channel and
 * connecting fields are changed under this object's monitor in doConnect and onConnectResult and
 * read under it in sendRaw, so at most one connect attempt is in flight. A missing, inactive or
 * failing channel all lead into onChannelInactive, which resets the dispatcher and starts a new
 * attempt.
 */
package com.zenvivo.xcs.client;

import com.zenvivo.xcs.aip.handler.PacketFrameDecoder;
import com.zenvivo.xcs.aip.handler.client.ClientResponseHandler;
import com.zenvivo.xcs.aip.handler.codec.PacketDecoder;
import com.zenvivo.xcs.aip.handler.codec.PacketEncoder;
import com.zenvivo.xcs.aip.handler.server.HeartBeatHandler;
import com.zenvivo.xcs.aip.session.ClientInfo;
import com.zenvivo.xcs.aip.session.SessionKeys;
import com.zenvivo.xcs.client.auth.Passport;
import com.zenvivo.xcs.client.auth.PassportLoginReq;
import com.zenvivo.xcs.client.auth.PassportUpdater;
import com.zenvivo.xcs.client.core.IFileDownloadReq;
import com.zenvivo.xcs.client.core.IFileUploadReq;
import com.zenvivo.xcs.client.core.ILoginReq;
import com.zenvivo.xcs.client.core.IMessageReq;
import com.zenvivo.xcs.client.dispatcher.NettyDispatcher;
import com.zenvivo.xcs.client.handler.ExceptionPrintHandler;
import com.zenvivo.xcs.client.handler.FileDownloadCodec;
import com.zenvivo.xcs.client.handler.FileUploadCodec;
import com.zenvivo.xcs.client.handler.LoginCodec;
import com.zenvivo.xcs.client.handler.MessageCodec;
import com.zenvivo.xcs.client.handler.RewriteOutboundHandler;
import com.zenvivo.xcs.client.handler.debug.InboundMessageLogger;
import com.zenvivo.xcs.client.handler.debug.OutboundMessageLogger;
import com.zenvivo.xcs.client.log.NettyLoggerFactory;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.Future;
import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * channel状态包括
 * inactive,active
 * 客户端初始状态为inactive
 * 当inactive时，开始reconnect连接服务端，连接成功后变为active，如果中间出现断链如inactive，将重启reconnect
 */
public class NettyClientInternal implements NettyChannelClient {

    private static final InternalLogger logger = InternalLoggerFactory.getInstance("NettyClientInternal");
    // 登录请求(手机号登录或passport登录)
    private volatile ILoginReq loginReq;
    // 登录成功后的passport信息
    private volatile Passport passport;
    private final ClientInfo clientInfo;
    private final PassportUpdater passportCallback;
    private final String serverAddress;
    private final Bootstrap bootstrap;
    //定时间隔，单位毫秒
    private int[] retryDelays = new int[]{1000, 2000, 2000, 3000, 2000};
    //当前重试次数，默认为0,
    private int retryCount = 0;
    //计数器
    private AtomicInteger connectCount = new AtomicInteger(0);
    /**
     * Handed to LoginCodec; when a login yields a passport it notifies the caller's updater first,
     * then stores the passport so onChannelActive logs in with it on every reconnect.
     */
    private final PassportUpdater passportListener = new PassportUpdater() {
        @Override
        public void updatePassPort(Passport passport) {
            passportCallback.updatePassPort(passport);
            NettyClientInternal.this.passport = passport;
            // 重连时不需要使用手机号登录
            NettyClientInternal.this.loginReq = null;
        }
    };
    //当前netty channel
    private volatile Channel channel = null;
    //标识是否正在尝试connectInternal
    private volatile boolean connecting = false;

    /**
     * 发送层代理
     */
    private final NettyTransmitter transmitter = new NettyTransmitter() {
        @Override
        public void sendMessage(IMessageReq req) {
            // The request is recorded with the dispatcher before writing, so it is tracked even
            // when sendRaw drops it for lack of a usable channel.
            logger.debug("nettyTransmitter send:" + req.location().toString());
            dispatcher.handleMessage(req);
            sendRaw(req);
        }

        @Override
        public void sendFileDownload(IFileDownloadReq req) {
            logger.debug("nettyTransmitter send:" + req.location().toString());
            dispatcher.handleFileDownload(req);
            sendRaw(req);
        }

        @Override
        public void sendLogin(ILoginReq req) {
            // Logins are not recorded with the dispatcher; they are only written to the channel.
            logger.debug("nettyTransmitter send:" + req.location().toString());
            sendRaw(req);
        }

        @Override
        public void sendFileUpload(IFileUploadReq req) {
            logger.debug("nettyTransmitter send:" + req.location().toString());
            dispatcher.handleFileUpload(req);
            sendRaw(req);
        }
    };

    /**
     * 消息分发中心
     */
    private final MessageDispatcher dispatcher = new NettyDispatcher();

    /**
     * Field initializers, including dispatcher and transmitter, run before this body; the
     * anonymous transmitter reads dispatcher through the outer instance at call time, so their
     * declaration order does not matter. No connection is made until start is called.
     */
    public NettyClientInternal(ClientInfo clientInfo, String serverAddress, PassportUpdater passportCallback) {
        this.clientInfo = clientInfo;
        dispatcher.reset();
        this.passportCallback = passportCallback;
        this.serverAddress = serverAddress;
        this.bootstrap = createBootstrap();
    }

    /**
     * Called from sendRaw, onWriteDone and onDisconnect. The reset runs every time, but doConnect
     * returns at once if an attempt is pending or the channel is active, so repeated calls start
     * at most one attempt.
     */
    @Override
    public void onChannelInactive(Channel channel) {
        logger.debug("channelInActived:" + retryCount);
        this.dispatcher.reset();
        doConnect(bootstrap);
    }

    /**
     * Runs inside onConnectResult's synchronized block, so sendRaw re-enters the same monitor. A
     * stored passport wins over a stored login request; only when neither exists is the
     * transmitter registered with the dispatcher here.
     */
    public void onChannelActive(Channel channel) {
        logger.debug("channelActived" + retryCount);
        if (passport != null) {
            PassportLoginReq req = new PassportLoginReq(null);
            req.setDeviceinfo(clientInfo.getDeviceInfo());
            req.setPassport(passport);
            sendRaw(req);
            logger.debug("channelActived login passport");
        } else if (this.loginReq != null) {
            logger.debug("channelActived login phone");
            sendRaw(loginReq);
        } else {
            logger.debug("channelActived no login");
            this.dispatcher.registerTransmitter(transmitter);
        }
    }

    /**
     * Unlike sendLogin, the request goes to the dispatcher along with the transmitter instead of
     * being written directly.
     */
    @Override
    public void sendMessage(IMessageReq req) {
        logger.debug("send:" + req.location().toString());
        dispatcher.sendMessage(req, transmitter);
    }

    @Override
    public void sendFileDownload(IFileDownloadReq req) {
        logger.debug("send:" + req.location().toString());
        dispatcher.sendFileDownload(req, transmitter);
    }

    /**
     * Remembers which login to replay on reconnect, then writes the request at once. Types other
     * than passport, phoneV2 and account, apart from the logout instance, are sent but not
     * remembered.
     */
    @Override
    public void sendLogin(ILoginReq req) {
        // 保存登录请求
        if ("passport".equals(req.type())) {
            this.loginReq = req;
        } else if (req == NettyClient.logoutRequest) {
            // 退出登录: 重连时不再登录
            this.loginReq = null;
            this.passport = null;
        } else if ("phoneV2".equals(req.type()) || "account".equals(req.type())) {
            this.loginReq = req;
        }
        logger.debug("send:" + req.location().toString());
        transmitter.sendLogin(req);
    }

    @Override
    public void sendFileUpload(IFileUploadReq req) {
        logger.debug("send:" + req.location().toString());
        dispatcher.sendFileUpload(req, transmitter);
    }

    /**
     * 创建bootstrap
     */
    private Bootstrap createBootstrap() {
        Bootstrap bs = new Bootstrap();
        // One NioEventLoopGroup serves every reconnect, while initChannel builds a fresh pipeline
        // for each new channel. Connects time out after 5 * 1000 = 5000 ms, and that failure takes
        // onConnectResult's retry path.
        bs.group(new NioEventLoopGroup())
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5 * 1000)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .handler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) throws Exception {
                        // Netty passes inbound data through handlers in the order added and
                        // outbound writes in reverse, so each written object travels from the end
                        // of this list toward the front.
                        ch.pipeline().addLast(new PacketFrameDecoder());
                        ch.pipeline().addLast(new PacketDecoder());
                        // Reader idle after 20 s, writer idle after 5 s, all-idle disabled; the
                        // idle events it fires go to the handlers added after it.
                        ch.pipeline().addLast(new IdleStateHandler(20, 5, 0));
                        ch.pipeline().addLast(new InboundMessageLogger());
                        ch.pipeline().addLast(new ClientResponseHandler(dispatcher));
                        ch.pipeline().addLast(new HeartBeatHandler(NettyClientInternal.this));
                        ch.pipeline().addLast(new PacketEncoder());
                        ch.pipeline().addLast(new OutboundMessageLogger());
                        ch.pipeline().addLast(new RewriteOutboundHandler());
                        ch.pipeline().addLast(new MessageCodec(dispatcher));
                        ch.pipeline().addLast(new FileDownloadCodec(dispatcher));
                        ch.pipeline().addLast(new FileUploadCodec(dispatcher));
                        ch.pipeline().addLast(new LoginCodec(passportListener, dispatcher, transmitter));
                        ch.pipeline().addLast(new ExceptionPrintHandler());
                    }
                });
        return bs;
    }

    /**
     * Scheduling with zero delay moves the first connect onto the event loop, so the caller
     * returns without waiting on the socket.
     */
    @Override
    public void start() {
        // 调用connect方法进行连接
        bootstrap.config().group().schedule(() -> connect(), 0, TimeUnit.MILLISECONDS);
    }

    private void connect() {
        doConnect(bootstrap);
    }

    /**
     * 发送原始包
     *
     * @param message
     */
    private synchronized void sendRaw(Object message) {
        // A null channel means no connection has succeeded yet; the message is dropped, not
        // queued.
        if (channel == null) {
            return;
        }
        // A message meeting an inactive channel is also dropped, and a reconnect is started
        // instead.
        if (!channel.isActive()) {
            onChannelInactive(channel);
            return;
        }
        // The listener runs on the channel's event loop once the write completes.
        channel.writeAndFlush(message).addListener(this::onWriteDone);
    }

    /**
     * 发送完成回调
     *
     * @param future ChannelFuture
     * @throws Exception
     */
    private void onWriteDone(Future future) throws Exception {
        // 检测发送状态
        if (!future.isSuccess()) {
            // The current channel field is used rather than the future's channel, and any failed
            // write, whatever the cause, is treated as a lost connection.
            onChannelInactive(channel);
        }
    }

    /**
     * 开始连接
     */
    private synchronized void doConnect(Bootstrap bs) {
        // Together these guards allow one attempt at a time and skip connecting while a live
        // channel exists.
        if (connecting) {
            return;
        }
        if (channel != null && channel.isActive()) {
            return;
        }
        logger.debug("try connectInternal times:" + retryCount);
        connecting = true;
        // serverAddress must be host:port; without a colon url[1] throws, a non-numeric port makes
        // Integer.valueOf throw, and only the first two colon-separated parts are used.
        String[] url = serverAddress.split(":");
        bs.connect(url[0], Integer.valueOf(url[1])).addListener(f -> {
            onConnectResult(bs, f);
        });
        // connectCount grows on every attempt, successful or not, and is never reset; once it
        // passes 10 it decides the retry delay.
        connectCount.incrementAndGet();
    }

    /**
     *
     * @param bs
     * @param future ChannelFuture
     * @throws Exception
     */
    private void onConnectResult(Bootstrap bs, Future future) throws Exception {
        // 连接结果回来后，置connecting为false
        synchronized (NettyClientInternal.this) {
            // Cleared first so the next doConnect, whether scheduled below or triggered by a
            // close, can proceed.
            connecting = false;
            if (future.isSuccess()) {
                // A success restarts the delay sequence, so the next failure run begins again at
                // its first delay.
                retryCount = 0;
                ChannelFuture cf = (ChannelFuture) future;
                // Any earlier channel is closed before being replaced, so only one connection
                // stays open.
                if (channel != null) {
                    channel.close();
                }
                channel = cf.channel();
                // The client info is attached before onChannelActive writes the first packet.
                channel.attr(SessionKeys.CLIENT_INFO).set(this.clientInfo);
                // 增加关闭监听事件
                channel.closeFuture().addListener(f -> {
                    onDisconnect(f);
                });
                logger.debug("connectInternal : Success!");
                onChannelActive(channel);
            } else {
                logger.debug("connectInternal : fail!");
                // retryCount is checked before it is incremented, so the report fires on the
                // fourth failure in a row and not again until a success resets the count.
                if (retryCount == 3) {
                    // 连续创建连接3次后上报程序错误
                    NettyLoggerFactory.log("ChannelClientInternal:", "1004", "time:" + System.currentTimeMillis());
                }
                retryCount += 1;
                // With delays {1000, 2000, 2000, 3000, 2000}, failures 1 to 5 in a row give
                // indices 1, 2, 3, 4, 0, that is 2000, 2000, 3000, 2000 and 1000 ms, and then the
                // cycle repeats.
                int index = retryCount % 5;
                int retryDelay = retryDelays[index];
                // Once more than 10 attempts have been counted, the total attempt count picks the
                // slot instead; for example connectCount 13 gives index 3 and 3000 ms.
                int delay = connectCount.get() > 10 ? retryDelays[connectCount.get() % 5] : retryDelay;
                // The retry is scheduled on the event loop group instead of running inline, so
                // this monitor is released before the next attempt begins.
                bs.config().group().schedule(() -> {
                    scheduleConnect(bs);
                }, delay, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * 关闭事件回调
     *
     * @param future
     * @throws Exception
     */
    private void onDisconnect(Future future) throws Exception {
        // Only a successful close future triggers a reconnect, and it passes the current channel
        // field, which may already hold a newer channel.
        if (future.isSuccess()) {
            logger.debug("disconnect");
            onChannelInactive(channel);
        }
    }

    /**
     * Target of the retry timer; the same guards as in doConnect apply.
     */
    private void scheduleConnect(Bootstrap b) {
        doConnect(b);
    }
}
