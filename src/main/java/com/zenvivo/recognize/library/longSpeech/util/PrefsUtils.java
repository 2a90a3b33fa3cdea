/*
 * Reads and writes single strings in a caller-named preferences file private to the app; apply
 * queues the write to disk and returns at once.
 */
package com.zenvivo.recognize.library.longSpeech.util;

import android.content.Context;

public class PrefsUtils {

    public static String getString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
