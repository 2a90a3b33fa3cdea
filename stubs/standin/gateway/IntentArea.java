package standin.gateway;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the gateway stand-in: judging the intent of a recognised text. There is no language
 * understanding here: for "hello_interviewer" (the greeting of the microphone check) the verdict
 * is "true" when the text holds a spoken word (a letter or a character), "false" when nothing was
 * recognised.
 */
public class IntentArea {

    IntentArea(GatewayServer gateway) {
        gateway.route("2000", "/transfer/intent/judgeIntentByType", IntentArea::judge);
    }

    private static Object judge(GatewayServer.Call call) {
        JSONObject param = call.param();
        if (!"hello_interviewer".equals(param.getString("type"))) {
            return GatewayServer.fail("1006", "没有该意图类型");
        }
        String text = param.getString("data");
        JSONObject exData = new JSONObject();
        exData.put("id", param.getString("id"));
        exData.put("verdict", String.valueOf(text != null && text.codePoints().anyMatch(Character::isLetter)));
        return GatewayServer.ok(exData);
    }
}
