package standin.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the HTTP stand-in: the log uploads. Keeps what arrived: the behaviour-log events,
 * decrypted with the app's AES key and IV as the real endpoint does; the batch-log contents; and
 * the NLogger files, unpacked.
 */
public class LogEndpoints {

    public final BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
    public final BlockingQueue<String> batches = new LinkedBlockingQueue<>();
    public final BlockingQueue<LogFile> files = new LinkedBlockingQueue<>();

    /** One uploaded NLogger file with the headers that came with it. */
    public static final class LogFile {
        public final String uid;
        public final String deviceKey;
        public final String fileName;
        public final String content;

        LogFile(String uid, String deviceKey, String fileName, String content) {
            this.uid = uid;
            this.deviceKey = deviceKey;
            this.fileName = fileName;
            this.content = content;
        }
    }

    LogEndpoints(HttpStandIn server) {
        server.endpoint("/uploadFile/clientlog/elklog", (exchange, body) -> {
            events.add(JSON.parseObject(decrypt(HttpStandIn.form(body).get("encrypt_json"))));
            return "{}";
        });
        server.endpoint("/razor/index.php", (exchange, body) -> {
            batches.add(HttpStandIn.form(body).get("content"));
            return "{}";
        });
        server.endpoint("/nlogger/upload", (exchange, body) -> {
            files.add(new LogFile(exchange.getRequestHeaders().getFirst("uid"),
                    exchange.getRequestHeaders().getFirst("deviceKey"),
                    exchange.getRequestHeaders().getFirst("fileName"), gunzip(body)));
            return "{}";
        });
    }

    private static String decrypt(String base64) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("0392039203920300".getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static String gunzip(byte[] body) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
