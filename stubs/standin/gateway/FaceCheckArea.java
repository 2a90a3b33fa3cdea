package standin.gateway;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Collections;

import javax.imageio.ImageIO;

import standin.tts.SynthesisServer;

/**
 * Part of the gateway stand-in: the face check. Judges each uploaded picture by the middle third
 * of it (where the face is framed): lit neither too dark nor too bright, and of a skin tone (red
 * over green over blue); a rejected picture gets error_code 1 and a suggestion. Serves the spoken
 * hints: the audio of the faceDetectionHint config entry whose voice ids a download names; any
 * other voice download is answered by the route registered before this one.
 */
public class FaceCheckArea {

    private final GatewayServer gateway;
    /** The voice downloads of other flags, answered by the route this area replaced. */
    private final GatewayServer.Route otherVoices;

    FaceCheckArea(GatewayServer gateway) {
        this.gateway = gateway;
        gateway.route("3001", "/cv/api/upload", this::check);
        otherVoices = gateway.route("2000", "/transfer/itemPool/getVoice", this::voice);
    }

    private Object check(GatewayServer.Call call) throws Exception {
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(call.file()));
        String suggestion = picture == null ? "图片无法识别，请重新拍摄" : suggestion(picture);
        JSONObject reply = GatewayServer.fail(suggestion == null ? "0" : "1", suggestion == null ? "" : suggestion);
        reply.put("ex_data", Collections.singletonMap("suggest_msg", suggestion == null ? "人脸位置符合要求" : suggestion));
        return reply;
    }

    /** Null when the picture passes, else what the user should change. */
    private static String suggestion(BufferedImage picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        long red = 0;
        long green = 0;
        long blue = 0;
        long count = 0;
        for (int y = height / 3; y < height * 2 / 3; y++) {
            for (int x = width / 3; x < width * 2 / 3; x++) {
                int rgb = picture.getRGB(x, y);
                red += (rgb >> 16) & 0xFF;
                green += (rgb >> 8) & 0xFF;
                blue += rgb & 0xFF;
                count++;
            }
        }
        count = Math.max(1, count);
        long r = red / count;
        long g = green / count;
        long b = blue / count;
        long luminance = (299 * r + 587 * g + 114 * b) / 1000;
        if (luminance < 70) {
            return "光线太暗，请到明亮处检测";
        }
        if (luminance > 235) {
            return "光线太强，请避开强光";
        }
        return r > g && g > b && r - b >= 30 ? null : "未检测到人脸，请正对屏幕";
    }

    private Object voice(GatewayServer.Call call) throws Exception {
        JSONObject param = call.param();
        Object hints = gateway.config.entry("faceDetectionHint");
        if ("faceDetectionHint".equals(param.getString("flag")) && hints instanceof Iterable) {
            for (Object hint : (Iterable<?>) hints) {
                JSONObject entry = (JSONObject) hint;
                if (String.valueOf(entry.getString("voiceIds")).equals(param.getString("voiceIds"))) {
                    return SynthesisServer.wav(entry.getString("text"), 0, 50, 100);
                }
            }
        }
        return otherVoices != null ? otherVoices.answer(call) : gateway.files.download(call);
    }
}
