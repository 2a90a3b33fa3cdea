/*
 * Copies the pixel width, height and density of an Activity's display into static fields, so every
 * caller in the process reads the same values; a later init overwrites them.
 */
package com.zenvivo.xcs.client.fakeinterview.screenrecord;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 录屏配置: the size and density of the screen being recorded, taken from the recording screen's
 * display. 0 until init has run.
 */
public class ScreenRecordConfig {

    private static int screenWidth;
    private static int screenHeight;
    private static int screenDensity;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // densityDpi is dots per inch, such as 160 for mdpi or 480 for xxhdpi.
        screenDensity = metrics.densityDpi;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenDensity() {
        return screenDensity;
    }
}
