package standin.gateway;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the gateway stand-in: the signed-in user's person info, made on first use with the name
 * the user signed in with.
 */
public class UserArea {

    private final Map<String, JSONObject> people = new ConcurrentHashMap<>();
    private final GatewayServer gateway;

    UserArea(GatewayServer gateway) {
        this.gateway = gateway;
        gateway.route("2000", "/transfer/user/info", this::info);
    }

    /** The person info kept for a user, or null for one never signed in. */
    public JSONObject person(String userId) {
        String name = gateway.login.nameOf(userId);
        return name == null ? null : people.computeIfAbsent(userId, id -> {
            JSONObject person = new JSONObject();
            person.put("userid", id);
            person.put("loginPhone", name);
            return person;
        });
    }

    private Object info(GatewayServer.Call call) {
        JSONObject person = person(call.userId);
        if (person == null) {
            return GatewayServer.fail("1002", "未登录");
        }
        JSONObject exData = new JSONObject();
        exData.put("userInfo", person);
        // the app asks for the person's details until a name is filled in
        exData.put("display", String.valueOf(person.getString("userName") == null));
        return GatewayServer.ok(exData);
    }
}
