/*
 * Keeps one shared set of long-speech recognition settings for the process, created by the first
 * getInstance call. Voice-activity parameters live in a map seeded with vad_bos, vad_eos and
 * key_speech_timeout. setParam guards that map, turning away the speech timeout and any vad value
 * below 3 with a warning. The other settings are plain fields with guarded or direct setters, and
 * the storage path is worked out once from the first Context it sees.
 */
package com.zenvivo.recognize.library.longSpeech;

import android.content.Context;
import android.text.TextUtils;

import com.zenvivo.recognize.library.longSpeech.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SpeechConfig implements LongSpeechConfig {

    // 模式
    private int mode = 1;
    // 超时时长
    private int timeoutSeconds = 13;
    // 识别语言：en_us-英文，zh_cn-中文，默认中文
    private String language = "zh_cn";
    // 静音检测参数
    private Map<String, Integer> vadParams = new HashMap<>();
    // 是否开启静音检测
    private boolean vadEnabled = true;
    // 是否保存录音文件
    private boolean saveAudio = false;
    // 是否自动停止识别
    private boolean autoStop = false;
    // 语音识别存储路径
    private String asrPath;

    // 是否正在录音
    private boolean recording = false;
    // 是否连续识别模式
    private boolean continuous = true;


    private static SpeechConfig instance;

    private SpeechConfig() {
        // Both silence timeouts start at the allowed minimum of 3 seconds.
        vadParams.put("vad_bos", 3// 静音检测前端超时时长，单位 s， 只能设置 3s 及以上
        );
        vadParams.put("vad_eos", 3// 静音检测后端超时时长，单位 s， 只能设置 3s 及以上
        );
        // Seeded here because setParam refuses to change this key afterwards.
        vadParams.put("key_speech_timeout", 60// 录音超时时长，无法设置
        );
    }

    public static synchronized SpeechConfig getInstance() {
        if (instance == null) {
            instance = new SpeechConfig();
        }
        return instance;
    }

    /**
     * 设置参数
     * <pre>
     *              | 键值                 | 含义                                  |
     *              |----------------------|---------------------------------------|
     *              | vad_bos              | 静音检测前端超时时长，只能设置 3 及以上 |
     *              | vad_eos              | 静音检测后端超时时长，只能设置 3 及以上 |
     *              | key_speech_timeout   | 录音超时时长，无法设置                 |
     * </pre>
     *
     * @param key 键值
     */
    public void setParam(String key, int value) {
        if (!TextUtils.isEmpty(key) && vadParams != null) {
            // Checks run in this order: the speech timeout is always refused, vad_bos or vad_eos
            // below 3 is refused, and anything else is stored, including keys not seeded above.
            // For example, setParam("vad_eos", 2) only warns and leaves the value at 3, while
            // setParam("vad_eos", 5) stores 5.
            if (key.equals("key_speech_timeout")) {
                Logger.warn("您无法设置录音超时时长");
            } else if (key.equals("vad_bos") && value < 3) {
                Logger.warn("静音检测前端超时时长只能设置 3s 及以上");
            } else if (key.equals("vad_eos") && value < 3) {
                Logger.warn("静音检测后端超时时长只能设置 3s 及以上");
            } else {
                vadParams.put(key, value);
            }
        }
    }

    /**
     * 是否开启静音检测，长语音识别不能关闭静音检测
     *
     * @param enable true-开启静音检测，false-不开启
     */
    public void setVadEnabled(boolean enable) {
        // Turning detection off throws, so vadEnabled can only ever hold true.
        if (!enable) {
            throw new IllegalArgumentException("长语音识别无法关闭静音检测");
        }
        this.vadEnabled = enable;
    }

    /**
     * 获取设定的参数
     * 键值：vad_bos、vad_eos、key_speech_timeout
     *
     * @param key 键值
     */
    public int getParam(String key) {
        // A null or empty key returns 0 without reading the map.
        if (!TextUtils.isEmpty(key) && vadParams != null) {
            return vadParams.get(key);
        }
        return 0;
    }

    /**
     * 获取是否开启静音检测
     *
     * @return true-开启，false-未开启
     */
    public boolean isVadEnabled() {
        return vadEnabled;
    }

    /**
     * 获取模式
     *
     * @return 模式
     */
    public int getMode() {
        return mode;
    }

    /**
     * 获取超时时长
     *
     * @return 超时时长
     */
    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    /**
     * 获取语言
     *
     * @return 语言代码
     */
    public int getLanguageCode() {
        if ("en_us".equals(language)) {
            // 英文
            return 1;
        } else if ("zh_cn".equals(language)) {
            // 中文
            return 0;
        }

        // 未知语言
        return -1;
    }

    public void setLanguage(String lang) {
        // Any other value, null included, is ignored, so language stays either zh_cn or en_us.
        if ("zh_cn".equals(lang) || "en_us".equals(lang)) {
            language = lang;
        }
    }

    public boolean isSaveAudio() {
        return saveAudio;
    }

    public void setSaveAudio(boolean save) {
        this.saveAudio = save;
    }

    public boolean isAutoStop() {
        return autoStop;
    }

    public void setAutoStop(boolean autoStop) {
        this.autoStop = autoStop;
    }

    /**
     * 获取语音识别文件存储路径
     *
     * @param context 上下文
     */
    public String getAsrPath(Context context) {
        // Computed once and cached: the first caller's Context fixes the path as its files
        // directory plus asr/long, and later Contexts are ignored. The directory is only named
        // here, not created.
        if (asrPath == null) {
            asrPath = new File(context.getFilesDir().getAbsolutePath() +
                    File.separator + "asr/long").getPath();
        }
        return asrPath;
    }

    /**
     * 是否为连续识别模式
     *
     * @return true-连续识别模式，false-普通模式
     */
    public boolean isContinuous() {
        return continuous;
    }

    /**
     * 设置识别模式
     *
     * @param value true-连续识别模式，false-普通模式
     */
    public void setContinuous(boolean value) {
        this.continuous = value;
    }

    /**
     * 是否正在录音
     *
     * @return True-正在录音，False-未录音
     */
    public boolean isRecording() {
        return recording;
    }
}
