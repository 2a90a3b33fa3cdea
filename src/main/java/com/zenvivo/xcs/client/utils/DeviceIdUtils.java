/*
 * Derives stable pseudo device identifiers from the Android ID. getAndroidId reads that ID once,
 * substitutes a random 64-character hex string when the system value is rejected, and caches the
 * result in SPUtils so later calls return the same value. The derived getters hash the cached ID
 * one, two or three times through StringHasher, then cut it to 15 digits or reshape it into six
 * colon-separated pairs. Brand, model and OS version come straight from Build.
 */
package com.zenvivo.xcs.client.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

public class DeviceIdUtils {

    /**
     * 获取设备ID
     *
     */
    public static String getAndroidIdDerivedId() {
        // Hashes once, keeps the first 15 characters, then converts letters to digits so the
        // result is all digits; the hash output must be at least 15 characters long.
        return letterToDigit(hashRepeatedly(getAndroidId(Utils.getApp()), 1).substring(0, 15));
    }

    /**
     * Same as above with two hash rounds, so the same Android ID gives a different value.
     */
    public static String getAndroidIdDerivedIdAlt() {
        return letterToDigit(hashRepeatedly(getAndroidId(Utils.getApp()), 2).substring(0, 15));
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备Mac
     *
     */
    public static String getMacLikeAddress() {
        // Example: a hash starting "a1b2c3d4e5f6" becomes "a1:b2:c3:d4:e5:f6"; i advances two
        // characters per pair while k counts the six pairs.
        String addr = hashRepeatedly(getAndroidId(Utils.getApp()), 3).substring(0, 12);
        StringBuffer sb = new StringBuffer();
        for (int i = 0, k = 0; k < 6; i += 2, k++) {
            if (sb.length() > 0) {
                sb.append(":");
            }
            sb.append(addr.substring(i, i + 2));
        }
        return sb.toString();
    }

    /**
     * Rejects empty IDs, one fixed value, the literal text "null", and anything shorter than 15
     * characters.
     */
    private static boolean isValidAndroidId(String androidId) {
        if (TextUtils.isEmpty(androidId)) {
            return false;
        }
        if (TextUtils.equals("9774d56d682e549c", androidId)) {
            return false;
        }
        if (TextUtils.equals("null", androidId)) {
            return false;
        }
        if (androidId.length() < 15) {
            return false;
        }
        return true;
    }

    /**
     * 获取设备唯一标识(安卓ID)
     *
     * @param context context
     * @return DeviceId
     */
    public static String getAndroidId(Context context) {
        if (context == null) {
            return null;
        }

        // A cached value, including a random fallback saved earlier, wins over the system setting,
        // so the ID stays the same across calls.
        String androidId = SPUtils.getInstance().getString("ANDROID_ID");
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!isValidAndroidId(androidId)) {
            // "feef" plus 60 random characters gives a 64-character hex string; it is saved below,
            // so it is generated only once.
            androidId = "feef" + randomHexString(60);
        }
        SPUtils.getInstance().put("ANDROID_ID", androidId);
        return androidId;
    }

    /**
     * 随机生成16进制字串
     *
     * @param length length
     * @return 随机串
     */
    private static String randomHexString(int length) {
        if (length <= 0) {
            return "";
        }
        StringBuffer rst = new StringBuffer();

        char ccc;
        for (int i = 0; i < length; i++) {
            // Math.random() * 2 lies in [0, 2), so the cast yields 0 or 1 and the default branch
            // is not reached; 0 picks '0'-'9' (48 + 0..9) and 1 picks 'a'-'f' (97 + 0..5).
            switch ((int) (Math.random() * 2)) {
                case 0:
                    ccc = (char) (Math.random() * 10 + 48);
                    break;
                case 1:
                    ccc = (char) (Math.random() * 6 + 97);
                    break;
                default:
                    ccc = 0;
                    break;
            }
            rst.append(ccc);
        }

        return rst.toString();
    }

    private static String hashRepeatedly(String str, int count) {
        if (str == null) {
            return null;
        }
        // A count of zero or less still hashes once; each round hashes the previous round's
        // output.
        int times = (count > 0) ? count : 1;
        String hash = str;
        for (int k = 0; k < times; k++) {
            hash = StringHasher.hash(hash);
        }
        return hash;
    }

    /**
     * 字母->数字
     *
     * @param str
     * @return
     */
    public static String letterToDigit(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        String result = str.toLowerCase();
        for (int j = 0; j < 26; j++) {
            char c = (char) (j + 'a');
            if (result.indexOf(String.valueOf(c)) > -1) {
                // Maps letter index j to the digit j / 2.6, truncated: 'a'..'c' become '0', 'f'
                // becomes '1', 'z' becomes '9'. Existing digits are left as they are.
                result = result.replaceAll(String.valueOf(c), String.valueOf((char) ((int) (j / 2.6f) + '0')));
            }
        }
        return result;
    }
}
