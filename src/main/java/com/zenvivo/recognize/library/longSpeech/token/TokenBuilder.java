/*
 * Builds the binary headers and payloads that RequestSender sends, using static state set by init:
 * the app ID and key passed in, and a user ID loaded from preferences or generated once and then
 * stored. init must run first, or appId and appKey stay null. buildHeader packs a command byte
 * into an 8-byte header, and buildToken and wrapPayload join byte arrays through ByteUtils.
 * buildJsonToken serializes the credentials, SDK details and flags read from SpeechConfig into a
 * JSON token.
 */
package com.zenvivo.recognize.library.longSpeech.token;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.zenvivo.recognize.library.longSpeech.LongSpeechSdk;
import com.zenvivo.recognize.library.longSpeech.SpeechConfig;
import com.zenvivo.recognize.library.longSpeech.util.ByteUtils;
import com.zenvivo.recognize.library.longSpeech.util.Logger;
import com.zenvivo.recognize.library.longSpeech.util.PrefsUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenBuilder {

    private static byte[] getZeroBytes() {
        return new byte[]{0};
    }

    private static byte[] getAppIdBytes() {
        // Returns null, not an empty array, when appId is null or empty.
        return TextUtils.isEmpty(appId) ? null : appId.getBytes();
    }

    private static byte[] getUserIdBytes() {
        return TextUtils.isEmpty(userId) ? null : userId.getBytes();
    }

    private static byte[] getUserIdLengthBytes() {
        // Byte length of userId in the platform default charset, or 0 when unset, encoded by
        // ByteUtils.intToBytes.
        return ByteUtils.intToBytes(TextUtils.isEmpty(userId) ? 0 : userId.getBytes().length);
    }

    public static byte[] getEmptyBytes() {
        return new byte[0];
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static String generateRandomId() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString().replace("-", "");
    }


    private static String buildUserId(Context context) {
        String userId;
        try {
            String androidId = getAndroidId(context);
            // An empty ID or this one fixed value is treated as unusable and replaced by a random
            // 32-character hex UUID.
            if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
                // 随机生成
                userId = generateRandomId();
            } else {
                // 生成并拼接id
                userId = androidId + appId.substring(0, 8);
                userId += appKey.substring(0, 8);
            }
        } catch (Exception e) {
            userId = generateRandomId();
        }
        return userId;
    }

    private static String loadUserId(Context context) {
        String userId = "";
        // With a null context the result is the empty string and nothing is stored.
        if (context != null) {
            // A stored ID is reused, so the same ID persists across runs; only a missing or empty
            // one is built and saved.
            userId = PrefsUtils.getString(context, "sp_hx_recognize_library",
                    "user_id");
            if (TextUtils.isEmpty(userId)) {
                userId = buildUserId(context);
                PrefsUtils.putString(context, "sp_hx_recognize_library", "user_id",
                        userId);
            }
        }
        return userId;
    }

    private static String userId;
    private static String appId;
    private static String appKey;

    public static String getUserId() {
        return userId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    /**
     * appId and appKey are stored before loading the user ID because buildUserId reads them.
     */
    public static void init(Context context, String appId, String appKey) {
        TokenBuilder.appId = appId;
        TokenBuilder.appKey = appKey;
        userId = loadUserId(context);
    }

    /**
     * Only the first four of the eight bytes are set and the rest stay 0. Each int is cast to
     * byte, keeping its low 8 bits, so buildHeader(33) gives 0x21, 0x30, 0x00, 0x05, 0, 0, 0, 0.
     */
    private static byte[] packHeader(int command, int flag, int param, int length) {
        byte[] header = new byte[8];
        header[0] = (byte) command;
        header[1] = (byte) flag;
        header[2] = (byte) param;
        header[3] = (byte) length;
        return header;
    }

    public static byte[] buildHeader(int command) {
        return packHeader(command, 0x30, 0x00, 0x05);
    }

    public static byte[] wrapPayload(byte[] payload) {
        return ByteUtils.concat(payload);
    }

    public static byte[] buildToken() {
        return ByteUtils.concat(getZeroBytes(), getAppIdBytes(), getUserIdBytes(),
                getUserIdLengthBytes());
    }

    private static int getEngineType(int languageType) {
        return 7;
    }

    private static int getSemantic() {
        // The semantic field carries the saveAudio setting, and reprocess carries autoStop.
        return SpeechConfig.getInstance().isSaveAudio() ? 1 : 0;
    }

    private static int getReprocess() {
        return SpeechConfig.getInstance().isAutoStop() ? 1 : 0;
    }

    private static int getTerminalType() {
        return 0;
    }

    private static int getSdkType() {
        return 1;
    }

    private static String getSdkVersion() {
        return LongSpeechSdk.getVersion();
    }

    private static int getSexType() {
        return 2;
    }

    private static int getPostProcess() {
        int state = 0;
        // Post-processing is reported as 1 while SpeechConfig says recording is on; buildJsonToken
        // puts this value under the key sex.
        if (SpeechConfig.getInstance().isRecording()) {
            state = 1;
            Logger.d("后处理开启");
        }
        return state;
    }

    private static int getDenoise() {
        return 0;
    }

    private static int getEmotion() {
        return 0;
    }

    private static int getServiceId() {
        return 6;
    }

    public static byte[] buildJsonToken(int languageType) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("appId", getAppId());
            jo.put("appKey", getAppKey());
            jo.put("semantic", getSemantic());
            jo.put("reprocess", getReprocess());
            jo.put("terminalType", getTerminalType());
            jo.put("engineType", getEngineType(languageType));
            jo.put("sdkType", getSdkType());
            jo.put("sdkVersion", getSdkVersion());
            jo.put("macId", getUserId());
            /**
             * 后处理字段
             * value 0/1
             */
            jo.put("sex", getPostProcess());
            jo.put("sexType", getSexType());
            jo.put("denoise", getDenoise());
            jo.put("emotion", getEmotion());
            jo.put("serviceId", getServiceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token string is taken before appKey is removed, so the returned bytes still hold
        // appKey while the log line omits it.
        String token = jo.toString();
        // 日志中不输出 appKey
        jo.remove("appKey");
        Logger.d("jsonToken -> " + jo.toString());
        // getBytes uses the platform default charset.
        return token.getBytes();
    }
}
