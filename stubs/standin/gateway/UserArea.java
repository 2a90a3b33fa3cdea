package standin.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the gateway stand-in: the signed-in user's person info, made on first use with the name
 * the user signed in with and completed by what the user saves, and the user's club and work
 * experiences, each kind with its status ("1" has some, "0" has none).
 */
public class UserArea {

    private final Map<String, JSONObject> people = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> experiences = new ConcurrentHashMap<>();
    private final AtomicInteger lastExperience = new AtomicInteger();
    private final GatewayServer gateway;

    UserArea(GatewayServer gateway) {
        this.gateway = gateway;
        gateway.route("2000", "/transfer/user/info", this::info);
        gateway.route("2000", "/transfer/user/save", this::save);
        for (String kind : new String[]{"Club", "Work"}) {
            gateway.route("2000", "/transfer/user/get" + kind + "Experiences", call -> experiences(call, kind));
            gateway.route("2000", "/transfer/user/add" + kind + "Experiences", call -> saveExperience(call, kind, false));
            gateway.route("2000", "/transfer/user/update" + kind + "Experiences", call -> saveExperience(call, kind, true));
        }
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

    private Object save(GatewayServer.Call call) {
        JSONObject person = person(call.userId);
        if (person == null) {
            return GatewayServer.fail("1002", "未登录");
        }
        JSONObject saved = JSON.parseObject(call.param().getString("userInfo"));
        // the user and the phone signed in with stay the server's
        saved.remove("userid");
        saved.remove("loginPhone");
        person.putAll(saved);
        return GatewayServer.ok(null);
    }

    /** The user's experiences of one kind ("Club" or "Work"): status and list. */
    private JSONObject kept(String userId, String kind) {
        return experiences.computeIfAbsent(userId + kind, key -> {
            JSONObject kept = new JSONObject();
            kept.put("list", new JSONArray());
            return kept;
        });
    }

    private Object experiences(GatewayServer.Call call, String kind) {
        if (person(call.userId) == null) {
            return GatewayServer.fail("1002", "未登录");
        }
        JSONObject kept = kept(call.userId, kind);
        JSONObject exData = new JSONObject();
        synchronized (kept) {
            exData.put("id", call.userId);
            exData.put("status", kept.getString("status"));
            exData.put(kind.toLowerCase() + "List", new JSONArray(kept.getJSONArray("list")));
        }
        return GatewayServer.ok(exData);
    }

    /**
     * Adds an experience with a new id or replaces the one whose id the update names; status "0"
     * (no experience) empties the list instead.
     */
    private Object saveExperience(GatewayServer.Call call, String kind, boolean update) {
        if (person(call.userId) == null) {
            return GatewayServer.fail("1002", "未登录");
        }
        JSONObject entry = call.param();
        String status = (String) entry.remove("status");
        entry.remove("id");
        String idKey = kind.toLowerCase() + "ExperienceId";
        JSONObject kept = kept(call.userId, kind);
        synchronized (kept) {
            JSONArray list = kept.getJSONArray("list");
            int index = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.getJSONObject(i).getString(idKey).equals(entry.getString(idKey))) {
                    index = i;
                }
            }
            if (update && index < 0) {
                return GatewayServer.fail("1007", "没有这条经历");
            }
            kept.put("status", status);
            if ("0".equals(status)) {
                list.clear();
            } else if (update) {
                list.set(index, entry);
            } else {
                entry.put(idKey, String.valueOf(lastExperience.incrementAndGet()));
                list.add(entry);
            }
        }
        return GatewayServer.ok(null);
    }
}
