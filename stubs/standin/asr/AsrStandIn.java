package standin.asr;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the speech recognition server of the long-speech library
 * (com.zenvivo.recognize.library.longSpeech): no recognition engine can be had here. It speaks the
 * library's protocol (8-byte header: command or type, flag or error code, two bytes, then the body
 * length in 4 bytes, most significant first) and "recognises" by measuring the audio it received:
 * each stretch of voice (50 ms frames whose RMS level is 800 or more, gaps under 300 ms joined) is a
 * segment with its begin and end in ms and a text that tells its length and loudness.
 * <p>
 * Requests: 0x1E token (JSON; granted only for this server's appId and appKey), 0x1F audio
 * (16 kHz mono 16-bit PCM), 0x20 audio end, 0x21 current result. Answers: 40 token
 * {"code":1|0,"tokenTime":s}, 41 final {"answer":result,"sex":""}, 42 current {"answer":result},
 * 43 error (code in header byte 1: 50 bad token request, 51 no token, 53 empty audio, 54 bad end
 * packet, 56 unknown command). A result is {"tl":ms,"type":..,"data":[{"bg":ms,"ed":ms,"text":..}]}.
 */
public class AsrStandIn {
    private static final int FRAME = 1600;
    private static final double VOICE_LEVEL = 800;
    private static final int GAP_FRAMES = 6;
    private static final int TOKEN_SECONDS = 60;

    private final String appId;
    private final String appKey;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private ServerSocket server;

    public AsrStandIn(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Listens on the loopback address; port 0 takes a free port. Returns the bound port.
     */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = server.accept();
                    clients.add(client);
                    new Thread(() -> serve(client), "asr-standin-session").start();
                }
            } catch (IOException stopped) {
                // closed by stop()
            }
        }, "asr-standin");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        for (Socket client : clients) {
            client.close();
        }
    }

    /**
     * Usage: AsrStandIn [port]; the accepted app id and key are the system properties asr.appId and
     * asr.appKey.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        AsrStandIn standIn = new AsrStandIn(System.getProperty("asr.appId"), System.getProperty("asr.appKey"));
        System.out.println("asr stand-in on 127.0.0.1:" + standIn.start(port));
        Thread.currentThread().join();
    }

    private void serve(Socket client) {
        boolean granted = false;
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] head = new byte[8];
            while (true) {
                in.readFully(head);
                byte[] body = new byte[ByteBuffer.wrap(head, 4, 4).getInt()];
                in.readFully(body);
                switch (head[0]) {
                    case 0x1E:
                        JsonObject token;
                        try {
                            token = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                        } catch (RuntimeException e) {
                            send(out, 43, 50, new byte[0]);
                            break;
                        }
                        granted = appId != null && appKey != null
                                && appId.equals(text(token, "appId")) && appKey.equals(text(token, "appKey"));
                        JsonObject answer = new JsonObject();
                        answer.addProperty("code", granted ? 1 : 0);
                        answer.addProperty("tokenTime", granted ? TOKEN_SECONDS : 0);
                        send(out, 40, 0, answer);
                        break;
                    case 0x1F:
                        if (!granted) {
                            send(out, 43, 51, new byte[0]);
                        } else if (body.length == 0) {
                            send(out, 43, 53, new byte[0]);
                        } else {
                            audio.write(body);
                        }
                        break;
                    case 0x20:
                        if (!granted) {
                            send(out, 43, 51, new byte[0]);
                        } else if (!endPacketOk(body)) {
                            send(out, 43, 54, new byte[0]);
                        } else {
                            JsonObject last = new JsonObject();
                            last.addProperty("answer", recognize(audio.toByteArray(), "final").toString());
                            last.addProperty("sex", "");
                            send(out, 41, 0, last);
                        }
                        break;
                    case 0x21:
                        if (!granted) {
                            send(out, 43, 51, new byte[0]);
                        } else {
                            JsonObject current = new JsonObject();
                            current.addProperty("answer", recognize(audio.toByteArray(), "partial").toString());
                            send(out, 42, 0, current);
                        }
                        break;
                    default:
                        send(out, 43, 56, new byte[0]);
                        break;
                }
            }
        } catch (IOException closed) {
            // the client closed its session
        } finally {
            clients.remove(client);
        }
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : null;
    }

    /**
     * [0] + appId + userId + userId's length in 4 bytes, for this server's appId.
     */
    private boolean endPacketOk(byte[] body) {
        byte[] id = appId.getBytes(StandardCharsets.UTF_8);
        if (body.length < 5 + id.length || body[0] != 0) {
            return false;
        }
        int userIdLength = ByteBuffer.wrap(body, body.length - 4, 4).getInt();
        return body.length == 5 + id.length + userIdLength
                && Arrays.equals(Arrays.copyOfRange(body, 1, 1 + id.length), id);
    }

    static JsonObject recognize(byte[] pcm, String type) {
        JsonArray data = new JsonArray();
        int frames = pcm.length / FRAME;
        int first = -1;
        int last = -1;
        double energy = 0;
        int voiced = 0;
        for (int f = 0; f <= frames; f++) {
            double level = f < frames ? rms(pcm, f * FRAME) : 0;
            if (level >= VOICE_LEVEL) {
                if (first < 0) {
                    first = f;
                }
                last = f;
                energy += level * level;
                voiced++;
            } else if (first >= 0 && (f - last >= GAP_FRAMES || f == frames)) {
                int bg = first * 50;
                int ed = (last + 1) * 50;
                long db = Math.round(20 * Math.log10(Math.sqrt(energy / voiced)));
                JsonObject segment = new JsonObject();
                segment.addProperty("bg", bg);
                segment.addProperty("ed", ed);
                segment.addProperty("text", "语音" + (ed - bg) + "毫秒，响度" + db + "分贝");
                data.add(segment);
                first = -1;
                energy = 0;
                voiced = 0;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("tl", pcm.length / 32);
        result.addProperty("type", type);
        result.add("data", data);
        return result;
    }

    private static double rms(byte[] pcm, int offset) {
        double sum = 0;
        for (int i = offset; i < offset + FRAME; i += 2) {
            int sample = (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
            sum += (double) sample * sample;
        }
        return Math.sqrt(sum / (FRAME / 2));
    }

    private static void send(OutputStream out, int type, int code, JsonObject json) throws IOException {
        send(out, type, code, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(OutputStream out, int type, int code, byte[] body) throws IOException {
        ByteBuffer packet = ByteBuffer.allocate(8 + body.length);
        packet.put((byte) type).put((byte) code).put((byte) 0).put((byte) 0).putInt(body.length).put(body);
        out.write(packet.array());
        out.flush();
    }
}
