/*
 * Thin wrappers over android.util.Log. Each level writes the message under the one fixed TAG, so
 * every line the library logs can be filtered by that tag.
 */
package com.zenvivo.synthesize.library.util;

import android.util.Log;

/**
 * 合成库日志（LogUtils 是它的另一个名字）
 */
public class Logger {

    private static final String TAG = "SynthesizeLibrary";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }
}
