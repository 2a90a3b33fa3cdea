package standin.gateway;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the gateway stand-in: the app's server-side settings. Keeps the audit switch and the
 * cache entries (ex_data by flag) that the app reads at start; a test may change either.
 */
public class ConfigArea {

    private volatile boolean audit;
    private final Map<String, Object> entries = new ConcurrentHashMap<>();

    ConfigArea(GatewayServer gateway) {
        entries.put("log_config", JSON.parse("[{\"switch\":\"0\"}]"));
        entries.put("faceDetectionHint", JSON.parse("[{\"text\":\"请注视屏幕\",\"voiceIds\":\"hint_look\"},"
                + "{\"text\":\"请左右转动头部\",\"voiceIds\":\"hint_turn\"}]"));
        entries.put("quitFeedback", JSON.parse("{\"title\":\"确定要退出面试吗？\",\"titleSecond\":\"告诉我们原因\","
                + "\"buttonList\":[{\"orderNo\":\"1\",\"action\":\"quit\",\"text\":\"不想练了\",\"type\":\"1\"},"
                + "{\"orderNo\":\"2\",\"action\":\"continue\",\"text\":\"继续面试\",\"type\":\"2\"}]}"));
        entries.put("upload_error_msg_1", JSON.parse("{\"text\":\"上传失败，请检查网络后重试\"}"));
        entries.put("upload_error_msg_2", JSON.parse("{\"text\":\"上传仍未成功，请稍后再试\"}"));
        gateway.route("2000", "/transfer/common/auditConfig",
                call -> GatewayServer.ok(Collections.singletonMap("status", audit)));
        gateway.route("3002", "/uploadServer/aip08/getCache", call -> {
            Object entry = entries.get(String.valueOf(call.param().getString("flag")));
            return entry == null ? GatewayServer.fail("1005", "没有该配置") : GatewayServer.ok(entry);
        });
    }

    /** On: the app signs in with account and password instead of phone and verify code. */
    public void setAudit(boolean audit) {
        this.audit = audit;
    }

    /** The ex_data answered for a flag, or null. */
    public Object entry(String flag) {
        return entries.get(flag);
    }

    /** Sets the ex_data answered for a flag (parsed from JSON). */
    public void setEntry(String flag, String exDataJson) {
        entries.put(flag, JSON.parse(exDataJson));
    }
}
