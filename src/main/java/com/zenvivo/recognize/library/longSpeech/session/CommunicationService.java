/*
 * Opens the recognition session's socket when started with the connect intent, asks the
 * TokenStateListener for a token once connected, and writes request packets with their body length
 * filled in. Connect, send, token requests and close are queued on one single-thread executor, so
 * they run in call order and never overlap. The reader thread passes every received packet through
 * onPacket to the PacketDispatcher, which holds the session and result listeners. AuthState.active
 * is cleared when connecting fails or the connection is lost, so the next start command connects
 * again.
 */
package com.zenvivo.recognize.library.longSpeech.session;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenvivo.recognize.library.longSpeech.listener.ResultListener;
import com.zenvivo.recognize.library.longSpeech.listener.SessionStateListener;
import com.zenvivo.recognize.library.longSpeech.session.auth.AuthState;
import com.zenvivo.recognize.library.longSpeech.session.packet.PacketDispatcher;
import com.zenvivo.recognize.library.longSpeech.session.packet.PacketListener;
import com.zenvivo.recognize.library.longSpeech.session.status.StatusNotifier;
import com.zenvivo.recognize.library.longSpeech.session.status.TokenStateListener;
import com.zenvivo.recognize.library.longSpeech.util.ByteUtils;
import com.zenvivo.recognize.library.longSpeech.util.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The recognition session's connection to the server (system property asr.server, host:port).
 * Each packet is an 8-byte header and a body; header bytes 4 to 7 carry the body length, most
 * significant byte first. Connecting, sending and closing run in order on one thread; a second
 * thread reads the server's packets and hands them to a PacketDispatcher.
 */
public class CommunicationService extends Service implements PacketListener {
    private static final String DEFAULT_SERVER = "asr.example:7090";
    /**
     * Set at the end of onCreate and cleared first in onDestroy, so callers get null while the
     * service isn't running.
     */
    private static volatile CommunicationService instance;

    private final PacketDispatcher dispatcher = new PacketDispatcher();
    private ExecutorService sender;
    private StatusNotifier statusNotifier;
    private volatile TokenStateListener tokenListener;
    private volatile Socket socket;
    /**
     * Last code passed to setState, using the codes listed in StatusListener; written by the
     * sender and reader threads, read through getState.
     */
    private volatile int state;

    public static CommunicationService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sender = Executors.newSingleThreadExecutor();
        statusNotifier = new StatusNotifier(this);
        instance = this;
    }

    /**
     * An intent with connect_recognize_key = connect_recognize_flag opens the session's connection,
     * or, when one is open, asks for the token on it again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "connect_recognize_flag".equals(intent.getStringExtra("connect_recognize_key"))) {
            // Active means a connection is open or being opened; the flag is set before connect is
            // queued, so a second command arriving meanwhile queues requestToken, which the single
            // thread runs after connect.
            if (AuthState.isActive()) {
                sender.execute(this::requestToken);
            } else {
                AuthState.setActive(true);
                sender.execute(this::connect);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        instance = null;
        // Queued before shutdown, and shutdown still runs tasks already queued, so the socket is
        // closed after any earlier sends.
        closeSession(0);
        sender.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void setTokenListener(TokenStateListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    public void setSessionStateListener(SessionStateListener listener) {
        dispatcher.setSessionListener(listener);
    }

    public void setResultListener(ResultListener listener) {
        dispatcher.setRecognizeListener(listener);
    }

    public int getState(int tag) {
        return state;
    }

    public void request(byte[] header, byte[] body, int sessionId) {
        sender.execute(() -> {
            Socket current = socket;
            if (current == null) {
                Logger.d("no connection, request dropped");
                return;
            }
            // The header must be at least 8 bytes; its copy gets the body length in bytes 4 to 7,
            // e.g. a 300-byte body gives 00 00 01 2C, and the caller's array is left as it was.
            byte[] head = header.clone();
            System.arraycopy(ByteUtils.intToBytes(body.length), 0, head, 4, 4);
            try {
                OutputStream out = current.getOutputStream();
                out.write(ByteUtils.concat(head, body));
                out.flush();
            } catch (IOException e) {
                Logger.d("send failed: " + e.getMessage());
                setState(4);
            }
        });
    }

    public void closeSession(int sessionId) {
        sender.execute(() -> {
            Socket current = socket;
            // Cleared before closing, so the reader's failed read finds a different socket and
            // reports no loss.
            socket = null;
            if (current != null) {
                try {
                    current.close();
                } catch (IOException ignored) {
                }
            }
        });
    }

    @Override
    public void onPacket(byte[] headBuffer, byte[] bodyBuffer, int offset, int length, int tag) {
        dispatcher.dispatch(headBuffer, bodyBuffer, offset, length, tag);
    }

    private void connect() {
        String server = System.getProperty("asr.server", DEFAULT_SERVER);
        // Splits at the last colon and takes the text after it as the port; with no colon,
        // substring throws and the catch below reports a failed connect.
        int colon = server.lastIndexOf(':');
        setState(6);
        Socket connection = new Socket();
        try {
            connection.connect(new InetSocketAddress(server.substring(0, colon),
                    Integer.parseInt(server.substring(colon + 1))), 10000);
        } catch (IOException | RuntimeException e) {
            Logger.d("connect " + server + " failed: " + e.getMessage());
            // Cleared so the next connect intent tries again instead of only asking for a token.
            AuthState.setActive(false);
            setState(2);
            return;
        }
        // Published before the reader starts and before the token request, which needs a non-null
        // socket.
        socket = connection;
        setState(3);
        new Thread(() -> read(connection), "asr-reader").start();
        requestToken();
    }

    private void requestToken() {
        TokenStateListener listener = tokenListener;
        if (socket != null && listener != null) {
            listener.requestToken();
        }
    }

    private void read(Socket connection) {
        try {
            DataInputStream in = new DataInputStream(connection.getInputStream());
            byte[] head = new byte[8];
            while (true) {
                in.readFully(head);
                // ByteBuffer reads big-endian by default, matching the length written by request.
                byte[] body = new byte[ByteBuffer.wrap(head, 4, 4).getInt()];
                in.readFully(body);
                // head is refilled for the next packet, so each dispatch gets its own copy.
                onPacket(head.clone(), body, 0, body.length, 0);
            }
        } catch (IOException e) {
            // Closed by closeSession, or lost: only a lost connection is reported.
            if (socket == connection) {
                socket = null;
                AuthState.setActive(false);
                setState(5);
                TokenStateListener listener = tokenListener;
                if (listener != null) {
                    listener.resetToken();
                }
            }
        }
    }

    private void setState(int value) {
        state = value;
        statusNotifier.onStatusChanged(0, value);
    }
}
