/*
 * Queues outgoing synthesis packets and opens the server connection only when something is queued.
 * The auth packet is sent first, and the rest wait until AuthState reports authorized. Connecting
 * and writing run in order on the sender thread. Each connection gets its own receiver thread and
 * ResponseDispatcher, and every loss goes through lost, which ignores connections already closed
 * or replaced.
 */
package com.zenvivo.synthesize.library.session;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zenvivo.synthesize.library.bean.Segment;
import com.zenvivo.synthesize.library.callback.SpeechCallback;
import com.zenvivo.synthesize.library.listener.AuthStatusListener;
import com.zenvivo.synthesize.library.protocol.PacketBuilder;
import com.zenvivo.synthesize.library.session.connection.ConnectionStatusListener;
import com.zenvivo.synthesize.library.session.connection.ConnectionStatusNotifier;
import com.zenvivo.synthesize.library.session.control.SessionController;
import com.zenvivo.synthesize.library.session.dispatch.ResponseDispatcher;
import com.zenvivo.synthesize.library.session.state.AuthState;
import com.zenvivo.synthesize.library.util.AudioCache;
import com.zenvivo.synthesize.library.util.ByteUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 维护与合成服务器的连接：连接、鉴权，发送合成包，接收应答交给 ResponseDispatcher。
 * 有包要发时才连接（地址取系统属性 tts.server，host:port），会话结束或取消时关闭，
 * 所以旧请求迟到的应答不会混进下一次合成。
 * 包头 8 字节：第 0 字节类型，第 1 字节错误码，第 4-7 字节包体长度。
 */
public class CommunicationService extends Service implements AuthStatusListener {

    /**
     * Null until onCreate and after onDestroy; NetworkSender checks it before sending.
     */
    private static CommunicationService instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<byte[]> pending = new ArrayList<>();    // 鉴权通过前待发的包
    private ExecutorService sender;                             // 连接与发送按调用顺序执行
    private ConnectionStatusListener statusListener;
    private volatile Socket socket;

    public static CommunicationService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        statusListener = new ConnectionStatusNotifier(this);
        sender = Executors.newSingleThreadExecutor();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        instance = null;
        closeSession(0);
        sender.shutdown();
        super.onDestroy();
    }

    public void request(byte[] header, byte[] body, int sessionType) {
        synchronized (this) {
            // The packet is built now, with its body length, and queued; flush then connects or
            // sends on the sender thread.
            pending.add(packet(header, body));
        }
        sender.execute(this::flush);
    }

    public synchronized void closeSession(int sessionType) {
        // With pending and the grant dropped, a later flush waits for a new connection's
        // authorization. With socket cleared, the receiver's failed read and any late replies from
        // this connection count as stale.
        pending.clear();
        AuthState.setAuthorized(false);
        if (null != socket) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    @Override
    public void onAuthSuccess(int code) {
        statusListener.onStatusChanged(0, 3);
        // Queues a flush for what waited on the grant, e.g. a first request queued while the
        // connection was being opened.
        sender.execute(this::flush);
    }

    @Override
    public void onAuthFailure(int code) {
        // 2: queued, the grant follows on this connection. Refused: the request's timeout reports it.
        if (code != 2) {
            closeSession(0);
        }
    }

    private static byte[] packet(byte[] header, byte[] body) {
        byte[] packet = ByteUtil.concat(header, body);
        // The header must be at least 8 bytes; e.g. a 120-byte body puts 120 into bytes 4 to 7.
        System.arraycopy(ByteUtil.intToBytes(body.length), 0, packet, 4, 4);
        return packet;
    }

    private void flush() {
        List<byte[]> packets;
        synchronized (this) {
            if (pending.isEmpty()) {
                return;
            }
        }
        Socket s = connect();
        synchronized (this) {
            // Not yet authorized: the packets stay queued until onAuthSuccess queues another
            // flush.
            if (null == s || s != socket || !AuthState.isAuthorized()) {
                return;
            }
            packets = new ArrayList<>(pending);
            pending.clear();
        }
        // Written outside the lock, so a slow write doesn't block request or closeSession.
        try {
            for (byte[] packet : packets) {
                s.getOutputStream().write(packet);
            }
        } catch (IOException e) {
            lost(s, 4);
        }
    }

    private Socket connect() {
        synchronized (this) {
            // An open connection is reused; only the first flush after a close connects.
            if (null != socket) {
                return socket;
            }
        }
        statusListener.onStatusChanged(0, 6);
        String[] address = System.getProperty("tts.server", "tts.example:8090").split(":");
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(address[0], Integer.parseInt(address[1])), 5000);
        } catch (IOException e) {
            synchronized (this) {
                // Packets queued for a connection that never opened are dropped.
                pending.clear();
            }
            statusListener.onStatusChanged(0, 2);
            reportLoss();
            return null;
        }
        synchronized (this) {
            // Published before the receiver starts and before the auth write, so lost and Replies
            // recognise this socket.
            socket = s;
        }
        new Thread(() -> receive(s), "synthesize-receiver").start();
        try {
            // The auth packet is written directly, since pending only flushes after authorization.
            s.getOutputStream().write(packet(PacketBuilder.buildCommand(30), PacketBuilder.buildAuthPacket()));
        } catch (IOException e) {
            lost(s, 4);
        }
        return s;
    }

    private void receive(Socket s) {
        ResponseDispatcher dispatcher = new ResponseDispatcher();
        dispatcher.setStatusListener(this);
        // Replies is bound to this socket, so its data is dropped once the connection is closed or
        // replaced.
        dispatcher.setDataListener(new Replies(s));
        byte[] head = new byte[8];
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                in.readFully(head);
                byte[] body = new byte[ByteUtil.toInt(head, 4)];
                in.readFully(body);
                dispatcher.dispatch(head, body, 0, body.length, 0);
            }
        } catch (IOException e) {
            // Also reached when closeSession closes the socket; lost then finds it is no longer
            // current and reports nothing.
            lost(s, 5);
        }
    }

    // 连接断开：关闭时主动关掉的不算
    private void lost(Socket s, int status) {
        synchronized (this) {
            if (s != socket) {
                return;
            }
        }
        closeSession(0);
        statusListener.onStatusChanged(0, status);
        reportLoss();
    }

    private void reportLoss() {
        // Only while a synthesis is active, and posted to the main thread like the Replies calls.
        if (SessionController.isActive()) {
            mainHandler.post(() -> AudioCache.getInstance().onDisconnected());
        }
    }

    /**
     * Hands one connection's audio and errors to AudioCache on the main thread, where the player
     * runs; dropped once that connection has been closed.
     */
    private class Replies implements SpeechCallback {

        private final Socket s;

        Replies(Socket s) {
            this.s = s;
        }

        @Override
        public void onData(byte[] buffer) {
            // The socket is compared when the post runs, so audio queued before a close is dropped
            // too.
            mainHandler.post(() -> {
                if (s == socket) {
                    AudioCache.getInstance().onAudioData(buffer);
                }
            });
        }

        @Override
        public void onError(int code, String msg) {
            Segment segment = new Segment();
            segment.setIndex(code);
            segment.setText(msg);
            mainHandler.post(() -> {
                if (s == socket) {
                    AudioCache.getInstance().onSegmentFailed(segment);
                }
            });
        }
    }
}
