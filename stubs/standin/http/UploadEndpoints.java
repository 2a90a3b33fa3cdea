package standin.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the HTTP stand-in: the sliced upload of interview answers (interview.example:81; the app
 * reads the setting upload.base.url). Each slice (headers totalSize, singleSize, startNo, endNo;
 * multipart fields userid, flag, professionalMap with reportId and problemId, file, fileType) is
 * written at its place in the file of its user, report and problem, and the files are kept. A test
 * may have it refuse the slices that start at an offset.
 */
public class UploadEndpoints {

    /** One file as its slices have filled it. */
    public static final class Upload {
        public final String flag;
        public final String fileType;
        final byte[] bytes;
        final BitSet received = new BitSet();

        Upload(String flag, String fileType, int size) {
            this.flag = flag;
            this.fileType = fileType;
            bytes = new byte[size];
        }

        public boolean whole() {
            return received.cardinality() == bytes.length;
        }

        public byte[] bytes() {
            return bytes.clone();
        }
    }

    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final Map<Long, Integer> refusals = new ConcurrentHashMap<>();
    /** Each slice as it came, "reportId/problemId@startNo", refused ones too. */
    public final List<String> slices = Collections.synchronizedList(new ArrayList<>());

    UploadEndpoints(HttpStandIn server) {
        server.endpoint("/uploadServer/largeFile/save", (exchange, body) -> {
            Headers headers = exchange.getRequestHeaders();
            Map<String, byte[]> parts = parts(headers.getFirst("Content-Type"), body);
            JSONObject map = JSON.parseObject(text(parts, "professionalMap"));
            String key = text(parts, "userid") + "/" + map.getString("reportId") + "/" + map.getString("problemId");
            int total = Integer.parseInt(headers.getFirst("totalSize"));
            int start = Integer.parseInt(headers.getFirst("startNo"));
            int end = Integer.parseInt(headers.getFirst("endNo"));
            byte[] slice = parts.get("file");
            if (slice.length != end - start || slice.length != Integer.parseInt(headers.getFirst("singleSize"))
                    || start < 0 || end > total) {
                throw new IllegalArgumentException("slice " + start + "-" + end + " of " + total + " has " + slice.length + " bytes");
            }
            slices.add(key.substring(key.indexOf('/') + 1) + "@" + start);
            Integer refused = refusals.get((long) start);
            if (refused != null && refused > 0) {
                refusals.put((long) start, refused - 1);
                return "{\"error_code\":\"1007\",\"error_msg\":\"分片保存失败\"}";
            }
            Upload upload = uploads.get(key);
            if (upload == null || upload.bytes.length != total) {
                upload = new Upload(text(parts, "flag"), text(parts, "fileType"), total);
                uploads.put(key, upload);
            }
            synchronized (upload) {
                System.arraycopy(slice, 0, upload.bytes, start, slice.length);
                upload.received.set(start, end);
            }
            return "{\"error_code\":\"0\",\"error_msg\":\"\"}";
        });
    }

    /** The file of a user's answer to a problem of a report, or null. */
    public Upload upload(String userId, String reportId, String problemId) {
        return uploads.get(userId + "/" + reportId + "/" + problemId);
    }

    /** The next {@code times} slices that start at this offset are refused. */
    public void refuse(long startNo, int times) {
        refusals.put(startNo, times);
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    /** The fields of a multipart/form-data body by name. */
    static Map<String, byte[]> parts(String contentType, byte[] body) {
        byte[] delimiter = ("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9))
                .getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        // the first delimiter has no line break before it
        int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) + delimiter.length - 2;
        while (body[at] != '-') {
            int data = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at) + 4;
            String head = new String(body, at, data - at, StandardCharsets.UTF_8);
            int name = head.indexOf("name=\"") + 6;
            int next = indexOf(body, delimiter, data);
            parts.put(head.substring(name, head.indexOf('"', name)), Arrays.copyOfRange(body, data, next));
            at = next + delimiter.length;
        }
        return parts;
    }

    private static int indexOf(byte[] bytes, byte[] part, int from) {
        search:
        for (int i = from; i <= bytes.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (bytes[i + j] != part[j]) {
                    continue search;
                }
            }
            return i;
        }
        throw new IllegalArgumentException("not a multipart body");
    }
}
