/*
 * Static wrappers over the utilcode library for turning a drawable into a bitmap, writing a bitmap
 * to a file, asking the system to scan a file, and opening the chooser for sharing an image.
 */
package com.zenvivo.xcs.client.share;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.IntentUtils;

/**
 * Saving and sharing the bundled share pictures (the share page and the web pages' share picture).
 */
public class ShareUtils {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return ImageUtils.drawable2Bitmap(drawable);
    }

    /**
     * Writes the bitmap as dir + name (dir ends with a separator), replacing an older file; gives
     * the file's path, or "" when it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String name, Bitmap.CompressFormat format) {
        String path = dir + name;
        // No separator is added, so dir /a/ with name b.png gives /a/b.png, while dir /a gives
        // /ab.png.
        return ImageUtils.save(bitmap, path, format) ? path : "";
    }

    /**
     * Tells the gallery about a saved picture.
     */
    public static void notifySaved(String path) {
        FileUtils.notifySystemToScan(path);
    }

    /**
     * Offers the picture to the apps that share images (through the library's file provider).
     */
    public static void shareImage(String path) {
        // The chooser is started through utilcode's ActivityUtils, so no Context is passed in.
        ActivityUtils.startActivity(IntentUtils.getShareImageIntent(path));
    }
}
