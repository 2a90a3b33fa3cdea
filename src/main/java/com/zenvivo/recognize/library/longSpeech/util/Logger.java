/*
 * Writes Android log lines under one tag, and only while the shared enabled flag is set.
 */
package com.zenvivo.recognize.library.longSpeech.util;

import android.util.Log;

/**
 * The library's one logger, called under the short names (d, i, v) and the long ones (debug, info,
 * verbose, log, warn). LongSpeechSdk.setLogEnabled switches it.
 */
public class Logger {
    private static final String TAG = "LongSpeech";
    /**
     * On by default; volatile so setEnabled on one thread takes effect for log calls on others.
     */
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void d(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void v(String msg) {
        if (enabled) {
            Log.v(TAG, msg);
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            Log.w(TAG, msg);
        }
    }

    /**
     * The long names call the short ones, so the one flag switches them too; log writes at info
     * level, and warn goes straight to Log.w.
     */
    public static void debug(String msg) {
        d(msg);
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void log(String msg) {
        i(msg);
    }

    public static void verbose(String msg) {
        v(msg);
    }
}
