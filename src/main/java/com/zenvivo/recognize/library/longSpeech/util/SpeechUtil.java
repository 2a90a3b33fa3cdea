/*
 * Small helpers: a session's display name, random identifiers and a network check.
 */
package com.zenvivo.recognize.library.longSpeech.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class SpeechUtil {

    /**
     * Only tag 0, the recognition session, has a name.
     */
    public static String getTagName(int tag) {
        return tag == 0 ? "语音识别" : "";
    }

    /**
     * A new unique name for a recording file.
     */
    public static String generateId() {
        // A random UUID without its four hyphens, so 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // True only when a default network exists and is connected; a missing connectivity
            // service also reads as no network.
            return info != null && info.isConnected();
        }
        return false;
    }
}
