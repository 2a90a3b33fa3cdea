package standin.gateway;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the gateway stand-in: files. Any upload with no route of its own is kept under a new id
 * (answered as ex_data.id); any download with no route of its own gets the file that one of its
 * parameters names.
 */
public class FileArea {

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger count = new AtomicInteger();

    public void put(String id, byte[] bytes) {
        files.put(id, bytes);
    }

    public byte[] get(String id) {
        return files.get(id);
    }

    /** Keeps the uploaded bytes; returns the reply with their id. */
    public Object upload(GatewayServer.Call call) {
        String id = "file" + count.incrementAndGet();
        files.put(id, call.file());
        return GatewayServer.ok(Collections.singletonMap("id", id));
    }

    /** The held file that a parameter value (at any depth) names, or null. */
    public Object download(GatewayServer.Call call) {
        return find(call.param());
    }

    private byte[] find(Object value) {
        if (value instanceof Map) {
            for (Object item : ((Map<?, ?>) value).values()) {
                byte[] file = find(item);
                if (file != null) {
                    return file;
                }
            }
            return null;
        }
        return value instanceof String ? files.get(value) : null;
    }
}
