package standin.gateway;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the gateway stand-in: sign-in. Keeps the verify codes it issued (per phone), the users
 * (by phone or account name), account passwords and the passports it issued.
 */
public class LoginArea {

    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> passports = new ConcurrentHashMap<>();
    private final AtomicInteger lastUser = new AtomicInteger(10000);
    private final SecureRandom random = new SecureRandom();

    LoginArea(GatewayServer gateway) {
        gateway.route("2000", "/transfer/login/verifyCode", this::sendCode);
        gateway.route("2000", "/transfer/login", this::login);
    }

    /** The code last sent to this phone, as its text message would show it. */
    public String verifyCode(String phone) {
        return codes.get(phone);
    }

    /** An account for the "account" sign-in (audit mode). */
    public void addAccount(String account, String password) {
        passwords.put(account, password);
    }

    /** The phone or account name the user signed in with. */
    public String nameOf(String userId) {
        for (Map.Entry<String, String> user : users.entrySet()) {
            if (user.getValue().equals(userId)) {
                return user.getKey();
            }
        }
        return null;
    }

    private Object sendCode(GatewayServer.Call call) {
        String phone = call.param().getString("phone");
        if (phone == null || phone.isEmpty()) {
            return GatewayServer.fail("1001", "请输入手机号");
        }
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return GatewayServer.ok(null);
    }

    private Object login(GatewayServer.Call call) {
        JSONObject param = call.param();
        String name;
        String passwd = param.getString("passwd");
        if ("passport".equals(param.getString("type"))) {
            JSONObject passport = param.getJSONObject("passport");
            String userId = passport == null ? null : passports.get(String.valueOf(passport.getString("token")));
            if (userId == null || !userId.equals(passport.getString("userid"))) {
                return GatewayServer.fail("1004", "登录已失效，请重新登录");
            }
            call.userId = userId;
            return GatewayServer.ok(Collections.singletonMap("passport", passport));
        } else if ("account".equals(param.getString("type"))) {
            name = param.getString("account");
            if (passwd == null || !passwd.equals(passwords.get(name))) {
                return GatewayServer.fail("1003", "账号或密码错误");
            }
        } else {
            name = param.getString("phone");
            if (name == null) {
                // the blank request the app sends on logout
                return GatewayServer.fail("1002", "未登录");
            }
            if (passwd == null || !passwd.equals(codes.get(name))) {
                return GatewayServer.fail("1003", "验证码错误");
            }
            codes.remove(name);
        }
        String userId = users.computeIfAbsent(name, key -> String.valueOf(lastUser.incrementAndGet()));
        String token = new BigInteger(128, random).toString(16);
        passports.put(token, userId);
        call.userId = userId;
        JSONObject passport = new JSONObject();
        passport.put("userid", userId);
        passport.put("token", token);
        return GatewayServer.ok(Collections.singletonMap("passport", passport));
    }
}
