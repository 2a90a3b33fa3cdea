/*
 * Stand-in for the speech synthesis server (no synthesis engine is served here). It speaks the
 * protocol of com.zenvivo.synthesize.library over TCP: 8-byte heads (type, error code, 0, 0,
 * body length as a little-endian int32) and bodies. Auth (30) is checked against its own app id
 * and key and answered with 40 (1 granted, 0 refused); each synthesis packet (31: pitch, total,
 * order, volume, speed, mode, style, end flag, text) is answered with 41 carrying the order and a
 * WAV tone computed from the text: one note per character, its length from the speed, its height
 * from the character and the pitch, its loudness from the volume. Errors go back as 42 with code
 * 51 (synthesis before auth) or 54 (no text, or an order outside 1..total).
 */
package standin.tts;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SynthesisServer {

    private static final int RATE = 8000;

    private final byte[] credentials;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    public SynthesisServer(String appId, String appKey) {
        credentials = (appId + appKey).getBytes(StandardCharsets.UTF_8);
    }

    /** Usage: SynthesisServer [port]; app id and key from -Dtts.appId and -Dtts.appKey. */
    public static void main(String[] args) throws Exception {
        SynthesisServer server = new SynthesisServer(System.getProperty("tts.appId"), System.getProperty("tts.appKey"));
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("synthesis stand-in on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    /** Listens on 127.0.0.1 (port 0: any free port) and returns the bound port. */
    public int start(int port) throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread accepter = new Thread(this::accept, "tts-standin");
        accepter.setDaemon(true);
        accepter.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        for (Socket client : clients) {
            client.close();
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket client = server.accept();
                clients.add(client);
                Thread serving = new Thread(() -> serve(client), "tts-standin-client");
                serving.setDaemon(true);
                serving.start();
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    private void serve(Socket client) {
        boolean authorized = false;
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            byte[] head = new byte[8];
            while (true) {
                in.readFully(head);
                byte[] body = new byte[intAt(head, 4)];
                in.readFully(body);
                if (head[0] == 30) {
                    authorized = isGranted(body);
                    reply(out, 40, 0, new byte[]{(byte) (authorized ? 1 : 0)});
                } else if (!authorized) {
                    reply(out, 42, 51, new byte[0]);
                } else {
                    synthesize(out, body);
                }
            }
        } catch (IOException closed) {
            // the client hung up
        } finally {
            clients.remove(client);
        }
    }

    // appId, appKey, the bytes 0 1 2, then the version's length and the version
    private boolean isGranted(byte[] body) {
        int flags = credentials.length;
        return body.length >= flags + 7
                && Arrays.equals(Arrays.copyOf(body, flags), credentials)
                && body[flags] == 0 && body[flags + 1] == 1 && body[flags + 2] == 2
                && intAt(body, flags + 3) == body.length - flags - 7;
    }

    private void synthesize(OutputStream out, byte[] body) throws IOException {
        int total = body.length >= 23 ? intAt(body, 1) : 0;
        int order = body.length >= 23 ? intAt(body, 5) : 0;
        String text = new String(body, Math.min(23, body.length), Math.max(0, body.length - 23), StandardCharsets.UTF_8);
        if (text.trim().isEmpty() || order < 1 || order > total) {
            reply(out, 42, 54, new byte[0]);
            return;
        }
        byte[] wav = wav(text, body[0], intAt(body, 9), intAt(body, 13));
        reply(out, 41, 0, ByteBuffer.allocate(4 + wav.length).order(ByteOrder.LITTLE_ENDIAN).putInt(order).put(wav).array());
    }

    /** 16-bit mono PCM at 8 kHz: per character 100 ms at speed 100. */
    public static byte[] wav(String text, int pitch, int volume, int speed) {
        int perChar = RATE * 10 / Math.max(1, speed);
        int samples = perChar * text.length();
        double amplitude = Math.min(100, Math.max(0, volume)) * 300;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            double frequency = 200 + (text.charAt(i / perChar) % 40) * 20 + pitch * 100;
            wav.putShort((short) (amplitude * Math.sin(2 * Math.PI * frequency * i / RATE)));
        }
        return wav.array();
    }

    private static void reply(OutputStream out, int type, int code, byte[] body) throws IOException {
        byte[] head = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) type).put((byte) code).putShort((short) 0).putInt(body.length).array();
        out.write(head);
        out.write(body);
        out.flush();
    }

    private static int intAt(byte[] bytes, int offset) {
        return ByteBuffer.wrap(bytes, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }
}
